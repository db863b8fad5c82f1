/*
 * Lets the user pick numbers to invite and sends the invite for them. onCreate reads the room id
 * and the starting member numbers from the arguments and puts the members into the base picker's
 * selectedNumbers. Each contact tap or typed number flips that number in or out of
 * selectedNumbers, and every flip updates the button's count and enabled state. The button hands a
 * copy of the numbers to InviteHelper: as a room invite when a room id is set, otherwise as a
 * plain invite.
 */
package com.jalrolix.mocha.fragment.invite;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.fragment.contact.ContactPickerFragment;
import com.jalrolix.mocha.helper.guestbook.InviteHelper;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/**
 * Invites contacts who do not use the app yet: taps select them (typed numbers too), the button
 * sends the invite, to the room when a room id was given. Given member numbers start selected.
 */
public class InviteFriendsFragment extends ContactPickerFragment {
    private String roomId;
    private Button inviteButton;

    public static InviteFriendsFragment newInstance(ArrayList<String> members, int actionType, int threadId, String roomId) {
        InviteFriendsFragment fragment = new InviteFriendsFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("members", members);
        args.putInt("action_type", actionType);
        args.putInt("thread_id", threadId);
        args.putString("room_id", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to an empty Bundle, so a fragment built without newInstance gets a null room
        // id and no members instead of failing on the missing arguments.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        roomId = args.getString("room_id");
        ArrayList<String> members = args.getStringArrayList("members");
        // getStringArrayList gives null when no list was stored, and newInstance may also be given
        // null; either way nothing starts selected.
        if (members != null) {
            selectedNumbers.addAll(members);
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.invite_more;
    }

    @Override
    protected boolean accepts(Contact contact) {
        // Narrows the base picker's own rule: contacts for which isReeng is true are never
        // offered.
        return super.accepts(contact) && !contact.isReeng();
    }

    @Override
    protected void addActions(LayoutInflater inflater, ViewGroup bar) {
        // The button is kept so updateButton can change it later. Calling updateButton here shows
        // the starting state at once, e.g. a count of 2 and enabled when two members were passed
        // in.
        inviteButton = addButton(inflater, bar, R.string.invite, v -> invite());
        updateButton();
    }

    private void updateButton() {
        // Does nothing until addActions has made the button. An empty selection disables it, so
        // invite never runs with zero numbers from this button.
        if (inviteButton != null) {
            inviteButton.setEnabled(!selectedNumbers.isEmpty());
            inviteButton.setText(getString(R.string.invite_count, selectedNumbers.size()));
        }
    }

    private void toggle(String number) {
        // remove returns false when the number was not selected, so this one call both selects and
        // unselects. Tapping the same contact twice leaves the selection as it was.
        if (!selectedNumbers.remove(number)) {
            selectedNumbers.add(number);
        }
        updateButton();
        refresh();
    }

    @Override
    protected void onContactPicked(Contact contact) {
        toggle(contact.getNumber());
    }

    @Override
    protected void onNumberTyped(String number) {
        toggle(number);
    }

    private void invite() {
        // A new ArrayList is built so InviteHelper gets its own list, separate from
        // selectedNumbers.
        ArrayList<String> numbers = new ArrayList<>(selectedNumbers);
        // TextUtils.isEmpty is true for both null and an empty string, so either one sends a plain
        // invite instead of a room invite.
        if (!TextUtils.isEmpty(roomId)) {
            InviteHelper.getInstance().inviteFriendsToRoom(application, getActivity(), numbers, roomId, null);
        } else {
            InviteHelper.getInstance().inviteFriends(application, getActivity(), numbers, true);
        }
    }
}
