/*
 * Exercises guest books through GuestBookActivity, the editor and the preview. GuestBookManager is
 * a singleton whose cached data would carry over from the previous account, so each test calls
 * forget right after login. Books are made through the template screens or saved directly with
 * save. They are then found through the row helpers, which lay out the list by hand. Activities
 * started by taps are built from the intent read off the starting activity's shadow.
 */
package com.jalrolix.mocha.fragment.guestbook;

import static com.jalrolix.mocha.MessengerTestSupport.forget;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.shown;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.editor.sticker.StickerView;
import com.jalrolix.mocha.activity.GuestBookActivity;
import com.jalrolix.mocha.activity.GuestBookEditorActivity;
import com.jalrolix.mocha.activity.GuestBookPreviewActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.guestbook.GuestBook;
import com.jalrolix.mocha.database.model.guestbook.GuestBookBackground;
import com.jalrolix.mocha.database.model.guestbook.MemoryPage;
import com.jalrolix.mocha.helper.guestbook.GuestBookManager;
import com.jalrolix.mocha.ui.guestbook.DialogPreview;
import com.jalrolix.mocha.ui.guestbook.DialogSelectBackground;
import com.jalrolix.mocha.ui.guestbook.DialogSelectEmoSticker;
import com.jalrolix.mocha.ui.guestbook.DialogSelectMusic;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The guest books from the stand-in: templates, a new book and its info, the editor, the preview's votes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class GuestBookTest {

    @Test
    public void aTemplateMakesABookWhoseInfoIsSavedButNotWithoutAName() throws Exception {
        GuestBookActivity books = openBooks("+50937012001");
        // The toolbar's agree text opens the template list.
        books.getToolBarView().findViewById(R.id.ab_agree_text).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(books) instanceof GuestBookTemplateListFragment);
        RecyclerView templates = shown(books).getView().findViewById(R.id.recycler_view);
        waitFor(() -> templates.getAdapter() != null && templates.getAdapter().getItemCount() == 3); // the label and two templates
        // Row 1 is the first template, since row 0 is the label.
        tap(templates, 1);
        waitFor(() -> shown(books) instanceof GuestBookUpdateBookInfoFragment);

        View info = shown(books).getView();
        EditText name = info.findViewById(R.id.guest_book_update_name);
        View save = info.findViewById(R.id.guest_book_update_button);
        // An empty name keeps save disabled; any name enables it.
        name.setText("");
        assertFalse(save.isEnabled());
        name.setText("Class of 2026");
        assertTrue(save.isEnabled());
        info.findViewById(R.id.guest_book_update_music).performClick();
        // The music picker is a fragment of the activity's own manager, found by type once it is
        // added.
        waitFor(() -> books.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogSelectMusic));
        DialogSelectMusic songs = (DialogSelectMusic) books.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogSelectMusic).findFirst().get();
        ShadowLooper.idleMainLooper();
        // The song picked at row 1 is expected to show in the info form.
        tap(songs.getView().findViewById(R.id.recycler_view), 1);
        assertEquals("Best Friends", ((TextView) info.findViewById(R.id.guest_book_update_music_song)).getText().toString());
        save.performClick();

        // After saving, the main list shows the new book at row 0, and the manager's current book
        // carries the picked music.
        waitFor(() -> shown(books) instanceof GuestBookMainFragment && rowText(books, 0).equals("Class of 2026"));
        assertEquals("Best Friends", GuestBookManager.getInstance((ApplicationController) books.getApplication())
                .getCurrentBook().getMusic().getName());
    }

    @Test
    public void aFriendsBookIsVotedOnceAndRanked() throws Exception {
        // The owner's book is saved first; forget after each login rebuilds the manager for that
        // account.
        ApplicationController app = login("+50937012002");
        forget(GuestBookManager.class);
        save(app, book("01_+50937012002_1", "Summer camp", "+50937012002", new MemoryPage()));

        login("+50937012003");
        forget(GuestBookManager.class);
        // Type 1 with a number extra lists that number's books.
        GuestBookActivity friends = Robolectric.buildActivity(GuestBookActivity.class, new Intent(app, GuestBookActivity.class)
                .putExtra("main_fragment_type", 1).putExtra("main_fragment_number", "+50937012002")).setup().get();
        waitFor(() -> rowText(friends, 0).equals("Summer camp"));
        tap(shown(friends).getView().findViewById(R.id.recycler_view), 0);
        Intent previewIntent = shadowOf(friends).getNextStartedActivity();
        GuestBookPreviewActivity preview = Robolectric.buildActivity(GuestBookPreviewActivity.class, previewIntent).setup().get();
        View vote = preview.findViewById(R.id.guest_book_footer_preview_vote);
        TextView count = preview.findViewById(R.id.guest_book_footer_preview_vote_text);
        // The vote button is enabled once the preview has loaded the book.
        waitFor(vote::isEnabled);
        assertEquals("0", count.getText().toString());
        vote.performClick();
        waitFor(() -> count.getText().toString().equals("1"));
        // A second vote is refused with a toast. Its text is searched through texts(), which reads
        // the toast view's children, and the count stays at 1.
        vote.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains(preview.getString(R.string.guest_book_you_voted)));
        assertEquals("1", count.getText().toString());

        // Type 2 shows the ranking: the row starts with the rank "1. " and the book name, and the
        // detail holds the formatted vote count.
        GuestBookActivity ranking = Robolectric.buildActivity(GuestBookActivity.class, new Intent(app, GuestBookActivity.class)
                .putExtra("main_fragment_type", 2)).setup().get();
        waitFor(() -> rowText(ranking, 0).startsWith("1. Summer camp"));
        assertEquals(preview.getString(R.string.guest_book_vote_item_count, 1), rowDetail(ranking, 0));
    }

    @Test
    public void aPageGetsABackgroundAndAStickerAndIsSaved() throws Exception {
        ApplicationController app = login("+50937012004");
        forget(GuestBookManager.class);
        // The cover page starts with a background; picking another one must replace its URL, as
        // checked at 539.
        MemoryPage cover = new MemoryPage();
        cover.setMemoryId("01_+50937012004_1");
        GuestBookBackground background = new GuestBookBackground();
        background.setUrl("/guestbook/bg1.jpg");
        background.setWidth(720);
        background.setHeight(1210);
        cover.setBackgroundInfo(background);
        save(app, book("01_+50937012004_1", "Trip", "+50937012004", cover));
        GuestBookActivity books = openBooks("+50937012004");
        waitFor(() -> rowText(books, 0).equals("Trip"));
        tap(shown(books).getView().findViewById(R.id.recycler_view), 0);
        ActivityController<GuestBookEditorActivity> opened = Robolectric.buildActivity(GuestBookEditorActivity.class,
                shadowOf(books).getNextStartedActivity()).setup();
        GuestBookEditorActivity editor = opened.get();
        ShadowLooper.idleMainLooper();

        editor.findViewById(R.id.editor_control_change_theme).performClick();
        DialogSelectBackground backgrounds = waitForDialog(editor, DialogSelectBackground.class);
        tap(backgrounds.getView().findViewById(R.id.recycler_view), 2);
        editor.findViewById(R.id.editor_control_add_sticker).performClick();
        DialogSelectEmoSticker stickers = waitForDialog(editor, DialogSelectEmoSticker.class);
        ViewPager pager = stickers.getView().findViewById(R.id.dialog_emo_pager);
        // The sticker pager's first created page is a RecyclerView of stickers; row 1 is the
        // sticker expected at 541.
        tap((RecyclerView) pager.getChildAt(0), 1);
        editor.findViewById(R.id.editor_control_add_text).performClick();
        ShadowLooper.idleMainLooper();
        // Adding text shows an AlertDialog whose view is an EditText.
        AlertDialog typing = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(typing).getView()).setText("See you soon");
        typing.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        StickerView page = editor.findViewById(R.id.editor_sticker_view);
        // The sticker and the text are both stickers on the page, hence 2.
        assertEquals(2, page.getStickers().size());

        editor.findViewById(R.id.ab_preview_btn).performClick();
        DialogPreview preview = waitForDialog(editor, DialogPreview.class);
        // The preview dialog must have rendered an image of the page.
        assertTrue(((ImageView) preview.getView().findViewById(R.id.dialog_preview_image)).getDrawable() != null);
        preview.dismiss();
        editor.findViewById(R.id.ab_save_btn).performClick();

        GuestBook[] saved = new GuestBook[1];
        // Each poll requests the book's detail again, and accepts only a load whose first page has
        // objects, because the save may land after earlier requests. Once saved is set, the null
        // check stops further requests.
        waitFor(() -> {
            if (saved[0] == null) GuestBookManager.getInstance(app).requestBookDetail("01_+50937012004_1", new GuestBookManager.BookDetailListener() {
                @Override
                public void onBookDetailLoaded(GuestBook guestBook) {
                    if (guestBook.getPages().get(0).getObjectsInfo() != null && !guestBook.getPages().get(0).getObjectsInfo().isEmpty()) saved[0] = guestBook;
                }

                @Override
                public void onError(int code) {
                }
            });
            return saved[0] != null;
        });
        MemoryPage kept = saved[0].getPages().get(0);
        assertEquals("/guestbook/bg3.jpg", kept.getBackgroundInfo().getUrl());
        // Objects keep the order they were added in: the sticker, as an image, then the text.
        assertEquals("image", kept.getObjectsInfo().get(0).getType());
        assertEquals("/guestbook/sticker/star.png", kept.getObjectsInfo().get(0).getUrl());
        assertEquals("See you soon", kept.getObjectsInfo().get(1).getContent());

        // The sticker picker open as the editor is re-created (a turn of the phone) closes, and the editor stays.
        editor.findViewById(R.id.editor_control_add_sticker).performClick();
        waitForDialog(editor, DialogSelectEmoSticker.class);
        // recreate() destroys and rebuilds the editor; the open picker must not come back with it.
        GuestBookEditorActivity turned = opened.recreate().get();
        ShadowLooper.idleMainLooper();
        assertTrue(turned.getSupportFragmentManager().getFragments().stream().noneMatch(DialogSelectEmoSticker.class::isInstance));
    }

    @Test
    public void theBooksAnswerAfterTheScreenWasLeftOnlyFillsTheLeftList() throws Exception {
        ApplicationController app = login("+50937012005");
        forget(GuestBookManager.class);
        // The activity is only created and started, then stopped and destroyed. The empty-text
        // view kept from before must still receive the answer's no-book message.
        ActivityController<GuestBookActivity> books = Robolectric.buildActivity(GuestBookActivity.class,
                new Intent(app, GuestBookActivity.class).putExtra("main_fragment_type", 1)).create().start();
        TextView empty = shown(books.get()).getView().findViewById(R.id.empty_text);
        books.stop().destroy(); // left before the answer, which waits on the main looper
        waitFor(() -> empty.getText().toString().equals(app.getString(R.string.guest_book_no_book)));
    }

    /**
     * The varargs pages are copied into a new ArrayList, so the book's page list can grow.
     */
    private static GuestBook book(String id, String name, String owner, MemoryPage... pages) {
        GuestBook book = new GuestBook();
        book.setId(id);
        book.setBookName(name);
        book.setOwnerMsisdn(owner);
        book.setPages(new ArrayList<>(java.util.Arrays.asList(pages)));
        return book;
    }

    /** Keeps the book on the stand-in, as a book made from a template is. */
    private static void save(ApplicationController app, GuestBook book) throws Exception {
        String[] saved = new String[1];
        // A failure throws from the callback instead of leaving saved null and waiting without
        // end.
        GuestBookManager.getInstance(app).saveNewBook(book, new GuestBookManager.SaveListener() {
            @Override
            public void onSuccess(String message) {
                saved[0] = message;
            }

            @Override
            public void onFailure(String message) {
                throw new AssertionError(message);
            }
        });
        waitFor(() -> saved[0] != null);
    }

    /**
     * Waits for an instance of the type with a view, idles the main looper so its content binds,
     * and returns the first instance.
     */
    private static <T extends DialogFragment> T waitForDialog(androidx.fragment.app.FragmentActivity a, Class<T> type) throws Exception {
        waitFor(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null));
        ShadowLooper.idleMainLooper();
        return type.cast(a.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /** The user's books, as GuestBookManager.openMyBooks opens them, once their list has loaded. */
    static GuestBookActivity openBooks(String msisdn) throws Exception {
        ApplicationController app = login(msisdn);
        forget(GuestBookManager.class);
        GuestBookActivity books = Robolectric.buildActivity(GuestBookActivity.class,
                new Intent(app, GuestBookActivity.class).putExtra("main_fragment_type", 1)).setup().get();
        // Ready once the main fragment shows and either the list has rows or the empty text is
        // visible with content.
        waitFor(() -> shown(books) instanceof GuestBookMainFragment && emptyOrListed(books));
        return books;
    }

    private static boolean emptyOrListed(GuestBookActivity books) {
        // The layout may have no empty_text view, so it can be null.
        View empty = shown(books).getView().findViewById(R.id.empty_text);
        return ((RecyclerView) shown(books).getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0
                || (empty != null && empty.isShown() && ((TextView) empty).getText().length() > 0);
    }

    static String rowText(GuestBookActivity books, int position) {
        return row(books, position, R.id.guest_book_item_name);
    }

    static String rowDetail(GuestBookActivity books, int position) {
        return row(books, position, R.id.guest_book_item_pages);
    }

    /** A text of the shown list's row (the books, or the vote page on show). */
    private static String row(GuestBookActivity books, int position, int id) {
        // On the vote tab, the list lives in a child GuestBookVoteListFragment, and "" is returned
        // until it exists, so waitFor conditions keep polling. measure(0, 0) passes unspecified
        // specs; the layout at 1080 by 1920 then binds the rows. A position that is not laid out
        // has no holder and also gives "".
        Fragment page = shown(books);
        if (page instanceof GuestBookVoteTabFragment) {
            page = page.getChildFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof GuestBookVoteListFragment).findFirst().orElse(null);
            if (page == null || page.getView() == null) return "";
        }
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return row == null ? "" : ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    /** The texts a view shows, its children's included. */
    private static String texts(View v) {
        // A TextView gives its text; a ViewGroup joins its children's texts, each followed by a
        // newline; any other view gives "".
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder all = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) all.append(texts(((android.view.ViewGroup) v).getChildAt(i))).append('\n');
        }
        return all.toString();
    }

    /** Taps the list's row at the position, once laid out. */
    static void tap(RecyclerView list, int position) {
        // Lays out the list so the holder exists; a position that is not laid out gives a null
        // holder and the click throws. The looper is idled afterwards so the tap's posted work
        // runs.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }
}
