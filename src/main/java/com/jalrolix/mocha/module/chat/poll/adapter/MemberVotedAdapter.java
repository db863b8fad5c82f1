/*
 * Shows a list of Contact entries, one row each, using PollMemberViewHolder for non-null contacts
 * and a FooterViewHolder for null ones. getItemViewType maps each item to a view type,
 * onCreateViewHolder maps that type back to a holder, and onBindViewHolder hands the item and its
 * position to the holder's bindData.
 */
package com.jalrolix.mocha.module.chat.poll.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.module.chat.poll.holder.PollMemberViewHolder;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class MemberVotedAdapter extends RecyclerViewHelper<RecyclerViewHelper.BaseViewHolder, Contact> {

    /**
     * Type 1 marks a contact row; any other type, including the -1 returned for a null item, makes
     * onCreateViewHolder build a footer.
     */
    private static int itemViewType = 1;

    public MemberVotedAdapter(Activity context, ArrayList<Contact> datas) {
        super(context, datas);
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    public int getItemViewType(int position) {

        Contact contact = getItem(position);

        if (contact != null) {
            return itemViewType;
        } else {
            return -1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, int index) {
        viewHolder.bindData(getItem(index), index);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == itemViewType) {
            View view = layoutInflater.inflate(R.layout.item_member_voted, parent, false);
            return new PollMemberViewHolder(view);
        } else {
            return new FooterViewHolder(layoutInflater, parent);
        }
    }
}
