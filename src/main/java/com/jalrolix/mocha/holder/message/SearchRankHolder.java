/*
 * Renders a received chat row with emoticon-aware text and one action button whose label and click
 * action both depend on the message type. createView inflates the layout and caches the text view
 * and the button. setElement must come after it: it stores the message, builds a long-click
 * listener, binds the base row, fills the content and then wires the click. The type check appears
 * twice, once in bindContent and once in the click handler, so the two must be changed together.
 * event_follow_room calls onMessageShared, fake_mo calls onMessageTranslated, and any other type
 * calls onMessageSelectedChanged with false.
 */
package com.jalrolix.mocha.holder.message;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.chat.MessageActionListener;
import app.chat.TextIndexListener;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.ui.EmoTextViewListChat;
import com.vtg.app.mynatcom.R;
import app.core.base.data.constant.MessageConstants;
import c.f.b.log.Logger;

public class SearchRankHolder extends MessageRowHolder {
    private static final String TAG = "q";
    private ApplicationController application;
    private ReengMessage message;
    private EmoTextViewListChat messageText;
    private Button actionButton;
    private Resources resources;
    private TextIndexListener emoticonCallback;
    private View.OnLongClickListener longClickListener;

    /**
     * Takes its resources from the current activity, so an activity must be current when this
     * holder is built. Only this constructor stores an emoticon callback; the other leaves it
     * null, and setEmoticon then receives null.
     */
    public SearchRankHolder(ApplicationController app, MessageActionListener listener, TextIndexListener emoticonCb) {
        setContext(app);
        application = app;
        resources = application.getCurrentActivity().getResources();
        setListener(listener);
        emoticonCallback = emoticonCb;
    }

    /**
     * Takes resources from the application rather than an activity and keeps forceHideAvatar for
     * the base row; no emoticon callback is set.
     */
    public SearchRankHolder(ApplicationController app, MessageActionListener listener, boolean forceHideAvatar) {
        setContext(app);
        application = app;
        resources = application.getResources();
        this.forceHideAvatar = forceHideAvatar;
        setListener(listener);
    }

    /**
     * Text sizes are given in pixels because getTextSizeForLevel's result is passed with
     * COMPLEX_UNIT_PX: level 5 for the message, level 4 for the button. The button is made visible
     * in all three branches.
     */
    private void bindContent() {
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        messageText.setEmoticon(message.getContent(), message.getId(), emoticonCallback, longClickListener, message);

        if(message.getMessageType() == MessageConstants.MessageType.event_follow_room) {
            actionButton.setText(resources.getString(R.string.join));
            actionButton.setVisibility(View.VISIBLE);
        } else if(message.getMessageType() == MessageConstants.MessageType.fake_mo){
            // A null or empty image URL falls back to the accept string resource.
            if (TextUtils.isEmpty(message.getImageUrl())) {
                actionButton.setText(resources.getString(R.string.accept));
            } else {
                // the image url field carries the button label here
                actionButton.setText(message.getImageUrl());
            }
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setText(resources.getString(R.string.poll_show_vote_detail));
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    private void setupButtonClick() {
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type is read from the field when the tap happens, so a reused holder acts on
                // the message bound most recently.
                if(message.getMessageType() == MessageConstants.MessageType.event_follow_room) {
                    getListener().onMessageShared(message);
                } else if(message.getMessageType() == MessageConstants.MessageType.fake_mo){
                    getListener().onMessageTranslated(message);
                } else {
                    getListener().onMessageSelectedChanged(message, false);
                }
            }
        });
    }

    /**
     * The convertView argument is replaced; a fresh view is always inflated, tagged with this
     * holder and handed to setConvertView.
     */
    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
        convertView = inflater.inflate(R.layout.holder_search_rank_received, parent, false);

        super.bindViews(convertView);
        messageText = convertView.findViewById(R.id.message_text_content);
        actionButton = convertView.findViewById(R.id.btn_invite_friend);

        convertView.setTag(this);
        setConvertView(convertView);
    }

    @Override
    public void setElement(Object message) {
        this.message = (ReengMessage) message;
        // Built again on every bind. It reads the message field, does nothing when no listener is
        // set, and returns false so the long press is not consumed.
        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getListener() != null) {
                    getListener().onMessageIconClicked(SearchRankHolder.this.message, v);
                }
                return false;
            }
        };
        // Writes the full toString of the message to the debug log on every bind.
        Logger.d(TAG, "message: " + this.message.toString());
        super.bind(message);
        bindContent();
        setupButtonClick();
    }
}
