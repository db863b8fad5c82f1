/*
 * Binds one avatar row for the generic ItemViewAdapter base class, where the model is just the
 * image location string. bindItem finds the ImageView and has Glide load that string into it,
 * showing bg_dialog_receive_lixi until loading finishes.
 */
package com.jalrolix.mocha.module.datinggame.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalrolix.mocha.module.loyalty.base.ItemViewAdapter;
import com.vtg.app.mynatcom.R;

public class ImageItemBinder extends ItemViewAdapter<String> {
    @Override
    public int getItemLayoutId() {
        return R.layout.item_image_avatar;
    }

    @Override
    public void bindItem(View itemView, String model, int bindingPosition) {
        Context context = itemView.getContext();

        ImageView imgAvatar = itemView.findViewById(R.id.imgAvatar);

        Glide.with(context)
                .load(model)
                .placeholder(R.drawable.bg_dialog_receive_lixi)
                .into(imgAvatar);
    }

}
