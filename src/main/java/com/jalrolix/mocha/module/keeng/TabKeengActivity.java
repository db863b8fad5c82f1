package com.jalrolix.mocha.module.keeng;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.module.keeng.fragment.category.AlbumDetailFragment;
import com.jalrolix.mocha.module.keeng.fragment.category.RankDetailFragment;
import com.jalrolix.mocha.module.keeng.fragment.category.SingerFragment;
import com.jalrolix.mocha.module.keeng.fragment.category.TopHitDetailFragment;
import com.jalrolix.mocha.module.keeng.fragment.category.TopicDetailFragment;
import com.jalrolix.mocha.module.keeng.fragment.home.PlaylistHotFragment;
import com.jalrolix.mocha.module.keeng.fragment.home.SingerHotFragment;
import com.jalrolix.mocha.module.keeng.fragment.home.SongHotFragment;
import com.jalrolix.mocha.module.keeng.fragment.home.TopHitFragment;
import com.jalrolix.mocha.module.keeng.fragment.home.TopicHotFragment;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.PlayListModel;
import com.jalrolix.mocha.module.keeng.model.PlayingList;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.keeng.utils.KeengSourceTagger;
import com.vtg.app.mynatcom.R;

import java.io.Serializable;

/**
 * The music screens (album, playlist, topic, chart) opened by "TYPE" with the model in "DATA":
 * the lists of the music home's "see all" (159 hot songs, 160 hot playlists, 161 hot topics,
 * 162 hot singers, 172 top hits), 118/192 a topic, 141 a top-hit chart, 168 a rank, 119 a
 * singer, 171 an album, 117 a playlist (on the album screen: its songs load by its id, type 20).
 * The screens' taps come back here to open another screen or to play.
 */
public class TabKeengActivity extends BaseSlidingFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            Fragment fragment = createFragment(intent.getIntExtra("TYPE", 0));
            if (fragment == null) {
                finish();
                return;
            }
            Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
            Serializable data = intent.getSerializableExtra("DATA");
            if (data instanceof PlayListModel) data = KeengSourceTagger.toAlbumModel((PlayListModel) data);
            if (data != null) args.putSerializable("DATA", data);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.tabContent, fragment).commit();
        }
    }

    private static Fragment createFragment(int type) {
        switch (type) {
            case 159:
                return SongHotFragment.newInstance();
            case 160:
                return PlaylistHotFragment.newInstance();
            case 161:
                return TopicHotFragment.newInstance();
            case 162:
                return SingerHotFragment.newInstance();
            case 172:
                return TopHitFragment.newInstance();
            case 118:
            case 192:
                return TopicDetailFragment.newInstance();
            case 141:
                return TopHitDetailFragment.newInstance();
            case 168:
                return RankDetailFragment.newInstance();
            case 119:
                return SingerFragment.newInstance(new Bundle());
            case 117:
            case 171:
                return AlbumDetailFragment.newInstance();
            default:
                return null;
        }
    }

    private void open(int type, Serializable data) {
        Intent intent = new Intent(this, TabKeengActivity.class);
        intent.putExtra("TYPE", type);
        intent.putExtra("DATA", data);
        startActivity(intent);
    }

    public void openTopic(Topic topic) {
        open(118, topic);
    }

    public void openTopHit(Topic topic) {
        open(141, topic);
    }

    public void openSinger(Topic singer) {
        open(119, singer);
    }

    public void gotoAlbumDetail(AllModel album) {
        openAlbum(album);
    }

    /** An album item tapped in a list (the lists name it a song's album). */
    public void openSong(AllModel album) {
        openAlbum(album);
    }

    public void openVideo(AllModel video) {
        playVideo(video);
    }

    /** A playlist plays its songs in order. */
    public void openPlaylist(PlayListModel playlist) {
        if (playlist == null) return;
        if (playlist.getSongList().isEmpty()) {
            showToastMessage(R.string.music_playlist_empty);
            return;
        }
        playPlayingList(new PlayingList(playlist.getName(), playlist.getSongList()), 0);
    }

    public void playRadio(PlayListModel playlist) {
        openPlaylist(playlist);
    }

    public void showPlaylistOptions(PlayListModel playlist) {
        showPlaylistMenu(playlist);
    }

    public void showOptions(AllModel media) {
        showPopupMore(media);
    }

    /** Plays the list from position (repeat and shuffle off). */
    public void playList(PlayingList playingList, int position) {
        if (position < 0 || position >= playingList.getSongList().size()) return;
        playPlayingList(playingList, position);
    }

    public void playSongs(PlayingList playingList, int position) {
        playList(playingList, position);
    }

    public void playSongInList(PlayingList playingList, int position) {
        playList(playingList, position);
    }

    public void playAllSongs(PlayingList playingList, int position, int mode, int playShuffle) {
        playList(playingList, position, mode, playShuffle);
    }

    /** One media: a song plays, an album opens, a video plays. */
    public void playMedia(AllModel media) {
        openAllModel(media);
    }
}
