/*
 * onCreate reads the thread id and view-only flag on every creation, then on a fresh start picks
 * one of three fragments by which extras are non-empty. Public methods let the hosted pages switch
 * to paging, check view-only mode or start editing. Editing launches EditImageActivity for a
 * result, and onActivityResult turns the returned path into an image message sent into the thread
 * held in threadId, which createSticker may replace beforehand.
 */
package com.jalrolix.mocha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.fragment.message.GridImageThreadFragment;
import com.jalrolix.mocha.fragment.message.PreviewImageThreadFragment;
import com.jalrolix.mocha.fragment.message.PreviewSingleImageFragment;
import com.jalrolix.mocha.module.chat.editimage.EditImageActivity;
import com.vtg.app.mynatcom.R;

import app.core.base.data.constant.MessageConstants;

/**
 * Full-screen preview of a thread's images: one image to page from ("current_image"), a single
 * file ("file_path"), or else the grid of all the thread's images. A private or encrypted thread
 * ("private") is shown view-only. An image edited from here is sent into the thread.
 */
public class PreviewImageActivity extends BaseSlidingFragmentActivity {
    /**
     * Marks the editor's result so onActivityResult ignores any other.
     */
    private static final int REQUEST_EDIT_IMAGE = 1045;
    /**
     * Starts from the extra; createSticker may overwrite it, and the edited image goes to whatever
     * thread it holds when the result arrives.
     */
    private int threadId;
    private boolean viewOnly;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        setToolBar(findViewById(R.id.tool_bar));
        Intent intent = getIntent();
        // Read before the early return, because these fields are not restored on recreation.
        threadId = intent.getIntExtra("thread_message_id", -1);
        viewOnly = intent.getBooleanExtra("private", false);
        if (savedInstanceState != null) return;
        String currentImage = intent.getStringExtra("current_image");
        String filePath = intent.getStringExtra("file_path");
        // current_image wins over file_path; with neither non-empty, the whole thread's grid is
        // shown.
        if (!TextUtils.isEmpty(currentImage)) {
            executeFragmentTransaction(PreviewImageThreadFragment.newInstance(threadId, currentImage,
                    intent.getStringExtra("link_image")), R.id.fragment_container, false, false);
        } else if (!TextUtils.isEmpty(filePath)) {
            executeFragmentTransaction(PreviewSingleImageFragment.newInstance(intent.getStringExtra("title"), filePath,
                    intent.getStringExtra("link_image")), R.id.fragment_container, false, false);
        } else {
            executeFragmentTransaction(GridImageThreadFragment.newInstance(threadId), R.id.fragment_container, false, false);
        }
    }

    /** From the grid: pages through the thread's images from the tapped one. */
    public void openPreviewImage(int threadMessageId, String imagePath, boolean addToBackStack) {
        // With addToBackStack true the grid stays underneath and back returns to it; no link image
        // is passed here.
        executeFragmentTransaction(PreviewImageThreadFragment.newInstance(threadMessageId, imagePath),
                R.id.fragment_container, addToBackStack, false);
    }

    public boolean isViewOnlyMode() {
        return viewOnly;
    }

    /** Opens the image in the editor, where stickers and drawings go on it; the result is sent. */
    public void createSticker(String imagePath, int threadMessageId) {
        // Replaces the target thread before the editor opens.
        threadId = threadMessageId;
        editImage(imagePath);
    }

    public void editImage(String imagePath) {
        // An empty path opens no editor.
        if (TextUtils.isEmpty(imagePath)) return;
        Intent intent = new Intent(this, EditImageActivity.class);
        intent.putExtra("image_path", imagePath);
        launchActivityForResult(intent, REQUEST_EDIT_IMAGE, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled edits and a missing result are ignored.
        if (requestCode != REQUEST_EDIT_IMAGE || resultCode != RESULT_OK || data == null) return;
        String path = data.getStringExtra("image_path");
        ApplicationController app = (ApplicationController) getApplication();
        ThreadMessage thread = app.getMessageBusiness().getThreadById(threadId);
        // An unknown thread or an empty returned path drops the image without any message.
        if (thread == null || TextUtils.isEmpty(path)) return;
        ReengMessage message = new ReengMessage();
        // The message is built as an image whose file is the editor's output.
        message.setMessageType(MessageConstants.MessageType.image);
        message.setChatMode(1);
        message.setFileType("image");
        message.setFilePath(path);
        // A false return from sendNewMessage is the only failure shown, as a generic error toast.
        if (!app.getMessageBusiness().sendNewMessage(this, thread, message, null)) {
            showToast(R.string.e601_error_but_undefined);
        }
    }
}
