/*
 * Lists the messages of one chat thread whose text contains a typed keyword, and forwards a tapped
 * result or sender to a listener. Once the view exists, an options dialog opens and reports each
 * keyword through onSearchTextChanged, which passes it to the adapter and reruns searchMessages.
 * The adapter holds the same messages list that searchMessages clears and refills, so notifying
 * the adapter is enough to redraw it. The listener is kept in fields rather than the arguments
 * bundle: onDestroyView clears it and onCreateView restores it from initialListener.
 */
package com.jalrolix.mocha.fragment.message;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import c.f.b.log.Logger;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.chat.SearchMessageAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.ui.CusRelativeLayout;
import com.jalrolix.mocha.ui.dialog.SearchOptionsDialog;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class SearchMessageResultsFragment extends Fragment implements SearchOptionsDialog.SearchTextListener, SearchMessageAdapter.SenderClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = SearchMessageResultsFragment.class.getSimpleName();
    private ApplicationController application;
    private CusRelativeLayout containerLayout;
    private ListView listView;
    private SearchMessageAdapter adapter;
    private MessageBusiness messageBusiness;
    private int threadId;
    private int threadIsGroup;
    private ThreadMessage thread;
    private ArrayList<ReengMessage> messages;
    private View searchLayout;
    private TextView emptyView;
    private TextView descriptionView;
    private SearchResultListener listener;
    private SearchResultListener initialListener;
    private SearchOptionsDialog optionsDialog;
    private String keyword = "";

    /**
     * Only the thread id and group flag go into the arguments. The listener is set directly on
     * both fields, so a fragment rebuilt from its arguments alone has no listener.
     */
    public static SearchMessageResultsFragment newInstance(int threadId, int isGroup, SearchResultListener listener, ArrayList<Integer> roomIds) {
        SearchMessageResultsFragment fragment = new SearchMessageResultsFragment();
        Bundle data = new Bundle();
        data.putInt("id", threadId);
        data.putInt("THREAD_IS_GROUP", isGroup);
        fragment.setArguments(data);
        fragment.listener = listener;
        fragment.initialListener = listener;
        return fragment;
    }

    /**
     * Does nothing until setupAdapter has found the thread. Results from searchMessagesByTag are
     * filtered again with a case-insensitive substring test on the content. For keyword "Hi", a
     * message "oh hi there" is kept, while one with null or empty content is dropped.
     */
    public void searchMessages(String keyword) {
        if (thread == null || keyword == null) {
            return;
        }
        if (messages == null) {
            messages = new ArrayList<>();
        }
        // Cleared in place rather than replaced, because the adapter holds this same list instance
        // and would otherwise keep showing the old results.
        messages.clear();
        CopyOnWriteArrayList<ReengMessage> list = messageBusiness.searchMessagesByTag(threadId, keyword);
        if (list != null && !list.isEmpty()) {
            for (ReengMessage message : list) {
                boolean isKeywordMatch = message != null && !TextUtils.isEmpty(message.getContent()) && message.getContent().toLowerCase().contains(keyword.toLowerCase());
                if (isKeywordMatch) {
                    messages.add(message);
                }
            }
        }
        // Visibility follows the filtered count, not the size of the list returned by the business
        // layer.
        updateEmptyState(messages.isEmpty());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void closeScreen() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onSearchTextChanged(String keyword) {
        // Input is ignored while the adapter is null, which happens when setupAdapter found no
        // thread.
        if (adapter != null) {
            adapter.setKeyword(keyword);
            // Must be set before searching, because updateEmptyState builds the description from
            // this field and onMessageClicked passes it on.
            this.keyword = keyword;
            searchMessages(keyword);
        }
    }

    public void onMessageClicked(ReengMessage message) {
        if (listener != null) {
            listener.onMessageSelected(keyword, message);
        }
    }

    /**
     * Shows either the results header or the empty text, not both. The header text formats the
     * current keyword field into the description string.
     */
    public void updateEmptyState(boolean isEmpty) {
        if (searchLayout != null) {
            searchLayout.setVisibility(!isEmpty ? View.VISIBLE : View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
        if (!isEmpty) {
            descriptionView.setText(getString(R.string.search_message_results_description, keyword));
        }
    }

    @Override
    public void onSenderClick(String phoneNumber, String senderName) {
        // Sender taps are dropped once onDestroyView has cleared the listener.
        if (listener == null) return;
        MessageTapActions.openPerson(application, phoneNumber, senderName, threadIsGroup, listener);
    }

    /**
     * Attaches the item click listener first, then looks up the thread by id if none is cached.
     * With no thread it returns early and leaves adapter null, so later searches do nothing. The
     * new messages list is shared with the adapter, which is why searchMessages reuses it instead
     * of creating its own.
     */
    public void setupAdapter() {
        if (listView != null) {
            listView.setOnItemClickListener(this);
        }
        if (this.thread == null) {
            this.thread = messageBusiness.getThreadById(this.threadId);
        }
        if (this.thread == null) return;

        adapter = new SearchMessageAdapter(application, this);
        messages = new ArrayList<>();
        adapter.setMessages(messages);
        adapter.setThread(this.thread);

        this.listView.setAdapter(this.adapter);
    }

    /**
     * The dialog is kept so onDestroyView can dismiss it. The host activity must be a
     * BaseSlidingFragmentActivity or the cast throws.
     */
    public void showOptionsDialog(boolean isChat) {
        SearchOptionsDialog dialog = new SearchOptionsDialog((BaseSlidingFragmentActivity) getActivity(), isChat, this);
        optionsDialog = dialog;
        dialog.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "onCreate");
        // Set here because setupAdapter, called from onCreateView, needs messageBusiness.
        application = (ApplicationController) getContext().getApplicationContext();
        messageBusiness = application.getMessageBusiness();
        if (getArguments() != null) {
            threadId = getArguments().getInt("id");
            threadIsGroup = getArguments().getInt("THREAD_IS_GROUP");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        containerLayout = (CusRelativeLayout) inflater.inflate(R.layout.fragment_search_message_results, container, false);
        listView = containerLayout.findViewById(R.id.person_chat_search_results);
        searchLayout = containerLayout.findViewById(R.id.search_layout);
        descriptionView = containerLayout.findViewById(R.id.tv_search_description);
        emptyView = containerLayout.findViewById(R.id.tvDataEmpty);
        searchLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        // Restores the listener cleared in onDestroyView, so a view recreated from the back stack
        // still reports clicks.
        listener = initialListener;
        setupAdapter();
        return containerLayout;
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            adapter.clearListener();
        }
        listener = null;
        if (optionsDialog != null) {
            optionsDialog.dismiss();
            optionsDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores positions outside the current results, for example a position reported after a
        // new search shrank the list.
        if (messages != null && position >= 0 && position < messages.size()) {
            onMessageClicked(messages.get(position));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Searching begins by opening the options dialog in chat mode; results appear only once it
        // reports text.
        showOptionsDialog(true);
    }

    /**
     * Implemented by the host; onMessageSelected receives the keyword that was current when the
     * result was tapped.
     */
    public interface SearchResultListener extends MessageTapActions.PersonListener {
        void onMessageSelected(String keyword, ReengMessage message);

        void onJumpToMessage(int threadId, int messageId, String keyword);

        void onThreadChanged(ThreadMessage threadMessage);
    }
}
