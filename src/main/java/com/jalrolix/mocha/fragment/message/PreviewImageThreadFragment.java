/*
 * Shows the images of one chat thread in a swipeable full-screen pager, with a toolbar for back,
 * download and share, and a menu for edit, forward, share to another app and delete. onAttach
 * takes the hosting PreviewImageActivity and the message business. onCreateView then finds the
 * views, builds imagePaths from the thread's messages and opens the pager at the requested
 * picture. imagePaths feeds the pager and is matched back to imageMessages by path, because the
 * two lists are not index-aligned. Tapping an image toggles the toolbar with fade animations.
 * Deleting removes the picture from the lists and the thread, has the message business delete it,
 * and shows the pager again.
 */
package com.jalrolix.mocha.fragment.message;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.core.base.data.constant.MessageConstants;
import app.chat.ViewItemListener;
import c.f.b.log.Logger;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.ChooseContactActivity;
import com.jalrolix.mocha.activity.PreviewImageActivity;
import com.jalrolix.mocha.adapter.PhotoPagerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.DialogHelper;
import com.jalrolix.mocha.helper.FileHelper;
import com.jalrolix.mocha.module.share.ShareContentHelper;
import com.vtg.app.mynatcom.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * fragment preview image
 */

public class PreviewImageThreadFragment extends Fragment implements OnClickListener, ViewItemListener {
    private final static String TAG = PreviewImageThreadFragment.class.getSimpleName();
    private int threadMessageId;
    /**
     * Path or URL of the picture to open first, read from the arguments or from saved state.
     */
    private String currentImage;
    /**
     * Remote URL of that picture, used for matching only when currentImage names no existing file;
     * it stays null when the two-argument newInstance was used.
     */
    private String linkImage;
    private ViewPager viewPager;
    private PhotoPagerAdapter imageAdapter;
    private View backButton, downloadButton, shareButton, moreButton;
    private ThreadMessage threadMessage;
    private View previewToolbar;
    private TextView titleText;
    private TextView counterText;
    private MessageBusiness messageBusiness;
    /**
     * Image messages of the thread as returned by the message business; getCurrentMessage finds
     * the shown one by comparing paths, not by index.
     */
    private ArrayList<ReengMessage> imageMessages;
    /**
     * Pager source: one local path or media-domain URL per displayed image, in display order after
     * the reversal in initData.
     */
    private ArrayList<String> imagePaths;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    /**
     * Size of imagePaths when last counted; it is the denominator of the counter.
     */
    private int imageCount;
    private ApplicationController applicationController;
    private PreviewImageActivity previewImageActivity;
    /**
     * True while the toolbar is hidden; the pager's tap listener reads it to choose between
     * showControls and hideControls.
     */
    private boolean controlsHidden = false;

    /**
     * Removes the shown picture from imagePaths, the thread's loaded messages and imageMessages,
     * asks the message business to delete it, then shows the page before it. Nothing happens when
     * no message matches the current page.
     */
    private void deleteCurrentImage() {
        ReengMessage reengMessage = getCurrentMessage();
        if (reengMessage != null) {
            String path = reengMessage.getFilePath();
            String pagePath = imagePaths.get(viewPager.getCurrentItem());
            // Only the first equal path is removed; breaking right after remove stops the for-each
            // loop from continuing over a changed list.
            for (String p : imagePaths) {
                if (p.equals(pagePath)) {
                    imagePaths.remove(p);
                    break;
                }
            }
            // Drops the first loaded image message with the same file path, which need not be the
            // same object as the one found in imageMessages.
            if (threadMessage.getAllMessages() != null) {
                for (ReengMessage message : threadMessage.getAllMessages()) {
                    if (message.getMessageType() == MessageConstants.MessageType.image
                            && message.getFilePath() != null && message.getFilePath().equals(path)) {
                        threadMessage.getAllMessages().remove(message);
                        break;
                    }
                }
            }
            // Removes the matched object itself as well; if the loop above already removed it,
            // this finds nothing.
            if (threadMessage.getAllMessages() != null) threadMessage.getAllMessages().remove(reengMessage);
            imageMessages.remove(reengMessage);
            Logger.d(TAG, "mListMessageImage.size(): " + imageMessages.size());

            messageBusiness.deleteAMessage(threadMessage, reengMessage);
            // Example: deleting the third of five shows index 1 of the four left. Deleting the
            // first gives -1, which showImageAt clamps to 0. Deleting the only picture empties the
            // list, so the activity finishes.
            showImageAt(viewPager.getCurrentItem() - 1);
        }
    }

    /**
     * update text counter
     */
    private void updateCounter(int currentPosition) {
        // Example: position 0 with five images gives "1/5 " followed by the image label; one is
        // added because the position is zero-based.
        StringBuilder sb = new StringBuilder();
        sb.append(currentPosition + 1).append("/").append(imageCount).append(" ").append(
                getResources().getString(R.string.message_image));
        counterText.setText(sb.toString());
    }

    /**
     * show image adapter
     */
    private void showImageAt(int imagePosition) {
        // A null list counts as 0, so the activity closes instead of failing.
        if (imagePaths == null) imagePaths = new ArrayList<>();
        imageCount = imagePaths.size();
        // With no pictures left there is nothing to page through, so the host activity is
        // finished.
        if (imageCount <= 0) {
            previewImageActivity.finish();
            return;
        }
        if (imagePosition < 0) imagePosition = 0;
        updateCounter(imagePosition);
        // The adapter is created once; later calls hand it the list again and refresh it, which is
        // how deletions reach the pager.
        if (imageAdapter == null) {
            imageAdapter = new PhotoPagerAdapter(applicationController, imagePaths);
            imageAdapter.setAbsoluteUrls(true);
            viewPager.setAdapter(imageAdapter);
            viewPager.setCurrentItem(imagePosition);
        } else {
            imageAdapter.setUrls(imagePaths);
            imageAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(imagePosition);
        }
        // The tap listener is set again on every call; each tap flips the toolbar according to
        // controlsHidden.
        imageAdapter.setTapListener(new PhotoPagerAdapter.PhotoTapListener() {
            @Override
            public void onTap() {
                if (controlsHidden)
                    showControls();
                else
                    hideControls(true);
            }
        });
    }

    /**
     * handle menu forward image
     */
    private void forwardMessage(ReengMessage message) {
        // Opens the contact chooser for a result, using the same code as the action type, and
        // passes the thread type and the message to forward.
        Intent intent = new Intent(applicationController, ChooseContactActivity.class);
        intent.putExtra("action_type", 26);
        intent.putExtra("thread_type", threadMessage.getThreadType());
        intent.putExtra("reeng_message", message);
        previewImageActivity.launchActivityForResult(intent, 26, true);
    }

    /**
     * handle menu forward image current
     */
    private void forwardCurrentImage() {
        ReengMessage reengMessage = getCurrentMessage();
        if (reengMessage != null) {
            forwardMessage(reengMessage);
        }
    }

    /**
     * Maps the current page back to its message. A message matches when its file path equals the
     * page's entry, or when the media domain plus its direct link does. Returns null when the
     * entry is empty, imageMessages is empty or nothing matches, so callers check for null.
     */
    private ReengMessage getCurrentMessage() {
        int currentImagePosition = viewPager.getCurrentItem();
        String path = imagePaths.get(currentImagePosition);
        Logger.d(TAG, "getCurrentMessageImage: " + path);
        ReengMessage reengMessage = null;
        if (!TextUtils.isEmpty(path) && !imageMessages.isEmpty()) {
            for (ReengMessage message : imageMessages) {
                if (path.equals(message.getFilePath())) {
                    reengMessage = message;
                    break;
                }
                // Checked for each message in the same pass, so a page built from a remote URL
                // still finds its message when the file paths differ.
                if (!TextUtils.isEmpty(message.getDirectLinkMedia())) {
                    String linkImageFromPath = PreferenceHelper.getInstance(applicationController).getMediaDomain()
                            + message.getDirectLinkMedia();
                    if (linkImageFromPath.equals(path)) {
                        reengMessage = message;
                        break;
                    }
                }
            }
        }
        return reengMessage;
    }

    /**
     * Argument values take precedence; saved state is read only when the fragment has no
     * arguments. An unknown thread finishes the activity and leaves the pager without an adapter.
     */
    private void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            threadMessageId = getArguments().getInt("thread_message_id");
            currentImage = getArguments().getString("current_image");
            linkImage = getArguments().getString("link_image");
        } else if (savedInstanceState != null) {
            threadMessageId = savedInstanceState.getInt("thread_message_id");
            currentImage = savedInstanceState.getString("current_image");
            linkImage = savedInstanceState.getString("link_image");
        }
        threadMessage = messageBusiness.findThreadByThreadId(threadMessageId);
        if (threadMessage == null) {
            previewImageActivity.finish();
            return;
        }

        // A message with an existing local file contributes its path, otherwise its remote URL if
        // it has a direct link; with neither it is skipped, so imagePaths can be shorter than
        // imageMessages.
        imageMessages = messageBusiness.getImageMessageOfThread(String.valueOf(threadMessageId), true);
        imagePaths = new ArrayList<>();
        for (ReengMessage message : imageMessages) {
            if (hasFile(message.getFilePath())) {
                imagePaths.add(message.getFilePath());
            } else if (!TextUtils.isEmpty(message.getDirectLinkMedia())) {
                imagePaths.add(PreferenceHelper.getInstance(applicationController).getMediaDomain()
                        + message.getDirectLinkMedia());
            }
        }

        // Images found only in the thread's loaded messages go to the front of the list
        if (threadMessage.getThreadType() == 3 && threadMessage.getAllMessages() != null) {
            // Runs only for thread type 3, and the contains check compares file paths. Example:
            // loaded m1 then m2 with list [a, b] gives [m2, m1, a, b], which the reversal below
            // turns into [b, a, m1, m2], so these pictures end up last in loaded order.
            for (ReengMessage message : threadMessage.getAllMessages()) {
                if (message.getMessageType() == MessageConstants.MessageType.image
                        && message.getFilePath() != null && !imagePaths.contains(message.getFilePath())) {
                    if (new File(message.getFilePath()).exists()) {
                        imagePaths.add(0, message.getFilePath());
                    } else if (!TextUtils.isEmpty(message.getDirectLinkMedia())) {
                        imagePaths.add(0, PreferenceHelper.getInstance(applicationController).getMediaDomain()
                                + message.getDirectLinkMedia());
                    }
                }
            }
        }

        // Reverses the whole list, flipping the order returned by the business; example: [a, b, c]
        // is paged as c, b, a.
        Collections.reverse(imagePaths);
        imageCount = imagePaths.size();

        // Determine the current photo position by matching the URL
        int currentImagePosition = 0;
        // Without a requested picture the pager opens at page 0.
        if (currentImage != null) {
            boolean fileNotExist = !hasFile(currentImage);
            // When the thread gave no pictures, the requested one is shown alone so that
            // showImageAt does not close the activity.
            if (imagePaths.isEmpty()) {
                imagePaths.add(currentImage);
                imageCount = imagePaths.size();
            }
            // The first entry equal to currentImage, or to linkImage when currentImage names no
            // existing file, sets the page; with no match the pager stays at 0.
            for (int i = 0; i < imageCount; i++) {
                if ((fileNotExist && linkImage != null && linkImage.equals(imagePaths.get(i)))
                        || currentImage.equals(imagePaths.get(i))) {
                    currentImagePosition = i;
                    break;
                }
            }
        }
        titleText.setText(threadMessage.getThreadName());
        showImageAt(currentImagePosition);
    }


    /** A picture not downloaded yet has no file path. */
    private static boolean hasFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Leaves link_image unset, so linkImage is null and only currentImage is matched.
     */
    public static PreviewImageThreadFragment newInstance(int threadMessageId, String imgUrl) {
        PreviewImageThreadFragment fragment = new PreviewImageThreadFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("thread_message_id", threadMessageId);
        bundle.putString("current_image", imgUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static PreviewImageThreadFragment newInstance(int threadMessageId, String imgUrl, String linkImage) {
        PreviewImageThreadFragment fragment = new PreviewImageThreadFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("thread_message_id", threadMessageId);
        bundle.putString("current_image", imgUrl);
        bundle.putString("link_image", linkImage);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * set animation listener
     */
    private void setAnimationListeners() {
        // Fade-in makes the toolbar visible as it starts so the fade can be seen; fade-out hides
        // it only at the end, so it stays on screen while fading.
        fadeInAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // Show before start
                previewToolbar.setVisibility(View.VISIBLE);
            }
        });
        fadeOutAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                previewToolbar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Relies on onAttach having set previewImageActivity and applicationController, since both are
     * used here.
     */
    private void initViews(View mRootView) {
        previewToolbar = mRootView.findViewById(R.id.ab_preview_image);
        titleText = (TextView) mRootView.findViewById(R.id.ab_preview_image_title);
        counterText = (TextView) mRootView.findViewById(R.id.ab_preview_image_counter);
        viewPager = (ViewPager) mRootView.findViewById(R.id.preview_image_view_pager);
        backButton = mRootView.findViewById(R.id.ab_preview_image_back_btn);
        downloadButton = mRootView.findViewById(R.id.ab_download_btn);
        shareButton = mRootView.findViewById(R.id.img_ab_share);
        moreButton = mRootView.findViewById(R.id.ab_more_btn);
        // View-only mode never offers download, share or the picture's other actions.
        if (previewImageActivity.isViewOnlyMode()) {
            downloadButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
        }
        // Load Animations
        fadeInAnimation = AnimationUtils.loadAnimation(applicationController, R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(applicationController, R.anim.fade_out);
        mRootView.findViewById(R.id.layout_preview_image).setBackgroundColor(
                ContextCompat.getColor(applicationController, R.color.black));
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        // Control counter position
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateCounter(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        setAnimationListeners();
    }

    /**
     * Gets a content URI for the file from FileHelper and grants read permission on it so the
     * receiving app can open the stream.
     */
    private void shareImage(String path) {
        Uri bmpUri = FileHelper.getUriFromFile(applicationController, new File(path));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(shareIntent);
    }

    @Override
    public void onItemViewClicked(View view, Object entry, int functionCode) {
        int currentImagePosition = viewPager.getCurrentItem();
        String path = imagePaths.get(currentImagePosition);
        Logger.d(TAG, "onIconClickListener-> mViewPager.getCurrentItem: " + currentImagePosition + " path: " + path);
        // Codes 221, 231, 220 and 223 are the ones the more-button menu in onClick attaches to its
        // items.
        switch (functionCode) {
            case 223:
                deleteCurrentImage();
                break;
            case 220:
                shareImage(path);
                break;
            case 222:
                previewImageActivity.createSticker(path, threadMessageId);
                break;
            case 221:
                previewImageActivity.editImage(path);
                break;
            case 247:
                Logger.i(TAG, "onIconClickListener PostSocial: ");
                break;
            case 231:
                forwardCurrentImage();
                break;
        }
    }


    /**
     * Sets the flag first so the next tap shows the toolbar again; without animation the toolbar
     * is hidden at once.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void hideControls(boolean animate) {
        Logger.i(TAG, "hide");
        this.controlsHidden = true;
        if (animate) {
            previewToolbar.clearAnimation();
            previewToolbar.startAnimation(fadeOutAnimation);
        } else
            previewToolbar.setVisibility(View.GONE);
    }

    /**
     * Always fades in; clearAnimation cancels any fade still running before the new one starts.
     */
    public void showControls() {
        Logger.i(TAG, "show");
        this.controlsHidden = false;
        previewToolbar.clearAnimation();
        previewToolbar.startAnimation(fadeInAnimation);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is checked as a BaseSlidingFragmentActivity but used as a PreviewImageActivity;
        // any other host leaves these fields null.
        if (context instanceof BaseSlidingFragmentActivity) {
            previewImageActivity = (PreviewImageActivity) context;
            applicationController = (ApplicationController) previewImageActivity.getApplication();
            messageBusiness = applicationController.getMessageBusiness();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored once the host is missing or finishing.
        if (previewImageActivity == null || previewImageActivity.isFinishing()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ab_preview_image_back_btn:
                previewImageActivity.onBackPressed();
                break;
            case R.id.ab_download_btn:
                ReengMessage reengMessage = getCurrentMessage();
                if (reengMessage != null) {
                    // A picture already on disk is added to the gallery; otherwise its download is
                    // requested through the notification business.
                    if (hasFile(reengMessage.getFilePath())) {
                        FileHelper.addImageToGallery(previewImageActivity, applicationController, reengMessage.getFilePath());
                    } else {
                        applicationController.getNotificationBusiness().downloadImageMessage(reengMessage);
                    }
                }
                break;
            case R.id.img_ab_share:
                // Anonymous users are asked to log in instead of sharing.
                if (ApplicationController.getInstance().getAccountBusiness().isAnonymousLogin()) {
                    previewImageActivity.showDialogLogin();
                } else {
                    ReengMessage reengMessage2 = getCurrentMessage();
                    if (reengMessage2 != null) {
                        // The message is flagged as forwarding before the share popup, with share
                        // type 6, is built from it.
                        reengMessage2.setForwardingMessage(true);
                        ShareContentHelper shareImageHelper = new ShareContentHelper(previewImageActivity, reengMessage2);
                        shareImageHelper.setShareType(6);
                        shareImageHelper.setTitle(previewImageActivity.getString(R.string.share));
                        shareImageHelper.showPopupShareContent();
                    }
                }
                break;
            case R.id.ab_more_btn:
                // the picture's actions, handled by onItemViewClicked
                ArrayList<MenuItem> items = new ArrayList<>();
                items.add(new MenuItem(getString(R.string.edit), -1, null, 221));
                items.add(new MenuItem(getString(R.string.forward), -1, null, 231));
                items.add(new MenuItem(getString(R.string.share_with_other_app), -1, null, 220));
                items.add(new MenuItem(getString(R.string.delete), -1, null, 223));
                // This fragment is passed as the menu listener, so the chosen item's code reaches
                // onItemViewClicked.
                DialogHelper.getInstance().showContextMenu(previewImageActivity, null, items, this);
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: initViews loads the views and animations that initData and setListeners
        // use. setListeners still runs when initData has finished the activity early.
        View mRootView = inflater.inflate(R.layout.activity_preview_image, container, false);
        previewImageActivity.setFullScreen(true);
        initViews(mRootView);
        initData(savedInstanceState);
        setListeners();
        return mRootView;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i(TAG, "onResume");
    }

    @Override
    public void onStop() {
        // Dismisses any open dialog, such as the more-button menu, when the fragment stops.
        DialogHelper.getInstance().dismissDialog();
        super.onStop();
    }
}
