package com.jalrolix.mocha.fragment.home.tabmobile;

import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.fragment.contact.ContactPickerFragment;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.vtg.app.mynatcom.R;

/**
 * Finds someone to add as a friend: a contact or a typed number opens that person's profile,
 * where the friend request is made.
 */
public class AddFriendFragment extends ContactPickerFragment {

    public static AddFriendFragment newInstance() {
        return new AddFriendFragment();
    }

    @Override
    protected int getTitleRes() {
        return R.string.contact_stranger_add_friend;
    }

    @Override
    protected void onContactPicked(Contact contact) {
        if (getActivity() != null) {
            NavigationHelper.navigateToContactDetail(getActivity(), contact);
        }
    }

    @Override
    protected void onNumberTyped(String number) {
        if (getActivity() != null) {
            NavigationHelper.navigateToFriendProfile(application, getActivity(), number, number, null, null, 0);
        }
    }

    /** Posted when the friend requests change (one accepted or deleted), for the screens that list them. */
    public static class FriendRequestChangedEvent {
    }
}
