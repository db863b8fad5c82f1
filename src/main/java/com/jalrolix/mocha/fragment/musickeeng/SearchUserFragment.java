/*
 * Fills the pick list with the app's contacts, each shown by name with its number beneath, and
 * hands a tapped contact to the host SearchSongActivity; in any other activity a tap does nothing.
 */
package com.jalrolix.mocha.fragment.musickeeng;

import com.jalrolix.mocha.activity.SearchSongActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;

import java.util.List;

/** Finds a person among the contacts by name or number; a tap opens that person's profile. */
public class SearchUserFragment extends PickListFragment<Contact> {
    public static SearchUserFragment newInstance() {
        return new SearchUserFragment();
    }

    @Override
    List<Contact> load() {
        return ApplicationController.getInstance().getContactBusiness().getListContacts();
    }

    @Override
    String title(Contact contact) {
        return contact.getName();
    }

    @Override
    String subtitle(Contact contact) {
        return contact.getJidNumber();
    }

    @Override
    void pick(Contact contact) {
        // The instanceof check is also false when the fragment is detached and getActivity() is
        // null.
        if (getActivity() instanceof SearchSongActivity) {
            ((SearchSongActivity) getActivity()).onPhoneNumberSelected(contact);
        }
    }
}
