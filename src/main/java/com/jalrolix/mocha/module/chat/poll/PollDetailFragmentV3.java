/*
 * Shows one poll's details inside a parent bottom sheet and lets the user vote on it or add an
 * option to it. onCreate resolves the thread and the user's phone from the arguments. onCreateView
 * binds the views and builds the adapter, then starts the fetch whose result arrives in onSuccess.
 * onSuccess fills the shared options list and records which options the user already chose.
 * Checkbox callbacks edit that list locally and recompute the vote button. onClickVote and
 * submitOption send the changes and push the resulting poll message into the thread.
 */
package com.jalrolix.mocha.module.chat.poll;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import common.core.base.data.remote.ApiCallback;
import c.f.b.log.CollectionUtils;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.Poll;
import com.jalrolix.mocha.database.model.PollOption;
import com.jalrolix.mocha.helper.KeyboardHelper;
import com.jalrolix.mocha.helper.guestbook.PollHelper;
import com.jalrolix.mocha.module.chat.poll.listener.VoteListener;
import com.jalrolix.mocha.module.chat.poll.adapter.VoteBottomSheetAdapter;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.selfcare.widget.LoadingViewSC;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.jalrolix.mocha.module.keeng.base.BaseFragment;
import com.jalrolix.mocha.v5.utils.ToastHelper;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONException;

public class PollDetailFragmentV3 extends BaseFragment
        implements ApiCallback<Poll>, VoteListener {

    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.rcv_poll)
    RecyclerView rcvPoll;
    @BindView(R.id.tv_vote)
    RoundTextView tvVote;
    @BindView(R.id.loading_view)
    LoadingViewSC loadingViewSC;
    @BindView(R.id.layout_input_option)
    View layoutAddVote;
    @BindView(R.id.edt_input_option)
    AppCompatEditText edtInputOption;
    @BindView(R.id.tv_show_add_option)
    View viewAddOption;

    /**
     * Poll from the last successful load. onSuccess sorts its options list in place, so later
     * reads of poll.getOptions() see the sorted order.
     */
    private Poll poll;
    private Unbinder binding;
    private ThreadMessage thread;
    private String currentPhone;
    private String pollDetailId;
    private VoteBottomSheetAdapter adapter;
    /**
     * Ids of the options the user had already selected, taken from the loaded poll and sent with
     * each vote request.
     */
    private ArrayList<String> voterIds;
    /**
     * Titles, not ids, of the options that were selected at load time. onClickVote and
     * isOptionSelected compare titles against this list.
     */
    private ArrayList<String> mySelectedIds;
    /**
     * Single list shared with the adapter. It is cleared and refilled, never replaced, so the
     * adapter keeps seeing the same instance.
     */
    private ArrayList<PollOption> options = new ArrayList<>();
    private boolean isMultiChoice;
    /**
     * Set only when an option is unchecked, to whether that option was part of the earlier vote.
     * It then keeps the vote button enabled even with nothing checked.
     */
    private boolean keepVoteEnabled = false;
    /**
     * Titles of the currently checked options. onVoteChecked resets it to empty and
     * updateVoteButton refills it.
     */
    private ArrayList<String> pendingSelectedIds;
    /**
     * Titles of every known option, used for the case-insensitive duplicate check in addOption.
     */
    private ArrayList<String> optionTexts = new ArrayList<>();
    private ArrayList<String> pendingOptionTexts = new ArrayList<>();

    @Override
    public void onError(String message) {
        if (loadingViewSC == null) return;
        // The null check covers a response that arrives after unbind has cleared the view fields.
        loadingViewSC.showLoadedError();
    }

    @Override
    public void onSuccess(String s, Poll poll) throws JSONException {
        if (loadingViewSC == null) return;
        loadingViewSC.showLoadedSuccess();
        // Both lists are cleared before refilling, so a reload does not append to stale data.
        options.clear();
        optionTexts.clear();
        this.poll = poll;
        tvTitle.setText(poll.getTitle());
        voterIds = new ArrayList<>();
        voterIds.addAll(this.poll.getSelectedOptionIds());
        mySelectedIds = new ArrayList<>();

        // This local shadows the field and refers to the poll's own list. The field is filled from
        // it after sorting.
        ArrayList<PollOption> options = this.poll.getOptions();
        if (CollectionUtils.isNotEmpty(options)) {
            for (PollOption option : options) {
                // Drop duplicate voters
                ArrayList<String> voterIds = new ArrayList<>();
                // Keeps the first occurrence of each voter. For example, voters [a, b, a] become
                // [a, b] before the list is written back.
                ArrayList<String> newVoterIds = option.getMemberVoted();
                for (int i = 0; i < newVoterIds.size(); i++) {
                    if (!voterIds.contains(newVoterIds.get(i))) {
                        voterIds.add(newVoterIds.get(i));
                    }
                }
                option.setMemberVoted(voterIds);
                optionTexts.add(option.getTitle());
                // An option counts as selected when its id appears in the poll's selected-option
                // ids.
                if (this.voterIds.contains(option.getId())) {
                    option.setSelected(true);
                } else {
                    option.setSelected(false);
                }

                if (option.isSelected()) mySelectedIds.add(option.getTitle());
            }
        }
        // Sorts by voter count, highest first. Collections.sort is stable, so options with equal
        // counts keep their server order.
        Collections.sort(options, new Comparator<PollOption>() {
            @Override
            public int compare(PollOption o1, PollOption o2) {
                if (o1.getMemberVoted().size() > o2.getMemberVoted().size()) {
                    return -1;
                } else if (o1.getMemberVoted().size() < o2.getMemberVoted().size()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        // A choice value of 1 means single choice. Any other value allows several options.
        isMultiChoice = this.poll.getChoice() != 1;
        /** Close poll **/
        if (this.poll.getClose() == 1) {
            // A closed poll locks the adapter and leaves the add-option entry's visibility as it
            // was.
            adapter.setLocked(true);
        } else if ((this.poll.getEnableAddVote() == 1) || this.poll.getCreator().equals(currentPhone)) {
            viewAddOption.setVisibility(View.VISIBLE);
        } else {
            viewAddOption.setVisibility(View.GONE);
        }
        this.options.addAll(options);
        adapter.setItems(this.options);
        adapter.notifyDataSetChanged();
        tvVote.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVoterClicked(PollOption option) {
        if (getParentFragment() != null && getParentFragment() instanceof PollDetailBottomSheet && CollectionUtils.isNotEmpty(option.getMemberVoted())) {
            PollDetailBottomSheet fragment = (PollDetailBottomSheet) getParentFragment();
            fragment.showMemberVoteFragment(option);
        }
    }

    @OnClick(R.id.tv_vote)
    public void onClickVote() {
        // Blocks a resubmission of the same answer, compared as sets of titles. For example,
        // previous {A, B} and pending {B, A} match and only show a toast.
        if (CollectionUtils.isNotEmpty(mySelectedIds)
                && CollectionUtils.isNotEmpty(pendingSelectedIds)
                && mySelectedIds.containsAll(pendingSelectedIds)
                && mySelectedIds.size() == pendingSelectedIds.size()) {
            mActivity.showToast(R.string.poll_detail_notify_your_answer_is_the_same_as_the_last_time_you_voted);
            return;
        }
        loadingViewSC.showLoading();
        ArrayList<String> votes = new ArrayList<>();
        ArrayList<PollOption> options = poll.getOptions();
        // Maps the checked titles back to option ids. The request carries the new ids and the
        // previously selected ids.
        for (PollOption o : options) {
            if (pendingSelectedIds.contains(o.getTitle()))
                votes.add(o.getId());
        }
        PollHelper.getInstance(mApplication).votePollV2(poll.getPollId(), votes, voterIds,
                new ApiCallback<Poll>() {

                    @Override
                    public void onSuccess(String s, Poll response) throws JSONException {
                        MessageBusiness mMessageBusiness = ApplicationController.getInstance().getMessageBusiness();
                        // Records the new poll message against its file id, raising the stored id
                        // only when the new message id is larger. For example, a stored 40 becomes
                        // 42, but stays 40 if the new id is 38.
                        ReengMessage pollMessage = mMessageBusiness.createMessagePollAfterRequest(thread, response, false, false);
                        HashMap<String, Integer> pollLastId = thread.getPollLastId();
                        if (pollLastId.containsKey(pollMessage.getFileId())) {
                            int idRoot = pollLastId.get(pollMessage.getFileId());
                            if (idRoot < pollMessage.getId()) {
                                pollLastId.put(pollMessage.getFileId(), pollMessage.getId());
                            }
                        } else {
                            pollLastId.put(pollMessage.getFileId(), pollMessage.getId());
                        }
                        mMessageBusiness.notifyNewMessage(pollMessage, thread);
                        dismissParentSheet();
                    }

                    @Override
                    public void onError(String s) {
                        try {
                            // A non-numeric error string makes Integer.valueOf throw, and that
                            // case falls to the generic error toast. The numeric code 418 maps to
                            // the expired-poll message.
                            int errorCode = Integer.valueOf(s);
                            if (errorCode == 418) ToastHelper.showToast(ApplicationController.getInstance(), ApplicationController.getInstance().getString(R.string.poll_detail_expire));
                            else
                                ToastHelper.showToast(ApplicationController.getInstance(), ApplicationController.getInstance().getString(R.string.e601_error_but_undefined));
                        } catch (Exception e) {
                            ToastHelper.showToast(ApplicationController.getInstance(), ApplicationController.getInstance().getString(R.string.e601_error_but_undefined));
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Ends the loading state whether the vote succeeded or failed, as long as
                        // the views are still bound.
                        if (loadingViewSC != null) loadingViewSC.showLoadedSuccess();
                    }
                }, thread == null ? -1 : thread.getId());
    }

    private void dismissParentSheet() {
        Fragment parent = getParentFragment();
        if (parent != null && parent instanceof PollDetailBottomSheet) {
            PollDetailBottomSheet pollDetailBottomSheet = (PollDetailBottomSheet) parent;
            // Uses the state-loss variant so the dismissal can still run if the callback arrives
            // after the host saved its state.
            pollDetailBottomSheet.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onVoteChecked(PollOption o, boolean flag) {
        if (CollectionUtils.isNotEmpty(options)) {
            // The list is rebuilt from scratch on every toggle. It stays empty until the delayed
            // updateVoteButton runs.
            pendingSelectedIds = new ArrayList<>();
            for (PollOption option : options) {
                // The match is by option id, and only the matching option is changed.
                if (!option.getId().equals(o.getId()))
                    continue;

                option.setSelected(flag);
                if (option.isSelected()) {
                    // Checking adds the current phone as a voter and raises the total by one.
                    // Unchecking does the reverse.
                    int votedCount = option.getTotalVoted() + 1;
                    option.addMemberVoted(currentPhone);
                    option.setTotalVoted(votedCount);
                } else {
                    keepVoteEnabled = isOptionSelected(o.getTitle());
                    option.removeMemberVoted(currentPhone);
                    option.setTotalVoted(option.getTotalVoted() - 1);
                }
                break;
            }
            // Single choice: unselect the other options
            if (!isMultiChoice && flag) {
                for (PollOption option : options) {
                    if (option.getId().equals(o.getId()) || !option.isSelected()) continue;

                    option.setSelected(false);
                    int votedCount = option.getTotalVoted() - 1;
                    option.removeMemberVoted(currentPhone);
                    option.setTotalVoted(votedCount);
                }
            }
            adapter.setItems(options);
            // The adapter refresh and the button update run 200 ms later on a Handler bound to the
            // calling thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                    updateVoteButton();
                }
            }, 200);
        }
    }

    private void initViews() {
        // The adapter is built on the shared options list before the load starts, because
        // onSuccess expects it to exist.
        adapter = new VoteBottomSheetAdapter(getActivity(), options);
        adapter.setListener(PollDetailFragmentV3.this);
        CustomLinearLayoutManager layout = new CustomLinearLayoutManager(getActivity());
        rcvPoll.setLayoutManager(layout);
        rcvPoll.setAdapter(adapter);

        loadPollDetail();
    }

    private void loadPollDetail() {
        loadingViewSC.showLoading();
        // The result comes back through this fragment's own onSuccess and onError.
        PollHelper.getInstance(mApplication)
                .getPollById(pollDetailId, this, thread == null ? -1 : thread.getId());
    }

    public static PollDetailFragmentV3 newInstance(Bundle bundle) {
        PollDetailFragmentV3 fragment = new PollDetailFragmentV3();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Enables the vote button when any option is checked or keepVoteEnabled is set. It also
     * collects the checked titles into pendingSelectedIds, so onVoteChecked must have reset that
     * list first.
     */
    private void updateVoteButton() {
        boolean enable = false;
        if (CollectionUtils.isNotEmpty(options)) {
            for (PollOption option : options) {
                if (option.isSelected()) {
                    enable = true;
                    pendingSelectedIds.add(option.getTitle());
                }
            }
        }
        if (keepVoteEnabled) enable = true;
        tvVote.setEnabled(enable);
        if (enable) {
            tvVote.setBgColor(ContextCompat.getColor(ApplicationController.getInstance(), R.color.v5_main_color));
            tvVote.setTextColor(ContextCompat.getColor(ApplicationController.getInstance(), R.color.white));
        } else {
            tvVote.setBgColor(ContextCompat.getColor(ApplicationController.getInstance(), R.color.bg_search_box));
            tvVote.setTextColor(ContextCompat.getColor(ApplicationController.getInstance(), R.color.v5_cancel_press));
        }
    }

    /**
     * Case-insensitive title match against the titles selected at load time. An empty or null list
     * gives false.
     */
    private boolean isOptionSelected(String optionName) {
        if (CollectionUtils.isNotEmpty(mySelectedIds)) {
            for (String selectedId : mySelectedIds) {
                if (selectedId.toUpperCase().equals(optionName.toUpperCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    @OnClick(R.id.tv_add_option)
    public void onClickAddOption() {
        String optionText = edtInputOption.getText().toString();
        if (optionText.isEmpty()) {
            ToastHelper.showToast(ApplicationController.getInstance(), this.getString(R.string.poll_msg_item_empty));
        } else {
            addOption(optionText);
        }
    }

    private void addOption(String optionText) {
        // Rejects text equal to an existing option title, ignoring case. For example, "yes" is
        // refused when "Yes" exists. The pending list then holds only the new text.
        boolean canAdd = true;
        pendingOptionTexts = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(optionTexts)) {
            for (String oldOption : optionTexts) {
                if (CollectionUtils.isEqual(oldOption.toUpperCase(), optionText.toUpperCase())) {
                    canAdd = false;
                    mActivity.showToast(R.string.poll_detail_notify_exist_vote);
                    break;
                }
            }
        }
        if (canAdd) {
            pendingOptionTexts.add(optionText);
            submitOption();
        }
    }

    private void submitOption() {
        // Sends the thread's server id, the poll id, every existing title and the new title.
        PollHelper.getInstance(mApplication).addPollOptions(
                thread.getServerId(),
                poll.getPollId(),
                optionTexts,
                pendingOptionTexts,
                new ApiCallback<Poll>() {
                    @Override
                    public void onSuccess(String s, Poll poll) throws JSONException {
                        edtInputOption.setText("");
                        // For each returned option, removes an equal entry from the held poll's
                        // options and appends the returned one at the end. Titles not yet known
                        // are added to optionTexts.
                        for (int i = 0; i < poll.getOptions().size(); i++) {
                            PollOption option = poll.getOptions().get(i);
                            PollDetailFragmentV3.this.poll.getOptions().remove(option);
                            PollDetailFragmentV3.this.poll.getOptions().add(option);
                            if (!optionTexts.contains(option.getTitle())) optionTexts.add(option.getTitle());
                        }
                        options.clear();
                        // Refills the shared list from the poll instead of replacing it, so the
                        // adapter keeps the same list instance.
                        options.addAll(PollDetailFragmentV3.this.poll.getOptions());
                        adapter.setItems(options);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        }, 200);
                        onClickCloseInput();
                        notifyPollMessage(poll);
                    }

                    @Override
                    public void onError(String s) {
                        if (CollectionUtils.isNotEmpty(pendingOptionTexts)) {
                            // Drops the text that failed to be added from the pending list.
                            int index = pendingOptionTexts.size() - 1;
                            pendingOptionTexts.remove(index);
                        }
                        mActivity.hideLoadingDialog();
                        try {
                            int errorCode = Integer.valueOf(s);
                            if (errorCode == 418) ToastHelper.showToast(ApplicationController.getInstance(), ApplicationController.getInstance().getString(R.string.poll_detail_expire));
                            else
                                ToastHelper.showToast(ApplicationController.getInstance(), ApplicationController.getInstance().getString(R.string.e601_error_but_undefined));
                        } catch (Exception e) {
                            ToastHelper.showToast(ApplicationController.getInstance(), ApplicationController.getInstance().getString(R.string.e601_error_but_undefined));
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(edtInputOption, InputMethodManager.SHOW_IMPLICIT);
    }

    @OnClick(R.id.tv_show_add_option)
    public void onClickShowLayoutAdd() {
        layoutAddVote.setVisibility(View.VISIBLE);
        edtInputOption.requestFocus();
        showKeyboard();
    }

    @OnClick(R.id.iv_close_input)
    public void onClickCloseInput() {
        edtInputOption.setText("");
        layoutAddVote.setVisibility(View.GONE);
        KeyboardHelper.hideKeyboard(edtInputOption);
    }

    private void notifyPollMessage(Poll poll) {
        MessageBusiness mMessageBusiness = ApplicationController.getInstance().getMessageBusiness();
        // Differs from the vote path only in the fourth flag passed when building the message. The
        // same keep-the-highest-id rule applies to pollLastId.
        ReengMessage pollMessage = mMessageBusiness.createMessagePollAfterRequest(thread, poll, false, true);
        HashMap<String, Integer> pollLastId = thread.getPollLastId();
        if (pollLastId.containsKey(pollMessage.getFileId())) {
            int idRoot = pollLastId.get(pollMessage.getFileId());
            if (idRoot < pollMessage.getId()) {
                pollLastId.put(pollMessage.getFileId(), pollMessage.getId());
            }
        } else {
            pollLastId.put(pollMessage.getFileId(), pollMessage.getId());
        }
        mMessageBusiness.notifyNewMessage(pollMessage, thread);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is absent. The thread found here is used without a
            // null check just below.
            int threadId = bundle.getInt("thread_id");
            pollDetailId = bundle.getString("poll_detail_id");
            thread = mApplication.getMessageBusiness().getThreadById(threadId);
            currentPhone = mApplication.getAccountBusiness().getPhoneNumber();
            // Adds the current user's number to the thread's phone list if it is not already
            // there.
            if (!thread.getPhoneNumbers().contains(currentPhone)) {
                thread.getPhoneNumbers().add(currentPhone);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_detail_poll_v3, container, false);
        // Binding must come before initViews, since initViews uses the bound RecyclerView and
        // loading view.
        binding = ButterKnife.bind(this, rootView);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideKeyboard();
        // After unbind the view fields are null, which the null checks in the callbacks rely on.
        binding.unbind();
    }

    public void hideKeyboard() {
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null)
            mgr.hideSoftInputFromWindow(edtInputOption.getWindowToken(), 0);
    }
}
