/*
 * Lists sticker collections in a BaseAdapter whose rows show each collection's icon, name and
 * sticker count. Each row has one button, and its label and action depend on the collection's
 * state. The downloaded collection ids are kept apart from the collections and compared with each
 * collection's server id when a row is built. Each button action calls back into the
 * StickerStoreFragment that was given at construction.
 */
package com.jalrolix.mocha.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.mocha.database.model.StickerCollection;
import com.jalrolix.mocha.fragment.sticker.StickerStoreFragment;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker store's rows: a collection's icon, name and sticker count, and its button: download
 * one not yet downloaded (among the downloaded ids), update one changed since, delete the others.
 */
public class StickerAdapter extends BaseAdapter {
    private final Activity activity;
    private final StickerStoreFragment fragment;
    private List<StickerCollection> collections;
    /**
     * When null, every collection counts as not downloaded.
     */
    private ArrayList<Integer> collectionIds;

    public StickerAdapter(Activity activity, List<StickerCollection> collections, StickerStoreFragment fragment,
                          ArrayList<Integer> collectionIds) {
        this.activity = activity;
        this.collections = collections;
        this.fragment = fragment;
        this.collectionIds = collectionIds;
    }

    public void setCollections(List<StickerCollection> collections) {
        this.collections = collections;
    }

    public void setCollectionIds(ArrayList<Integer> collectionIds) {
        this.collectionIds = collectionIds;
    }

    @Override
    public int getCount() {
        // A null collection list shows as empty.
        return collections == null ? 0 : collections.size();
    }

    @Override
    public StickerCollection getItem(int position) {
        // Throws for an out-of-range position, as List.get does.
        return collections.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the collection's server id as the row id.
        return collections.get(position).getServerId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_sticker_store, parent, false);
        final StickerCollection collection = getItem(position);
        ((TextView) row.findViewById(R.id.sticker_store_name)).setText(collection.getCollectionName());
        ((TextView) row.findViewById(R.id.sticker_store_amount)).setText(String.format(
                activity.getString(R.string.number_sticker_collection), collection.getNumberSticker()));
        // The icon address is the file domain from preferences joined directly to the collection's
        // icon path.
        ImageLoader.getInstance(activity).loadCollectionAvatar(PreferenceHelper.getInstance(activity).getFileDomain()
                + collection.getCollectionIconPath(), (ImageView) row.findViewById(R.id.sticker_store_icon));
        Button button = row.findViewById(R.id.sticker_store_button);
        boolean downloaded = collectionIds != null && collectionIds.contains(collection.getServerId());
        // The not-downloaded case is checked first, so the update flag only matters for
        // collections that are already downloaded.
        if (!downloaded) {
            button.setText(R.string.free_download);
            // The second argument is false for a first download and true for an update.
            button.setOnClickListener(v -> fragment.startDownload(collection, false));
        } else if (collection.isUpdateCollection()) {
            button.setText(R.string.update);
            button.setOnClickListener(v -> fragment.startDownload(collection, true));
        } else {
            button.setText(R.string.delete);
            button.setOnClickListener(v -> fragment.confirmDelete(collection));
        }
        // While a download is running the button is disabled, whatever its current action is.
        button.setEnabled(!collection.isDownloading());
        return row;
    }
}
