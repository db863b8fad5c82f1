/*
 * Lists group members by user id in a ListView, showing a localized "you" label for the account's
 * own id and the group friend name for everyone else. getView recycles rows through a holder kept
 * in the view's tag. A new holder inflates its layout only when no reusable view is given, and
 * every call rebinds the holder to the id at that position.
 */
package com.jalrolix.mocha.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.holder.BaseViewHolder;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class GroupMemberAdapter extends BaseAdapter {
    private ApplicationController context;
    private LayoutInflater inflater;
    /**
     * Must be non-null; getCount and getItem read it unchecked.
     */
    private ArrayList<String> items;

    public GroupMemberAdapter(ApplicationController context, ArrayList<String> items) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View reusableView, ViewGroup viewGroup) {
        View view;
        GroupMemberHolder holder;
        if (reusableView == null) {
            holder = new GroupMemberHolder(context);
            holder.createView(viewGroup, reusableView, i, inflater);
        } else {
            // A recycled view carries its holder because createView stores it with setTag.
            holder = (GroupMemberHolder) reusableView.getTag();
        }
        holder.bind(getItem(i));
        holder.setPosition(i);
        view = holder.getRootView();

        return view;
    }

    private class GroupMemberHolder extends BaseViewHolder {
        private TextView nameText;
        private View itemView;
        private String userId;
        private ApplicationController context;

        public GroupMemberHolder(ApplicationController context) {
            this.context = context;
            init(context);
        }

        @Override
        public void bind(Object object) {
            String userId = (String) object;
            this.userId = userId;
            // A match with the account's jid number picks the "you" string; any other id goes
            // through getFriendNameOfGroup.
            if (context.getAccountBusiness().getJidNumber().equals(userId)) {
                nameText.setText(R.string.you);
            } else {
                String name = context.getMessageBusiness().getFriendNameOfGroup(userId);
                nameText.setText(name);
            }
        }

        public void setPosition(int position) {

        }

        public void createView(ViewGroup parent, View convertView, int position, LayoutInflater layoutInflater) {
            // Inflates holder_vote_item_detail and fills only its holder_vote_content text.
            itemView = layoutInflater.inflate(R.layout.holder_vote_item_detail, parent, false);

            nameText = (TextView) itemView.findViewById(R.id.holder_vote_content);

            // Tagging the view with this holder is what lets getView reuse it.
            itemView.setTag(this);
            setRootView(itemView);
        }
    }
}
