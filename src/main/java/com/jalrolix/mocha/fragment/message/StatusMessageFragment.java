/*
 * Shows who has received or seen one message of a chat thread inside MessageDetailActivity,
 * reusing that activity's action bar for the thread title and status. onResume registers
 * listeners. Once the application reports data ready, either at once or later through onComplete2,
 * it runs loadMessageStatus. That method either writes one sent, delivered or seen line for the
 * message, or builds a list of per-recipient events from the database and shows it through
 * ItemListAdapter. Contact, data and group-config callbacks post title refreshes through the
 * handler. onPause unregisters them, and onDestroy drops the handler so later data callbacks are
 * ignored.
 */
package com.jalrolix.mocha.fragment.message;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import app.chat.CompleteListener;
import app.chat.DataLoadListener;
import app.chat.ThreadMessageListener;
import c.f.b.log.Logger;

import com.jalrolix.mocha.activity.MessageDetailActivity;
import com.jalrolix.mocha.adapter.ItemListAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.ContactBusiness;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.EventMessage;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.ContactSorter;
import com.jalrolix.mocha.helper.ListenerManager;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class StatusMessageFragment extends Fragment implements ThreadMessageListener, CompleteListener, DataLoadListener {
    private static final String TAG = StatusMessageFragment.class.getSimpleName();
    private MessageDetailActivity activity;
    private ApplicationController application;
    private MessageBusiness messageBusiness;
    private ContactBusiness contactBusiness;

    private ThreadMessage thread;
    private ReengMessage message;
    private int threadId;
    private int messageId;
    private int threadType;
    private ListView listView;
    private TextView sentView;
    private ArrayList<EventMessage> eventMessages;
    private ItemListAdapter statusAdapter;
    private Resources resources;

    private EllipsisTextView titleView;
    private TextView subtitleView;
    private View profileLayout;
    private View backLayout;
    private Handler handler;
    private ProgressLoading loadingView;
    private String abStatus;


    /**
     * True when any event in the list has the same sender as the given one, whatever its status or
     * time. A null or empty list gives false.
     */
    private boolean containsEvent(EventMessage eventMessage, ArrayList<EventMessage> existedList) {
        if (existedList == null || existedList.isEmpty()) return false;
        for (EventMessage event : existedList) {
            if (event.getSender().equals(eventMessage.getSender()))
                return true;
        }
        return false;
    }

    /**
     * Builds a single event from the message itself, using its status and time. The sender is the
     * thread's first phone number, or an empty string when the thread has none. Message and thread
     * must already be loaded.
     */
    private EventMessage createEventFromMessage() {
        int status = message.getStatus();
        long time = message.getTime();
        String number = thread.getPhoneNumbers() != null && thread.getPhoneNumbers().size() > 0 ?
                thread.getPhoneNumbers().get(0) : "";

        EventMessage eventMessage = new EventMessage();
        eventMessage.setSender(number);
        eventMessage.setStatus(status);
        eventMessage.setTime(time);
        return eventMessage;
    }

    // thread types: 1 group, 0 person, 4 broadcast
    private void updateTitle() {
        if (threadType == 1) {
            subtitleView.setVisibility(View.VISIBLE);
            titleView.setText(application.getMessageBusiness().getThreadName(thread));
            subtitleView.setText(contactBusiness.getNameOfNumbers(thread.getPhoneNumbers()));
        } else if (threadType == 0) {
            String soloNumber = thread.getSoloNumber();
            String friendName = messageBusiness.getFriendName(soloNumber);
            titleView.setText(friendName);
            if (TextUtils.isEmpty(abStatus)) {
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(abStatus);
            }
        } else if (threadType == 4) {
            subtitleView.setVisibility(View.VISIBLE);
            titleView.setText(application.getMessageBusiness().getThreadName(thread));
            subtitleView.setText(contactBusiness.getNameOfNumbers(thread.getPhoneNumbers()));
            titleView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_ab_broadcast,
                    0);
        }
    }

    /**
     * Title, subtitle, profile and back views come from the activity's action bar, not from this
     * fragment's layout, so changes here show in the shared bar. The call, attach and video-call
     * buttons are hidden there while this screen is shown, and the loading view starts hidden.
     */
    private void initViews(View rootView, LayoutInflater inflater, ViewGroup container) {
        listView = rootView.findViewById(R.id.status_message_listview);
        loadingView = rootView.findViewById(R.id.fragment_loading_progressbar);
        sentView = rootView.findViewById(R.id.status_message_sent_txt);
        View actionBarView = activity.getActionBarView();
        titleView = actionBarView.findViewById(R.id.ab_title);
        subtitleView = actionBarView.findViewById(R.id.ab_status_text);
        ImageButton callButton = actionBarView.findViewById(R.id.message_menu_call);
        ImageButton attachButton = actionBarView.findViewById(R.id.message_menu_attach);
        ImageView videoCallBtn = (AppCompatImageView) actionBarView.findViewById(R.id.message_menu_video_call);
        profileLayout = actionBarView.findViewById(R.id.ab_profile_chat_layout);
        backLayout = actionBarView.findViewById(R.id.ab_back_layout);
        callButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        attachButton.setVisibility(View.GONE);
        videoCallBtn.setVisibility(View.GONE);
    }

    /**
     * Arguments are read again on every call, then the thread and message are looked up. If either
     * is missing, the screen is left as it was. Person threads, type 2 threads and any message
     * still at status 1 get a single text line; every other case loads the per-recipient list.
     */
    private void loadMessageStatus() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            threadId = bundle.getInt("thread_id");
            messageId = bundle.getInt("id");
            abStatus = bundle.getString("ab_status");
        }
        thread = messageBusiness.getThreadById(threadId);
        message = messageBusiness.getMessageByMessageIdInThread(messageId, thread);
        if (thread == null || message == null) {
            return;
        }
        threadType = thread.getThreadType();
        updateTitle();
        // message statuses: 1 sent, 3 delivered, otherwise seen
        if (threadType == 0 || threadType == 2
                || message.getStatus() == 1) {
            listView.setVisibility(View.GONE);
            sentView.setVisibility(View.VISIBLE);
            // For example, a status 3 message in a person thread reads as the delivered string, a
            // space, then the time formatted by TimeHelper. Any status other than 1 or 3 uses the
            // seen string.
            if (message.getStatus() == 1)
                sentView.setText(resources.getString(R.string.sent) + " " + TimeHelper.formatTime(message.getTime()));
            else if (message.getStatus() == 3)
                sentView.setText(resources.getString(R.string.delivered) + " " + TimeHelper.formatTime(message.getTime()));
            else
                sentView.setText(resources.getString(R.string.seen) + " " + TimeHelper.formatTime(message.getTime()));
        } else {
            listView.setVisibility(View.VISIBLE);
            sentView.setVisibility(View.GONE);
            loadEvents();
        }
    }

    /**
     * With no status-8 events, every event is returned sorted, whatever its status. Otherwise only
     * status-3 events whose sender has no status-8 event are kept. Example: events {A:8, A:3, B:3}
     * give system [A] and delivered [B], because A is already listed. Null or empty input returns
     * null, which loadEvents checks before using the result.
     */
    private ArrayList<EventMessage> collectDeliveredEvents(HashSet<EventMessage> allEvents, ArrayList<EventMessage> systemEvents) {
        if (allEvents == null || allEvents.isEmpty()) {
            return null;
        }

        ArrayList<EventMessage> deliveredList;
        if (systemEvents == null || systemEvents.isEmpty()) {
            deliveredList = new ArrayList<>(allEvents);
            if (!deliveredList.isEmpty()) {
                Collections.sort(deliveredList, ContactSorter.getEventMessageComparator());
            }
            return deliveredList;
        }

        deliveredList = new ArrayList<>();
        for (EventMessage event : allEvents) {
            if (event.getStatus() == 3 && !containsEvent(event, systemEvents)) {
                deliveredList.add(event);
            }
        }

        if (!deliveredList.isEmpty()) {
            Collections.sort(deliveredList, ContactSorter.getEventMessageComparator());
        }
        return deliveredList;
    }

    /**
     * Collects status-8 events in comparator order. Returns null only for null or empty input;
     * otherwise it returns a list, possibly empty.
     */
    private ArrayList<EventMessage> collectSystemEvents(HashSet<EventMessage> allEvents) {
        if (allEvents == null || allEvents.isEmpty()) {
            return null;
        }

        ArrayList<EventMessage> systemList = new ArrayList<>();
        for (EventMessage event : allEvents) {
            if (event.getStatus() == 8) {
                systemList.add(event);
            }
        }

        if (!systemList.isEmpty()) {
            Collections.sort(systemList, ContactSorter.getEventMessageComparator());
        }
        return systemList;
    }

    /**
     * Events from the database first go into a HashSet, which collapses entries equal under
     * EventMessage's equals and hashCode and discards the database order before sorting. The final
     * list places status-8 events first and the delivered ones after them. The database result
     * must be non-null, since the HashSet constructor throws on null.
     */
    private void loadEvents() {
        ArrayList<EventMessage> eventsFromDb = messageBusiness.getListEventMessageFromDBByReengMessage(message);
        HashSet<EventMessage> eventMessages1 = new HashSet<>(eventsFromDb);
        ArrayList<EventMessage> systemEvents = collectSystemEvents(eventMessages1);
        ArrayList<EventMessage> deliveredEvents = collectDeliveredEvents(eventMessages1, systemEvents);
        eventMessages = new ArrayList<>();
        if (systemEvents != null && !systemEvents.isEmpty()) {
            eventMessages.addAll(systemEvents);
        }
        if (deliveredEvents != null && !deliveredEvents.isEmpty()) {
            eventMessages.addAll(deliveredEvents);
        }
        // Tests the raw database list, not the merged one. When the database holds no events at
        // all, one row is built from the message itself. Events that all get filtered out simply
        // leave the list empty.
        if (eventsFromDb.isEmpty()) {
            EventMessage eventMessage = createEventFromMessage();
            eventMessages.add(eventMessage);
        }
        refreshAdapter();
    }

    /**
     * Thread id, message id and ab_status go into the arguments, which loadMessageStatus reads and
     * onSaveInstanceState copies under the same keys.
     */
    public static StatusMessageFragment newInstance(int threadId, int messageId, String abStatus) {
        StatusMessageFragment fragment = new StatusMessageFragment();
        Bundle args = new Bundle();
        args.putInt("thread_id", threadId);
        args.putInt("id", messageId);
        args.putString("ab_status", abStatus);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The adapter is built once with the threadType of that moment. Later loads only swap its
     * items, so a changed threadType does not reach the adapter.
     */
    private void refreshAdapter() {
        if (statusAdapter == null) {
            statusAdapter = new ItemListAdapter(activity, eventMessages, threadType);
            listView.setAdapter(statusAdapter);
        } else {
            statusAdapter.setItems(eventMessages);
            statusAdapter.notifyDataSetChanged();
        }
    }

    private void setBackClickListener() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back in the action bar behaves like the system back key for the host activity.
                activity.onBackPressed();
            }
        });
    }

    private void setupClickListeners() {
        setBackClickListener();
        // Profile clicks are consumed with no action, so the action-bar profile area does nothing
        // on this screen.
        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });
    }

    @Override
    public void onDataLoaded(ArrayList<Contact> listContact) {
        // Ignored after onDestroy, when the handler is null, or before a thread is loaded. Only
        // person threads react, and only when a loaded contact's jid number equals the thread's
        // solo number. The title refresh is posted once and then the loop stops.
        if (handler == null || thread == null) return;
        if (threadType == 0) {
            String soloNumber = thread.getSoloNumber();
            for (Contact contact : listContact) {
                if (soloNumber != null && soloNumber.equals(contact.getJidNumber())) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateTitle();
                        }
                    });
                    break;
                }
            }
        }
    }

    @Override
    public void onEmpty() {
        // An empty contact load still refreshes the title, so a person thread falls back to
        // whatever name getFriendName gives.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateTitle();
                }
            });
        }
    }

    @Override
    public void onThreadMessageSelected(ThreadMessage threadMessage, int action) {
        // Events for other threads are ignored by comparing ids. Action 201 redraws only the
        // member-name subtitle and 200 only the thread title; other actions are ignored. Both
        // updates are posted to the handler's thread.
        if (thread == null) return;
        if (threadMessage.getId() != thread.getId()) return;
        switch (action) {
            case 201:
                // refresh member names
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        subtitleView.setText(contactBusiness.getNameOfNumbers(thread.getPhoneNumbers()));
                    }
                });
                break;
            case 200:
                // refresh thread name
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setText(application.getMessageBusiness().getThreadName(thread));
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabSelected(int tabType) {

    }

    @Override
    public void onComplete2() {
        // Runs when application data becomes ready after onResume showed the loading view. The
        // group-config listener is registered only at this point, then loading is hidden and the
        // status is loaded on the handler's thread.
        if (handler == null) return;
        messageBusiness.addConfigGroupListener(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
                loadMessageStatus();
            }
        });
    }

    @Override
    public void onRetry2() {
        // A retry only refreshes the title; the status list is not reloaded here.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateTitle();
                }
            });
        }
    }

    @Override
    public void onTextSubmitted(String text, boolean fromOptionPanel) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the ids after recreation. loadMessageStatus still takes the argument values
        // when arguments are present.
        if (savedInstanceState != null) {
            threadId = savedInstanceState.getInt("thread_id");
            messageId = savedInstanceState.getInt("id");
            abStatus = savedInstanceState.getString("ab_status");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MessageDetailActivity or the cast throws. initViews later reads its
        // action bar and onCreateView its application context.
        this.activity = (MessageDetailActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_status_message, container, false);
        // Business objects and resources are taken here, before initViews and any load, because
        // every later step uses them.
        application = (ApplicationController) activity.getApplicationContext();
        messageBusiness = application.getMessageBusiness();
        contactBusiness = application.getContactBusiness();
        resources = activity.getResources();
        initViews(rootView, inflater, container);
        setupClickListeners();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i(TAG, "onDestroy");
        // With the handler gone, onDataLoaded, onEmpty, onComplete2 and onRetry2 return without
        // posting work.
        handler = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        // Mirrors the registrations made in onResume, so callbacks stop while paused. The
        // group-config listener is removed even when onComplete2 never added it.
        ListenerManager.getInstance().removeLoadDataListener(this);
        ListenerManager.getInstance().removeContactListener(this);
        messageBusiness.removeConfigGroupListener(this);
        super.onPause();
        Logger.i(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        ListenerManager.getInstance().addLoadDataListener(this);
        ListenerManager.getInstance().addContactListener(this);
        Logger.i(TAG, "onResume");
        if (handler == null) {
            // Created on the first resume. new Handler() binds to the calling thread's looper,
            // which here is the main thread, so posted updates touch views on the UI thread.
            handler = new Handler();
        }
        // When data is not ready, the loading view stays visible until onComplete2 hides it and
        // loads the status.
        if (application.isDataReady()) {
            loadingView.setVisibility(View.GONE);
            messageBusiness.addConfigGroupListener(this);
            loadMessageStatus();
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the same keys as the arguments, so onActivityCreated can read them back the
        // same way.
        outState.putInt("thread_id", threadId);
        outState.putInt("id", messageId);
        outState.putString("ab_status", abStatus);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        Logger.i(TAG, "onStop");
        super.onStop();
    }


}
