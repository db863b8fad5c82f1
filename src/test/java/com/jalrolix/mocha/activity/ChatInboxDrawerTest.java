/*
 * Checks that the chat screen's left drawer lists the account's other chats and that tapping one
 * switches the open chat in place. The test logs in and creates two threads. It stores a received
 * message only in the second, then opens the first and slides the drawer half open. It polls the
 * drawer's list through row until the second thread's row appears, taps it, and waits for the same
 * ChatActivity instance to report that thread's id.
 */
package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.openChat;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.core.base.data.constant.MessageConstants;

import com.jalrolix.mocha.MessengerTestSupport;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.vtg.app.mynatcom.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** The chat's left drawer (ThreadDetailInboxFragment) lists the account's chats; a tapped one replaces the open chat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class ChatInboxDrawerTest {
    @After
    public void dropThreads() {
        // Runs after every test, pass or fail, so threads made here are not found by later tests'
        // lookups.
        MessengerTestSupport.dropThreads();
    }

    @Test
    public void aChatTappedInTheDrawerOpensInPlace() throws Exception {
        ApplicationController app = login("0901000211");
        ThreadMessage anna = app.getMessageBusiness().findExistingOrCreateNewThread("0901000212");
        ThreadMessage ben = app.getMessageBusiness().findExistingOrCreateNewThread("0901000213");
        ReengMessage hello = new ReengMessage();
        hello.setMessageType(MessageConstants.MessageType.text);
        hello.setDirection(MessageConstants.MessageDirection.received);
        hello.setSender("0901000213");
        hello.setReceiver("0901000211");
        hello.setContent("hello");
        hello.setTime(System.currentTimeMillis());
        // Only the second thread gets a message; the first stays empty and is the one opened.
        app.getMessageBusiness().insertNewMessageToDB(ben, hello);
        ChatActivity chat = openChat(anna);
        // The slide callback is called directly at 0.5 instead of by a drag. Idling the main
        // looper then lets any work it posted run before the list is read.
        chat.onDrawerSlide(chat.findViewById(R.id.activity_slide_menu_left_frame), 0.5f);
        ShadowLooper.idleMainLooper();
        RecyclerView list = chat.findViewById(R.id.message_list_list_view);
        // waitFor keeps polling because the list may fill after the looper idles; the row is
        // matched by the number it is expected to show.
        waitFor(() -> row(list, "0901000213") != null);
        row(list, "0901000213").performClick();
        // Passes only when the already open activity's threadId becomes the tapped thread's id, so
        // no new chat screen is needed.
        waitFor(() -> chat.threadId == ben.getId());
    }

    /** The row that shows the text, or null; the list is laid out first. */
    private static View row(RecyclerView list, String text) {
        // A RecyclerView creates child rows only during layout. It is measured 480 wide and up to
        // 2000 tall, then laid out to its measured height; without this getChildCount stays 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> views = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches descendants whose text contains the string, ignoring
            // case, so the number may be part of a longer label.
            list.getChildAt(i).findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
            if (!views.isEmpty()) return list.getChildAt(i);
        }
        // Null instead of an exception, so the waitFor lambda can simply compare and keep polling.
        return null;
    }
}
