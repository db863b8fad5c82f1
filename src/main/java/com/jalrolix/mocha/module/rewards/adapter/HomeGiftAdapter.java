/*
 * Binds the cards of a horizontal gift strip: name, points, image and the text from getNatCom. A
 * tap reports the gift to an optional listener. Each card is sized to a fraction of the screen
 * width, and the last card gets a fixed right margin. Recycled cards get their original margin
 * back from a tag.
 */
package com.jalrolix.mocha.module.rewards.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalrolix.mocha.module.loyalty.base.ItemViewAdapter;
import com.jalrolix.mocha.module.loyalty.models.HomeGift;
import com.jalrolix.mocha.module.loyalty.listener.GiftActionListener;
import com.jalrolix.mocha.module.rewards.utils.ScreenUtils;
import com.vtg.app.mynatcom.R;

public class HomeGiftAdapter extends ItemViewAdapter<HomeGift> {

    private GiftActionListener listener4;

    public HomeGiftAdapter(GiftActionListener listener) {
        this.listener4 = listener;
    }

    @Override
    public void bindItem(View view, HomeGift homeGift, int position) {

        Context context = view.getContext();

        ConstraintLayout mCtlGiftParent = view.findViewById(R.id.ctlGiftParent);
        ImageView mImgImageGift = view.findViewById(R.id.img_image_gift);
        TextView mTvTitle = view.findViewById(R.id.tv_title_gift_list);
        TextView mTvNumOfPoint = view.findViewById(R.id.tv_num_points);
        TextView mTvNatCom = view.findViewById(R.id.tv_natcom);

        mTvTitle.setText(homeGift.getName());
        mTvNumOfPoint.setText(String.format(context.getString(R.string.kore_points), String.valueOf(homeGift.getPoint())));


        // The listener may be null, in which case taps do nothing.
        view.setOnClickListener(v -> {
            if (listener4 != null) {
                listener4.onGiftSelected(homeGift);
            }
        });
        Glide.with(view.getContext())
                .load(homeGift.getAvatar())
                .placeholder(R.drawable.ic_default)
                .into(mImgImageGift);

        mTvNatCom.setText(homeGift.getNatCom());

        // Each item takes the screen width divided by 2.5
        int width = Math.round((float) (ScreenUtils.getScreenSize(view.getContext()).first) / 2.5f);
        // The cast requires this layout's params to be RecyclerView params, so the layout must be
        // the item's root.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) mCtlGiftParent.getLayoutParams();
        params.width = width;
        // The first bind of a view saves its layout margin in a tag before any change. Later binds
        // of the same recycled view reuse that value, so a card that was once last regains its
        // normal margin.
        if (mCtlGiftParent.getTag(R.id.ctlGiftParent) == null) {
            mCtlGiftParent.setTag(R.id.ctlGiftParent, params.rightMargin);
        }
        if (isLastPosition(position)) {
            params.rightMargin = view.getContext().getResources().getDimensionPixelOffset(R.dimen._12sdp);
        } else {
            params.rightMargin = (Integer) mCtlGiftParent.getTag(R.id.ctlGiftParent);
        }
        mCtlGiftParent.setLayoutParams(params);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_home_gift;
    }
}
