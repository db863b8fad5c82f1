/*
 * Binds a received point-transfer message to a list row with amount, note, sender name and phone,
 * and an agree button. One layout serves two states, chosen by the message's size field. A size of
 * 2 shows the success title with customer labels and hides the button; any other value shows the
 * request title with merchant labels. bind also resolves the sender's display name through
 * MessageBusiness and stores it back on the message.
 */
package com.jalrolix.mocha.holder.message;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import app.chat.MessageActionListener;
import app.chat.TextIndexListener;
import core.framework.util.DimensionUtil;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.vtg.app.mynatcom.R;

public class ReceivedUpointHolder extends MessageRowHolder {
    private TextView moneyTextView;
    private TextView titleTextView;
    private TextView nameTextView;
    private TextView phoneTextView;
    private TextView noteTextView;
    private TextView titleNameTextView;
    private TextView titlePhoneTextView;
    private RoundTextView agreeButton;

    private ReengMessage message;

    /**
     * The emoSource argument is not stored; only the context and forceHideAvatar are kept.
     */
    public ReceivedUpointHolder(Context context, TextIndexListener emoSource, boolean
            forceHideAvatar) {
        this.forceHideAvatar = forceHideAvatar;
        setContext(context);
    }

    /**
     * Must run before bind, which uses every view found here; the root is tagged with this holder.
     */
    public void inflateView(ViewGroup parent, View convertView, int position, LayoutInflater
            layoutInflater) {
        convertView = layoutInflater.inflate(R.layout.holder_transfers_upoint_received, parent, false);
        baseInitView(convertView);
        nameTextView = convertView.findViewById(R.id.tv_name);
        phoneTextView = convertView.findViewById(R.id.tv_phone_number);
        moneyTextView = convertView.findViewById(R.id.tv_money_upoint);
        noteTextView = convertView.findViewById(R.id.tv_note);
        agreeButton = convertView.findViewById(R.id.btn_agree);
        titleTextView = convertView.findViewById(R.id.tv_title);
        titleNameTextView = convertView.findViewById(R.id.tv_title_name);
        titlePhoneTextView = convertView.findViewById(R.id.tv_title_phone);
        convertView.setTag(this);
        initView(convertView);
    }

    @Override
    protected void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void bind(Object object) {
        this.message = (ReengMessage) object;
        setBaseElements(object);

        // Name, phone, amount and note use size level 2 and the button uses level 4, all applied
        // as raw pixels.
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel
                (context, 2));
        phoneTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel
                (context, 2));
        moneyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel
                (context, 2));
        noteTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel
                (context, 2));
        agreeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel
                (context, 4));

        // The content is formatted by TextHelper.formatMoney and followed by a space and the image
        // URL field; the note comes straight from the file path.
        String moneyStr = TextHelper.formatMoney(message.getContent()) + " " + message.getImageUrl();
        moneyTextView.setText(moneyStr);
        noteTextView.setText(message.getFilePath());

        // The name stays empty when no thread is set. Otherwise it is resolved from sender, sender
        // name and thread name, then written back with setSenderName so the message keeps the
        // resolved name.
        String nameStr = "";
        if (thread != null) {
            nameStr = ApplicationController.getInstance().getMessageBusiness().getFriendNameOfRoom(message.getSender(), message.getSenderName(), thread.getThreadName());
            message.setSenderName(nameStr);
        }
        nameTextView.setText(nameStr);

        // The button shows only for messages not yet sent, but the size check below can hide it
        // again.
        if (message.isSent()) {
            agreeButton.setVisibility(View.GONE);
        } else {
            agreeButton.setVisibility(View.VISIBLE);
        }

        // Size 2 overrides the button visibility set above. Both branches show the sender
        // formatted as a phone number and differ only in the titles and the button.
        if (message.getSize() == 2) {
            agreeButton.setVisibility(View.GONE);
            titleTextView.setText(context.getString(R.string.title_get_a_successful));
            phoneTextView.setText(DimensionUtil.formatPhoneNumber(message.getSender()));
            titleNameTextView.setText(context.getString(R.string.customer_name));
            titlePhoneTextView.setText(context.getString(R.string.customer_id));
        } else {
            phoneTextView.setText(DimensionUtil.formatPhoneNumber(message.getSender()));
            titleTextView.setText(context.getString(R.string.title_request_upoint));
            titleNameTextView.setText(context.getString(R.string.merchant_name));
            titlePhoneTextView.setText(context.getString(R.string.merchant_id));
        }

        final MessageActionListener listener = getListener();
        // A tap passes the message to onMessageCollapsed on the listener captured at bind time.
        agreeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMessageCollapsed(message);
            }
        });
    }
}
