/*
 * Shows a sent voicemail as a chat row with a play or pause button, a progress view and the
 * message's length. createView also prepares the progress view's two bitmaps at the size given by
 * dimension resources. bindData registers the row's root view under the message id in
 * MessageViewRegistry, then sets the button icon from the message's playing flag.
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

public class VoicemailSendHolder extends MessageRowHolder {
    private ImageView playButton;
    private TextView lengthText;
    private ReengMessage message;
    private RevealView progressView;

    public VoicemailSendHolder(Context context) {
        setContext(context);
    }

    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.holder_voicemail_send, parent, false);
        bindViews(view);
        playButton = (ImageView) view.findViewById(R.id.voicemail_detail_button_play);
        lengthText = (TextView) view.findViewById(R.id.voicemail_detail_length);

        progressView = (RevealView) view.findViewById(R.id.image_progress);
        Resources res = getContext().getResources();
        // Both progress bitmaps use this width and height; the first is scaled here and the second
        // is sized by setSecondBitmap.
        int width = res.getDimensionPixelOffset(R.dimen.voice_progress_bar_width);
        int height = res.getDimensionPixelOffset(R.dimen.voice_progress_bar_height);
        Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.ic_voicemail_progress_mocha);
        Bitmap bmpScaled = Bitmap.createScaledBitmap(bmp, width, height, false);
        progressView.setImageBitmap(bmpScaled);
        Bitmap secondBmp = BitmapFactory.decodeResource(res, R.drawable.ic_voicemail_progress_gray);
        progressView.setSecondBitmap(secondBmp,width, height);

        view.setTag(this);
        initView(view);
    }

    @Override
    public void bindData(Object object) {
        message = (ReengMessage) object;
        bind(object);
        //set message text size
        lengthText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        // Registering the root view under the message id lets other code find this row by message
        // id.
        MessageViewRegistry.register(message.getId(), getRootView());
        // A message that is not playing also has its progress reset to 0, so a recycled row does
        // not show another message's progress.
        if (message.isPlaying()) {
            playButton.setImageResource(R.drawable.ic_voicemail_pause);
        } else {
            playButton.setImageResource(R.drawable.ic_voicemail_play);
            progressView.setPercentage(0);
        }

        // The duration is formatted with the flag set to false, as stored on the message.
        lengthText.setText(TimeFormatHelper.formatDuration(false, message.getDuration()));
    }
}
