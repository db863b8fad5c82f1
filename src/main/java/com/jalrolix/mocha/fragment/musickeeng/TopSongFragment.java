package com.jalrolix.mocha.fragment.musickeeng;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.ui.image.ImageUtils;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The songs the app knows (its media cache), filtered by name or singer; a tap picks one. */
public class TopSongFragment extends Fragment {
    private final List<MediaModel> songs = new ArrayList<>();
    private final List<MediaModel> shown = new ArrayList<>();
    private SongResultListener listener;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public static TopSongFragment newInstance() {
        return new TopSongFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof SongResultListener) listener = (SongResultListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_pick_list, container, false);
        EditText search = view.findViewById(R.id.edt_search);
        search.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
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
                MediaModel song = shown.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(song.getName());
                ((TextView) holder.itemView.findViewById(R.id.tv_subtitle)).setText(song.getSinger());
                holder.itemView.findViewById(R.id.iv_more).setVisibility(View.GONE);
                ImageUtils.loadImage(holder.itemView.getContext(), song.getImage(),
                        (ImageView) holder.itemView.findViewById(R.id.iv_image));
                holder.itemView.setOnClickListener(v -> {
                    if (listener != null) listener.processResultSong(song);
                });
            }

            @Override
            public int getItemCount() {
                return shown.size();
            }
        };
        list.setAdapter(adapter);
        songs.clear();
        songs.addAll(ApplicationController.getInstance().getStrangerMusicManager().getCachedMedia());
        filter("");
        return view;
    }

    private void filter(String text) {
        String key = text.trim().toLowerCase(Locale.ROOT);
        shown.clear();
        for (MediaModel song : songs) {
            if (TextUtils.isEmpty(key) || contains(song.getName(), key) || contains(song.getSinger(), key)) {
                shown.add(song);
            }
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private static boolean contains(String value, String key) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(key);
    }

    /** Gets the song that the user picked. */
    public interface SongResultListener {
        void processResultSong(MediaModel mediaModel);
    }
}
