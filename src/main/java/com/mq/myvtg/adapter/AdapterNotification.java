/*
 * RecyclerView adapter over a list of ModelNotification that it owns. addData appends and
 * clearData empties, and each redraws the whole list; updateClick flips matching items to read and
 * redraws only their rows. Binding shows the title in bold until isRead is 1. A row tap hands the
 * row's model to the ItemListener, if one is set.
 */
package com.mq.myvtg.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mq.myvtg.R;
import com.mq.myvtg.model.ModelNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * The subscriber's notifications, unread ones in bold; a tap tells the ItemListener.
 */
public class AdapterNotification extends RecyclerView.Adapter<AdapterNotification.Holder> {
    private final List<ModelNotification> data = new ArrayList<>();
    private ItemListener itemListener;

    public interface ItemListener {
        void onNotiDetail(ModelNotification model);
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * A null list adds nothing but still triggers a full redraw.
     */
    public void addData(List<ModelNotification> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Marks the notification read.
     */
    public void updateClick(RecyclerView recyclerView, int notificationId) {
        // The loop goes on after a match, so every item carrying this id is marked read and
        // redrawn.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).notificationId == notificationId) {
                data.get(i).isRead = 1;
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder h, int position) {
        final ModelNotification m = data.get(position);
        h.title.setText(m.title);
        h.title.setTypeface(null, m.isRead == 1 ? Typeface.NORMAL : Typeface.BOLD);
        // A notification without a message falls back to its bodyContent text.
        h.content.setText(m.message != null ? m.message : m.bodyContent);
        h.time.setText(m.instertTime);
        // The click listener is replaced on each bind, so a recycled row reports the model it
        // shows now. itemListener is read at tap time, so a listener set after binding still gets
        // the tap.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onNotiDetail(m);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;
        final TextView time;

        Holder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.tv_title);
            content = (TextView) v.findViewById(R.id.tv_content);
            time = (TextView) v.findViewById(R.id.tv_time);
        }
    }
}
