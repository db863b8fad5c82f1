/*
 * Shows one poll from a chat thread, lets the user pick options, add new ones and save, and offers
 * pin, push-to-top and close actions. The poll is fetched by id through PollHelper with this
 * fragment as callback, and onSuccess fills the row list the adapter shows. The adapter reports
 * taps back through a weakly held PollActionCallback. Selections are tracked by option title:
 * initialVotedIds holds the load-time choice and selectedIds the current one, and both the save
 * color and the submit path compare them. Saving posts new options first when any were added, then
 * the votes. A bottom sheet lists each option's voters in tabs.
 */
package com.jalrolix.mocha.fragment.message;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import common.core.base.data.remote.ApiCallback;
import core.framework.base.app.common.ScreenUtil;
import core.framework.base.app.common.registry.ListenerRegistry;
import app.core.base.data.constant.MessageConstants;
import app.chat.ViewItemListener;
import c.f.b.log.CollectionUtils;
import c.f.b.log.Logger;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.adapter.contact.ContactAdapter;
import com.jalrolix.mocha.adapter.VoteAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.Poll;
import com.jalrolix.mocha.database.model.PollOption;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.guestbook.PollHelper;
import com.jalrolix.mocha.ui.CustomBottomSheetDialog;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.DialogCallback;
import com.jalrolix.mocha.ui.dialog.OptionsDialog;
import com.jalrolix.mocha.ui.dialog.OptionsDialogListener;
import com.jalrolix.mocha.module.keeng.base.BaseFragment;
import com.jalrolix.mocha.ui.tabvideo.listener.ConnectivityChangeListener;
import com.vtg.app.mynatcom.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Serves three roles: it is the ApiCallback for the poll load, the click listener for the toolbar
 * back and save views and the more icon, and a connectivity listener that retries a failed load.
 */
public class PollDetailFragmentV2 extends BaseFragment implements ApiCallback<Poll>, View.OnClickListener, ConnectivityChangeListener {
    /**
     * Set in onCreate and onCreateView and cleared in onDestroyView. The voter tab fragments read
     * myNumber through it, so it must be set while they build their views.
     */
    @SuppressLint("StaticFieldLeak")
    private static PollDetailFragmentV2 instance;

    @BindView(R.id.et_add)
    EditText etAdd;
    @BindView(R.id.frame_content)
    NestedScrollView frameContent;

    @BindView(R.id.iv_poll)
    ImageView ivPoll;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.ll_add_vote)
    LinearLayout llAddVote;
    @BindView(R.id.ll_anonymous)
    LinearLayout llAnonymous;
    @BindView(R.id.ll_expire)
    LinearLayout llExpire;
    @BindView(R.id.tv_poll_name)
    TextView tvPollName;
    @BindView(R.id.tv_poll_status)
    TextView tvPollStatus;
    @BindView(R.id.tv_poll_owner)
    TextView tvPollOwner;
    @BindView(R.id.tv_expire)
    TextView tvExpire;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.progress_loading)
    ProgressLoading progressLoading;
    @BindView(R.id.frame_empty)
    LinearLayout frameEmpty;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    @BindView(R.id.empty_progress)
    ProgressLoading emptyProgress;
    @BindView(R.id.empty_retry_button)
    ImageView emptyRetryButton;
    @BindView(R.id.empty_retry_text1)
    TextView emptyRetryText1;
    @BindView(R.id.empty_retry_text2)
    TextView emptyRetryText2;
    @BindView(R.id.empty_text)
    TextView emptyText;
    @BindView(R.id.rec_poll)
    RecyclerView recPoll;
    /**
     * Created in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    private VoteAdapter adapter;
    /**
     * Rows handed to the adapter: the PollOption objects plus the string marker "ADD_POLL", which
     * stands for the add-option row.
     */
    private ArrayList<Object> items;

    private ThreadMessage thread;
    private Poll poll;
    /**
     * Account phone number, read in onCreate. It is compared with the poll creator to decide the
     * owner label and whether the add row is offered.
     */
    private String myNumber;
    private String pollId;

    /**
     * False only when the poll's choice value is 1. In that single-choice mode, selecting an
     * option first clears every other selection.
     */
    private boolean multiChoice;
    /**
     * Set when a typed option is added locally. While set, save goes through submitNewOptions and
     * the save text stays highlighted.
     */
    private boolean addedOption;
    private View backButton;
    private TextView saveText;
    /**
     * True from onSaveInstanceState until the next onResume. While true, onDestroyView leaves the
     * voter sheet alone.
     */
    boolean stateSaved;
    @Nullable
    private PollDetailDialogFragment dialogFragment;

    /**
     * Together with loadFailed, this lets onNetworkConnected reload only after a failed load and
     * never while a load is running.
     */
    private boolean loading;
    private boolean loadFailed;
    @Nullable
    private ListenerRegistry eventManager;
    /**
     * Option ids the server reports as already voted; they are passed back unchanged to
     * votePollV2.
     */
    private ArrayList<String> votedIds;
    /**
     * Titles of the options that were selected when the poll loaded.
     */
    private ArrayList<String> initialVotedIds;
    /**
     * Titles selected now. Rebuilt on every option tap and again right before saving.
     */
    private ArrayList<String> selectedIds;
    private PollActionCallback callback;
    /**
     * Titles present at load. submitNewOptions treats any other non-empty title as a new option.
     */
    private ArrayList<String> existingOptions = new ArrayList<>();
    private ArrayList<String> newOptions = new ArrayList<>();

    /**
     * Builds the more-menu entries in a fixed order: pin or unpin, then push to top, then close.
     * The first label reads unpin when pinStatus is 1 and pin otherwise.
     */
    private ArrayList<MenuItem> getOptionGroupItems() {

        ArrayList<MenuItem> res = new ArrayList<>();

        // the last argument is the action tag handled in onClick
        res.add(new MenuItem(getString(poll.getPinStatus() == 1 ? R.string.poll_setting_unpin_survey : R.string.poll_setting_pin_survey),
                R.drawable.ic_bottom_pin, null, 646));
        res.add(new MenuItem(getString(R.string.poll_push_to_top), R.drawable.ic_bottom_push_top, null, 647));
        res.add(new MenuItem(getString(R.string.poll_close), R.drawable.ic_bottom_close, null, 648));

        return res;
    }


    /**
     * Starts a fetch of the poll by id. It hides the content, the save text and the empty frame
     * and shows the spinner until onSuccess or onError runs. The thread id is sent as -1 when no
     * thread is set. saveText is dereferenced here, so setupToolbar must have run first.
     */
    private void loadPollDetail() {
        loading = true;
        hideFrameEmpty();
        saveText.setVisibility(View.GONE);
        frameContent.setVisibility(View.GONE);
        progressLoading.setVisibility(View.VISIBLE);
        PollHelper.getInstance(app).getPollById(pollId, PollDetailFragmentV2.this, thread == null ? -1 : thread.getId());
    }

    private void hideFrameEmpty() {
        // The null check skips the work when the view field is not bound. The other show and hide
        // helpers follow the same pattern.
        if (null == frameEmpty) return;
        frameEmpty.setVisibility(View.GONE);
    }

    private void hideEmptyText() {
        if (null == emptyText) return;
        emptyText.setVisibility(View.GONE);
    }

    private void hideRetryButtons() {
        if (null == emptyRetryButton || null == emptyRetryText2) return;
        emptyRetryButton.setVisibility(View.GONE);
        emptyRetryText2.setVisibility(View.GONE);
    }

    /**
     * Uses etAdd's window token, so etAdd must still be bound. Called when the add row closes and
     * from onDestroyView.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(etAdd.getWindowToken(), 0);
    }


    /**
     * Inflates the custom toolbar and sets the title, the thread name as subtitle and a Save label
     * in the normal color. Back, save and the more icon all route to onClick, which tells them
     * apart by identity.
     */
    @SuppressLint("InflateParams")
    private void setupToolbar() {

        View v = getLayoutInflater().inflate(R.layout.ab_vote_detail, null);
        activity.setCustomViewToolBar(v);
        //initialize the views
        TextView title = (TextView) activity.getToolBarView().findViewById(R.id.ab_title);
        TextView subtitle = (TextView) activity.getToolBarView().findViewById(R.id.ab_status_text);
        backButton = activity.getToolBarView().findViewById(R.id.ab_back_btn);
        saveText = (TextView) activity.getToolBarView().findViewById(R.id.ab_agree_text);

        title.setText(R.string.poll_detail_title);
        subtitle.setText(ApplicationController.getInstance().getMessageBusiness().getThreadName(thread));
        saveText.setText(R.string.save);
        saveText.setTextColor(ContextCompat.getColor(ApplicationController.getInstance(), R.color.videoColorNormal));
        backButton.setOnClickListener(this);
        saveText.setOnClickListener(this);
        ivMore.setOnClickListener(this);

    }

    /**
     * Builds the adapter and list, then starts the load. On a first creation poll is still null
     * here, so countVotes sets a total of 0.
     */
    private void setupViews() {

        setupToolbar();

        items = new ArrayList<>();
        adapter = new VoteAdapter(app);
        adapter.setListener(callback);
        adapter.setPoll(poll);
        adapter.setThread(thread);

        countVotes();

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(app.getResources().getDrawable(R.drawable.xml_divider_item_decoration));

        recPoll.setLayoutManager(new LinearLayoutManager(activity));
        recPoll.addItemDecoration(dividerItemDecoration);
        // Nested scrolling is turned off so the list moves together with the NestedScrollView
        // around it.
        recPoll.setNestedScrollingEnabled(false);
        recPoll.setAdapter(adapter);

        loadPollDetail();

        // The more icon stays hidden until a load succeeds and shows it again.
        ivMore.setVisibility(View.GONE);
    }

    /**
     * Packs the poll id, thread id and update flag into the arguments that onCreate reads back.
     */
    public static PollDetailFragmentV2 newInstance(String pollId, int threadId, boolean isFromPollUpdate) {


        Bundle bundle = new Bundle();
        bundle.putString("poll_detail_id", pollId);
        bundle.putBoolean("poll_update", isFromPollUpdate);
        bundle.putInt("thread_id", threadId);

        PollDetailFragmentV2 fragment = new PollDetailFragmentV2();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Action 0 unpins, 1 pins, 2 pushes to top and 3 closes the survey.
     */
    private void changePollState(final int actionTag) {

        // The loading dialog is hidden in the callback's onComplete.
        activity.showLoadingDialog("", R.string.loading);

        // On success it writes a poll_action message sent by this account into the database and
        // the thread, so the chat records the action. It then stores the server's poll, and the
        // toast chosen by actionTag confirms the result. The visible rows are not redrawn here.
        PollHelper.getInstance(app).setPollStatus(thread, poll.getPollId(), actionTag, new ApiCallback<Poll>() {
            @Override
            public void onSuccess(String s, Poll object) throws JSONException {
                PollHelper helper = PollHelper.getInstance(app);
                ReengMessage message = new ReengMessage();
                message.setSender(app.getAccountBusiness().getPhoneNumber());
                message.setReadState(2);
                message.setThreadId(thread.getId());
                message.setDirection(MessageConstants.MessageDirection.send);
                message.setTime(System.currentTimeMillis());
                message.setMessageType(MessageConstants.MessageType.poll_action);
                message.setContent(helper.getPinnedActionText(actionTag, app.getAccountBusiness().getPhoneNumber(), "", object));
                message.setFileId(object.getPollId());
                app.getMessageBusiness().insertNewMessageToDB(thread, message);
                app.getMessageBusiness().notifyNewMessage(message, thread);

                poll = object;

                if (actionTag == 0) {
                    activity.showToast(R.string.poll_unpinned_survey_success);
                } else if (actionTag == 1) {
                    activity.showToast(R.string.poll_pinned_survey_success);
                } else if (actionTag == 2) {
                    activity.showToast(R.string.poll_pushed_to_top);
                } else if (actionTag == 3) {
                    activity.showToast(R.string.poll_close_survey_success);
                }

            }

            @Override
            public void onError(String errorMessage) {
                activity.showToast(R.string.e601_error_but_undefined);
            }

            @Override
            public void onComplete() {
                activity.hideLoadingDialog();
            }
        });


    }


    /**
     * Toggles an option for this account. A selected option is cleared. Otherwise, in multi-choice
     * mode it is simply selected, and in single-choice mode every other option is cleared first.
     * Example: single choice with A selected; tapping B clears A, then selects B. Afterwards it
     * recounts totals, refreshes the list, updates the voter count in the status line and recolors
     * the save text.
     */
    private void selectOption(PollOption option) {

        String myNumber = app.getAccountBusiness().getPhoneNumber();

        if (option.isSelected()) {
            option.setSelected(false, myNumber);
        } else if (multiChoice) {
            option.setSelected(true, myNumber);
        } else {
            for (PollOption p : poll.getOptions()) {
                if (p.isSelected()) {
                    p.setSelected(false, myNumber);
                }
            }
            option.setSelected(true, myNumber);
        }

        countVotes();
        adapter.notifyDataSetChanged();

        // Voter numbers become map keys so that a person who voted for several options is counted
        // once. For example, voters {x, y} on one option and {y} on another give 2.
        Map<String, String> allVoter = new HashMap<>();

        if (poll != null) {
            ArrayList<Object> dataList = adapter.getItems();
            for (int i = 0; i < dataList.size(); i++) {

                Object o = dataList.get(i);
                if (o instanceof PollOption) {
                    PollOption pollData = (PollOption) o;
                    for (int j = 0; j < pollData.getVoters().size(); j++) {
                        String number = pollData.getVoters().get(j);
                        allVoter.put(number, "");
                    }
                }
            }
        }
        tvPollStatus.setText(String.format(getString(R.string.poll_detail_status), TimeHelper.formatTime(poll.getCreatedTime(), getResources()), String.valueOf(allVoter.size())));

        selectedIds = new ArrayList<>();
        for (PollOption p : poll.getOptions()) {
            if (p.isSelected()) {
                selectedIds.add(p.getTitle());
            }
        }

        // Compares selection with the load-time set by title. Different sizes, or any title
        // missing from initialVotedIds, count as a change and highlight save. An added option also
        // highlights it. Example: initial {A}, now {B}: the sizes match but B is missing, so save
        // turns active.
        if (selectedIds.size() == initialVotedIds.size()) {
            boolean isChanged = false;
            for (String selectedId : selectedIds) {
                if (!initialVotedIds.contains(selectedId)) {
                    isChanged = true;
                }
            }

            if (addedOption || isChanged) {
                saveText.setTextColor(ContextCompat.getColor(ApplicationController.getInstance(), R.color.videoColorSelect));
            } else {
                saveText.setTextColor(ContextCompat.getColor(ApplicationController.getInstance(), R.color.videoColorNormal));
            }
        } else {
            saveText.setTextColor(ContextCompat.getColor(ApplicationController.getInstance(), R.color.videoColorSelect));
        }
    }

    /**
     * Dismisses any earlier voter sheet, then opens a new one on the tab of the tapped option. The
     * tab index is the option's position in poll.getOptions(), the same list the sheet builds its
     * tabs from.
     */
    private void showVoteDialog(PollOption option) {

        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }

        dialogFragment = PollDetailDialogFragment.newInstance(poll, poll.getOptions().indexOf(option));

        if (dialogFragment != null) {
            dialogFragment.show(getChildFragmentManager(), "dialog");
        }
    }

    /**
     * Sums getTotalVote over all options and hands the total to the adapter. A null poll or a null
     * option list gives 0. The adapter must already exist.
     */
    private void countVotes() {

        int totalVote = 0;

        if (poll != null && poll.getOptions() != null) {
            for (PollOption option : poll.getOptions()) {
                totalVote += option.getTotalVote();
            }
        }

        adapter.setTotalVote(totalVote);

    }

    /**
     * Nothing is needed on completion, because onSuccess and onError already hide the spinner.
     */
    @Override
    public void onComplete() {

    }

    /**
     * Fills the screen from the loaded poll. The early return when progressLoading is null skips
     * all view work once the views are no longer bound.
     */
    @Override
    public void onSuccess(String s, Poll poll) throws JSONException {
        loading = false;
        loadFailed = false;
        if (null == progressLoading) return;
        progressLoading.setVisibility(View.GONE);

        this.poll = poll;

        final ArrayList<PollOption> details = poll.getOptions();
        votedIds = new ArrayList<>();
        initialVotedIds = new ArrayList<>();
        votedIds.addAll(this.poll.getVotedIds());

        existingOptions.clear();
        if (CollectionUtils.isNotEmpty(details)) {
            for (PollOption item : details) {
                // Removes duplicate voter numbers within one option and keeps the first-seen
                // order, so [a, b, a] becomes [a, b].
                ArrayList<String> newAccept = new ArrayList<>();
                ArrayList<String> accept = item.getVoters();
                for (int i = 0; i < accept.size(); i++) {
                    if (!newAccept.contains(accept.get(i))) {
                        newAccept.add(accept.get(i));
                    }
                }

                item.setVoters(newAccept);

                existingOptions.add(item.getTitle());

                // Selection state comes from the server's voted option ids. The titles of those
                // options make up initialVotedIds, which later decides whether save has anything
                // to send.
                if (votedIds.contains(item.getId())) {
                    item.setSelected(true);
                } else {
                    item.setSelected(false);
                }

                if (item.isSelected()) {
                    initialVotedIds.add(item.getTitle());
                }
            }
        }

        //order Desc by vote
        Collections.sort(details, new Comparator<PollOption>() {
            @Override
            public int compare(PollOption o1, PollOption o2) {
                if (o1.getVoters().size() > o2.getVoters().size()) {
                    return -1;
                } else if (o1.getVoters().size() < o2.getVoters().size()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        multiChoice = this.poll.getChoice() != 1;
        // Options are appended to whatever items already holds.
        items.addAll(details);

        if (this.poll.getClose() != 1) {// Polls can be closed or not
            // The add row is appended after the options only when the poll is open and either
            // adding is allowed or this account created the poll.
            if (this.poll.getAllowAdd() == 1 || this.poll.getCreator().equals(myNumber)) { // Dynamic
                items.add("ADD_POLL");
            }
        }

        adapter.setItems(items);
        adapter.setPoll(this.poll);
        countVotes();

        // The owner line reads "you" for the creator and otherwise shows the creator's contact
        // name.
        if (CollectionUtils.isEqual(poll.getCreator(), myNumber)) {
            tvPollOwner.setText(String.format(getString(R.string.poll_detail_creator), getString(R.string.you)));
        } else {
            ArrayList<String> owner = new ArrayList<>();
            owner.add(poll.getCreator());
            tvPollOwner.setText(String.format(getString(R.string.poll_detail_creator), app.getContactBusiness().getNames(owner)));
        }

        //if don't have a expire time
        if (this.poll.getExpireTime() <= 0) {
            llExpire.setVisibility(View.GONE);
        } else {
            llExpire.setVisibility(View.VISIBLE);
            // Html.fromHtml turns the font tags built by formatExpireText into colored spans.
            tvExpire.setText(Html.fromHtml(formatExpireText(getString(R.string.poll_detail_notify_expire) + ": ", TimeHelper.formatTime(poll.getExpireTime(), getResources()))));
        }

        if (this.poll.getAnonymous() == 0) {
            llAnonymous.setVisibility(View.GONE);
        } else {
            llAnonymous.setVisibility(View.VISIBLE);
        }

        // Counts distinct voters the same way as selectOption. With no voters, the status line
        // shows only the creation time.
        Map<String, String> allVoter = new HashMap<>();

        if (this.poll != null) {
            ArrayList<Object> dataList = adapter.getItems();
            for (int i = 0; i < dataList.size(); i++) {

                Object o = dataList.get(i);
                if (o instanceof PollOption) {
                    PollOption pollData = (PollOption) o;
                    for (int j = 0; j < pollData.getVoters().size(); j++) {
                        String number = pollData.getVoters().get(j);
                        allVoter.put(number, "");
                    }
                }
            }
        }

        if (allVoter.size() == 0) {
            tvPollStatus.setText(TimeHelper.formatTime(this.poll.getCreatedTime(), getResources()));
        } else {
            tvPollStatus.setText(String.format(getString(R.string.poll_detail_status), TimeHelper.formatTime(this.poll.getCreatedTime(), getResources()), String.valueOf(allVoter.size())));
        }
        tvPollName.setText(this.poll.getTitle());

        // Save, the content and the more icon become visible only after a successful load.
        saveText.setVisibility(View.VISIBLE);
        frameContent.setVisibility(View.VISIBLE);
        ivMore.setVisibility(View.VISIBLE);

        app.getMessageBusiness().refreshThreadWithoutNewMessage(thread.getId());

        // A closed poll turns save into a disabled "closed" label with no click listener and hides
        // the more icon, so neither a vote nor a menu action can start.
        if (poll.getClose() == 1) {
            saveText.setText(activity.getResources().getString(R.string.poll_closed));
            saveText.setTextColor(ContextCompat.getColor(activity, R.color.videoColorDisSelect));
            saveText.setEnabled(false);
            saveText.setOnClickListener(null);
            ivMore.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the load as failed so onNetworkConnected can retry. When offline it shows the retry
     * controls; when online it shows the empty text instead.
     */
    @Override
    public void onError(String s) {
        loading = false;
        loadFailed = true;
        if (null == progressLoading) return;
        progressLoading.setVisibility(View.GONE);
        showFrameEmpty();
        if (!NetworkHelper.isConnected(activity)) {
            showRetryButtons();
            hideEmptyText();
        } else {
            showEmptyText();
            hideRetryButtons();
        }
    }

    private String formatExpireText(String title, String value) {
        // Wraps the title and the value in two differently colored font tags.
        return String.format("<font color=\"#6D6D6D\">%s </font> <font color=\"#f26522\">%s</font>", title, value);
    }

    /**
     * Returns the shared instance. It is null before onCreate and after onDestroyView.
     */
    private static PollDetailFragmentV2 getInstance() {
        return instance;
    }

    private void showFrameEmpty() {
        if (null == frameEmpty) return;
        frameEmpty.setVisibility(View.VISIBLE);
    }

    private void showEmptyText() {
        if (null == emptyText) return;
        emptyText.setVisibility(View.VISIBLE);
    }

    private void showRetryButtons() {
        if (null == emptyRetryButton || null == emptyRetryText2) return;
        emptyRetryButton.setVisibility(View.VISIBLE);
        emptyRetryText2.setVisibility(View.VISIBLE);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT asks for the keyboard without forcing it.
            imm.showSoftInput(etAdd, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Send back new poll options to server
     */
    private void submitNewOptions() {
        // New titles are the non-empty ones in poll.getOptions() that were absent at load. For
        // example, loaded {A, B} plus a typed C gives newOptions {C}.
        newOptions.clear();
        for (PollOption option : poll.getOptions()) {
            String voteName = option.getTitle();
            if (CollectionUtils.isEmpty(voteName)) {
                continue;
            }
            if (existingOptions.contains(voteName)) {
                continue;
            }
            newOptions.add(voteName);
        }
        // Sends the load-time titles together with the new ones, and uses the thread's server id.
        PollHelper.getInstance(app).addPollOptions(thread.getServerId(), poll.getPollId(), existingOptions, newOptions, new ApiCallback<Poll>() {
            @Override
            public void onSuccess(String s, Poll updatedPoll) throws JSONException {
                // Each returned option is removed and then appended, so an option equal to the
                // server's copy is replaced and moves to the end. Equality here is whatever
                // PollOption.equals defines.
                for (int i = 0; i < updatedPoll.getOptions().size(); i++) {
                    PollOption option = updatedPoll.getOptions().get(i);
                    poll.getOptions().remove(option);
                    poll.getOptions().add(option);
                }

                // Posts the poll update into the chat, then continues with submitVotes, so votes
                // are sent only after the options are saved.
                notifyPollUpdate(updatedPoll);
                submitVotes();
            }

            @Override
            public void onError(String s) {
                activity.hideLoadingDialog();
                // The error text is parsed as an int. Code 418 shows the poll-expired message; any
                // other code, or text that does not parse, shows the generic error.
                try {
                    int error = Integer.valueOf(s);

                    if (error == 418) {
                        Toast.makeText(ApplicationController.getInstance(), ApplicationController.getInstance().getString(R.string.poll_detail_expire), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ApplicationController.getInstance(), ApplicationController.getInstance().getString(R.string.e601_error_but_undefined), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(ApplicationController.getInstance(), ApplicationController.getInstance().getString(R.string.e601_error_but_undefined), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Notify poll update to chat thread
     */
    private void notifyPollUpdate(Poll poll) {
        MessageBusiness messageBusiness = ApplicationController.getInstance().getMessageBusiness();
        ReengMessage message = messageBusiness.createMessagePollAfterRequest(thread, poll, false, true);
        // pollLastId maps a poll's file id to the highest message id seen, and it is only ever
        // raised. With 5 stored and a new id of 7 it becomes 7; with 9 stored it stays 9.
        HashMap<String, Integer> dataStore = thread.getPollLastId();
        if (dataStore.containsKey(message.getFileId())) {
            int lastId = dataStore.get(message.getFileId());
            if (lastId < message.getId()) {
                dataStore.put(message.getFileId(), message.getId());
            }
        } else {
            dataStore.put(message.getFileId(), message.getId());
        }
        messageBusiness.notifyNewMessage(message, thread);
    }

    /**
     * Send back selected poll options to server
     */
    private void submitVotes() {

        // When the selection matches the load-time one and no option was added, it stops with a
        // toast: "please select" if nothing is chosen, "same answer" otherwise. The loading dialog
        // is hidden on every early return.
        if (selectedIds.size() == initialVotedIds.size()) {
            boolean isChanged = false;
            for (String selectedId : selectedIds) {
                if (!initialVotedIds.contains(selectedId)) {
                    isChanged = true;
                }
            }

            if (!addedOption && !isChanged) {
                if (selectedIds.size() == 0) {
                    activity.showToast(R.string.poll_detail_notify_please_select_the_option);
                } else {
                    activity.showToast(R.string.poll_detail_notify_your_answer_is_the_same_as_the_last_time_you_voted);
                }
                activity.hideLoadingDialog();
                return;
            }
            // Reached only when an option was added but the votes are unchanged. The options were
            // already saved, so the screen just closes.
            if (!isChanged) {
                activity.hideLoadingDialog();
                activity.onBackPressed();
                return;
            }
        }


        // Maps selected titles back to option ids, because votePollV2 takes ids.
        ArrayList<String> optionId = new ArrayList<>();
        for (PollOption option : poll.getOptions()) {
            if (selectedIds.contains(option.getTitle())) {
                optionId.add(option.getId());
            }
        }

        // On success it posts the updated poll message into the thread, raising pollLastId the
        // same way notifyPollUpdate does, then leaves the screen.
        ApiCallback<Poll> callback = new ApiCallback<Poll>() {
            @Override
            public void onSuccess(String s, Poll poll) throws JSONException {
                activity.hideLoadingDialog();
                MessageBusiness messageBusiness = ApplicationController.getInstance().getMessageBusiness();
                ReengMessage message = messageBusiness.createMessagePollAfterRequest(thread, poll, false, false);
                HashMap<String, Integer> dataStore = thread.getPollLastId();
                if (dataStore.containsKey(message.getFileId())) {
                    int lastId = dataStore.get(message.getFileId());
                    if (lastId < message.getId()) {
                        dataStore.put(message.getFileId(), message.getId());
                    }
                } else {
                    dataStore.put(message.getFileId(), message.getId());
                }
                messageBusiness.notifyNewMessage(message, thread);
                activity.onBackPressed();
            }

            @Override
            public void onError(String s) {
                activity.hideLoadingDialog();
                // Same parsing as in submitNewOptions: 418 shows the expired message, and anything
                // else shows the generic error.
                try {
                    int error = Integer.valueOf(s);

                    if (error == 418) {
                        Toast.makeText(ApplicationController.getInstance(), ApplicationController.getInstance().getString(R.string.poll_detail_expire), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ApplicationController.getInstance(), ApplicationController.getInstance().getString(R.string.e601_error_but_undefined), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(ApplicationController.getInstance(), ApplicationController.getInstance().getString(R.string.e601_error_but_undefined), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onComplete() {
            }
        };

        // Sends -1 as the thread id when there is no thread.
        PollHelper.getInstance(app).votePollV2(poll.getPollId(), optionId, votedIds, callback, thread == null ? -1 : thread.getId());
    }


    @Override
    public void onClick(View v) {
        if (v == backButton) {
            activity.onBackPressed();
        } else if (v == saveText) {
            // This loading dialog is hidden by submitNewOptions or submitVotes on each of their
            // outcomes.
            activity.showLoadingDialog("", getString(R.string.loading));
            // Rebuilds selectedIds right before submitting, so it reflects the final selection
            // even when no option was tapped.
            selectedIds = new ArrayList<>();
            for (PollOption p : poll.getOptions()) {
                if (p.isSelected()) {
                    selectedIds.add(p.getTitle());
                }
            }

            if (addedOption) {
                submitNewOptions();
            } else {
                submitVotes();
            }
        } else if (v == ivMore) {

            OptionsDialog dialog = new OptionsDialog(activity, true);

            ArrayList<MenuItem> items = getOptionGroupItems();

            dialog.setItems(items);
            dialog.setListener(new OptionsDialogListener() {
                @Override
                public void onItemClicked(int actionTag, Object data) {

                    // Tags match the menu built by getOptionGroupItems: 646 is pin or unpin, 647
                    // is push to top, 648 is close.
                    switch (actionTag) {
                        case 646:
                            if (poll.getPinStatus() == 1) {// unpin

                                // In a private thread, only admins may pin or unpin; everyone else
                                // gets a toast.
                                if (thread.isPrivateThread() && !thread.isAdmin()) {
                                    activity.showToast(R.string.poll_pin_in_private_group);
                                } else {
                                    changePollState(0);
                                }
                            } else if (poll.getPinStatus() == 0) {// pin

                                if (thread.isPrivateThread() && !thread.isAdmin()) {
                                    activity.showToast(R.string.poll_pin_in_private_group);
                                } else {
                                    // If the thread already has a pinned message with content, the
                                    // user must confirm. On confirm the poll is pinned and the
                                    // thread's pinned message is cleared and saved.
                                    if (thread.getPinMessage() != null && !TextUtils.isEmpty(thread.getPinMessage().getContent())) {
                                        ConfirmDialog dialog = new ConfirmDialog(activity, true);
                                        dialog.setMessage(activity.getResources().getString(R.string.poll_change_pin));
                                        dialog.setPositiveLabel(activity.getResources().getString(R.string.poll_pin_this_survey));
                                        dialog.setNegativeLabel(activity.getResources().getString(R.string.no));
                                        dialog.setPositiveListener(new DialogCallback<Object>() {
                                            @Override
                                            public void onPositive(Object data) {
                                                changePollState(1);
                                                app.getMessageBusiness().sendPinMessage(thread, null, activity, true);
                                                thread.setPinMessage("");
                                                app.getMessageBusiness().updateThreadMessage(thread);
                                            }
                                        });

                                        dialog.show();
                                    } else {
                                        changePollState(1);
                                    }
                                }
                            }

                            break;
                        case 647:
                            changePollState(2);
                            break;
                        // Closing always asks for confirmation before changePollState(3) runs.
                        case 648:

                            ConfirmDialog dialog = new ConfirmDialog(activity, true);
                            dialog.setLabel(activity.getResources().getString(R.string.poll_title_close_survey));
                            dialog.setMessage(activity.getResources().getString(R.string.poll_msg_close_survey));
                            dialog.setNegativeLabel(activity.getResources().getString(R.string.cancel));
                            dialog.setPositiveLabel(activity.getResources().getString(R.string.poll_close));
                            dialog.setPositiveListener(new DialogCallback<Object>() {
                                @Override
                                public void onPositive(Object data) {
                                    changePollState(3);
                                }
                            });

                            dialog.show();
                            break;
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Registers for connectivity events, reads the arguments and loads the thread and account
     * number. A missing argument bundle gives thread id 0.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;

        eventManager = app.getNavigation().getListenerRegistry();
        eventManager.addListener(this);

        int threadId = getArguments() != null ? getArguments().getInt("thread_id") : 0;
        pollId = getArguments() != null ? getArguments().getString("poll_detail_id") : null;
        if (getArguments() != null) {
            getArguments().getBoolean("poll_update");
        }


        // thread is dereferenced right below, so the id must match a known thread.
        thread = app.getMessageBusiness().getThreadById(threadId);
        myNumber = app.getAccountBusiness().getPhoneNumber();

        // Adds this account to the thread's phone numbers when it is absent.
        if (!thread.getPhoneNumbers().contains(myNumber)) {
            thread.getPhoneNumbers().add(myNumber);
        }

        callback = new PollActionCallback(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_poll_detail_v2, container, false);
        // Binding must happen before setupViews, since the toolbar and list setup use bound views.
        unbinder = ButterKnife.bind(this, rootView);
        instance = this;

        setupViews();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        // Cleared first so that later lookups through getInstance see no fragment.
        instance = null;

        hideKeyboard();
        ChatActivity.pendingMessage = null;
        if (eventManager != null) {
            eventManager.removeListener(this);
        }
        // The voter sheet is dismissed only when state has not been saved yet.
        if (dialogFragment != null && !stateSaved) {
            dialogFragment.dismissAllowingStateLoss();
        }
        // Unbinding comes after hideKeyboard because that call still needs etAdd.
        unbinder.unbind();

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset here so onDestroyView may dismiss the sheet again after a resume.
        stateSaved = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    @Override
    public void onNetworkConnected() {
        // Retries only when the last load failed, no load is running and the device reports a
        // connection.
        if (!loading && loadFailed && NetworkHelper.isConnected(activity)) {
            loadPollDetail();
        }
    }

    @OnClick(R.id.empty_retry_button)
    public void onEmptyRetryButtonClicked() {
        loadPollDetail();
    }

    /**
     * Forwards adapter events to the fragment through a weak reference, and drops them once the
     * fragment has been collected. The add-row event opens the input via cancelAddVote.
     */
    private static class PollActionCallback implements PollActionListener {

        WeakReference<PollDetailFragmentV2> reference;

        PollActionCallback(PollDetailFragmentV2 fragment) {
            reference = new WeakReference<>(fragment);
        }

        @Override
        public void onOptionClicked(PollOption option) {
            PollDetailFragmentV2 fragment = reference.get();
            if (fragment != null) {
                fragment.selectOption(option);
            }
        }

        @Override
        public void onAddOptionClicked() {
            PollDetailFragmentV2 fragment = reference.get();
            if (fragment != null) {
                fragment.cancelAddVote();
            }
        }

        @Override
        public void onVotersClicked(PollOption option) {
            PollDetailFragmentV2 fragment = reference.get();
            if (fragment != null) {
                fragment.showVoteDialog(option);
            }
        }
    }

    /**
     * Events the adapter raises: an option tap, a tap on the add row and a tap on an option's
     * voters.
     */
    public interface PollActionListener {
        void onOptionClicked(PollOption option);

        void onAddOptionClicked();

        void onVotersClicked(PollOption option);
    }

    /**
     * Bottom sheet with one tab per poll option, each listing that option's voters. The poll and
     * the starting tab arrive through the arguments.
     */
    public static class PollDetailDialogFragment extends BottomSheetDialogFragment {

        Unbinder unbinder;
        @BindView(R.id.tab_layout)
        TabLayout tabLayout;
        @BindView(R.id.view_pager)
        ViewPager viewPager;
        private Poll poll;
        private int position;

        /**
         * Each tab title is the option title with its voter count, for example "Yes (3)". With
         * three or fewer options the tabs are fixed and fill the width. setupWithViewPager runs
         * after the adapter is set so it can read the page titles.
         */
        private void setupTabs() {

            PollDetailDialogFragment.TabPagerAdapter adapter = new PollDetailDialogFragment.TabPagerAdapter(getChildFragmentManager());

            for (PollOption p : poll.getOptions()) {

                adapter.addTab(p.getTitle() + " (" + p.getVoters().size() + ")", PollVoteFragment.newInstance(p));
            }

            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position);

            if (poll.getOptions().size() <= 3) {
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            }

            tabLayout.setupWithViewPager(viewPager);

        }

        /**
         * The poll travels as a Serializable argument, so the sheet works on its own copy restored
         * from the bundle.
         */
        private static PollDetailDialogFragment newInstance(Poll poll, int position) {

            final PollDetailDialogFragment fragment = new PollDetailDialogFragment();
            final Bundle args = new Bundle();
            args.putSerializable("POLL_OBJECT", poll);
            args.putInt("POLL_POSITION", position);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            poll = getArguments() != null ? (Poll) getArguments().getSerializable("POLL_OBJECT") : null;
            position = getArguments() != null ? getArguments().getInt("POLL_POSITION") : 0;
        }

        /**
         * Expands the sheet once it is shown. If the sheet view cannot be found or cast, the
         * failure is logged rather than thrown.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            CustomBottomSheetDialog dialog = new CustomBottomSheetDialog(getContext(), getTheme());

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    try {
                        FrameLayout bottomSheet = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);
                        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        dialog.setExpanded(true);
                    } catch (Exception e) {
                        Logger.error("PollDetailFragmentV2", "show: Can not expand", e);
                    }
                }
            });
            return dialog;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_dialog_poll_detail, container, false);
            unbinder = ButterKnife.bind(PollDetailFragmentV2.PollDetailDialogFragment.this, rootView);

            setupTabs();

            return rootView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            unbinder.unbind();
        }

        /**
         * On each layout pass it caps the sheet height at the smaller of dpToPx(350) and half the
         * screen height, keeps the sheet expanded and sets the peek height to 0.
         */
        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    FrameLayout bottomSheet = (FrameLayout) ((CustomBottomSheetDialog) (getDialog())).findViewById(R.id.design_bottom_sheet);
                    if (null != bottomSheet) {
                        ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
                        params.height = Math.min(CollectionUtils.dpToPx(350f), ScreenUtil.getScreenHeight(getActivity()) / 2);
                        bottomSheet.setLayoutParams(params);
                        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        behavior.setPeekHeight(0);
                    }
                }
            });
        }

        /**
         * Keeps titles and fragments in parallel lists that share an index. addTab appends to both
         * and notifies the pager.
         */
        private static class TabPagerAdapter extends FragmentStatePagerAdapter {

            private ArrayList<String> titles = new ArrayList<>();
            private ArrayList<Fragment> fragments = new ArrayList<>();

            TabPagerAdapter(FragmentManager fm) {
                super(fm);
            }

            void addTab(String title, Fragment fragment) {
                titles.add(title);
                fragments.add(fragment);
                notifyDataSetChanged();
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        }

        /**
         * Lists the voters of one option as contacts.
         */
        public static class PollVoteFragment extends BaseFragment {

            Unbinder unbinder;
            @BindView(R.id.rec_vote)
            RecyclerView recVote;
            @BindView(R.id.tv_empty)
            TextView tvEmpty;
            private PollOption option;

            /**
             * Resolves voter numbers to contacts and renames this account's entry to "you". With
             * no voters it shows the empty text and an empty list. It reads myNumber from the
             * parent's static instance, which must still be set.
             */
            private void setupVotes() {

                ArrayList<Contact> friends;

                if (CollectionUtils.isNotEmpty(option.getVoters())) {
                    tvEmpty.setVisibility(View.GONE);
                    friends = ApplicationController.getInstance().getContactBusiness().getContactsByNumbers(option.getVoters());
                    for (Contact contact : friends) {
                        if (CollectionUtils.isEqual(contact.getPhoneNumber(), PollDetailFragmentV2.getInstance().myNumber)) {
                            contact.setName(getString(R.string.you));
                        }
                    }
                } else {
                    tvEmpty.setVisibility(View.VISIBLE);
                    friends = new ArrayList<>();
                }

                // Item clicks are ignored.
                ContactAdapter adapter = new ContactAdapter(ApplicationController.getInstance(), friends, new ViewItemListener() {
                    @Override
                    public void onItemViewClicked(View view, Object item, int position) {

                    }
                }, 8);

                recVote.setAdapter(adapter);
                recVote.setLayoutManager(new LinearLayoutManager(activity));
            }

            public static PollVoteFragment newInstance(PollOption option) {

                Bundle args = new Bundle();
                args.putSerializable("POLL_ITEM", option);
                PollVoteFragment fragment = new PollVoteFragment();
                fragment.setArguments(args);

                return fragment;
            }

            @Override
            public void onCreate(@Nullable Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // The option comes back from the arguments, or null when there are none.
                option = (PollOption) (getArguments() != null ? getArguments().getSerializable("POLL_ITEM") : null);
            }

            @Nullable
            @Override
            public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

                View rootView = inflater.inflate(R.layout.fragment_poll_vote, container, false);
                unbinder = ButterKnife.bind(this, rootView);
                setupVotes();
                return rootView;
            }

            @Override
            public void onDestroyView() {
                super.onDestroyView();
                unbinder.unbind();
            }
        }
    }

    /**
     * Closes the add input and, when adding is allowed or this account is the creator, puts the
     * add row back at the end of the list.
     */
    @OnClick(R.id.iv_close)
    public void onIvCloseClicked() {

        llAddVote.setVisibility(View.GONE);
        if(poll.getAllowAdd() == 1 || poll.getCreator().equals(myNumber)) { // Dynamic
            items.add("ADD_POLL");
        }

        adapter.setItems(items);
        hideKeyboard();

    }

    @OnClick(R.id.tv_add)
    public void onTvAddClicked() {
        //check valid
        if (etAdd.getText() == null || etAdd.getText().toString().trim().length() <= 0) {
            activity.showToast(R.string.poll_detail_notify_enter_vote);
            return;
        }
        // The untrimmed text becomes the title; only the emptiness check above trims.
        String added = etAdd.getText().toString();

        // The duplicate check ignores case, so "yes" is refused when "Yes" already exists.
        boolean valid = true;
        for (PollOption p : poll.getOptions()) {
            if (CollectionUtils.isEqual(p.getTitle().toUpperCase(), added.toUpperCase())) {
                valid = false;
                break;
            }
        }

        if (valid) {
            addedOption = true;
            etAdd.setText("");
            PollOption option = new PollOption();
            // The current time in milliseconds gives the new option a local id.
            option.setId(String.valueOf(System.currentTimeMillis()));
            option.setTitle(added);
            poll.addOption(option);

            //show the new option as the first item
            items.add(0, option);
            adapter.setItems(items);

            // Adding an option always makes save active, whatever the selection is.
            saveText.setTextColor(ContextCompat.getColor(ApplicationController.getInstance(), R.color.videoColorSelect));
        } else {
            activity.showToast(R.string.poll_detail_notify_exist_vote);
        }

    }

    /**
     * Opens the add-option input: removes the add row, shows the input, focuses it and raises the
     * keyboard.
     */
    private void cancelAddVote() {

        items.remove("ADD_POLL");
        adapter.setItems(items);

        llAddVote.setVisibility(View.VISIBLE);
        etAdd.requestFocus();
        showKeyboard();
    }
}
