/*
 * Lists the picked contacts as chips in a BaseAdapter. Each call to getView inflates or reuses a
 * view, then fills its avatar, name and remove mark. The mark is hidden for contacts whose number
 * is in the member list and for disabled contacts. Otherwise, tapping it asks the picker fragment
 * to remove that position. setData and setListMemberNumbers only replace state, and reset clears
 * the list and refreshes.
 */
package com.jalrolix.mocha.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.fragment.contact.ChooseMultiNumberFragment;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/**
 * The strip of contacts picked so far: a chip each (avatar and name). Existing members are shown
 * without the remove mark; the mark of a new pick removes it through the picker.
 */
public class SelectedContactAdapter extends BaseAdapter {
    private final Activity activity;
    private final ApplicationController application;
    private final ChooseMultiNumberFragment picker;
    private ArrayList<Contact> items;
    /**
     * Matched against each contact's getJidNumber when the remove mark's visibility is decided.
     */
    private ArrayList<String> memberNumbers = new ArrayList<>();

    public SelectedContactAdapter(Activity activity, ChooseMultiNumberFragment picker, ArrayList<Contact> items) {
        this.activity = activity;
        this.application = (ApplicationController) activity.getApplication();
        this.picker = picker;
        // The caller's list object is kept, not copied, so the adapter and the picker see the same
        // contacts.
        this.items = items != null ? items : new ArrayList<>();
    }

    /**
     * Does not notify, unlike reset, so the caller must refresh the view afterwards.
     */
    public void setData(ArrayList<Contact> items) {
        this.items = items != null ? items : new ArrayList<>();
    }

    public void setListMemberNumbers(ArrayList<String> numbers) {
        this.memberNumbers = numbers != null ? numbers : new ArrayList<>();
    }

    /** Empties the strip. */
    public void reset() {
        // Clears the list object itself, which is the caller's own list when one was passed in.
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing for a position outside the list.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused, but its child views are looked up again on every call.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.holder_selected_contact, parent, false);
        Contact contact = items.get(position);
        ImageView avatar = view.findViewById(R.id.iv_avatar);
        TextView avatarText = view.findViewById(R.id.contact_avatar_text);
        TextView name = view.findViewById(R.id.tv_title);
        View remove = view.findViewById(R.id.btn_remove);
        name.setText(contact.getName());
        // getDimension returns pixels as a float, and the cast drops the fraction.
        int size = (int) activity.getResources().getDimension(R.dimen.avatar_small_size);
        application.getAvatarBusiness().setContactAvatar(avatar, avatarText, contact, size);
        boolean member = memberNumbers.contains(contact.getJidNumber());
        // Visibility is set in both directions because recycled chips may carry the previous
        // contact's state.
        remove.setVisibility(member || contact.isDisable() ? View.GONE : View.VISIBLE);
        // The listener is replaced on every call, so a recycled chip removes the position it now
        // shows. That position is fixed when the view is built.
        remove.setOnClickListener(v -> picker.removeContactAt(position));
        return view;
    }
}
