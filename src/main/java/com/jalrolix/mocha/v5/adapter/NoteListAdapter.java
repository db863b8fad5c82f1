/*
 * Shows saved notes as rows of chat name, text and formatted time. setItems and removeAt change
 * the backing list. Each bound row forwards its tap and its edit and delete taps to the listener,
 * using the row's position at the moment of the tap. Edit and delete are visible only when mode is
 * 2.
 */
package com.jalrolix.mocha.v5.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.database.model.messages.ThreadSummary;
import com.jalrolix.mocha.helper.TimeHelper;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/**
 * Saved notes, one row each: the chat it was saved from, its text and when. A tap opens the chat;
 * in mode 2 the row also has edit and delete buttons.
 */
public class NoteListAdapter extends RecyclerView.Adapter<NoteListAdapter.NoteHolder> {
    public interface OnItemListener {
        void onItemClick(int position);

        void onEditClick(int position);

        void removeItem(int position);
    }

    private final LayoutInflater inflater;
    private final int mode;
    private final ArrayList<ThreadSummary> items = new ArrayList<>();
    /**
     * Optional: while it is null, every tap is ignored.
     */
    private OnItemListener listener;

    public NoteListAdapter(Context context, int mode) {
        this.inflater = LayoutInflater.from(context);
        this.mode = mode;
    }

    public void setListener(OnItemListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the rows with a copy of the given notes; null leaves the list empty. No change
     * notification is sent here.
     */
    public void setItems(java.util.List<ThreadSummary> notes) {
        items.clear();
        if (notes != null) items.addAll(notes);
    }

    public void removeAt(int position) {
        // Out-of-range positions do nothing, including the -1 that getAdapterPosition gives for a
        // row no longer bound.
        if (position < 0 || position >= items.size()) return;
        items.remove(position);
        // Only the removed row is animated; the rows after it move up one position.
        notifyItemRemoved(position);
    }

    @Override
    public NoteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        return new NoteHolder(inflater.inflate(R.layout.holder_note_message, parent, false));
    }

    @Override
    public void onBindViewHolder(NoteHolder holder, int position) {
        ThreadSummary note = items.get(position);
        holder.nameText.setText(note.getThreadName());
        holder.contentText.setText(note.getContent());
        holder.timeText.setText(TimeHelper.formatDateTime(note.getTimestamp()));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, not captured at bind time. So after removeAt(2),
            // the row that was at 3 reports 2.
            if (listener != null) listener.onItemClick(holder.getAdapterPosition());
        });
        // Any mode other than 2 uses GONE, so the buttons take no space; their listeners are still
        // set.
        int actions = mode == 2 ? View.VISIBLE : View.GONE;
        holder.editButton.setVisibility(actions);
        holder.deleteButton.setVisibility(actions);
        holder.editButton.setOnClickListener(v -> {
            if (listener != null) listener.onEditClick(holder.getAdapterPosition());
        });
        holder.deleteButton.setOnClickListener(v -> {
            if (listener != null) listener.removeItem(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class NoteHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView contentText;
        final TextView timeText;
        final View editButton;
        final View deleteButton;

        /**
         * The views are looked up once per holder and reused on every bind.
         */
        NoteHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.holder_note_name);
            contentText = itemView.findViewById(R.id.holder_note_content);
            timeText = itemView.findViewById(R.id.holder_note_time);
            editButton = itemView.findViewById(R.id.holder_note_edit);
            deleteButton = itemView.findViewById(R.id.holder_note_delete);
        }
    }
}
