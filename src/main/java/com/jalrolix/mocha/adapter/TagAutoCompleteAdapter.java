/*
 * Offers contacts for tagging through an Android Filter. performFiltering runs off the main thread
 * and matches the '@'-stripped, lowercased query against names and numbers. publishResults runs on
 * the main thread, drops contacts whose number is already a token in the TagsCompletionView, swaps
 * in the list that is shown, refreshes, and reports the count to the item listener. getCount,
 * getItem and getView all read the shown list.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.ui.tokenautocomplete.TagsCompletionView;
import com.jalrolix.mocha.ui.tokenautocomplete.TokenCompleteView;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The friends offered when tagging in a TagsCompletionView: those whose name or number contains
 * what follows the '@', less those already tagged in the field. After each filtering the item
 * listener is told how many are shown.
 */
public class TagAutoCompleteAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    /**
     * The full candidate list is fixed at construction and is never null.
     */
    private final ArrayList<Contact> contacts;
    private final TagsCompletionView tagsView;
    /**
     * Replaced as a whole on every publish. It is empty until the first filtering finishes.
     */
    private ArrayList<Contact> shown = new ArrayList<>();
    private TokenCompleteView.ItemChangeListener itemChangeListener;

    public TagAutoCompleteAdapter(Context context, ArrayList<Contact> contacts, TagsCompletionView tagsView) {
        this.context = context;
        this.contacts = contacts != null ? contacts : new ArrayList<>();
        this.tagsView = tagsView;
    }

    public void setItemChangeListener(TokenCompleteView.ItemChangeListener listener) {
        itemChangeListener = listener;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Contact getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_option, parent, false));
        Contact contact = getItem(position);
        // Shows the number when the name is null. An empty name is still shown as it is.
        row.setText(contact.getName() != null ? contact.getName() : contact.getJidNumber());
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The query is lowercased with Locale.ROOT and trimmed before one leading '@' is
                // removed. For example, "  @An " becomes "an".
                String key = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT).trim();
                if (key.startsWith("@")) key = key.substring(1);
                ArrayList<Contact> result = new ArrayList<>();
                for (Contact contact : contacts) {
                    String name = contact.getName() == null ? "" : contact.getName().toLowerCase(Locale.ROOT);
                    // Numbers are compared as they are, without lowercasing.
                    String number = contact.getJidNumber() == null ? "" : contact.getJidNumber();
                    // An empty key, including a lone "@", matches every contact.
                    if (key.isEmpty() || name.contains(key) || number.contains(key)) result.add(contact);
                }
                FilterResults results = new FilterResults();
                results.values = result;
                results.count = result.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A copy is made, so removing tagged people below does not change the list the
                // filter returned.
                shown = results.values != null ? new ArrayList<>((ArrayList<Contact>) results.values) : new ArrayList<>();
                // People already tagged in the text are not offered again.
                if (tagsView != null) {
                    java.util.HashSet<String> tagged = new java.util.HashSet<>();
                    // Tagged people are collected by msisdn and compared with each contact's jid
                    // number.
                    for (com.jalrolix.mocha.database.model.UserInfo user : tagsView.getUserInfo()) tagged.add(user.getMsisdn());
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // the list is being walked.
                    java.util.Iterator<Contact> it = shown.iterator();
                    while (it.hasNext()) if (tagged.contains(it.next().getJidNumber())) it.remove();
                }
                notifyDataSetChanged();
                // The count reported is the one after the tagged people are removed.
                if (itemChangeListener != null) itemChangeListener.onItemChanged(shown.size());
            }
        };
    }
}
