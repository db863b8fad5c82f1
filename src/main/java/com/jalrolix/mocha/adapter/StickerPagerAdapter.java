/*
 * Supplies the pages of a sticker and emoticon picker. With showStickers off there is one emoticon
 * page. With it on, the page count follows the tab icon list, and each position shows recent
 * stickers, the default collection, emoticons, or a downloaded or downloadable collection. Pages
 * are inflated fresh in instantiateItem, and because getItemPosition returns POSITION_NONE they
 * are all rebuilt on a data change. The recent-sticker adapter and page view are kept for
 * updateRecentStickers, and the delete button feeds backspace key events into the given EditText.
 */
package com.jalrolix.mocha.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.jalrolix.mocha.activity.StickerActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.StickerBusiness;
import com.jalrolix.mocha.database.model.StickerCollection;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.jalrolix.mocha.ui.viewpagerindicator.TabIcon;
import com.jalrolix.mocha.ui.viewpagerindicator.TabIconProvider;
import com.vtg.app.mynatcom.R;
import c.f.b.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class StickerPagerAdapter extends PagerAdapter implements TabIconProvider {
    private final static String TAG = "o";
    private Activity activity;
    private AdapterListeners.GridItemClickListener listener;
    /**
     * The recent-stickers page, kept so updateRecentStickers can switch its grid and empty note.
     */
    private View currentView;
    private ApplicationController application;
    private ArrayList<TabIcon> collectionsFromSticker;
    boolean showStickers;
    private List<StickerCollection> stickerCollections;
    /**
     * Built on the first recent page and reused by later ones, so updates reach whichever recent
     * page is showing.
     */
    private StickerGridAdapter stickerGridAdapter;
    private StickerBusiness stickerBusiness;
    private Resources resources;
    /**
     * Overwritten by every instantiateItem with that page's button, so it holds the button of the
     * page built most recently.
     */
    private Button downloadButton;
    private EditText editText;

    private int positionFirst, positionDefault, positionAdd, positionOffset;

    public StickerPagerAdapter(Activity context,
                               AdapterListeners.GridItemClickListener stickerItemListener,
                               ArrayList<TabIcon> collections, boolean showSticker, List<StickerCollection> downloadedStickers, EditText edittext) {
        this.activity = context;
        this.listener = stickerItemListener;
        this.collectionsFromSticker = collections;
        this.showStickers = showSticker;
        this.stickerCollections = downloadedStickers;
        this.resources = context.getResources();
        this.editText = edittext;
        this.application = (ApplicationController) activity.getApplicationContext();
        stickerBusiness = application.getStickerBusiness();
        initPositions();
    }

    /**
     * Fixes the sticker-mode page order: 0 shows recent stickers, 1 the default collection and 2
     * emoticons, while 3 and onward map into stickerCollections by subtracting positionOffset.
     */
    private void initPositions() {
        positionFirst = 0;
        positionDefault = positionFirst + 1;
        positionAdd = positionDefault + 1;
        positionOffset = positionAdd + 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public TabIcon getCollectionAt(int position) {
        // Returns null when stickers are hidden; otherwise it returns the icon at that position,
        // which must exist in collectionsFromSticker.
        if (showStickers)
            return collectionsFromSticker.get(position);
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
        // so new collection or download state shows up.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // The page count follows the tab icon list, not stickerCollections. Each position from
        // positionOffset up must still have an entry in stickerCollections.
        if (showStickers)
            return collectionsFromSticker.size();
        return 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Every page inflates the same emoticons_grid layout; the branches below only choose the
        // visibility of its parts, the column count and the grid adapter.
        View emotionView = activity.getLayoutInflater().inflate(R.layout.emoticons_grid, null);
        final LinearLayout emotionGridContainer = (LinearLayout) emotionView.findViewById(R.id.layout_emoticon_grid);
        final ImageButton deleteEmoticon = (ImageButton) emotionView.findViewById(R.id.btn_delete_emoticon);
        GridView emotionGrid = (GridView) emotionView.findViewById(R.id.emoticons_grid);
        deleteEmoticon.setOnClickListener(deleteClickListener);
        deleteEmoticon.setLongClickable(true);
        deleteEmoticon.setOnLongClickListener(deleteLongClickListener);
        View downloadStickerView = emotionView.findViewById(R.id.more_sticker_download);
        downloadButton = (Button) downloadStickerView.findViewById(R.id.more_sticker_download_button);
        TextView textEmpty = (TextView) emotionView.findViewById(R.id.text_note_empty);

        // Emoticon-only mode gives every position the emoticon grid with the delete button, and
        // getCount makes this a single page.
        if (!showStickers) {
            EmoticonGridAdapter emoticonsGridAdapter = new EmoticonGridAdapter(activity.getApplicationContext(), listener);
            deleteEmoticon.setVisibility(View.VISIBLE);
            emotionGrid.setAdapter(emoticonsGridAdapter);
            emotionGridContainer.setVisibility(View.VISIBLE);
            downloadStickerView.setVisibility(View.GONE);
            textEmpty.setVisibility(View.GONE);
        } else {
            if (position == positionFirst) {
                currentView = emotionView;
                downloadStickerView.setVisibility(View.GONE);
                emotionGrid.setNumColumns(4);
                // The empty check below reads the current recent list, while the reused adapter's
                // list is only replaced through updateRecentStickers.
                if (stickerGridAdapter == null)
                    stickerGridAdapter = new StickerGridAdapter(activity.getApplicationContext(), listener, application.getStickerBusiness().getRecentStickers());

                if (application.getStickerBusiness().getRecentStickers().isEmpty()) {
                    emotionGridContainer.setVisibility(View.GONE);
                    textEmpty.setVisibility(View.VISIBLE);
                } else {
                    textEmpty.setVisibility(View.GONE);
                    emotionGridContainer.setVisibility(View.VISIBLE);
                }

                emotionGrid.setAdapter(stickerGridAdapter);
            } else {
                StickerCollection stickerCollection;
                // The emoticon page uses five columns and shows the delete button; the collection
                // pages below hide it.
                if (position == positionAdd) {
                    emotionGridContainer.setVisibility(View.VISIBLE);
                    deleteEmoticon.setVisibility(View.VISIBLE);
                    downloadStickerView.setVisibility(View.GONE);
                    textEmpty.setVisibility(View.GONE);
                    emotionGrid.setNumColumns(5);
                    emotionGrid.setAdapter(new EmoticonGridAdapter(activity.getApplicationContext(), listener));
                } else {
                    deleteEmoticon.setVisibility(View.GONE);
                    textEmpty.setVisibility(View.GONE);
                    emotionGrid.setNumColumns(4);
                    if (position == positionDefault) {
                        stickerCollection = stickerBusiness.getDefaultCollection();
                        // When there is no default collection, or it is not downloaded, a
                        // placeholder is built with server id -1 and marked downloaded. The grid
                        // branch below then runs and loads the stickers stored under id -1.
                        if (stickerCollection == null || !stickerCollection.isDownloaded()) {
                            stickerCollection = new StickerCollection();
                            stickerCollection.setServerId(-1);
                            stickerCollection.setIsDefault(1);
                            stickerCollection.setDownloaded(true);
                        }
                    } else {
                        // Collection pages start at positionOffset 3, so position 3 reads index 0
                        // and position 5 reads index 2.
                        stickerCollection = stickerCollections.get(position - positionOffset);
                    }

                    if (stickerCollection.isDownloaded()) {
                        emotionGridContainer.setVisibility(View.VISIBLE);
                        downloadStickerView.setVisibility(View.GONE);
                        ImageAdapter stickersGridAdapter = new ImageAdapter(application, listener);
                        stickersGridAdapter.setStickerList(stickerBusiness.getStickersByCollection(stickerCollection.getServerId()));
                        emotionGrid.setAdapter(stickersGridAdapter);
                    } else {
                        emotionGridContainer.setVisibility(View.GONE);
                        downloadStickerView.setVisibility(View.VISIBLE);
                        bindCollection(stickerCollection, downloadStickerView);
                        // downloadButton was just set to this page's button. It is disabled with
                        // the downloading text while a download runs, and enabled with the
                        // free-download text otherwise.
                        if (stickerCollection.isDownloading()) {
                            downloadButton.setText(R.string.downloading);
                            downloadButton.setEnabled(false);
                        } else {
                            downloadButton.setText(R.string.free_download);
                            downloadButton.setEnabled(true);
                        }
                    }
                }
            }
        }
        // The page is added here and returned as its own key, which isViewFromObject then compares
        // by identity.
        container.addView(emotionView);
        return emotionView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    /**
     * Does nothing when given null or before any recent page has created stickerGridAdapter.
     * Otherwise it swaps the list, refreshes the grid and updates the kept recent page view if
     * there is one.
     */
    public void updateRecentStickers(ArrayList<StickerItem> newStickers) {
        if (newStickers == null || stickerGridAdapter == null) {
            return;
        }

        stickerGridAdapter.setStickers(newStickers);
        stickerGridAdapter.notifyDataSetChanged();

        // An empty list shows the note; any other list shows the grid.
        if (currentView != null) {
            LinearLayout layout = (LinearLayout) currentView.findViewById(R.id.layout_emoticon_grid);
            TextView textEmpty = (TextView) currentView.findViewById(R.id.text_note_empty);
            if (newStickers.isEmpty()) {
                layout.setVisibility(View.GONE);
                textEmpty.setVisibility(View.VISIBLE);
            } else {
                textEmpty.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills the download panel for one collection and wires its button to open StickerActivity
     * with request code 1011. Sticker-store entries use a fixed icon and send no collection id.
     * Other collections load their avatar from the base URL plus the icon path and send their
     * server id as sticker_collection_id.
     */
    private void bindCollection(final StickerCollection collection, View view) {
        TextView textViewNameCollection = (TextView) view.findViewById(R.id.more_sticker_name);
        TextView textViewAmount = (TextView) view.findViewById(R.id.more_sticker_amount);
        ImageView imgAvatar = (ImageView) view.findViewById(R.id.more_sticker_avatar);
        // This local lookup finds the same button that the field holds when bindCollection is
        // called from instantiateItem.
        Button downloadButton = (Button) view.findViewById(R.id.more_sticker_download_button);
        textViewNameCollection.setText(collection.getCollectionName());
        if (collection.isStickerStore()) {
            textViewAmount.setVisibility(View.VISIBLE);
            textViewAmount.setText(String.format(resources.getString(R.string.number_sticker_collection), collection.getNumberSticker()));
            imgAvatar.setImageResource(R.drawable.ic_sticker_default);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent stickerStore = new Intent(activity.getApplicationContext(), StickerActivity.class);
                    activity.startActivityForResult(stickerStore, 1011);
                }
            });
        } else {
            textViewAmount.setVisibility(View.VISIBLE);
            // A count of 0 or 1 uses the single-sticker text and anything above 1 uses the plural,
            // so 1 gives the single form and 12 the plural.
            textViewAmount.setText(collection.getNumberSticker() > 1 ? collection.getNumberSticker() + " " + resources.getString(R.string.stickers_text)
                    : collection.getNumberSticker() + " " + resources.getString(R.string.stickers_text_single));
            String fullAvatarLink = PreferenceHelper.getInstance(activity).getBaseUrl() + collection.getCollectionIconPath();
            Logger.info(TAG, "fullAvatarLink " + fullAvatarLink);
            ImageLoader.getInstance(activity).loadCollectionAvatar(fullAvatarLink, imgAvatar);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent stickerStore = new Intent(activity.getApplicationContext(), StickerActivity.class);
                    stickerStore.putExtra("sticker_collection_id", collection.getServerId());
                    activity.startActivityForResult(stickerStore, 1011);
                }
            });
        }
    }

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends one ACTION_DOWN delete key event, flagged as coming from the soft keyboard, to
            // editText, which handles it as a backspace press.
            KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            editText.dispatchKeyEvent(event);
        }
    };

    private View.OnLongClickListener deleteLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // A long press sends the same single delete event and returns true so the press counts
            // as handled.
            KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            editText.dispatchKeyEvent(event);
            return true;
        }
    };

    /**
     * Neither setter refreshes the pager. Because every page is rebuilt on notifyDataSetChanged, a
     * call to it makes the new lists take effect.
     */
    public void setCollections(ArrayList<TabIcon> collectionsFromSticker) {
        this.collectionsFromSticker = collectionsFromSticker;
    }

    public void setStickerCollections(List<StickerCollection> stickerCollections) {
        this.stickerCollections = stickerCollections;
    }
}
