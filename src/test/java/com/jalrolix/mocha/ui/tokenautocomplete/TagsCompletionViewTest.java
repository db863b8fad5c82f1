/*
 * Checks tagging in the completion view. Typing an "@" query filters the contacts. Picking a
 * contact puts its name in the text and its number in the tag text. Once tagged, the contact is no
 * longer offered. Editing the tagged name turns it back into plain text.
 */
package com.jalrolix.mocha.ui.tokenautocomplete;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrolix.mocha.adapter.TagAutoCompleteAdapter;
import com.jalrolix.mocha.database.model.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TagsCompletionViewTest {

    @Test
    public void taggedFriendIsSentByNumberAndDropsOutWhenItsNameIsEdited() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TagsCompletionView view = new TagsCompletionView(activity);
        activity.setContentView(view);
        Contact anna = new Contact("0901", "Anna");
        Contact binh = new Contact("0902", "Binh");
        TagAutoCompleteAdapter adapter = new TagAutoCompleteAdapter(activity, new ArrayList<>(Arrays.asList(anna, binh)), view);
        view.setAdapter(adapter);
        // The listener writes into a one-element array so the lambda can set the value. It holds
        // the number of contacts the adapter reports.
        int[] shown = {-1};
        adapter.setItemChangeListener(n -> shown[0] = n);

        view.setText("hi @an");
        view.setSelection(view.getText().length());
        adapter.getFilter().filter("@an");
        // The filter publishes its results through the main looper, so the looper is idled before
        // the count is read.
        ShadowLooper.idleMainLooper();
        // Only the first contact's name contains "an".
        assertEquals(1, shown[0]);

        view.setSelectedObject(adapter.getItem(0));
        assertEquals("hi Anna ", view.getText().toString());
        assertEquals("hi @0901 ", view.getTextTag());
        assertEquals(1, view.getUserInfo().size());

        // A tagged friend is not offered again.
        adapter.getFilter().filter("@");
        // "@" alone would match both contacts, but the tagged one is left out, so one remains and
        // it is the second.
        ShadowLooper.idleMainLooper();
        assertEquals(1, shown[0]);
        assertEquals("Binh", adapter.getItem(0).getName());

        // Editing the tag's text turns it back into plain text.
        view.getText().delete(5, 6);
        // In "hi Anna ", index 5 is the second "n". Deleting it breaks the tag, so no user is left
        // and the tag text keeps the edited plain name.
        assertEquals(0, view.getUserInfo().size());
        assertEquals("hi Ana ", view.getTextTag());
    }
}
