/*
 * Renders a sent row with emoticon-capable text and one button whose label and action depend on
 * the message type. bindData stores the message, builds a long-click listener, logs the message
 * and runs the base bind. Then bindContent fills the text and button, and setupListeners wires the
 * button. The long-click listener must exist before bindContent, which hands it to setEmoticon,
 * and createView must run before bindData.
 */
package com.jalrolix.mocha.holder.message;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.ui.EmoTextViewListChat;
import com.vtg.app.mynatcom.R;

import app.core.base.data.constant.MessageConstants;
import app.chat.MessageActionListener;
import app.chat.TextIndexListener;
import c.f.b.log.Logger;

public class SearchRankSendHolder extends MessageRowHolder {
    private static final String TAG = SearchRankHolder.class.getSimpleName();
    private ApplicationController app;
    private Resources resources;
    private EmoTextViewListChat contentText;
    private Button inviteButton;
    private ReengMessage message;
    /**
     * Rebuilt on each bindData and passed into setEmoticon, so long presses on the text report the
     * message bound at that time.
     */
    private View.OnLongClickListener longClickListener;
    private TextIndexListener emoticonListener;

    /**
     * The emoticon listener is stored and passed to setEmoticon on each bind; the message listener
     * is what the button and long-press handlers call.
     */
    public SearchRankSendHolder(ApplicationController app, MessageActionListener messageListener, TextIndexListener emoticonListener) {
        setContext(app);
        this.app = app;
        this.resources = app.getResources();
        setListener(messageListener);
        this.emoticonListener = emoticonListener;
    }

    private void bindContent() {
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        inviteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        contentText.setEmoticon(message.getContent(), message.getId(), emoticonListener, longClickListener, message);
        // event_follow_room shows the join label, and fake_mo shows the image URL as the label, or
        // accept when that URL is null or empty. Every other type shows poll_show_vote_detail, and
        // the button is visible in all three cases.
        if (message.getMessageType() == MessageConstants.MessageType.event_follow_room) {
            inviteButton.setText(resources.getString(R.string.join));
            inviteButton.setVisibility(View.VISIBLE);
        } else if (message.getMessageType() == MessageConstants.MessageType.fake_mo) {
            if (TextUtils.isEmpty(message.getImageUrl())) {
                inviteButton.setText(resources.getString(R.string.accept));
            } else {
                inviteButton.setText(message.getImageUrl());
            }
            inviteButton.setVisibility(View.VISIBLE);
        } else {
            inviteButton.setText(resources.getString(R.string.poll_show_vote_detail));
            inviteButton.setVisibility(View.VISIBLE);
        }
    }

    private void setupListeners() {
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the three-way split of bindContent at click time, so label and action
                // stay paired: event_follow_room calls onMessageShared, fake_mo calls
                // onMessageTranslated, and any other type calls onMessageSelectedChanged with
                // true.
                if (message.getMessageType() == MessageConstants.MessageType.event_follow_room) {
                    getListener().onMessageShared(message);
                } else if (message.getMessageType() == MessageConstants.MessageType.fake_mo) {
                    getListener().onMessageTranslated(message);
                } else {
                    getListener().onMessageSelectedChanged(message, true);
                }
            }
        });
    }

    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater layoutInflater) {
        // A fresh layout is inflated on every call and the incoming convertView is overwritten;
        // the tag lets callers recover this holder from the row view.
        convertView  = layoutInflater.inflate(R.layout.holder_search_rank_send, parent, false);
        bindViews(convertView);
        contentText = (EmoTextViewListChat) convertView.findViewById(R.id.message_text_content);
        inviteButton = convertView.findViewById(R.id.btn_invite_friend);
        convertView.setTag(this);
        setRootView(convertView);
    }

    @Override
    public void bindData(Object item) {
        message = (ReengMessage) item;
        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The null check lets a long press pass quietly when no listener is set, and
                // returning false leaves the long press unconsumed.
                if (getListener() != null)
                    getListener().onMessageIconClicked(message, v);
                return false;
            }
        };
        Logger.verbose(TAG, "message: " + message.toString());
        bind(item);
        bindContent();
        setupListeners();
    }

}
