/*
 * Fills a grid with stickers. Each cell's view comes from createItemView in the parent class and
 * is sized and padded from dimension resources. The sticker image is loaded by collection and
 * sticker id, and a click hands that sticker to the grid listener.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.vtg.app.mynatcom.R;
import c.f.b.log.Logger;

import java.util.ArrayList;

public class StickerGridAdapter extends AdapterListeners {
    private static final String TAG = StickerGridAdapter.class.getSimpleName();
    private ArrayList<StickerItem> stickers;

    public StickerGridAdapter(Context context, GridItemClickListener itemClickListener, ArrayList<StickerItem> stickers) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.stickers = stickers;
        // Keeps the parent's itemCount equal to the list size, here and in setStickers, so the
        // counted cells match the stickers that getView indexes.
        setItemCount(stickers.size());
        Logger.info(TAG, "setListStickerItem " + itemCount);
    }

    public void setStickers(ArrayList<StickerItem> stickers) {
        this.stickers = stickers;
        setItemCount(stickers.size());
        Logger.info(TAG, "setListStickerItem " + itemCount);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final View row = createItemView(position, convertView, viewGroup);

        final StickerItem sticker = stickers.get(position);

        // imageView and itemLayout are read after createItemView, which they rely on to point at
        // this cell's views. Width and height both use sticker_grid_height, which gives a square
        // cell.
        imageView.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.sticker_grid_height);
        imageView.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.sticker_grid_height);
        int p = context.getResources().getDimensionPixelSize(R.dimen.margin_more_content_5);
        imageView.setPadding(p, p, p, p);

        ImageLoader.getInstance(context).loadSticker(imageView, sticker.getCollectionId(), sticker.getStickerId());

        // A new listener is set on every call, so a recycled cell reports its current sticker and
        // not the one it showed before.
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onStickerItemClick(sticker);
            }
        });
        return row;
    }
}
