/*
 * Tests searching the messages of one chat against the backend Server. Three texts are sent,
 * "hello" is entered in the options dialog that SearchMessageActivity opens, and the results must
 * hold the two texts containing it in either case, newest first. Choosing a result shows the
 * chat's messages around it in the same activity.
 */
package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.MessengerTestSupport.login;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import backend.messenger.Server;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.vtg.app.mynatcom.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Searching a chat: the texts with the word are listed, newest first; a result opens among the messages around it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class SearchMessageActivityTest {
    /**
     * Starts the backend Server once, before any test of this class runs.
     */
    @BeforeClass
    public static void backend() { Server.start(); }

    @Test
    public void aWordFindsItsTextsAndAResultOpensInItsChat() throws Exception {
        ApplicationController app = login("0901000081");
        MessageBusiness business = app.getMessageBusiness();
        ThreadMessage thread = business.findExistingOrCreateNewThread("0901000082");
        // The texts are sent in this order, so "oh Hello" is the newest; "bye" does not contain
        // the word.
        for (String text : new String[]{"hello there", "bye", "oh Hello"}) business.sendMessageText(null, thread, text, null, null, false);
        SearchMessageActivity search = Robolectric.buildActivity(SearchMessageActivity.class,
                new Intent(app, SearchMessageActivity.class).putExtra("thread_message_id", thread.getId())).setup().get();
        ShadowLooper.idleMainLooper();
        Dialog options = ShadowDialog.getLatestDialog();
        ((EditText) options.findViewById(R.id.search_options_keyword)).setText("hello");
        options.findViewById(R.id.search_options_search).performClick();
        // Idles the main looper so the search started by the click has filled the results list
        // before it is read.
        ShadowLooper.idleMainLooper();

        ListView results = search.findViewById(R.id.person_chat_search_results);
        assertEquals(2, results.getAdapter().getCount());
        assertEquals("oh Hello", ((ReengMessage) results.getAdapter().getItem(0)).getContent());
        // Position 1 is "hello there", the older of the two matches. The chat view then lists all
        // three messages, since the thread holds only three.
        results.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        ListView chat = search.findViewById(R.id.person_chat_detail_content);
        assertEquals(3, chat.getAdapter().getCount());
    }
}
