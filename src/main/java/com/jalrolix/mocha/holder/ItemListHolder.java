package com.jalrolix.mocha.holder;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrolix.mocha.database.model.EventMessage;
import com.vtg.app.mynatcom.R;

/**
 * A row of a message's status list: who the event is from and when it happened. layoutType is the
 * thread's type (0 person, 1 group, 4 broadcast).
 */
public class ItemListHolder extends BaseViewHolder {
    private final int layoutType;
    private TextView senderView;
    private TextView timeView;

    public ItemListHolder(Context context, int layoutType) {
        init(context);
        this.layoutType = layoutType;
    }

    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.item_event_message, parent, false);
        senderView = view.findViewById(R.id.event_sender);
        timeView = view.findViewById(R.id.event_time);
        setRootView(view);
    }

    public View getView() {
        return getRootView();
    }

    @Override
    public void bind(Object object) {
        EventMessage event = (EventMessage) object;
        // A one-to-one thread has a single recipient, so only group and broadcast rows name theirs.
        senderView.setVisibility(layoutType == 0 ? View.GONE : View.VISIBLE);
        senderView.setText(event.getSender());
        timeView.setText(DateUtils.formatDateTime(mContext, event.getTime(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE));
    }
}
