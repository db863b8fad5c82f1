/*
 * Lists poll option inputs while a poll is being created, reading rows from its own options list
 * rather than from the parent's data. Each non-null option gets a PollOptionViewHolder wired to
 * the shared PollOptionListener, which receives text edits and removals by position; a null entry
 * gets a footer row.
 */
package com.jalrolix.mocha.module.chat.poll.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.module.chat.poll.holder.PollOptionViewHolder;
import com.jalrolix.mocha.module.chat.poll.listener.PollOptionListener;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

import common.framework.base.model.PollOptionInput;

public class PollCreateAdapter extends RecyclerViewHelper<RecyclerViewHelper.BaseViewHolder, PollOptionInput> {
    private int itemViewType = 1;
    /**
     * The list passed to the constructor replaces this default, so changes the caller makes to
     * that list are what getItemCount and onBindViewHolder see.
     */
    private ArrayList<PollOptionInput> options = new ArrayList<>();
    private PollOptionListener listener;
    private boolean editable = false;

    public PollCreateAdapter(Activity context, ArrayList<PollOptionInput> options, PollOptionListener listener) {
        super(context);
        this.options = options;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @Override
    public int getItemViewType(int position) {

        PollOptionInput option = options.get(position);

        if (option == null) {
            return -1;
        } else {
            return itemViewType;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, int index) {
        viewHolder.bindData(options.get(index), index);
    }


    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == itemViewType) {
            View view = layoutInflater.inflate(R.layout.item_poll_create_v3, parent, false);
            // The editable flag is read only here, when a holder is created, and becomes that
            // holder's autoFocus; call setEditable before rows are built, since holders already
            // created keep the old value.
            return new PollOptionViewHolder(view, listener, editable);
        } else {
            return new FooterViewHolder(layoutInflater, parent);
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
