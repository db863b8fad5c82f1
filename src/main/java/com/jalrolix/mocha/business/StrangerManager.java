/*
 * Keeps an in-memory cache of stranger records, meaning numbers that are not saved contacts,
 * loaded from the database. It uses that cache to pick or build the chat thread for an invite, a
 * music room or a make-friend link, and it also pages social friend lists from the server. init
 * must run before any lookup or write, because it sets the DAO and fills strangerList and
 * strangerMap. New records go through the six-argument updateStrangerPhoneNumber, which inserts
 * into the DAO, the list and the map together. The thread methods share one pattern: reuse an
 * existing solo thread and attach or refresh its record, otherwise create a normal thread for a
 * contact or a stranger thread for anyone else, while server replies come back through the three
 * listener interfaces.
 */
package com.jalrolix.mocha.business;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.StrangerPhoneNumber;
import com.jalrolix.mocha.database.model.StrangerRoom;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.social.SocialFriendInfo;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.ContactHelper;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.RequestQueueHelper;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.restful.StringRequest;
import app.database.message.StrangerDao;
import c.f.b.log.CollectionUtils;
import c.f.b.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.w.MusicActionPacket;
import org.jivesoftware.smack.w.MessagePacket;
import org.json.JSONObject;

/**
 * All state lives in instance fields: the stranger cache filled by init, and the three social
 * lists with their page tokens.
 */
public class StrangerManager {
    /**
     * Serves both as the log tag and as the request-queue tag for the anonymous-detail, cancel and
     * accept requests; the friend-list load queues under its own tag.
     */
    private static final String TAG = "l0";
    private ApplicationController application;
    /**
     * Set only in init; every database write and loadStrangerPhoneNumbers go through it, so init
     * must come first.
     */
    private StrangerDao strangerDao;
    /**
     * Taken from the DAO on load and grown by insertStrangerPhoneNumber. findStrangerPhoneNumber
     * treats a null or empty list as no strangers at all, even though the lookup itself uses the
     * map.
     */
    private List<StrangerPhoneNumber> strangerList;
    /**
     * Keyed by the stored phone number. For 11-character numbers that key may be the converted
     * number from updateStrangerPhoneNumber rather than the one a caller passed.
     */
    private HashMap<String, StrangerPhoneNumber> strangerMap = new HashMap<>();
    /**
     * Cached request lists per type: type 1 in friendList, type 2 in pendingList, and type 3 (or,
     * in storeRequestList, any other type) in suggestList.
     */
    private ArrayList<SocialFriendInfo> friendList = new ArrayList<>();
    private ArrayList<SocialFriendInfo> pendingList = new ArrayList<>();
    private ArrayList<SocialFriendInfo> suggestList = new ArrayList<>();
    /**
     * Page tokens returned by the server for each list. getPage sends them on load-more, and they
     * change only on a first load or when a load-more page brings at least one item.
     */
    private String friendPage = "";
    private String pendingPage = "";
    private String suggestPage = "";
    /**
     * Reassigned to the account business at the start of each load or cancel; buildFriendListUrl
     * and the cancel request's getParams read it later.
     */
    private AccountBusiness userInfo;

    /**
     * Only stores the application; strangerDao and the stranger cache stay unset until init is
     * called.
     */
    public StrangerManager(ApplicationController application) {
        this.application = application;
        application.getResources();
    }

    /**
     * Persists the record through the DAO only; strangerList and strangerMap are not touched.
     * In-memory changes therefore show in the cache only when the object passed in is the cached
     * one, as it is for every caller in this class.
     */
    public void updateStrangerPhoneNumber(StrangerPhoneNumber strangerPhoneNumber) {
        strangerDao.update(strangerPhoneNumber);
    }

    /**
     * A saved contact always wins: the thread is marked not stranger even if a stranger record
     * exists for the number. Otherwise the flag follows whether the cache holds a record, and only
     * a found record is attached.
     */
    public void applyStrangerFlag(ThreadMessage threadMessage, String otherNumber) {
        if (threadMessage == null || TextUtils.isEmpty(otherNumber)) {
            return;
        }

        Contact contact = application.getContactBusiness().getContact(otherNumber);
        if (contact != null) {
            threadMessage.setStranger(false);
            return;
        }

        StrangerPhoneNumber strangerPhoneNumber = findStrangerPhoneNumber(otherNumber);
        if (strangerPhoneNumber != null) {
            threadMessage.setStranger(true);
            threadMessage.setStrangerPhoneNumber(strangerPhoneNumber);
        } else {
            threadMessage.setStranger(false);
        }
    }

    /**
     * packetId is passed as the number to look up and create the thread for, with source
     * music_stranger and the typing status on; the packet supplies only the name and avatar.
     */
    public ThreadMessage getMusicStrangerThread(String packetId, MusicActionPacket packet) {
        return getStrangerThread(packetId, packet.getStrangerName(), packet.getStrangerAvatar(), "music_stranger", true);
    }

    /**
     * Handles an invite packet from a number. For an existing stranger thread, the record is
     * rebuilt only if it is missing or of type other_app_stranger, and only the in-memory thread
     * gets it. A non-stranger thread with no messages becomes a stranger thread, whatever the
     * contact lookup found, and is saved. Its record is built with the not-accepted flag, which
     * affects only a newly inserted record.
     */
    public ThreadMessage processInviteFriend(String from, MessagePacket message) {
        Logger.debug(TAG, "processInviteFriend");
        ContactBusiness2 contactBusiness = application.getContactBusiness();
        MessageBusiness messageBusiness = application.getMessageBusiness();
        Contact contact = contactBusiness.getContact(from);
        ThreadMessage m = messageBusiness.findExistingSoloThread(from);
        if (m != null) {
            if (m.isStranger()) {
                StrangerPhoneNumber strangerPhoneNumber = m.getStrangerPhoneNumber();
                if (strangerPhoneNumber == null
                        || strangerPhoneNumber.getStrangerType() == StrangerPhoneNumber.StrangerType.other_app_stranger) {
                    StrangerPhoneNumber strangerPhoneNumber2 = buildStrangerFromInvite(from, message, false);
                    m.setStrangerPhoneNumber(strangerPhoneNumber2);
                }
            } else {
                List<ReengMessage> mList = m.getAllMessages();
                if (mList == null || mList.isEmpty()) {
                    m.setStranger(true);
                    StrangerPhoneNumber strangerPhoneNumber = buildStrangerFromInvite(from, message, true);
                    m.setStrangerPhoneNumber(strangerPhoneNumber);
                    messageBusiness.updateThreadMessage(m);
                }
            }
            return m;
        }
        // With no thread, a contact gets a normal thread. Anyone else gets a record built with the
        // not-accepted flag and an other-app stranger thread created with its last argument false,
        // where processInviteOtherApp passes true.
        if (contact != null) {
            return messageBusiness.createNewThreadNormal(from);
        } else {
            Logger.debug(TAG, "thread da ton tai khong co trong danh ba, chua co thread (danh dau la chua dong y)");
            StrangerPhoneNumber strangerPhoneNumber = buildStrangerFromInvite(from, message, true);
            m = messageBusiness.createNewThreadStrangerOtherApp(from, strangerPhoneNumber, false);
        }
        return m;
    }

    /**
     * phoneNumber, the sender, keys the record. The first value read from the packet below goes
     * into the myName slot of updateStrangerPhoneNumber, and the second goes into the
     * stranger-name slot.
     */
    private StrangerPhoneNumber buildStrangerFromInvite(String phoneNumber, MessagePacket message, boolean isNotAccept) {
        Logger.debug(TAG, "createOrUpdateStrangerPhoneNumber" + isNotAccept);
        String fromName, fromPhoneNumber, fromAvatar;
        // Which packet getters supply the number, name and avatar depends on the packet type. The
        // invite_friend branch reads getFromPhoneNumber() as the number and getFromName() as the name. The other branch
        // reads them the other way round and takes the avatar from getAvatar() instead of getFromAvatar().
        if (message.getSubType() == MessagePacket.SubType.invite_friend) {
            Logger.debug(TAG, "// minh duoc moi");
            fromPhoneNumber = message.getFromPhoneNumber();
            fromName = message.getFromName();
            fromAvatar = message.getFromAvatar();
        } else {
            Logger.debug(TAG, "// ban tin bao minh moi thanh cong");
            fromPhoneNumber = message.getFromName();
            fromName = message.getFromPhoneNumber();
            fromAvatar = message.getAvatar();
        }
        // The value of getAppId() becomes the record's source, so only a later call with the same value
        // can refresh this record.
        String appId = message.getAppId();
        return updateStrangerPhoneNumber(phoneNumber, fromPhoneNumber, fromName, fromAvatar, appId, isNotAccept);
    }

    /**
     * Same flow as processInviteFriend, except that every record is built without the not-accepted
     * flag and a brand-new other-app thread is created with its last argument true.
     */
    public ThreadMessage processInviteOtherApp(String from, MessagePacket message) {
        MessageBusiness messageBusiness = application.getMessageBusiness();
        Contact contact = application.getContactBusiness().getContact(from);
        ThreadMessage m = messageBusiness.findExistingSoloThread(from);
        if (m != null) {
            if (m.isStranger()) {
                StrangerPhoneNumber strangerPhoneNumber = m.getStrangerPhoneNumber();
                if (strangerPhoneNumber == null
                        || strangerPhoneNumber.getStrangerType() == StrangerPhoneNumber.StrangerType.other_app_stranger) {
                    StrangerPhoneNumber strangerPhoneNumber2 = buildStrangerFromInvite(from, message, false);
                    m.setStrangerPhoneNumber(strangerPhoneNumber2);
                }
            } else {
                List<ReengMessage> mList = m.getAllMessages();
                if (mList == null || mList.isEmpty()) {
                    m.setStranger(true);
                    StrangerPhoneNumber strangerPhoneNumber = buildStrangerFromInvite(from, message, false);
                    m.setStrangerPhoneNumber(strangerPhoneNumber);
                    messageBusiness.updateThreadMessage(m);
                }
            }
            return m;
        }
        if (contact != null) {
            m = messageBusiness.createNewThreadNormal(from);
            return m;
        } else {
            StrangerPhoneNumber strangerPhoneNumber = buildStrangerFromInvite(from, message, false);
            m = messageBusiness.createNewThreadStrangerOtherApp(from, strangerPhoneNumber, true);
        }
        return m;
    }

    /**
     * Must run before any other use: it opens the DAO and fills the cache, and lookups, inserts
     * and updates all depend on both.
     */
    public void init() {
        strangerDao = StrangerDao.getInstance(application);
        loadStrangerPhoneNumbers();
    }

    /**
     * The map is filled from the new list but never cleared, so after a second load entries from
     * the first remain unless the same number overwrites them. With duplicate numbers in the
     * database, the last one read holds the map slot.
     */
    public void loadStrangerPhoneNumbers() {
        strangerList = strangerDao.getAll();
        for (StrangerPhoneNumber strangerPhoneNumber : strangerList) {
            strangerMap.put(strangerPhoneNumber.getPhoneNumber(), strangerPhoneNumber);
        }
    }

    /**
     * An empty number returns null without touching the map. A null or empty list also returns
     * null, which covers lookups before init.
     */
    public StrangerPhoneNumber findStrangerPhoneNumber(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (strangerList != null && !strangerList.isEmpty())
                return strangerMap.get(phoneNumber);
        }
        return null;
    }

    /**
     * Passes the room and source music_stranger to getThreadFromStrangerInfo, which takes myName
     * from the room rather than the account.
     */
    public ThreadMessage getThreadFromMusicStranger(StrangerRoom strangerRoom) {
        return getThreadFromStrangerInfo(strangerRoom, "music_stranger");
    }

    /**
     * Copies my name and the other side's number, name and avatar from the room and passes them
     * unchanged with the given source.
     */
    public ThreadMessage getThreadFromStrangerInfo(StrangerRoom strangerRoom, String source) {
        String myName = strangerRoom.getMyName();
        String otherNumber = strangerRoom.getPhoneNumber();
        String otherName = strangerRoom.getStrangerName();
        String otherAvatar = strangerRoom.getStrangerAvatar();
        return getThreadForStranger(myName, otherNumber, otherName, otherAvatar, source);
    }

    /** The thread in which the user (myNumber) listens to music with a stranger. */
    public ThreadMessage createStrangerMusicThread(String myNumber, String otherNumber, String otherName,
                                                   String otherAvatar, String source) {
        // Returns null for an empty other number or one equal to myNumber, so no thread is made
        // with oneself; myNumber serves no other purpose.
        if (TextUtils.isEmpty(otherNumber) || otherNumber.equals(myNumber)) return null;
        return getThreadWithSource(otherNumber, otherName, otherAvatar, source);
    }

    /**
     * Source makefriend is sent on as keeng, and every other source, music_stranger included,
     * passes through unchanged. For example, source makefriend with no existing thread and no
     * contact gives a new stranger thread whose record has appId keeng and the typing status off.
     */
    public ThreadMessage getThreadWithSource(String otherNumber, String otherName, String otherAvatar, String source) {
        String statusContent;
        if ("makefriend".equals(source)) {
            source = "keeng";
            statusContent = source;
        } else if ("music_stranger".equals(source)) {
            statusContent = "music_stranger";
        } else {
            statusContent = source;
        }
        return getStrangerThread(otherNumber, otherName, otherAvatar, statusContent, false);
    }

    /**
     * Uses the same source mapping as getThreadWithSource, but the avatar is always null. So when
     * no thread exists and no contact matches, getStrangerThread also requests the anonymous
     * profile from the server.
     */
    public ThreadMessage getMakeFriendThread(String otherNumber, String otherName, String source) {
        String statusContent;
        if ("makefriend".equals(source)) {
            source = "keeng";
            statusContent = source;
        } else if ("music_stranger".equals(source)) {
            statusContent = "music_stranger";
        } else {
            statusContent = source;
        }
        return getStrangerThread(otherNumber, otherName, null, statusContent, false);
    }

    /**
     * Acts only when isUpdateAction is true and the contact's number has a cached record; contact
     * must not be null, since its number is read before any check. A missing strangerInfo counts
     * as state 0. For example, strangerInfo null and contact state 4 gives 0 against 4, so the
     * contact's name and avatar overwrite the record's friend fields and are saved.
     */
    public void syncStrangerInfo(Contact contact, StrangerInfo strangerInfo, boolean isUpdateAction) {
        if (!isUpdateAction) {
            return;
        }

        int userType = strangerInfo != null ? strangerInfo.getState() : 0;
        StrangerPhoneNumber strangerPhoneNumber = findStrangerPhoneNumber(contact.getPhoneNumber());
        if (strangerPhoneNumber == null) {
            return;
        }

        if (userType == contact.getState()) {
            return;
        }

        if (contact.getState() == Contact.STATE_REENG || contact.getState() == 4) {
            strangerPhoneNumber.setFriendName(contact.getName());
            strangerPhoneNumber.setFriendAvatar(contact.getAvatar());
            updateStrangerPhoneNumber(strangerPhoneNumber);
        }
    }

    /**
     * Finds or builds the solo thread with otherNumber. myName comes from the account's user name,
     * and an empty source becomes mocha_stranger, which is also the appId of a newly made record.
     * The contact is looked up before the thread check because it decides both the empty-thread
     * conversion and the no-thread branch.
     */
    public ThreadMessage getStrangerThread(String otherNumber, String otherName, String otherAvatar, String source, boolean statusTyping) {
        MessageBusiness messageBusiness = application.getMessageBusiness();
        ContactBusiness2 contactBusiness = application.getContactBusiness();
        String myName = application.getAccountBusiness().getUserName();
        if (TextUtils.isEmpty(source))
            source = "mocha_stranger";
        ThreadMessage m = messageBusiness.findExistingSoloThread(otherNumber);
        Contact contact = contactBusiness.getContact(otherNumber);
        if (m != null) {
            if (m.isStranger()) {
                StrangerPhoneNumber strangerPhoneNumber = m.getStrangerPhoneNumber();
                // An existing record is refreshed only when it is missing or of type
                // mocha_stranger. Even then, updateStrangerPhoneNumber changes fields only if
                // source matches the stored appId.
                if (strangerPhoneNumber == null
                        || strangerPhoneNumber.getStrangerType() == StrangerPhoneNumber.StrangerType.mocha_stranger) {
                    strangerPhoneNumber = updateStrangerPhoneNumber(otherNumber, myName, otherName, otherAvatar, source, false);
                    m.setStrangerPhoneNumber(strangerPhoneNumber);
                }
            } else {
                // A non-stranger thread turns into a stranger thread only when the number has no
                // contact and the thread has no messages, and that change is saved with
                // updateThreadMessage. A thread with history stays as it is.
                List<ReengMessage> mList = m.getAllMessages();
                if (contact == null
                        && (mList == null || mList.isEmpty())) {
                    m.setStranger(true);
                    StrangerPhoneNumber strangerPhoneNumber = updateStrangerPhoneNumber(otherNumber, myName, otherName, otherAvatar, source, false);
                    m.setStrangerPhoneNumber(strangerPhoneNumber);
                    messageBusiness.updateThreadMessage(m);
                }
            }
        } else {
            // k co thread
            if (contact != null) {
                m = messageBusiness.createNewThreadNormal(otherNumber);
            } else {
                StrangerPhoneNumber strangerPhoneNumber = updateStrangerPhoneNumber(otherNumber, myName, otherName, otherAvatar, source, false);
                // without an avatar, fetch the anonymous profile from the server
                if (TextUtils.isEmpty(otherAvatar)) {
                    // The request runs asynchronously, with otherNumber as the number and source
                    // as the app id; the thread below is created without waiting for it.
                    requestAnonymousDetail(otherNumber, source);
                }
                // statusTyping is used only here; the other branches ignore it.
                m = messageBusiness.createNewThreadStrangerMusic(otherNumber, strangerPhoneNumber, statusTyping);
            }
        }
        return m;
    }

    /**
     * Works like getStrangerThread, with these differences: myName comes from the caller and an
     * empty source gets no default. Only records of type music_stranger are refreshed on an
     * existing stranger thread, no anonymous profile is requested, and a new stranger thread
     * always has the typing status on.
     */
    public ThreadMessage getThreadForStranger(String myName, String otherNumber, String otherName, String otherAvatar, String source) {
        MessageBusiness messageBusiness = application.getMessageBusiness();
        ContactBusiness2 contactBusiness = application.getContactBusiness();
        ThreadMessage m = messageBusiness.findExistingSoloThread(otherNumber);
        Contact contact = contactBusiness.getContact(otherNumber);
        if (m != null) {
            if (m.isStranger()) {
                StrangerPhoneNumber strangerPhoneNumber = m.getStrangerPhoneNumber();
                if (strangerPhoneNumber == null || strangerPhoneNumber.getStrangerType() == StrangerPhoneNumber.StrangerType.music_stranger) {
                    strangerPhoneNumber = updateStrangerPhoneNumber(otherNumber, myName, otherName, otherAvatar, source, false);
                    m.setStrangerPhoneNumber(strangerPhoneNumber);
                }
            } else {
                List<ReengMessage> mList = m.getAllMessages();
                if (contact == null && (mList == null || mList.isEmpty())) {
                    m.setStranger(true);
                    StrangerPhoneNumber strangerPhoneNumber = updateStrangerPhoneNumber(otherNumber, myName, otherName, otherAvatar, source, false);
                    m.setStrangerPhoneNumber(strangerPhoneNumber);
                    messageBusiness.updateThreadMessage(m);
                }
            }
        } else {
            // k co thread
            if (contact != null) {
                return messageBusiness.createNewThreadNormal(otherNumber);
            } else {
                StrangerPhoneNumber strangerPhoneNumber = updateStrangerPhoneNumber(otherNumber, myName, otherName, otherAvatar, source, false);
                m = messageBusiness.createNewThreadStrangerMusic(otherNumber, strangerPhoneNumber, true);
            }
        }
        return m;
    }

    public StrangerPhoneNumber updateStrangerPhoneNumber(String strangerNumber, String myName, String strangerName, String strangerAvatar, String source, boolean isNotAccept) {
        // An 11-character number is replaced by ContactHelper's converted number when one exists,
        // and the converted form is what gets looked up and stored. Numbers of any other length
        // are kept as they are.
        if (strangerNumber.length() == 11) {
            String name = ContactHelper.getInstance(application).getNewNumber(strangerNumber);
            if (name != null) {
                strangerNumber = name;
            }
        }

        StrangerPhoneNumber strangerPhoneNumber = findStrangerPhoneNumber(strangerNumber);
        // An empty name is replaced by a default derived from the number before the comparison
        // below, so an empty name never counts as a change.
        if (TextUtils.isEmpty(strangerName))
            strangerName = CollectionUtils.getDefaultName(strangerNumber);
        // A new record takes source as its appId. It is marked not_accept only when isNotAccept is
        // set; otherwise its state is whatever the constructor leaves.
        if (strangerPhoneNumber == null) {
            Logger.debug(TAG, "strangerPhoneNumber == null");
            strangerPhoneNumber = new StrangerPhoneNumber();
            strangerPhoneNumber.setAppId(source);
            strangerPhoneNumber.setPhoneNumber(strangerNumber);
            strangerPhoneNumber.setMyName(myName);
            strangerPhoneNumber.setFriendName(strangerName);
            strangerPhoneNumber.setFriendAvatar(strangerAvatar);
            if (isNotAccept)
                strangerPhoneNumber.setState(StrangerPhoneNumber.StrangerState.not_accept.toString());
            insertStrangerPhoneNumber(strangerPhoneNumber);
        } else {
            // An existing record with a different appId is returned untouched, so one source
            // cannot overwrite details stored by another. With the same appId, the fields are
            // written and saved only when isSameInfo reports a difference, and isNotAccept is
            // ignored.
            if (source.equals(strangerPhoneNumber.getAppId())) {
                // cung app id cap nhat thong tin
                Logger.debug(TAG, "// cung app id cap nhat thong tin");
                if (!strangerPhoneNumber.isSameInfo(myName, strangerName, strangerAvatar)) {
                    strangerPhoneNumber.setMyName(myName);
                    strangerPhoneNumber.setFriendName(strangerName);
                    strangerPhoneNumber.setFriendAvatar(strangerAvatar);
                    updateStrangerPhoneNumber(strangerPhoneNumber);
                }
            }
        }
        return strangerPhoneNumber;
    }

    /**
     * Keeps the database, list and map in step; later findStrangerPhoneNumber calls with the
     * stored number return this same object.
     */
    private void insertStrangerPhoneNumber(StrangerPhoneNumber strangerPhoneNumber) {
        Logger.debug(TAG, "insertStrangerPhoneNumber" + strangerPhoneNumber.getAppId());
        strangerDao.insert(strangerPhoneNumber);
        strangerList.add(strangerPhoneNumber);
        strangerMap.put(strangerPhoneNumber.getPhoneNumber(), strangerPhoneNumber);
    }


    /**
     * Asks the server for a stranger's anonymous profile and copies it into the cached record. It
     * returns silently, with no callback, when offline or when the account is missing or inactive.
     */
    private void requestAnonymousDetail(String stranger, String appId) {
        AccountInfo myAccount = application.getAccountBusiness().getCurrentAccount();
        boolean isValidAccount = myAccount != null && myAccount.isActive();
        if (!NetworkHelper.isConnectInternet(application) || !isValidAccount)
            return;
        String myNumber = SecurityHelper.urlEncode(myAccount.getJidNumber());
        String strangerOfMeNumber = SecurityHelper.urlEncode(stranger);
        String strangerNumberOfMe = SecurityHelper.urlEncode(appId);
        long timeStamp = TimeHelper.getCurrentTime();
        // The signed text joins the raw, unencoded JID number, stranger number, app id, token and
        // timestamp in that order. The URL carries the encoded forms with the same timestamp
        // value.
        String security = myAccount.getJidNumber() + stranger + appId + myAccount.getToken() + timeStamp;
        security = SecurityHelper.sign(application, security, myAccount.getToken());
        security = SecurityHelper.urlEncode(security);
        String url = PreferenceHelper.getInstance(application).getUrlConfig(AppConstants.UrlType.ANONYMOUS_DETAIL);
        // The configured URL template takes five positional values: my number, the stranger
        // number, the app id, the timestamp and the signature.
        url = String.format(url, myNumber, strangerOfMeNumber, strangerNumberOfMe, String.valueOf(timeStamp), security);
        Logger.debug(TAG, "requestGetAnonymous url: " + url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply is decrypted with the account token read at response time, not
                        // the one used for signing.
                        String decrypt = SecurityHelper.decrypt(response, application.getAccountBusiness().getToken());
                        Logger.info(TAG, "onResponse: decrypt: " + decrypt);
                        try {
                            JSONObject object = new JSONObject(decrypt);
                            int code = object.optInt("code", -1);
                            // Only code 200 with non-empty to_nickname and from_nickname changes
                            // anything. to_lavatar may be absent, in which case the stored avatar
                            // becomes null.
                            if (code == 200) {
                                String lName = object.optString("to_nickname", null);
                                String lAvatar = object.optString("to_lavatar", null);

                                String userName = object.optString("from_nickname", null);
                                if (!TextUtils.isEmpty(lName) && !TextUtils.isEmpty(userName)) {
                                    // The record is looked up again when the reply arrives, so the
                                    // update is skipped if the cache then holds nothing for this
                                    // number.
                                    StrangerPhoneNumber strangerPhoneNumber = findStrangerPhoneNumber(stranger);
                                    if (strangerPhoneNumber != null) {
                                        strangerPhoneNumber.setFriendName(lName);
                                        strangerPhoneNumber.setMyName(userName);
                                        strangerPhoneNumber.setFriendAvatar(lAvatar);
                                        updateStrangerPhoneNumber(strangerPhoneNumber);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while parsing or updating is only logged, and the
                            // caller never learns of it.
                            Logger.error(TAG, "Exception", e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.error(TAG, "VolleyError", error);
                    }
                });
        RequestQueueHelper.getInstance(application).addRequest(stringRequest, TAG, false);
    }

    /**
     * Loads one page of type 1 (friends list) or type 2 (pending requests); isLoadMore chooses
     * between appending with the stored page token and replacing the list from the first page.
     * Errors reach the listener as -1 for an invalid account, a missing URL, a parse failure or a
     * network error. No internet gives -2, and a server code other than 200 is passed as it is.
     */
    public void loadSocialFriendRequests(final int type, final boolean isLoadMore, final SocialRequestListener listener) {
        userInfo = application.getAccountBusiness();
        if (!userInfo.isValidAccount()) {
            listener.onLoadError(type, -1, isLoadMore);
            return;
        }
        if (!NetworkHelper.isConnectInternet(application)) {
            listener.onLoadError(type, -2, isLoadMore);
            return;
        }

        long timeStamp = TimeHelper.getCurrentTime();
        final String page = getPage(type, isLoadMore);
        Logger.debug(TAG, "getSocialFriendRequest page: " + page);
        // The signature covers the same limit of 20 that buildFriendListUrl writes into the URL,
        // so changing one means changing the other.
        int limit = 20;
        // The signed text is JID number, limit, page token, token and timestamp concatenated; on a
        // first load the page is empty and adds nothing.
        String security = userInfo.getJidNumber() + limit + page + userInfo.getToken() + timeStamp;
        security = SecurityHelper.sign(application, security, userInfo.getToken());
        security = SecurityHelper.urlEncode(security);

        String url = buildFriendListUrl(type, page, timeStamp, security);
        // buildFriendListUrl returns an empty string for types other than 1 and 2, which is
        // reported as -1 before any request is sent.
        if (TextUtils.isEmpty(url)) {
            listener.onLoadError(type, -1, isLoadMore);
            return;
        }
        Logger.debug(TAG, "getSocialFriendRequest url: " + isLoadMore + " --" + url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String s) {
                    Logger.info(TAG, "response: " + s);
                    try {
                        JsonParser parser = new JsonParser();
                        JsonObject jsonObject = parser.parse(s).getAsJsonObject();
                        int errorCode = -1;
                        // A reply without code keeps -1 and is passed to onLoadError.
                        if (jsonObject.has("code")) {
                            errorCode = jsonObject.get("code").getAsInt();
                        }
                        if (errorCode == 200) {
                            String pageRequest = "";
                            // Items are linked to contacts before storing, so listeners see the
                            // links already set. A missing page field leaves the token empty.
                            ArrayList<SocialFriendInfo> list = parseRequests(jsonObject, type);
                            bindThreadMessages(list);
                            if (jsonObject.has("page")) {
                                pageRequest = jsonObject.get("page").getAsString();
                            }
                            storeRequestList(list, pageRequest, isLoadMore, type, listener);
                        } else {
                            listener.onLoadError(type, errorCode, isLoadMore);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception", e);
                        listener.onLoadError(type, -1, isLoadMore);
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onLoadError(type, -1, isLoadMore);
                    Logger.error(TAG, "VolleyError", error);
                }
            });
        // Queued under its own SOCIAL_REQUEST tag rather than TAG.
        RequestQueueHelper.getInstance(application).addRequest(stringRequest, "SOCIAL_REQUEST", false);
    }

    /**
     * Asks the server to cancel a request involving info's number. On code 200 it removes info
     * from the cached list of the given type and hands that list to the listener. A null info or
     * invalid account gives -1 and no internet gives -2, both before any request.
     */
    public void cancelFriendRequest(final SocialFriendInfo info, final int type, final CancelRequestListener listener) {
        userInfo = application.getAccountBusiness();
        if (!userInfo.isValidAccount() || info == null) {
            listener.onRequestError(type, -1);
            return;
        }
        if (!NetworkHelper.isConnectInternet(application)) {
            listener.onRequestError(type, -2);
            return;
        }
        String url = PreferenceHelper.getInstance(application).getDomain() + "/onMediaBackendBiz/onmedia/relationship/receiver/cancelRequest";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Logger.info(TAG, "response: " + response);
                        try {
                            JSONObject ob = new JSONObject(response);
                            int errorCode = ob.optInt("code", -1);

                            if (errorCode == 200) {
                                //xoa trong list
                                ArrayList<SocialFriendInfo> list = getRequestList(type);
                                if (list != null) {
                                    // remove relies on SocialFriendInfo's equals, so only an item
                                    // equal to info is taken out. For a type outside 1 to 3, a
                                    // fresh empty list is reported.
                                    list.remove(info);
                                }
                                listener.onRequestListChanged(type, list);
                            } else {
                                listener.onRequestError(type, errorCode);
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "Exception", e);
                            listener.onRequestError(type, -1);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onRequestError(type, -1);
                        Logger.error(TAG, "VolleyError", error);
                    }
                }) {
            // Parameters are built when the request is sent, so the timestamp and signature are
            // taken at that moment. The signed text is my JID number, the other number, the token
            // and the timestamp, and it goes into the parameters without the URL encoding the GET
            // requests apply.
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                long timeStamp = TimeHelper.getCurrentTime();
                String myNumber = userInfo.getJidNumber();
                String otherNumber = info.getNumber();

                String security = myNumber + otherNumber + userInfo.getToken() + timeStamp;
                security = SecurityHelper.sign(application, security, userInfo.getToken());
                Map<String, String> params = new HashMap<>();
                params.put("msisdn", userInfo.getJidNumber());
                params.put("otherMsisdn", otherNumber);
                params.put("timestamp", String.valueOf(timeStamp));
                params.put("security", security);
                return params;
            }
        };
        RequestQueueHelper.getInstance(application).addRequest(stringRequest, TAG, false);
    }

    /**
     * Returns the live cached list, so a caller's changes change the cache. Any type other than 1,
     * 2 or 3 gets a new empty list that is not kept.
     */
    public ArrayList<SocialFriendInfo> getRequestList(int type) {
        if (type == 1) {
            return friendList;
        } else if (type == 2) {
            return pendingList;
        } else if (type == 3) {
            return suggestList;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Only types 1 and 2 have a URL; any other type, 3 included, yields an empty string. userInfo
     * must already be set by the calling load. page is URL-encoded here, while the signature
     * arrives already encoded.
     */
    private String buildFriendListUrl(int type, String page, long timeStamp, String security) {
        String url = "";
        if (type == 1) {
            url = PreferenceHelper.getInstance(application).getDomain()
                    + "/onMediaBackendBiz/onmedia/relationship/list/friends?msisdn=%1$s&limit=%2$s&page=%3$s&timestamp=%4$s&security=%5$s";
            url = String.format(url, SecurityHelper.urlEncode(userInfo.getJidNumber()), "20", SecurityHelper.urlEncode(page), String.valueOf(timeStamp), security);
        } else if (type == 2) {
            url = PreferenceHelper.getInstance(application).getDomain()
                    + "/onMediaBackendBiz/onmedia/relationship/receiver/pendingRequests?msisdn=%1$s&limit=%2$s&page=%3$s&timestamp=%4$s&security=%5$s";
            url = String.format(url, SecurityHelper.urlEncode(userInfo.getJidNumber()), "20", SecurityHelper.urlEncode(page), String.valueOf(timeStamp), security);
        }
        return url;
    }

    /**
     * Each element of data becomes one SocialFriendInfo tagged with type as its sort order. A
     * missing or empty data array gives an empty list. A data value that is not an array, or an
     * element that is not an object, throws, and the load's catch reports that as -1.
     */
    private ArrayList<SocialFriendInfo> parseRequests(JsonObject jsonObject, int type) throws JsonSyntaxException {
        ArrayList<SocialFriendInfo> list = new ArrayList<>();
        if (jsonObject.has("data")) {
            JsonArray data = jsonObject.getAsJsonArray("data");
            if (data != null && data.size() > 0) {
                for (JsonElement element : data) {
                    JsonObject object = element.getAsJsonObject();
                    SocialFriendInfo info = new SocialFriendInfo();
                    info.parseFromJson(object);
                    info.setSortOrder(type);
                    list.add(info);
                }
            }
        }
        return list;
    }

    /**
     * Links each item to a saved contact. Only user type 0 with a non-empty number is looked up,
     * and a miss leaves the link null; every other item has its link cleared. A null or empty list
     * is ignored.
     */
    public void bindThreadMessages(ArrayList<SocialFriendInfo> list) {
        // gan Contact neu co
        if (list != null && !list.isEmpty()) {
            for (SocialFriendInfo info : list) {
                if (info.getUserType() == 0) {
                    String phoneNumber = info.getNumber();
                    if (TextUtils.isEmpty(phoneNumber)) {
                        info.setLinkedContact(null);
                        continue;
                    }
                    Contact contact = application.getContactBusiness().getContact(phoneNumber);
                    info.setLinkedContact(contact);
                } else {
                    info.setLinkedContact(null);
                }
            }
        }
    }

    /**
     * On load-more, an empty page changes neither the list nor the token, and onLoadSuccess
     * reports it as the end. For example, with friendPage p2 and a reply of 0 items and page p3,
     * friendPage stays p2, so the next load-more asks for the same page. A first load replaces the
     * cached list with tempList itself, even when empty, and types other than 1 and 2 land in the
     * suggestion list.
     */
    private void storeRequestList(ArrayList<SocialFriendInfo> tempList, String requestPage, boolean isLoadMore, int type, SocialRequestListener listener) {
        if (tempList == null) {
            tempList = new ArrayList<>();
        }
        //store page moi
        if (isLoadMore) {
            if (!tempList.isEmpty()) {
                //ko can store 0 phan tu
                if (type == 1) {
                    friendPage = requestPage;
                    friendList.addAll(tempList);
                } else if (type == 2) {
                    pendingPage = requestPage;
                    pendingList.addAll(tempList);
                } else {
                    suggestPage = requestPage;
                    suggestList.addAll(tempList);
                }
            }
            listener.onLoadSuccess(type, tempList, tempList.isEmpty());
        } else {
            if (type == 1) {
                friendPage = requestPage;
                friendList = tempList;
            } else if (type == 2) {
                pendingPage = requestPage;
                pendingList = tempList;
            } else {
                suggestPage = requestPage;
                suggestList = tempList;
            }
            listener.onListChanged(type, tempList);
        }
    }

    /**
     * First loads always send an empty page. Load-more sends the stored token for the type, and an
     * unknown type sends empty.
     */
    private String getPage(int type, boolean isLoadMore) {
        String page = "";
        if (isLoadMore) {
            if (type == 1) {
                page = friendPage;
            } else if (type == 2) {
                page = pendingPage;
            } else if (type == 3) {
                page = suggestPage;
            }
        }
        return page;
    }

    /**
     * Removes the first pending item with the same number; info must not be null, and an empty
     * number removes nothing. Returning right after remove matters, because continuing the
     * for-each over a list just changed would throw ConcurrentModificationException.
     */
    public void removeFromPendingList(SocialFriendInfo info) {
        String phoneNumber = info.getNumber();
        if (pendingList != null && !TextUtils.isEmpty(phoneNumber)) {
            // tim trong list pending
            for (SocialFriendInfo bo : pendingList) {
                if (phoneNumber.equals(bo.getNumber())) {
                    pendingList.remove(bo);
                    return;
                }
            }
        }
    }

    /**
     * Posts from, from_name and to, with no signature, to the configured accept URL. Unlike the
     * other replies, this one carries its result under errorCode.
     */
    public void requestAcceptStranger(String appFriendNumber, String appFriendName, final AcceptStrangerListener acceptStrangerListener) {

        String url = PreferenceHelper.getInstance(application).getUrlConfig(AppConstants.UrlType.ACCEPT_STRANGER_KEENG);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Logger.debug(TAG, "onResponse: requestAcceptStranger: " + response);
                        int errorCode = -1;
                        try {
                            JSONObject ob = new JSONObject(response);
                            if (ob.has("errorCode")) {
                                errorCode = ob.getInt("errorCode");
                            }

                            // On 200, the cached record, when one exists, is marked accepted and
                            // saved; onSuccess is called even when no record is cached.
                            if (errorCode == 200) {
                                StrangerPhoneNumber strangerPhoneNumber = findStrangerPhoneNumber(appFriendNumber);
                                if (strangerPhoneNumber != null) {
                                    strangerPhoneNumber.setState(StrangerPhoneNumber.StrangerState.accepted.toString());
                                    updateStrangerPhoneNumber(strangerPhoneNumber);
                                }
                                acceptStrangerListener.onSuccess();
                            } else {
                                acceptStrangerListener.onFailure(errorCode);
                            }
                        } catch (Exception e) {
                            // onFailure gets the code read before the failure, or -1 if none was
                            // read.
                            Logger.error(TAG, "Exception", e);
                            acceptStrangerListener.onFailure(errorCode);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.error(TAG, "VolleyError", error);
                        acceptStrangerListener.onFailure(-1);
                    }
                }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                String myNumber = application.getAccountBusiness().getJidNumber();
                Map<String, String> params = new HashMap<>();
                params.put("from", myNumber);
                params.put("from_name", appFriendName);
                params.put("to", appFriendNumber);
                return params;
            }
        };

        RequestQueueHelper.getInstance(application).addRequest(stringRequest, TAG, false);
    }

    /**
     * onLoadSuccess serves load-more, with isEnd true when the page was empty, and onListChanged
     * serves first loads. onLoadError carries -1, -2 or the server's code, together with the
     * load-more flag.
     */
    public interface SocialRequestListener {
        void onLoadSuccess(int sortOrder, ArrayList<SocialFriendInfo> tempList, boolean isEnd);

        void onLoadError(int sortOrder, int errorCode, boolean isLoadMore);

        void onListChanged(int sortOrder, ArrayList<SocialFriendInfo> list);
    }

    /**
     * onFailure receives the server's errorCode, or -1 for a network error or a reply without one.
     */
    public interface AcceptStrangerListener {
        void onFailure(int code);
        void onSuccess();
    }

    /**
     * onRequestListChanged receives the cached list after removal; onRequestError receives -1, -2
     * or the server's code.
     */
    public interface CancelRequestListener {
        void onRequestListChanged(int type, ArrayList<SocialFriendInfo> list);
        void onRequestError(int type, int errorCode);
    }


    /** The chat thread with a stranger met through the feed, made when there is none. */
    public ThreadMessage getOrCreateThread(String otherNumber, String otherName, String otherAvatar, String source, boolean statusTyping) {
        // Delegates to getStrangerThread unchanged: an empty source becomes mocha_stranger, and a
        // missing avatar triggers the anonymous-profile request for a new stranger thread.
        return getStrangerThread(otherNumber, otherName, otherAvatar, source, statusTyping);
    }

    /** The suggested friends: the social friend requests of the given type. */
    public void loadSuggestFriends(final int type, final boolean isLoadMore, final SocialRequestListener listener) {
        // Delegates unchanged. With type 3, buildFriendListUrl has no URL, so that type ends in
        // onLoadError with -1 before any request.
        loadSocialFriendRequests(type, isLoadMore, listener);
    }
}
