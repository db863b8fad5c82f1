/*
 * Shows the charges for a chosen date range, split into monthly fee, calls, SMS and other charges,
 * with a running total. A date dialog (DlgTraCuocSearch) opens by itself shortly after the screen
 * is first built. Picking dates stores fromDate/toDate and starts two "wsGetPostageInfo" requests,
 * one of type "default" and one of type "others", whose callbacks each fill their own rows and add
 * to the shared tongCuoc total. Swipe-to-refresh repeats both requests with the stored dates.
 * Tapping the call, SMS or other row opens FrgmtChargeHistoryDetail with that row's fee, record
 * count, type code and the same dates.
 */
package com.mq.myvtg.fragment.tabutilities;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.dialog.DlgTraCuocSearch;
import com.mq.myvtg.model.ModelTraCuoc;
import com.mq.myvtg.util.DateUtil;
import com.mq.myvtg.util.UIHelper;

import java.util.Date;
import java.util.HashMap;

/**
 * Tra cuoc Fragment.
 */
public class FrgmtChargeHistory extends BaseFrgmt {
    //components
    private TextView tvTongCuoc, tvThueBaoThang, tvGoiDien, tvSms, tvOther;
    private TextView tvTkChinh, tvTkKm;
    private TextView titleCallingCharge, titleSmsCharge, titleOtherCharge;
    private LinearLayout linearLayout;
    private TextView tvLbTongCuoc;

    //loading
    private ImageView imgLoading;
    private ImageView imgLoadingOtherFree;
    private AnimationDrawable loading;
    private AnimationDrawable loadingOther;

    //data
    private boolean alreadySearch = false;
    private Date fromDate;
    private Date toDate;
    private ModelTraCuoc modelTraCuocNormal;
    private ModelTraCuoc modelTraCuocOther;
    /**
     * Sum shared by both request callbacks. It is reset only in tracuoc, so the default and others
     * amounts add up in whichever order they arrive.
     */
    private Double tongCuoc = 0.0;

    /**
     * Original row labels, captured on the first result so that the "(count)" suffix replaces the
     * previous one rather than being appended to it.
     */
    private String titleCall = "";
    private String titleSms = "";
    private String titleOther = "";

    /**
     * Cleared in onPause, so the delayed auto-open of the search dialog does nothing if the screen
     * is no longer in the foreground after 300 ms.
     */
    private boolean canShow = true;

    private SwipeRefreshLayout refreshLayout;
    private DlgTraCuocSearch dlgTraCuocSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (contentView != null) {
            return contentView;
        }
        View view = inflater.inflate(R.layout.frgmt_tra_cuoc, container,
                false);
        this.setupHeader(view);
        setupView(view);
        if (!alreadySearch) {
            // Opens the date dialog automatically only until a search has completed; afterwards
            // the user opens it with the header button.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (canShow) {
                        onHeaderBtnRightClicked();
                    }
                }
            }, 300);// thoi gian de show dialog tim kiem
        }

        linearLayout = (LinearLayout) view.findViewById(R.id.ll_layout);
        // The result block stays hidden until a first response arrives or the dialog is closed
        // without loading.
        linearLayout.setVisibility(View.GONE);

        tvTongCuoc = (TextView) view.findViewById(R.id.price_tongcuoc);//tong cuoc
        tvTkChinh = (TextView) view.findViewById(R.id.price_tk_chinh);
        tvTkKm = (TextView) view.findViewById(R.id.price_tk_km);
        tvThueBaoThang = (TextView) view.findViewById(R.id.price_thuebaothang);
        tvGoiDien = (TextView) view.findViewById(R.id.price_goidien);
        tvSms = (TextView) view.findViewById(R.id.price_sms);
        tvOther = (TextView) view.findViewById(R.id.price_khac);
        titleCallingCharge = (TextView) view.findViewById(R.id.titleCallingCharge);
        titleSmsCharge = (TextView) view.findViewById(R.id.titleSmsCharge);
        titleOtherCharge = (TextView) view.findViewById(R.id.titleOtherCharge);
        imgLoading = (ImageView) view.findViewById(R.id.img_loading);
        imgLoadingOtherFree = (ImageView) view.findViewById(R.id.imageLoadingOtherFee);
        loading = (AnimationDrawable) imgLoading.getDrawable();
        loadingOther = (AnimationDrawable) imgLoadingOtherFree.getDrawable();

        //set listener for Swipe
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // Setup refresh listener which triggers new data loading
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // A refresh reuses the stored dates. With no dates, tracuoc clears the spinner and
        // returns, and tracuocOthers does nothing.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {//dang ky su kien cho swipeRefresh
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                tracuoc();
                tracuocOthers();
            }
        });

        // when focus out, hide soft keyboard
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        canShow = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        canShow = false;
    }

    @Override
    protected String getTitleString() {
        // The trailing line gives the header a second line, which performSearch later fills with
        // the date range.
        return getString(R.string.screen_title_tra_cuoc) + "\n ";
    }

    @Override
    protected int getIconHeaderBtnRight() {
        return R.drawable.bg_btn_state_search;
    }

    @Override
    protected void onHeaderBtnRightClicked() {
        // The dialog is built once and shown again on later clicks.
        if (dlgTraCuocSearch != null) {
            dlgTraCuocSearch.show();
        } else {
            dlgTraCuocSearch = new DlgTraCuocSearch(getActivity(), new DlgTraCuocSearch.TraCuocSearchListener() {
                @Override
                public void performSearch(Date fromDate, Date toDate, String fromToDate) {
                    // action when user finish selecting date on dialog
                    linearLayout.setVisibility(View.GONE);
                    imgLoading.setVisibility(View.VISIBLE);
                    loading.start();
                    //set title
                    String fromTo = DateUtil.date2String(fromDate, "dd/MM/yyyy")
                            + " - " + DateUtil.date2String(toDate, "dd/MM/yyyy");

                    // An optional label from the dialog is placed before the formatted range, e.g.
                    // "label 01/05/2020 - 31/05/2020".
                    if (fromToDate != null) {
                        fromTo = fromToDate + " " + fromTo;
                    }

                    String title = getString(R.string.screen_title_tra_cuoc)
                            + "\n" + fromTo;
                    setHeaderTitle(headerView, title);
                    // Stored so that refreshes and detail screens use the same range.
                    FrgmtChargeHistory.this.fromDate = fromDate;
                    FrgmtChargeHistory.this.toDate = toDate;

                    //perform search
                    tracuoc();
                    tracuocOthers();
                    alreadySearch = true;
                }

                @Override
                public void onClose() {
                    // show the previous result again unless a search is still loading
                    if (imgLoading.getVisibility() != View.VISIBLE) {
                        linearLayout.setVisibility(View.VISIBLE);
                    }

                    // Closing the dialog before any search has ever run leaves the screen, since
                    // there is nothing to show.
                    if (!alreadySearch) {
                        FrgmtChargeHistory.this.goBack();
                    }
                }
            });

            dlgTraCuocSearch.show();
        }
    }

    /**
     * Prepaid layout: the monthly subscription row and its divider are hidden. The total still
     * adds monthlyFee in tracuocDone.
     */
    private void setupViewTraTruoc(View view) {
        //setup view cho khach hang la tra truoc
        tvLbTongCuoc.setText(R.string.label_tracuoc_tong_cuoc_tratruoc);

        int[] itemIds = {R.id.item_thuebaothang, R.id.line1};
        for (int i = 0; i < itemIds.length; i++) {
            View item = view.findViewById(itemIds[i]);
            if (item != null) {
                item.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Postpaid layout: the main-account and promo-account balance rows are hidden.
     */
    private void setupViewTraSau(View view) {
        tvLbTongCuoc.setText(R.string.label_tracuoc_tong_cuoc_trasau);
        int[] itemIds = {R.id.item_tk_chinh, R.id.item_tk_km};
        for (int i = 0; i < itemIds.length; i++) {
            View item = view.findViewById(itemIds[i]);
            if (item != null) {
                item.setVisibility(View.GONE);
            }
        }
    }

    private void setupView(View view) {
        tvLbTongCuoc = (TextView) view.findViewById(R.id.label_tongcuoc);
        // The subscriber type decides which rows are removed and which label the total uses.
        if (client.isTraTruoc()) {//khach hang la tra truoc
            setupViewTraTruoc(view);
        } else {
            setupViewTraSau(view);
        }

        // These rows are looked up without a null check, so all four ids must exist in the layout.
        int[] itemIds = {R.id.item_thuebaothang, R.id.item_goidien, R.id.item_sms, R.id.item_khac};
        for (int i = 0; i < itemIds.length; i++) {
            View item = view.findViewById(itemIds[i]);
            item.setOnClickListener(onClickListener);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_goidien:
                    //go to trang chi tiet cuoc goi dien
                    if (modelTraCuocNormal == null) {
                        break;
                    }
                    // The detail title is the row's first TextView text plus the header's date
                    // line, e.g. "Calls (12)\n01/05/2020 - 31/05/2020".
                    String title = getTextFromItem((ViewGroup) v) + "\n" + getFromDateToDate();

                    goNext(new FrgmtChargeHistoryDetail()
                        .setTotalFee(modelTraCuocNormal.callFee)
                        .setTotalRecords(modelTraCuocNormal.callRecords)
                        .setPostageType(getPostageType(v.getId()))
                        .setFromToDate(fromDate, toDate)
                        .setTitle(title)
                    );
                    break;
                case R.id.item_sms:
                    if (modelTraCuocNormal == null) {
                        break;
                    }
                    //go to trang chi tiet cuoc nhan tin
                    String title2 = getTextFromItem((ViewGroup) v) + "\n" + getFromDateToDate();

                    goNext(new FrgmtChargeHistoryDetail()
                        .setTotalFee(modelTraCuocNormal.smsFee)
                        .setTotalRecords(modelTraCuocNormal.smsRecords)
                        .setPostageType(getPostageType(v.getId()))
                        .setFromToDate(fromDate, toDate)
                        .setTitle(title2)
                    );
                    break;
                case R.id.item_khac:
                    //go to trang chi tiet cuoc khac
                    if (modelTraCuocOther == null || tvOther.getVisibility() == View.INVISIBLE) {
                        break;
                    }
                    String title3 = getTextFromItem((ViewGroup) v) + "\n" + getFromDateToDate();
                    goNext(new FrgmtChargeHistoryDetail()
                        .setTotalFee(modelTraCuocOther.otherFee)
                        .setTotalRecords(modelTraCuocOther.otherRecords)
                        .setPostageType(getPostageType(v.getId()))
                        .setFromToDate(fromDate, toDate)
                        .setTitle(title3)
                    );
                    break;
            }
        }
    };

    /**
     * Returns the text of the first TextView child, or "" when the row has none.
     */
    private String getTextFromItem(ViewGroup item) {
        //get text from child which is TextView
        for (int i = 0; i < item.getChildCount(); i++) {
            View child = item.getChildAt(i);
            if (child instanceof TextView) {
                return ((TextView) child).getText().toString();
            }
        }

        return "";
    }

    /**
     * Reads the header's second title line, which holds the date range set by performSearch.
     */
    private String getFromDateToDate() {
        TextView tvFromToDate = ((TextView) headerView.findViewById(R.id.title_line2));
        if (tvFromToDate != null) {
            return tvFromToDate.getText().toString();
        }
        return "";
    }

    private void tracuoc() {
        // Resetting here, before the null check, also clears the sum when no dates are set yet.
        tongCuoc = 0.0;
        if (fromDate == null || toDate == null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("subType", client.getSubType());
        // Both dates are sent as epoch milliseconds in string form.
        params.put("startDate", "" + fromDate.getTime());
        params.put("endDate", "" + toDate.getTime());
        params.put("type", "default");

        requestObject("wsGetPostageInfo", params, ModelTraCuoc.class, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean success, Object result) {
                if (success) {
                    ModelTraCuoc modelTraCuoc = (ModelTraCuoc) result;
                    tracuocDone(modelTraCuoc, null);
                } else {
                    // On failure the old values stay on screen; only the loading state is cleared.
                    refreshLayout.setRefreshing(false);
                    linearLayout.setVisibility(View.VISIBLE);
                    imgLoading.setVisibility(View.GONE);
                    loading.stop();
                }
            }
        });
    }

    private void tracuocOthers() {
        if (fromDate == null || toDate == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("subType", client.getSubType());
        params.put("startDate", "" + fromDate.getTime());
        params.put("endDate", "" + toDate.getTime());
        params.put("type", "others");
        // The other-charges amount is hidden and its own spinner shown while this request runs.
        // The click handler also reads that state.
        tvOther.setVisibility(View.INVISIBLE);
        imgLoadingOtherFree.setVisibility(View.VISIBLE);
        loadingOther.start();

        requestObject("wsGetPostageInfo", params, ModelTraCuoc.class, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean success, Object result) {
                if (success && result != null) {
                    ModelTraCuoc modelTraCuocOthers = (ModelTraCuoc) result;
                    modelTraCuocOther = modelTraCuocOthers;
                    tvOther.setText(UIHelper.formatCurrency(getActivity(), modelTraCuocOthers.otherFee));
                    // Example: the label "Other" is cached on the first result. Later results
                    // display "Other (3)", then "Other (5)", never "Other (3) (5)".
                    if (titleOther.equals("")) {
                        titleOther = titleOtherCharge.getText().toString();
                    }
                    titleOtherCharge.setText(titleOther + " (" + modelTraCuocOthers.otherRecords + ")");
                    // Adds only otherFee. The default callback adds monthly, call and SMS fees,
                    // e.g. 10000 + 5000 + 2000 + 3000 gives a total of 20000.
                    tongCuoc += modelTraCuocOthers.otherFee;
                    tvTongCuoc.setText(UIHelper.formatCurrency(getActivity(), tongCuoc));
                }
                // Runs on success and on failure alike, so the spinner never stays visible.
                tvOther.setVisibility(View.VISIBLE);
                loadingOther.stop();
                imgLoadingOtherFree.setVisibility(View.GONE);
            }
        });
    }

    private void tracuocDone(ModelTraCuoc modelTraCuoc, String userMess) {
        // The loading UI is cleared before any branch, so both the error path and a null result
        // leave the block visible.
        refreshLayout.setRefreshing(false);
        linearLayout.setVisibility(View.VISIBLE);
        imgLoading.setVisibility(View.GONE);
        loading.stop();
        if (userMess != null) {
            UIHelper.informError(getActivity(), userMess);
            return;
        }
        if (modelTraCuoc != null) {
            modelTraCuocNormal = modelTraCuoc;
            tvThueBaoThang.setText(UIHelper.formatCurrency(getActivity(), modelTraCuoc.monthlyFee));
            tvTkChinh.setText(UIHelper.formatCurrency(getActivity(), modelTraCuoc.basic));
            tvTkKm.setText(UIHelper.formatCurrency(getActivity(), modelTraCuoc.prom));
            tvGoiDien.setText(UIHelper.formatCurrency(getActivity(), modelTraCuoc.callFee));
            tvSms.setText(UIHelper.formatCurrency(getActivity(), modelTraCuoc.smsFee));

            // Same label caching as titleOther: the original text is kept so the count suffix can
            // be replaced on each search.
            if (titleCall.equals("")) {
                titleCall = titleCallingCharge.getText().toString();
            }

            titleCallingCharge.setText(titleCall + " (" + modelTraCuoc.callRecords + ")");
            if (titleSms.equals("")) {
                titleSms = titleSmsCharge.getText().toString();
            }
            titleSmsCharge.setText(titleSms + " (" + modelTraCuoc.smsRecords + ")");
            // The monthly fee is added even for prepaid users, whose monthly row is hidden.
            tongCuoc += modelTraCuoc.monthlyFee + modelTraCuoc.callFee + modelTraCuoc.smsFee;
            tvTongCuoc.setText(UIHelper.formatCurrency(getActivity(), tongCuoc));
        }
    }

    /**
     * Maps a row id to the type code passed to the detail screen: call 0, SMS 1, other 2. Any
     * other id also gives 0.
     */
    private int getPostageType(int id) {
        switch (id) {
            case R.id.item_goidien:
                return 0;
            case R.id.item_sms:
                return 1;
            case R.id.item_khac:
                return 2;
        }
        return 0; //default
    }

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }
}
