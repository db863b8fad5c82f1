/*
 * Base of a searchable pick list: a subclass supplies the items (load), each row's two texts
 * (title, subtitle), extra row binding (bind) and the tap action (pick). onCreateView inflates the
 * layout, wires the search box to filter, builds an adapter that reads shown, then copies load()
 * into items and shows them all. The items field holds every known item; shown is the part
 * matching the current text and is rebuilt by filter. Subclasses may add results later through
 * addFound.
 */
package com.jalrolix.mocha.fragment.musickeeng;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A list of items filtered by what is typed (matching an item's title or subtitle); a tap picks one. */
abstract class PickListFragment<T> extends Fragment {
    /**
     * Every item that can be picked: load()'s result followed by whatever addFound added.
     */
    private final List<T> items = new ArrayList<>();
    /**
     * What the adapter displays; cleared and rebuilt from items on each filter call.
     */
    private final List<T> shown = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    /** The items to pick from, read as the list is made. */
    abstract List<T> load();

    abstract String title(T item);

    abstract String subtitle(T item);

    abstract void pick(T item);

    /** Fills a row's other views. */
    void bind(View row, T item) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_pick_list, container, false);
        EditText search = view.findViewById(R.id.edt_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        RecyclerView list = view.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_music_home_row, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                T item = shown.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(title(item));
                ((TextView) holder.itemView.findViewById(R.id.tv_subtitle)).setText(subtitle(item));
                // The row layout's more icon is hidden here; bind runs afterwards, so a subclass
                // can still change it.
                holder.itemView.findViewById(R.id.iv_more).setVisibility(View.GONE);
                bind(holder.itemView, item);
                // The listener captures this row's item, so a tap picks what the row showed when
                // it was bound.
                holder.itemView.setOnClickListener(v -> pick(item));
            }

            @Override
            public int getItemCount() {
                return shown.size();
            }
        };
        list.setAdapter(adapter);
        // The fields outlive the view, and onCreateView runs again when the view is recreated;
        // clearing first keeps each recreation from duplicating the list.
        items.clear();
        List<T> all = load();
        // A null from load() leaves the list empty rather than failing.
        if (all != null) items.addAll(all);
        // An empty text matches every item, so this fills shown for the first layout.
        filter("");
        return view;
    }

    /** Adds the items found elsewhere for what is typed (those not listed yet), and shows them if they match. */
    void addFound(List<T> found, String text) {
        for (T item : found) {
            boolean listed = false;
            // An item counts as listed when both title and subtitle equal a known item's
            // (TextUtils.equals treats two nulls as equal). Each new item joins items before the
            // next is checked, so repeats inside found are skipped too.
            for (T known : items) listed |= TextUtils.equals(title(known), title(item)) && TextUtils.equals(subtitle(known), subtitle(item));
            if (!listed) items.add(item);
        }
        filter(text);
    }

    private void filter(String text) {
        // Matching ignores case and surrounding spaces: " Ro" becomes "ro", which keeps a title
        // "Rock Ballad".
        String key = text.trim().toLowerCase(Locale.ROOT);
        shown.clear();
        for (T item : items) {
            if (TextUtils.isEmpty(key) || contains(title(item), key) || contains(subtitle(item), key)) {
                shown.add(item);
            }
        }
        // Before onCreateView builds the adapter, this only updates shown.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private static boolean contains(String value, String key) {
        // A null title or subtitle never matches a non-empty key.
        return value != null && value.toLowerCase(Locale.ROOT).contains(key);
    }
}
