/*
 * Shows a swipeable pager of data-package detail pages and lets the user register the package on
 * the current page. Before the fragment is shown, the caller passes the package list and the start
 * page through setListData, and optionally a search query for the title. For each page the base
 * pager calls getPageData, which fetches the package info by code and hands it back through
 * getPageDataDone. bindPageView then fills in the image, name, HTML description and register
 * button. After the user confirms, performDoActionService runs the registration, and doActionDone
 * reports success to the package list screen and the home activity.
 */
package com.mq.myvtg.fragment.tabutilities;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.base.BaseFrgmtPagerDetail;
import com.mq.myvtg.dialog.CustomDialog;
import com.mq.myvtg.model.ModelBasePageData;
import com.mq.myvtg.model.ModelDataPackage;
import com.mq.myvtg.model.ModelDataPackageInfo;
import com.mq.myvtg.model.ModelDoAction;
import com.mq.myvtg.observer.ObserverManager;
import com.mq.myvtg.util.GAHelper;
import com.mq.myvtg.util.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Web thong tin DOI GOI
 */
public class FrgmtXChangePackageDetail extends BaseFrgmtPagerDetail {
    private View currentBtn;
    /**
     * Copy of the packages shown, one per pager page. Index i is the package for page i, so
     * getPageData and the register button look packages up by page position.
     */
    private List<ModelDataPackage> listDataPackage = new ArrayList<>();
    /**
     * Shown in the title when not empty. It stays empty unless setSearchQuery is called.
     */
    private String searchQuery = "";

    /**
     * Replaces the held packages with a copy of list and sets the page count to its size, opening
     * at scrollTo. A null list leaves everything unchanged. Returns this so calls can be chained,
     * e.g. a list of 4 with scrollTo 2 gives 4 pages and opens on the third.
     */
    public FrgmtXChangePackageDetail setListData(List<ModelDataPackage> list , int scrollTo){
        if (list != null){
            if (listDataPackage == null){
                listDataPackage = new ArrayList<>();
            }

            listDataPackage.clear();
            listDataPackage.addAll(list);

            setPageCount(list.size(), scrollTo);
        }
        return this;
    }

    public FrgmtXChangePackageDetail setSearchQuery(String query){
        this.searchQuery = query;
        return this;
    }

    @Override
    protected boolean isEnableSwipeRefresh() {
        return false;
    }

    @Override
    protected ViewGroup createPageView(LayoutInflater inflater, ViewGroup parent, int position) {
        // attachToRoot is false, so the page view is returned unattached for the caller to add.
        ViewGroup rootView= (ViewGroup) inflater.inflate(R.layout.cell_pager_doi_goi_detail, parent, false) ;

        // setClipToOutline exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootView.setClipToOutline(true);
        }

        return rootView;
    }

    @Override
    protected void bindPageView(View rootView, ModelBasePageData data) {
        // data is the object handed to getPageDataDone for this page. A null value leaves the page
        // as inflated.
        final ModelDataPackageInfo model = (ModelDataPackageInfo) data;
        if (model == null) {
            return;
        }

        ImageView img = (ImageView) rootView.findViewById(R.id.iv_img_goi_data);
        TextView tvPkgName = (TextView) rootView.findViewById(R.id.tv_chi_tiet_ten_goi);

        WebView webview = (WebView) rootView.findViewById(R.id.webview);
        UIHelper.prepareWebViewHighPerformance(webview);

        // Button DK
        final Button btnDoiGoi = (Button) rootView.findViewById(R.id.btn_doi_goi);
        // The listener reads the package from the pager's current item rather than from model. The
        // name in the dialog and the code sent are therefore those of the page being viewed at tap
        // time.
        btnDoiGoi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentBtn = view;

                String message = getString(R.string.msg_confirm_change_data_package, listDataPackage.get(viewPager.getCurrentItem()).name);

                new CustomDialog(getActivity())
                        .setMess(message)
                        .setButtonNegative(getString(R.string.label_btn_close), null)
                        .setButtonPositive(getString(R.string.text_doi_goi), null)
                        .setListener(
                                new CustomDialog.Listener() {
                                    @Override
                                    public void onOK(CustomDialog dialog) {
                                        dialog.dismiss();

                                        // Hien thi service registering
                                        GAHelper.action("Click", "ChangeDataPackage", "PackageName", viewPager.getCurrentItem());
                                        // When the action succeeds, the button is disabled and
                                        // state is set to 2. A later
                                        // rebind of this page then keeps showing the processing
                                        // label.
                                        performDoActionService(com.mq.myvtg.util.Enum.ServiceAction.Register, listDataPackage.get(viewPager.getCurrentItem()).code, null, new BaseFrgmt.ActionDoneListener() {
                                            @Override
                                            public void onActionDone(boolean success, Object objectResp) {
                                                if (!success) {
                                                    return;
                                                }
                                                btnDoiGoi.setEnabled(false);
                                                btnDoiGoi.setText(R.string.label_services03_btn_processing);

                                                model.state = 2;
                                            }
                                        });
                                    }
                                }).show();
            }
        });

        UIHelper.setImageUrl(getActivity(), img, model.imgDesUrl, R.drawable.img_introduce);
        tvPkgName.setText(model.name);
        if (model.fullDes != null) {
            // Replacing every "nowrap" with "normal" lets the description text wrap inside the
            // WebView. A null base URL loads the HTML as plain data.
            webview.loadDataWithBaseURL(null, model.fullDes.replace("nowrap", "normal"), "text/html; charset=utf-8", "UTF-8", null);
        }

        // The button text and enabled flag follow model.state. Visibility is decided afterwards by
        // isRegistered alone, so a registered package hides the button even in state 2.
        if (model.state == 2) {
            btnDoiGoi.setVisibility(View.VISIBLE);
            btnDoiGoi.setText(R.string.label_services03_btn_processing);
            btnDoiGoi.setEnabled(false);
        } else {
            btnDoiGoi.setText(R.string.label_dk);
            btnDoiGoi.setEnabled(true);
        }

        if (model.isRegistered()) {
            btnDoiGoi.setVisibility(View.INVISIBLE);
        } else {
            btnDoiGoi.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean getPageData(final int position) {
        // When the base class declines the load, no request is made and false is returned.
        // Otherwise the code of the package at position is sent to wsGetDataPackageInfo. position
        // is captured so the response is bound to the page that asked for it, even if the user has
        // swiped on.
        if (!super.getPageData(position)) {
            return false;
        }
        final String packageCode = listDataPackage.get(position).code;
        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put("packageCode", packageCode);
        requestObject("wsGetDataPackageInfo", mapParams, ModelDataPackageInfo.class, new BaseFrgmt.RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean success, Object objectResp) {
                getPageDataDone(success, position, (ModelBasePageData) objectResp);
            }
        });

        return true;
    }

    @Override
    protected void onPageChanged(int position) {
        super.onPageChanged(position);
    }

    @Override
    protected String getTitleString() {
        // An empty query gives the plain title. Otherwise the query is formatted into the search
        // title string.
        String res = searchQuery.equals("") ? getString(R.string.label_xchange_plans)
                : getString(R.string.label_doigoi_detail_search, searchQuery);
        return res;
    }

    @Override
    protected void doActionDone(boolean success, ModelDoAction modelAction, String objectResp) {
        // The base handling runs first. The package then sent to the list screen is taken from the
        // pager's current item at the time the result arrives.
        super.doActionDone(success, modelAction, objectResp);

        // On success the list screen is told to mark the package of the current page, and the home
        // activity is notified.
        if (success) {
            // notify the package list screen
            sendObject(FrgmtXchangePackage.class.getSimpleName(), "KEY_CHANGE_DATA_PKG_SUCCESS", listDataPackage.get(viewPager.getCurrentItem()));

            // notify the home activity
            ObserverManager.notifyOne("ACTIVITY_HOME", 6, 0);
        }
    }
}
