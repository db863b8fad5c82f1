/*
 * Binds rows of a gift list with an image, a point cost, a title and an HTML description. Two
 * actions go to the listener given at construction: a tap on the row asks for details, and a tap
 * on the redeem button asks to redeem that gift.
 */
package com.jalrolix.mocha.module.rewards.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalrolix.mocha.module.loyalty.base.ItemViewAdapter;
import com.jalrolix.mocha.module.loyalty.models.HomeGift;
import com.vtg.app.mynatcom.R;

public class GiftDetailAdapter extends ItemViewAdapter<HomeGift> {

    /**
     * Receives both row actions; it is never null-checked, so the adapter must be built with a
     * listener.
     */
    private final OnGiftItemClickListener listener6;

    public GiftDetailAdapter(OnGiftItemClickListener listener) {
        this.listener6 = listener;
    }

    @Override
    public void bindItem(View view, HomeGift homeGift, int position) {
        Context context = view.getContext();
        ImageView mImageGiftList = view.findViewById(R.id.img_image_gift_list);

        TextView mNumPointInListGift = view.findViewById(R.id.num_point_in_list_gift);
        TextView mTvContentGift = view.findViewById(R.id.tv_content_gift);
        TextView mTvTitleGift = view.findViewById(R.id.tv_title_gift_list);
        Button mBtnRedeemGift = view.findViewById(R.id.btn_redeem);
        LinearLayout mLnGiftDetailItem = view.findViewById(R.id.lnGiftDetailItem);


        Glide.with(view.getContext())
                .load(homeGift.getAvatar())
                .placeholder(R.drawable.ic_default)
                .into(mImageGiftList);

        // The point value is converted to text and placed into the localized points format string;
        // for example, 500 fills it as "500".
        mNumPointInListGift.setText(String.format(context.getString(R.string.kore_points), String.valueOf(homeGift.getPoint())));
        mTvTitleGift.setText(homeGift.getName());
        // The description is parsed as HTML, so its markup is rendered as styled text rather than
        // shown raw.
        mTvContentGift.setText(Html.fromHtml(homeGift.getContentCategory()));

        mLnGiftDetailItem.setOnClickListener(v -> listener6.onDetailClick(homeGift));

        mBtnRedeemGift.setOnClickListener(v -> listener6.onRedeemClick(homeGift));

    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_view_detail_gift;
    }

    public interface OnGiftItemClickListener {
        void onRedeemClick(HomeGift gift);

        void onDetailClick(HomeGift gift);
    }
}
