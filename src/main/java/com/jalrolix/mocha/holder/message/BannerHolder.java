/*
 * Shows a banner row for a chat message, made of a background image and one action button.
 * createView must run first so that both views exist. setElement then binds the banner and
 * reattaches the click listeners each time. The listeners read the message field when clicked, so
 * a recycled row always acts on its latest message. A file path equal to "lixi" marks the only
 * banner kind that gets a label and a tap action.
 */
package com.jalrolix.mocha.holder.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.chat.MessageActionListener;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.vtg.app.mynatcom.R;

import c.f.b.log.Logger;

public class BannerHolder extends MessageRowHolder {
    private static final String TAG = "b";
    private ApplicationController controller;
    private ReengMessage message;
    private ImageView background;
    private RoundTextView actionButton;

    public BannerHolder(Context context, MessageActionListener listener) {
        super();
        setContext(context);
        setListener(listener);
        // The cast requires the context to be the ApplicationController.
        controller = (ApplicationController) context;
        controller.getResources();
    }

    private void bindBanner() {
        // Both branches use the same background. The button text is set for lixi banners and cleared otherwise.
        if ("lixi".equals(message.getFilePath())) {
            background.setImageResource(R.drawable.banner_lixi_2018);
            actionButton.setText(R.string.lixi_now);
        } else {
            background.setImageResource(R.drawable.banner_lixi_2018);
            actionButton.setText("");
        }
    }

    /**
     * Listeners are created again on each setElement and replace the previous ones on the same
     * views.
     */
    private void setListeners() {
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    // Only lixi banners forward a tap to the listener; any other banner kind just
                    // writes a log line.
                    if ("lixi".equals(message.getFilePath())) {
                        getListener().onBannerLixiClick(message);
                    } else {
                        Logger.i(TAG, "banner loại # code o day");
                    }
                }
            }
        });
        // Returning true consumes the long press, so no other long-click handling on the row runs
        // after this one.
        getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getListener() != null) {
                    // A long press reports the message and the pressed view through the
                    // icon-clicked callback.
                    getListener().onMessageIconClicked(message, v);
                }
                return true;
            }
        });
    }

    public void createView(ViewGroup parent, View layout, int position, LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.holder_message_banner, parent, false);
        background = (ImageView) v.findViewById(R.id.banner_background);
        actionButton = (RoundTextView) v.findViewById(R.id.banner_action);
        v.setTag(this);
        setConvertView(v);
    }

    @Override
    public void setElement(Object entry) {
        message = (ReengMessage) entry;
        bindBanner();
        setListeners();
    }
}
