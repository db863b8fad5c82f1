/*
 * Drives polls in a group chat both through screens and directly through PollHelper. Each test
 * first clears the PollHelper instance held from earlier tests and creates a group with one friend
 * whose queue catches packets. A poll is then created, either from the attach menu or with a
 * direct server request. Votes are cast through votePollV2 or through the detail sheet opened from
 * the poll's row. Results are checked on the locally kept poll, always looked up by id and thread
 * id and found by option id or title.
 */
package com.jalrolix.mocha.module.chat.poll;

import static com.jalrolix.mocha.MessengerTestSupport.friend;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.activity.PollMessageActivity;
import app.database.message.PollDao;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Poll;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.guestbook.PollHelper;
import com.vtg.app.mynatcom.R;

import common.core.base.data.remote.ApiCallback;

import org.jivesoftware.smack.w.MessagePacket;
import com.jalrolix.mocha.MessengerTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A poll made in a group's chat reaches its members; its row in the chat opens its detail, where a vote is counted by the server and kept with the poll; too many votes are refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class PollTest {
    /**
     * Runs after every test, even a failed one, so threads do not carry over to the next test.
     */
    @After
    public void dropThreads() {
        MessengerTestSupport.dropThreads();
    }


    @Test
    public void aPollIsMadeVotedOnAndShowsItsResults() throws Exception {
        LinkedBlockingQueue<MessagePacket> member = new LinkedBlockingQueue<>();
        friend("0901000242", member);
        ApplicationController app = login("0901000241");
        MessengerTestSupport.forget(PollHelper.class); // an earlier test's app made it, with that app's account
        ThreadMessage group = (ThreadMessage) app.getMessageBusiness()
                .createGroup("Lunch", new ArrayList<>(Collections.singletonList("0901000242"))).getData();
        // Takes the group-creation packet out of the queue, so the later wait for a non-empty
        // queue sees the poll packet and not the creation packet.
        member.poll(10, TimeUnit.SECONDS);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("id", group.getId()).putExtra("THREAD_IS_GROUP", 1)).setup().get();

        chat.findViewById(R.id.person_chat_list_function).performClick(); // the group's attach menu offers the poll
        // The attach menu is an AlertDialog list. Item 3 must read "Survey" before the test clicks
        // that position.
        android.widget.ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Survey", menu.getAdapter().getItem(3));
        menu.performItemClick(null, 3, 3);
        PollMessageActivity screen = Robolectric.buildActivity(PollMessageActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.create_vote_label_edt)).setText("Where to eat?");
        addOption(screen, "Pizza");
        // With a single option the agree button stays disabled, so a poll needs at least two
        // options.
        assertFalse(screen.getToolBarView().findViewById(R.id.ab_agree_text).isEnabled());
        addOption(screen, "Sushi");
        // Adds a near-duplicate that differs only by a trailing space. The test then checks only
        // that the first two stored options are Pizza and Sushi.
        addOption(screen, "Pizza ");
        screen.getToolBarView().findViewById(R.id.ab_agree_text).performClick();

        waitFor(() -> !member.isEmpty());
        MessagePacket announced = member.poll();
        assertEquals(MessagePacket.SubType.poll_create, announced.getSubType());
        assertEquals("Where to eat?", announced.getBody());
        PollHelper polls = PollHelper.getInstance(app);
        // The packet's file id carries the poll's id.
        String pollId = announced.getFileId();
        // The poll is stored locally after the packet is sent, so the lookup is retried until it
        // returns a poll.
        waitFor(() -> polls.getPollLocal(pollId, group.getId()) != null);
        Poll poll = polls.getPollLocal(pollId, group.getId());
        assertEquals(Arrays.asList("Pizza", "Sushi"), Arrays.asList(poll.getOptions().get(0).getTitle(), poll.getOptions().get(1).getTitle()));

        // A one-slot array lets the anonymous callback hand its error message back to the test.
        String[] refused = {null};
        // Voting for two options at once is expected to be refused with a message that contains
        // "400".
        vote(polls, pollId, Arrays.asList(poll.getOptions().get(0).getId(), poll.getOptions().get(1).getId()), refused, group);
        waitFor(() -> refused[0] != null);
        assertTrue(refused[0].contains("400"));
        String pizza = poll.getOptions().get(0).getId(), sushi = poll.getOptions().get(1).getId();
        // the poll's row in the chat: its detail opens over the chat, where the user votes
        PollDetailBottomSheet sheet = openDetail(chat);
        ((CheckBox) row(sheet, "Sushi").findViewById(R.id.cb_option)).setChecked(true);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // the sheet redraws the checked option, then enables its vote button
        assertTrue(sheet.getView().findViewById(R.id.tv_vote).isEnabled());
        // The vote sent from the sheet is the Sushi option checked above.
        sheet.getView().findViewById(R.id.tv_vote).performClick();
        // the chat's poll view may put the most voted option first
        waitFor(() -> option(polls.getPollLocal(pollId, group.getId()), sushi).getVoters().contains("0901000241"));
        // A single vote is described in the singular, "1 vote".
        assertEquals("1 vote", option(polls.getPollLocal(pollId, group.getId()), sushi).getDescription(app));
        // Pizza has no voters, so the refused two-option vote left nothing behind.
        assertEquals(0, option(polls.getPollLocal(pollId, group.getId()), pizza).getVoters().size());
        // opened again, the detail counts the vote in whole numbers
        assertEquals("1", ((TextView) row(openDetail(chat), "Sushi").findViewById(R.id.tv_num_vote)).getText().toString());
    }

    /** After a vote the poll kept on this device has the option voted for as the user's selection. */
    @Test
    public void aVoteBecomesThePollsSelection() throws Exception {
        LinkedBlockingQueue<MessagePacket> member = new LinkedBlockingQueue<>();
        friend("0901000244", member);
        ApplicationController app = login("0901000243");
        MessengerTestSupport.forget(PollHelper.class);
        ThreadMessage group = (ThreadMessage) app.getMessageBusiness()
                .createGroup("Break", new ArrayList<>(Collections.singletonList("0901000244"))).getData();
        // The helper is taken after forget, so it belongs to this test's app and account.
        PollHelper polls = PollHelper.getInstance(app);
        Poll[] made = {null};
        // The listener keeps the created poll and ignores errors, so a failed creation shows up
        // only as the wait below never ending.
        polls.createPollViaVolley(group.getServerId(), "Tea or coffee?", new ArrayList<>(Arrays.asList("Tea", "Coffee")), 1,
                new PollHelper.PollListener() {
                    @Override
                    public void onSuccess(Poll poll) {
                        made[0] = poll;
                    }

                    @Override
                    public void onError(int errorCode) {
                    }
                });
        waitFor(() -> made[0] != null);
        // Posts the poll as a message in the group so that it is also kept on this device.
        app.getMessageBusiness().createMessagePollAfterRequest(group, made[0], true, false);
        String pollId = made[0].getId(), coffee = made[0].getOptions().get(1).getId();
        // the poll is read once it is stored: read before, it is also fetched, and that copy could land after the vote
        waitFor(() -> PollDao.getInstance(app).getPoll(pollId) != null);
        waitFor(() -> polls.getPollLocal(pollId, group.getId()) != null);

        // The error slot is never read here. The test watches the local poll's selection instead.
        vote(polls, pollId, Collections.singletonList(coffee), new String[1], group);
        // The vote must appear in the selected option ids of the stored poll.
        waitFor(() -> polls.getPollLocal(pollId, group.getId()).getSelectedOptionIds().contains(coffee));
    }

    /** With eleven options, the second's id starts the eleventh's: a vote moved from the eleventh to the second is counted for the second. */
    @Test
    public void aVoteMovedToTheSecondOfElevenOptionsIsCountedForIt() throws Exception {
        LinkedBlockingQueue<MessagePacket> member = new LinkedBlockingQueue<>();
        friend("0901000244", member);
        ApplicationController app = login("0901000243");
        MessengerTestSupport.forget(PollHelper.class);
        ThreadMessage group = (ThreadMessage) app.getMessageBusiness()
                .createGroup("Games", new ArrayList<>(Collections.singletonList("0901000244"))).getData();
        // Drains the group-creation packet so the wait below waits for the poll's own packet.
        member.poll(10, TimeUnit.SECONDS);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("id", group.getId()).putExtra("THREAD_IS_GROUP", 1)).setup().get();
        chat.findViewById(R.id.person_chat_list_function).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        PollMessageActivity screen = Robolectric.buildActivity(PollMessageActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.create_vote_label_edt)).setText("Which game?");
        // The letters A to K give eleven options.
        for (char title = 'A'; title <= 'K'; title++) addOption(screen, String.valueOf(title));
        screen.getToolBarView().findViewById(R.id.ab_agree_text).performClick();
        waitFor(() -> !member.isEmpty());
        String pollId = member.poll().getFileId();
        PollHelper polls = PollHelper.getInstance(app);
        waitFor(() -> polls.getPollLocal(pollId, group.getId()) != null);
        Poll poll = polls.getPollLocal(pollId, group.getId());
        // Options are found by title and not by position, because the order kept for the poll may
        // differ from the order they were entered.
        String b = titled(poll, "B"), k = titled(poll, "K");
        // The first vote goes to K through the helper, before the move to B.
        vote(polls, pollId, Collections.singletonList(k), new String[1], group);
        waitFor(() -> option(polls.getPollLocal(pollId, group.getId()), k).getVoters().contains("0901000243"));

        PollDetailBottomSheet sheet = openDetail(chat);
        ((CheckBox) row(sheet, "B").findViewById(R.id.cb_option)).setChecked(true);
        // The main looper is advanced in time so the sheet can redraw the checked option and
        // enable voting.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        sheet.getView().findViewById(R.id.tv_vote).performClick();
        waitFor(() -> option(polls.getPollLocal(pollId, group.getId()), b).getVoters().contains("0901000243"));
        // Once the vote has moved, K has no voters left, so the vote was counted for B and not for
        // K.
        assertEquals(0, option(polls.getPollLocal(pollId, group.getId()), k).getVoters().size());
    }

    private static String titled(Poll poll, String title) {
        // get throws NoSuchElementException when no option has the title. With duplicate titles
        // the first one wins.
        return poll.getOptions().stream().filter(o -> title.equals(o.getTitle())).findFirst().get().getId();
    }

    /** Taps the poll's newest row in the chat; the detail that opens over the chat, its options shown. */
    private static PollDetailBottomSheet openDetail(ChatActivity chat) throws Exception {
        // Rows arrive while the chat loads, so the list is laid out again on every try. The loop
        // overwrites its match, which keeps the last row in the list that has a poll detail view.
        ListView rows = chat.findViewById(R.id.thread_detail_list);
        android.view.View[] detail = {null};
        waitFor(() -> {
            MessengerTestSupport.layOut(rows);
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (rows.getChildAt(i).findViewById(R.id.tvPollDetail) != null) detail[0] = rows.getChildAt(i).findViewById(R.id.tvPollDetail);
            }
            return detail[0] != null;
        });
        detail[0].performClick();
        // Idling the looper lets the sheet's fragment transaction run before the fragment manager
        // is searched.
        ShadowLooper.idleMainLooper();
        PollDetailBottomSheet sheet = (PollDetailBottomSheet) chat.getSupportFragmentManager().getFragments().stream()
                .filter(PollDetailBottomSheet.class::isInstance).findFirst().get();
        RecyclerView options = sheet.getView().findViewById(R.id.rcv_poll);
        // The sheet's options are bound after it opens, so the wait lasts until at least two rows
        // are laid out.
        waitFor(() -> {
            MessengerTestSupport.layOut(options);
            return options.getChildCount() >= 2;
        });
        return sheet;
    }

    /** The detail's row of the option with the title. */
    private static android.view.View row(PollDetailBottomSheet sheet, String title) {
        // Only rows that are currently laid out are searched. The first row whose name matches the
        // title exactly is returned.
        RecyclerView options = sheet.getView().findViewById(R.id.rcv_poll);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (title.contentEquals(((TextView) options.getChildAt(i).findViewById(R.id.tv_poll_name)).getText())) return options.getChildAt(i);
        }
        throw new AssertionError(title);
    }

    private static com.jalrolix.mocha.database.model.PollOption option(Poll poll, String id) {
        // Looks the option up by id, because its position in the poll can change as votes come in.
        return poll.getOptions().stream().filter(o -> o.getId().equals(id)).findFirst().get();
    }

    private static void addOption(PollMessageActivity screen, String option) {
        ((EditText) screen.findViewById(R.id.create_vote_add_option_edt)).setText(option);
        screen.findViewById(R.id.create_vote_add_option_img).performClick();
    }

    /** Votes for the options as the poll's detail screen does. */
    private static void vote(PollHelper polls, String pollId, java.util.List<String> options, String[] error, ThreadMessage group) {
        // Copies the chosen ids into a new list and passes an empty second list. Only an error is
        // recorded, so a success is seen through the locally kept poll.
        polls.votePollV2(pollId, new ArrayList<>(options), new ArrayList<>(), new ApiCallback<Poll>() {
            @Override
            public void onSuccess(String message, Poll result) {
            }

            @Override
            public void onError(String message) {
                error[0] = message;
            }

            @Override
            public void onComplete() {
            }
        }, group.getId());
    }
}
