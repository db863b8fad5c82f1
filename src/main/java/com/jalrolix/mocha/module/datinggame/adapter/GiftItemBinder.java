/*
 * Binds one gift row for the generic ItemViewAdapter base class. getItemLayoutId names the row
 * layout, and bindItem fills it from a MyGift: it sets the title text and loads the prize image
 * with Glide, which shows icon_my_gift until the image arrives.
 */
package com.jalrolix.mocha.module.datinggame.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalrolix.mocha.module.datinggame.models.MyGift;
import com.jalrolix.mocha.module.loyalty.base.ItemViewAdapter;
import com.vtg.app.mynatcom.R;

public class GiftItemBinder extends ItemViewAdapter<MyGift> {
    @Override
    public int getItemLayoutId() {
        return R.layout.item_gift_dating_game;
    }

    @Override
    public void bindItem(View itemView, MyGift model, int bindingPosition) {
        TextView txt = itemView.findViewById(butterknife.R.id.title);
        ImageView imgGift = itemView.findViewById(R.id.img_gift);
        txt.setText(model.getTitle());

        Glide.with(itemView.getContext())
                .load(model.getImagePrize())
                .placeholder(R.drawable.icon_my_gift)

                .into(imgGift);
    }


}
