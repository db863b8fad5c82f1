package com.jalrolix.mocha.fragment.musickeeng;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.ui.image.ImageUtils;
import com.vtg.app.mynatcom.R;

import java.util.List;

/** The songs the app knows (its media cache), filtered by name or singer; a tap picks one. */
public class TopSongFragment extends PickListFragment<MediaModel> {
    private SongResultListener listener;

    public static TopSongFragment newInstance() {
        return new TopSongFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof SongResultListener) listener = (SongResultListener) context;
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
