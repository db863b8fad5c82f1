/*
 * Renders a sent BankPlus pay or claim message as a chat row. createView inflates the layout and
 * caches its views, so it must run before setElement. setElement stores the message, lets the base
 * class bind the shared row parts, then fills in the main text, description, amount and logo. The
 * message's file path picks pay or claim, and other message fields supply the description argument
 * and the amount.
 */
package com.jalrolix.mocha.holder.message;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.ui.EmoTextViewListChat;
import com.vtg.app.mynatcom.R;

public class BankPlusSendHolder extends MessageRowHolder {
    private EmoTextViewListChat contentText;
    private TextView descText;
    private TextView amountText;
    private Button agreeButton;
    private ReengMessage message;
    private ApplicationController controller;
    private Resources resources;
    private View logoView;

    public BankPlusSendHolder(Context context) {
        super();
        setContext(context);
        // The context is cast to ApplicationController, so passing any other Context throws
        // ClassCastException here.
        controller = (ApplicationController) context;
        resources = controller.getResources();
    }

    private void bindContent() {
        // Text sizes come from the helper's size levels (5 for the body, 4 for the description, 9
        // for the amount) and are reapplied on every bind, so a recycled row always picks up the
        // current sizes.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(mContext, 5));
        descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(mContext, 4));
        amountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(mContext, 9));
        // The agree button is hidden on every sent row.
        agreeButton.setVisibility(View.GONE);
        String contentPay;
        // Only the exact string "pay" selects the pay wording and shows the logo; any other value,
        // null included, gives the claim wording and hides the logo.
        if ("pay".equals(message.getFilePath())) {
            contentPay = resources.getString(R.string.bplus_holder_pay_send);
            logoView.setVisibility(View.VISIBLE);
        } else {
            contentPay = resources.getString(R.string.bplus_holder_claim_send);
            logoView.setVisibility(View.GONE);
        }
        // Non-empty message content replaces the default pay or claim wording.
        if (TextUtils.isEmpty(message.getContent())) {
            contentText.setText(contentPay);
        } else {
            contentText.setText(message.getContent());
        }

        // The description template is filled with the message's video content URI value, and the
        // amount comes from its image URL field.
        descText.setText(String.format(resources.getString(R.string.bplus_holder_desc), message.getVideoContentUri()));

        String amount = message.getImageUrl();
        amountText.setText(TextHelper.formatMoney(amount));
    }

    public void createView(ViewGroup parent, View layout, int position, LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.holder_bankplus_send, parent, false);
        bindViews(v);
        contentText = (EmoTextViewListChat) v.findViewById(R.id.message_text_content);
        amountText = (TextView) v.findViewById(R.id.tvw_amount_money);
        descText = (TextView) v.findViewById(R.id.tvw_content_send_money);
        agreeButton = (Button) v.findViewById(R.id.btn_agree_bankplus);
        logoView = v.findViewById(R.id.view_logo_bplus);
        v.setTag(this);
        setConvertView(v);
    }

    @Override
    public void setElement(Object entry) {
        message = (ReengMessage) entry;
        super.bind(entry);
        bindContent();
    }
}
