/*
 * Tests the settings screen, reached from the home's menu, against the backend Server. The tests
 * check that each row opens its page and Back returns to SettingFragment, and that changed
 * switches persist (checked with a new AppSettingsManager as well as the singleton). Further tests
 * cover PIN-hidden threads, logging out so that the old token is refused, feedback stored by
 * number, contact sync, saved-message notes and the home tab page with its shortcut. The static
 * helpers open the screen, tap rows, fill PIN dialogs and find views by text. Tests that set
 * server config keys clear them again in finally blocks, and forget drops a singleton so it is
 * built anew for the current test's app.
 */
package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.MessengerTestSupport.forget;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.openChat;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static com.jalrolix.mocha.MessengerTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AppSettingsManager;
import com.jalrolix.mocha.fragment.setting.AboutFragment;
import com.jalrolix.mocha.fragment.setting.AccountSettingFragment;
import com.jalrolix.mocha.fragment.setting.ConfigTabHomeFragment;
import com.jalrolix.mocha.fragment.setting.NoteMessageFragment;
import com.jalrolix.mocha.fragment.setting.SettingCallAndMessageFragment;
import com.jalrolix.mocha.fragment.setting.SettingFragment;
import com.jalrolix.mocha.fragment.setting.SettingNotificationFragment;
import com.vtg.app.mynatcom.R;

import android.app.Activity;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.fragment.home.tabmobile.TabMobileFragment;
import com.jalrolix.mocha.fragment.message.ThreadListFragmentRecycleView;
import com.jalrolix.mocha.helper.UserInfoHelper;
import com.jalrolix.mocha.helper.NoteMessageHelper;
import com.jalrolix.mocha.helper.hometab.HomeTabManager;
import com.jalrolix.mocha.v5.dialog.DialogConfirm;

import org.greenrobot.eventbus.EventBus;
import backend.messenger.Server;
import com.jalrolix.mocha.MessengerTestSupport;
import com.jalrolix.mocha.business.ContactBusinessTest;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.jalrolix.mocha.helper.guestbook.BlockListManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import java.util.concurrent.TimeUnit;

/** The settings: opened from the home's menu, each row's page, a changed setting kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class SettingActivityTest {

    /**
     * Builds HomeActivity, moves the clock a second, taps the menu, and builds SettingActivity
     * from the recorded intent; it fails if the intent names another activity.
     */
    static SettingActivity openSettings() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.findViewById(R.id.iv_menu).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, next).setup().get();
    }

    /**
     * Clicks the row, idles so the fragment transaction commits, and returns the fragment that
     * shown reports for the settings activity.
     */
    static Fragment tap(SettingActivity settings, int row) {
        settings.findViewById(row).performClick();
        ShadowLooper.idleMainLooper();
        return shown(settings);
    }

    /**
     * The view that shows the text is cast to CompoundButton, so the test fails if the label's
     * view is not itself a switch.
     */
    static CompoundButton switchOf(View v, String text) {
        return (CompoundButton) MessengerTestSupport.showing(v, text);
    }

    @Test
    public void theHomeMenuOpensTheSettingsWhoseRowsOpenTheirPages() throws Exception {
        ApplicationController app = login("+50937000301");
        forget(AppSettingsManager.class);
        AppSettingsManager.getInstance(app); // on this test's app, not on one that an earlier test's work still running holds
        // Turns SMS-out on in the server config only for this config request; the finally block
        // clears the key so later tests get the default. hasSmsOutFeature is polled because the
        // config is applied asynchronously.
        Server.config("smsout.enable", "1");
        try {
            app.getConfigBusiness().requestConfig(true);
            waitFor(app.getAccountBusiness()::hasSmsOutFeature);
        } finally {
            Server.config("smsout.enable", null);
        }
        SettingActivity settings = openSettings();
        assertTrue(shown(settings) instanceof SettingFragment);
        // Pairs of row id and the fragment class it must open; two rows, private and image and
        // sound, open the same SettingNotificationFragment class.
        Object[][] rows = {{R.id.setting_app_info, AboutFragment.class}, {R.id.setting_call_and_message, SettingCallAndMessageFragment.class},
                {R.id.setting_note_message, NoteMessageFragment.class}, {R.id.rl_setting_account, AccountSettingFragment.class},
                {R.id.setting_private, SettingNotificationFragment.class}, {R.id.setting_image_and_sound, SettingNotificationFragment.class}};
        for (Object[] row : rows) {
            // row[0] was autoboxed into the Object array, so it is cast back to Integer for the
            // id.
            assertEquals(row[1], tap(settings, (Integer) row[0]).getClass());
            // Back must pop the row's page and leave SettingFragment on screen before the next row
            // is tried.
            settings.onBackPressed();
            ShadowLooper.idleMainLooper();
            assertTrue(shown(settings) instanceof SettingFragment);
        }

        // Previews off in the notifications page: kept, and read back when the settings load again.
        Fragment notifications = tap(settings, R.id.setting_notification);
        switchOf(notifications.getView(), app.getString(R.string.setting_preview_msg)).performClick();
        assertFalse(AppSettingsManager.getInstance(app).isPreviewMsg());
        // A new AppSettingsManager reads the stored values, so this checks that the change
        // persisted, not only the singleton's state.
        assertFalse(new AppSettingsManager(app).isPreviewMsg());
        // Message notifications off (no end time): still off when the settings load again.
        switchOf(notifications.getView(), app.getString(R.string.setting_notification_messages)).performClick();
        // Read from a new instance, as with previews, so the value must already be stored.
        assertFalse(new AppSettingsManager(app).isNotiEnabled());
        settings.onBackPressed();

        // Auto SMS-out off in the call and message page (offered while the config turns SMS-out on):
        // the stand-in takes it, then it is kept.
        CompoundButton autoSmsOut = switchOf(tap(settings, R.id.setting_call_and_message).getView(), app.getString(R.string.lbl_setting_auto_smsout));
        // The row is shown only because SMS-out was turned on in the config earlier in this test.
        assertTrue(autoSmsOut.isShown());
        autoSmsOut.performClick();
        // The change passes through the server, so the test polls the singleton before checking
        // the stored value.
        waitFor(() -> !AppSettingsManager.getInstance(app).isAutoSmsOut());
        assertFalse(new AppSettingsManager(app).isAutoSmsOut());
        settings.onBackPressed();

        // The language: the dialog leads to the device's languages; a new one there is the app's.
        tap(settings, R.id.setting_language);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog's positive button starts the system locale settings rather than switching the
        // language inside the app.
        assertEquals(android.provider.Settings.ACTION_LOCALE_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
        Locale before = Locale.getDefault();
        // Sets the JVM default locale to French and replays a configuration change; the app's
        // language code follows the default locale, and the old default is restored afterwards.
        Locale.setDefault(new Locale("fr"));
        app.onConfigurationChanged(app.getResources().getConfiguration());
        assertEquals("fr", app.getAccountBusiness().getLanguageCode());
        Locale.setDefault(before);
    }

    /** The PIN fields of the dialog on top, filled in, then its OK tapped. */
    static void enterPin(String... pins) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> fields = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), fields);
        for (int i = 0; i < pins.length; i++) fields.get(i).setText(pins[i]);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Pre-order walk, so the fields are collected top to bottom as the dialog declares them.
     */
    static void collect(View v, List<EditText> into) {
        if (v instanceof EditText) into.add((EditText) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), into);
    }

    @Test
    public void aThreadHiddenWithANewPinOpensOnlyWithThatPin() throws Exception {
        ApplicationController app = login("+50937000302");
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread("+50937000303");
        app.getMessageBusiness().sendMessageText(null, thread, "secret", null, null, false);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // The thread list fragment is attached asynchronously, so the test polls until
        // ThreadListActionsTest can find it.
        waitFor(() -> ThreadListActionsTest.threadList(home.getSupportFragmentManager()) != null);
        ThreadListFragmentRecycleView list = ThreadListActionsTest.threadList(home.getSupportFragmentManager());
        waitFor(() -> ThreadListActionsTest.rows(list).contains("secret"));

        // Hide from the list's footer: no PIN yet, so the list offers to set one (fragment 21).
        thread.setChecked(true);
        // The thread was marked checked just before, so this footer action applies to it; the
        // confirmation dialog that follows is accepted with its positive button.
        EventBus.getDefault().post(new TabMobileFragment.FooterEvent(5));
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        Intent setup = shadowOf(home).getNextStartedActivity();
        assertEquals(21, setup.getIntExtra("fragment", -1));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, setup).setup().get();
        // Two fields: the new PIN and its repeat.
        enterPin("1234", "1243");
        assertFalse(settings.isFinishing()); // the two PINs differ: refused
        enterPin("1234", "1234");
        assertTrue(settings.isFinishing());
        // Runs the main looper a second forward before polling the list for the hidden row.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> !ThreadListActionsTest.rows(list).contains("secret"));
        assertEquals(1, thread.getHiddenThread());

        // Opening the hidden thread asks for the PIN: a wrong one is refused, the right one opens it.
        ChatActivity chat = openChat(thread);
        // Opening the hidden thread starts the PIN check for a result; SettingActivity built from
        // that recorded intent shows the check.
        Intent confirm = shadowOf(chat).getNextStartedActivityForResult().intent;
        SettingActivity pin = Robolectric.buildActivity(SettingActivity.class, confirm).setup().get();
        enterPin("9999");
        assertFalse(pin.isFinishing());
        enterPin("1234");
        assertTrue(pin.isFinishing());
        // Only the right PIN finishes the check with RESULT_OK, which lets the chat go on.
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
    }

    @Test
    public void logOutEndsTheSessionAndOpensTheLogin() throws Exception {
        ApplicationController app = login("+50937000304");
        // The account is kept so that its old token can be put back after the logout.
        AccountInfo account = app.getAccountBusiness().getCurrentAccount();
        SettingActivity settings = openSettings();
        Fragment page = tap(settings, R.id.rl_setting_account);
        // Lays the page out so that row heights are real; before layout every height would be 0.
        MessengerTestSupport.layOut(page.getView());
        int[][] rows = {{R.id.setting_backup, R.string.lbl_setting_backup}, {R.id.setting_hide_thread_chat,
                R.string.lbl_setting_hide_thread_chat}, {R.id.setting_deactive_account, R.string.lbl_setting_deactive_account}};
        for (int[] row : rows) { // each row shows its label
            ViewGroup shownRow = page.getView().findViewById(row[0]);
            assertTrue(shownRow.getHeight() > 0);
            // Each row's first child is its label, compared with the string resource.
            assertEquals(app.getString(row[1]), ((TextView) shownRow.getChildAt(0)).getText().toString());
        }
        page.getView().findViewById(R.id.setting_deactive_account).performClick();
        ShadowLooper.idleMainLooper();
        // The logout confirmation is the first fragment of the page's child fragment manager.
        DialogConfirm confirm = (DialogConfirm) page.getChildFragmentManager().getFragments().get(0);
        assertTrue(((TextView) confirm.getView().findViewById(R.id.txtMessage)).getText().toString().startsWith("Logging out ends your session"));
        confirm.getView().findViewById(R.id.btnRight).performClick();
        // Logout clears the current account asynchronously, so the test polls until it is null.
        waitFor(() -> app.getAccountBusiness().getCurrentAccount() == null);
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The old token no longer signs a call on the server.
        app.getAccountBusiness().updateAccount(account);
        // Puts the old account back locally, so the call is signed with its token. An error of 0
        // means no answer has arrived yet, and 200 is what this callback records on success.
        int[] error = {0};
        UserInfoHelper.getInstance(app).fetchAccountInfo(account, new UserInfoHelper.RestoreCallback() {
            public void onError(int e) { error[0] = e; }
            public void onSuccess(AccountInfo a) { error[0] = 200; }
        });
        waitFor(() -> error[0] != 0);
        // 401 shows that the server no longer accepts the token ended by the logout.
        assertEquals(401, error[0]);
        // Clears the account again so the restored old account is not left as the current session.
        app.getAccountBusiness().updateAccount(null);
    }

    @Test
    public void feedbackFromTheSettingsIsKeptByTheServerWithTheNumber() throws Exception {
        ApplicationController app = login("+50937000307");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.setting_feedback).performClick();
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        TextView status = page.findViewById(R.id.tv_feedback_status);
        ((EditText) page.findViewById(R.id.et_feedback_content)).setText("  ");
        page.findViewById(R.id.btn_feedback_send).performClick();
        // Blank content is refused on the page itself and the empty message shown, with no wait
        // for the server.
        assertEquals(app.getString(R.string.feedback_empty), status.getText().toString());
        ((EditText) page.findViewById(R.id.et_feedback_content)).setText("More stickers, please");
        page.findViewById(R.id.btn_feedback_send).performClick();
        waitFor(() -> status.getText().toString().equals(app.getString(R.string.feedback_sent)));
        // The server keeps the feedback under the sender's number, and only the non-blank text
        // reached it.
        assertEquals(java.util.Collections.singletonList("More stickers, please"), Server.feedback("+50937000307"));
    }

    /** The phone book: one contact, whose number joins the app after the login. */
    public static class PhoneBook extends ContactBusinessTest.PhoneBook {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"3", "Cy", "+50937000306", "13"});
            return cursor;
        }
    }

    @Test
    public void theSyncButtonMarksAContactWhoJoinedSinceTheLogin() throws Exception {
        forget(BlockListManager.class);
        // Registers PhoneBook under the contacts authority, so the app's contact sync reads this
        // one row.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        ApplicationController app = login("+50937000305");
        waitFor(app.getContactBusiness()::isSyncDone);
        // At the first sync the number has no account yet, so the contact is not marked as a user
        // of the app.
        assertFalse(app.getContactBusiness().getContact("+50937000306").isReeng());
        MessengerTestSupport.token("+50937000306"); // Cy joins
        SettingActivity settings = openSettings();
        tap(settings, R.id.btnSyncContact);
        // The sync button asks again; the contact is marked once the sync sees the number's new
        // token.
        waitFor(() -> app.getContactBusiness().getContact("+50937000306").isReeng());
    }

    /** A message saved from a chat's search is a note: listed in the notes page, opens its chat, edited, deleted. */
    @Test
    public void aSavedMessageIsANoteThatIsListedEditedAndDeleted() throws Exception {
        forget(NoteMessageHelper.class);
        ApplicationController app = login("+50937000315");
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread("+50937000316");
        app.getMessageBusiness().sendMessageText(null, thread, "buy milk", null, null, false);
        SearchMessageActivity search = Robolectric.buildActivity(SearchMessageActivity.class,
                new Intent(app, SearchMessageActivity.class).putExtra("thread_message_id", thread.getId())).setup().get();
        ShadowLooper.idleMainLooper();
        android.app.Dialog options = ShadowDialog.getLatestDialog();
        ((EditText) options.findViewById(R.id.search_options_keyword)).setText("milk");
        options.findViewById(R.id.search_options_search).performClick();
        ShadowLooper.idleMainLooper();
        ((ListView) search.findViewById(R.id.person_chat_search_results)).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        ListView chat = search.findViewById(R.id.person_chat_detail_content);
        // getView with no convertView builds the first message row outside the list's layout, so
        // it can be searched and long-pressed directly.
        assertTrue(press(chat.getAdapter().getView(0, null, chat), "buy milk", true));
        // The long press opens a context dialog, whose save option turns the message into a note.
        assertTrue(press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.save_message), false));

        SettingActivity settings = openSettings();
        Fragment notes = tap(settings, R.id.setting_note_message);
        RecyclerView list = notes.getView().findViewById(R.id.recycler_view_setting);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // measure(0, 0) passes UNSPECIFIED for both sides, and the fixed 480 by 800 layout then
        // creates the row views.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        assertEquals("buy milk", ((TextView) row.findViewById(R.id.holder_note_content)).getText().toString());
        row.performClick();
        // Tapping the note starts an activity with the note's thread id in the "id" extra.
        assertEquals(thread.getId(), shadowOf(settings).getNextStartedActivity().getIntExtra("id", -1));

        row.findViewById(R.id.holder_note_edit).performClick();
        android.app.Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.etContent)).setText("buy oat milk");
        edit.findViewById(R.id.btnPositive).performClick();
        // The helper's stored note carries the edited text right after the positive button is
        // tapped.
        assertEquals("buy oat milk", NoteMessageHelper.getInstance(app).getNotes(1).get(0).getContent());

        ShadowLooper.idleMainLooper();
        // Lays the list out again so the refreshed row, with its delete button, is a child again.
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.holder_note_delete).performClick();
        ShadowLooper.idleMainLooper();
        // Delete asks for confirmation in a DialogConfirm, which is the notes page's first child
        // fragment.
        DialogConfirm confirm = (DialogConfirm) notes.getChildFragmentManager().getFragments().get(0);
        assertTrue(press(confirm.getView(), app.getString(R.string.delete), false));
        assertTrue(NoteMessageHelper.getInstance(app).getNotes(1).isEmpty());
        // The adapter must also drop the row, not only the helper's store.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * The Tabs row opens the tabs' page: a tab switched off and one moved by its handle are saved,
     * and the home shows its tabs so at its next start; a tab's star pins the tab's shortcut.
     */
    @Test
    public void theTabsPageSavesTheTabsThatTheHomeShowsAtItsNextStart() throws Exception {
        ApplicationController app = login("+50937000318");
        // The config enables three optional tabs and sets the tab order; the finally block clears
        // all four keys so later tests get the default config.
        String[] keys = {"social.enable", "music.enable", "tiin.enable", "tab.settings"};
        String[] values = {"1", "1", "1", "4,0,9"};
        for (int i = 0; i < keys.length; i++) Server.config(keys[i], values[i]);
        try {
            app.getConfigBusiness().requestConfig(true);
            // The order value lists three entries, so reaching a size of 3 shows the app has
            // applied the new config.
            waitFor(() -> app.getAvatarBusiness().getTabSettings().size() == 3);
            // Drops the tab manager so it is built again from the config just loaded.
            forget(HomeTabManager.class);
            SettingActivity settings = openSettings();
            tap(settings, R.id.setting_tab);
            // The tab row opens a separate SettingActivity, built from its recorded intent.
            SettingActivity page = Robolectric.buildActivity(SettingActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
            assertTrue(shown(page) instanceof ConfigTabHomeFragment);
            RecyclerView list = shown(page).getView().findViewById(R.id.recycler_view_setting);
            // Lays out the whole window so that rows and the handle have real positions for the
            // touch coordinates below.
            MessengerTestSupport.layOut(page.getWindow().getDecorView());
            String music = app.getString(R.string.tab_music_keeng), hot = app.getString(R.string.tab_onmedia), tiin = app.getString(R.string.tab_tiin);

            // Music switched off; Tiin dragged by its handle above the feed (hot).
            View musicRow = row(list, music);
            // The switch is toggled by a touch event sent straight to it, and afterwards it must
            // read unchecked.
            musicRow.findViewById(R.id.ivSelected).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            assertFalse(((CompoundButton) musicRow.findViewById(R.id.ivSelected)).isChecked());
            View handle = row(list, tiin).findViewById(R.id.ivHandler);
            // One pixel inside the tiin handle, in the list's coordinates: the handle's offsets
            // inside the row plus the row's top.
            float x = handle.getLeft() + 1, y = row(list, tiin).getTop() + handle.getTop() + 1;
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            // Each step moves the pointer 30 pixels up and 10 ms later, then lays out again, until
            // the tiin row is above the hot row or 19 steps have passed; step 5, for example, is
            // at y - 150 and time 50.
            for (int step = 1; row(list, tiin).getTop() > row(list, hot).getTop() && step < 20; step++) {
                list.dispatchTouchEvent(MotionEvent.obtain(0, step * 10, MotionEvent.ACTION_MOVE, x, y - step * 30, 0));
                MessengerTestSupport.layOut(page.getWindow().getDecorView());
            }
            // Releasing the pointer drops the row, and idling lets the page save the new order.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, x, y, 0));
            ShadowLooper.idleMainLooper();

            // The star: the launcher is asked to pin the tab's shortcut, which opens the home on it.
            row(list, hot).findViewById(R.id.btnAddShortCut).performClick();
            // Robolectric's ShortcutManager keeps the pin request, so the first pinned shortcut is
            // the one this tap asked for.
            ShortcutInfo pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0);
            assertEquals("tab_hot", pinned.getIntent().getStringExtra("tab_type"));

            // The next start of the app: the home's tabs after home and chats are Tiin, then the feed.
            forget(HomeTabManager.class);
            // After forget, this home reads the saved tab settings, as it would at the app's next
            // start.
            HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
            ShadowLooper.idleMainLooper();
            ViewPager pager = home.findViewById(R.id.home_fragment_view_pager);
            List<String> titles = new ArrayList<>();
            // Starts at page 2 to skip the home and chats pages; music is missing because it was
            // switched off.
            for (int i = 2; i < pager.getAdapter().getCount(); i++) titles.add(pager.getAdapter().getPageTitle(i).toString());
            assertEquals(java.util.Arrays.asList(tiin, hot), titles);
        } finally {
            // Clears every key set above, even when an assertion fails.
            for (String key : keys) Server.config(key, null);
        }
    }

    /** The row of the tabs' list that shows the title. */
    private static View row(RecyclerView list, String title) {
        // Climbs from the view showing the title to the list's direct child, which is the whole
        // row.
        View row = MessengerTestSupport.showing(list, title);
        while (row.getParent() != list) row = (View) row.getParent();
        return row;
    }

    /** Long-presses (or taps) the first view showing the text. */
    private static boolean press(View v, String text, boolean longPress) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return longPress ? v.performLongClick() || true : v.performClick() || true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            if (press(((ViewGroup) v).getChildAt(i), text, longPress)) return true;
        return false;
    }
}
