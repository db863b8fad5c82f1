/*
 * Shows the data packages the user can switch to. It reads a per-language cache first, then
 * requests "wsGetAllDataPackages", shows the result and saves it back to the cache. Tapping a row
 * opens FrgmtChangeDataPackageDetail with the adapter's filtered list and the tapped position.
 * Tapping a row's change button asks for confirmation, then performs a Register action with the
 * package code. pkgToChange carries the package being acted on from the click to doActionDone or
 * receiveObject, which update its state and redraw the list. isSearching and searchQuery decide
 * whether the detail screen gets a search title.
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

import java.util.List;

/**
 * Doi goi cuoc
 *
 */
public class FrgmtChangeDataPackage extends BaseFrgmtSwipeRefresh implements BaseFrgmt.CacheEvent {

    private RecyclerView recyclerView;
    private AdapterChiTietDoiGoi adapter;
    private LinearLayout emptyPageLayout;
    private ImageView emptyPageImg;
    private ModelAppConfig modelAppConfig;
    /**
     * Set by an item click or a confirmed change. It is cleared in doActionDone and read by
     * receiveObject as a fallback.
     */
    private ModelDataPackage pkgToChange;
    /**
     * Stops a second confirmation dialog from opening while one is up. It is reset when the dialog
     * is confirmed, cancelled or closed, and also on typing and on refresh.
     */
    private boolean isDialogShowing = false;
    private String searchQuery = "";
    /**
     * True only after text is typed in the search bar. Each show or hide of the bar clears it, so
     * an item click does not pass a stale query.
     */
    private boolean isSearching = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The config is read on every call, even when the cached view is returned below.
        modelAppConfig = ConfigManager.getInstance().getModelAppConfig();
        // Returns the view built earlier, so the list is not inflated and loaded again when the
        // user comes back to this screen.
        if (contentView != null) return contentView;
        return createViews(R.layout.frgmt_doi_goi, inflater, container);
    }

    private View createViews(int layout, LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(layout, container, false);
        setupHeader(v);
        setupSwipeRefresh(v);
        // Must be registered before loadData below, because the first loadData goes through
        // loadCache, and its result comes back through onLoadCacheDone.
        setCacheEvent(this);

        emptyPageLayout = (LinearLayout) v.findViewById(R.id.empty_page_data_plans_layout);
        emptyPageImg = (ImageView) emptyPageLayout.findViewById(R.id.empty_page_data_plans_img);

        recyclerView = (RecyclerView) v.findViewById(R.id.recycleview_doi_goi);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new AdapterChiTietDoiGoi(new AdapterChiTietDoiGoi.Listener() {
            @Override
            public void onClickItem(ModelDataPackage mdp, int itemPosition) {
                pkgToChange = mdp;
                boolean isHeaderVisible = isSearchBarShown();
                // The query goes to the detail title only if the user typed and the search bar is
                // still shown.
                if (isSearching && isHeaderVisible) {
                    goNextHideTabbar(new FrgmtChangeDataPackageDetail().setSearchQuery(searchQuery).setListData(adapter.getFilteredList(), itemPosition));
                } else {
                    goNextHideTabbar(new FrgmtChangeDataPackageDetail().setListData(adapter.getFilteredList(), itemPosition));
                }
            }

            @Override
            public void onClickBtnChange(final Button btnChange, final ModelDataPackage model, final int position) {
                if (isDialogShowing) return;
                isDialogShowing = true;
                String mess = getString(R.string.msg_confirm_change_data_package, model.name);
                CustomDialog dialog = new CustomDialog(getActivity()).setMess(mess).setButtonNegative(getString(R.string.label_btn_close), null).setButtonPositive(getString(R.string.text_doi_goi), null).setListener(new CustomDialog.Listener() {
                    @Override
                    public void onOK(CustomDialog customDialog) {
                        if (customDialog != null) {
                            customDialog.dismiss();
                        }
                        GAHelper.action("Click", "PackageName", model.name);
                        pkgToChange = model;
                        // The callback acts on errorCode. 1000 shows the subscribed label and
                        // disables the button, 0 sets state 2 and shows the processing label, and
                        // any other code leaves the button as it is.
                        performDoActionService(com.mq.myvtg.util.Enum.ServiceAction.Register, model.code, null, new ActionDoneListener() {
                            @Override
                            public void onActionDone(boolean success, Object object) {
                                if (object != null) {
                                    ModelDoAction act = (ModelDoAction) object;
                                    if (act.errorCode == 1000) {
                                        btnChange.setText(R.string.label_btn_services_subscribed);
                                        btnChange.setEnabled(false);
                                    } else if (act.errorCode == 0) {
                                        model.state = 2;
                                        if (model.state == 2) {
                                            btnChange.setText(R.string.label_services03_btn_processing);
                                            btnChange.setEnabled(false);
                                        } else {
                                            btnChange.setText(R.string.label_btn_doigoi);
                                            btnChange.setEnabled(true);
                                        }
                                    }
                                }
                            }
                        });
                        // Reset as soon as the request starts, not when it finishes, so another
                        // dialog can open while this action is pending.
                        isDialogShowing = false;
                    }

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
                });
                dialog.show();
            }
        });

        recyclerView.setAdapter(adapter);
        // Touching the list hides the keyboard. Returning false lets the RecyclerView still scroll
        // and handle the touch.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });
        loadData();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        GAHelper.enterScreen("ChangeDataPackage");
        hideSoftKeyboardDelay();
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.label_doigoi);
    }

    @Override
    protected int getIconHeaderBtnRight() {
        return R.drawable.bg_btn_state_search;
    }

    @Override
    protected void onHeaderBtnRightClicked() {
        toggleSearchBar();
    }

    @Override
    protected void toggleSearchBar() {
        // Cleared before the bar is shown or hidden. Only new typing sets it again.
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
                // Every keystroke refilters the adapter. The text is stored so the detail screen
                // title can show it.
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
    protected boolean isShowBtnBack() {
        return true;
    }

    @Override
    public void loadData() {
        // After the cache has been read once, later calls, such as a refresh, show the spinner and
        // go straight to the network.
        if (isLoadedCache) {
            isRefreshing = true;
            if (refreshLayout != null) refreshLayout.setRefreshing(true);
            getData();
        } else {
            loadCache(ModelListDataPackageCache.class);
        }
    }

    @Override
    public void onLoadCacheDone(ModelCacheExt modelCache) {
        if (modelCache != null) {
            // The cache is used only if it is valid for the current app language. An invalid cache
            // is deleted, so it is not read again.
            if (modelCache.isCacheValid(Utils.getLanguage(getActivity()))) {
                ModelListDataPackageCache packageCache = (ModelListDataPackageCache) modelCache;
                List<ModelDataPackage> list = packageCache.getListPackage(Utils.getLanguage(getActivity()));
                if (list != null) {
                    boolean isUseCache = true;
                    // Passes true as the result flag, so the cached list is handled like a
                    // successful load.
                    getDataDone(isUseCache, list, null);
                }
            } else {
                ModelCacheExt.clearCache(getActivity(), ModelListDataPackageCache.class);
            }
        }

        // Marks the cache step as done, so the next loadData skips it.
        isLoadedCache = true;

        // With no connection only the cached rows stay. When cached rows are shown, isRefreshing
        // is set so getDataDone clears them before adding the fresh list, instead of appending
        // duplicates.
        if (isConnectedInternet()) {

            if (modelCache != null && adapter != null && adapter.getItemCount() > 0) {
                isRefreshing = true;
                if (refreshLayout != null) refreshLayout.setRefreshing(true);
            }

            getData();
        }
    }

    @Override
    protected void getData() {
        super.getData();

        // If rows are already visible, the full-screen loading indicator is hidden and only the
        // refresh spinner shows.
        if (adapter != null && adapter.getItemCount() > 0) {
            hideOnScreenLoadingIndicator();
        }

        requestList("wsGetAllDataPackages", null, ModelDataPackage.class, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean success, Object object) {
                // Any non-null list is saved under the current language, replacing the cache for
                // the next visit.
                getDataDone(success, object, null);
                if (object != null) {
                    ModelListDataPackageCache mldpc = new ModelListDataPackageCache();
                    List<ModelDataPackage> list = (List<ModelDataPackage>) object;
                    if (list != null) {
                        mldpc.setListPackage(list, Utils.getLanguage(getActivity()));
                        saveCache(mldpc, ModelListDataPackageCache.class);
                    }
                }
            }
        });
    }

    @Override
    protected void onBeginRefreshData() {
        super.onBeginRefreshData();
        // Any exception thrown while hiding the search bar is ignored, so the refresh still goes
        // on. Closing the bar and clearing the query lets the full fresh list show.
        try {
            if (isSearchBarShown()) {
                hideSearchBar();
                isSearching = false;
                searchQuery = "";
            }
        } catch (Exception e) {
        }
        isDialogShowing = false;
    }

    @Override
    protected boolean getDataDone(boolean result, Object object, String message) {
        // While the search bar is shown and rows exist, incoming results are dropped, so the
        // filtered view the user is reading is not replaced. Only the indicators are stopped, and
        // true is returned.
        if (isSearchBarShown() && adapter != null && adapter.getData().size() > 0) {
            hideOnScreenLoadingIndicator();
            hideRefreshProgressBar();
            return true;
        }

        // When the base handles the result and returns true, nothing is added to the list.
        if (super.getDataDone(result, object, message)) return true;

        // On a refresh, the old rows are cleared so the new list replaces them. Without this, the
        // rows would be doubled.
        if (isRefreshing) {
            isRefreshing = false;
            if (adapter != null) adapter.clearData();
        }

        if (adapter != null) {
            // Both the cache path and the network path pass a List of ModelDataPackage here.
            List<ModelDataPackage> mlModelDataPackage = (List<ModelDataPackage>) object;
            adapter.addData(mlModelDataPackage);
        }
        return false;
    }

    @Override
    protected void doActionDone(boolean result, ModelDoAction modelDoAction, String message) {
        super.doActionDone(result, modelDoAction, message);
        // On success, errorCode 1000 marks the package state 1 and any other code marks it state
        // 2. pkgToChange is cleared whatever the result.
        if (result) {
            if (pkgToChange != null) {
                if (modelDoAction != null && modelDoAction.errorCode == 1000) {
                    pkgToChange.state = 1;
                } else {
                    pkgToChange.state = 2;
                }
                if (adapter != null) adapter.notifyDataSetChanged();
            }
            // Sends 6 and 0 to the "ACTIVITY_HOME" observer after any successful action.
            ObserverManager.notifyOne("ACTIVITY_HOME", 6, 0);
        }
        pkgToChange = null;
    }

    @Override
    public void receiveObject(String keyObject, String actionName, Object dataObject) {
        // The action is sent by FrgmtChangeDataPackageDetail with the package registered there;
        // pkgToChange, the item last opened through onClickItem, is used only when none is sent.
        ModelDataPackage registered = dataObject instanceof ModelDataPackage ? (ModelDataPackage) dataObject : pkgToChange;
        // Marks the package as processing (state 2) and redraws the list, so its button shows the
        // processing label.
        if (actionName.equals("KEY_CHANGE_DATA_PKG_SUCCESS") && registered != null) {
            registered.state = 2;
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }

    // Hien thi trang khong co noi dung
    private void displayEmptyPage(Boolean isEmpty) {
        // When empty, the list is hidden and the "data_plans" empty-page image is loaded for the
        // current language, but only if the app config is available. Otherwise the empty layout
        // shows without a new image.
        if (isEmpty) {
            recyclerView.setVisibility(View.GONE);
            if (modelAppConfig != null) {
                Glide.with(getActivity()).load(modelAppConfig.getEmptyPageLink("data_plans", Utils.getLanguage(getActivity()))).into(emptyPageImg);
            }
            emptyPageLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyPageLayout.setVisibility(View.GONE);
        }
    }
}
