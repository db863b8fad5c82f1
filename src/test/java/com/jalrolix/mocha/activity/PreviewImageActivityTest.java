/*
 * Tests, under Robolectric, the two ways a thread's received pictures reach PreviewImageActivity.
 * The first way taps a cell in the chat's shared-media picture list, and the preview then pages
 * through every picture of the thread, starting at the tapped one. The second way starts
 * PreviewImageActivity with only a thread id, which shows a grid; a tapped cell swaps in the
 * paging fragment with its page counter. Each test logs in through MessengerTestSupport, writes
 * real PNG files into the cache directory and inserts image messages pointing at them. A thread id
 * with no thread makes the activity finish during setup.
 */
package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.openChat;
import static com.jalrolix.mocha.MessengerTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.core.base.data.constant.MessageConstants;

import com.jalrolix.mocha.MessengerTestSupport;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.fragment.contact.warehouse.picture.PictureFragment;
import com.jalrolix.mocha.fragment.message.GridImageThreadFragment;
import com.jalrolix.mocha.fragment.message.PreviewImageThreadFragment;
import com.vtg.app.mynatcom.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/** A chat's pictures: tapped in its shared media they page one by one; the thread's grid opens the tapped one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class PreviewImageActivityTest {
    /**
     * Runs after every test method and hands the cleanup of threads to
     * MessengerTestSupport.dropThreads.
     */
    @After
    public void dropThreads() {
        MessengerTestSupport.dropThreads();
    }

    /**
     * Writes a 60 by 40 PNG named as given under the app's cache directory, then stores a received
     * image message for it in the thread. The message time is taken from
     * System.currentTimeMillis().
     */
    private static void store(ApplicationController app, ThreadMessage thread, String name) throws Exception {
        File picture = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality of 100 has no effect; the file only has to be a
            // decodable image at the path the message records.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ReengMessage image = new ReengMessage();
        image.setMessageType(MessageConstants.MessageType.image);
        image.setDirection(MessageConstants.MessageDirection.received);
        // The sender is the thread's peer number and the receiver is the number the test logs in
        // with, so the picture counts as sent to the current user.
        image.setSender("0901000192");
        image.setReceiver("0901000191");
        image.setFilePath(picture.getAbsolutePath());
        image.setTime(System.currentTimeMillis());
        // The insert goes through MessageBusiness with the thread, so both activities find the
        // picture by reading the thread's stored messages.
        app.getMessageBusiness().insertNewMessageToDB(thread, image);
    }

    /**
     * Gives the list an exact width of 480 pixels and a height of at most 2000, then lays it out
     * at its measured height. Without this pass a RecyclerView under Robolectric has no child
     * views, so getChildAt would return null.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list;
    }

    @Test
    public void theChatsPicturesPageAndTheGridOpensTheTappedOne() throws Exception {
        ApplicationController app = login("0901000191");
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread("0901000192");
        store(app, thread, "beach.png");
        store(app, thread, "hill.png");
        store(app, thread, "lake.png");

        ChatActivity chat = openChat(thread);
        // Reports the right-hand drawer at half its slide, then idles the main looper so that work
        // posted by the slide runs before the warehouse row is clicked.
        chat.onDrawerSlide(chat.findViewById(R.id.activity_slide_menu_right_frame), 0.5f);
        ShadowLooper.idleMainLooper();
        chat.findViewById(R.id.layout_ware_house).performClick();
        // Under Robolectric the click only records the intent it started; building
        // WarehouseActivity from that intent is what opens the shared media.
        WarehouseActivity media = Robolectric.buildActivity(WarehouseActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        // Looks through the child fragments of the fragment on screen for the picture tab. get()
        // fails the test if no PictureFragment is present.
        Fragment pictures = shown(media).getChildFragmentManager().getFragments().stream().filter(PictureFragment.class::isInstance).findFirst().get();
        RecyclerView grid = laidOut(pictures.getView().findViewById(R.id.recycler_view));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // a tap counts from the clock's first second on
        grid.getChildAt(0).findViewById(R.id.iv_cover).performClick(); // the newest: lake
        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class, shadowOf(media).getNextStartedActivity()).setup().get();
        PreviewImageThreadFragment pages = (PreviewImageThreadFragment) shown(preview);
        ViewPager pager = pages.getView().findViewById(R.id.preview_image_view_pager);
        // All three stored pictures are pages, and the current page is the tapped cell 0.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(path(app, "lake.png"), shownPath(pages));

        // the thread's grid (the screen without a picture named): a tapped picture opens its page
        PreviewImageActivity all = Robolectric.buildActivity(PreviewImageActivity.class, new Intent(app, PreviewImageActivity.class)
                .putExtra("thread_message_id", thread.getId())).setup().get();
        // With only a thread id and no picture named, the activity shows GridImageThreadFragment;
        // the cast fails the test otherwise.
        RecyclerView cells = laidOut(((GridImageThreadFragment) shown(all)).getView().findViewById(R.id.recycler_view));
        assertEquals(3, cells.getAdapter().getItemCount());
        // Cell 1 is the middle of three cells in newest-first order, which is hill; the counter
        // check below expects the second of three pages.
        cells.getChildAt(1).performClick();
        // Idles the main looper so the fragment swap started by the click is committed before the
        // shown fragment is read.
        ShadowLooper.idleMainLooper();
        PreviewImageThreadFragment opened = (PreviewImageThreadFragment) shown(all);
        assertEquals(path(app, "hill.png"), shownPath(opened));
        String counter = ((TextView) opened.getView().findViewById(R.id.ab_preview_image_counter)).getText().toString();
        // startsWith allows text after the counter, and the counter text itself is passed as the
        // failure message.
        assertTrue(counter, counter.startsWith("2/3"));
    }

    @Test
    public void theGridOfAThreadThatIsGoneCloses() throws Exception {
        ApplicationController app = login("0901000193");
        // No thread has id 987654 in this fresh login, so the activity is expected to be finishing
        // as soon as setup returns.
        PreviewImageActivity grid = Robolectric.buildActivity(PreviewImageActivity.class, new Intent(app, PreviewImageActivity.class)
                .putExtra("thread_message_id", 987654)).setup().get();
        assertTrue(grid.isFinishing());
    }

    /**
     * Rebuilds the same absolute path that store gave the message, so it can be compared with the
     * pager's current path.
     */
    private static String path(ApplicationController app, String name) {
        return new File(app.getCacheDir(), name).getAbsolutePath();
    }

    /** The picture of the preview's current page. */
    private static String shownPath(PreviewImageThreadFragment pages) {
        ViewPager pager = pages.getView().findViewById(R.id.preview_image_view_pager);
        // Reads the fragment's private imagePaths list by reflection and indexes it with the
        // pager's current item, so the list and the pages must share one order.
        java.util.List<String> paths = ReflectionHelpers.getField(pages, "imagePaths");
        return paths.get(pager.getCurrentItem());
    }
}
