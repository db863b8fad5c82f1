/*
 * Binds rows of a selectable gift-category list. Each row shows a name, an icon, a check mark
 * taken from the item's checked flag, and a divider. A tap clears the flag on every other row,
 * redraws the list and reports the tapped category to the item-click listener.
 */
package com.jalrolix.mocha.module.rewards.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalrolix.mocha.module.loyalty.base.ItemViewAdapter;
import com.jalrolix.mocha.module.loyalty.models.CategoryGift;
import com.vtg.app.mynatcom.R;

import java.util.List;

public class CategoryGiftAdapter extends ItemViewAdapter<CategoryGift> {

    @Override
    public void bindItem(View view, CategoryGift categoryGift, int position) {
        LinearLayout mLnNameOfGift = view.findViewById(R.id.ln_name_of_gift);
        TextView mTvNameTitle = view.findViewById(R.id.tv_name_title);
        ImageView mImgTypeGifts = view.findViewById(R.id.img_type_gifts);
        ImageView mCheckGift = view.findViewById(R.id.img_check_v);

        View mViewGift = view.findViewById(R.id.view_gift);

        mTvNameTitle.setText(categoryGift.getName());

        Glide.with(view.getContext())
                .load(categoryGift.getAvatar())
                .placeholder(R.drawable.icon_default)
                .into(mImgTypeGifts);

        mCheckGift.setVisibility(categoryGift.isChecked() ? View.VISIBLE : View.GONE);

        // The divider is hidden only under the last row.
        if (isLastPosition(position)) {
            mViewGift.setVisibility(View.GONE);
        } else {
            mViewGift.setVisibility(View.VISIBLE);
        }

        mLnNameOfGift.setOnClickListener(clicked -> {
            // The tapped item's own flag is left as it is here, and the position used is the one
            // captured at bind time.
            clearOtherChecked(position);
            notifyItemClick(categoryGift);

        });
    }

    private void clearOtherChecked(int currentPosition) {
        List<CategoryGift> items = getItems();
        for (int i = 0; i < items.size(); i++) {
            if (i != currentPosition) {
                items.get(i).setChecked(false);
            }
        }
        // Rebinding every row is what hides the check marks of the cleared items.
        notifyDataSetChanged();
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_popup_list_type_gift;
    }
}
