package com.jalrolix.mocha.adapter;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.StickerItem;

import java.util.ArrayList;

/**
 * The sticker grid of one downloaded collection (the same cells as the recent stickers' grid).
 */
public class ImageAdapter extends StickerGridAdapter {

    public ImageAdapter(ApplicationController application, GridItemClickListener itemClickListener) {
        super(application, itemClickListener, new ArrayList<StickerItem>());
    }

    /** The collection's stickers; none when it has none stored. */
    public void setStickerList(ArrayList<StickerItem> stickers) {
        setStickers(stickers == null ? new ArrayList<StickerItem>() : stickers);
    }
}
