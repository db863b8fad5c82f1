package com.jalrolix.mocha.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AlbumItem;
import com.jalrolix.mocha.ui.image.ImageUtils;

import java.util.ArrayList;

/**
 * Shows the first pictures of a profile album in the given slots (each an image view or a layout
 * holding one), in album order.
 */
public final class ProfileAlbumHelper {

    private ProfileAlbumHelper() {
    }

    /**
     * @param keepEmptySlots whether slots without a picture stay visible (an own profile, where
     *                       they are the place to add one) or are hidden
     */
    public static void bindAlbumImages(ApplicationController application, ArrayList<AlbumItem> album,
                                       View slot1, View slot2, View slot3, boolean keepEmptySlots) {
        View[] slots = {slot1, slot2, slot3};
        for (int i = 0; i < slots.length; i++) {
            View slot = slots[i];
            if (slot == null) {
                continue;
            }
            AlbumItem item = album != null && i < album.size() ? album.get(i) : null;
            ImageView image = findImage(slot);
            if (item == null) {
                slot.setVisibility(keepEmptySlots ? View.VISIBLE : View.INVISIBLE);
                if (image != null) {
                    image.setImageDrawable(null);
                }
                continue;
            }
            slot.setVisibility(View.VISIBLE);
            if (image != null) {
                String url = item.getImageUrl();
                if (url != null && !url.startsWith("http")) {
                    url = PreferenceHelper.getInstance(application).getImageUrl(url);
                }
                ImageUtils.loadImage(image, url);
            }
        }
    }

    private static ImageView findImage(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView found = findImage(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
