/*
 * Shows one picture full screen in a one-page pager, with a title, a fixed "1/1" counter and a
 * back button; download and share stay hidden. newInstance stores the title, the file path and the
 * remote link as arguments. onCreateView then finds the views, picks the local file when it exists
 * and the link otherwise, and builds the adapter. Tapping the image shows or hides the toolbar
 * with fade animations.
 */
package com.jalrolix.mocha.fragment.message;

import android.annotation.TargetApi;
import android.content.Context;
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

import c.f.b.log.Logger;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.PreviewImageActivity;
import com.jalrolix.mocha.adapter.PhotoPagerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.vtg.app.mynatcom.R;

import java.io.File;
import java.util.ArrayList;

/**
 * fragment preview image
 */

public class PreviewSingleImageFragment extends Fragment implements OnClickListener {
    private final static String TAG = PreviewSingleImageFragment.class.getSimpleName();
    private String title;
    private String linkImage;
    /**
     * Local path shown when its file exists; otherwise linkImage is shown.
     */
    private String filePath;
    private ViewPager viewPager;
    private PhotoPagerAdapter imageAdapter;
    private View downloadButton, shareButton;
    private View previewToolbar;
    private TextView titleText;
    private View backButton;

    private TextView counterText;
    /**
     * Holds exactly one entry, built in initData.
     */
    private ArrayList<String> imagePaths;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    private ApplicationController applicationController;
    private PreviewImageActivity previewImageActivity;
    /**
     * True while the toolbar is hidden; the tap listener reads it to choose show or hide.
     */
    private boolean controlsHidden = false;
    private View rootView;

    /**
     * update text counter
     */
    private void updateCounter() {
        // The counter is fixed at 1/1 because only one picture is shown.
        StringBuilder sb = new StringBuilder();
        sb.append("1").append("/").append("1").append(" ").append(
                getResources().getString(R.string.message_image));
        counterText.setText(sb.toString());
    }

    private void setupAdapter() {
        updateCounter();
        // Created on the first call; a later call would hand over the list again and refresh the
        // pager.
        if (imageAdapter == null) {
            imageAdapter = new PhotoPagerAdapter(applicationController, imagePaths);
            // The flag is on only when the local file exists and is the one shown; otherwise
            // linkImage is shown with the flag off.
            imageAdapter.setAbsoluteUrls(!TextUtils.isEmpty(filePath) && new File(filePath).exists());
            viewPager.setAdapter(imageAdapter);
            viewPager.setCurrentItem(0);
        } else {
            imageAdapter.setUrls(imagePaths);
            imageAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(0);
        }
        // Each tap flips the toolbar according to controlsHidden.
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
     * Argument values take precedence over saved state. A missing or empty file path, or one whose
     * file does not exist, makes linkImage the single entry, even when linkImage is null.
     */
    private void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            title = getArguments().getString("title");
            filePath = getArguments().getString("file_path");
            linkImage = getArguments().getString("link_image");
        } else if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            filePath = savedInstanceState.getString("file_path");
            linkImage = savedInstanceState.getString("link_image");
        }

        imagePaths = new ArrayList<>();
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            imagePaths.add(filePath);
        } else {
            imagePaths.add(linkImage);
        }
        titleText.setText(title);
        setupAdapter();
    }


    /**
     * Stores the three values under the keys that initData reads back.
     */
    public static PreviewSingleImageFragment newInstance(String title, String filePath, String linkImage) {
        PreviewSingleImageFragment fragment = new PreviewSingleImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("file_path", filePath);
        bundle.putString("link_image", linkImage);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * set animation listener
     */
    private void setAnimationListeners() {
        // Fade-in shows the toolbar as it starts; fade-out hides it only when it ends, so the
        // toolbar stays visible while fading.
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
     * Download and share are always hidden here; loading the animations needs the
     * applicationController set in onAttach.
     */
    private void initViews(View mRootView) {
        previewToolbar = mRootView.findViewById(R.id.ab_preview_image);
        titleText = (TextView) mRootView.findViewById(R.id.ab_preview_image_title);
        counterText = (TextView) mRootView.findViewById(R.id.ab_preview_image_counter);
        viewPager = (ViewPager) mRootView.findViewById(R.id.preview_image_view_pager);
        backButton = mRootView.findViewById(R.id.ab_preview_image_back_btn);
        downloadButton = mRootView.findViewById(R.id.ab_download_btn);
        shareButton = mRootView.findViewById(R.id.img_ab_share);
        downloadButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        // Load Animations
        fadeInAnimation = AnimationUtils.loadAnimation(applicationController, R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(applicationController, R.anim.fade_out);
        mRootView.findViewById(R.id.layout_preview_image).setBackgroundColor(
                ContextCompat.getColor(applicationController, R.color.black));
    }

    /**
     * Only the back button gets a click listener.
     */
    private void setListeners() {
        backButton.setOnClickListener(this);
        setAnimationListeners();
    }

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
     * Always fades in, cancelling any fade still running first.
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
            previewImageActivity.getResources();
        }
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view that sends clicks here.
        switch (v.getId()) {
            case R.id.ab_preview_image_back_btn:
                previewImageActivity.onBackPressed();
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run before initData, which sets the title and builds the adapter on the
        // pager found there.
        rootView = inflater.inflate(R.layout.activity_preview_image, container, false);
        previewImageActivity.setFullScreen(true);
        initViews(rootView);
        initData(savedInstanceState);
        setListeners();
        return rootView;
    }
}
