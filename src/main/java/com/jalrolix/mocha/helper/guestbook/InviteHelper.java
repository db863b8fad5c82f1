/*
 * Every public invite path runs the given numbers through cleanNumbers, builds the text with
 * inviteText and hands both to sendSms. The paths differ only in how they report the outcome.
 * inviteFriends returns a boolean and can show a toast. inviteDeepLinkCampaign reports a numeric
 * error code. inviteFriendsToRoom reports success or failure. showInviteDialog and inviteFriend
 * wrap inviteFriends for one number, optionally behind a confirmation dialog. The singleton keeps
 * no state between calls.
 */
package com.jalrolix.mocha.helper.guestbook;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/**
 * Invites people who do not use the app yet: it opens the phone's SMS app with an invite text
 * (and the campaign or room it is about) addressed to the chosen numbers. Your own number and
 * empty numbers are never invited.
 */
public class InviteHelper {
    private static final String TAG = "InviteHelper";
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still share one
     * instance.
     */
    private static InviteHelper instance;

    public interface InviteActionListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * Used only by inviteDeepLinkCampaign, which calls exactly one of these methods, and only when
     * a listener was given.
     */
    public interface InviteResultListener {
        /** -1: nothing to invite, -2: no connection, -3: no SMS app. */
        void onError(int errorCode);

        void onSuccess();
    }

    public static synchronized InviteHelper getInstance() {
        if (instance == null) {
            instance = new InviteHelper();
        }
        return instance;
    }

    /**
     * Keeps numbers in their first-seen order and drops empty ones, the account's own number and
     * repeats; a null list gives an empty list. Example: ["a", "", "me", "a", "b"] with own number
     * "me" gives ["a", "b"].
     */
    private ArrayList<String> cleanNumbers(ApplicationController app, ArrayList<String> numbers) {
        ArrayList<String> result = new ArrayList<>();
        // With no app there is no own number, and n.equals(null) is false, so no number is dropped
        // for being the user's own.
        String myNumber = app == null ? null : app.getAccountBusiness().getPhoneNumber();
        if (numbers != null) {
            for (String n : numbers) {
                if (!TextUtils.isEmpty(n) && !n.equals(myNumber) && !result.contains(n)) {
                    result.add(n);
                }
            }
        }
        return result;
    }

    private String inviteText(ApplicationController app, String extra) {
        // The app name is formatted into the invite text, and any extra text is appended after one
        // space.
        String text = app.getString(R.string.invite_sms_content, app.getString(R.string.app_name));
        return TextUtils.isEmpty(extra) ? text : text + " " + extra;
    }

    /** Opens the SMS app; false when the device has none. */
    private boolean sendSms(Activity activity, ArrayList<String> numbers, String text) {
        // All recipients go into one smsto URI separated by ";", e.g. ["111", "222"] gives
        // "smsto:111;222".
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + TextUtils.join(";", numbers)));
        intent.putExtra("sms_body", text);
        // True only means the SMS app was opened; the user still decides whether to send.
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, e);
            return false;
        }
    }

    /** Asks first, unless sendNow; then invites the one number. */
    public void showInviteDialog(ApplicationController app, Activity activity, String name, String number, boolean sendNow) {
        // A finishing activity can neither show a dialog nor start the SMS app, so nothing is
        // done.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The one number may still be dropped by cleanNumbers (empty or the user's own), in which
        // case inviteFriends shows the toast.
        ArrayList<String> numbers = new ArrayList<>();
        numbers.add(number);
        if (sendNow) {
            inviteFriends(app, activity, numbers, true);
            return;
        }
        // The dialog names the person, falling back to the number when the name is empty; OK makes
        // the same call as sendNow.
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.invite_confirm, TextUtils.isEmpty(name) ? number : name))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (d, w) -> inviteFriends(app, activity, numbers, true))
                .show();
    }

    public void inviteFriend(ApplicationController app, Activity activity, String name, String number, boolean sendNow) {
        showInviteDialog(app, activity, name, number, sendNow);
    }

    /** Returns whether the SMS app was opened for at least one number. */
    public boolean inviteFriends(ApplicationController app, Activity activity, ArrayList<String> numbers, boolean showToast) {
        ArrayList<String> list = cleanNumbers(app, numbers);
        // Without an activity nothing can be opened, so that case fails like an empty list.
        if (list.isEmpty() || activity == null) {
            // The toast needs an activity as its context, so it is skipped when there is none even
            // if showToast is set.
            if (showToast && activity != null) {
                android.widget.Toast.makeText(activity, R.string.invite_not_send_me, android.widget.Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return sendSms(activity, list, inviteText(app, null));
    }

    public void inviteDeepLinkCampaign(ApplicationController app, Activity activity, ArrayList<String> numbers,
                                       String campaign, InviteResultListener listener) {
        ArrayList<String> list = cleanNumbers(app, numbers);
        // Checks run in order, so the first failure wins: an empty list gives -1 without testing
        // the network, then no connection gives -2, then no SMS app gives -3.
        int error = 0;
        if (list.isEmpty()) {
            error = -1;
        } else if (!NetworkHelper.isConnectInternet(app)) {
            error = -2;
        } else if (!sendSms(activity, list, inviteText(app, TextUtils.isEmpty(campaign) ? null : "#" + campaign))) {
            error = -3;
        }
        if (listener != null) {
            if (error == 0) {
                listener.onSuccess();
            } else {
                listener.onError(error);
            }
        }
    }

    public void inviteFriendsToRoom(ApplicationController app, Activity activity, ArrayList<String> numbers,
                                    String roomId, InviteActionListener listener) {
        ArrayList<String> list = cleanNumbers(app, numbers);
        // Short-circuit evaluation opens the SMS app only when numbers remain and an activity
        // exists; otherwise the listener gets onFailure.
        boolean sent = !list.isEmpty() && activity != null
                && sendSms(activity, list, inviteText(app, app.getString(R.string.invite_room_content, roomId)));
        if (listener != null) {
            if (sent) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }
    }
}
