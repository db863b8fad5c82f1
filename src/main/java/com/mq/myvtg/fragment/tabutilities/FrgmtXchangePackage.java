/*
 * Lists the data packages the user can change to, with search filtering, a confirm-and-register
 * button on each row, and a row tap that opens the detail pager. Data comes first from a
 * per-language cache and then from the wsGetServicesByGroupExchange request, both passing through
 * getDataDone into the adapter. Each fresh response is written back to the cache. Registration can
 * start here or from the detail screen; doActionDone and receiveObject then mark the affected
 * package's state and refresh the adapter. isDialogShowing, isSearching and searchQuery are shared
 * flags that the dialog, search bar and refresh paths set and reset.
 */
package com.mq.myvtg.fragment.tabutilities;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.mq.myvtg.R;
import com.mq.myvtg.adapter.AdapterChiTietDoiGoi;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.base.BaseFrgmtSwipeRefresh;
import com.mq.myvtg.config.ConfigManager;
import com.mq.myvtg.dialog.CustomDialog;
import com.mq.myvtg.model.ModelAppConfig;
import com.mq.myvtg.model.ModelDataPackage;
import com.mq.myvtg.model.ModelDoAction;
import com.mq.myvtg.model.cache.ModelCacheExt;
import com.mq.myvtg.model.cache.ModelListDataPackageCache;
import com.mq.myvtg.observer.ObserverManager;
import com.mq.myvtg.util.GAHelper;
import com.mq.myvtg.util.Utils;

import java.util.HashMap;
import java.util.List;

public class FrgmtXchangePackage extends BaseFrgmtSwipeRefresh implements BaseFrgmt.CacheEvent {

    private AdapterChiTietDoiGoi adapter;
    /**
     * Package most recently tapped or confirmed. doActionDone updates its state, receiveObject
     * when the detail sends no package, and doActionDone always clears it.
     */
    private ModelDataPackage pkgToChange;

    /**
     * Read again on every onCreateView. It is used only for the empty-page image link.
     */
    private ModelAppConfig modelAppConfig;

    /**
     * Blocks a second confirm dialog while one is open. It is reset on cancel, close and OK, on
     * each search text change, and on each refresh.
     */
    private boolean isDialogShowing = false;
    private String searchQuery = "";
    /**
     * True after the user types in the search bar, and reset when the bar is toggled or a refresh
     * hides it. While the bar is shown, it makes a row tap pass searchQuery to the detail title.
     */
    private boolean isSearching = false;

    // Empty page
    private LinearLayout emptyPageLayout;
    private ImageView emptyPageImg;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The config is refreshed every time. When contentView is already set it is returned as
        // is, so the views, adapter and loaded list are kept and loadData is not run again.
        modelAppConfig = ConfigManager.getInstance().getModelAppConfig();
        if (contentView != null) {
            return contentView;
        }
        return createViews(R.layout.frgmt_doi_goi, inflater, container);
    }

    private View createViews(int layoutId, LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(layoutId, container, false);

        setupHeader(rootView);
        setupSwipeRefresh(rootView);
        // This fragment's onLoadCacheDone handles cache results. It is set before loadData below
        // starts the first loadCache.
        setCacheEvent(this);

        emptyPageLayout = (LinearLayout) rootView.findViewById(R.id.empty_page_data_plans_layout);
        emptyPageImg = (ImageView) emptyPageLayout.findViewById(R.id.empty_page_data_plans_img);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleview_doi_goi);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new AdapterChiTietDoiGoi(new AdapterChiTietDoiGoi.Listener() {
            @Override
            public void onClickItem(ModelDataPackage dataPackage, int position) {
                pkgToChange = dataPackage;

                // The detail gets the adapter's filtered list, so position indexes the same rows
                // the user sees. The search title is passed only while a typed search is active
                // and the bar is still shown.
                if (isSearching && isSearchBarShown()) {
                    goNextHideTabbar(new FrgmtXChangePackageDetail().setSearchQuery(searchQuery)
                            .setListData(adapter.getFilteredList(), position));
                } else {
                    goNextHideTabbar(new FrgmtXChangePackageDetail().setListData(adapter.getFilteredList(), position));
                }

            }

            @Override
            public void onClickBtnChange(final Button buttonChange, final ModelDataPackage model, int position) {
                // A second tap while a dialog is open is ignored, so only one confirm dialog and
                // one registration request come from it.
                if (isDialogShowing) {
                    return;
                }
                isDialogShowing = true;

                String message = getString(R.string.msg_confirm_change_data_package, model.name);

                new CustomDialog(getActivity())
                        .setMess(message)
                        .setButtonNegative(getString(R.string.label_btn_close), null)
                        .setButtonPositive(getString(R.string.label_dk), null)
                        .setListener(new CustomDialog.Listener() {
                            @Override
                            public void onCancel(CustomDialog dialog) {
                                super.onCancel(dialog);
                                isDialogShowing = false;
                            }

                            @Override
                            public void onClose(CustomDialog dialog) {
                                super.onClose(dialog);
                                isDialogShowing = false;
                            }

                            @Override
                            public void onOK(CustomDialog dialog) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }

                                GAHelper.action("Click", "PackageName", model.name);
                                pkgToChange = model;

                                // Hien thi service registering
                                performDoActionService(com.mq.myvtg.util.Enum.ServiceAction.Register, model.code, null, new BaseFrgmt.ActionDoneListener() {
                                    @Override
                                    public void onActionDone(boolean success, Object objectResp) {
                                        // errorCode 1000 shows the subscribed label and 0 the
                                        // processing label, and both disable the button. Any other
                                        // code, or a null response, leaves the button as it is.
                                        // For 0, model.state is also set to 2, so a later rebind
                                        // of the row starts from that state.
                                        if (objectResp != null) {
                                            ModelDoAction modelDoAction = (ModelDoAction) objectResp;

                                            if (modelDoAction.errorCode == 1000) {
                                                buttonChange.setText(R.string.label_btn_services_subscribed);
                                                buttonChange.setEnabled(false);
                                            } else if (modelDoAction.errorCode == 0) {
                                                model.state = 2;
                                                if (model.state == 2) {
                                                    buttonChange.setText(R.string.label_services03_btn_processing);
                                                    buttonChange.setEnabled(false);
                                                } else {
                                                    buttonChange.setText(R.string.label_dk);
                                                    buttonChange.setEnabled(true);
                                                }
                                            }
                                        }
                                    }
                                });

                                // The flag is cleared as soon as the request is started, not when
                                // its result arrives. Another row's dialog can therefore open
                                // while this request is pending.
                                isDialogShowing = false;
                            }
                        }).show();
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the RecyclerView still handle the touch for scrolling and
                // taps after the keyboard is hidden.
                hideSoftKeyboard();
                return false;
            }
        });

        loadData();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        GAHelper.enterScreen("ChangeDataPackage");

        hideSoftKeyboardDelay();
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.label_xchange_plans);
    }

    @Override
    protected int getIconHeaderBtnRight() {
        return R.drawable.bg_btn_state_search;
    }

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }

    @Override
    protected void onHeaderBtnRightClicked() {
        toggleSearchBar();
    }

    @Override
    protected void toggleSearchBar() {
        // isSearching is reset before the base toggles the bar. Opening or closing search
        // therefore stops row taps from passing the old query until the user types again.
        isSearching = false;
        super.toggleSearchBar();
    }

    @Override
    protected TextWatcher getInputSearchHeaderTextChangeListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke filters the adapter with the full text and records it, so a row
                // tap uses the current query.
                adapter.getFilter().filter(s.toString());
                isSearching = true;
                searchQuery = s.toString();

                isDialogShowing = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    @Override
    public void loadData() {
        // The first call only loads the cache; onLoadCacheDone then sets isLoadedCache and
        // fetches. Later calls skip the cache, show the refresh spinner and set isRefreshing, so
        // getDataDone replaces the list instead of appending.
        if (isLoadedCache) {
            isRefreshing = true;
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(true);
            }

            getData();
        } else {
            loadCache(ModelListDataPackageCache.class);
        }
    }

    @Override
    public void onLoadCacheDone(ModelCacheExt modelCache) {
        if (modelCache != null) {

            // A cache that isCacheValid rejects for the current language is deleted rather than
            // shown.
            if (modelCache.isCacheValid(Utils.getLanguage(getActivity()))) {
                ModelListDataPackageCache cache = (ModelListDataPackageCache) modelCache;
                List<ModelDataPackage> list = cache.getListPackage(Utils.getLanguage(getActivity()));
                if (list != null) {
                    getDataDone(true, list, null);
                }
            } else {
                ModelCacheExt.clearCache(getActivity(), ModelListDataPackageCache.class);
            }
        }

        isLoadedCache = true;

        // Worked case: the cache fills the adapter with 5 packages, so isRefreshing is set. When
        // the network returns 6, getDataDone clears the 5 before adding, leaving 6 rather than 11.
        // With no connection, only the cached list is shown.
        if (isConnectedInternet()) {
            if (modelCache != null && adapter != null && adapter.getItemCount() > 0) {
                isRefreshing = true;
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(true);
                }
            }

            getData();
        }
    }

    @Override
    protected void getData() {
        super.getData();

        // When rows are already on screen, the full-screen loader is hidden and only the refresh
        // spinner remains.
        if (adapter != null && adapter.getItemCount() > 0) {
            hideOnScreenLoadingIndicator();
        }

        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put("serviceGroupType", "(3)");
        requestList("wsGetServicesByGroupExchange", mapParams, ModelDataPackage.class, new BaseFrgmt.RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean success, Object objectResp) {
                getDataDone(success, objectResp, null);

                // Each non-null response is cached under the current language, after getDataDone
                // has already shown it.
                if (objectResp != null) {
                    ModelListDataPackageCache cache = new ModelListDataPackageCache();
                    List list = (List) objectResp;
                    if (list != null) {
                        cache.setListPackage(list, Utils.getLanguage(getActivity()));
                        saveCache(cache, ModelListDataPackageCache.class);
                    }
                }
            }
        });
    }

    @Override
    protected void onBeginRefreshData() {
        super.onBeginRefreshData();

        try{
            // Any exception from checking or hiding the search bar is swallowed, so the refresh
            // continues and the dialog flag below is still reset.
            if (isSearchBarShown()) {
                hideSearchBar();
                isSearching = false;
                searchQuery = "";
            }
        } catch (Exception e){}

        isDialogShowing = false;
    }

    @Override
    protected boolean getDataDone(boolean success, Object objectResp, String keyCache) {

        // While the search bar is shown over a non-empty list, incoming data is dropped and only
        // the indicators are hidden. A refresh therefore does not replace the rows being filtered.
        if (isSearchBarShown() && adapter != null && adapter.getData().size() > 0){
            hideOnScreenLoadingIndicator();
            hideRefreshProgressBar();
            return true;
        }


        // When the base getDataDone returns true, the adapter is not touched and true is passed
        // on.
        if (super.getDataDone(success, objectResp, keyCache)) {

            return true;
        }

        // isRefreshing makes this result replace the current rows. Without it the rows are
        // appended, as on the first cache load into an empty adapter.
        if (isRefreshing) {
            isRefreshing = false;
            if (adapter != null) {
                adapter.clearData();
            }
        }

        if (adapter != null) {
            adapter.addData((List) objectResp);
        }

        return false;
    }

    @Override
    protected void doActionDone(boolean success, ModelDoAction modelAction, String objectResp) {
        super.doActionDone(success, modelAction, objectResp);

        // On success, errorCode 1000 sets the package state to 1 and any other code sets it to 2.
        // pkgToChange is cleared afterwards even on failure, so each action result updates at most
        // one package.
        if (success) {
            if (pkgToChange != null) {
                if (modelAction != null && modelAction.errorCode == 1000) {
                    pkgToChange.state = 1;
                } else {
                    pkgToChange.state = 2;
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            ObserverManager.notifyOne("ACTIVITY_HOME", 6, 0);
        }
        pkgToChange = null;
    }

    @Override
    public void receiveObject(String uniqueId, String key, Object object) {
        if (key.equals("KEY_CHANGE_DATA_PKG_SUCCESS")) {
            // Sent by the detail screen after a successful registration. The package sent with it
            // is the one registered; pkgToChange, the package tapped, is used only when none is sent.
            ModelDataPackage registered = object instanceof ModelDataPackage ? (ModelDataPackage) object : pkgToChange;
            if (registered != null) {
                registered.state = 2;

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * True hides the list and shows the empty-page layout. Its image is loaded from the app
     * config's "xchange" link for the current language when a config is present. False shows the
     * list again.
     */
    private void displayEmptyPage(Boolean emptyPage) {

        if (emptyPage) {
            recyclerView.setVisibility(View.GONE);

            if (modelAppConfig != null) {
                Glide.with(getActivity())
                        .load(modelAppConfig.getEmptyPageLink("xchange", Utils.getLanguage(getActivity())))
                        .into(emptyPageImg);
            }
            emptyPageLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyPageLayout.setVisibility(View.GONE);
        }
    }
}
