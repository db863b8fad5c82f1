/*
 * Binds a received voicemail message to a list row with a play or pause icon, a progress view and
 * the duration. inflateView prepares the progress view with two progress bitmaps sized to the
 * voice progress bar. bind registers the row's root view under the message id in
 * MessageViewRegistry, then sets the icon, progress and duration.
 */
package com.jalrolix.mocha.holder.message;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.base.ui.MessageViewRegistry;

import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.TimeFormatHelper;
import com.jalrolix.mocha.ui.imageview.RevealView;
import com.vtg.app.mynatcom.R;

public class ReceivedVoicemailHolder extends MessageRowHolder {
    private TextView lengthTextView;
    private ImageView playButton;
    private RevealView progressView;
    private ReengMessage message;

    /**
     * constructor for class
     *
     * @param context context
     */
    public ReceivedVoicemailHolder(Context context, boolean forceHideAvatar) {
        this.forceHideAvatar = forceHideAvatar;
        setContext(context);
    }

    /**
     * Leaves forceHideAvatar at the value inherited from MessageRowHolder.
     */
    public ReceivedVoicemailHolder(Context context) {
        setContext(context);
    }

    /**
     * Must run before bind. Both progress bitmaps are decoded on each inflation and sized to the
     * voice progress bar dimensions: the first is scaled here without filtering, and the second is
     * passed with the size to setSecondBitmap.
     */
    public void inflateView(ViewGroup parent, View convertView, int position,
                            LayoutInflater layoutInflater) {
        convertView = layoutInflater.inflate(R.layout.holder_voicemail_received,
                parent, false);
        baseInitView(convertView);
        playButton = (ImageView) convertView
                .findViewById(R.id.voicemail_detail_button_play);
        lengthTextView = (TextView) convertView
                .findViewById(R.id.voicemail_detail_length);
        progressView = (RevealView) convertView.findViewById(R.id.image_progress);
        Resources res = getContext().getResources();
        int w = res.getDimensionPixelOffset(R.dimen.voice_progress_bar_width);
        int h = res.getDimensionPixelOffset(R.dimen.voice_progress_bar_height);
        Bitmap firstBitmap = BitmapFactory.decodeResource(res,
                R.drawable.ic_voicemail_progress_mocha);
        firstBitmap = Bitmap.createScaledBitmap(firstBitmap, w, h, false);
        progressView.setImageBitmap(firstBitmap);
        Bitmap secondBitmap = BitmapFactory.decodeResource(res,
                R.drawable.ic_voicemail_progress_gray);
        progressView.setSecondBitmap(secondBitmap, w, h);
        convertView.setTag(this);
        initView(convertView);
    }

    @Override
    public void bind(Object object) {
        this.message = (ReengMessage) object;
        setBaseElements(object);
        // The length text size is level 4 from MessageHelper, applied as raw pixels.
        lengthTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel
                (context, 4));
        // Registration happens on every bind, so a recycled row is registered again under the id
        // of the message it now shows.
        MessageViewRegistry.register(message.getId(), getRootView());
        // A playing message gets the pause icon and keeps its current progress. Any other message
        // gets the play icon and its progress reset to 0, so a recycled row does not show another
        // message's progress.
        if (message.isPlaying()) {
            playButton
                    .setImageResource(R.drawable.ic_voicemail_pause);
        } else {
            playButton
                    .setImageResource(R.drawable.ic_voicemail_play);
            progressView.setPercentage(0);
        }
        lengthTextView.setText(TimeFormatHelper.formatDuration
                (false, message.getDuration()));
    }
}
