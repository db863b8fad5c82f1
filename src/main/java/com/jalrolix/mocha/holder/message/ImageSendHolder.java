/*
 * Renders a sent image as a chat row, with an optional caption, an upload overlay and a read-time
 * countdown. createView inflates and caches the views and prepares the progress animator.
 * setElement registers the row in ViewRegistry and picks the overlay state. It then shows the
 * caption and sizes the image from an aspect ratio stored in the message's video content uri
 * field. Finally it loads the image at that size and calls updateCountDown, which, in status 8,
 * binds this holder and its message to the shared MessageCountdown instance.
 */
package com.jalrolix.mocha.holder.message;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import app.chat.TextIndexListener;
import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.TimeFormatHelper;
import com.jalrolix.mocha.helper.invite.MessageCountdown;
import com.jalrolix.mocha.helper.invite.ViewRegistry;
import com.jalrolix.mocha.ui.DonutProgress;
import com.jalrolix.mocha.ui.EmoTextViewListChat;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.vtg.app.mynatcom.R;

public class ImageSendHolder extends MessageRowHolder {

    private static final String TAG = "g0";
    private ReengMessage message;
    private RoundedImageView imageView;
    private View loadingView;
    private EmoTextViewListChat contentText;
    private DonutProgress progressFirst;
    private DonutProgress progressSecond;
    private AnimatorSet loadAnimator;
    private ApplicationController controller;
    TextView countDownText;
    private TextIndexListener textIndexListener;

    public ImageSendHolder(Context context, TextIndexListener listener) {
        textIndexListener = listener;
        setContext(context);
        controller = (ApplicationController) context;
    }

    /**
     * Shows the label only when the message has a positive read time. Outside status 8 it shows
     * the full duration. In status 8 it shows the full duration until an expiry time is set; after
     * that it shows the seconds left.
     */
    private void updateCountDown() {
        if (message.getReadTimeSeconds() > 0) {
            countDownText.setVisibility(View.VISIBLE);
            if (message.getStatus() != 8) {
                countDownText.setText(TimeFormatHelper.formatDuration(message.getReadTimeSeconds()));
            } else {
                String timeLeft;
                if (message.getTimedMessExpiredTime() <= 0) {
                    timeLeft = TimeFormatHelper.formatDuration(message.getReadTimeSeconds());
                } else {
                    // The cast applies to the millisecond difference before the division. For
                    // example, 90,500 ms left gives 90 seconds, and an expiry already past gives a
                    // negative value.
                    timeLeft = TimeFormatHelper.formatDuration((int) (message.getTimedMessExpiredTime() - System.currentTimeMillis()) / 1000);
                }
                countDownText.setText(timeLeft);
                // Runs on every bind in status 8, so a recycled row is re-bound to whichever
                // message it now shows.
                MessageCountdown.getInstance(controller).bindHolder(this, message);
            }
        } else {
            countDownText.setVisibility(View.GONE);
        }
    }

    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
        convertView = inflater.inflate(R.layout.holder_image_send, parent, false);

        setConvertView(convertView);
        imageView = convertView.findViewById(R.id.message_detail_file_item_content);
        loadingView = convertView.findViewById(R.id.message_detail_file_loading);
        contentText = convertView.findViewById(R.id.message_text_content);
        progressFirst = convertView.findViewById(R.id.progress_bar_first);
        progressSecond = convertView.findViewById(R.id.progress_bar_second);
        countDownText = convertView.findViewById(R.id.count_down_time);
        loadAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context,
                R.animator.progress_anim_first);
        loadAnimator.setInterpolator(new DecelerateInterpolator());
        loadAnimator.setTarget(progressFirst);
        convertView.setTag(this);
        initBaseView(convertView);
    }

    @Override
    public void setElement(Object object) {
        message = (ReengMessage) object;

        // Forwards a long press on the caption to the message listener, if one is set. It returns
        // false, so the long click is reported as not consumed.
        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (getMessageListener() != null) {
                    getMessageListener().onMessageIconClicked(message, view);
                }
                return false;
            }
        };
        setBaseElements(object);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        Logger.debug(TAG, TAG + "-" + message.getId() + " " + message.getStatus());
        if (message.getId() > 0) {
            ViewRegistry.register(message.getId(), getConvertView());
            if (ViewRegistry.getHandler() == null) {
                ViewRegistry.initHandler();
            }
        }
        imageView.setVisibility(View.VISIBLE);
        // While the message is playing, the overlay and progress rings are left exactly as they
        // are.
        if (message.isPlaying()) {
            Logger.info(TAG, "is playing animation, do nothing");
        } else {
            // Unlike the file row, this check keys on an empty file id rather than an empty direct
            // link.
            if (TextUtils.isEmpty(message.getFileId()) && (message.getStatus() == 6 ||
                    message.getStatus() == 7)) {
                loadingView.setVisibility(View.VISIBLE);
                if (!message.isRunFirstAnimation()) {
                    message.setRunFirstAnimation(true);
                    loadAnimator.start();
                } else {
                    progressFirst.setProgress(30.0f);
                }
                progressFirst.setVisibility(View.VISIBLE);
                progressSecond.setVisibility(View.GONE);
            } else {
                loadingView.setVisibility(View.GONE);
            }
        }
        if (TextUtils.isEmpty(message.getContent())) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setEmoticon(message.getContent(), message.getId(), textIndexListener, longClickListener, message);
        }
        // the video content uri field holds the image's aspect ratio
        Logger.info(TAG, "ratio: " + message.getVideoContentUri() + " id: " + message.getId());
        // With no stored ratio the image is a square two thirds of the screen's short side, e.g.
        // 720×720 for a short side of 1080.
        if (TextUtils.isEmpty(message.getVideoContentUri())) {
            imageView.getLayoutParams().width = controller.getScreenShortSide() * 2 / 3;
            imageView.getLayoutParams().height = imageView.getLayoutParams().width;
        } else {
            // The field must hold a number; parseFloat throws NumberFormatException otherwise.
            float ratio = Float.parseFloat(message.getVideoContentUri());
            // Wide images are capped at 2:1. With a short side of 1080 the width is 720, so a
            // ratio of 1.5 gives a height of 480, and a ratio of 3 is clamped to 2, giving 360.
            if (ratio >= 1) {
                if (ratio >= 2) ratio = 2;
                imageView.getLayoutParams().width = controller.getScreenShortSide() * 2 / 3;
                imageView.getLayoutParams().height = Math.round(imageView.getLayoutParams().width / ratio);
            } else {
                // Tall images are capped at 1:2. With a long side of 1920 the height is 960, so a
                // ratio of 0.75 gives a width of 720, and a ratio of 0.25 is clamped to 0.5,
                // giving 480.
                if (ratio <= (float) 1 / 2) ratio = (float) 1 / 2;
                imageView.getLayoutParams().height = controller.getScreenLongSide() / 2;
                imageView.getLayoutParams().width = Math.round(imageView.getLayoutParams().height * ratio);
            }
        }
        // The layout params were changed in place, so a layout pass is requested; loadImage then
        // gets the same width and height.
        imageView.requestLayout();
        loadImage(message, imageView, imageView.getLayoutParams().width, imageView.getLayoutParams().height);
        updateCountDown();
    }
}
