/*
 * Lists, in a RecyclerView, the saved contacts that a subclass accepts and that match the search
 * box, plus a tappable row for a valid typed number when nothing matches. Every change of the
 * search text runs filter, which rebuilds the shown list from ContactBusiness through
 * ContactSearchManager and refreshes the adapter; onCreateView runs it once with an empty key.
 * Taps reach the subclass through onContactPicked or onNumberTyped, and subclasses add their bar
 * buttons in addActions during onCreateView. selectedNumbers decides which rows show the choose
 * label; after changing it a subclass calls refresh.
 */
package com.jalrolix.mocha.fragment.contact;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.module.search.helper.ContactSearchManager;
import com.jalrolix.mocha.module.search.model.ResultSearchContact;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The shared part of the contact pickers: a search box over the saved contacts, the contacts that
 * match, a row for a typed phone number that no contact has, and a bar for the screen's own
 * buttons. Subclasses say which contacts are listed and what a tap does; rows may be marked
 * selected.
 */
public abstract class ContactPickerFragment extends Fragment {
    protected ApplicationController application;
    /**
     * The rows in display order; each filter call rebuilds it, and the adapter reads it by
     * position.
     */
    private final ArrayList<Contact> shown = new ArrayList<>();
    /**
     * Matched against getNumber() by string equality, so the same number written another way does
     * not mark the row.
     */
    protected final HashSet<String> selectedNumbers = new HashSet<>();
    /**
     * The normalized search key when it is a valid phone number and no contact matched, otherwise
     * null; the typed-number row is visible exactly when this is set.
     */
    private String typedNumber;
    private TextView typedNumberView;
    private RecyclerView.Adapter<RowHolder> adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // filter and the row binding both use application, and onCreate runs before onCreateView,
        // so it is set by the time the list is built.
        application = (ApplicationController) requireActivity().getApplication();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_contact_picker, container, false);
        TextView title = root.findViewById(R.id.tv_title);
        title.setText(getTitleRes());
        EditText search = root.findViewById(R.id.et_search);
        typedNumberView = root.findViewById(R.id.tv_typed_number);
        // typedNumber is read at click time, so the row always acts on the last filtered key.
        typedNumberView.setOnClickListener(v -> {
            if (typedNumber != null) {
                onNumberTyped(typedNumber);
            }
        });
        RecyclerView list = root.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<RowHolder>() {
            @NonNull
            @Override
            public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RowHolder(inflater.inflate(R.layout.holder_contact_row, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull RowHolder holder, int position) {
                Contact contact = shown.get(position);
                holder.title.setText(contact.getName());
                holder.subtitle.setText(contact.getNumber());
                // The avatar size comes from the dimension resource in pixels, truncated to an
                // int.
                int size = (int) getResources().getDimension(R.dimen.avatar_small_size);
                application.getAvatarBusiness().setContactAvatar(holder.avatar, holder.avatarText, contact, size);
                // Only selected rows show the choose label, but every row takes the tap.
                boolean selected = selectedNumbers.contains(contact.getNumber());
                holder.action.setVisibility(selected ? View.VISIBLE : View.GONE);
                holder.action.setText(R.string.choose);
                // Holders are reused, so the listener is set again on each bind to capture this
                // row's contact.
                holder.itemView.setOnClickListener(v -> onContactPicked(contact));
            }

            @Override
            public int getItemCount() {
                return shown.size();
            }
        };
        list.setAdapter(adapter);
        addActions(inflater, root.findViewById(R.id.layout_actions));
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each text change filters the whole contact list again from the start.
                filter(s.toString());
            }
        });
        // Fills the list once before any typing.
        filter("");
        return root;
    }

    /** Adds a button to the action bar. */
    protected Button addButton(LayoutInflater inflater, ViewGroup bar, int textRes, View.OnClickListener click) {
        Button button = (Button) inflater.inflate(R.layout.holder_picker_button, bar, false);
        button.setText(textRes);
        button.setOnClickListener(click);
        bar.addView(button);
        return button;
    }

    protected void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void filter(String key) {
        // Null entries and contacts that accepts rejects are dropped before the search, so the
        // search never sees them.
        CopyOnWriteArrayList<Contact> all = new CopyOnWriteArrayList<>();
        ArrayList<Contact> contacts = application.getContactBusiness().getContacts();
        if (contacts != null) {
            for (Contact c : contacts) {
                if (c != null && accepts(c)) {
                    all.add(c);
                }
            }
        }
        ResultSearchContact result = ContactSearchManager.searchContact(application, key, all,
                ContactSearchManager.getContactNameComparator(), ContactSearchManager.getContactNumberComparator(),
                ContactSearchManager.getFilterComparator(), ContactSearchManager.getSortComparator());
        shown.clear();
        for (Object o : result.getResult()) {
            shown.add((Contact) o);
        }
        String digits = ContactSearchManager.normalizeKey(key);
        // The typed row appears only when nothing matched and the normalized key is non-empty and
        // valid for PhoneNumberHelper. For example, a valid number that a listed contact holds
        // shows that contact, not the typed row, and an invalid key hides the row.
        typedNumber = shown.isEmpty() && !TextUtils.isEmpty(digits)
                && PhoneNumberHelper.getInstance().isValidPhoneNumber(digits) ? digits : null;
        typedNumberView.setVisibility(typedNumber == null ? View.GONE : View.VISIBLE);
        // The row text is the chat_more string with the number filled in; it is cleared while the
        // row is hidden.
        typedNumberView.setText(typedNumber == null ? null : getString(R.string.chat_more, typedNumber));
        refresh();
    }

    protected abstract int getTitleRes();

    /** Whether the contact is listed at all. */
    protected boolean accepts(Contact contact) {
        // By default, contacts with no number are left out; subclasses may narrow the list
        // further.
        return !TextUtils.isEmpty(contact.getNumber());
    }

    protected abstract void onContactPicked(Contact contact);

    protected abstract void onNumberTyped(String number);

    protected void addActions(LayoutInflater inflater, ViewGroup bar) {
    }

    /**
     * Looks up the row's views once; holder_contact_row must hold each of these ids.
     */
    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title, subtitle, avatarText, action;
        final ImageView avatar;

        RowHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            subtitle = itemView.findViewById(R.id.tv_description);
            avatar = itemView.findViewById(R.id.iv_avatar);
            avatarText = itemView.findViewById(R.id.contact_avatar_text);
            action = itemView.findViewById(R.id.button_action);
        }
    }
}
