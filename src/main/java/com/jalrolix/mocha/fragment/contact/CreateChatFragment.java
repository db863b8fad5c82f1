/*
 * Contact picker for starting a chat that passes every choice to a host implementing
 * CreateChatCallback. A listed contact and a typed number both end in onContactClicked, the typed
 * number wrapped in a new Contact. The two bar buttons send action 21 or 31 through
 * onActionRequested. Without such a host, every tap is ignored.
 */
package com.jalrolix.mocha.fragment.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jalrolix.mocha.database.model.Contact;
import com.vtg.app.mynatcom.R;

/**
 * Starts a chat: a tap on a contact (or a typed number) opens it; the buttons lead to a new group
 * (action 21) or a new broadcast list (action 31).
 */
public class CreateChatFragment extends ContactPickerFragment {
    private CreateChatCallback callback;

    public interface CreateChatCallback {
        void onContactClicked(Contact contact);

        void onActionRequested(int action);
    }

    public static CreateChatFragment newInstance() {
        return new CreateChatFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CreateChatCallback) {
            callback = (CreateChatCallback) context;
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.title_create_chat;
    }

    @Override
    protected void addActions(LayoutInflater inflater, ViewGroup bar) {
        addButton(inflater, bar, R.string.create_new_group, v -> {
            // Without a callback the button does nothing; the same holds for the broadcast button.
            if (callback != null) callback.onActionRequested(21);
        });
        addButton(inflater, bar, R.string.create_broadcast, v -> {
            if (callback != null) callback.onActionRequested(31);
        });
    }

    @Override
    protected void onContactPicked(Contact contact) {
        if (callback != null) {
            callback.onContactClicked(contact);
        }
    }

    @Override
    protected void onNumberTyped(String number) {
        if (callback != null) {
            // The typed number fills both constructor arguments and is then set as the number, so
            // the contact carries it however the constructor uses its arguments.
            Contact contact = new Contact(number, number);
            contact.setNumber(number);
            callback.onContactClicked(contact);
        }
    }
}
