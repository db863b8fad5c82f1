/*
 * Holds one conversation thread in memory: its ids, type and state codes, member, admin and typing
 * numbers, loaded messages, draft, pin and a pipe-separated group permission string. Most members
 * are plain accessors. The rest derive values from shared fields: a space-joined search string and
 * a solo number rebuilt when the phone list changes through this class, an all-member list cached
 * until forced, and an MD5 avatar token built from member avatars. Messages live in a
 * CopyOnWriteArrayList created on demand, with pages added at the front and single or batch
 * inserts at the end. Each permission check reads an app-wide switch first, then fills in a
 * default permission string from the private state before reading one slot.
 */
package com.jalrolix.mocha.database.model;

import android.text.TextUtils;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.ContactBusiness;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.database.model.messages.PushNotification;
import com.jalrolix.mocha.helper.security.Md5Util;
import c.f.b.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable, so the default Java serialization of a thread also walks every non-transient field
 * here, including the message list, the pin PushNotification and the media models.
 */
@SuppressWarnings("serial")
public class ThreadMessage implements Serializable {

    /**
     * Seven pipe-separated flags read by position in the isPermissionGroup methods: 0 name/avatar
     * change, 1 add member, 2 pin/unpin, 3 create vote, 4 send message, 5 forward, 6 screenshot; a
     * slot grants only when it is exactly "1".
     */
    public static final String PERMISSION_GROUP_NORMAL = "1|1|1|1|1|1|1";
    /**
     * Default used when a private thread (state 2 or 3) has no permission string; slots 1, 5 and 6
     * (add member, forward, screenshot) are "0".
     */
    public static final String PERMISSION_GROUP_PRIVATE = "1|0|1|1|1|0|0";
    private static final String TAG = ThreadMessage.class.getSimpleName();

    private int id;
    private String serverId;
    private String name;
    /**
     * Thread kind code; the shown code branches on 0 to 5, treats 4 as broadcast and 5 as storage,
     * and uses 0 alone for soloNumber and for encryption.
     */
    private int threadType;
    /**
     * Values 0 to 3: 2 and 3 count as private (isPrivateThread), 0 and 2 as shown (isShowThread),
     * and setPrivateThread moves between 0/2 and 1/3.
     */
    private int state;
    /**
     * Space-joined copy of phoneNumbers, rebuilt when numbers are set, added or removed here; null
     * until first built, then filled lazily by getNumberSearchGroup.
     */
    private String numberSearchGroup;
    private String groupAvatar;
    private ArrayList<String> phoneNumbers;   // ds thanh vien trong group
    /**
     * Cache for getListAllMemberIncludeAdmin; only rebuilt when empty or when
     * forceCalculatorAllMember is set, so direct edits to phoneNumbers or adminNumbers do not
     * reach it.
     */
    private ArrayList<String> listAllMember;
    private ArrayList<String> adminNumbers;
    private StrangerPhoneNumber strangerPhoneNumber;
    /**
     * Message list whose last element is taken as the newest by getLastChangeThread; copy-on-write
     * so iteration is not broken by concurrent adds.
     */
    private CopyOnWriteArrayList<ReengMessage> allMessages;
    private long timeOfLast;
    private String draftMessage = null;
    /**
     * Empty or null means "use the default for the current private state"; the getter and
     * permission checks write that default back into this field.
     */
    private String permissionsGroup;
    private String background = null;
    private long dhVtt;
    private boolean isJoined = true;
    private int numOfUnreadMessage = 0;
    private ArrayList<MediaModel> listSongStars;
    private String descSongStar;
    private int stateMusicRoom;
    private boolean hasNewMessage;
    /**
     * Raw JSON extras; setDataJSON copies its readTimeSeconds into the field below and
     * setReadTimeSeconds writes it back.
     */
    private String dataJSON;
    private int groupClass;
    private PushNotification pinMessage;
    private int stateOnlineStar;
    private boolean isLastPin;
    private int followStar;
    private boolean isReeng = true;
    private boolean isForeUpdateBg;
    private boolean isLoadDetail = false;
    private boolean isAdmin = false;
    /**
     * For threadType 0 only: the first entry of phoneNumbers, or "" when the list is empty or
     * null.
     */
    private String soloNumber = "";
    private long lastTimePinThread;
    private boolean isLoadNonContact = true;
    private boolean isChecked = false;
    private int hiddenThread = 0;
    private long lastTimeSaveDraft;
    private int readTimeSeconds = 0;
    private int lastPositionVideo;
    private String pendingGroup = "";
    private ArrayList<Object> listMemberAvatar = new ArrayList<>();
    private boolean isStranger = false;
    /**
     * When true, every call to getListAllMemberIncludeAdmin rebuilds the cache; nothing here
     * resets it to false.
     */
    private boolean forceCalculatorAllMember;
    /**
     * MD5 result of the last genAvatarToken call; starts as "" so a fresh thread has no token.
     */
    private String mAvatarToken;
    private String mOldAvatarToken;
    private boolean showTyping = false; // trang thai typing
    private ArrayList<String> mListImage;
    private MediaModel mediaModel;
    private HashMap<String, Integer> pollLastId;
    private int lastMessageId;
    private String phoneNumberTyping;
    private boolean isRead;
    private String avatarVerify;

    /**
     * Resets fields to the same defaults as their initializers and creates empty message, image,
     * member-avatar and poll collections; phoneNumbers, adminNumbers and listAllMember stay null
     * until set, and followStar starts at -1.
     */
    public ThreadMessage() {
        groupAvatar = null;
        threadType = 0;
        state = 0;
        isJoined = true;
        numOfUnreadMessage = 0;
        draftMessage = null;
        background = null;
        state = 0;
        allMessages = new CopyOnWriteArrayList<>();
        mLoadMoreFinish = false;
        showTyping = false;
        mListImage = new ArrayList<>();
        mAvatarToken = "";
        mOldAvatarToken = null;
        isStranger = false;
        hasNewMessage = false;
        groupClass = 0;
        stateMusicRoom = 0;
        followStar = -1;
        isReeng = true;
        isLoadDetail = false;
        isAdmin = false;
        soloNumber = "";
        isLoadNonContact = true;
        isForeUpdateBg = false;
        isChecked = false;
        hiddenThread = 0;
        readTimeSeconds = 0;
        pendingGroup = "";
        listMemberAvatar = new ArrayList<>();
        pollLastId = new HashMap<>();
    }

    /**
     * Joins numbers with single spaces, e.g. ["A", "B", "C"] gives "A B C"; null or empty input
     * gives "", never null.
     */
    private String getStringFromListPhone(ArrayList<String> inputList) {
        if (inputList == null || inputList.size() <= 0) return "";
        StringBuilder output = new StringBuilder();
        for (String number : inputList) {
            output.append(number);
            output.append(" ");
        }
        // remove last space
        output.deleteCharAt(output.length() - 1);
        return output.toString();
    }

    /**
     * Only thread type 0 gets a solo number; for any other type the previous value is left
     * untouched.
     */
    private void setSoloNumber() {
        if (threadType == 0) {
            if (phoneNumbers != null && !phoneNumbers.isEmpty())
                soloNumber = phoneNumbers.get(0);
            else soloNumber = "";
        }
    }

    /**
     * Uses the time of the last message in the list when any are loaded, otherwise the stored
     * timeOfLast, so an empty thread still sorts by its saved time.
     */
    public long getLastChangeThread() {
        if (allMessages != null && allMessages.isEmpty() == false) {
            return allMessages.get(allMessages.size() - 1).getTime();
        }
        return timeOfLast;
    }

    public String getDescSongStar() {
        return descSongStar;
    }

    public void setDescSongStar(String descSongStar) {
        this.descSongStar = descSongStar;
    }

    public ArrayList<String> getAdminNumbers() {
        return adminNumbers;
    }

    public void setAdminNumbers(ArrayList<String> adminNumbers) {
        this.adminNumbers = adminNumbers;
    }

    /**
     * Decides if the thread may be listed: types 0 and 2 need a message or a non-empty draft, type
     * 3 needs a message or a shown state (0 or 2), type 1 is always ready, any other type is ready
     * as soon as the list exists.
     */
    public boolean isReadyShow() {
        if (threadType == 0) {
            return (getAllMessages() != null && !getAllMessages().isEmpty())
                    || !TextUtils.isEmpty(getDraftMessage());
        } else if (threadType == 3) {
            return getAllMessages() != null && (!getAllMessages().isEmpty() || isShowThread());
        } else if (threadType == 2) {
            return (getAllMessages() != null && !getAllMessages().isEmpty())
                    || !TextUtils.isEmpty(getDraftMessage());
        } else if (threadType == 1) {
            return true;
        }
        return getAllMessages() != null;
    }

    /**
     * Differs from the no-argument version: type 5 follows the same message-or-draft rule as 0,
     * and type 1 is no longer always ready but also needs a message or a draft.
     */
    public boolean isReadyShow(MessageBusiness mMessageBusiness) {
        if (threadType == 3) {
            return getAllMessages() != null && (!getAllMessages().isEmpty() || isShowThread());
        } else if (threadType == 0 || threadType == 5) {
            return getAllMessages() != null && (!getAllMessages().isEmpty()
                    || !TextUtils.isEmpty(getDraftMessage()));
        } else if (threadType == 2) {
            return getAllMessages() != null && (!getAllMessages().isEmpty()
                    || !TextUtils.isEmpty(getDraftMessage()));
        } else if (threadType == 1) {
            return getAllMessages() != null && (!getAllMessages().isEmpty()
                    || !TextUtils.isEmpty(getDraftMessage()));
        }
        return getAllMessages() != null;
    }

    /**
     * True unless the thread is a stranger thread with no messages yet, e.g. a new stranger chat
     * with an empty list returns false.
     */
    public boolean isHideHeaderSuggestSticker() {
        return !isStranger() || (getAllMessages() != null && !getAllMessages().isEmpty());
    }

    /**
     * Creates the list on first access, so callers get a non-null list even after
     * setAllMessages(null).
     */
    public CopyOnWriteArrayList<ReengMessage> getAllMessages() {
        if (allMessages == null) {
            allMessages = new CopyOnWriteArrayList<>();
        }
        return allMessages;
    }

    public void setAllMessages(CopyOnWriteArrayList<ReengMessage> allMessages) {
        this.allMessages = allMessages;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String bg) {
        this.background = bg;
    }

    public long getDhVtt() {
        return dhVtt;
    }

    public void setDhVtt(long dhVtt) {
        this.dhVtt = dhVtt;
    }

    public String getDraftMessage() {
        return draftMessage;
    }

    public void setDraftMessage(String draftMessage) {
        this.draftMessage = draftMessage;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        // The string "0" is stored as null, so getGroupAvatar never returns "0".
        if ("0".equals(groupAvatar)) {
            this.groupAvatar = null;
        } else {
            this.groupAvatar = groupAvatar;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isJoined() {
        return isJoined;
    }

    public void setJoined(boolean isJoined) {
        this.isJoined = isJoined;
    }

    public int getNumOfUnreadMessage() {
        return numOfUnreadMessage;
    }

    public void setNumOfUnreadMessage(int numOfUnreadMessage) {
        // Negative counts are clamped, e.g. a decrement that yields -1 stores 0.
        if (numOfUnreadMessage < 0) {
            numOfUnreadMessage = 0;
        }
        this.numOfUnreadMessage = numOfUnreadMessage;
    }

    public ArrayList<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    @SuppressWarnings("unchecked")
    public void setPhoneNumbers(ArrayList<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
        setSoloNumberAndNumberSearchGroup();
    }

    public StrangerPhoneNumber getStrangerPhoneNumber() {
        return strangerPhoneNumber;
    }

    public void setStrangerPhoneNumber(StrangerPhoneNumber strangerPhoneNumber) {
        this.strangerPhoneNumber = strangerPhoneNumber;
    }

    public int getThreadType() {
        return threadType;
    }

    public void setThreadType(int threadType) {
        this.threadType = threadType;
    }

    public long getTimeOfLast() {
        return timeOfLast;
    }

    public void setTimeOfLast(long timeOfLast) {
        this.timeOfLast = timeOfLast;
    }

    public String getThreadName() {
        return name;
    }

    public void setName(String name) {
        // Null becomes "", so getThreadName returns null only if the name was never set.
        if (name != null) {
            this.name = name;
        } else {
            this.name = "";
        }
    }

    @SuppressWarnings("unchecked")
    public void addNumberToThread(String phoneNumber) {
        if (phoneNumbers == null) {
            phoneNumbers = new ArrayList<>();
        }
        if (!phoneNumbers.contains(phoneNumber)) {
            phoneNumbers.add(phoneNumber);
            numberSearchGroup = getStringFromListPhone(phoneNumbers);
        }
        setSoloNumber();
    }

    /**
     * On a null list it just creates an empty one and returns, since there is nothing to remove;
     * otherwise it drops the number from both phoneNumbers and the cached listAllMember.
     * soloNumber is not recomputed here.
     */
    public void removeNumberFromThread(String phoneNumber) {
        if (phoneNumbers == null) {
            phoneNumbers = new ArrayList<>();
            return;
        }
        if (phoneNumbers.contains(phoneNumber)) {
            phoneNumbers.remove(phoneNumber);
            numberSearchGroup = getStringFromListPhone(phoneNumbers);
        }
        if (listAllMember != null && listAllMember.contains(phoneNumber)) {
            listAllMember.remove(phoneNumber);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by local id alone and requires the exact ThreadMessage class, so two
        // instances with the same id but different contents are equal.
        if (o == null) return false;
        Class<?> otherClass = o.getClass();
        if (ThreadMessage.class != otherClass) return false;
        ThreadMessage item = (ThreadMessage) o;
        return item.getId() == this.id;
    }

    @Override
    public String toString() {
        return "id: " + id + ",name " + name + ",threadType " + threadType + ",numOfUnreadMessage " + numOfUnreadMessage +
                ",timeOfLast " + timeOfLast + ",draftMessage " + draftMessage + ",background " + background + ",dhVtt " + dhVtt +
                ",is admin " + isAdmin + ",stranger " + isStranger;
    }

    /**
     * Adds the page at the front so existing messages keep their order after it; when the list is
     * empty or null, the given list object itself becomes allMessages.
     */
    public void addMoreMessage(CopyOnWriteArrayList<ReengMessage> newList) {
        if (allMessages != null && !allMessages.isEmpty()) {
            allMessages.addAll(0, newList);
        } else {
            allMessages = newList;
        }
    }

    /**
     * Appends the whole batch at the end in the order given.
     */
    public void insertListMessage(List<ReengMessage> newListMessage) {
        Logger.log(TAG, "insertListMessage size " + newListMessage.size());
        if (allMessages == null) {
            allMessages = new CopyOnWriteArrayList<>();
        }
        allMessages.addAll(newListMessage);
    }

    public void insertNewMessage(ReengMessage message) {
        Logger.log(TAG, "insert new message " + message);
        if (allMessages == null) {
            allMessages = new CopyOnWriteArrayList<>();
        }
        allMessages.add(message);
    }

    /**
     * Rebuild order: copy phoneNumbers, insert each missing admin at index 0, then append the
     * user's own number if absent. E.g. members [A, B], admins [C, D], own number E gives [D, C,
     * A, B, E]; the admins end up reversed.
     */
    public ArrayList<String> getListAllMemberIncludeAdmin(ApplicationController mApp) {
        if (listAllMember != null && !listAllMember.isEmpty() && !forceCalculatorAllMember) {
            return listAllMember;
        } else {
            if (phoneNumbers != null && !phoneNumbers.isEmpty())
                listAllMember = new ArrayList<>(phoneNumbers);
            else listAllMember = new ArrayList<>();
            if (adminNumbers != null && !adminNumbers.isEmpty()) {
                for (String number : adminNumbers) {
                    if (!listAllMember.contains(number)) listAllMember.add(0, number);
                }
            }
            // The user's own number is added only here, so the cached list always contains it
            // after a rebuild.
            if (!listAllMember.contains(mApp.getAccountBusiness().getJidNumber()))
                listAllMember.add(mApp.getAccountBusiness().getJidNumber());
            return listAllMember;
        }
    }

    /**
     * Builds "count-myNumber" followed by "|number+lastChangeAvatar" for each member with an
     * avatar, then hashes it with MD5, so the token changes when the member count or any member's
     * avatar time changes.
     */
    public String genAvatarToken(ApplicationController mApp) {
        ContactBusiness contactBusiness = mApp.getContactBusiness();

        String myNumber = mApp.getAccountBusiness().getMyNumber();
        if (phoneNumbers == null) {
            phoneNumbers = new ArrayList<>();
        }
        StringBuilder s = new StringBuilder(id);
        // Counts the members plus the user, e.g. two phone numbers give "3-" before the own
        // number.
        int counter = phoneNumbers.size() + 1;
        s.append(counter);
        s.append("-");
        s.append(myNumber);

        for (String phoneNumber : phoneNumbers) {
            Contact contact = contactBusiness.getContactFromNumber(phoneNumber);
            // Members without a contact, without an avatar or without a change time add nothing,
            // so they only affect the token through the count.
            if (contact != null && contact.hasAvatar() && contact.getLastChangeAvatar() != null) {
                s.append("|");
                s.append(phoneNumber);
                s.append(contact.getLastChangeAvatar());
            }
        }
        mAvatarToken = Md5Util.hash(s.toString());
        return mAvatarToken;
    }

    /**
     * Replaces the message with the same id at its old position; if no id matches, index stays 0
     * and the message is inserted at the front.
     */
    public void updateMessage(ReengMessage message) {
        int index = 0;
        if (allMessages == null) {
            allMessages = new CopyOnWriteArrayList<>();
        }
        for (int i = 0; i < allMessages.size(); i++) {
            ReengMessage oldMessage = allMessages.get(i);
            if (oldMessage.getId() == message.getId()) {
                allMessages.remove(i);
                index = i;
                break;
            }
        }
        allMessages.add(index, message);
    }

    /**
     * Set by callers once no older messages remain; this class only stores it.
     */
    private boolean mLoadMoreFinish = false;

    public boolean isLoadMoreFinish() {
        return mLoadMoreFinish;
    }

    public void setLoadMoreFinish(boolean loadMoreFinish) {
        this.mLoadMoreFinish = loadMoreFinish;
    }

    public boolean isShowTyping() {
        return showTyping;
    }

    public void setShowTyping(boolean showTyping) {
        this.showTyping = showTyping;
    }

    public int getGroupClass() {
        return groupClass;
    }

    public void setGroupClass(int groupClass) {
        this.groupClass = groupClass;
    }

    /**
     * Encryption applies only to type 0 threads with groupClass 2; setEncryptThread on another
     * type changes groupClass but this still returns false.
     */
    public boolean isEncryptThread() {
        return threadType == 0 && groupClass == 2;
    }

    /**
     * State 1 turns encryption on (groupClass 2); any other value resets groupClass to 0.
     */
    public void setEncryptThread(int state) {
        if (state == 1) {
            groupClass = 2;
        } else {
            groupClass = 0;
        }
    }

    /**
     * Plain membership test on adminNumbers; null or empty admin lists give false.
     */
    public boolean checkNumberOtherIsAdmin(String otherNumber) {
        if (adminNumbers != null && adminNumbers.size() > 0) {
            for (int i = 0; i < adminNumbers.size(); i++) {
                if (otherNumber.equals(adminNumbers.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Creates the list on first use and skips numbers already present, so the list holds no
     * duplicates added here.
     */
    public void addAdminToThread(String adminNumber) {
        if (adminNumbers == null) {
            adminNumbers = new ArrayList<>();
        }
        if (!adminNumbers.contains(adminNumber)) {
            adminNumbers.add(adminNumber);
        }
    }

    /**
     * A null list is replaced by an empty one; otherwise only the first matching entry is removed.
     */
    public void removeAdminFromThread(String removeAdminNumber) {
        if (adminNumbers == null) {
            adminNumbers = new ArrayList<>();
            return;
        }
        adminNumbers.remove(removeAdminNumber);
    }

    public void setPermissionsGroup(String permission) {
        this.permissionsGroup = permission;
    }

    /**
     * Lazily stores the default for the current private state, so a later state change does not
     * replace a filled-in default.
     */
    public String getPermissionsGroup() {
        if (TextUtils.isEmpty(permissionsGroup)) {
            if (isPrivateThread()) {
                permissionsGroup = PERMISSION_GROUP_PRIVATE;
            } else {
                permissionsGroup = PERMISSION_GROUP_NORMAL;
            }
        }
        return permissionsGroup;
    }

    /**
     * With the app-wide switch off, private threads are refused outright while normal threads
     * still fall through to the permission string; slot 1 is read, e.g. "1|0|1|1|1|0|0" gives
     * false.
     */
    public boolean isPermissionGroupAddMember() {
        ApplicationController mApp = ApplicationController.getInstance();
        if (!mApp.getAvatarBusiness().isEnablePermissionGroup() && isPrivateThread()) {  // check enable/disable
            return false;
        }
        int index = 1;
        if (TextUtils.isEmpty(permissionsGroup)) {
            if (isPrivateThread()) {
                permissionsGroup = PERMISSION_GROUP_PRIVATE;
            } else {
                permissionsGroup = PERMISSION_GROUP_NORMAL;
            }
        }
        // The split yields one entry per flag; a string shorter than the index never matches in
        // the loop, so a missing slot denies rather than throwing.
        String[] splitPermission = permissionsGroup.split("\\|");
        List<String> permissionList = Arrays.asList(splitPermission);
        for (int i = 0; i < permissionList.size(); i++) {
            if (i == index && permissionList.get(index).equals("1")) return true;
        }
        return false;
    }

    /**
     * With the app-wide switch off every thread may rename or change the avatar; otherwise slot 0
     * decides.
     */
    public boolean isPermissionGroupChangeNameAvatar() {
        ApplicationController mApp = ApplicationController.getInstance();
        if (!mApp.getAvatarBusiness().isEnablePermissionGroup()) {  // check enable/disable
            return true;
        }
        int index = 0;
        if (TextUtils.isEmpty(permissionsGroup)) {
            if (isPrivateThread()) {
                permissionsGroup = PERMISSION_GROUP_PRIVATE;
            } else {
                permissionsGroup = PERMISSION_GROUP_NORMAL;
            }
        }
        String[] splitPermission = permissionsGroup.split("\\|");
        List<String> permissionList = Arrays.asList(splitPermission);
        for (int i = 0; i < permissionList.size(); i++) {
            if (i == index && permissionList.get(index).equals("1")) return true;
        }
        return false;
    }

    /**
     * Switch off allows pinning for every thread; otherwise slot 2 decides, which is "1" in both
     * defaults.
     */
    public boolean isPermissionGroupPinAndUnpin() {
        ApplicationController mApp = ApplicationController.getInstance();
        if (!mApp.getAvatarBusiness().isEnablePermissionGroup()) {  // check enable/disable
            return true;
        }
        int index = 2;
        if (TextUtils.isEmpty(permissionsGroup)) {
            if (isPrivateThread()) {
                permissionsGroup = PERMISSION_GROUP_PRIVATE;
            } else {
                permissionsGroup = PERMISSION_GROUP_NORMAL;
            }
        }
        String[] splitPermission = permissionsGroup.split("\\|");
        List<String> permissionList = Arrays.asList(splitPermission);
        for (int i = 0; i < permissionList.size(); i++) {
            if (i == index && permissionList.get(index).equals("1")) return true;
        }
        return false;
    }

    /**
     * Switch off allows votes for every thread; otherwise slot 3 decides.
     */
    public boolean isPermissionGroupCreateVote() {
        ApplicationController mApp = ApplicationController.getInstance();
        if (!mApp.getAvatarBusiness().isEnablePermissionGroup()) { // check enable/disable
            return true;
        }
        int index = 3;
        if (TextUtils.isEmpty(permissionsGroup)) {
            if (isPrivateThread()) {
                permissionsGroup = PERMISSION_GROUP_PRIVATE;
            } else {
                permissionsGroup = PERMISSION_GROUP_NORMAL;
            }
        }
        String[] splitPermission = permissionsGroup.split("\\|");
        List<String> permissionList = Arrays.asList(splitPermission);
        for (int i = 0; i < permissionList.size(); i++) {
            if (i == index && permissionList.get(index).equals("1")) return true;
        }
        return false;
    }

    /**
     * Switch off allows sending for every thread; otherwise slot 4 decides, "1" in both defaults.
     */
    public boolean isPermissionGroupSendMessage() {
        ApplicationController mApp = ApplicationController.getInstance();
        if (!mApp.getAvatarBusiness().isEnablePermissionGroup()) {  // check enable/disable
            return true;
        }
        int index = 4;
        if (TextUtils.isEmpty(permissionsGroup)) {
            if (isPrivateThread()) {
                permissionsGroup = PERMISSION_GROUP_PRIVATE;
            } else {
                permissionsGroup = PERMISSION_GROUP_NORMAL;
            }
        }
        String[] splitPermission = permissionsGroup.split("\\|");
        List<String> permissionList = Arrays.asList(splitPermission);
        for (int i = 0; i < permissionList.size(); i++) {
            if (i == index && permissionList.get(index).equals("1")) return true;
        }
        return false;
    }

    /**
     * Like add-member, switch off refuses only private threads; then slot 5 decides, "0" in the
     * private default.
     */
    public boolean isPermissionGroupForward() {
        ApplicationController mApp = ApplicationController.getInstance();
        if (!mApp.getAvatarBusiness().isEnablePermissionGroup() && isPrivateThread()) {  // check enable/disable
            return false;
        }
        int index = 5;
        if (TextUtils.isEmpty(permissionsGroup)) {
            if (isPrivateThread()) {
                permissionsGroup = PERMISSION_GROUP_PRIVATE;
            } else {
                permissionsGroup = PERMISSION_GROUP_NORMAL;
            }
        }
        String[] splitPermission = permissionsGroup.split("\\|");
        List<String> permissionList = Arrays.asList(splitPermission);
        for (int i = 0; i < permissionList.size(); i++) {
            if (i == index && permissionList.get(index).equals("1")) return true;
        }
        return false;
    }

    /**
     * Same gate as forward; slot 6 decides, e.g. the private default "1|0|1|1|1|0|0" blocks
     * screenshots.
     */
    public boolean isPermissionGroupScreenShoot() {
        ApplicationController mApp = ApplicationController.getInstance();
        if (!mApp.getAvatarBusiness().isEnablePermissionGroup() && isPrivateThread()) {  // check enable/disable
            return false;
        }
        int index = 6;
        if (TextUtils.isEmpty(permissionsGroup)) {
            if (isPrivateThread()) {
                permissionsGroup = PERMISSION_GROUP_PRIVATE;
            } else {
                permissionsGroup = PERMISSION_GROUP_NORMAL;
            }
        }
        String[] splitPermission = permissionsGroup.split("\\|");
        List<String> permissionList = Arrays.asList(splitPermission);
        for (int i = 0; i < permissionList.size(); i++) {
            if (i == index && permissionList.get(index).equals("1")) return true;
        }
        return false;
    }

    /**
     * Builds the string on first request when no mutator has yet; the empty result "" is then
     * cached since it is not null.
     */
    public String getNumberSearchGroup() {
        if (numberSearchGroup == null) {
            numberSearchGroup = getStringFromListPhone(phoneNumbers);
        }
        return numberSearchGroup;
    }

    /**
     * True for encrypted type 0 threads and for type 1 threads in a private state (2 or 3).
     */
    public boolean isPrivateOrEncrypt() {
        if (isEncryptThread()) return true;
        return threadType == 1 && isPrivateThread();
    }

    /**
     * Private states are 2 and 3; the default permission string is chosen from this.
     */
    public boolean isPrivateThread() {
        return state == 2 || state == 3;
    }

    /**
     * States 0 and 2 are shown; 1 and 3 are read as hidden by isReadyShow for type 3.
     */
    public boolean isShowThread() {
        return state == 0 || state == 2;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    // switches the state between its private (2, 3) and non-private (0, 1) form
    public void setPrivateThread(int privateState) {
        // Hidden states (1, 3) become 1 here; every other state becomes 0.
        if (privateState == 0) {
            if (state == 3 || state == 1) {
                state = 1;
            } else {
                state = 0;
            }
        } else if (privateState == 1) {
            // Hidden states (1, 3) become 3. Every other state, 0 included, becomes 2.
            if (state == 1 || state == 3) {
                state = 3;
            } else {
                state = 2;
            }
        }
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public MediaModel getMediaModel() {
        return mediaModel;
    }

    public void setMediaModel(MediaModel mediaModel) {
        this.mediaModel = mediaModel;
    }

    public ArrayList<String> getListImage() {
        return mListImage;
    }

    public void setListImage(ArrayList<String> listImage) {
        this.mListImage = listImage;
    }

    public String getOldAvatarToken() {
        return mOldAvatarToken;
    }

    public void setOldAvatarToken(String oldAvatarToken) {
        this.mOldAvatarToken = oldAvatarToken;
    }

    public HashMap<String, Integer> getPollLastId() {
        return pollLastId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public int getLastMessageId() {
        return lastMessageId;
    }

    public void setLastMessageId(int lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    public String getPhoneNumberTyping() {
        return phoneNumberTyping;
    }

    public void setPhoneNumberTyping(String phoneNumberTyping) {
        this.phoneNumberTyping = phoneNumberTyping;
    }

    public boolean isStranger() {
        return isStranger;
    }

    public void setStranger(boolean stranger) {
        isStranger = stranger;
    }

    public boolean isBroadCast() {
        return threadType == 4;
    }

    public boolean isStorageThread() {
        return threadType == 5;
    }

    /**
     * Call after changing phoneNumbers in place, since only the set, add and remove methods here
     * rebuild these two values.
     */
    @SuppressWarnings("unchecked")
    public void setSoloNumberAndNumberSearchGroup() {
        setSoloNumber();
        numberSearchGroup = getStringFromListPhone(phoneNumbers);
    }

    public ArrayList<MediaModel> getListSongStars() {
        return listSongStars;
    }

    @SuppressWarnings("unchecked")
    public void setListSongStars(ArrayList<MediaModel> listSongStars) {
        this.listSongStars = listSongStars;
    }

    /**
     * Needs state 0, a non-empty song list and a non-empty description all at once.
     */
    public boolean isExitRoomInfo() {
        return state == 0 && listSongStars != null && !listSongStars.isEmpty() && !TextUtils.isEmpty(descSongStar);
    }

    public int getStateMusicRoom() {
        return stateMusicRoom;
    }

    public void setStateMusicRoom(int stateMusicRoom) {
        this.stateMusicRoom = stateMusicRoom;
    }

    public boolean isHasNewMessage() {
        return hasNewMessage;
    }

    public void setHasNewMessage(boolean hasNewMessage) {
        this.hasNewMessage = hasNewMessage;
    }

    public String getDataJSON() {
        return dataJSON;
    }

    /**
     * A null value reads as an empty object, so readTimeSeconds becomes 0, as it does when the key
     * is missing; malformed JSON is still stored but leaves readTimeSeconds unchanged.
     */
    public void setDataJSON(String dataJSON) {
        this.dataJSON = dataJSON;
        try {
            JSONObject obj = dataJSON == null ? new JSONObject() : new JSONObject(dataJSON);
            readTimeSeconds = obj.optInt("readTimeSeconds");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isForceCalculatorAllMember() {
        return forceCalculatorAllMember;
    }

    /**
     * Turning it on also drops the member-avatar list so it is rebuilt; turning it off keeps the
     * current list.
     */
    public void setForceCalculatorAllMember(boolean forceCalculatorAllMember) {
        this.forceCalculatorAllMember = forceCalculatorAllMember;
        if (forceCalculatorAllMember) {
            listMemberAvatar = new ArrayList<>();
        }
    }

    public PushNotification getPinMessage() {
        return pinMessage;
    }

    public void setPinMessage(PushNotification pinMessage) {
        this.pinMessage = pinMessage;
    }

    /**
     * Always replaces the pin with a fresh PushNotification filled from the JSON text.
     */
    public void setPinMessage(String msgJSON) {
        pinMessage = new PushNotification();
        pinMessage.parseFromJson(msgJSON);
    }

    public int getStateOnlineStar() {
        return stateOnlineStar;
    }

    public void setStateOnlineStar(int stateOnlineStar) {
        this.stateOnlineStar = stateOnlineStar;
    }

    public boolean isLastPin() {
        return isLastPin;
    }

    public void setLastPin(boolean lastPin) {
        isLastPin = lastPin;
    }

    public int getFollowStar() {
        return followStar;
    }

    public void setFollowStar(int followStar) {
        this.followStar = followStar;
    }

    public boolean isReeng() {
        return isReeng;
    }

    public void setIsReeng(boolean reeng) {
        isReeng = reeng;
    }

    /**
     * The hash of the first non-empty result is cached, so later calls with a different URL return
     * the earlier value.
     */
    public String getAvatarVerify(String avatarUrl) {
        if (TextUtils.isEmpty(avatarVerify))
            avatarVerify = Md5Util.hashForVerify(avatarUrl);
        return avatarVerify;
    }

    public boolean isLoadDetail() {
        return isLoadDetail;
    }

    public void setLoadDetail(boolean loadDetail) {
        isLoadDetail = loadDetail;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getSoloNumber() {
        return soloNumber;
    }

    public long getLastTimePinThread() {
        return lastTimePinThread;
    }

    public void setLastTimePinThread(long lastTimePinThread) {
        this.lastTimePinThread = lastTimePinThread;
    }

    public boolean isLoadNonContact() {
        return isLoadNonContact;
    }

    public void setLoadNonContact(boolean loadNonContact) {
        isLoadNonContact = loadNonContact;
    }

    public boolean isForeUpdateBg() {
        return isForeUpdateBg;
    }

    public void setForeUpdateBg(boolean foreUpdateBg) {
        isForeUpdateBg = foreUpdateBg;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getHiddenThread() {
        return hiddenThread;
    }

    public void setHiddenThread(int hiddenThread) {
        this.hiddenThread = hiddenThread;
    }

    public long getLastTimeSaveDraft() {
        return lastTimeSaveDraft;
    }

    public void setLastTimeSaveDraft(long lastTimeSaveDraft) {
        this.lastTimeSaveDraft = lastTimeSaveDraft;
    }

    /**
     * Sets the field first, then merges the value into dataJSON keeping other keys; if dataJSON is
     * malformed the exception leaves the field updated but dataJSON unchanged.
     */
    public void setReadTimeSeconds(int readTimeSeconds) throws JSONException {
        this.readTimeSeconds = readTimeSeconds;
        JSONObject obj = dataJSON == null ? new JSONObject() : new JSONObject(dataJSON);
        obj.put("readTimeSeconds", readTimeSeconds);
        this.dataJSON = obj.toString();
    }

    public int getReadTimeSeconds() {
        return readTimeSeconds;
    }

    public int getLastPositionVideo() {
        return lastPositionVideo;
    }

    public void setLastPositionVideo(int lastPositionVideo) {
        this.lastPositionVideo = lastPositionVideo;
    }

    public String getPendingGroup() {
        return pendingGroup;
    }

    public void setPendingGroup(String pendingGroup) {
        this.pendingGroup = pendingGroup;
    }

    /**
     * Reset to a new empty list by setForceCalculatorAllMember(true).
     */
    public ArrayList<Object> getListMemberAvatar() {
        return listMemberAvatar;
    }

    @SuppressWarnings("unchecked")
    public void setListMemberAvatar(ArrayList<Object> listMemberAvatar) {
        this.listMemberAvatar = listMemberAvatar;
    }
}
