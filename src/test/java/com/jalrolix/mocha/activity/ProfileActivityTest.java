/*
 * Tests the user's own profile screen under Robolectric against the backend. The tests cover
 * opening the profile from the home's avatar, editing the name (a blank name is refused) and the
 * status, then reading both back from the server through UserInfoHelper. They also cover album
 * pictures returned from the gallery picker, uploaded, shown in the header and opened in the album
 * and image viewers and in the feed, as well as the paged list of the user's posts with editing
 * and deleting. Every start of an activity is only recorded, so each test builds the next activity
 * from the recorded intent and hands results back with receiveResult. Asynchronous server work is
 * polled with waitFor, and each test logs in its own number so its server data stays apart from
 * the other tests.
 */
package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.MessengerTestSupport.layOut;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.showing;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.database.model.AlbumItem;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.fragment.onmedia.FeedLikeCommentTest;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.fragment.setting.EditProfileFragment;
import com.jalrolix.mocha.helper.UserInfoHelper;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The own profile, opened from the home's avatar: its editor (an empty name refused) and the status,
 * saved on the stand-in and shown; album pictures uploaded to the stand-in, shown and listed; the user's posts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class ProfileActivityTest {

    @Test
    public void theProfileShowsANameAndStatusSavedOnTheServer() throws Exception {
        ApplicationController app = login("+50937000371");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Moves the main looper's clock one second forward before the first tap, so that the
        // avatar click is acted on.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.findViewById(R.id.iv_profile_avatar).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, next).setup().get();

        // the profile editor, from the toolbar's edit button: an empty name is refused, a new one saved
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The editor is started for a result, so its outcome reaches the profile only through the
        // receiveResult call further down.
        profile.findViewById(R.id.ivEdit).performClick();
        ShadowActivity.IntentForResult editIntent = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(EditProfileFragment.class.getName(), editIntent.intent.getComponent().getClassName());
        // EditProfileFragment is started and built as an activity here, from the intent that the
        // edit button recorded.
        EditProfileFragment edit = Robolectric.buildActivity(EditProfileFragment.class, editIntent.intent).setup().get();
        // an account with no name yet: the editor first loads the profile, as the user sees before typing
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        ((TextView) edit.findViewById(R.id.tv_date)).setText(TimeHelper.formatDisplayDate(631152000000L));
        ((EditText) edit.findViewById(R.id.edit_name)).setText(" ");
        // The name field holds only a space. After idling, the editor must still be open, which
        // shows that the blank name was refused.
        edit.findViewById(R.id.btn_continue).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(edit.isFinishing());
        ((EditText) edit.findViewById(R.id.edit_name)).setText("Bea Profile");
        edit.findViewById(R.id.btn_continue).performClick();
        // The save is a server round trip, so the test polls until the editor finishes instead of
        // idling once.
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Robolectric does not route the result back on its own; RESULT_OK is handed to the
        // profile here, and the header is then polled for the new name.
        shadowOf(profile).receiveResult(editIntent.intent, Activity.RESULT_OK, null);
        waitFor(() -> "Bea Profile".contentEquals(((TextView) header(profile).findViewById(R.id.tvw_profile_name)).getText()));
        // The birth date written into tv_date before saving is what the age row depends on, so
        // that row must now be visible.
        assertEquals(View.VISIBLE, header(profile).findViewById(R.id.tvw_profile_age).getVisibility());

        // the status, from its edit button
        header(profile).findViewById(R.id.llEditStatus).performClick();
        // The status editor opens as a dialog, so it is read as the latest dialog; its positive
        // button submits the text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etContent)).setText("Out hiking");
        dialog.findViewById(R.id.btnPositive).performClick();
        waitFor(() -> {
            TextView status = header(profile).findViewById(R.id.tvw_profile_status);
            return status.getVisibility() == View.VISIBLE && "Out hiking".equals(status.getText().toString());
        });

        // A one-element array lets the anonymous callback store the result that the polling lambda
        // reads.
        AccountInfo[] fetched = {null};
        // Fetches the account again with an empty AccountInfo, so the assertions check what the
        // server stored rather than what the screen shows.
        UserInfoHelper.getInstance(app).fetchAccountInfo(new AccountInfo(), new UserInfoHelper.RestoreCallback() {
            public void onError(int e) { }
            public void onSuccess(AccountInfo a) { fetched[0] = a; }
        });
        waitFor(() -> fetched[0] != null);
        assertEquals("Bea Profile", fetched[0].getName());
        assertEquals("Out hiking", fetched[0].getStatus());
    }

    @Test
    public void albumPicturesAreUploadedShownAndListed() throws Exception {
        ApplicationController app = login("+50937000372");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The header is the list's first child. Its picture strip is GONE while the album has no
        // pictures.
        View header = ((RecyclerView) profile.findViewById(R.id.recycler_view)).getChildAt(0);
        assertEquals(View.GONE, header.findViewById(R.id.llPicture).getVisibility());

        // "add a photo", from the gallery: four pictures picked, uploaded to the stand-in
        header.findViewById(R.id.tvAddImage).performClick();
        // The option is found by its visible text anywhere in the dialog's view tree; see tap
        // below.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Choose from gallery");
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(ImageBrowserActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        // Widths from 40 to 43 pixels give four PNGs that differ in their dimensions; four is more
        // than the header's three tiles.
        for (int i = 0; i < 4; i++) {
            File picture = new File(app.getCacheDir(), "album" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(picture.getPath());
        }
        // The picked paths come back in a string list under the "data" extra, as a picker result
        // would deliver them.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", paths));
        // The upload is asynchronous; the strip becomes visible only once the album has pictures,
        // so the test polls for that.
        waitFor(() -> header.findViewById(R.id.llPicture).getVisibility() == View.VISIBLE);
        ArrayList<AlbumItem> album = app.getUpdateBusiness().getImageProfileList();
        assertEquals(4, album.size());
        // The album item's URL is joined to the configured domain. Downloading it must give a
        // non-empty body, which shows the server kept the uploaded file.
        try (InputStream in = new URL(PreferenceHelper.getInstance(app).getDomain() + album.get(0).getImageUrl()).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }

        // the third tile with more than three pictures: the whole album, whose pictures open the viewer
        header.findViewById(R.id.rlPic3).performClick();
        Intent all = shadowOf(profile).getNextStartedActivity();
        assertEquals(AlbumViewActivity.class.getName(), all.getComponent().getClassName());
        AlbumViewActivity grid = Robolectric.buildActivity(AlbumViewActivity.class, all).setup().get();
        RecyclerView pictures = grid.findViewById(R.id.recycler_view);
        // Rows arrive asynchronously, so the test polls until the grid holds all four pictures
        // before tapping one.
        waitFor(() -> pictures.getChildCount() == 4);
        pictures.getChildAt(1).performClick();
        Intent viewer = shadowOf(grid).getNextStartedActivity();
        assertEquals(OnMediaViewImageActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer is opened at the tapped cell's index, 1 for the second picture.
        assertEquals(1, viewer.getIntExtra("position", -1));

        // the feed shows the album as the user's post, whose picture opens the viewer with all four
        com.jalrolix.mocha.module.ModuleActivity feed = Robolectric.buildActivity(com.jalrolix.mocha.module.ModuleActivity.class,
                new Intent(app, com.jalrolix.mocha.module.ModuleActivity.class).putExtra("TYPE", 14)).setup().get();
        // This ModuleActivity, built with TYPE 14, is the feed that is expected to show the album
        // as the user's post.
        RecyclerView posts = feed.findViewById(R.id.list_feed_onmedia);
        View[] picture = {null};
        // Posts load asynchronously, so every poll lays the list out again and scans the rows; the
        // last visible iv_image found wins.
        waitFor(() -> {
            layOut(posts);
            for (int i = 0; i < posts.getChildCount(); i++) {
                View image = posts.getChildAt(i).findViewById(R.id.iv_image);
                if (image != null && image.getVisibility() == View.VISIBLE) picture[0] = image;
            }
            return picture[0] != null;
        });
        picture[0].performClick();
        Intent opened = shadowOf(feed).getNextStartedActivity();
        assertEquals(OnMediaViewImageActivity.class.getName(), opened.getComponent().getClassName());
        // The viewer gets every album picture, not only the one tapped, so its list holds four.
        assertEquals(4, ((ArrayList<?>) opened.getSerializableExtra("list_image")).size());
    }

    /** The profile lists the user's own posts, newest first, the next page once scrolled to the end; Edit on one opens the editor with its text. */
    @Test
    public void theProfileListsTheUsersPostsPageByPageAndEditsOne() throws Exception {
        ApplicationController app = login("+50937003921");
        // Eleven posts, note 0 to note 10. Each one waits for its callback before the next is
        // sent, so they reach the server in order and note 10 is the newest.
        for (int i = 0; i <= 10; i++) {
            AtomicReference<String> posted = new AtomicReference<>();
            FeedContent note = new FeedContent();
            // nanoTime keeps each post's URL distinct from the others and from those of earlier
            // runs.
            note.setUrl("http://mocha.test/note/" + System.nanoTime());
            note.setItemType("social");
            // posted::set is the success callback; the AtomicReference it fills is what the
            // following waitFor polls.
            new WSOnMedia(app).logAppV6(note.getUrl(), "", note,
                    FeedModelOnMedia.ActionLogApp.POST, "note " + i, "", "", null, posted::set, null);
            waitFor(() -> posted.get() != null);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits until the avatar business reports its data ready before tapping the avatar.
        waitFor(app.getAvatarBusiness()::isDataReady);
        home.findViewById(R.id.iv_profile_avatar).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = profile.findViewById(R.id.recycler_view);
        waitFor(() -> {
            layOut(list);
            // Child 0 is the header, so child 1 is the first post; finding note 10 there shows the
            // newest post comes first.
            return list.getChildCount() > 1 && showing(list.getChildAt(1), "note 10") != null;
        });
        waitFor(() -> {
            // Each poll scrolls 2000 pixels further and lays the list out again. Note 0, the
            // oldest of the eleven posts, shows only once the list's end is reached and the next
            // page has loaded.
            list.scrollBy(0, 2000);
            layOut(list);
            return showing(list, "note 0") != null;
        });

        View row = showing(list, "note 0");
        while (row.getParent() != list) row = (View) row.getParent();
        row.findViewById(R.id.btn_option).performClick();
        android.widget.ListView options = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            // Picks the item whose text equals the Edit string, so the test does not depend on the
            // order of the options.
            if (profile.getString(R.string.edit).equals(options.getAdapter().getItem(i))) options.performItemClick(null, i, i);
        }
        OnMediaActivityNew editor = Robolectric.buildActivity(OnMediaActivityNew.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        // The editor opens with the post's own text already in the status field.
        assertEquals("note 0", ((EditText) editor.findViewById(R.id.edit_status)).getText().toString());
    }

    /** Delete on a post of the profile takes its row off and the post off the server: the feed and the profile's next load lack it. */
    @Test
    public void aPostDeletedOnTheProfileLeavesTheServer() throws Exception {
        ApplicationController app = login("+50937003931");
        String url = "http://mocha.test/mango/" + System.nanoTime();
        // A second post is made so that, after the delete, the reloaded profile has a row to wait
        // for.
        FeedLikeCommentTest.act(app, "http://mocha.test/rain/" + System.nanoTime(), FeedModelOnMedia.ActionLogApp.POST, "Rain in Jacmel");
        FeedLikeCommentTest.act(app, url, FeedModelOnMedia.ActionLogApp.POST, "Mango season has started in Leogane");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(app.getAvatarBusiness()::isDataReady);
        home.findViewById(R.id.iv_profile_avatar).performClick();
        RecyclerView list = Robolectric.buildActivity(ProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get()
                .findViewById(R.id.recycler_view);
        // Chooses Delete from the options of the row showing this text.
        FeedLikeCommentTest.choose(list, "Mango season has started in Leogane", R.string.delete);
        // First only the row has to leave the list on screen; the server side is checked below.
        waitFor(() -> {
            layOut(list);
            return showing(list, "Mango season has started in Leogane") == null;
        });

        waitFor(() -> { // the user's feed, loaded again until the delete has reached the stand-in
            try {
                // Checked exceptions are rethrown as AssertionError so the lambda fits waitFor. A
                // null result means the post is no longer in the user's feed.
                return FeedLikeCommentTest.loadFeed(app, url) == null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Opens a new ProfileActivity, so its list comes from a fresh load instead of the list
        // that removed the row.
        home.findViewById(R.id.iv_profile_avatar).performClick();
        RecyclerView again = Robolectric.buildActivity(ProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get()
                .findViewById(R.id.recycler_view);
        // Waiting for the other post shows that the new list has loaded; checking for the deleted
        // post before this could pass on a list that is still empty.
        waitFor(() -> {
            layOut(again);
            return showing(again, "Rain in Jacmel") != null;
        });
        assertNull(showing(again, "Mango season has started in Leogane"));
    }

    /** The profile's header as the list shows it now (laid out as a screen would be). */
    private static View header(ProfileActivity profile) {
        // Lays the list out on every call, because the header's child views exist only after a
        // layout pass and change as the data loads.
        RecyclerView list = profile.findViewById(R.id.recycler_view);
        layOut(list);
        return list.getChildAt(0);
    }

    /**
     * Searches depth first and clicks every TextView whose whole text equals the given text, not
     * only the first one found, since the search goes on through the remaining children.
     */
    private static void tap(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) tap(((ViewGroup) root).getChildAt(i), text);
        }
    }
}
