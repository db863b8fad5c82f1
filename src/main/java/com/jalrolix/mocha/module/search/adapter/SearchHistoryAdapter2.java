/*
 * Draws each list item as one block: onBindViewHolder picks the title by the section's class and
 * adds one entry row per item through addEntry, whose text comes from a per-section getter or from
 * nameOf. Each entry row keeps its item, and a tap goes to onEntryClicked, which matches the
 * item's class to the type of listener and calls it; if listener has no fitting type, the tap does
 * nothing. keySearch is only stored and returned here. Each block is rebuilt on every bind, so a
 * recycled view never keeps old rows.
 */
package com.jalrolix.mocha.module.search.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.NonContact;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.contact.model.ContactItem;
import com.jalrolix.mocha.module.keeng.model.SearchModel;
import com.jalrolix.mocha.module.search.fragment.SearchFragment;
import com.jalrolix.mocha.module.search.listener.ContactSearchListener;
import com.jalrolix.mocha.module.search.listener.KeengSearchListener;
import com.jalrolix.mocha.module.search.listener.MediaListener;
import com.jalrolix.mocha.module.search.listener.SuggestionListener;
import com.jalrolix.mocha.module.search.listener.VideoSearchListener;
import com.jalrolix.mocha.module.search.model.ContactProvisional;
import com.jalrolix.mocha.module.search.model.ContactSection;
import com.jalrolix.mocha.module.search.model.HistorySection;
import com.jalrolix.mocha.module.search.model.ItemSection;
import com.jalrolix.mocha.module.search.model.KeengSearchResult;
import com.jalrolix.mocha.module.search.model.SearchHistory;
import com.jalrolix.mocha.module.search.model.SongSection;
import com.jalrolix.mocha.module.search.model.ThreadContactSection;
import com.jalrolix.mocha.module.search.model.VideoChannelSection;
import com.jalrolix.mocha.module.video.share.model.ShareTarget;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

import core.framework.base.media.model.Movie;

/**
 * The search screen's list: one block per section (recent searches, chats and contacts, videos
 * and channels, movies, music, news items, articles), each a title and its entries. A tap on an
 * entry goes to the listener that handles that kind of item; a history entry has a remove mark,
 * and the history block a clear button.
 */
public class SearchHistoryAdapter2 extends RecyclerViewHelper<RecyclerViewHelper.ViewHolder, Object> {
    /**
     * Typed as Object so one value can serve every listener type used below; each use tests
     * instanceof first, so null or an unrelated object turns taps into no-ops.
     */
    private Object listener;
    private String keySearch;

    public SearchHistoryAdapter2(Activity activity) {
        super(activity);
    }

    /** Any of the search listeners (screen or fragment); each entry goes to the one for its kind. */
    public void setListener(Object listener) {
        this.listener = listener;
    }

    public void setKeySearch(String keySearch) {
        this.keySearch = keySearch;
    }

    public String getKeySearch() {
        return keySearch;
    }

    @NonNull
    @Override
    public RecyclerViewHelper.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All sections share one layout and differ only in what bind fills in, so viewType is not
        // used.
        return new RecyclerViewHelper.ViewHolder(inflater.inflate(R.layout.holder_search_section, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHelper.ViewHolder holder, int position) {
        Object section = getItem(position);
        TextView title = holder.itemView.findViewById(R.id.tv_title);
        TextView action = holder.itemView.findViewById(R.id.button_action);
        LinearLayout entries = holder.itemView.findViewById(R.id.layout_items);
        // Cleared first because a recycled holder still has the rows of the section it showed
        // before.
        entries.removeAllViews();
        // Hidden by default so only the history block, which turns it back on, shows the clear
        // button.
        action.setVisibility(View.GONE);
        if (section instanceof HistorySection) {
            title.setText(R.string.history);
            action.setVisibility(View.VISIBLE);
            action.setText(R.string.search_clear_history);
            action.setOnClickListener(v -> {
                if (listener instanceof ContactSearchListener) ((ContactSearchListener) listener).onClearHistory();
            });
            // Only history entries are passed removable as true, so only they show the remove
            // mark.
            for (SearchHistory history : nonNull(((HistorySection) section).getItems())) {
                addEntry(entries, history.getDisplayName(), history, true);
            }
        } else if (section instanceof ThreadContactSection) {
            title.setText(R.string.search_tab_chat);
            // Items here can be of several classes, so their text comes from nameOf.
            for (Object o : nonNull(((ThreadContactSection) section).getContactList())) {
                addEntry(entries, nameOf(o), o, false);
            }
        } else if (section instanceof VideoChannelSection) {
            title.setText(R.string.search_tab_video);
            // Videos are added before channels, both under the same title.
            for (Video video : nonNull(((VideoChannelSection) section).getVideos())) addEntry(entries, video.getTitle(), video, false);
            for (Channel channel : nonNull(((VideoChannelSection) section).getChannels())) addEntry(entries, channel.getName(), channel, false);
        } else if (section instanceof ItemSection) {
            title.setText(R.string.search_tab_movies);
            for (Movie movie : nonNull(((ItemSection) section).getItems())) addEntry(entries, movie.getName(), movie, false);
        } else if (section instanceof KeengSearchResult) {
            title.setText(R.string.search_tab_music);
            // Suggestions come before full results in the same block.
            for (SearchModel model : nonNull(((KeengSearchResult) section).getSuggestions())) addEntry(entries, model.getName(), model, false);
            for (SearchModel model : nonNull(((KeengSearchResult) section).getSearchResults())) addEntry(entries, model.getName(), model, false);
        } else if (section instanceof ContactSection) {
            title.setText(R.string.tab_tiin);
            for (ContactItem item : nonNull(((ContactSection) section).getContacts())) addEntry(entries, item.getSource(), item, false);
        } else if (section instanceof SongSection) {
            title.setText(R.string.search_tab_news);
            for (ShareTarget target : nonNull(((SongSection) section).getSongs())) addEntry(entries, target.getTitle(), target, false);
        } else {
            title.setText(null);
            addEntry(entries, nameOf(section), section, false);
        }
    }

    /**
     * Lets the loops treat a null list as empty; a non-null list is returned as is, not copied.
     */
    private static <T> List<T> nonNull(List<T> list) {
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Checks classes in a fixed order and returns on the first match, so an object of two listed
     * types gets the earlier text; null gives an empty string and an unknown class its toString().
     */
    protected static String nameOf(Object o) {
        if (o instanceof ContactProvisional) return ((ContactProvisional) o).getName();
        if (o instanceof Video) return ((Video) o).getTitle();
        if (o instanceof Channel) return ((Channel) o).getName();
        if (o instanceof Movie) return ((Movie) o).getName();
        if (o instanceof SearchModel) return ((SearchModel) o).getName();
        if (o instanceof ContactItem) return ((ContactItem) o).getSource();
        if (o instanceof ShareTarget) return ((ShareTarget) o).getTitle();
        if (o instanceof ThreadMessage) return ((ThreadMessage) o).getThreadName();
        if (o instanceof Contact) return ((Contact) o).getName();
        if (o instanceof NonContact) return ((NonContact) o).getJidNumber();
        return o == null ? "" : o.toString();
    }

    protected void addEntry(LinearLayout entries, String text, Object item, boolean removable) {
        // Inflated against the entries layout without attaching, so it gets that parent's layout
        // params; addView attaches it at the end.
        View row = LayoutInflater.from(activity).inflate(R.layout.holder_search_entry, entries, false);
        ((TextView) row.findViewById(R.id.tv_title)).setText(text);
        View remove = row.findViewById(R.id.btn_remove);
        // The remove mark is created with every row but shown only when removable is true.
        remove.setVisibility(removable ? View.VISIBLE : View.GONE);
        remove.setOnClickListener(v -> {
            if (listener instanceof ContactSearchListener) ((ContactSearchListener) listener).onSearchHistorySelected((SearchHistory) item);
        });
        // Each row's handler captures its own item, so a tap reaches onEntryClicked with that
        // row's object.
        row.setOnClickListener(v -> onEntryClicked(item));
        entries.addView(row);
    }

    /**
     * Dispatches by the item's class, first match wins; each branch calls the listener only if it
     * has the matching type.
     */
    private void onEntryClicked(Object item) {
        if (item instanceof SearchHistory) {
            if (listener instanceof ContactSearchListener) ((ContactSearchListener) listener).onSearchHistoryRemoved((SearchHistory) item);
        } else if (item instanceof ContactProvisional) {
            // A provisional contact passes on its wrapped data, not itself, while threads,
            // contacts and non-contacts below are passed as they are.
            if (listener instanceof SuggestionListener) ((SuggestionListener) listener).onSuggestionChanged(((ContactProvisional) item).getData());
        } else if (item instanceof ThreadMessage || item instanceof Contact || item instanceof NonContact) {
            if (listener instanceof SuggestionListener) ((SuggestionListener) listener).onSuggestionChanged(item);
        } else if (item instanceof Video) {
            if (listener instanceof VideoSearchListener) ((VideoSearchListener) listener).onVideoSelected((Video) item);
        } else if (item instanceof Channel) {
            if (listener instanceof VideoSearchListener) ((VideoSearchListener) listener).onChannelSelected((Channel) item);
        } else if (item instanceof Movie) {
            if (listener instanceof MediaListener) ((MediaListener) listener).onItemClicked((Movie) item);
        } else if (item instanceof SearchModel) {
            if (listener instanceof KeengSearchListener) ((KeengSearchListener) listener).onKeengSelected((SearchModel) item);
        } else if (item instanceof ContactItem) {
            // ContactItem and ShareTarget entries need the SearchFragment class itself, not an
            // interface, so any other listener object ignores them.
            if (listener instanceof SearchFragment) ((SearchFragment) listener).onTiinSelected((ContactItem) item);
        } else if (item instanceof ShareTarget) {
            if (listener instanceof SearchFragment) ((SearchFragment) listener).onNewsSelected((ShareTarget) item);
        }
    }
}
