/*
 * Shows a searchable list of chat threads and contacts so the user can pick a target for
 * forwarding one message, forwarding a list of messages or sending a music invite, depending on
 * the action type in the arguments. On resume it registers with ListenerManager and, once
 * application data is ready, runs LoadThreadsTask on the thread pool. That task's result seeds a
 * SearchTask, which merges the threads with all contacts and filters them by the current search
 * text. Results reach onSearchResult, which builds the adapter on first use and toggles the empty
 * note and the header for a typed phone number. Item clicks and confirm-dialog callbacks pass the
 * chosen target to the host's FragmentListener, and onPause cancels both tasks and clears the
 * handler.
 */
package com.jalrolix.mocha.fragment.contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.base.data.constant.MessageConstants;
import app.chat.CompleteListener;
import app.chat.DataLoadListener;
import app.chat.ViewItemListener;
import c.f.b.log.Logger;
import c.f.b.log.CollectionUtils;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.ChooseContactActivity;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.adapter.ThreadContactAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.business.StrangerMusicManager;
import com.jalrolix.mocha.business.AccountBusiness;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.MessageList;
import com.jalrolix.mocha.helper.ListenerManager;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.FeedActionHelper;
import com.jalrolix.mocha.helper.DialogHelper;
import com.jalrolix.mocha.helper.KeyboardHelper;
import com.jalrolix.mocha.helper.ContactSorter;
import com.jalrolix.mocha.helper.guestbook.InviteHelper;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.ReengSearchView;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreHelper;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;
import com.jalrolix.mocha.module.search.helper.ContactSearchManager;
import com.jalrolix.mocha.module.search.model.ResultSearchContact;
import com.vtg.app.mynatcom.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.CopyOnWriteArrayList;

public class AllMessageAndContactFragment extends Fragment implements DataLoadListener,
        ViewItemListener, CompleteListener {
    private static final String TAG = AllMessageAndContactFragment.class.getSimpleName();
    /**
     * Request codes given to the confirm dialog and handed back to onItemViewClicked, so the
     * callback can tell a thread target from a contact target.
     */
    private static final int FORWARD_THREAD = 143;
    private static final int FORWARD_NUMBER = 144;
    /**
     * Argument key for the share-layout flag; only newInstanceForMessages sets it, and it is not
     * written by onSaveInstanceState, so it always comes from the arguments.
     */
    private static final String DATA_SHOW_SHARE_ONMEDIA = "data_show_share_onmedia";
    /**
     * Set in onAttach only when the host is a ChooseContactActivity or HomeActivity; toolbar,
     * window, toast and dialog calls all go through it.
     */
    private BaseSlidingFragmentActivity activity;
    private ApplicationController application;
    private LayoutInflater layoutInflater;
    private MessageBusiness messageBusiness;
    private AccountBusiness accountBusiness;
    private StrangerMusicManager musicManager;
    private RecyclerView recyclerView;
    private ImageView backButton, moreButton;
    private ReengSearchView searchView;
    private View buttonLayout;
    private ThreadContactAdapter adapter;
    private HeaderFooterAdapter headerFooterAdapter;
    private TextView emptyNoteView;
    /**
     * Threads produced by LoadThreadsTask; null when the business thread list was null or empty,
     * in which case SearchTask gets no threads to seed.
     */
    private ArrayList<ThreadMessage> threadMessages;
    /**
     * Only one of each task runs at a time: each start cancels the previous instance, and onPause
     * cancels both.
     */
    private LoadThreadsTask loadThreadsTask;
    private SearchTask searchTask;
    /**
     * Orderings fetched in initComparators after the first thread load; they stay null until then
     * and are copied into every new SearchTask.
     */
    private Comparator contactComparator, numberComparator, nameComparator, lastMessageComparator;
    private FragmentListener listener;
    private LinearLayout shareOnmediaLayout;
    private View createChatHeader;
    private TextView shareOnmediaText, createChatHeaderNumber;
    private ImageView shareOnmediaImage;
    private View toolbarView;
    private View rootView;
    private Resources resources;
    private ProgressLoading loadingProgress;
    /**
     * Created in onResume and set to null in onPause; onComplete2 treats a null handler as "not
     * resumed" and skips the reload.
     */
    private Handler handler;
    /**
     * Set to this fragment in onResume and passed to each confirm dialog, so a confirmed choice
     * returns through onItemViewClicked.
     */
    private ViewItemListener shareCallback;
    private FeedActionHelper shareHelper;
    private boolean showShareOnmedia = false;
    /**
     * searchQuery is set when a search starts and then replaced by the key search the task
     * reports; updateEmptyState and the header click read it. myNumber is used to stop the user
     * picking their own contact.
     */
    private String searchQuery, myNumber;
    /**
     * Read from arguments or saved state; the click and load logic branches on action types 20,
     * 26, 28 and 29.
     */
    private int actionType, threadType;
    private MediaModel musicModel;
    /**
     * The forward target payloads; each may be null, and the click paths check them before using
     * them.
     */
    private ReengMessage forwardMessage;
    private MessageList messageList;
    /**
     * Thread last chosen for music; kept so it is written to and restored from saved state.
     */
    private ThreadMessage threadMessage;

    /**
     * Stores the message both in the arguments, for recreation, and directly in the field.
     * getArgumentsData reads it back from the bundle only for a ChooseContactActivity host, so for
     * other hosts the field set here is the one used.
     */
    public static AllMessageAndContactFragment newInstanceForMessage(int actionType,int threadType, ReengMessage reengMessage) {
        AllMessageAndContactFragment fragment = new AllMessageAndContactFragment();
        Bundle args = new Bundle();
        args.putInt("action_type", actionType);
        args.putInt("thread_type", threadType);
        args.putSerializable("reeng_message", reengMessage);
        fragment.forwardMessage = reengMessage;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the single-message factory but for a list, plus the flag that allows the share
     * layout to be shown.
     */
    public static AllMessageAndContactFragment newInstanceForMessages(int actionType,int threadType, MessageList messageList, boolean showShareOnMedia) {
        AllMessageAndContactFragment fragment = new AllMessageAndContactFragment();
        Bundle args = new Bundle();
        args.putInt("action_type", actionType);
        args.putInt("thread_type", threadType);
        args.putSerializable("array_message", messageList);
        args.putBoolean(DATA_SHOW_SHARE_ONMEDIA, showShareOnMedia);
        fragment.messageList = messageList;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No thread type is written, so getArgumentsData reads threadType as 0, the default of
     * Bundle.getInt.
     */
    public static AllMessageAndContactFragment newInstanceForMusic(int actionType, MediaModel model) {
        AllMessageAndContactFragment fragment = new AllMessageAndContactFragment();
        Bundle args = new Bundle();
        args.putInt("action_type", actionType);
        args.putSerializable("data_together_music", model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onComplete2() {
        if (handler == null) {
            return;
        }
        ListenerManager.getInstance().addDataLoadListener(this);
        loadThreadList();
    }

    @Override
    public void onTabSelected(int count) {

    }

    @Override
    public void onRetry2() {

    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onDataLoaded(ArrayList<Contact> contacts) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The host activity must implement this; onAttach casts the activity to it and rethrows a
     * ClassCastException with a message otherwise.
     */
    public interface FragmentListener {

        void onForwardToNumber(String forwardPhoneNumber);

        void onForwardToThread(ThreadMessage forwardThreadMessage);

        void onForwardMessageToThread(ThreadMessage forwardThreadMessage);

        void onMusicSelected(ThreadMessage threadMessage);
    }

    @Override
    public void onItemViewClicked(View view, Object entry, int requestCode) {
        switch (requestCode) {
            case FORWARD_THREAD:
                ThreadMessage forwardThreadMessage = (ThreadMessage) entry;
                listener.onForwardMessageToThread(forwardThreadMessage);
                break;
            case FORWARD_NUMBER:
                Contact contact = (Contact) entry;
                listener.onForwardToNumber(contact.getPhoneNumber());
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            actionType = savedInstanceState.getInt("action_type");
            threadType = savedInstanceState.getInt("thread_type");
            if (activity instanceof ChooseContactActivity) {
                forwardMessage = (ReengMessage) savedInstanceState.getSerializable("reeng_message");
                messageList = (MessageList) savedInstanceState.getSerializable("array_message");
            }

            musicModel = (MediaModel) savedInstanceState.getSerializable("data_together_music");
            threadMessage = (ThreadMessage) savedInstanceState.getSerializable("thread_message");
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        Logger.debug(TAG, "onAttach :");
        if (activity instanceof ChooseContactActivity) {
            this.activity = (ChooseContactActivity) activity;
        } else if (activity instanceof HomeActivity) {
            this.activity = (HomeActivity) activity;
        }
        this.resources = this.activity.getResources();
        shareHelper = new FeedActionHelper(this.activity);
        try {
            this.listener = (FragmentListener) activity;
        } catch (ClassCastException e) {
            Logger.error(TAG, "ClassCastException", e);
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        super.onAttach(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DialogHelper.getInstance().dismissDialog();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_thread_all_message, container, false);
        initViews(rootView, container);
        getArgumentsData();
        setupViews();
        if (showShareOnmedia) {
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        ListenerManager.getInstance().removeCompleteListener(this);
        ListenerManager.getInstance().removeDataLoadListener(this);
        handler = null;
        if (loadThreadsTask != null) {
            loadThreadsTask.cancel(true);
            loadThreadsTask = null;
        }
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume");
        handler = new Handler();
        shareCallback = this;
        ListenerManager.getInstance().addCompleteListener(this);
        if (application.isDataReady()) {
            ListenerManager.getInstance().addDataLoadListener(this);
            loadThreadList();
        }
        super.onResume();
    }

    /**
     * Cancels any earlier load before starting a new one. The thread pool executor lets this run
     * alongside a SearchTask instead of queueing on AsyncTask's default serial executor.
     */
    private void loadThreadList() {
        if (loadThreadsTask != null) {
            loadThreadsTask.cancel(true);
            loadThreadsTask = null;
        }
        loadThreadsTask = new LoadThreadsTask();
        loadThreadsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("action_type", actionType);
        outState.putInt("thread_type", threadType);
        outState.putSerializable("reeng_message", forwardMessage);
        outState.putSerializable("array_message", messageList);
        outState.putSerializable("data_together_music", musicModel);
        outState.putSerializable("thread_message", threadMessage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        DialogHelper.getInstance().dismissDialog();
        super.onStop();
    }

    /**
     * getArgument
     */
    private void getArgumentsData() {
        application = (ApplicationController) activity.getApplicationContext();
        accountBusiness = application.getAccountBusiness();
        messageBusiness = application.getMessageBusiness();
        myNumber = accountBusiness.getPhoneNumber();
        if (getArguments() != null) {
            actionType = getArguments().getInt("action_type");
            threadType = getArguments().getInt("thread_type");
            showShareOnmedia = getArguments().getBoolean(DATA_SHOW_SHARE_ONMEDIA);
            if(showShareOnmedia) {
                if (application.getAvatarBusiness().canShareToFeed()) {
                    shareOnmediaLayout.setVisibility(View.VISIBLE);
                } else {
                    shareOnmediaLayout.setVisibility(View.GONE);
                }
            }else{
                shareOnmediaLayout.setVisibility(View.GONE);
            }
            if (activity instanceof ChooseContactActivity) {
                forwardMessage = (ReengMessage) getArguments().getSerializable("reeng_message");
                messageList = (MessageList) getArguments().getSerializable("array_message");
            }
            musicModel = (MediaModel) getArguments().getSerializable("data_together_music");
        }
        moreButton.setVisibility(View.GONE);
        setupSearchHint();
    }

    /**
     * init views
     */
    private void initViews(View view, ViewGroup container) {
        layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        toolbarView = activity.getToolBarView();
        activity.setCustomViewToolBar(layoutInflater.inflate(R.layout.ab_search_box, null));
        buttonLayout = layoutInflater.inflate(R.layout.button_layout, container, false);
        backButton = toolbarView.findViewById(R.id.ab_back_btn);
        moreButton = toolbarView.findViewById(R.id.ab_more_btn);
        searchView = toolbarView.findViewById(R.id.ab_search_view);
        recyclerView = view.findViewById(R.id.message_list_recycleview);
        shareOnmediaLayout = view.findViewById(R.id.layout_share_onmedia);
        shareOnmediaText = view.findViewById(R.id.tvw_share_to_onmedia);
        shareOnmediaImage = view.findViewById(R.id.img_share_to_onmedia);
        shareOnmediaLayout.setVisibility(View.GONE);

        emptyNoteView = view.findViewById(R.id.message_list_note_empty);
        emptyNoteView.setText(resources.getString(R.string.not_find));
        emptyNoteView.setVisibility(View.GONE);
        loadingProgress = view.findViewById(R.id.message_list_loading_progressbar);
        loadingProgress.setVisibility(View.GONE);
        KeyboardHelper.setupHideKeyboard(view, activity);
        createChatHeader = view.findViewById(R.id.create_chat_header_chat_more);
        createChatHeaderNumber = view.findViewById(R.id.create_chat_header_chat_more_number);
        createChatHeader.setVisibility(View.GONE);
    }

    /**
     * setupViews
     */
    private void setupViews() {
        setupSearchListeners();
        setupBackButton();
        setupShareListeners();
        setupChatMoreListener();
    }

    /**
     * Action type 28 gets its own hint; every other type uses the generic search text.
     */
    private void setupSearchHint() {
        if (actionType == 28) {
            searchView.setHint(resources.getString(R.string.search_hint_keeng_together_music));
        } else {
            searchView.setHint(resources.getString(R.string.search));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupSearchListeners() {
        searchView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString();
                searchMessages(query);
            }
        });
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardHelper.hideKeyboard(searchView, activity);
                }
                return false;
            }
        });
        searchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardHelper.showKeyboard(activity, searchView);
                return false;
            }
        });
    }

    /**
     * Each call builds a fresh SearchTask seeded with the current threads and comparators.
     * Cancelling the previous task means only the latest query's results reach onSearchResult,
     * because a cancelled AsyncTask never calls onPostExecute.
     */
    private void searchMessages(String query) {
        searchQuery = query;
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
        searchTask = new SearchTask(application);
        searchTask.addThreads(threadMessages);
        searchTask.setContactComparator(contactComparator);
        searchTask.setLastMessageComparator(lastMessageComparator);
        searchTask.setNumberComparator(numberComparator);
        searchTask.setNameComparator(nameComparator);
        searchTask.setCallback(new SearchCallback() {
            @Override
            public void onSearchStart() {

            }

            @Override
            public void onSearchResult(String originalQuery, ArrayList<Object> result) {
                // Takes the key the task reports, which may differ from the text that started the
                // search, so the empty-state logic uses that key.
                searchQuery = originalQuery;
                AllMessageAndContactFragment.this.onSearchResult(result);
            }
        });
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, searchQuery);
    }

    /**
     * The header is shown by updateEmptyState when the query is a valid number with no matching
     * contact or type-0 thread. For action type 29 with a non-empty list, a new normal thread is
     * created for the number and passed to the host, and an invalid number does nothing. Every
     * other mode hands the query and single forward message to checkAndStartForwardUnknownNumber.
     */
    private void setupChatMoreListener() {
        createChatHeader.setOnClickListener(view -> {
            if(listener == null) {
                return;
            }
            if(actionType == 29 &&
                    messageList != null && !messageList.getMessages().isEmpty()) {
                boolean isValidNumber = PhoneNumberHelper.getInstance().isValidPhoneNumber(searchQuery);
                if(isValidNumber){
                    ThreadMessage threadMessage = messageBusiness.createNewThreadNormal(searchQuery);
                    listener.onForwardToThread(threadMessage);
                }
                return;
            }
            application.getMessageBusiness().checkAndStartForwardUnknownNumber(activity, searchQuery, forwardMessage);
        });
    }

    private void setupBackButton() {
        backButton.setOnClickListener(view -> activity.onBackPressed());
    }

    private void setupShareListeners() {
        shareOnmediaLayout.setOnClickListener(v -> shareSelectedMessage());
        shareOnmediaText.setOnClickListener(v -> shareSelectedMessage());
        shareOnmediaImage.setOnClickListener(v -> shareSelectedMessage());
    }

    /**
     * The first message's type decides the path, and an empty file path on it stops sharing. Text
     * shares that path as a link with a callback wrapper around this fragment. Image collects the
     * file path of every message in the list and shares them all. Any other type does nothing.
     */
    private void shareSelectedMessage() {
        if(messageList != null && !messageList.getMessages().isEmpty()) {
            ReengMessage message = messageList.getMessages().get(0);
            if(message == null) {
                return;
            }
            String url = message.getFilePath();
            if (!TextUtils.isEmpty(url)) {
                if (message.getMessageType() == MessageConstants.MessageType.text) {
                    shareHelper.shareLink(url, R.string.ga_category_onmedia, R.string.ga_onmedia_action_share_from_other_app,
                            FeedModelOnMedia.ActionFrom.onmedia, new AllMessageContactCallback(AllMessageAndContactFragment.this));
                } else if (message.getMessageType() == MessageConstants.MessageType.image) {
                    ArrayList<String> listImagePath = new ArrayList<>();
                    for(ReengMessage messageItem: messageList.getMessages()) {
                        listImagePath.add(messageItem.getFilePath());
                    }
                    shareHelper.shareImages(listImagePath);
                }
            }
        }
    }

    /**
     * Builds the thread list shown before contacts are merged in by SearchTask.
     */
    private class LoadThreadsTask extends AsyncTask<Void, Void, ArrayList<ThreadMessage>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<ThreadMessage> doInBackground(Void... params) {
            long start = System.currentTimeMillis();
            try {
                ArrayList<ThreadMessage> resultArrayList = new ArrayList<>();
                if (messageBusiness.getThreadMessageArrayList() != null && !messageBusiness.getThreadMessageArrayList().isEmpty()) {
                    for (ThreadMessage threadMessage : messageBusiness.getThreadMessageArrayList()) {
                        if (actionType == 28) {
                            if(threadMessage.getThreadType() == 0 && threadMessage.isReadyShow(messageBusiness))
                                resultArrayList.add(threadMessage);
                        } else {
                            if (threadMessage.getThreadType() != 3
                                    && threadMessage.isReadyShow(messageBusiness))
                                resultArrayList.add(threadMessage);
                        }
                    }
                    if (!resultArrayList.isEmpty()) {
                        Collections.sort(resultArrayList, ContactSorter.getThreadComparator());
                    }
                    Logger.info(TAG, "InitThreadList doinBackground take " + (System.currentTimeMillis() - start) + " ms");
                    return resultArrayList;
                } else {
                    return null;
                }
            } catch (Exception ex) {
                Logger.error(TAG, "Exception", ex);
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<ThreadMessage> result) {
            super.onPostExecute(result);
            threadMessages = result;
            searchQuery = getSearchText();
            initComparators();
            searchMessages(searchQuery);
        }
    }

    /**
     * Lets SearchTask report back without holding a typed reference to the fragment.
     */
    private interface SearchCallback {
        void onSearchStart();

        void onSearchResult(String query, ArrayList<Object> list);
    }

    /**
     * Declared static so it carries no implicit fragment reference; the application is held
     * through a WeakReference.
     */
    private static class SearchTask extends AsyncTask<String, Void, ArrayList<Object>> {

        private SearchCallback callback;
        private WeakReference<ApplicationController> controllerRef;
        private String searchText;
        private Comparator contactComparator, numberComparator, nameComparator, lastMessageComparator;
        /**
         * Thread entries are added first through addThreads, then all contacts in doInBackground,
         * so the combined list holds threads before contacts.
         */
        private CopyOnWriteArrayList<Object> results;

        public SearchTask(ApplicationController controller) {
            controllerRef = new WeakReference<>(controller);
            results = new CopyOnWriteArrayList<>();
        }

        @Override
        protected ArrayList<Object> doInBackground(String... params) {
            System.currentTimeMillis();
            searchText = params[0];
            ArrayList<Object> objects = new ArrayList<>();
            if (CollectionUtils.isReferenceValid(controllerRef) && results != null) {
                results.addAll(controllerRef.get().getContactBusiness().getAllContacts());
                if (CollectionUtils.isNotEmpty(results)) {
                    results.size();
                    ResultSearchContact result = ContactSearchManager.search(controllerRef.get(), searchText, results,
                            numberComparator, contactComparator, lastMessageComparator, nameComparator);
                    if (result != null) {
                        searchText = result.getKeySearch();
                        if (CollectionUtils.isNotEmpty(result.getResult())) {
                            objects.addAll(result.getResult());
                        }
                    }
                }
            }
            return objects;
        }

        @Override
        protected void onPreExecute() {
            if (callback != null) {
                callback.onSearchStart();
            }
        }

        public void setContactComparator(Comparator contactComparator) {
            this.contactComparator = contactComparator;
        }

        public void setNumberComparator(Comparator numberComparator) {
            this.numberComparator = numberComparator;
        }

        public void setLastMessageComparator(Comparator lastMessageComparator) {
            this.lastMessageComparator = lastMessageComparator;
        }

        public void setNameComparator(Comparator nameComparator) {
            this.nameComparator = nameComparator;
        }

        /**
         * Must be called before execute; null threads are skipped, leaving the task to search
         * contacts only.
         */
        public void addThreads(ArrayList<ThreadMessage> threads) {
            if (results != null && threads != null) {
                results.addAll(threads);
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Object> result) {
            if (callback != null) {
                callback.onSearchResult(searchText, result);
            }
        }

        public void setCallback(SearchCallback callback) {
            this.callback = callback;
        }
    }

    /**
     * Resolves a thread, display name and number from either an existing thread or a contact. For
     * a thread, the number is the solo number only for thread type 0 and null otherwise, and the
     * thread is kept in the field so it is saved with state. For a contact, an existing thread is
     * found or a new one created and type 0 is used. With neither, nothing happens.
     */
    private void selectSongForThread(ThreadMessage threadMessage, Contact contact, MediaModel mediaModel) {
        musicManager = application.getMediaBusiness();
        String threadName = "";
        String phoneNumber = "";
        int threadType = -1;
        ThreadMessage finalThreadMessage;
        if (threadMessage != null) {
            this.threadMessage = threadMessage;
            threadType = threadMessage.getThreadType();
            ApplicationController app = application;
            MessageBusiness msgBusiness = app.getMessageBusiness();
            threadName = msgBusiness.getThreadName(this.threadMessage);
            phoneNumber = threadMessage.getThreadType() == 0 ? threadMessage.getSoloNumber() : null;
            finalThreadMessage = threadMessage;
        } else if (contact != null) {
            threadName = contact.getName();
            phoneNumber = contact.getPhoneNumber();
            ApplicationController app = application;
            MessageBusiness msgBusiness = app.getMessageBusiness();
            finalThreadMessage = msgBusiness.findExistingOrCreateNewThread(contact.getPhoneNumber());
            threadType = 0;
        } else {
            return;
        }
        goToSelectSongOrShowError(threadType, finalThreadMessage, phoneNumber, threadName, mediaModel);
    }

    /**
     * Asks StrangerMusicManager to confirm the invite. Accept sends an invite-music message;
     * reject sends a change-music message, passing the negation of isAdmin as the last argument.
     * Both outcomes then hand the thread to the host.
     */
    private void goToSelectSongOrShowError(int threadType, ThreadMessage finalThreadMessage, String phoneNumber,
                                           String finalThreadName, MediaModel mediaModel) {
        Logger.info(TAG, "goToSelectSongOr ShowError " + musicManager.getStatus());
        musicManager.requestInvite(activity, threadType, phoneNumber, finalThreadName, new StrangerMusicManager.ConfirmCallback() {
            @Override
            public void onAccept() {
                application.getMessageBusiness().createAndSendMessageInviteMusic(finalThreadMessage, mediaModel, activity);
                listener.onMusicSelected(finalThreadMessage);
            }

            @Override
            public void onReject() {
                boolean isAdminGroup = finalThreadMessage.isAdmin();
                application.getMessageBusiness().createAndSendMessageChangeMusic(finalThreadMessage, mediaModel, activity, !isAdminGroup);
                listener.onMusicSelected(finalThreadMessage);
            }
        });
    }

    private void setupItemClick() {
        adapter.setItemClickListener(new ItemClickListener() {

            @Override
            public void onItemClick(View view, int position, Object object) {
                // The keyboard is hidden first so it does not stay open over a dialog or the next
                // screen.
                KeyboardHelper.hideKeyboard(searchView, activity);
                if (object instanceof ThreadMessage) {
                    ThreadMessage threadMessage = (ThreadMessage) object;
                    // Action type 26: threads of type 3 are refused with a toast, a text forward
                    // goes straight to the host, and any other case asks for confirmation, whose
                    // answer returns through onItemViewClicked with FORWARD_THREAD.
                    if (actionType == 26) {
                        if ( threadMessage.getThreadType() == 3) {
                            activity.showToast(R.string.cant_forward_msg_to_room);
                        } else if (forwardMessage != null && forwardMessage.getMessageType() == MessageConstants.MessageType.text) {
                            listener.onForwardMessageToThread(threadMessage);
                        } else {
                            String name = application.getMessageBusiness().getThreadName(threadMessage);
                            String message = "";
                            // Inside ChooseContactActivity the prompt names the forwarded
                            // message's type; other hosts use a generic share prompt with only the
                            // target name.
                            if (activity instanceof ChooseContactActivity) {
                                message = getForwardConfirmText(name);
                            } else {
                                message = String.format(resources.getString(R.string.share_confirm), name);
                            }
                            DialogHelper.getInstance().showConfirmDialog(activity, "", message, resources.getString(R.string.ok), resources.getString(R.string.cancel),
                                    shareCallback, threadMessage, FORWARD_THREAD);
                        }
                    } else if (actionType == 28 &&
                            musicModel != null) {
                        selectSongForThread(threadMessage, null, musicModel);
                    } else if(actionType == 29 &&
                            messageList != null && !messageList.getMessages().isEmpty()) {
                        listener.onForwardToThread(threadMessage);
                    }
                } else if (object instanceof Contact) {
                    Contact contact = (Contact) object;
                    // Contacts without an id are ignored.
                    if (contact.getContactId() == null) {
                        return;
                    }
                    String phoneNumber = contact.getPhoneNumber();
                    accountBusiness.getRegionCode();
                    // Compared with plain String.equals, so the contact number must be stored in
                    // the same form as the account number for the self-send check to match.
                    if (phoneNumber.equals(myNumber)) {
                        activity.showToastMessage(resources.getString(R.string.msg_not_send_me), Toast.LENGTH_SHORT);
                    } else if (contact.isAppUser() || accountBusiness.isSmsOutEnabled() && contact.isSameOperator()) {
                        if (actionType == 26) {
                            if (forwardMessage != null && forwardMessage.getMessageType() == MessageConstants.MessageType.text) {
                                listener.onForwardToNumber(phoneNumber);
                            } else {
                                String message = "";
                                if (activity instanceof ChooseContactActivity) {
                                    message = getForwardConfirmText(contact.getName());
                                } else {
                                    message = String.format(resources.getString(R.string.share_confirm), contact.getName());
                                }

                                DialogHelper.getInstance().showConfirmDialog(activity, "", message, resources.getString(R.string.ok), resources.getString(R.string.cancel),
                                        shareCallback, contact, FORWARD_NUMBER);
                            }
                        } else if(actionType == 28
                                && musicModel != null) {
                            selectSongForThread(null, contact, musicModel);
                        } else if(actionType == 29 &&
                                messageList != null && !messageList.getMessages().isEmpty()) {
                            // Finds or creates a thread for the contact's number so the host
                            // always receives a thread, never a bare number.
                            ThreadMessage threadMessagePoint = messageBusiness.findExistingOrCreateNewThread(phoneNumber);
                            listener.onForwardToThread(threadMessagePoint);
                        }
                    } else {
                        InviteHelper.getInstance().inviteFriend(application, activity, contact.getName(), contact.getPhoneNumber(), false);
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position, Object object) {
            }
        });
        // Adds the application's shared scroll handler; called once, since setupItemClick only
        // runs when the adapter is first created.
        recyclerView.addOnScrollListener(application.createRecyclerScrollHandler(null));
    }

    /**
     * Runs lazily from the first search result. The adapter is wrapped in a HeaderFooterAdapter so
     * action type 20 can attach buttonLayout as a footer, and click wiring follows because it
     * needs the adapter.
     */
    private void initRecyclerView() {
        adapter = new ThreadContactAdapter(activity, 6, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        headerFooterAdapter = new HeaderFooterAdapter(adapter);
        recyclerView.setAdapter(headerFooterAdapter);
        if (actionType == 20) {
            LoadMoreHelper.addFooterView(recyclerView, buttonLayout);
        }
        setupItemClick();
    }

    /**
     * Replaces the whole data set on every search and redraws, then updates the empty note and
     * number header for the query.
     */
    private void onSearchResult(ArrayList<Object> objects) {
        if (adapter == null) {
            initRecyclerView();
        }
        adapter.setData(objects);
        adapter.notifyDataSetChanged();
        updateEmptyState(searchQuery, objects);
    }

    /**
     * The first test reads as (no message list and no forward message) or empty query, and it
     * hides both the header and the note. Otherwise, with no results, a valid-number query shows
     * the header and an invalid one shows the note. With results that hold no contact and no
     * type-0 thread, the header shows only for a valid number. Example: a query matching only a
     * group thread, with a valid number, shows the header.
     */
    private void updateEmptyState(final String query, final ArrayList<Object> objects) {
        if ((messageList == null || messageList.getMessages().size() == 0) && forwardMessage == null || TextUtils.isEmpty(query)) {
            createChatHeader.setVisibility(View.GONE);
            emptyNoteView.setVisibility(View.GONE);
        } else {
            emptyNoteView.setVisibility(View.GONE);
            if (objects == null || objects.isEmpty()) {
                boolean isValidNumber = PhoneNumberHelper.getInstance().isValidPhoneNumber(query);
                if (!isValidNumber) {
                    emptyNoteView.setVisibility(View.VISIBLE);
                    createChatHeader.setVisibility(View.GONE);
                } else {
                    emptyNoteView.setVisibility(View.GONE);
                    createChatHeaderNumber.setText(String.format(resources.getString(R.string.chat_more), query));
                    createChatHeader.setVisibility(View.VISIBLE);
                }
            } else if (!hasContactOrThread(query,objects)) {
                boolean isValidNumber = PhoneNumberHelper.getInstance().isValidPhoneNumber(query);
                if (!isValidNumber) {
                    createChatHeader.setVisibility(View.GONE);
                } else {
                    createChatHeaderNumber.setText(String.format(resources.getString(R.string.chat_more), query));
                    createChatHeader.setVisibility(View.VISIBLE);
                }
            } else {
                createChatHeader.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requires a non-null forwardMessage. The lower-cased type name goes into the prompt first,
     * then the target name.
     */
    private String getForwardConfirmText(String name) {
        MessageConstants.MessageType messageType = forwardMessage.getMessageType();
        String messageTypeName = resources.getString(MessageConstants.MessageType.getNameRes(messageType)).toLowerCase();
        return String.format(resources.getString(R.string.forward_message_confirm), messageTypeName, name);
    }

    /**
     * Returns trimmed text, or null when the search view or its text is missing; a null query
     * still goes to searchMessages.
     */
    private String getSearchText() {
        if (searchView == null) {
            return null;
        }
        if (searchView.getText() == null) {
            return null;
        }
        return searchView.getText().toString().trim();
    }

    /**
     * Fetches all four orderings together so SearchTask always receives a matching set.
     */
    private void initComparators() {
        contactComparator = ContactSearchManager.getContactComparator();
        numberComparator = ContactSearchManager.getNumberComparator();
        nameComparator = ContactSearchManager.getNameComparator();
        lastMessageComparator = ContactSearchManager.getLastMessageComparator();
    }

    /**
     * Returns true at the first Contact or type-0 thread in the results. It returns false for an
     * empty key or a null or empty list, so updateEmptyState only offers the number header when
     * neither kind is present.
     */
    public static boolean hasContactOrThread(String keySearch, ArrayList<Object> result) {
        if (!TextUtils.isEmpty(keySearch) && result != null && !result.isEmpty()) {
            for (Object item : result) {
                if (item instanceof Contact) {
                    return true;
                } else if (item instanceof ThreadMessage && ((ThreadMessage) item).getThreadType() ==
                        0) {
                    return true;
                }
            }
        }
        return false;
    }

}
