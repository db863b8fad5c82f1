/*
 * Renders a sent file as a chat row. createView inflates the row, caches its child views and
 * builds a progress animator aimed at the first progress ring. setElement then binds a
 * ReengMessage to those views, so createView must run first. setElement keeps the message in a
 * field so that setFileIcon can choose an icon from the file path's extension. While the message
 * has no direct media link and its status is 6 or 7, a loading overlay is shown; the animation
 * runs once per message, and later binds show a fixed progress value instead.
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

import com.bumptech.glide.Glide;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.helper.FileHelper;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.invite.ViewRegistry;
import com.jalrolix.mocha.ui.DonutProgress;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.textview.MiddleMultilineTextView;
import com.vtg.app.mynatcom.R;

public class FileSendHolder extends MessageRowHolder {

    private static final String TAG = "f0";
    private ReengMessage message;
    private RoundedImageView fileIcon;
    private View loadingView;
    private MiddleMultilineTextView fileNameText;
    private TextView fileSizeText;
    private DonutProgress progressFirst;
    private DonutProgress progressSecond;
    private AnimatorSet loadAnimator;

    public FileSendHolder(Context context, TextIndexListener listener) {
        setContext(context);
        ApplicationController controller = (ApplicationController) context;
    }

    /**
     * Maps the string from FileHelper.getExtension to a drawable and loads it through Glide. The
     * switch compares exact strings, and a switch on a null String throws, so getExtension must
     * return non-null. Some extensions share an icon: wav with mp3, xlsx with xls, docx with doc
     * and pptx with ppt. Anything not listed gets the generic icon.
     */
    private void setFileIcon() {

        switch (FileHelper.getExtension(message.getFilePath())) {
            case "mp3":
                Glide.with(context).load(R.drawable.ic_file_mp3).into(fileIcon);
                break;
            case "wav":
                Glide.with(context).load(R.drawable.ic_file_mp3).into(fileIcon);
                break;
            case "doc":
                Glide.with(context).load(R.drawable.ic_file_doc).into(fileIcon);
                break;
            case "pdf":
                Glide.with(context).load(R.drawable.ic_file_pdf).into(fileIcon);
                break;
            case "ppt":
                Glide.with(context).load(R.drawable.ic_file_ppt).into(fileIcon);
                break;
            case "psd":
                Glide.with(context).load(R.drawable.ic_file_psd).into(fileIcon);
                break;
            case "txt":
                Glide.with(context).load(R.drawable.ic_file_txt).into(fileIcon);
                break;
            case "xls":
                Glide.with(context).load(R.drawable.ic_file_xls).into(fileIcon);
                break;
            case "xlsx":
                Glide.with(context).load(R.drawable.ic_file_xls).into(fileIcon);
                break;
            case "zip":
                Glide.with(context).load(R.drawable.ic_file_zip).into(fileIcon);
                break;
            case "rar":
                Glide.with(context).load(R.drawable.ic_file_rar).into(fileIcon);
                break;
            case "docx":
                Glide.with(context).load(R.drawable.ic_file_doc).into(fileIcon);
                break;
            case "pptx":
                Glide.with(context).load(R.drawable.ic_file_ppt).into(fileIcon);
                break;

            default:
                Glide.with(context).load(R.drawable.ic_file_other).into(fileIcon);
                break;
        }
    }

    /**
     * Always inflates a fresh layout; the convertView passed in is overwritten and never reused.
     */
    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
        convertView = inflater.inflate(R.layout.holder_file_send, parent, false);

        setConvertView(convertView);
        fileIcon = convertView.findViewById(R.id.message_detail_file_item_content);
        loadingView = convertView.findViewById(R.id.message_detail_file_loading);
        fileNameText = convertView.findViewById(R.id.message_file_name);
        fileSizeText = convertView.findViewById(R.id.message_file_size);
        progressFirst = convertView.findViewById(R.id.progress_bar_first);
        progressSecond = convertView.findViewById(R.id.progress_bar_second);
        // The cast requires the animator resource's root to be a set; the interpolator and target
        // are applied to that whole set.
        loadAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context,
                R.animator.progress_anim_first);
        loadAnimator.setInterpolator(new DecelerateInterpolator());
        loadAnimator.setTarget(progressFirst);
        // Storing the holder as the row's tag lets code holding only the view get back to this
        // holder.
        convertView.setTag(this);
        initBaseView(convertView);
    }

    @Override
    public void setElement(Object object) {
        message = (ReengMessage) object;
        setBaseElements(object);
        // Sizes are set in raw pixels from two text levels, so the name is drawn larger than the
        // size line.
        fileNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        fileSizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 3));
        Logger.debug(TAG, TAG + "-" + message.getId() + " " + message.getStatus());
        // Only messages with a positive id are registered against this row view, and the
        // registry's handler is created lazily on the first registration.
        if (message.getId() > 0) {
            ViewRegistry.register(message.getId(), getConvertView());
            if (ViewRegistry.getHandler() == null) {
                ViewRegistry.initHandler();
            }
        }
        setFileIcon();
        // The loading branch depends on both conditions: no direct link and a status of 6 or 7. If
        // the message is playing, neither branch changes the overlay, so it keeps its current
        // visibility.
        if (TextUtils.isEmpty(message.getDirectLinkMedia()) && (message.getStatus() == 6 ||
                message.getStatus() == 7)) {
            if (!message.isPlaying()) {
                loadingView.setVisibility(View.VISIBLE);
                // The flag lives on the message rather than on the holder. A recycled or rebound
                // row therefore does not replay the animation and jumps straight to 30.
                if (!message.isRunFirstAnimation()) {
                    message.setRunFirstAnimation(true);
                    loadAnimator.start();
                } else {
                    progressFirst.setProgress(30.0f);
                }
                progressFirst.setVisibility(View.VISIBLE);
                progressSecond.setVisibility(View.GONE);
            }
        } else {
            Logger.info(TAG, "isPlaying: " + message.isPlaying());
            // Outside the loading case, the overlay is hidden unless the message is playing.
            if (!message.isPlaying()) {
                loadingView.setVisibility(View.GONE);
            }
        }
        fileNameText.setText(message.getFileName());
        fileSizeText.setText(FileHelper.formatFileSize(message.getSize()));
    }
}
