/*
 * Lists the songs cached by the stranger music manager and, as the user types, merges the music
 * catalogue's matches into that list. The base class filters locally on each keystroke. This class
 * adds a second watcher that sends each non-empty trimmed query to KeengTopicApi.searchSong, turns
 * the answer into MediaModel items and passes them to addFound. A picked song goes to the host
 * activity only when it implements SongResultListener.
 */
package com.jalrolix.mocha.fragment.musickeeng;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.module.keeng.api.KeengTopicApi;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.utils.KeengSourceTagger;
import com.jalrolix.mocha.ui.image.ImageUtils;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs the app knows (its media cache) and the music catalogue's matches for what is typed,
 * filtered by name or singer; a tap picks one. An empty query searches nothing and shows the
 * known songs.
 */
public class TopSongFragment extends PickListFragment<MediaModel> {
    private SongResultListener listener;

    public static TopSongFragment newInstance() {
        return new TopSongFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that is not a SongResultListener leaves listener null, and pick then ignores
        // taps.
        if (context instanceof SongResultListener) listener = (SongResultListener) context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText search = view.findViewById(R.id.edt_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString().trim();
                // An empty box sends no request; the local filter alone then shows every known
                // song.
                if (query.isEmpty()) return;
                // Every edit sends its own request. Answers only add items, since addFound never
                // removes any, so songs found for earlier queries stay in items.
                new KeengTopicApi().searchSong(query, response -> {
                    // An answer that arrives after the fragment was removed, or that carries no
                    // data, is dropped.
                    if (!isAdded() || response.getData() == null) return;
                    List<MediaModel> found = new ArrayList<>();
                    for (AllModel song : response.getData()) found.add(KeengSourceTagger.toMediaModel(song));
                    // Filters by the box's current text, not the query sent: a late answer for
                    // "ro" arriving after "rock" was typed shows only songs that also match
                    // "rock".
                    addFound(found, search.getText().toString());
                }, error -> Logger.error("TopSongFragment", "search " + query, error));
            }
        });
    }

    @Override
    List<MediaModel> load() {
        return ApplicationController.getInstance().getStrangerMusicManager().getCachedMedia();
    }

    @Override
    String title(MediaModel song) {
        return song.getName();
    }

    @Override
    String subtitle(MediaModel song) {
        return song.getSinger();
    }

    @Override
    void bind(View row, MediaModel song) {
        // Loads the song's cover into the row's image view after the base class has set the name
        // and singer.
        ImageUtils.loadImage(row.getContext(), song.getImage(), (ImageView) row.findViewById(R.id.iv_image));
    }

    @Override
    void pick(MediaModel song) {
        if (listener != null) listener.processResultSong(song);
    }

    /** Gets the song that the user picked. */
    public interface SongResultListener {
        void processResultSong(MediaModel mediaModel);
    }
}
