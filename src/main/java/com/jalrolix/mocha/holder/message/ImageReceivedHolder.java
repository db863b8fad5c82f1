/*
 * Shows a received image message as a chat row whose size follows the image's aspect ratio.
 * createView inflates the layout and looks up the views, and bindData then fills them for one
 * message. bindData either shows a compact icon-and-label form or the full image, with an overlay
 * for loading or stranger state and an optional caption. It then calls updateCountDown, which
 * shows the remaining time of a timed message and hands the holder to the shared MessageCountdown.
 * The message field set in bindData is read later by the long-click listener and by
 * updateCountDown.
 */
package com.jalrolix.mocha.holder.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.chat.TextIndexListener;

import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.TimeFormatHelper;
import com.jalrolix.mocha.helper.capture.ImageSaver;
import com.jalrolix.mocha.helper.invite.MessageCountdown;
import com.jalrolix.mocha.ui.EmoTextViewListChat;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.roundview.RoundRelativeLayout;
import com.vtg.app.mynatcom.R;

public class ImageReceivedHolder extends MessageRowHolder {
    private static final String TAG = ImageReceivedHolder.class.getSimpleName();
    private ImageView attachmentIcon;
    private RoundedImageView contentImage;
    private RoundRelativeLayout loadingLayout;
    private ProgressLoading progressLoading;
    private TextView loadingLabel;
    private TextView fileNameText;
    /**
     * Replaced on every bindData; the long-click listener and updateCountDown both read this
     * field, not a copy.
     */
    private ReengMessage message;
    private EmoTextViewListChat contentText;
    private ThreadMessage threadMessage;
    private TextIndexListener listener;
    private ApplicationController app;
    /**
     * Package-private, unlike the other views, and shown only while the message has a read time.
     */
    TextView countDownText;

    /**
     * Only this constructor sets threadMessage. The context must be an
     * ApplicationController or the cast throws. Image sizing and the countdown both read app.
     */
    public ImageReceivedHolder(Context context, TextIndexListener textListener, ThreadMessage threadMessage) {
        this.threadMessage = threadMessage;
        this.listener = textListener;
        setContext(context);
        app = (ApplicationController) context;
    }

    /**
     * Leaves threadMessage unset, so the stranger overlay below never applies.
     */
    public ImageReceivedHolder(Context context, TextIndexListener textListener, boolean forceHideAvatar) {
        this.forceHideAvatar = forceHideAvatar;
        this.listener = textListener;
        setContext(context);
        app = (ApplicationController) context.getApplicationContext();
    }

    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
        View view;
        view = inflater.inflate(R.layout.holder_image_received, parent, false);
        bindViews(view);
        // The lookups below must run after inflation and before bindData, which uses these views
        // without null checks.
        contentImage = (RoundedImageView) view.findViewById(R.id.message_detail_file_item_content);
        loadingLayout = (RoundRelativeLayout) view.findViewById(R.id.message_detail_file_loading);
        progressLoading = (ProgressLoading) view.findViewById(R.id.message_detail_file_loading_progress);
        loadingLabel = (TextView) view.findViewById(R.id.message_detail_file_loading_label);
        fileNameText = (TextView) view.findViewById(R.id.message_detail_file_item_file_name);
        attachmentIcon = (ImageView) view.findViewById(R.id.message_detail_file_item_attachment);
        contentText = (EmoTextViewListChat) view.findViewById(R.id.message_text_content);
        countDownText = (TextView) view.findViewById(R.id.count_down_time);
        // The tag lets a recycled row view lead back to this holder.
        view.setTag(this);
        initView(view);
    }

    @Override
    public void bindData(Object object) {
        message = (ReengMessage) object;
        // Reports the message to the listener and returns false, so the long press is not consumed
        // and other handlers still see it.
        final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (getListener() != null)
                    getListener().onMessageIconClicked(message, view);
                return false;
            }
        };
        // The shared row binding runs before the holder's own views are filled, so the code below
        // can override what it sets.
        bind(object);
        //set message text size
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        loadingLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        fileNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        // The compact form hides the image, overlay and caption and shows a fixed label with an
        // icon instead; it also skips sizing and loading the image.
        if (forceHideAvatar) {
            contentImage.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            contentText.setVisibility(View.GONE);
            attachmentIcon.setVisibility(View.VISIBLE);
            fileNameText.setVisibility(View.VISIBLE);
            fileNameText.setText(context.getString(R.string.image_message));
            attachmentIcon.setImageResource(R.drawable.ic_sendimage);
        } else {
            contentImage.setVisibility(View.VISIBLE);
            fileNameText.setVisibility(View.GONE);
            attachmentIcon.setVisibility(View.GONE);
            // The dim overlay applies only with a thread message (first constructor), thread type
            // 0, a stranger thread and not joined; it shows the label on a blurred background at
            // 0.8 alpha with no spinner.
            if (threadMessage != null && getThreadType() == 0 && threadMessage.isStranger() && !threadMessage.isJoined()) {
                loadingLayout.setVisibility(View.VISIBLE);
                loadingLayout.setBackgroundColorAndPress(ContextCompat.getColor(context, R.color.bg_color_blur_holder), 0);
                ImageSaver.setImageAlpha(contentImage, 0.8f);
                loadingLabel.setVisibility(View.VISIBLE);
                progressLoading.setVisibility(View.GONE);
            } else {
                loadingLabel.setVisibility(View.GONE);
                // Alpha goes back to 1 here because a recycled view may still carry the 0.8 alpha
                // of a stranger row.
                ImageSaver.setImageAlpha(contentImage, 1f);
                // Status 6 or 5 shows the spinner on the loading background; any other status
                // hides the overlay.
                if (message.getStatus() == 6 || message.getStatus() == 5) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    progressLoading.setVisibility(View.VISIBLE);
                    loadingLayout.setBackgroundColorAndPress(ContextCompat.getColor(context, R.color.bg_color_loading_holder), 0);
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    progressLoading.setVisibility(View.GONE);
                }
            }

            // An empty caption hides the text view; otherwise the caption is drawn with emoticons
            // and the long-click listener.
            if (TextUtils.isEmpty(message.getContent())) {
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setVisibility(View.VISIBLE);
                contentText.setEmoticon(message.getContent(), message.getId(), listener, longClickListener, message);
            }
            Logger.debug(TAG, "ratio: " + message.getVideoContentUri() + " id: " + message.getId());

            // the image ratio is carried in the video content uri field
            if (TextUtils.isEmpty(message.getVideoContentUri())) {
                // With no ratio the image is a square of two-thirds the screen's short side, e.g.
                // 1080 gives 720 by 720.
                contentImage.getLayoutParams().width = app.getScreenShortSide() * 2 / 3;
                contentImage.getLayoutParams().height = contentImage.getLayoutParams().width;
            } else {
                float ratio = Float.parseFloat(message.getVideoContentUri());
                // Wide images keep width at two-thirds of the short side and derive height, with
                // the ratio capped at 2. For example, 1080 and 1.5 give 720 by 480, and a ratio of
                // 3 is capped to 2, giving 720 by 360.
                if (ratio >= 1) {
                    if (ratio >= 2) {
                        ratio = 2;
                    }
                    contentImage.getLayoutParams().width = app.getScreenShortSide() * 2 / 3;
                    contentImage.getLayoutParams().height = Math.round(contentImage.getLayoutParams().width / ratio);
                } else {
                    // Tall images fix height at half the long side, with the ratio floored at 0.5.
                    // For example, 1920 and 0.25 (floored to 0.5) give a height of 960 and a width
                    // of 480.
                    if (ratio <= 0.5f) {
                        ratio = 0.5f;
                    }
                    contentImage.getLayoutParams().height = app.getScreenLongSide() / 2;
                    contentImage.getLayoutParams().width = Math.round(contentImage.getLayoutParams().height * ratio);
                }
            }
            // Both views are re-laid out because the layout params were changed in place, and the
            // overlay sits over the image.
            contentImage.requestLayout();
            loadingLayout.requestLayout();
            // The image is requested at the computed size so the loaded image matches the laid-out
            // box.
            loadImage(message, contentImage, contentImage.getLayoutParams().width, contentImage.getLayoutParams().height);
        }
        updateCountDown();
    }

    private void updateCountDown() {
        // A read time above zero marks a timed message; otherwise the countdown text is hidden.
        if (message.getReadTimeSeconds() > 0) {
            countDownText.setVisibility(View.VISIBLE);
            String timeString;
            // Without an expiry time the full read time is shown. Otherwise the seconds left until
            // expiry are shown, e.g. an expiry 45000 ms from now gives 45.
            if (message.getTimedMessExpiredTime() <= 0) {
                timeString = TimeFormatHelper.formatTime(message.getReadTimeSeconds());
            } else {
                int timedMessTime = (int) (message.getTimedMessExpiredTime() - System.currentTimeMillis())/1000;
                timeString = TimeFormatHelper.formatTime(timedMessTime);
            }
            countDownText.setText(timeString);
            // Registering with the shared countdown lets it update this holder's text for this
            // message after the bind.
            MessageCountdown.getInstance(app).bindHolder(this, message);
        } else {
            countDownText.setVisibility(View.GONE);
        }
    }
}
