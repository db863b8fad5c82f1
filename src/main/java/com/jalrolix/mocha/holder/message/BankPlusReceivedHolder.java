/*
 * Renders a received Bankplus message row. createView inflates the layout and caches its views.
 * bindData then stores the message, runs the base bind, fills the texts and wires the agree
 * button. The message's file path picks between a pay layout (logo shown, button hidden) and a
 * claim layout (logo hidden, button shown). The content, image URL and video content URI supply
 * the main text, amount and description, and createView must run before bindData because every
 * bind step writes to the views it looks up.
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

public class BankPlusReceivedHolder extends MessageRowHolder {
    private ApplicationController app;
    private Resources resources;
    private View logoView;
    private EmoTextViewListChat contentText;
    private TextView descText;
    private TextView amountText;
    private Button agreeButton;

    /**
     * Set on each bindData and read by the agree button's listener at click time, so a click acts
     * on the last message bound.
     */
    private ReengMessage message;

    /**
     * The context must itself be an ApplicationController, or the cast throws ClassCastException;
     * the two-argument constructor below does the same setup.
     */
    public BankPlusReceivedHolder(Context context) {
        setContext(context);
        app = ((ApplicationController) context);
        resources = app.getResources();
    }

    private void bindContent() {
        //dùng file path để biết là mã Bankplus Pay , image url là số tiền khi gửi mã bankplus
        //videoContentUri : txt Content time
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        amountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 9));
        agreeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        // body is the default text for the chosen kind and is shown only when the message content
        // is empty, so a message with content "abc" shows "abc" whatever its kind.
        String body;
        // Only the exact string "pay" selects the pay layout; a null, empty or any other file path
        // falls to the claim layout.
        if ("pay".equals(message.getFilePath())) {
            //là mã Bplus Pay
            body = resources.getString(R.string.bplus_holder_pay_received);
            logoView.setVisibility(View.VISIBLE);
            agreeButton.setVisibility(View.GONE);
        } else {
            //claim
            body = resources.getString(R.string.bplus_holder_claim_received);
            logoView.setVisibility(View.GONE);
            agreeButton.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(message.getContent())) {
            //không có comtent thì thì để Bplus với text cho content
            contentText.setText(body);
        } else {
            //có content riêng thì lấy content đó
            contentText.setText(message.getContent());
        }
        // The description resource is used as a format string whose placeholder receives the video
        // content URI value unchanged.
        descText.setText(String.format(resources.getString(R.string.bplus_holder_desc), message.getVideoContentUri()));
        amountText.setText(TextHelper.formatAmount(message.getImageUrl()));
    }

    private void setupListeners() {
        // Replaces any listener from an earlier bind; the null check makes a click with no
        // listener set do nothing.
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null)
                    getListener().onMessagePinned(message);
            }
        });
    }

    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater layoutInflater) {
        // A fresh row is inflated on every call, so the incoming convertView is overwritten rather
        // than reused; attachToRoot is false, so the parent does not get the view here.
        convertView = layoutInflater.inflate(R.layout.holder_bankplus_received, parent, false);
        bindViews(convertView);
        contentText = (EmoTextViewListChat) convertView.findViewById(R.id.message_text_content);
        amountText = (TextView) convertView.findViewById(R.id.tvw_amount_money);
        descText = (TextView) convertView.findViewById(R.id.tvw_content_send_money);
        agreeButton = (Button) convertView.findViewById(R.id.btn_agree_bankplus);
        logoView =  convertView.findViewById(R.id.view_logo_bplus);
        // Tagging the root with this holder lets code that holds the row view get the holder back
        // through getTag().
        convertView.setTag(this);
        setRootView(convertView);
    }

    @Override
    public void bindData(Object item) {
        message = (ReengMessage) item;
        bind(item);
        bindContent();
        setupListeners();
    }

    public BankPlusReceivedHolder(Context context, boolean isInflateViewStub) {
        setContext(context);
        app = ((ApplicationController) context);
        resources = app.getResources();
    }

}
