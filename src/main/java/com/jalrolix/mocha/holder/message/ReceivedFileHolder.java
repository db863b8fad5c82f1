/*
 * Renders a received file row: an icon picked from the file extension, the file name, the
 * formatted size and a download-state area. initHolder must run first because it assigns every
 * view. setElements sizes the texts, loads the icon through Glide, then uses the message status to
 * show either the progress overlay, the download button, or neither. Pressing download reports
 * through onMessageUnreadChanged(message, true), and the overlay and button states shown on later
 * binds come from the status stored on the message.
 */
package com.jalrolix.mocha.holder.message;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.chat.TextIndexListener;

import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.FileHelper;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.roundview.RoundRelativeLayout;
import com.jalrolix.mocha.ui.textview.MiddleMultilineTextView;
import com.vtg.app.mynatcom.R;

import com.bumptech.glide.Glide;

public class ReceivedFileHolder extends MessageRowHolder {
    private static final String TAG12 = "l";

    private MiddleMultilineTextView fileNameText;
    private TextView fileSizeText;
    private RoundedImageView thumbnailImage;
    private ReengMessage message;
    private ImageButton downloadButton;
    private ProgressLoading progressView;

    private RoundRelativeLayout roundLayout;

    public ReceivedFileHolder(Context context, TextIndexListener textIndexListener, ThreadMessage mParentThreadMessage) {
        initContext(context);
        ApplicationController controller = (ApplicationController) context;
    }

    public ReceivedFileHolder(Context context, TextIndexListener textIndexListener,
        boolean forceHideAvatar) {
        this.forceHideAvatar = forceHideAvatar;
        initContext(context);
    }

    public void initHolder(ViewGroup parent, View convertView, int type, android.view.LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.holder_file_received, parent, false);
        bindViews(view);
        thumbnailImage = (RoundedImageView) view.findViewById(R.id.message_detail_file_item_content);
        roundLayout = (RoundRelativeLayout) view.findViewById(R.id.message_detail_file_loading);
        progressView =  (ProgressLoading) view.findViewById(R.id.message_detail_file_loading_progress);
        fileNameText = (MiddleMultilineTextView) view.findViewById(R.id.message_file_name);
        fileSizeText = (TextView) view.findViewById(R.id.message_file_size);
        downloadButton = (ImageButton) view.findViewById(R.id.message_file_download);
        view.setTag(this);
        setConvertView(view);
    }

    private void setFileIcon() {
        // The extension must be non-null, since a switch on a null String throws
        // NullPointerException.
        String extension = FileHelper.getFileExtension(message.getFileName());
        // Matching is exact and case-sensitive. Extension pairs share an icon (doc/docx, mp3/wav,
        // ppt/pptx, xls/xlsx), and any extension not listed, such as "png", falls to
        // ic_file_other.
        switch (extension){
            case "doc":
                Glide.with(context).load(R.drawable.ic_file_doc).into(thumbnailImage);
                break;
            case "docx":
                Glide.with(context).load(R.drawable.ic_file_doc).into(thumbnailImage);
                break;
            case "mp3":
                Glide.with(context).load(R.drawable.ic_file_mp3).into(thumbnailImage);
                break;
            case "wav":
                Glide.with(context).load(R.drawable.ic_file_mp3).into(thumbnailImage);
                break;
            case "pdf":
                Glide.with(context).load(R.drawable.ic_file_pdf).into(thumbnailImage);
                break;
            case "ppt":
                Glide.with(context).load(R.drawable.ic_file_ppt).into(thumbnailImage);
                break;
            case "pptx":
                Glide.with(context).load(R.drawable.ic_file_ppt).into(thumbnailImage);
                break;
            case "psd":
                Glide.with(context).load(R.drawable.ic_file_psd).into(thumbnailImage);
                break;
            case "rar":
                Glide.with(context).load(R.drawable.ic_file_rar).into(thumbnailImage);
                break;
            case "txt":
                Glide.with(context).load(R.drawable.ic_file_txt).into(thumbnailImage);
                break;
            case "xls":
                Glide.with(context).load(R.drawable.ic_file_xls).into(thumbnailImage);
                break;
            case "xlsx":
                Glide.with(context).load(R.drawable.ic_file_xls).into(thumbnailImage);
                break;
            case "zip":
                Glide.with(context).load(R.drawable.ic_file_zip).into(thumbnailImage);
                break;
            default:
                Glide.with(context).load(R.drawable.ic_file_other).into(thumbnailImage);
                break;
        }
    }

    @Override
    public void setElements(Object obj) {
        message = (ReengMessage) obj;
        bind(obj);
        fileNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        // Levels 5 and 3 make the name larger than the size line; both are reapplied on each bind.
        fileSizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 3));
        Logger.debug(TAG12, "setElemnts: " + message.getStatus());
        setFileIcon();
        // 6: downloading, 5: not downloaded yet
        if(message.getStatus() == 6) {
            downloadButton.setVisibility(View.GONE);
            roundLayout.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
            roundLayout.setBackgroundColorAndPress(ContextCompat.getColor(context, R.color.bg_color_loading_holder), 0);
        }else if(message.getStatus() == 5){
            roundLayout.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
        }else{
            roundLayout.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
        }

        fileNameText.setText(message.getFileName());
        // The raw size is converted to display text by FileHelper.formatFileSize.
        fileSizeText.setText(FileHelper.formatFileSize(message.getSize()));

        // Re-attached on each bind, the listener reads the message field at click time, so it acts
        // on the row's current message.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onMessageUnreadChanged(message, true);
            }
        });
    }

}
