/*
 * Runs the stranger music screen in Robolectric against the test backend. The first test sets up
 * the poster with a queue of the packets it receives and posts a song for strangers to a form
 * endpoint, signed with the poster's token. It then polls the stranger list until the poster's row
 * appears and taps listen. It checks that a message reached the poster, is stored in the solo
 * thread with the poster, and that the chat for that thread is started. The second test detaches
 * and reattaches the rooms fragment and waits for the list to be rebuilt on the new view.
 */
package com.jalrolix.mocha.fragment.musickeeng;

import static com.jalrolix.mocha.MessengerTestSupport.friend;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.MessengerTestSupport;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.StrangerMusicManager;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.module.ModuleActivity;
import com.vtg.app.mynatcom.R;

import org.jivesoftware.smack.w.MessagePacket;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/** Listening together: a stranger's room, posted from another phone, is listed in the stranger tab and joined. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class, qualifiers = "h2000dp")
public class StrangerMusicFragmentTest {

    @Test
    public void aStrangersRoomIsListedAndJoinedInItsChat() throws Exception {
        String poster = "+50937000171";
        // The listen tap is detected by this queue becoming non-empty.
        LinkedBlockingQueue<MessagePacket> posterGot = new LinkedBlockingQueue<>();
        friend(poster, posterGot);
        ApplicationController app = login("+50937000170");
        // The poster's phone posts its song for strangers
        String token = MessengerTestSupport.token(poster), time = String.valueOf(System.currentTimeMillis());
        String info = new JSONObject().put("msisdn", poster).put("name", "Dana").put("gender", 1).toString();
        String song = new JSONObject().put("id", "2").put("name", "Blue River").put("singer", "Ann Lee").toString();
        // The signed text joins, in this order, the msisdn, poster info, song info, country code,
        // group id, token and timestamp; the country code and group id equal the values sent in
        // the form below.
        String security = SecurityHelper.encrypt(null, poster + info + song + "HT" + "-1" + token + time, token);
        String posted = MessengerTestSupport.postForm("/ReengBackendBiz/post_stranger_music", "posterInfo=" + enc(info)
                + "&songInfo=" + enc(song) + "&countryCode=HT&groupId=-1&timestamp=" + time + "&security=" + enc(security));
        // The reply is encrypted with the token too; decrypting it and reading code 200 confirms
        // the post was taken.
        assertEquals(200, new JSONObject(SecurityHelper.decrypt(posted, token)).getInt("code"));

        // The stranger tabs of earlier tests' apps stop listening, and their last answers are in
        ReflectionHelpers.setStaticField(StrangerMusicManager.class, "musicListeners", new ArrayList<>());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ActivityController<ModuleActivity> screen = Robolectric.buildActivity(ModuleActivity.class,
                new Intent(app, ModuleActivity.class).putExtra("TYPE", 13)).setup();
        ModuleActivity module = screen.get();
        RecyclerView rooms = module.findViewById(R.id.stranger_music_recycleview);
        // Single-element arrays let the lambda passed to waitFor store the found row and count its
        // tries, since captured locals must be effectively final.
        View[] row = new View[1];
        int[] tries = {0};
        waitFor(() -> {
            // a user pulls the list again now and then
            View refresh = module.findViewById(R.id.ivRefresh);
            // Every tenth try taps refresh when that view exists; with 300 ms idled per try, that
            // is once per 3 s of looper time.
            if (++tries[0] % 10 == 0 && refresh != null) refresh.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // measure(0, 0) passes UNSPECIFIED specs; the fixed 1000 by 2000 layout then creates
            // rows for the adapter's current data so they can be scanned.
            rooms.measure(0, 0);
            rooms.layout(0, 0, 1000, 2000);
            for (int i = 0; i < rooms.getChildCount(); i++) {
                TextView name = rooms.getChildAt(i).findViewById(R.id.tv_poster_name);
                // A later match overwrites an earlier one, so the last row named Dana is kept.
                if (name != null && "Dana".contentEquals(name.getText())) row[0] = rooms.getChildAt(i);
            }
            return row[0] != null;
        });
        assertEquals("Blue River", ((TextView) row[0].findViewById(R.id.tv_song_name)).getText().toString());

        row[0].findViewById(R.id.btn_listen).performClick();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return !posterGot.isEmpty();
        });
        // The first packet the poster got is taken as the join message; its packet id must also be
        // found in the solo thread with the poster.
        MessagePacket accepted = posterGot.poll();
        ThreadMessage thread = app.getMessageBusiness().findExistingSoloThread(poster);
        assertNotNull(app.getMessageBusiness().findMessageInThreadByPacketId(thread, accepted.getPacketId()));
        // Idles the main looper so posted work runs before the next started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chat = shadowOf(module).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(thread.getId(), chat.getIntExtra("id", -1));
        screen.pause().stop().destroy(); // the list's refresh timer stops with it
        app.getMediaBusiness().stopPingPong(); // and the session's pings to the poster
    }

    @Test
    public void theRoomsListIsBuiltAgainWhenItsViewIsMadeAgain() throws Exception {
        ApplicationController app = login("+50937000172");
        ReflectionHelpers.setStaticField(StrangerMusicManager.class, "musicListeners", new ArrayList<>());
        ActivityController<ModuleActivity> screen = Robolectric.buildActivity(ModuleActivity.class,
                new Intent(app, ModuleActivity.class).putExtra("TYPE", 13)).setup();
        // Optional.get throws if no stranger tab is present, which fails the test.
        Fragment tab = screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(TabStrangerFragment.class::isInstance).findFirst().get();
        // The tab's first child fragment is taken as the rooms list.
        Fragment rooms = tab.getChildFragmentManager().getFragments().get(0);
        waitFor(() -> hasList(rooms));
        // a pager drops the tab's view while it is off screen, then makes it again
        tab.getChildFragmentManager().beginTransaction().detach(rooms).commitNow();
        // commitNow applies each transaction at once, so the old view is gone before attach builds
        // a new one for hasList to read.
        tab.getChildFragmentManager().beginTransaction().attach(rooms).commitNow();
        waitFor(() -> hasList(rooms));
        screen.pause().stop().destroy();
    }

    /** The rooms' grid of the fragment's current view is there and has its list. */
    private static boolean hasList(Fragment rooms) {
        // getView is read on each call, so after reattach the new view is checked; it throws if
        // the fragment has no view at that moment.
        RecyclerView list = rooms.getView().findViewById(R.id.stranger_music_recycleview);
        return list != null && list.getAdapter() != null;
    }

    private static String enc(String s) throws Exception {
        // Form-encodes in UTF-8 so the JSON's braces and quotes and the security text survive in
        // the form body.
        return URLEncoder.encode(s, "UTF-8");
    }
}
