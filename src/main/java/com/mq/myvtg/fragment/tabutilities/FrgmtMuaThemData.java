/*
 * Lists the data add-on packages the subscriber can buy and hands them to ListDataPurchaseAdapter.
 * The list is fetched from wsGetDataAccountDetail on every resume and again after each successful
 * purchase. The adapter's callbacks send a purchase to wsDoBuyData and a detail tap to
 * FrgmtMuaThemInfo. When the response has no packages, a dialog offers either to replace this
 * screen with FrgmtChangeDataPackage or to go back. A static helper, independent of any fragment
 * instance, fills a LinearLayout with selectable volume-level cells, adds a zero level at the
 * front and reports the chosen level to a listener.
 */
package com.mq.myvtg.fragment.tabutilities;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.adapter.ListDataPurchaseAdapter;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.base.BaseFrgmtSwipeRefresh;
import com.mq.myvtg.dialog.CustomDialog;
import com.mq.myvtg.model.ModelDataAccountDetail;
import com.mq.myvtg.model.ModelDataVolumeLevel;
import com.mq.myvtg.model.ModelDoAction;
import com.mq.myvtg.model.ModelMainPackage;
import com.mq.myvtg.observer.ObserverManager;
import com.mq.myvtg.util.FragmentUtils;
import com.mq.myvtg.util.GAHelper;
import com.mq.myvtg.util.UIHelper;

import java.util.HashMap;
import java.util.List;

public class FrgmtMuaThemData extends BaseFrgmtSwipeRefresh {
    private RecyclerView recyclerView;
    private ListDataPurchaseAdapter adapter;
    private ModelDataAccountDetail modelDataAccountDetail = null;

    /**
     * The first getData call skips the swipe-refresh spinner; each later call hides the on-screen
     * loading indicator and shows the spinner in its place.
     */
    private boolean firstLoad = true;

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v;
        if (contentView != null)
            return contentView;
        v = inflater.inflate(R.layout.frgmt_muathem_detail, container, false);
        setupHeader(v);
        setupSwipeRefresh(v);

        recyclerView = v.findViewById(R.id.listDataPackages);
        LinearLayoutManager llm = new LinearLayoutManager(v.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);

        adapter = new ListDataPurchaseAdapter(new ListDataPurchaseAdapter.ItemHandler() {
            @Override
            public void onButtonPurchaseCLick(ModelDataVolumeLevel level, ModelMainPackage mmp) {
                doBuyData(level, mmp);
            }

            @Override
            public void onButtonDetailClick(ModelMainPackage mmp) {
                seeDetailDataPackage(mmp);
            }
        });
        // The adapter gets the shared client before any data arrives, and its rows are filled
        // later by getDataDone.
        adapter.setClient(client);
        recyclerView.setAdapter(adapter);
        return v;
    }

    private void seeDetailDataPackage(ModelMainPackage modelMainPackage) {
        // Packages without a code are ignored because the info screen is keyed by that code.
        if (modelMainPackage != null && modelMainPackage.code != null)
            goNextHideTabbar(new FrgmtMuaThemInfo().setPackageCode(modelMainPackage.code));
    }

    @Override
    public void onStop() {
        // Clears the refresh spinner and the isRefreshing flag whenever the fragment stops, so
        // neither stays set while it is stopped.
        super.onStop();
        hideRefreshProgressBar();
        isRefreshing = false;
    }

    private void doBuyData(final ModelDataVolumeLevel modelDataVolumeLevel, ModelMainPackage mmp) {
        // A tap with no level does nothing; mmp must be non-null whenever a level is given,
        // because its code is read directly.
        if (modelDataVolumeLevel == null)
            return;

        HashMap<String, Object> arrParam = new HashMap<>();

        arrParam.put("actionType", com.mq.myvtg.util.Enum.ServiceAction.Register);
        arrParam.put("packageCode", mmp.code);
        arrParam.put("price", modelDataVolumeLevel.price);
        arrParam.put("volume", modelDataVolumeLevel.volume);
        arrParam.put("subType", client.getSubType());
        UIHelper.showProgress(getActivity());
        requestAction("wsDoBuyData", arrParam, new BaseFrgmt.RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean pb, Object pd) {
                // A non-null response is read as a ModelDoAction so that its userMsg can be shown,
                // and the request flag is passed on unchanged as the first argument.
                if (pd != null) {
                    ModelDoAction modelDoAction = (ModelDoAction) pd;
                    doBuyDataDone(pb, modelDoAction.userMsg, modelDataVolumeLevel);
                } else {
                    doBuyDataDone(pb, null, modelDataVolumeLevel);
                }
            }
        });
    }

    /**
     * The first parameter receives the request flag: false shows the server message, if there is
     * one, and stops; true reports success and reloads. For example, a level with volume 500 shows
     * the success text followed by 500MB.
     */
    private void doBuyDataDone(boolean hasError, String message, final ModelDataVolumeLevel modelDataVolumeLevel) {

        UIHelper.hideProgress();

        if (!hasError) {
            if (message != null) {
                String error = message;
                UIHelper.informError(getActivity(), error);
            }
            return;
        }

        String msg = getResources().getString(R.string.noti_purchase_success);
        UIHelper.informSuccess(getActivity(), msg + " " + modelDataVolumeLevel.volume + "MB");

        // Notifies the ACTIVITY_HOME observer, then reloads the package list.
        ObserverManager.notifyOne("ACTIVITY_HOME", 6, 0);
        getData();

    }


    @Override
    public void onResume() {
        super.onResume();
        GAHelper.enterScreen("BuyData");

        // Reloads on every resume, including the first one, so returning from another screen
        // refreshes the list.
        getData();
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.label_muathem_title);
    }

    @Override
    protected void getData() {

        super.getData();

        if (firstLoad == true) {
            firstLoad = false;
        } else {
            hideOnScreenLoadingIndicator();
            isRefreshing = true;
            refreshLayout.setRefreshing(true);
        }

        final HashMap<String, Object> arrParam = new HashMap<>();
        arrParam.put("subType", client.getSubType());

        requestObject("wsGetDataAccountDetail", arrParam,
                ModelDataAccountDetail.class, new BaseFrgmt.RequestFinishListener() {

                    @Override
                    public void onRequestFinish(boolean pb, Object pd) {
                        getDataDone(pb, pd, null);
                    }
                });
    }

    @Override
    protected boolean getDataDone(boolean hasError, Object result, String info) {

        // A null result raises the no-package dialog before the base class checks the response, so
        // the dialog appears even when that check ends processing here.
        ModelDataAccountDetail resultInfo = (ModelDataAccountDetail) result;
        if (resultInfo == null)
            notificationNoPackage();

        // When the base class returns true, this method returns true without touching the list or
        // the refresh flag.
        if (super.getDataDone(hasError, result, info))
            return true;

        if (isRefreshing) {
            isRefreshing = false;
        }

        if (resultInfo != null) {
            modelDataAccountDetail = resultInfo;
            // A result with a missing or empty package list shows the same dialog, and the adapter
            // keeps its previous rows.
            if (modelDataAccountDetail.dataPackages == null || modelDataAccountDetail.dataPackages.size() == 0) {
                notificationNoPackage();
            } else
                adapter.setData(modelDataAccountDetail.dataPackages);
        }
        return false;
    }

    /**
     * OK dismisses the dialog, pops this screen without animation and opens
     * FrgmtChangeDataPackage, while Cancel and Close both go back. Exceptions from the dialog and
     * navigation calls are caught here and not passed on.
     */
    private void notificationNoPackage() {
        try {
            String err = getString(R.string.msg_no_data_packet_info);
            new CustomDialog(getActivity())
                    .setMess(err)
                    .setButtonNegative(getString(R.string.label_btn_close), null)
                    .setButtonPositive(getString(R.string.label_ok), null)
                    .setListener(new CustomDialog.Listener() {
                        @Override
                        public void onOK(CustomDialog dialog) {
                            try {
                                if (dialog != null)
                                    dialog.dismiss();
                                pop();
                                goNextHideTabbar(new FrgmtChangeDataPackage());
                            } catch (Exception ex) {
                            }
                        }

                        @Override
                        public void onCancel(CustomDialog dialog) {
                            super.onCancel(dialog);
                            try {
                                goBack();
                            } catch (Exception ex) {
                            }
                        }

                        @Override
                        public void onClose(CustomDialog dialog) {
                            super.onClose(dialog);
                            try {
                                goBack();
                            } catch (Exception ex) {
                            }
                        }
                    }).show();
        } catch (Exception ex) {
        }
    }

    /**
     * Animations are turned off only around the pop, and popBackStackImmediate runs the
     * transaction before the flag is reset. The last back-stack entry is never popped, so with a
     * single entry the new screen is simply pushed.
     */
    private void pop() {
        FragmentUtils.sDisableFragmentAnimations = true;
        FragmentManager mClMgr = getFragmentManager();
        if (mClMgr.getBackStackEntryCount() > 1)
            mClMgr.popBackStackImmediate();
        FragmentUtils.sDisableFragmentAnimations = false;

    }

    public interface OnSelectVolumeLevelListener {

        void onSelect(ModelDataVolumeLevel level);
    }

    /**
     * Holds the index of the last tapped level and, being static, is shared by every selector that
     * setupLayoutChooseVolumeLevel builds.
     */
    private static int index = -1;

    /**
     * Expects a non-empty list. When the first volume is not zero, it adds a zero level to that
     * same list, so the caller's list changes too. Each cell's tag is its list index, which
     * matches its child index in layout because the layout is emptied first and cells are added in
     * order. The first cell starts selected.
     */
    public static void setupLayoutChooseVolumeLevel(final Context context, final List<ModelDataVolumeLevel> listVolumeLevel, LinearLayout layout, OnSelectVolumeLevelListener OnSelectVolumeLevelListener) {
        // Xóa view cũ
        if (layout != null)
            layout.removeAllViews();

        if (listVolumeLevel.get(0).volume != 0)
            addZeroLevel(listVolumeLevel);

        for (int i = 0; i < listVolumeLevel.size(); i++) {
            final ModelDataVolumeLevel level = listVolumeLevel.get(i);
            View volLevelView = LayoutInflater.from(context).inflate(R.layout.cell_mua_them_data_level, layout, false);
            TextView txtVol = volLevelView.findViewById(R.id.txt_volume);
            TextView txtPrice = volLevelView.findViewById(R.id.txt_price);
            txtVol.setText(UIHelper.formatMB(context, level.volume));
            txtPrice.setText(UIHelper.formatCurrency(context, level.price));
            // The first cell hides its left line and the last cell hides its right line, so no
            // line extends past either end.
            if (i == 0) {
                volLevelView.setSelected(true);
                View viewLeft = volLevelView.findViewById(R.id.line_left);
                viewLeft.setVisibility(View.GONE);
            }

            if (i == listVolumeLevel.size() - 1) {
                View viewRight = volLevelView.findViewById(R.id.line_right);
                viewRight.setVisibility(View.GONE);
            }
            volLevelView.setTag(i);
            // Colours every cell relative to the tapped one. With levels 0, 500 and 1000, tapping
            // index 1 leaves cell 0 selected with both lines orange, gives cell 1 an orange left
            // line and a normal right line, and leaves cell 2 unselected with normal lines. It
            // then reports level 500.
            volLevelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(true);
                    index = (int) v.getTag();
                    int normalColor = ContextCompat.getColor(context, R.color.tab_text_color_n);
                    int selectedColor = ContextCompat.getColor(context, R.color.orange);
                    for (int i = 0; i < listVolumeLevel.size(); i++) {
                        View view = layout.getChildAt(i);
                        View viewLeft = view.findViewById(R.id.line_left);
                        View viewRight = view.findViewById(R.id.line_right);
                        if (i < index) {
                            viewLeft.setBackgroundColor(selectedColor);
                            viewRight.setBackgroundColor(selectedColor);
                            view.setSelected(true);
                        } else if (i > index) {
                            view.setSelected(false);
                            viewLeft.setBackgroundColor(normalColor);
                            viewRight.setBackgroundColor(normalColor);
                        } else {
                            viewLeft.setBackgroundColor(selectedColor);
                            viewRight.setBackgroundColor(normalColor);
                        }
                    }
                    OnSelectVolumeLevelListener.onSelect(listVolumeLevel.get(index));
                }
            });
            layout.addView(volLevelView);
        }
    }

    // Prepends a zero-volume, zero-price level to the list
    private static void addZeroLevel(List<ModelDataVolumeLevel> listVolumeLevel) {
        ModelDataVolumeLevel ModelDataVolumeLevel = new ModelDataVolumeLevel();
        ModelDataVolumeLevel.volume = 0;
        ModelDataVolumeLevel.price = 0;
        // Inserting at index 0 moves every existing level up by one position.
        listVolumeLevel.add(0, ModelDataVolumeLevel);
    }

}
