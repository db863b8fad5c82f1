/*
 * Shows a sent point-transfer message as a chat row with a name, an ID, an amount and a note.
 * createView looks up the views. bindData sets text sizes and fills the fields from the message.
 * It looks up a display name only when a thread is set, and picks one of two sets of title labels
 * by the message's size value.
 */
package com.jalrolix.mocha.holder.message;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.chat.TextIndexListener;

import core.framework.util.DimensionUtil;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.vtg.app.mynatcom.R;

/**
 * Fills a sent point-transfer row with the receiver, amount, note and friend name, and changes its
 * title strings by the message size value.
 */
public class UpointTransferSendHolder extends MessageRowHolder {
    private TextView nameText;
    private TextView phoneText;
    private TextView moneyText;
    private TextView noteText;

    private TextView titleText;
    private TextView titleNameText;
    private TextView titlePhoneText;

    private ReengMessage message;

    public UpointTransferSendHolder(Context context, TextIndexListener listener) {
        setContext(context);
    }

    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.holder_transfer_upoint_send, parent, false);
        bindViews(view);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        phoneText = (TextView) view.findViewById(R.id.tv_phone_number);
        moneyText = (TextView) view.findViewById(R.id.tv_money_upoint);
        noteText = (TextView) view.findViewById(R.id.tv_note);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        titleNameText = (TextView) view.findViewById(R.id.tv_title_name);
        titlePhoneText = (TextView) view.findViewById(R.id.tv_title_phone);

        view.setTag(this);
        initView(view);
    }

    @Override
    protected void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void bindData(Object object) {
        message = (ReengMessage) object;
        bind(object);

        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 2));
        phoneText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 2));
        moneyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 2));
        noteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 2));

          // The amount text is the normalized content followed by a space and the message's image
          // URL value.
          String money = TextHelper.normalizeText(message.getContent())+ " " + message.getImageUrl();

        moneyText.setText(money);
        // This raw receiver text is replaced below by the formatted number in both branches.
        phoneText.setText(message.getReceiver());
        noteText.setText(message.getFilePath());
        String name = "";
        // The name stays empty unless a thread is bound. With a thread, the friend name is
        // resolved from the receiver, the sender name and the thread name.
        if (thread != null) {
            name = ApplicationController.getInstance().getMessageBusiness().getFriendNameOfRoom(message.getReceiver(), message.getSenderName(), thread.getThreadName());
        }
        nameText.setText(name);

        // A size of 2 selects the merchant title, name and ID labels; any other value selects the
        // customer labels.
        if(message.getSize()==2){
            titleText.setText(context.getString(R.string.title_successful_point_transfer));
            titleNameText.setText(context.getString(R.string.merchant_name));
            titlePhoneText.setText(context.getString(R.string.merchant_id));
            phoneText.setText(DimensionUtil.formatPhoneNumber(message.getReceiver()));

        }else{
            titleText.setText(context.getString(R.string.title_request_upoint));
            titleNameText.setText(context.getString(R.string.customer_name));
            titlePhoneText.setText(context.getString(R.string.customer_id));
            phoneText.setText(DimensionUtil.formatPhoneNumber(message.getReceiver()));
        }



    }
}
