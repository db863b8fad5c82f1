package com.jalrolix.mocha.ui.tabvideo.playVideo.dialog;

import android.content.Context;
import android.widget.Toast;

import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.vtg.app.mynatcom.R;

/**
 * Asks whether to report a video; reporting confirms with a toast, as the app's other report
 * dialogs do.
 */
public class ReportVideoDialog extends ConfirmDialog {
    public ReportVideoDialog(Context context) {
        super(context, true);
        setMessage(context.getString(R.string.content_report_user));
        setPositiveText(context.getString(R.string.report_video));
        setNegativeText(context.getString(R.string.cancel));
        setPositiveListener(data -> Toast.makeText(getContext(), R.string.report_sent_succesfully, Toast.LENGTH_SHORT).show());
    }

    /** The video being reported. */
    public void setVideo(Object video) {
        setEntry(video);
    }
}
