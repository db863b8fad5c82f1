/*
 * Gives AvatarManager's drawing methods the extra names that screens call. Each method here
 * forwards straight to one superclass method, and several names share the same target. The
 * contact, number and official-thread groups each draw identically whichever name is used. isMuted
 * is the only one that reads settings instead of drawing. displayFullAvatar and
 * downloadGroupAvatar are the only two that don't draw into a view they are given.
 */
package com.jalrolix.mocha.helper.avatar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AppSettingsManager;
import com.jalrolix.mocha.business.AvatarManager;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.RoomInfo;
import com.jalrolix.mocha.database.model.StrangerPhoneNumber;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.ui.image.ImageLoader;

/**
 * The app's avatar loader as the screens name it (ApplicationController.getAvatarLoader,
 * getImageLoader ...): AvatarManager's drawing of avatars, under the names its callers use.
 */
public class AvatarLoader extends AvatarManager {

    /**
     * All drawing state and logic live in AvatarManager, built from this application.
     */
    public AvatarLoader(ApplicationController application) {
        super(application);
    }

    /** Whether the thread (a group's server id, a one-to-one number) is muted by the user. */
    public boolean isMuted(String threadKey) {
        // Reads the no-notification list through the global ApplicationController, not the one
        // given to the constructor.
        return AppSettingsManager.getInstance(ApplicationController.getInstance()).isInNoNotifList(threadKey);
    }

    /**
     * displayImage, loadAvatar and displayAvatarUrl all draw a plain URL exactly as a user avatar.
     */
    public void displayImage(ImageView imageView, String url) {
        setUserAvatar(imageView, url);
    }

    public void loadAvatar(ImageView imageView, String url) {
        setUserAvatar(imageView, url);
    }

    public void displayAvatarUrl(ImageView imageView, String url, int imageSize) {
        setUserAvatar(imageView, url);
    }

    /**
     * Draws the account's home-menu avatar; displayAccountAvatar uses the same drawing and also
     * fills the name and status views.
     */
    public void setMyAvatar(ImageView imageView, AccountInfo account) {
        setHomeMenuAvatar(imageView, account);
    }

    public void displayAccountAvatar(ImageView imageView, TextView nameView, TextView statusView, AccountInfo account,
                                     TextView extraView) {
        setHomeMenuAvatarWithName(imageView, nameView, statusView, account);
    }

    /**
     * setContactAvatar, displayContactAvatar and setMemberAvatar all draw the contact in the same
     * way.
     */
    public void setContactAvatar(ImageView imageView, TextView textView, Contact contact, int imageSize) {
        setContactAvatarView(imageView, textView, contact, imageSize);
    }

    public void displayContactAvatar(ImageView imageView, TextView textView, Contact contact, int imageSize) {
        setContactAvatarView(imageView, textView, contact, imageSize);
    }

    public void setMemberAvatar(ImageView imageView, TextView textView, Contact contact, int imageSize) {
        setContactAvatarView(imageView, textView, contact, imageSize);
    }

    /**
     * setNumberAvatar and displayPhoneNumberAvatar both draw a number through
     * setUnknownNumberAvatar.
     */
    public void setNumberAvatar(ImageView imageView, TextView textView, String number, int imageSize) {
        setUnknownNumberAvatar(imageView, textView, number, imageSize);
    }

    public void displayPhoneNumberAvatar(ImageView imageView, TextView textView, String number, int imageSize) {
        setUnknownNumberAvatar(imageView, textView, number, imageSize);
    }

    /** A chat sender: its avatar, or its initials on a colour of its number. */
    public void displaySenderAvatar(ImageView imageView, TextView textView, String jid, String name, int imageSize) {
        // The null URL leaves setJidAvatar only the jid and the name, unlike the room-member path
        // below, which passes a URL.
        setJidAvatar(imageView, textView, null, jid, name, imageSize);
    }

    /** A room member: the contact's avatar when the number is a contact, else the member's own. */
    public void displayRoomMemberAvatar(ImageView imageView, TextView textView, String jid, String avatarUrl,
                                        Contact contact, int imageSize, String name) {
        // A saved contact wins even when the member has an avatar URL: that member shows the
        // contact's avatar.
        if (contact != null) {
            setContactAvatarView(imageView, textView, contact, imageSize);
        } else {
            setJidAvatar(imageView, textView, avatarUrl, jid, name, imageSize);
        }
    }

    public void displayStrangerAvatar(ImageView imageView, TextView textView, StrangerPhoneNumber stranger, String jid,
                                      String displayName, String defaultAvatar, int imageSize) {
        // All the stranger's arguments are passed through in the same order.
        setStrangerAvatarView(imageView, textView, stranger, jid, displayName, defaultAvatar, imageSize);
    }

    /**
     * The thread's avatar is drawn into imageView, with memberView handed to setThreadAvatar.
     */
    public void setGroupAvatar(ImageView imageView, View memberView, ThreadMessage thread) {
        setThreadAvatar(imageView, memberView, thread);
    }

    /**
     * setOfficialAvatar and displayThreadAvatar make the same call with unchanged arguments.
     */
    public void setOfficialAvatar(ImageView imageView, int favorite, String number, RoomInfo room, boolean waitingRequest) {
        setSmallAvatarByNumber(imageView, favorite, number, room, waitingRequest);
    }

    public void displayThreadAvatar(ImageView imageView, int favorite, String number, RoomInfo room, boolean waitingRequest) {
        setSmallAvatarByNumber(imageView, favorite, number, room, waitingRequest);
    }

    /**
     * Opens the profile avatar dialog instead of drawing into a view.
     */
    public void displayFullAvatar(String myNumber, String avatarId, String title, String avatarUrl, String name) {
        showProfileAvatarDialog(myNumber, avatarId, title, avatarUrl, name);
    }

    /**
     * The group avatar comes back as a bitmap through the callback, not set into any view.
     */
    public void downloadGroupAvatar(ThreadMessage thread, String userNumber, ImageLoader.BitmapCallback callback) {
        loadGroupAvatarBitmap(thread, userNumber, callback);
    }
}
