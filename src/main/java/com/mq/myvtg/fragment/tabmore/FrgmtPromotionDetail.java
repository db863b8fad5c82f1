/*
 * Shows a swipeable pager of promotion details, one page per promotion given to setListPromotion.
 * Each page is inflated by createPageView and fetched lazily by getPageData through the
 * "wsGetPromotionInfo" request, keyed on that promotion's code. bindPageView fills the page once
 * getPageDataDone hands back a ModelPromotionInfo. The setters return this, so a caller configures
 * the fragment in one chained expression before showing it. When a search query was set, the title
 * gains a second line naming it.
 */
package com.mq.myvtg.fragment.tabmore;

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
import com.mq.myvtg.fragment.tabutilities.FrgmtRechargeDetail;
import com.mq.myvtg.model.ModelBasePageData;
import com.mq.myvtg.model.ModelPromotion;
import com.mq.myvtg.model.ModelPromotionInfo;
import com.mq.myvtg.util.GAHelper;
import com.mq.myvtg.util.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FrgmtPromotionDetail extends BaseFrgmtPagerDetail {
    // changes the register button label and enables screen tracking
    private boolean isDetailOffer = false;

    private String searchQuery = "";

    private List<ModelPromotion> listPromotion = new ArrayList<>();

    /**
     * Copies the given elements into this fragment's own list, so pages stay fixed if the caller's
     * list changes afterwards. A null argument leaves both the list and the page count unchanged.
     */
    public FrgmtPromotionDetail setListPromotion(List<ModelPromotion> listPromotion, int currentPage) {
        if (listPromotion != null) {
            if (this.listPromotion == null) {
                this.listPromotion = new ArrayList<>();
            }
            this.listPromotion.clear();
            this.listPromotion.addAll(listPromotion);
            // Passes the number of promotions and the position to open on to the base pager.
            setPageCount(listPromotion.size(), currentPage);
        }
        return this;
    }

    public FrgmtPromotionDetail isDetailOffer(boolean isDetailOffer) {
        this.isDetailOffer = isDetailOffer;
        return this;
    }

    public FrgmtPromotionDetail setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
        return this;
    }

    @Override
    protected ViewGroup createPageView(LayoutInflater mInflater, ViewGroup container, int position) {
        ViewGroup vg = (ViewGroup) mInflater.inflate(R.layout.cell_pager_offer_detail, container, false);

        // setClipToOutline exists only from API 21, so older devices skip outline clipping of the
        // page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            vg.setClipToOutline(true);
        }
        return vg;
    }

    @Override
    protected void bindPageView(View v, ModelBasePageData data) {
        ModelPromotionInfo model = (ModelPromotionInfo) data;
        // A null model leaves the page as inflated, with no text, image or button state set.
        if (model == null) {
            return;
        }

        TextView tvName = (TextView) v.findViewById(R.id.tv_ten_km);
        WebView tvDetail = (WebView) v.findViewById(R.id.tv_chi_tiet_km);
        UIHelper.prepareWebViewHighPerformance(tvDetail);
        ImageView ivImg = (ImageView) v.findViewById(R.id.iv_img_goi_data);

        Button btnOfferRegister = (Button) v.findViewById(R.id.btn_dk_km);
        btnOfferRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNextHideTabbar(new FrgmtRechargeDetail());
            }
        });
        if (isDetailOffer) {
            btnOfferRegister.setText(getString(R.string.label_btn_offer_recharge));
        }

        tvName.setText(model.name);
        // The description is HTML. Replacing every "nowrap" with "normal" turns white-space:
        // nowrap into normal wrapping, so long lines fit the WebView width. A null description
        // loads an empty page.
        tvDetail.loadDataWithBaseURL(null, model.fullDes != null ? model.fullDes.replace("nowrap", "normal") : "", "text/html; charset=utf-8", "UTF-8", null);

        UIHelper.setImageUrl(getActivity(), ivImg, model.imgDesUrl, R.drawable.img_introduce);

        // GONE rather than INVISIBLE, so a promotion that cannot be bought leaves no empty gap
        // where the button was.
        btnOfferRegister.setVisibility(model.canBuy() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean getPageData(int position) {
        // When the base pager declines the fetch, no request is sent.
        if (!super.getPageData(position))
            return false;

        final int pos = position;
        final ModelPromotion item = listPromotion.get(position);

        HashMap<String, Object> params = new HashMap<>();

        if (item != null) {
            params.put("packageCode", item.code);
            requestObject("wsGetPromotionInfo", params, ModelPromotionInfo.class, new BaseFrgmt.RequestFinishListener() {
                @Override
                public void onRequestFinish(boolean isTokenError, Object obj) {
                    // The captured pos is handed back, so the response is matched to the page that
                    // asked for it.
                    getPageDataDone(isTokenError, pos, (ModelBasePageData) obj);
                }
            });
        }
        return true;
    }

    @Override
    protected void onPageChanged(int position) {
        super.onPageChanged(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isDetailOffer) {
            GAHelper.enterScreen("PromotionsDetail");
        }
    }

    @Override
    protected String getTitleString() {
        String res = getString(R.string.label_offer_detail);
        // searchQuery starts as "", so only a non-empty query adds the second title line.
        if (!searchQuery.equals(""))
            res += "\n" + getString(R.string.label_header_detail_search, searchQuery);
        return res;
    }

    @Override
    protected boolean isEnableSwipeRefresh() {
        // The detail pager turns off pull-to-refresh.
        return false;
    }
}
