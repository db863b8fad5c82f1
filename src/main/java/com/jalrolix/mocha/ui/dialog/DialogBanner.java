/*
 * Shows an image banner in a transparent dialog sized from its arguments and follows a deep link
 * when the image is tapped. onCreateView inflates the layout and binds the close icon, image and
 * progress bar through ButterKnife; onActivityCreated then reads the arguments, sizes the window,
 * starts the Glide load and sets the click handlers, so arguments must be set before the fragment
 * is shown. For a game banner no image is loaded and a tap on the image only closes the dialog.
 * show adds the fragment with an immediate commit that tolerates saved state.
 */
package com.jalrolix.mocha.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.UrlSchemeHandler;
import com.jalrolix.mocha.module.keeng.utils.SharedPrefs;
import com.vtg.app.mynatcom.R;

public class DialogBanner extends DialogFragment {

    @BindView(R.id.iconClose)
    AppCompatImageView imgClose;
    @BindView(R.id.imageBanner)
    AppCompatImageView imgBanner;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    private String imageUrl;
    private String deepLink;
    /**
     * From argument "is_banner_game"; when true the image url and deep link are never read.
     */
    private boolean isBannerGame;

    /**
     * When true, a banner tap also stores the current time under PREF_CLICK_BANNER_AFTER_LOGIN.
     */
    private boolean fromBannerAfterLogin = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_banner_start, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogBannerStyle);
        ApplicationController.getInstance();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getInt returns 0 for a missing width or height, and that value goes straight to
        // setLayout.
        int width = getArguments().getInt("width");
        int height = getArguments().getInt("height");
        isBannerGame = getArguments().getBoolean("is_banner_game", false);
        fromBannerAfterLogin = getArguments().getBoolean("fromBannerAfterLogin", false);
        // A transparent window background lets only the banner layout show around the image.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(width, height);
        // High priority, no fade animation, and the original downloaded data cached on disk.
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .priority(com.bumptech.glide.Priority.HIGH)
                .dontAnimate()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA);
        if (!isBannerGame) {
            imageUrl = getArguments().getString("url_image_key");
            deepLink = getArguments().getString("deep_link_key");
            getArguments().getString("id");

            // Without an image url nothing is loaded and the progress bar stays visible.
            if (imageUrl != null) {
                Glide.with(getContext())
                        .asDrawable()
                        .load(imageUrl)
                        .apply(options)
                        .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, DataSource dataSource,
                                                           boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                imgBanner.setImageDrawable(resource);
                                // Returning true tells Glide the result is handled, so the
                                // drawable is set here by hand instead of by the target, after
                                // hiding the progress bar.
                                return true;
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target,
                                                        boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                // Also returns true, so Glide puts no error drawable on the
                                // target; the image view keeps its earlier content.
                                return true;
                            }

                        })
                        .into(imgBanner);
            }
        }
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogBanner.this.dismiss();
            }
        });
        imgBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first on every tap, before any link is opened.
                DialogBanner.this.dismiss();
                if (!isBannerGame) {
                    if (fromBannerAfterLogin) {
                        SharedPrefs.getInstance(ApplicationController.getInstance()).
                                put("PREF_CLICK_BANNER_AFTER_LOGIN", System.currentTimeMillis());
                    }
                    // The host activity must be a BaseSlidingFragmentActivity for this cast to
                    // hold.
                    UrlSchemeHandler.getInstance().openLink((BaseSlidingFragmentActivity) getActivity(), deepLink);
                }
            }
        });

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A null manager makes show do nothing.
        if (manager == null) {
            return;
        }
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // Adds and executes the transaction at once even after the host saved its state; any
            // exception is swallowed and the banner just does not appear.
            ft.commitNowAllowingStateLoss();
        } catch (Exception ex) {
        }
    }
}
