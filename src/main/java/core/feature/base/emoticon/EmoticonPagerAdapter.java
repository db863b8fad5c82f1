/*
 * Fills StickerPagerAdapter with its pages: loadCollections builds a tab icon list and a matching
 * list of downloaded collections and hands both to the parent. It also updates the new-collection
 * badge. init loads, then attaches the adapter to the pager and the indicator to the pager.
 * refresh reloads and tells both views to redraw. setStickers feeds the recent page.
 */
package core.feature.base.emoticon;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalrolix.mocha.adapter.AdapterListeners;
import com.jalrolix.mocha.adapter.StickerPagerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.StickerBusiness;
import com.jalrolix.mocha.database.model.StickerCollection;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.ui.viewpagerindicator.TabIcon;
import com.jalrolix.mocha.ui.viewpagerindicator.TabPageIndicator;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat input's sticker pager: recent stickers, the default collection, the emoticons, then each
 * downloaded collection, with a tab a page, and a count of new collections in the store.
 */
public class EmoticonPagerAdapter extends StickerPagerAdapter {
    private final StickerBusiness stickerBusiness;
    private final ViewPager pager;
    private final TabPageIndicator indicator;
    private final TextView newStickerText;

    /** threadType is kept for the caller's signature; every chat shows the same pages. */
    public EmoticonPagerAdapter(Activity activity, AdapterListeners.GridItemClickListener listener, ViewPager pager,
                                TabPageIndicator indicator, TextView newStickerText, EditText editText, int threadType) {
        // The parent starts with empty lists; loadCollections fills them through setCollections
        // and setStickerCollections.
        super(activity, listener, new ArrayList<>(), true, new ArrayList<>(), editText);
        this.stickerBusiness = ((ApplicationController) activity.getApplicationContext()).getStickerBusiness();
        this.pager = pager;
        this.indicator = indicator;
        this.newStickerText = newStickerText;
    }

    /**
     * Collections are loaded before setAdapter so the pager gets its pages when attached, and the
     * indicator follows the pager only once the pager has its adapter.
     */
    public void init() {
        loadCollections();
        pager.setAdapter(this);
        indicator.setViewPager(pager);
    }

    public void setStickers(ArrayList<StickerItem> stickers) {
        updateRecentStickers(stickers);
    }

    /**
     * Both the adapter and the indicator are notified, or the tab strip would keep the old tabs.
     */
    public void refresh() {
        loadCollections();
        notifyDataSetChanged();
        indicator.notifyDataSetChanged();
    }

    private void loadCollections() {
        List<StickerCollection> downloaded = new ArrayList<>();
        ArrayList<TabIcon> tabs = new ArrayList<>();
        // The first three tabs are fixed (recent, default, emoticons), so a downloaded collection
        // at index i in downloaded has its tab at index i + 3.
        tabs.add(new TabIcon(android.R.drawable.ic_menu_recent_history, android.R.drawable.ic_menu_recent_history));
        tabs.add(new TabIcon(R.drawable.ic_sticker_default, R.drawable.ic_sticker_default));
        tabs.add(new TabIcon(R.drawable.ic_chat_emoticon, R.drawable.ic_chat_emoticon));
        if (stickerBusiness.getDownloadedCollections() != null) {
            for (StickerCollection collection : stickerBusiness.getDownloadedCollections()) {
                // The default collection already has its fixed tab, so it is skipped by server id;
                // with no default collection, nothing is skipped.
                if (stickerBusiness.getDefaultCollection() != null
                        && collection.getServerId() == stickerBusiness.getDefaultCollection().getServerId()) continue;
                downloaded.add(collection);
                // The tab image address is the file domain joined to the collection's icon path.
                tabs.add(new TabIcon(com.jalrolix.mocha.helper.PreferenceHelper.getInstance(pager.getContext()).getFileDomain()
                        + collection.getCollectionIconPath(), collection.getCollectionName()));
            }
        }
        setCollections(tabs);
        setStickerCollections(downloaded);
        int newCount = 0;
        // Counts store collections that are new and not yet downloaded: with three in the store,
        // two of them new and one of those downloaded, the badge shows 1.
        if (stickerBusiness.getStoreCollections() != null) {
            for (StickerCollection collection : stickerBusiness.getStoreCollections()) {
                if (collection.isNew() && !collection.isDownloaded()) newCount++;
            }
        }
        // The badge is hidden at zero, and nothing is shown when no badge view was given.
        if (newStickerText != null) {
            newStickerText.setText(String.valueOf(newCount));
            newStickerText.setVisibility(newCount > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
