/*
 * Keeps quick actions and content keywords for official-account threads (thread type 2), and sends
 * the keys the user picks back to the server. requestDefaultAction loads a thread's ActionSession
 * through getActionDefault, which reuses JSON cached on the room or signs and sends a GET.
 * handleActionResponse then parses keywords, actions and embedded XML messages, appends the
 * session to actionList and notifies listeners. processContentKey and executeAction later use that
 * session: they store the user's text as an outgoing message and call sendActionKey, whose
 * response replaces the session's actions. Load failures mark the thread in pendingKeys and report
 * onActionError, and messages from responses are parsed and dispatched by ParseMessagesTask on
 * AsyncTask's thread pool.
 */
package com.jalrolix.mocha.business;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.RoomInfo;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.UserInfo2.ActionItem;
import com.jalrolix.mocha.database.model.UserInfo2.ActionSession;
import com.jalrolix.mocha.database.model.messages.TextMessage;
import com.jalrolix.mocha.fragment.message.ThreadDetailFragment;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.RequestQueueHelper;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.restful.StringRequest;

import c.f.b.log.Logger;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jivesoftware.smack.w.MessagePacket;
import org.jivesoftware.smack.y.PacketParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ActionBusiness {
    private static final String TAG = "f0";
    private static ActionBusiness instance;
    private ApplicationController application;
    /**
     * One ActionSession per thread server id, found by linear scan in findActionByThread;
     * handleActionResponse appends without checking for an existing entry, so a lookup returns the
     * first session added for that id.
     */
    private ArrayList<ActionSession> actionList = new ArrayList<>();
    /**
     * Server ids of threads whose default-action load failed: notifyError adds them, a successful
     * handleActionResponse removes them, and isPendingKey reads them.
     */
    private HashSet<String> pendingKeys = new HashSet<>();
    /**
     * Copy-on-write, so a listener may add or remove itself from inside a callback while a notify
     * loop is iterating.
     */
    private CopyOnWriteArrayList<ActionListener> listeners = new CopyOnWriteArrayList<>();

    public ActionBusiness(ApplicationController application) {
        this.application = application;
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Prefers the action JSON already stored on the RoomInfo and passes shouldSaveToDb false so it
     * is not written back. Otherwise it cancels any request still tagged with this thread key, so
     * only one load per thread is in flight, and issues a signed request.
     */
    private void getActionDefault(final String threadThreadKey, final int messageId) {
        RoomInfo thread = application.getGroupBusiness().getThreadByServerId(threadThreadKey);
        if (thread != null && !TextUtils.isEmpty(thread.getActionJson())) {
            String actionJson = thread.getActionJson();
            Logger.info(TAG, "getActionDefault in DB: " + actionJson);
            handleActionResponse(actionJson, threadThreadKey, messageId, false);
        } else {
            RequestQueueHelper.getInstance(application).cancelRequest(threadThreadKey);
            AccountBusiness account = application.getAccountBusiness();
            long timestamp = TimeHelper.getCurrentTime();
            StringBuilder sb = new StringBuilder();
            // The signed text is userId, thread key, secret and timestamp joined with no
            // separator, for example user "u1", thread "t9", secret "s" and time 1000 give
            // "u1t9s1000". The same timestamp goes into the URL so the server can rebuild it.
            sb.append(account.getUserId()).append(threadThreadKey).append(account.getSecret()).append(timestamp);
            String hashValue = SecurityHelper.sign(application, sb.toString(), account.getSecret());
            String url = PreferenceHelper.getInstance(application).getUrl(AppConstants.UrlType.FEEDBACK_GET_DEFAULT_V2);
            // The URL template from preferences takes four values in this order: encoded user id,
            // encoded thread key, raw timestamp, encoded hash.
            String finalUrl = String.format(url, new Object[]{
                    SecurityHelper.encode(account.getUserId()),
                    SecurityHelper.encode(threadThreadKey),
                    String.valueOf(timestamp),
                    SecurityHelper.encode(hashValue)});
            StringRequest stringRequest = new StringRequest(0, finalUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Logger.info(getTag(), "getActionDefault: " + response);
                    handleActionResponse(response, threadThreadKey, messageId, true);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.error(getTag(), "VolleyError", error);
                    notifyError(threadThreadKey, messageId);
                }
            });
            // Tagged with the thread key, which is what the cancelRequest call above matches.
            RequestQueueHelper.getInstance(application).addRequest(stringRequest, threadThreadKey, false);
        }
    }

    public static synchronized ActionBusiness getInstance(ApplicationController application) {
        if (instance == null) {
            instance = new ActionBusiness(application);
        }
        return instance;
    }

    /**
     * Clears the session's loading flag when one exists, and broadcasts onActionsUpdated in every
     * case, so the UI drops its progress state even for a thread that has no session.
     */
    private void stopLoading(String threadThreadKey) {
        ActionSession action = findActionByThread(threadThreadKey);
        if (action != null) {
            action.setLoading(false);
        }
        notifyListeners(false, -1);
    }

    /**
     * Records what the user chose as an outgoing text message from the current user in the
     * official thread, which is found or created by server id. The message is inserted into the
     * database before message listeners are told about it.
     */
    private void insertOfficerMessage(String content, String threadThreadKey) {
        String myNumber = application.getAccountBusiness().getUserId();
        ThreadMessage mThreadMessage = application.getMessageBusiness().
                findExistingOrCreateOfficerThread(threadThreadKey, "", "", 0);
        ReengMessage reengMessage = new TextMessage(mThreadMessage, myNumber, threadThreadKey, content);
        reengMessage.setStatus(3);
        application.getMessageBusiness().insertNewMessageToDB(mThreadMessage, reengMessage);
        application.getMessageBusiness().notifyNewMessage(reengMessage, mThreadMessage);
    }

    /**
     * Accepts the payload only when "code" is 200 and "data" is present. Anything else, including
     * malformed JSON or an element that fails to parse, ends in notifyError. Only network
     * responses (shouldSaveToDb true) are cached on the room, so a later load can skip the
     * request.
     */
    private void handleActionResponse(String json, String threadThreadKey, int messageId, boolean shouldSaveToDb) {
        try {
            JSONObject response = new JSONObject(json);
            if (response.optInt("code", -1) == 200 && response.has("data")) {
                JSONObject data = response.getJSONObject("data");
                ArrayList<String> contentKeys = parseKeywords(data);
                ArrayList<ActionItem> actions = parseActions(data.optJSONArray("actions"));
                processMessages(data.optJSONArray("messages"));
                ActionSession existing = new ActionSession(threadThreadKey, contentKeys, actions);
                actionList.add(existing);
                notifyListeners(false, -1);
                // The thread leaves pendingKeys only after listeners have run, so a listener
                // calling isPendingKey during onActionsUpdated still sees the earlier failure.
                pendingKeys.remove(threadThreadKey);
                if (shouldSaveToDb) {
                    RoomInfo thread = application.getGroupBusiness().getThreadByServerId(threadThreadKey);
                    if (thread != null) {
                        // The whole response is stored, code wrapper included, because
                        // getActionDefault later feeds it back through this method, and this
                        // method checks "code" again.
                        thread.setActionJson(json);
                        application.getGroupBusiness().saveThread(thread);
                    }
                }
            } else {
                notifyError(threadThreadKey, messageId);
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            notifyError(threadThreadKey, messageId);
        }
    }

    /**
     * A null or empty array gives a new empty list, never null. Each element must be a JSON
     * object, otherwise getJSONObject throws and the caller's catch takes over.
     */
    private ArrayList<ActionItem> parseActions(JSONArray actionArray) throws Exception {
        if (actionArray == null || actionArray.length() <= 0) {
            return new ArrayList<>();
        }
        ArrayList<ActionItem> actions = new ArrayList<>();
        for (int i = 0, size = actionArray.length(); i < size; i++) {
            ActionItem action = new ActionItem(actionArray.getJSONObject(i));
            actions.add(action);
        }

        return actions;
    }

    /**
     * Reads the "keyword" array as plain strings. processContentKey matches these strings against
     * the text that follows an "@" prefix.
     */
    private ArrayList<String> parseKeywords(JSONObject data) throws Exception {
        JSONArray keys = data.optJSONArray("keyword");
        if (keys == null || keys.length() <= 0) {
            return new ArrayList<>();
        }
        ArrayList<String> contentKeys = new ArrayList<>();
        for (int i = 0, size = keys.length(); i < size; i++) {
            String key = keys.getString(i);
            contentKeys.add(key);
        }
        return contentKeys;
    }

    /**
     * Copies each entry as a string and hands the list to a background task, so XML parsing and
     * message dispatch do not run on the caller's thread. No task is started for a missing or
     * empty array.
     */
    private void processMessages(JSONArray messages) {
        if (messages == null || messages.length() == 0) return;
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < messages.length(); i++) {
            String element = messages.optString(i);
            list.add(element);
        }
        new ParseMessagesTask(list).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Every action-key request shares the tag "request_action", so starting one cancels any still
     * in flight, even one for another thread. The loaded flag picks the success callback: true
     * fires onActionLoaded(messageId), false fires onActionsUpdated.
     */
    private void sendActionKey(final String threadThreadKey, String contentKey, final boolean loaded, final int messageId) {
        RequestQueueHelper.getInstance(application).cancelRequest("request_action");
        AccountBusiness account = application.getAccountBusiness();
        long timestamp = TimeHelper.getCurrentTime();
        StringBuilder sb = new StringBuilder();
        // Same signing scheme as getActionDefault, with contentKey inserted between the thread key
        // and the secret. The URL template takes five values here.
        sb.append(account.getUserId()).append(threadThreadKey).append(contentKey).append(account.getSecret()).append(timestamp);
        String hashValue = SecurityHelper.sign(application, sb.toString(), account.getSecret());
        String url = PreferenceHelper.getInstance(application).getUrl(AppConstants.UrlType.FEEDBACK_SEND_KEY_V2);
        String finalUrl = String.format(url, new Object[]{
                SecurityHelper.encode(account.getUserId()),
                SecurityHelper.encode(threadThreadKey),
                SecurityHelper.encode(contentKey),
                String.valueOf(timestamp),
                SecurityHelper.encode(hashValue)});
        StringRequest stringRequest = new StringRequest(0, finalUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Logger.info(getTag(), "sendActionKey: " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // Every failure path here ends in stopLoading; unlike getActionDefault, none
                    // of them touches pendingKeys or calls onActionError.
                    if (json.optInt("code", -1) == 200 && json.has("data")) {
                        JSONObject result = json.optJSONObject("data");
                        ArrayList<ActionItem> actions = parseActions(result.optJSONArray("actions"));
                        processMessages(result.optJSONArray("messages"));
                        ActionSession as = findActionByThread(threadThreadKey);
                        if (as != null) {
                            // When the response has no actions, the session keeps its previous
                            // actions and only its loading flag is cleared.
                            if (!actions.isEmpty()) {
                                // trailing marker item flags the end of the action list
                                ActionItem end = new ActionItem();
                                end.setLast(true);
                                actions.add(end);
                                as.setActions(actions);
                                as.setLoading(false);
                                notifyListeners(loaded, messageId);
                            } else {
                                stopLoading(threadThreadKey);
                            }
                        } else {
                            Logger.warn(TAG, "why??????????");
                            stopLoading(threadThreadKey);
                        }
                    } else {
                        stopLoading(threadThreadKey);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    stopLoading(threadThreadKey);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "VolleyError", error);
                stopLoading(threadThreadKey);
            }
        });
        RequestQueueHelper.getInstance(application).addRequest(stringRequest, "request_action", false);
    }

    /**
     * The contains check prevents duplicate registration, so each listener receives each event
     * once.
     */
    public void addListener(ActionListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /**
     * Only type-2 threads load actions, and only while no session exists in memory. A failed load
     * creates no session, so the next call tries again.
     */
    public void requestDefaultAction(ThreadMessage thread) {
        if (thread != null && thread.getThreadType() == 2) {
            String key = thread.getServerId();
            ActionSession action = findActionByThread(key);
            if (action == null) {
                getActionDefault(key, thread.getId());
            }
        }
    }

    public boolean processContentKey(ThreadMessage thread, String content) {
        if (TextUtils.isEmpty(content)) return false;
        if (thread.getThreadType() == 2) {
            if (content.startsWith("@")) {
                ActionSession action = findActionByThread(thread.getServerId());
                if (action != null) {
                    String key = content.substring(1);
                    Logger.info(TAG, "contentKey: " + key);
                    if (action.hasContentKey(key)) {
                        sendActionKey(thread.getServerId(), key, true, thread.getId());
                        insertOfficerMessage(content, thread.getServerId());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns null for a null or empty key, and when no session matches.
     */
    public ActionSession findActionByThread(String threadThreadKey) {
        if (!actionList.isEmpty() && !TextUtils.isEmpty(threadThreadKey)) {
            for (ActionSession action : actionList) {
                if (threadThreadKey.equals(action.getServerId())) {
                    return action;
                }
            }
        }
        return null;
    }

    /**
     * Loading and processing flags are set and listeners notified before the request goes out, so
     * progress shows at once. The stored message carries the action's content, while its key is
     * what the server receives. Without a session only a warning is logged.
     */
    public void executeAction(String threadThreadKey, ActionItem action, Fragment fragment) {
        ActionSession session = findActionByThread(threadThreadKey);
        if (session != null) {
            session.setLoading(true);
            action.setProcessing(true);
            if (fragment != null && fragment instanceof ThreadDetailFragment) {
                ((ThreadDetailFragment)fragment).scrollToBottom();
            }
            notifyListeners(false, -1);
            insertOfficerMessage(action.getContent(), threadThreadKey);
            sendActionKey(threadThreadKey, action.getKey(), false, -1);
        } else {
            Logger.warn(TAG, "why?");
        }
    }

    /**
     * True only when a default-action load for this server id has failed and no later load has
     * succeeded.
     */
    public boolean isPendingKey(String serverId) {
        if(TextUtils.isEmpty(serverId)) return false;
        if (pendingKeys.isEmpty() == false) {
            for (String key : pendingKeys) {
                if (serverId.equals(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * loaded selects onActionLoaded(uniqueId); otherwise onActionsUpdated is called and uniqueId
     * is ignored, which is why those callers pass -1.
     */
    public void notifyListeners(boolean loaded, int uniqueId) {
        if (listeners == null || listeners.isEmpty()) return;
        for (ActionListener l : listeners) {
            if (loaded) {
                l.onActionLoaded(uniqueId);
            } else {
                l.onActionsUpdated();
            }
        }
    }

    /**
     * The thread is marked pending before the listener check, so the failure is recorded even when
     * no listener is registered.
     */
    public void notifyError(String threadThreadKey, int messageId) {
        pendingKeys.add(threadThreadKey);
        if (listeners == null || listeners.isEmpty()) return;
        for (ActionListener l : listeners) {
            l.onActionError(messageId);
        }
    }

    public void removeListener(ActionListener l) {
        if (listeners.contains(l)) {
            listeners.remove(l);
        }
    }

    /**
     * The uniqueId in onActionLoaded and onActionError carries the ThreadMessage id that was
     * passed to requestDefaultAction or processContentKey.
     */
    public interface ActionListener {
        void onActionLoaded(int uniqueId);
        void onActionsUpdated();
        void onActionError(int uniqueId);
    }

    /**
     * Each string is parsed on its own. If one holds several message elements, only the last one
     * is dispatched. A string with no message element is skipped, and the strings after it are
     * still processed.
     */
    private class ParseMessagesTask extends AsyncTask<String, Void, Void> {
        private ArrayList<String> messages;

        public ParseMessagesTask(ArrayList<String> list) {
            this.messages = list;
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                // With namespace processing off, getAttributeValue("", name) matches attributes by
                // their plain names.
                parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
                for (String message : messages) {
                    // One parser is reused, and setInput resets it for each string.
                    parser.setInput(new StringReader(message));
                    MessagePacket mes = null;
                    for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                        if (eventType == XmlPullParser.START_TAG) {
                            String name = parser.getName();
                            if ("message".equals(name)) {
                                String subtype = parser.getAttributeValue("", "subtype");
                                String external = parser.getAttributeValue("", "external");
                                mes = (MessagePacket) PacketParser.parseMessage(parser, MessagePacket.SubType.of(subtype), external, subtype);
                                mes.setOffline(true);
                            }
                        }
                    }
                    if (mes == null) continue;
                    // Packets of any type other than these four are dropped.
                    MessagePacket.Type type = mes.getType();
                    MessageBusiness businessManager = ActionBusiness.this.application.getMessageBusiness();
                    if (type == MessagePacket.Type.chat) {
                        businessManager.getIncomingMessageProcessor().processChat(ActionBusiness.this.application, mes);
                    } else if (type == MessagePacket.Type.groupchat) {
                        businessManager.getIncomingMessageProcessor().processGroupChat(ActionBusiness.this.application, mes);
                    } else if (type == MessagePacket.Type.offical) {
                        businessManager.processIncomingOfficerMessage(ActionBusiness.this.application, mes);
                    } else if (type == MessagePacket.Type.roomchat) {
                        businessManager.getIncomingMessageProcessor().processRoomChat(ActionBusiness.this.application, mes);
                    }
                }
            } catch (XmlPullParserException e) {
                Logger.error(getTag(), "XmlPullParserException", e);
            } catch (Exception e) {
                Logger.error(getTag(), "Exception", e);
            }
            return null;
        }
    }
}
