package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import backend.messenger.Server;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.fragment.home.tabmobile.TabMobileFragment;
import com.jalrolix.mocha.fragment.message.ThreadListFragmentRecycleView;
import com.vtg.app.mynatcom.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The chat list: a checked thread pinned from the footer goes first; checked threads deleted are gone with their messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class ThreadListActionsTest {
    @BeforeClass
    public static void backend() { Server.start(); }

    static ThreadListFragmentRecycleView threadList(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof ThreadListFragmentRecycleView) return (ThreadListFragmentRecycleView) f;
            ThreadListFragmentRecycleView inner = f.isAdded() ? threadList(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** The chat list's rows as shown, top first: each row's last message (laid out on a phone-sized area). */
    static List<String> rows(ThreadListFragmentRecycleView list) {
        ShadowLooper.idleMainLooper();
        RecyclerView recycler = list.getView().findViewById(R.id.message_list_recycleview);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView content = recycler.getChildAt(i).findViewById(R.id.thread_last_content);
            if (content != null) rows.add(content.getText().toString());
        }
        return rows;
    }

    @Test
    public void aPinnedThreadGoesFirstAndDeletedThreadsAreGone() throws Exception {
        ApplicationController app = login("0901000061");
        MessageBusiness business = app.getMessageBusiness();
        ThreadMessage older = business.findExistingOrCreateNewThread("0901000062");
        business.sendMessageText(null, older, "older", null, null, false);
        Thread.sleep(5);
        ThreadMessage newer = business.findExistingOrCreateNewThread("0901000063");
        business.sendMessageText(null, newer, "newer", null, null, false);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        waitFor(() -> threadList(home.getSupportFragmentManager()) != null);
        ThreadListFragmentRecycleView list = threadList(home.getSupportFragmentManager());
        waitFor(() -> rows(list).equals(Arrays.asList("newer", "older")));

        older.setChecked(true); // as a long press checks it
        EventBus.getDefault().post(new TabMobileFragment.FooterEvent(2));
        waitFor(() -> rows(list).equals(Arrays.asList("older", "newer")));

        older.setChecked(false);
        newer.setChecked(true);
        list.deleteSelectedThreads();
        waitFor(() -> rows(list).equals(Arrays.asList("older")));
        assertNull(business.findExistingSoloThread("0901000063"));
        assertEquals(0, business.loadAllMessagesByThreadId(newer.getId()).size());
        assertEquals(1, business.loadAllMessagesByThreadId(older.getId()).size());
    }
}
