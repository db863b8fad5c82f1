package com.jalrolix.mocha.fragment.guestbook;

import static com.jalrolix.mocha.MessengerTestSupport.forget;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.shown;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.activity.GuestBookActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.guestbook.GuestBookManager;
import com.jalrolix.mocha.ui.guestbook.DialogSelectMusic;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The guest books from the stand-in: templates, a new book and its info, the editor, the preview's votes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class GuestBookTest {

    @Test
    public void aTemplateMakesABookWhoseInfoIsSavedButNotWithoutAName() throws Exception {
        GuestBookActivity books = openBooks("+50937012001");
        books.getToolBarView().findViewById(R.id.ab_agree_text).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(books) instanceof GuestBookTemplateListFragment);
        RecyclerView templates = shown(books).getView().findViewById(R.id.recycler_view);
        waitFor(() -> templates.getAdapter() != null && templates.getAdapter().getItemCount() == 3); // the label and two templates
        tap(templates, 1);
        waitFor(() -> shown(books) instanceof GuestBookUpdateBookInfoFragment);

        View info = shown(books).getView();
        EditText name = info.findViewById(R.id.guest_book_update_name);
        View save = info.findViewById(R.id.guest_book_update_button);
        name.setText("");
        assertFalse(save.isEnabled());
        name.setText("Class of 2026");
        assertTrue(save.isEnabled());
        info.findViewById(R.id.guest_book_update_music).performClick();
        waitFor(() -> books.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogSelectMusic));
        DialogSelectMusic songs = (DialogSelectMusic) books.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogSelectMusic).findFirst().get();
        ShadowLooper.idleMainLooper();
        tap(songs.getView().findViewById(R.id.recycler_view), 1);
        assertEquals("Best Friends", ((TextView) info.findViewById(R.id.guest_book_update_music_song)).getText().toString());
        save.performClick();

        waitFor(() -> shown(books) instanceof GuestBookMainFragment && rowText(books, 0).equals("Class of 2026"));
        assertEquals("Best Friends", GuestBookManager.getInstance((ApplicationController) books.getApplication())
                .getCurrentBook().getMusic().getName());
    }

    /** The user's books, as GuestBookManager.openMyBooks opens them, once their list has loaded. */
    static GuestBookActivity openBooks(String msisdn) throws Exception {
        ApplicationController app = login(msisdn);
        forget(GuestBookManager.class);
        GuestBookActivity books = Robolectric.buildActivity(GuestBookActivity.class,
                new Intent(app, GuestBookActivity.class).putExtra("main_fragment_type", 1)).setup().get();
        waitFor(() -> shown(books) instanceof GuestBookMainFragment && emptyOrListed(books));
        return books;
    }

    private static boolean emptyOrListed(GuestBookActivity books) {
        View empty = shown(books).getView().findViewById(R.id.empty_text);
        return ((RecyclerView) shown(books).getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0
                || (empty != null && empty.isShown() && ((TextView) empty).getText().length() > 0);
    }

    static String rowText(GuestBookActivity books, int position) {
        RecyclerView list = shown(books).getView().findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return row == null ? "" : ((TextView) row.itemView.findViewById(R.id.guest_book_item_name)).getText().toString();
    }

    /** Taps the list's row at the position, once laid out. */
    static void tap(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }
}
