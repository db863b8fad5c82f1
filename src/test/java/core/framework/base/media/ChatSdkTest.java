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
public class ChatSdkTest {

    private static ArrayList<MediaModel> songs(int n) {
        ArrayList<MediaModel> list = new ArrayList<>();
        for (int i = 0; i < n; i++) list.add(new MediaModel());
        return list;
    }

    @Test
    public void afterASongComesTheNextTheSameOrNoneByRepeatMode() {
        ChatSdk sdk = new ChatSdk(RuntimeEnvironment.getApplication());
        sdk.setPlaylist(songs(3), 0);
        sdk.setCurrentIndex(2);
        assertEquals("the list's end stops", -1, sdk.nextIndex());
        sdk.setRepeatMode(ChatSdk.REPEAT_ALL);
        assertEquals(0, sdk.nextIndex());
        sdk.setRepeatMode(ChatSdk.REPEAT_ONE);
        assertEquals(2, sdk.nextIndex());
        sdk.setRepeatMode(ChatSdk.REPEAT_NONE);
        sdk.setShuffleMode(1);
        for (int i = 0; i < 20; i++) assertNotEquals(2, sdk.nextIndex());
    }

    @Test
    public void aSongAskedForAgainIsNotAddedTwice() {
        ChatSdk sdk = new ChatSdk(RuntimeEnvironment.getApplication());
        MediaModel song = new MediaModel();
        sdk.setCurrentSong(song);
        sdk.setCurrentSong(song);
        assertEquals(1, sdk.getPlayingList().size());
        assertTrue(sdk.contains(song));
        sdk.closeMusic();
        assertTrue(sdk.getPlayingList().isEmpty());
        assertFalse(sdk.isBusy());
    }

    @Test
    public void musicClosedWhileASongPreparesDoesNotStartLater() {
        String url = "http://127.0.0.1/preparing.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 500));
        ChatSdk sdk = new ChatSdk(RuntimeEnvironment.getApplication());
        MediaModel song = new MediaModel();
        song.setUrl(url);
        sdk.setCurrentSong(song);
        assertEquals(ChatSdk.STATE_PREPARING, sdk.getPlayState());
        sdk.handleIntent(new android.content.Intent(ChatSdk.ACTION_CLOSE));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(ChatSdk.STATE_STOPPED, sdk.getPlayState());
        assertFalse(sdk.getMediaPlayer().isPlaying());
    }
}
