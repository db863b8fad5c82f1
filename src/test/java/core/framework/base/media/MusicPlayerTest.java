/*
 * Exercises the music player over Robolectric's shadow media player. The first test checks how
 * nextIndex picks the song after the current one for each repeat and shuffle mode. The second
 * checks that setting the same song twice leaves a single entry in the playing list, and that
 * closeMusic empties the list and clears busy. The third checks that a close intent sent while a
 * song is still preparing keeps the player stopped after the delayed preparation completes.
 */
package core.framework.base.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.jalrolix.mocha.database.model.MediaModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    /**
     * Blank models are enough here because nextIndex works on positions in the list, not on song
     * data.
     */
    private static ArrayList<MediaModel> songs(int n) {
        ArrayList<MediaModel> list = new ArrayList<>();
        for (int i = 0; i < n; i++) list.add(new MediaModel());
        return list;
    }

    @Test
    public void afterASongComesTheNextTheSameOrNoneByRepeatMode() {
        MusicPlayer player = new MusicPlayer(RuntimeEnvironment.getApplication());
        player.setPlaylist(songs(3), 0);
        // Index 2 is the last of the three songs.
        player.setCurrentIndex(2);
        // Before any repeat mode is set, the end of the list gives -1.
        assertEquals("the list's end stops", -1, player.nextIndex());
        player.setRepeatMode(MusicPlayer.REPEAT_ALL);
        assertEquals(0, player.nextIndex());
        player.setRepeatMode(MusicPlayer.REPEAT_ONE);
        // REPEAT_ONE gives back the current index, 2.
        assertEquals(2, player.nextIndex());
        player.setRepeatMode(MusicPlayer.REPEAT_NONE);
        player.setShuffleMode(1);
        // With shuffle on and repeat off, 20 draws never return the current song's index.
        for (int i = 0; i < 20; i++) assertNotEquals(2, player.nextIndex());
    }

    @Test
    public void aSongAskedForAgainIsNotAddedTwice() {
        MusicPlayer player = new MusicPlayer(RuntimeEnvironment.getApplication());
        MediaModel song = new MediaModel();
        player.setCurrentSong(song);
        player.setCurrentSong(song);
        assertEquals(1, player.getPlayingList().size());
        assertTrue(player.contains(song));
        // closeMusic must both empty the playing list and clear busy.
        player.closeMusic();
        assertTrue(player.getPlayingList().isEmpty());
        assertFalse(player.isBusy());
    }

    @Test
    public void musicClosedWhileASongPreparesDoesNotStartLater() {
        String url = "http://127.0.0.1/preparing.mp3";
        // MediaInfo(60000, 500) gives a 60 s song whose preparation finishes 500 ms after prepare,
        // so the song is still preparing when the close arrives.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 500));
        MusicPlayer player = new MusicPlayer(RuntimeEnvironment.getApplication());
        MediaModel song = new MediaModel();
        song.setUrl(url);
        player.setCurrentSong(song);
        assertEquals(MusicPlayer.STATE_PREPARING, player.getPlayState());
        player.handleIntent(new android.content.Intent(MusicPlayer.ACTION_CLOSE));
        // Running the main looper for 2 s delivers the delayed prepared callback, which must not
        // start playback.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(MusicPlayer.STATE_STOPPED, player.getPlayState());
        assertFalse(player.getMediaPlayer().isPlaying());
    }
}
