/*
 * Lists the chat threads inside ChatActivity and opens the one the user taps. On resume, if the
 * app's data is ready, the fragment registers with MessageBusiness and ListenerManager and starts
 * a background task. That task puts pinned threads, sorted, ahead of the sorted normal threads.
 * The task's result replaces threadMessages, which refreshMessageList copies into the adapter and
 * also uses to toggle the empty note. Business callbacks post work to a main-looper handler that
 * exists only from onResume to onPause; that work either reloads the list or just redraws it.
 * onPause unregisters the fragment, and onStop cancels any running task.
 */
package com.jalrolix.mocha.fragment.message;

import android.app.Activity;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.CompleteListener;
import app.chat.DataLoadListener;
import core.framework.base.listener.ReengMessageListener;
import app.chat.ThreadMessageActionListener;

import core.common.base.network.response.ChatOperationResult;
import c.f.b.log.Logger;

import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.adapter.ThreadAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.RoomInfo;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.ContactSorter;
import com.jalrolix.mocha.helper.ListenerManager;
import com.jalrolix.mocha.helper.UrlSchemeHandler;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.Collections;

public class ThreadDetailInboxFragment extends Fragment
        implements ReengMessageListener, DataLoadListener, ThreadMessageActionListener, CompleteListener {
    private final String TAG = ThreadDetailInboxFragment.class.getSimpleName();

    private ApplicationController applicationController;
    private ChatActivity chatActivity;
    private MessageBusiness messageBusiness;
    private Resources resources;
    private ThreadAdapter adapter;
    /**
     * The running loader, if any; startLoadTask cancels it before starting a new one, so at most
     * one task is kept.
     */
    private LoadThreadMessagesTask loadTask;
    /**
     * Created in onResume and set to null in onPause; onComplete2 tests for null to tell whether
     * the fragment is between those two calls.
     */
    private Handler handler;
    // view
    private View rootView;
    private RecyclerView recyclerView;
    private ProgressLoading progressLoading;
    private TextView emptyNoteView;
    /**
     * The latest task result, with pinned threads first. It is null when the business layer
     * returned no threads at all, and empty when every thread was filtered out or loading threw.
     */
    private ArrayList<ThreadMessage> threadMessages;
    /**
     * Rebuilt as a new list on each refresh, so the adapter holds its own shallow copy rather than
     * the threadMessages list itself.
     */
    private ArrayList<Object> displayItems;
    /**
     * The host activity, cast in onAttach and cleared in onDetach; it receives every thread the
     * user opens from a normal thread row or a contact row.
     */
    private ThreadMessageListener listener;

    /**
     * Hiển thị trạng thái rỗng bằng cách kiểm tra dữ liệu danh sách cuộc trò chuyện.
     * Nếu danh sách trống hoặc chưa có dữ liệu thì hiển thị note trống,
     * ngược lại ẩn nội dung trống để hiển thị danh sách.
     */
    private void updateEmptyState() {
        // Null covers the task's answer for a business list that is null or empty; isEmpty covers
        // the case where threads exist but none passed the filter.
        if (threadMessages == null || threadMessages.isEmpty()) {
            emptyNoteView.setVisibility(View.VISIBLE);
        } else {
            emptyNoteView.setVisibility(View.GONE);
        }
    }

    /**
     * Khởi tạo và tham chiếu các view chính của fragment.
     *
     * @param view root view của fragment sau khi inflate
     */
    private void initViews(View view) {
        // Kept for later use, because the click handler reads the toast text from it.
        resources = chatActivity.getResources();
        recyclerView = view.findViewById(R.id.message_list_list_view);
        progressLoading = view.findViewById(R.id.message_list_loading_progressbar);
        emptyNoteView = view.findViewById(R.id.message_list_note_empty);
    }

    /**
     * Tạo mới instance của fragment.
     *
     * @return instance mới của fragment
     */
    public static ThreadDetailInboxFragment newInstance() {
        ThreadDetailInboxFragment fragment = new ThreadDetailInboxFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Cập nhật lại danh sách tin nhắn từ bộ nhớ và refresh adapter.
     */
    private void refreshMessageList() {
        updateEmptyState();
        displayItems = new ArrayList<>();
        if (threadMessages != null) {
            displayItems.addAll(threadMessages);
        }
        // Rebuilds the adapter only if none exists yet, so adapter is non-null when setItems runs.
        if (adapter == null) {
            setupAdapter();
        }
        adapter.setItems(displayItems);
        adapter.notifyDataSetChanged();

    }

    /**
     * Khởi tạo adapter, layout manager và listener cho danh sách tin nhắn.
     */
    private void setupAdapter() {
        adapter = new ThreadAdapter(chatActivity, 6, null);
        adapter.setShowHeader(true);
        // The layout manager is built from the application context, not from the activity.
        recyclerView.setLayoutManager(new LinearLayoutManager(applicationController));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        bindAdapterListeners();
    }

    /**
     * Lấy business layer để truy cập dữ liệu tin nhắn và cuộc trò chuyện.
     */
    private void initMessageBusiness() {
        messageBusiness = applicationController.getMessageBusiness();
    }

    /**
     * Đăng ký sự kiện click cho item trong danh sách và listener cuộn cho RecyclerView.
     */
    private void bindAdapterListeners() {
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                if (item instanceof ThreadMessage) {
                    ThreadMessage thread = (ThreadMessage) item;
                    // Threads of type 3 are opened through the URL scheme handler as rooms. The
                    // RoomInfo name looked up by server id is passed as the room state, or an
                    // empty string when no room is found.
                    if (thread.getThreadType() == 3) {
                        String serverId = thread.getServerId();
                        RoomInfo roomInfo = applicationController.getGroupBusiness().getThreadByServerId(serverId);
                        String roomState = roomInfo != null ? roomInfo.getName() : "";
                        UrlSchemeHandler.getInstance().openRoomThread(applicationController, chatActivity, serverId, thread.getThreadName(), roomState);
                    } else {
                        listener.onThreadMessageSelected(thread);
                    }
                } else if (item instanceof Contact) {
                    Contact contact = (Contact) item;
                    String currentNumber = applicationController.getAccountBusiness().getCurrentNumber();
                    // When the current number is unknown or equals the contact's own number, the
                    // toast msg_not_send_me is shown. Otherwise the thread for that number is
                    // found or created and sent to the host listener.
                    if (currentNumber != null
                            && !contact.getPhoneNumber().equals(currentNumber)) {
                        ThreadMessage thread = messageBusiness
                                .findExistingOrCreateNewThread(contact.getPhoneNumber());
                        listener.onThreadMessageSelected(thread);
                    } else {
                        chatActivity.showToast(resources.getString(R.string.msg_not_send_me), Toast.LENGTH_LONG);
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position, Object item) {
                // Do nothing
            }
        });
        recyclerView.addOnScrollListener(applicationController.createRecyclerScrollHandler(null));
    }

    /**
     * Kích hoạt tác vụ tải dữ liệu tin nhắn theo thread.
     */
    private void startLoadTask() {
        Logger.info(TAG, "startAsynctaskInitThreads");
        // Cancelling with interruption means the old task's onPostExecute is not called, so a
        // stale list cannot overwrite a newer one.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadThreadMessagesTask();
        // Runs on the shared thread pool instead of AsyncTask's default serial executor, so this
        // load does not wait behind other queued tasks.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDataLoaded(ArrayList<Contact> contacts) {
        // The contacts argument is not used; only a redraw of the current rows is posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Despite its name, this posts a full reload of every thread rather than fetching another
        // page; onThreadMessageSelected and onDataChanged also route here.
        Logger.info(TAG, "notifyNewOutgoingMessage");
        handler.post(new Runnable() {
            @Override
            public void run() {
                startLoadTask();
            }
        });
    }

    @Override
    public void onThreadSelectedForEdit(ThreadMessage thread) {
        // do nothing
    }

    @Override
    public void onThreadMessageUpdated(final ThreadMessage message, int status) {
        // Only status 200 posts a redraw; any other status leaves the list as it is.
        if (status == 200) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onTextSubmitted(String text, boolean bExit) {
        // do nothing
    }

    @Override
    public void onThreadNameChanged(String text, ThreadMessage thread) {
        // do nothing
    }

    @Override
    public void onTabIndexChanged(int pageIndex) {
        // do nothing
    }

    @Override
    public void onMessageEditSaved(int elementId, ReengMessage message, boolean isUnsent, String resultMessage) {

    }

    @Override
    public void onKeywordSearched(String keyword) {

    }

    @Override
    public void onMediaSelected(MediaModel media, int page) {
        Logger.debug(TAG, "onUpdateMediaDetail from sv: " + page);
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onFilterChanged(int filterId) {
        Logger.info(TAG, "onRefreshMessage");
        // Rebuilds the rows from the cached threadMessages without reloading; filterId is not
        // used.
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshMessageList();
            }
        });
    }

    @Override
    public void onPositionRemoved(int pos) {
        // pos is ignored: the whole list is redrawn and the empty note re-checked against the
        // unchanged threadMessages.
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                updateEmptyState();
            }
        });
    }

    @Override
    public void onMessageInThread(ReengMessage message, ThreadMessage thread) {
        Logger.info(TAG, "notifyNewIncomingMessage");
        handler.post(new Runnable() {
            @Override
            public void run() {
                startLoadTask();
            }
        });
    }

    @Override
    public void onMessageForwardedInThread(ReengMessage message, ThreadMessage thread) {

    }

    @Override
    public void onRetry2() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                startLoadTask();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The context is stored now because initViews and setupAdapter both read it during
        // onCreateView.
        chatActivity = (ChatActivity) activity;
        applicationController = (ApplicationController) chatActivity.getApplicationContext();
        try {
            // The host must also implement ThreadMessageListener; if it does not, the cast failure
            // is logged and rethrown with a descriptive message.
            listener = (ThreadMessageListener) activity;
        } catch (ClassCastException e) {
            Logger.error(TAG, "ClassCastException", e);
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "[perform] -  onCreateView");
        rootView = inflater.inflate(R.layout.fragment_thread_detail_inbox, container, false);

        // The order matters: initViews needs chatActivity from onAttach, and setupAdapter needs
        // the recyclerView that initViews found.
        initViews(rootView);
        // messageItem business
        initMessageBusiness();
        // messageItem adapter
        setupAdapter();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Logger.debug(TAG, "onDetach");
        super.onDetach();
        listener = null;
        chatActivity = null;
        applicationController = null;
    }

    @Override
    public void onPause() {
        // This undoes every registration made in onResume and onComplete2. Clearing the handler
        // makes onComplete2 return early until the next resume.
        ListenerManager.getInstance().removeLoadDataListener(this);
        ListenerManager.getInstance().removeContactListener(this);
        messageBusiness.setReengMessageThreadDetaiInbox(null);
        messageBusiness.removeConfigGroupListener(this);
        handler = null;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        ListenerManager.getInstance().addLoadDataListener(this);
        // When data is not ready yet, only the load-data listener is added. onComplete2 later
        // performs the same registrations and starts the load, but only while the handler is set.
        if (applicationController.isDataReady()) {
            messageBusiness.setReengMessageThreadDetaiInbox(this);
            messageBusiness.addConfigGroupListener(this);
            ListenerManager.getInstance().addContactListener(this);
            startLoadTask();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Cancelling here keeps onPostExecute from touching the views after the fragment stops.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onStop();
    }

    @Override
    public void onTabSelected(int position) {
        // do nothing
    }

    @Override
    public void onCountChanged(int count) {
        // do nothing
    }

    @Override
    public void onMenuOpened() {
        // do nothing
    }

    @Override
    public void onMessageDetailOpened(ReengMessage message, ChatOperationResult result) {
        // Unlike the other callbacks, this one uses a lambda, but it likewise only redraws the
        // current rows.
        handler.post(() -> adapter.notifyDataSetChanged());
    }

    private class LoadThreadMessagesTask extends AsyncTask<Void, Void, ArrayList<ThreadMessage>> {
        @Override
        protected ArrayList<ThreadMessage> doInBackground(Void... params) {
            try {
                // This local list shadows the field of the same name; the field changes only in
                // onPostExecute, on the main thread.
                ArrayList<ThreadMessage> threadMessages = messageBusiness.getThreadMessageArrayList();
                ArrayList<ThreadMessage> result = new ArrayList<>();
                ArrayList<ThreadMessage> listThreadPin = new ArrayList<>();
                if (threadMessages != null && !threadMessages.isEmpty()) {
                    for (int i = 0; i < threadMessages.size(); i++) {
                        ThreadMessage mThreadMessage = threadMessages.get(i);
                        // A nonzero pin time marks the thread as pinned. Pinned threads skip the
                        // isReadyShow filter and are kept even when a normal thread in the same
                        // state would be dropped.
                        if (mThreadMessage.getLastTimePinThread() != 0) {
                            // get data pin
                            listThreadPin.add(mThreadMessage);
                        } else {
                            // get data Normal
                            if (mThreadMessage.isReadyShow(messageBusiness)) {
                                result.add(mThreadMessage);
                            }
                        }
                    }
                    if (!result.isEmpty()) {
                        // sort thread normal
                        Collections.sort(result, ContactSorter.getThreadComparator());
                    }
                    // Pinned threads are sorted with their own comparator and inserted at index 0
                    // as one block, so they precede every normal thread.
                    if (!listThreadPin.isEmpty()) {
                        // sort thread pin
                        Collections.sort(listThreadPin, ContactSorter.getPinThreadComparator());
                        // check isPinLast
                        for (int i = 0; i < listThreadPin.size(); i++) {
                            // Only the final pinned entry gets the last-pin flag; with pinned
                            // threads A, B, C the flags become false, false, true. The flag is set
                            // on the shared ThreadMessage objects themselves.
                            if (i == listThreadPin.size() - 1) {
                                listThreadPin.get(i).setLastPin(true);
                            } else {
                                listThreadPin.get(i).setLastPin(false);
                            }
                        }
                        //add pin into list
                        result.addAll(0, listThreadPin);
                    }
                } else {
                    // Returning null here, rather than an empty list, leaves threadMessages null;
                    // updateEmptyState shows the empty note for both cases.
                    return null;
                }
                return result;
            } catch (Exception e) {
                // Any failure is logged and control falls through to return an empty list, so the
                // screen shows the empty note instead of crashing.
                Logger.error(TAG, "Exception", e);
            }
            return new ArrayList<>();
        }

        @Override
        protected void onPostExecute(ArrayList<ThreadMessage> arrThreadMessage) {
            // The progress view is hidden for any result, including null and empty ones.
            progressLoading.setEnabled(false);
            progressLoading.setVisibility(View.GONE);
            threadMessages = arrThreadMessage;
            refreshMessageList();
            super.onPostExecute(arrThreadMessage);
        }

        @Override
        protected void onPreExecute() {
            // The spinner appears only when no adapter exists yet, so reloads that already have
            // rows on screen happen silently.
            if (adapter == null) {
                progressLoading.setVisibility(View.VISIBLE);
                progressLoading.setEnabled(true);
            }
            super.onPreExecute();
        }
    }

    @Override
    public void onComplete2() {
        // A null handler means the fragment is paused, so nothing is registered and no load
        // starts.
        if (handler == null) {
            return;
        }
        messageBusiness.setReengMessageThreadDetaiInbox(ThreadDetailInboxFragment.this);
        messageBusiness.addConfigGroupListener(this);
        ListenerManager.getInstance().addContactListener(ThreadDetailInboxFragment.this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                startLoadTask();
            }
        });
    }

    @Override
    public void onThreadMessageSelected(ThreadMessage threadMessage, int type) {
        // The type argument is ignored; selecting a thread anywhere triggers a full reload of this
        // list.
        onLoadMore();
    }

    @Override
    public void onDataChanged() {
        onLoadMore();
    }

    @Override
    public void onPageChanged(int pageSize) {
        // do nothing
    }

    /**
     * Implemented by the host activity, which receives each thread the user chooses to open.
     */
    public interface ThreadMessageListener {
        void onThreadMessageSelected(ThreadMessage threadMessage);
    }
}
