/*
 * Binds a received gift message row whose look depends on its size value. A size of zero shows an
 * open button and a line naming the sender; any other value shows the stored text, the amount and
 * a reply area. createView inflates the row and caches its views, and it must run before
 * setElement, which stores the message, binds the shared base elements, fills the content and
 * attaches click handlers. The application object passed to the constructor supplies the thread
 * and contact stores and the resources for the format strings.
 */
package com.jalrolix.mocha.holder.message;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.ui.imageview.LixiImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.vtg.app.mynatcom.R;
import app.chat.MessageActionListener;
import c.f.b.log.Logger;

public class GiftLixiReceivedHolder extends MessageRowHolder {
    private static final String TAG14 = "m";

    private ReengMessage message;
    private ApplicationController app;
    private Resources resources;

    private RoundTextView openGiftButton, replyButton2;
    private TextView amountText, contentText;
    private View replyView;
    private LixiImageView backgroundImage;

    public GiftLixiReceivedHolder(Context context, MessageActionListener messageActionListener) {
        this.init(context);
        this.setListener(messageActionListener);
        // The context is cast here, so it must be the ApplicationController instance, or
        // construction throws ClassCastException.
        app = (ApplicationController) context;
        resources = app.getResources();
    }

    @Override
    public void setElement(Object object) {
        message = (ReengMessage) object;
        setBaseElements(object);

        bindContent();

        bindClickListeners();
    }

    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.holder_gift_lixi_received, parent, false);
        backgroundImage = view.findViewById(R.id.img_bg_holder);
        contentText = view.findViewById(R.id.tvw_content_send_lixi);
        amountText = view.findViewById(R.id.tvw_holder_amount_money);
        openGiftButton = view.findViewById(R.id.tvw_open_gift_lixi);
        replyView = view.findViewById(R.id.view_reply_lixi);
        replyButton2 = view.findViewById(R.id.tvw_reply_lixi);
        initBaseHolder(view);
        // Stores this holder as the view's tag, which links the inflated row back to the holder
        // that owns its cached views.
        view.setTag(this);
        this.setRootView(view);
    }

    private void bindContent() {
        // A size of zero selects the layout with the open button and the sender line. Any other
        // value, negative included, selects the amount layout.
        int amount = message.getSize();
        if (amount == 0) {
            replyView.setVisibility(View.GONE);
            openGiftButton.setVisibility(View.VISIBLE);
            amountText.setVisibility(View.GONE);

            // The sender line needs the thread. When no thread is found, a warning is logged and
            // the line is hidden rather than formatted without a name.
            ThreadMessage threadMessage = app.getMessageBusiness().getThreadById(message.getThreadId());
            if (threadMessage != null) {
                String senderName;
                // Thread type 1 names the individual sender: the contact name when the number is
                // known, and the raw sender value otherwise. Every other thread type uses the
                // thread name.
                if (threadMessage.getThreadType() == 1) {
                    Contact senderContact = app.getContactBusiness().getContactFromPhoneNumber(message.getSender());
                    // Names are HTML-escaped because the formatted string is then parsed by
                    // fromHtml, so a character such as < in a name shows as text instead of acting
                    // as markup.
                    senderName = TextHelper.escapeHtml(senderContact != null ? senderContact.getName() : message.getSender());
                } else {
                    senderName = TextHelper.escapeHtml(threadMessage.getThreadName());
                }
                String contentString = String.format(resources.getString(R.string.text_receive_gift_lixi_holder), senderName);
                contentText.setText(TextHelper.fromHtml(contentString));
                contentText.setVisibility(View.VISIBLE);
            } else {
                Logger.warn(TAG14, "threadMessage null");
                contentText.setVisibility(View.GONE);
            }

        } else {
            replyView.setVisibility(View.VISIBLE);
            openGiftButton.setVisibility(View.GONE);
            amountText.setVisibility(View.VISIBLE);

            contentText.setText(message.getContent());
            // The amount is read from the message's image URL field, formatted by formatMoney and
            // placed into the currency unit format string.
            String formattedAmount = TextHelper.formatMoney(message.getImageUrl());
            amountText.setText(String.format(resources.getString(R.string.unit_vnd), formattedAmount));

            // In the amount layout, a tap anywhere on the content view reports the message through
            // onMessageReplied, the same callback the open button uses.
            getContentView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getListener() != null) {
                        getListener().onMessageReplied(message);
                    }
                }
            });
        }
    }

    private void bindClickListeners() {
        // Handlers are attached on every bind and read the message field when clicked, so they
        // always act on the message bound last. Each one is skipped while the listener is null.
        openGiftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onMessageReplied(message);
                }
            }
        });

        // The second reply button reports the message through onMessageUnsent rather than
        // onMessageReplied.
        replyButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onMessageUnsent(message);
                }
            }
        });
    }
}
