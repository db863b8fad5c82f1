/*
 * Shows a full-screen preview of a sticker page as a snapshot bitmap, with buttons to save it to
 * the gallery, share it, vote for it or close. newInstance receives the live StickerView and a
 * file path. onViewCreated binds the footer views and calls refreshPreview, which draws the
 * snapshot and asks GuestBookManager for the vote count and state. Vote results update voteCount
 * and voteState, and updateVoteUi displays them. The dialog owns the snapshot bitmap and recycles
 * it when the view is destroyed.
 */
package com.jalrolix.mocha.ui.guestbook;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import c.f.b.log.Logger;

import com.android.editor.sticker.StickerView;
import com.android.editor.sticker.utils.PreviewImageView;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.guestbook.GuestBookManager;
import com.jalrolix.mocha.helper.capture.ImageSaver;
import com.vtg.app.mynatcom.R;

public class DialogPreview extends DialogFragment implements View.OnClickListener {

    private static final String TAG = DialogPreview.class.getSimpleName();
    private ApplicationController application;
    private BaseSlidingFragmentActivity activity;
    private Resources resources;
    private Bitmap bitmap;
    private PreviewImageView previewImage;
    private View backButton, saveButton, voteButton, shareButton;
    private TextView voteText;
    private ImageView voteIcon;
    private GuestBookManager stickerHelper;
    protected StickerView stickerView;
    protected String filePath;
    /**
     * -1 means not yet loaded. A voteState of 1 means the user has already voted; any other value
     * counts as not voted.
     */
    private int voteState = -1;
    private int voteCount = -1;
    /**
     * Receives the result of the requestVoteDetail call made in refreshPreview. An error shows a
     * toast and leaves the vote button disabled as refreshPreview set it.
     */
    private GuestBookManager.VoteDetailListener voteCallback = new GuestBookManager.VoteDetailListener() {
        @Override
        public void onError(int i) {
            activity.showToast(R.string.request_send_error);
        }

        @Override
        public void onVoteDetailLoaded(int count, int state) {
            voteState = state;
            voteCount = count;
            updateVoteUi();
        }
    };

    /**
     * Recycles any earlier snapshot, then sizes the preview to the manager's page width and
     * content height. It draws the sticker view into a new RGB_565 bitmap of the sticker view's
     * own size, which has no alpha and uses two bytes per pixel. The vote button stays disabled
     * and the count shows "0" until the vote detail arrives.
     */
    private void refreshPreview() {
        if (bitmap != null) bitmap.recycle();
        ViewGroup.LayoutParams layoutParams = previewImage.getLayoutParams();
        layoutParams.height = stickerHelper.getContentHeight();
        layoutParams.width = stickerHelper.getPageWidth();
        bitmap = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        stickerView.draw(canvas);
        previewImage.setImageBitmap(bitmap);
        voteButton.setEnabled(false);
        voteIcon.setColorFilter(ContextCompat.getColor(application, R.color.onmedia_bg_button));
        voteText.setText("0");
        stickerHelper.requestVoteDetail(filePath, voteCallback);
    }

    /**
     * A negative count, such as the -1 before loading, shows as "0"; only state 1 gets the voted
     * tint.
     */
    private void updateVoteUi() {
        voteButton.setEnabled(true);
        if (voteCount >= 0) {
            voteText.setText(String.valueOf(voteCount));
        } else {
            voteText.setText("0");
        }
        if (voteState == 1) {
            voteIcon.setColorFilter(ContextCompat.getColor(application, R.color.guest_book_vote));
        } else {
            voteIcon.setColorFilter(ContextCompat.getColor(application, R.color.onmedia_bg_button));
        }
    }

    /**
     * A repeat vote is refused locally with a toast and no request is sent. On success the count
     * is raised by one on the client instead of being reloaded: a loaded count of 4 shows 5, and
     * an unloaded -1 shows 0.
     */
    private void vote() {
        if (voteState == 1) {
            activity.showToast(R.string.guest_book_you_voted);
        } else {
            activity.showLoadingDialog(null, R.string.waiting);
            stickerHelper.voteBook(filePath, new GuestBookManager.AssignListener() {
                @Override
                public void onError(int i) {
                    activity.hideLoadingDialog();
                    activity.showToast(R.string.request_send_error);
                }

                @Override
                public void onSuccess() {
                    activity.hideLoadingDialog();
                    voteState = 1;
                    voteCount++;
                    updateVoteUi();
                }
            });
        }
    }

    /**
     * The sticker view and path are stored in fields, not in the arguments Bundle. A dialog
     * re-created by the system therefore has neither, and onViewCreated skips setting up its
     * views.
     */
    public static DialogPreview newInstance(StickerView stickerView, String filePath) {
        DialogPreview fragment = new DialogPreview();
        fragment.stickerView = stickerView;
        fragment.filePath = filePath;
        return fragment;
    }

    private void setupClickListeners() {
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        voteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        Logger.debug(TAG, "dismiss");
        super.dismiss();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        application = (ApplicationController) context.getApplicationContext();
        // The host must be a BaseSlidingFragmentActivity, because toasts, loading dialogs and
        // sharing all go through it; any other context fails this cast.
        activity = (BaseSlidingFragmentActivity) context;
        resources = application.getResources();
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guest_book_footer_preview_back:
                dismiss();
                break;
            case R.id.guest_book_footer_preview_save:
                // The current time in milliseconds makes each gallery file name distinct.
                String imageName = "memory_" + System.currentTimeMillis() + ".jpg";
                ImageSaver.saveBitmapToGallery(activity, imageName, bitmap, application);
                break;
            case R.id.guest_book_footer_preview_share:
                activity.shareToFacebook(bitmap, resources.getString(R.string.guest_book_share_facebook_title));
                break;
            case R.id.guest_book_footer_preview_vote:
                vote();
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_preview, container);
    }

    @Override
    public void onDestroyView() {
        // Frees the snapshot's pixel memory once the view is gone, then requests a garbage
        // collection.
        super.onDestroyView();
        if (bitmap != null) {
            Logger.debug(TAG, "bitmap.recycle");
            bitmap.recycle();
            bitmap = null;
        }
        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("saveState", "save");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        // Makes the dialog window fill the screen with a transparent background and no dimming, so
        // only the layout's own content is visible.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                int width = WindowManager.LayoutParams.MATCH_PARENT;
                int height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setLayout(width, height);
                WindowManager.LayoutParams params = window.getAttributes();
                window.setDimAmount(0f);
                window.setAttributes(params);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound only on a first creation with a sticker view present; otherwise no view
        // is bound and no click listener is set.
        if (savedInstanceState == null && stickerView != null) {
            stickerHelper = GuestBookManager.getInstance(application);
            previewImage = view.findViewById(R.id.dialog_preview_image);
            View footer = view.findViewById(R.id.dialog_preview_image_footer);
            backButton = footer.findViewById(R.id.guest_book_footer_preview_back);
            saveButton = footer.findViewById(R.id.guest_book_footer_preview_save);
            voteButton = footer.findViewById(R.id.guest_book_footer_preview_vote);
            shareButton = footer.findViewById(R.id.guest_book_footer_preview_share);
            voteText = footer.findViewById(R.id.guest_book_footer_preview_vote_text);
            voteIcon = footer.findViewById(R.id.guest_book_footer_preview_vote_icon);
            refreshPreview();
            setupClickListeners();
        }
    }
}
