/*
 * Renders a received chat row that has text and up to two buttons, in one of three variants chosen
 * by getMessageType(): deep link, update-app, or a fallback for every other type that uses the
 * lucky-wheel strings. setElements stores the message, builds a long-click listener, runs the base
 * bind, sizes the texts, sets the emoticon content, then calls one bindX method and finally
 * attaches click handlers that branch on the same type. The public buttonsHidden flag, set through
 * setButtonsHidden before binding, hides the button row wherever it would otherwise show. Taps are
 * reported to the MessageActionListener, and deep-link taps are also logged with the event
 * tracker.
 */
package com.jalrolix.mocha.holder.message;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import app.chat.MessageActionListener;
import app.chat.TextIndexListener;

import common.framework.base.data.local.EventTracker;
import app.core.base.data.constant.MessageConstants;
import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.ui.EmoTextViewListChat;
import com.vtg.app.mynatcom.R;

public class ReceivedDeepLinkHolder extends MessageRowHolder {
    private EmoTextViewListChat contentText;
    /**
     * Passed to setEmoticon. Only the three-argument constructor assigns it, so it stays null with
     * the other constructor.
     */
    private TextIndexListener listener2;
    private Button leftButton, rightButton;
    private ReengMessage message;
    private ApplicationController controller;
    private LinearLayout buttonLayout;
    private View.OnLongClickListener longClickListener;
    /**
     * Read on every bind, so a change applies only once setElements runs again.
     */
    public boolean buttonsHidden = false;

    public ReceivedDeepLinkHolder(ApplicationController res, MessageActionListener listener,
                                  boolean forceHideAvatar) {
        initContext(res);
        this.controller = res;
        this.forceHideAvatar = forceHideAvatar;
        setListener(listener);
    }

    public ReceivedDeepLinkHolder(ApplicationController res, MessageActionListener listener, TextIndexListener listener2) {
        initContext(res);
        this.controller = res;
        setListener(listener);
        this.listener2 = listener2;
    }

    public void initHolder(ViewGroup parent, View convertView, int type, LayoutInflater layoutInflater) {
        Logger.debug("ReceivedDeepLinkHolder", "initHolder");
        View view = layoutInflater.inflate(R.layout.holder_deep_link_received, parent, false);
        bindViews(view);
        buttonLayout = (LinearLayout) view.findViewById(R.id.btn_deep_link_layout);
        leftButton = (Button) view.findViewById(R.id.btn_deep_link_left);
        rightButton = (Button) view.findViewById(R.id.btn_deep_link_right);
        contentText = (EmoTextViewListChat) view.findViewById(R.id.message_text_content);
        view.setTag(this);
        setConvertView(view);
    }

    public void setButtonsHidden(boolean hidden) {
        this.buttonsHidden = hidden;
    }

    private void bindDeepLink() {
        //Invoke lazy init deeplink parser
        if (TextUtils.isEmpty(message.getDeepLinkLeftLabel()) && TextUtils.isEmpty(message.getDeepLinkRightLabel())) {
            message.initDeepLinkInfo(false);
        }

        // The left label decides whether buttons appear. With no left label the row is hidden even
        // if a right label exists. A left label alone shows only the left button, and two labels
        // show both. Example: left "Open" with an empty right label gives a visible row (unless
        // buttonsHidden is set) and a hidden right button.
        if (TextUtils.isEmpty(message.getDeepLinkLeftLabel())) {
            buttonLayout.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(message.getDeepLinkRightLabel())) {
            buttonLayout.setVisibility(buttonsHidden ? View.GONE : View.VISIBLE);
            rightButton.setVisibility(View.GONE);
            leftButton.setText(message.getDeepLinkLeftLabel());
        } else {
            buttonLayout.setVisibility(buttonsHidden ? View.GONE : View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            leftButton.setText(message.getDeepLinkLeftLabel());
            rightButton.setText(message.getDeepLinkRightLabel());
        }
    }

    private void bindLuckyWheel() {
        buttonLayout.setVisibility(buttonsHidden ? View.GONE : View.VISIBLE);
        leftButton.setText(getContext().getResources().getString(R.string.lucky_wheel_play));
        // The second button shows only when getMusicState() returns 0. It is set to VISIBLE or
        // GONE explicitly because the row may be recycled from a deep-link message.
        if (message.getMusicState() == 0) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(getContext().getResources().getString(R.string.lucky_wheel_sos));
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    private void bindUpdateApp() {
        buttonLayout.setVisibility(buttonsHidden ? View.GONE : View.VISIBLE);
        rightButton.setVisibility(View.GONE);
        leftButton.setText(context.getResources().getString(R.string.update));
        // This overwrites the content that setEmoticon set earlier in setElements, so this call
        // must come after setEmoticon.
        contentText.setText(context.getResources().getString(R.string.message_content_update_app));
    }

    private void setClickListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a deep link the left action string goes to onMessageTextChanged and is
                // logged. For update-app a fixed update URI is sent, and any other type sends the
                // lucky-wheel deep-link string resource.
                if (message.getMessageType() == MessageConstants.MessageType.deep_link) {
                    getListener().onMessageTextChanged(message, message.getDeepLinkLeftAction());
                    controller.getEventTracker().logEvent(message.getDeepLinkLeftAction(), EventTracker.EventType.BUTTON_DEEPLINK_CHAT, null);
                } else if (message.getMessageType() == MessageConstants.MessageType.update_app) {
                    getListener().onMessageTextChanged(message, "exampleapp://update");
                } else {
                    getListener().onMessageTextChanged(message, getContext().getResources().getString(R.string.deep_link_lucky_wheel));
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message.getMessageType() == MessageConstants.MessageType.deep_link) {
                    getListener().onMessageTextChanged(message, message.getDeepLinkRightAction());
                    controller.getEventTracker().logEvent(message.getDeepLinkRightAction(), EventTracker.EventType.BUTTON_DEEPLINK_CHAT, null);
                } else {
                    getListener().onMessageHidden(message);
                }
            }
        });
    }

    @Override
    public void setElements(Object obj) {
        Logger.debug("ReceivedDeepLinkHolder", "setElemnts");
        message = (ReengMessage) obj;
        // Rebuilt on each bind. It checks the listener for null and returns false, so the long
        // press is not consumed.
        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getListener() != null) {
                    getListener().onMessageIconClicked(message, v);
                }
                return false;
            }
        };
        bind(obj);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        // Content is set before the type branch so that bindUpdateApp can replace it.
        contentText.setEmoticon(message.getContent(), message.getId(), listener2, longClickListener, message);

        if (message.getMessageType() == MessageConstants.MessageType.deep_link) {
            bindDeepLink();
        } else if (message.getMessageType() == MessageConstants.MessageType.update_app) {
            bindUpdateApp();
        } else {
            bindLuckyWheel();
        }
        setClickListeners();
    }
}
