/*
 * Looks up the message from the thread and message ids, chooses a URI for it, and only then builds
 * a black frame with a centred VideoView and the standard media controls. Playback starts at once
 * and the screen closes when the video ends.
 */
package com.jalrolix.mocha.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.PreferenceHelper;

import java.io.File;

/**
 * Plays the video of a chat message (extras "thread_id" and "id"): its downloaded file when there
 * is one, else its link on the file server. Finishes when the message is not found.
 */
public class VideoMochaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationController app = (ApplicationController) getApplication();
        int threadId = getIntent().getIntExtra("thread_id", -1);
        int messageId = getIntent().getIntExtra("id", -1);
        ThreadMessage thread = app.getMessageBusiness().getThreadById(threadId);
        // Missing extras reach both lookups as -1; when no message comes back, uri stays null and
        // the screen finishes.
        ReengMessage message = app.getMessageBusiness().getMessageByMessageIdInThread(messageId, thread);
        Uri uri = null;
        if (message != null) {
            // The local file wins only while its path still exists on disk; otherwise the file
            // server domain is joined directly to the message's link, with no separator added.
            if (!TextUtils.isEmpty(message.getFilePath()) && new File(message.getFilePath()).exists()) {
                uri = Uri.fromFile(new File(message.getFilePath()));
            } else if (!TextUtils.isEmpty(message.getDirectLinkMedia())) {
                uri = Uri.parse(PreferenceHelper.getInstance(app).getFileDomain() + message.getDirectLinkMedia());
            }
        }
        if (uri == null) {
            // Returning before setContentView means nothing is drawn for a message that has no
            // video to play.
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        VideoView videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        setContentView(root);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoURI(uri);
        videoView.setOnCompletionListener(mp -> finish());
        videoView.start();
    }
}
