/*
 * Robolectric tests that drive the chat screen's sticker panel and the sticker store screen
 * against a logged-in app, checking both the views and the StickerBusiness state behind them. Each
 * test logs in its own number and waits through MessengerTestSupport.waitFor for the store's
 * collections to load before clicking through views. Some tests hold the StickerBackend class lock
 * so that the store's answers are delayed until the screen has been turned, closed or switched.
 * The server-side change made in one test is undone in its finally block, and threads are dropped
 * after every test.
 */
package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.MessengerTestSupport.friend;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.shown;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import backend.messenger.StickerBackend;

import com.jalrolix.mocha.MessengerTestSupport;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.StickerBusiness;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.fragment.sticker.PreviewStickerFragment;
import com.jalrolix.mocha.fragment.sticker.StickerStoreFragment;
import com.jalrolix.mocha.holder.message.VoiceStickerSendHolder;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.vtg.app.mynatcom.R;

import app.core.base.data.constant.MessageConstants;
import app.database.message.MessageDao;

import org.jivesoftware.smack.w.MessagePacket;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The sticker store opened from the chat's sticker panel, and a sticker sent from that panel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class StickerActivityTest {
    /**
     * Runs after every test, so the chat threads that a test creates through the chat helper are
     * cleared before the next test starts.
     */
    @After
    public void dropThreads() {
        MessengerTestSupport.dropThreads();
    }

    /**
     * Opens a one-to-one chat, because THREAD_IS_GROUP is 0. It finds or creates the thread for
     * the friend's number and passes that thread's id as the "id" extra. setup() takes the
     * activity through create, start and resume, and the controller is returned so that callers
     * can pause it or restart it later.
     */
    private static ActivityController<ChatActivity> chat(ApplicationController app, String friend) {
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread(friend);
        return Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("id", thread.getId()).putExtra("THREAD_IS_GROUP", 0)).setup();
    }

    @Test
    public void aCollectionOfTheStoreIsPreviewedDownloadedAndShownInTheChatPanel() throws Exception {
        ApplicationController app = login("0901000431");
        StickerBusiness stickers = app.getStickerBusiness();
        // The store loads asynchronously after login. Waiting here for its two collections keeps
        // the later list and preview assertions from seeing an empty store.
        waitFor(() -> stickers.getStoreCollections().size() == 2);
        ActivityController<ChatActivity> chat = chat(app, "0901000432");
        chat.get().findViewById(R.id.person_chat_emoticons_btn).performClick();
        assertEquals(View.VISIBLE, chat.get().findViewById(R.id.include_voice_sticker).getVisibility());
        chat.get().findViewById(R.id.sticker_more).performClick();
        // The "more" button starts the store for a result. Building the store from this same
        // intent gives it exactly the extras that the chat sent.
        Intent started = shadowOf(chat.get()).getNextStartedActivityForResult().intent;
        assertEquals(StickerActivity.class.getName(), started.getComponent().getClassName());
        // Stopping the chat mirrors the store covering it. It is restarted later so the panel can
        // refresh with the downloaded collection.
        chat.pause().stop();

        StickerActivity store = Robolectric.buildActivity(StickerActivity.class, started).setup().get();
        assertTrue(shown(store) instanceof StickerStoreFragment);
        ListView list = store.findViewById(R.id.all_sticker_store);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is rendered and then clicked with its own view and id. Idling the main looper lets
        // the fragment switch to the preview take effect before it is checked.
        View animals = list.getAdapter().getView(1, null, list);
        assertEquals("Animals", ((TextView) animals.findViewById(R.id.sticker_store_name)).getText().toString());
        list.performItemClick(animals, 1, list.getAdapter().getItemId(1));
        ShadowLooper.idleMainLooper();

        assertTrue(shown(store) instanceof PreviewStickerFragment);
        assertEquals("6 stickers", ((TextView) store.findViewById(R.id.more_sticker_amount)).getText().toString());
        Button download = store.findViewById(R.id.more_sticker_download_button);
        assertEquals(store.getString(R.string.free_download), download.getText().toString());
        download.performClick();
        // The download finishes off the main thread. The button's label turning to the delete text
        // is the sign that all six stickers are stored.
        waitFor(() -> store.getString(R.string.delete).equals(download.getText().toString()));
        assertEquals(6, stickers.getStickersByCollection(2).size());
        assertTrue(stickers.getStickersByCollection(2).stream().allMatch(s -> s.isDownloaded()));
        store.finish();

        // After the restart the panel has four pages, which includes the new collection. It drops
        // back to three once that collection is deleted below.
        chat.restart().start().resume();
        ViewPager pager = chat.get().findViewById(R.id.chat_detail_emoticons_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // init() reloads the sticker data. The downloaded list then starts with server id 2, the
        // Animals collection.
        stickers.init();
        assertEquals(2, stickers.getDownloadedCollections().get(0).getServerId());

        // deleted from its preview (as a collection's page opens it) while the panel shows it: its
        // pictures go, and the panel loses it and its tab
        ViewGroup tabs = (ViewGroup) ((ViewGroup) chat.get().findViewById(R.id.indicator)).getChildAt(0);
        // The fourth tab opens pager page 3, the page of the newly downloaded collection.
        tabs.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        // The first sticker's image path is taken before deletion, so its file can be checked for
        // removal afterwards.
        File picture = new File(stickers.getStickersByCollection(2).get(0).getImagePath());
        chat.pause().stop();
        // Passing sticker_collection_id opens the store screen straight on that collection's
        // preview.
        StickerActivity preview = Robolectric.buildActivity(StickerActivity.class, new Intent(app, StickerActivity.class)
                .putExtra("sticker_collection_id", 2)).setup().get();
        // Because the collection is downloaded, the button now deletes. A ConfirmDialog appears
        // first, and only its positive button carries out the deletion.
        preview.findViewById(R.id.more_sticker_download_button).performClick();
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete the sticker collection Animals?", ((TextView) confirm.findViewById(R.id.tvMessage)).getText().toString());
        confirm.findViewById(R.id.btnPositive).performClick();
        assertEquals(preview.getString(R.string.free_download),
                ((Button) preview.findViewById(R.id.more_sticker_download_button)).getText().toString());
        assertFalse(picture.exists());
        chat.restart().start().resume();
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, tabs.getChildCount());
    }

    @Test
    public void aStickerFromThePanelIsSentStoredDrawnAndReachesTheFriend() throws Exception {
        // Packets that reach the friend's account are put on this queue, and the test reads the
        // sent sticker from it.
        LinkedBlockingQueue<MessagePacket> got = new LinkedBlockingQueue<>();
        friend("0901000434", got);
        ApplicationController app = login("0901000433");
        StickerBusiness stickers = app.getStickerBusiness();
        waitFor(() -> stickers.getStoreCollections().size() == 2);
        // Collection 1 is downloaded directly through the task instead of through the store's UI.
        // The wait below holds until its id appears among the downloaded collections.
        new core.framework.base.task.StickerDownloadTask(app, stickers.getStickerCollectionById(1), false, null).execute();
        waitFor(() -> stickers.getCollectionIds().contains(1));

        ChatActivity chat = chat(app, "0901000434").get();
        chat.findViewById(R.id.person_chat_emoticons_btn).performClick();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.indicator)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        ViewPager pager = chat.findViewById(R.id.chat_detail_emoticons_pager);
        assertEquals(3, pager.getCurrentItem());
        // The pager keeps several pages as children. The grid holding four items is collection 1's
        // page, since that collection has four stickers.
        GridView grid = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView g = pager.getChildAt(i).findViewById(R.id.emoticons_grid);
            if (g.getAdapter().getCount() == 4) grid = g;
        }
        assertNotNull(grid);
        // Clicking position 1, the second sticker, sends it. The packet is expected to carry "1"
        // as its file name and 2 as its song id, matching recent item id 2.
        grid.getAdapter().getView(1, null, grid).performClick();

        // Polls for up to 20 seconds. The main looper is idled between 100 ms polls so that
        // sending work posted to the main thread can run.
        MessagePacket sent = null;
        long end = System.currentTimeMillis() + 20000;
        while (sent == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            sent = got.poll(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull(sent);
        assertEquals(MessagePacket.SubType.voiceSticker, sent.getSubType());
        assertEquals("1", sent.getFileName());
        assertEquals(2, sent.getSongId());
        // The stored message is found by the sent packet's id, which ties the database row to the
        // packet the friend received.
        ReengMessage stored = MessageDao.getInstance(app).getMessageByPacketId(sent.getPacketId());
        assertEquals(MessageConstants.MessageType.voiceSticker, stored.getMessageType());
        assertEquals(2, stored.getSongId());
        assertEquals(2, stickers.getRecentStickers().get(0).getItemId());

        ListView messages = chat.findViewById(R.id.thread_detail_list);
        // The last row of the thread list is the message just sent. Its holder and drawable show
        // that it was drawn as a sent voice sticker.
        View row = messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages);
        assertTrue(row.getTag() instanceof VoiceStickerSendHolder);
        assertNotNull(((ImageView) row.findViewById(R.id.message_detail_file_item_content)).getDrawable());

        chat.onBackPressed(); // back closes the open panel first, the chat stays
        assertEquals(View.GONE, chat.findViewById(R.id.include_voice_sticker).getVisibility());
        assertFalse(chat.isFinishing());
    }

    @Test
    public void anUpdatedCollectionKeepsOnlyTheStickersTheServerNowLists() throws Exception {
        ApplicationController app = login("0901000435");
        StickerBusiness stickers = app.getStickerBusiness();
        waitFor(() -> stickers.getStoreCollections().size() == 2);
        new core.framework.base.task.StickerDownloadTask(app, stickers.getStickerCollectionById(1), false, null).execute();
        waitFor(() -> stickers.getCollectionIds().contains(1));
        // Collection 1 starts with four stickers. The fourth one's file is kept so that its
        // deletion can be checked after the update.
        assertEquals(4, stickers.getStickersByCollection(1).size());
        File lost = new File(stickers.getStickersByCollection(1).get(3).getImagePath());
        ChatActivity chat = chat(app, "0901000439").get(); // the fourth sticker is sent, so it is a recent one
        chat.findViewById(R.id.person_chat_emoticons_btn).performClick();
        ((ViewGroup) ((ViewGroup) chat.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        ViewPager pager = chat.findViewById(R.id.chat_detail_emoticons_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = pager.getChildAt(i).findViewById(R.id.emoticons_grid);
            // Only the four-item grid, collection 1's, gets a click on position 3. That sends the
            // fourth sticker and makes it the first recent sticker.
            if (grid.getAdapter().getCount() == 4) grid.getAdapter().getView(3, null, grid).performClick();
        }
        assertEquals(4, stickers.getRecentStickers().get(0).getItemId());
        // The backend now lists three stickers for collection 1. The finally block restores four,
        // so the store stays unchanged for other tests.
        StickerBackend.change(1, 3); // the server's Smiles lose their fourth sticker
        try {
            // Reloading from the server marks collection 1 as updatable. That flag is why the
            // preview's button reads the update text.
            stickers.loadStickers(true);
            waitFor(() -> stickers.getStickerCollectionById(1).isUpdateCollection());
            StickerActivity preview = Robolectric.buildActivity(StickerActivity.class, new Intent(app, StickerActivity.class)
                    .putExtra("sticker_collection_id", 1)).setup().get();
            Button update = preview.findViewById(R.id.more_sticker_download_button);
            assertEquals(preview.getString(R.string.update), update.getText().toString());
            update.performClick();
            waitFor(() -> preview.getString(R.string.delete).equals(update.getText().toString()));
            assertEquals(3, stickers.getStickersByCollection(1).size());
            // After init() reloads the sticker data the count stays three, so the removal was
            // persisted and not only held in memory.
            stickers.init(); // as the app's files keep them
            assertEquals(3, stickers.getStickersByCollection(1).size());
            assertFalse(lost.exists());
            // The recent list becomes empty because its only entry was the sticker the server
            // dropped.
            assertTrue(stickers.getRecentStickers().isEmpty());
        } finally {
            StickerBackend.change(1, 4);
        }
    }

    @Test
    public void theStoreArrivingAfterTheScreenTurnedIsShownOnTheTurnedScreen() throws Exception {
        ActivityController<StickerActivity> store;
        // The screen is created and recreated while the lock is held. The store's answer can
        // therefore only arrive after recreation.
        synchronized (StickerBackend.class) { // the store's answers wait till the screen has turned
            ApplicationController app = login("0901000436");
            store = Robolectric.buildActivity(StickerActivity.class, new Intent(app, StickerActivity.class)).setup();
            assertTrue(app.getStickerBusiness().getStoreCollections().isEmpty());
            store.recreate();
        }
        // store.get() now returns the recreated activity. Its list getting an adapter shows that
        // the late answer reached the new screen.
        waitFor(() -> ((ListView) store.get().findViewById(R.id.all_sticker_store)).getAdapter() != null);
        assertEquals(2, ((ListView) store.get().findViewById(R.id.all_sticker_store)).getAdapter().getCount());
    }

    @Test
    public void aStoreScreenClosedBeforeTheStoreArrivesIsLetGo() throws Exception {
        ApplicationController app;
        WeakReference<StickerActivity> closed;
        synchronized (StickerBackend.class) { // the store's answers wait till the screen is closed
            app = login("0901000437");
            ActivityController<StickerActivity> store = Robolectric.buildActivity(StickerActivity.class,
                    new Intent(app, StickerActivity.class)).setup();
            assertTrue(app.getStickerBusiness().getStoreCollections().isEmpty());
            // A weak reference lets the test tell whether anything still holds the closed
            // activity.
            closed = new WeakReference<>(store.get());
            store.get().finish();
            store.pause().stop().destroy();
            store = null; // the test lets go of it too
            // The loop runs up to 20 rounds of GC and looper idling. If the reference stays set,
            // the pending store request is still keeping the closed activity alive.
            for (int i = 0; i < 20 && closed.get() != null; i++) {
                System.gc();
                ShadowLooper.idleMainLooper();
            }
            assertNull(closed.get());
        }
        // Once the lock is released, the store still finishes loading into the business layer even
        // though its screen is gone.
        waitFor(() -> app.getStickerBusiness().getStoreCollections().size() == 2);
    }

    @Test
    public void aCollectionDownloadedFromTheStoreListOffersDeleteOnItsRow() throws Exception {
        ApplicationController app = login("0901000438");
        StickerBusiness stickers = app.getStickerBusiness();
        waitFor(() -> stickers.getStoreCollections().size() == 2);
        StickerActivity store = Robolectric.buildActivity(StickerActivity.class, new Intent(app, StickerActivity.class)).setup().get();
        ListView list = store.findViewById(R.id.all_sticker_store);
        // Row 0 is collection 1. Its button downloads straight from the list, without opening a
        // preview.
        Button download = list.getAdapter().getView(0, null, list).findViewById(R.id.sticker_store_button);
        assertEquals(store.getString(R.string.free_download), download.getText().toString());
        download.performClick();
        waitFor(() -> stickers.getCollectionIds().contains(1));
        // Idling lets queued UI updates run before row 0 is rendered again and expected to offer
        // delete.
        ShadowLooper.idleMainLooper();
        assertEquals(store.getString(R.string.delete), ((Button) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.sticker_store_button)).getText().toString());
    }

    @Test
    public void theStoreArrivingWhileTheOwnStickersAreShownLeavesThemShown() throws Exception {
        ActivityController<StickerActivity> store;
        ApplicationController app;
        synchronized (StickerBackend.class) { // the store's answers wait till the own stickers are shown
            app = login("0901000440");
            store = Robolectric.buildActivity(StickerActivity.class, new Intent(app, StickerActivity.class)).setup();
            assertTrue(app.getStickerBusiness().getStoreCollections().isEmpty());
            // The more button switches to the user's own stickers while the store answer is still
            // held back.
            store.get().findViewById(R.id.ab_more_btn).performClick();
            ShadowLooper.idleMainLooper();
        }
        waitFor(() -> app.getStickerBusiness().getStoreCollections().size() == 2);
        ShadowLooper.idleMainLooper();
        // The own-stickers title is still shown after the store arrives, so the late answer did
        // not switch the screen back to the store list.
        assertEquals(store.get().getString(R.string.title_user_sticker),
                ((TextView) store.get().findViewById(R.id.ab_title)).getText().toString());
        store.get().onBackPressed();
        ShadowLooper.idleMainLooper();
        // Back leaves a single fragment, the store list, which now shows both collections.
        assertEquals(1, store.get().getSupportFragmentManager().getFragments().size());
        assertEquals(2, ((ListView) store.get().findViewById(R.id.all_sticker_store)).getAdapter().getCount());
    }
}
