/*
 * Lets the user compose a poll for a thread: a question label, a list of distinct non-blank
 * options, and a single or multiple choice toggle. onCreateView fixes the order of setup:
 * setupToolbar creates the post and back buttons, findViews binds the form, readThreadId resolves
 * the thread, and only then are listeners attached. The options list is shared with
 * PollOptionAdapter, and every add or remove refreshes the adapter and re-checks whether posting
 * is allowed. Posting sends the poll through PollHelper, and on success it creates the local poll
 * message, announces it and closes the screen.
 */
package com.jalrolix.mocha.fragment.message;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import c.f.b.log.Logger;

import com.jalrolix.mocha.activity.PollMessageActivity;
import com.jalrolix.mocha.adapter.PollOptionAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.database.model.Poll;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.guestbook.PollHelper;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class PollCreateFragment extends Fragment implements View.OnClickListener, PollOptionAdapter.PollOptionListener {

    private static final String TAG = PollCreateFragment.class.getSimpleName();

    private ApplicationController application;
    private ImageView addOptionButton;
    private EditText optionEdit;
    private EditText labelEdit;
    private ListView optionsList;
    /**
     * Owned by this fragment. PollOptionAdapter receives this same list, and onOptionRemoved uses
     * the adapter's positions as indexes into it.
     */
    private ArrayList<String> options = new ArrayList<>();
    private PollOptionAdapter optionAdapter;
    private View multiLayout;
    private ImageView multiCheckbox;
    /**
     * Read only by submitPoll, where it decides maxMembers.
     */
    private boolean multiChoice = false;
    private View backButton;
    private TextView postButton;
    private EllipsisTextView titleView;
    private PollMessageActivity activity;
    private int threadId;
    private ThreadMessage thread;
    private CircleImageView avatarView;
    private TextView avatarText;
    private MessageBusiness messageBusiness;

    public PollCreateFragment() {
    }

    private void addOption() {
        // Both the empty check and the duplicate check use the trimmed text, so " Yes " is stored
        // as "Yes". "yes" still counts as new next to "Yes".
        String newOption = optionEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newOption)) {
            activity.showToast(R.string.poll_msg_item_empty);
        } else if (isDuplicateOption(newOption)) {
            activity.showToast(R.string.poll_msg_item_exist);
        } else {
            options.add(optionEdit.getText().toString().trim());
            refreshOptions();
            optionEdit.setText("");
            scrollToBottom();
            updatePostButton();
        }
    }

    /**
     * Kiểm tra có ít nhất 2 option trong options
     */
    private void updatePostButton() {
        // The post button also needs a non-blank label. Two options with a label of spaces keep it
        // disabled. This runs after every add, remove and label edit.
        if (options == null || options.size() <= 1) {
            postButton.setEnabled(false);
        } else {
            if (TextUtils.isEmpty(labelEdit.getText().toString().trim())) {
                postButton.setEnabled(false);
            } else {
                postButton.setEnabled(true);
            }
        }
    }

    private void initViews() {
        // 66 is also the action id that the editor listener in setListeners accepts, so the two
        // values must stay equal for the keyboard action to add an option.
        optionEdit.setImeOptions(66);
        multiCheckbox.setSelected(multiChoice);
        // The avatar is filled only when the account has a non-empty user id.
        if (!TextUtils.isEmpty(application.getAccountBusiness().getUserId())) {
            application.getAvatarBusiness().setMyAvatar(avatarView, avatarText, null, application.getAccountBusiness().getCurrentAccount(), null);
        }
    }

    private void findViews(View layout, LayoutInflater inflater, ViewGroup container) {
        avatarText = layout.findViewById(R.id.create_vote_avatar_text);
        avatarView = layout.findViewById(R.id.create_vote_avatar);
        labelEdit = layout.findViewById(R.id.create_vote_label_edt);
        optionEdit = layout.findViewById(R.id.create_vote_add_option_edt);
        optionsList = layout.findViewById(R.id.list_view);
        multiLayout = layout.findViewById(R.id.create_vote_multi_layout);
        addOptionButton = layout.findViewById(R.id.create_vote_add_option_img);
        multiCheckbox = layout.findViewById(R.id.create_vote_multi_checkbox);
    }

    private void readThreadId(Bundle savedInstanceState) {
        // Saved state takes priority over the arguments, both under "thread_id". thread is null
        // when no thread matches, and submitPoll dereferences it.
        if (savedInstanceState != null) {
            threadId = savedInstanceState.getInt("thread_id");
        } else if (getArguments() != null) {
            threadId = getArguments().getInt("thread_id");
        }
        thread = application.getMessageBusiness().findThreadByThreadId(threadId);
    }

    private void submitPoll() {
        String pollLabel = labelEdit.getText().toString().trim();
        // With multiple choice on, every option may be picked, so 4 options give maxMembers 4.
        // Otherwise it is 1.
        int maxMembers = multiChoice ? options.size() : 1;
        // The loading dialog is shown before the request and hidden in both callbacks.
        activity.showLoadingDialog(null, R.string.waiting);
        PollHelper.getInstance(application).createPollViaVolley(thread.getServerId(),
                pollLabel, options, maxMembers, new PollHelper.PollListener() {
                    @Override
                    public void onError(int error) {
                        activity.hideLoadingDialog();
                        activity.showToast(R.string.e601_error_but_undefined);
                    }

                    @Override
                    public void onSuccess(Poll poll) {
                        activity.hideLoadingDialog();
                        // The thread is looked up again by id here rather than taken from the
                        // field.
                        ThreadMessage thread = messageBusiness.findThreadByThreadId(threadId);
                        ReengMessage newMessage = messageBusiness.createMessagePollAfterRequest(thread, poll, true, false);
                        messageBusiness.notifyNewMessage(newMessage, thread);
                        activity.onBackPressed();
                    }
                });
        Logger.debug(TAG, "handlerCreateVote: " + pollLabel);
    }

    /**
     * The comparison is an exact, case-sensitive equality against the already trimmed options.
     */
    private boolean isDuplicateOption(String newOption) {
        if (options.isEmpty()) {
            return false;
        }
        for (String option : options) {
            if (newOption.equals(option)) {
                return true;
            }
        }
        return false;
    }

    private void scrollToBottom() {
        // Posted so the selection is applied after the ListView has taken in the new row.
        // getCount() - 1 is the last row's index.
        optionsList.post(new Runnable() {
            @Override
            public void run() {
                optionsList.setSelection(optionAdapter.getCount() - 1);
            }
        });
    }

    private void refreshOptions() {
        // The first call, from onCreateView, binds an adapter to the empty list, so later calls
        // only push the list and notify.
        if (optionAdapter == null) {
            optionAdapter = new PollOptionAdapter(application, options, this);
            optionsList.setAdapter(optionAdapter);
        } else {
            optionAdapter.setItems(options);
            optionAdapter.notifyDataSetChanged();
        }
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        multiLayout.setOnClickListener(this);
        postButton.setOnClickListener(this);
        addOptionButton.setOnClickListener(this);
        optionEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                Logger.debug(TAG, "onEditorAction: " + actionId);
                // Returning true consumes the action so the editor does not run its default
                // handling.
                if (actionId == 66) {
                    addOption();
                    return true;
                }
                return false;
            }
        });
        labelEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePostButton();
            }
        });
    }

    private void setupToolbar(LayoutInflater inflater) {
        View actionBarView = inflater.inflate(R.layout.ab_detail, null);
        activity.setCustomViewToolBar(actionBarView);
        titleView = (EllipsisTextView) activity.getToolBarView().findViewById(R.id.ab_title);
        View moreButton = activity.getToolBarView().findViewById(R.id.ab_more_btn);
        backButton = activity.getToolBarView().findViewById(R.id.ab_back_btn);
        postButton = (TextView) activity.getToolBarView().findViewById(R.id.ab_agree_text);

        moreButton.setVisibility(View.GONE);
        titleView.setText(R.string.poll_create);
        postButton.setVisibility(View.VISIBLE);
        postButton.setText(R.string.poll_post);
        // The button starts disabled, and only updatePostButton enables it.
        postButton.setEnabled(false);
    }

    @Override
    public void onOptionRemoved(int position, String option) {
        // Removing by index and then refreshing keeps the list and adapter in step, and
        // re-checking updates the post button in case fewer than two options remain.
        options.remove(position);
        refreshOptions();
        updatePostButton();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not a PollMessageActivity.
        this.activity = (PollMessageActivity) activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ab_agree_text:
                submitPoll();
                break;
            case R.id.ab_back_btn:
                activity.onBackPressed();
                break;
            case R.id.create_vote_add_option_img:
                addOption();
                break;
            case R.id.create_vote_multi_layout:
                // Only the checkbox is updated, because the choice mode does not affect whether
                // posting is allowed.
                multiChoice = !multiChoice;
                multiCheckbox.setSelected(multiChoice);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_poll_create, container, false);
        // application is resolved here rather than in onAttach, so it must come before
        // readThreadId and initViews, which both use it.
        application = (ApplicationController) activity.getApplicationContext();
        messageBusiness = application.getMessageBusiness();
        activity.getResources();

        setupToolbar(inflater);
        findViews(layout, inflater, container);
        readThreadId(savedInstanceState);
        refreshOptions();
        initViews();
        setListeners();

        return layout;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same "thread_id" key that readThreadId checks first.
        outState.putInt("thread_id", threadId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        Logger.info(TAG, "onStop");
        super.onStop();
    }

}
