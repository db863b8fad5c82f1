/*
 * The loaders answer through callbacks. Official rooms come synchronously from the group business.
 * Friends come from the music business's social-request loader and are converted to UserInfo. The
 * click handlers dispatch on the item's runtime type: Contact, RoomInfo, SocialFriendInfo or
 * UserInfo. Avatar and action clicks fall back to handleItemClick for anything they do not handle
 * themselves. Threads are found or created through the message business.
 */
package com.jalrolix.mocha.helper.hometab;

import android.app.Activity;
import android.text.TextUtils;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.RoomInfo;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.social.SocialFriendInfo;
import com.jalrolix.mocha.business.StrangerManager;
import com.jalrolix.mocha.helper.NavigationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * What the rows of the home contacts tab do: the official accounts shown there, and where a tap
 * on a row, its avatar or its action button leads.
 */
public class HomeTabHelper {
    private static HomeTabHelper instance;
    private final ApplicationController application;

    public interface LoadCallback {
        void onLoaded(List<RoomInfo> contacts);

        void onError(String message);
    }

    /** A load's answer, then its end; or its error. */
    public interface ResponseCallback<T> {
        void onComplete();

        void onResponse(T response);

        void onError();
    }

    private HomeTabHelper(ApplicationController application) {
        this.application = application;
    }

    public static synchronized HomeTabHelper getInstance(ApplicationController application) {
        // Unlike a plain lazy singleton, a new instance replaces the old one when a different
        // application object is passed, so the helper always uses the latest one.
        if (instance == null || instance.application != application) {
            instance = new HomeTabHelper(application);
        }
        return instance;
    }

    /** The official accounts from the loaded rooms; an error before the rooms are loaded. */
    public void loadOfficialAccounts(LoadCallback callback) {
        // Without a callback there is nobody to answer, so no work is done.
        if (callback == null) {
            return;
        }
        // A null group business means the rooms are not loaded yet, and the callback gets an error
        // message instead.
        if (application.getGroupBusiness() == null) {
            callback.onError("rooms not loaded");
            return;
        }
        ArrayList<RoomInfo> rooms = application.getGroupBusiness().getOfficialRooms();
        callback.onLoaded(rooms);
    }

    /** The user's friends (the social friend list, type 1) as users. */
    public void loadUsers(ResponseCallback<ArrayList<UserInfo>> callback) {
        // Loads the type 1 list. Only failures and list deliveries reach the callback.
        application.getMusicBusiness().loadSocialFriendRequests(1, false, new StrangerManager.SocialRequestListener() {
            @Override
            public void onLoadError(int type, int errorCode, boolean isLoadMore) {
                // An error brings only onError; onComplete is not called after it.
                callback.onError();
            }

            @Override
            public void onLoadSuccess(int type, ArrayList<SocialFriendInfo> list, boolean isEnd) {
                // A successful load is handled like a list change, so both paths deliver the same
                // way, and isEnd is ignored.
                onListChanged(type, list);
            }

            @Override
            public void onListChanged(int type, ArrayList<SocialFriendInfo> list) {
                // Each friend becomes a new UserInfo carrying only the number, name and avatar.
                // Every delivery calls onResponse and then onComplete, so a later list change
                // answers the callback again.
                ArrayList<UserInfo> users = new ArrayList<>();
                for (SocialFriendInfo friend : list) {
                    UserInfo user = new UserInfo();
                    user.setMsisdn(friend.getNumber());
                    user.setName(friend.getName());
                    user.setAvatar(friend.getAvatar());
                    users.add(user);
                }
                callback.onResponse(users);
                callback.onComplete();
            }
        });
    }

    /** A friend's or a request's row opens the person's profile. */
    public void showFriendAction(Activity activity, Object item) {
        // Other item types give no number, and the tap is then ignored.
        String number = item instanceof SocialFriendInfo ? ((SocialFriendInfo) item).getNumber()
                : item instanceof UserInfo ? ((UserInfo) item).getMsisdn() : null;
        if (activity == null || TextUtils.isEmpty(number)) return;
        NavigationHelper.navigateToFriendProfile(application, activity, number, null, null, null, 0);
    }

    /**
     * An empty number gives no thread; otherwise an existing thread is reused or a new one is
     * created, so a tap can add a thread.
     */
    private ThreadMessage threadOf(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        return application.getMessageBusiness().findExistingOrCreateNewThread(number);
    }

    /** A contact opens its chat, an official account its room's chat. */
    public void handleItemClick(Activity activity, Object item) {
        if (activity == null) {
            return;
        }
        if (item instanceof Contact) {
            Contact contact = (Contact) item;
            // A contact with a jid number opens its chat directly; otherwise the thread is looked
            // up by the plain number.
            if (!TextUtils.isEmpty(contact.getJidNumber())) {
                NavigationHelper.openContactChat(activity, contact);
            } else {
                ThreadMessage thread = threadOf(contact.getNumber());
                if (thread != null) {
                    NavigationHelper.openThreadDetail(activity, thread);
                }
            }
        } else if (item instanceof RoomInfo) {
            ThreadMessage thread = threadOf(((RoomInfo) item).getNumber());
            if (thread != null) {
                NavigationHelper.openThreadDetail(activity, thread);
            }
        }
    }

    /** A contact's avatar opens its details. */
    public void handleAvatarClick(Activity activity, Object item) {
        // Only a contact's avatar opens details. Every other case, including a null activity, goes
        // to handleItemClick, which returns at once on a null activity.
        if (activity != null && item instanceof Contact) {
            NavigationHelper.navigateToContactDetail(activity, (Contact) item);
        } else {
            handleItemClick(activity, item);
        }
    }

    /** The action button calls the contact. */
    public void handleActionClick(Activity activity, Object item) {
        // A call needs the sliding-fragment activity and a contact; anything else is treated as a
        // row tap.
        if (activity instanceof BaseSlidingFragmentActivity && item instanceof Contact) {
            Contact contact = (Contact) item;
            // The jid number is preferred, e.g. an empty jid and number "123" calls "123"; if both
            // are empty, nothing happens.
            String number = !TextUtils.isEmpty(contact.getJidNumber()) ? contact.getJidNumber() : contact.getNumber();
            if (!TextUtils.isEmpty(number)) {
                application.getSocialBusiness().callNumber((BaseSlidingFragmentActivity) activity, number);
            }
        } else {
            handleItemClick(activity, item);
        }
    }
}
