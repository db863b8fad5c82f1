/*
 * Static helpers that put home screen images into views and save images to the gallery folder.
 * Every loader goes through Glide, either directly or through ImageUtils, with a home-specific
 * placeholder. Four variants round a single corner, so tiles laid side by side can form one
 * rounded block. The two save paths write a JPEG into AppConstants.AppPaths.IMAGE_FOLDER, ask for
 * a media scan, and report the result with a toast on the given activity.
 */
package com.jalrolix.mocha.module.onmedia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import c.f.b.log.CollectionUtils;
import c.f.b.log.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.FileHelper;
import com.jalrolix.mocha.helper.capture.ImageSaver;
import com.jalrolix.mocha.helper.security.Md5Util;
import com.jalrolix.mocha.ui.image.ImageUtils;
import com.vtg.app.mynatcom.R;

import java.io.File;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class HomeImageHelper extends ImageUtils {

    /**
     * Note that the arguments are swapped when passed on: ImageUtils.loadUrl takes the view first.
     * The same drawable is both placeholder and error image.
     */
    public static void setHomeImage(String url, ImageView imv) {
        ImageUtils.loadUrl(imv, url, R.drawable.df_image_home, R.drawable.df_image_home);
    }

    /**
     * Loads url into imv with only the top-left corner rounded, using the app-wide radius. A null
     * view is ignored.
     */
    public static void setTopLeftImage(ImageView imv, String url) {
        if (imv == null) {
            return;
        }
        // The margin of 0 keeps the rounding at the image edge. The CornerType is the only thing
        // that differs among the four corner methods.
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(
                ApplicationController.getInstance().getRoundCornerRadius(),
                0,
                RoundedCornersTransformation.CornerType.TOP_LEFT);
        // An empty or null url shows the default drawable with the same corner shape, so empty
        // tiles match loaded ones.
        if (TextUtils.isEmpty(url)) {
            ImageUtils.loadResourceWithTransform(imv, R.drawable.df_image_home_top_left, transformation);
        } else {
            ImageUtils.loadUrlWithTransform(imv, url, R.drawable.df_image_home_top_left, R.drawable.df_image_home_top_left, transformation);
        }
    }

    /**
     * Same as setTopLeftImage, but rounds the bottom-left corner and uses its matching default
     * drawable.
     */
    public static void setBottomLeftImage(ImageView imv, String url) {
        if (imv == null) {
            return;
        }
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(
                ApplicationController.getInstance().getRoundCornerRadius(),
                0,
                RoundedCornersTransformation.CornerType.BOTTOM_LEFT);
        if (TextUtils.isEmpty(url)) {
            ImageUtils.loadResourceWithTransform(imv, R.drawable.df_image_home_bottom_left, transformation);
        } else {
            ImageUtils.loadUrlWithTransform(imv, url, R.drawable.df_image_home_bottom_left, R.drawable.df_image_home_bottom_left, transformation);
        }
    }

    /**
     * Same as setTopLeftImage, but rounds the top-right corner and uses its matching default
     * drawable.
     */
    public static void setTopRightImage(ImageView imv, String url) {
        if (imv == null) {
            return;
        }
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(
                ApplicationController.getInstance().getRoundCornerRadius(),
                0,
                RoundedCornersTransformation.CornerType.TOP_RIGHT);
        if (TextUtils.isEmpty(url)) {
            ImageUtils.loadResourceWithTransform(imv, R.drawable.df_image_home_top_right, transformation);
        } else {
            ImageUtils.loadUrlWithTransform(imv, url, R.drawable.df_image_home_top_right, R.drawable.df_image_home_top_right, transformation);
        }
    }

    /**
     * Same as setTopLeftImage, but rounds the bottom-right corner and uses its matching default
     * drawable.
     */
    public static void setBottomRightImage(ImageView imv, String url) {
        if (imv == null) {
            return;
        }
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(
                ApplicationController.getInstance().getRoundCornerRadius(),
                0,
                RoundedCornersTransformation.CornerType.BOTTOM_RIGHT);
        if (TextUtils.isEmpty(url)) {
            ImageUtils.loadResourceWithTransform(imv, R.drawable.df_image_home_bottom_right, transformation);
        } else {
            ImageUtils.loadUrlWithTransform(imv, url, R.drawable.df_image_home_bottom_right, R.drawable.df_image_home_bottom_right, transformation);
        }
    }

    /**
     * Downloads imagePath as a bitmap and saves it as a JPEG in the image folder. It returns at
     * once, with no toast, when the app data is not ready yet.
     */
    public static void downloadImage(BaseSlidingFragmentActivity activity, String imagePath) {
        ApplicationController app = ApplicationController.getInstance();

        if (!app.isDataReady()) {
            return;
        }
        Logger.i("ImageBusiness", "start download image: " + imagePath);

        try {
            // The load runs asynchronously, and the save happens later in onResourceReady. The
            // catch blocks below only see errors thrown while the request is being built, not load
            // or save failures.
            Glide.with(app).asBitmap().load(imagePath)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            Logger.d("ImageBusiness", "download Image onLoadFailed");
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The file name is md5("image_mocha_" + file name of imagePath) +
                            // ".jpg", or md5 of the current time when the path has no file name.
                            // Paths that yield the same file name map to the same file, and a
                            // second save shows file_exist instead of overwriting.
                            File dir = new File(AppConstants.AppPaths.IMAGE_FOLDER);
                            // The folder is created on demand. The return value of mkdirs is
                            // ignored, so a failed create shows up only as a failed save below.
                            if (!dir.exists()) dir.mkdirs();
                            String fileName = FileHelper.getFileName(imagePath);
                            String baseName = "image_mocha_" + fileName;
                            if (TextUtils.isEmpty(fileName)) {
                                baseName = String.valueOf(System.currentTimeMillis());
                            }
                            String hashedName = Md5Util.md5(baseName) + ".jpg";
                            String path = AppConstants.AppPaths.IMAGE_FOLDER + "/" + hashedName;
                            File file = new File(dir, hashedName);
                            if (file.exists()) {
                                activity.showToast(R.string.file_exist);
                            } else {

                                // A null result from ImageSaver counts as failure. On success the
                                // new file is handed to the media scanner so it shows up in
                                // gallery apps.
                                if (ImageSaver.saveBitmap(resource, path, Bitmap.CompressFormat.JPEG) != null) {
                                    FileHelper.scanFile(app, file);
                                    activity.showToast(R.string.sticker_download_done);
                                    Logger.i("ImageBusiness", "onResourceReady: Tải thành công path :" + path);
                                } else {
                                    Logger.i("ImageBusiness", "onResourceReady: Tải thất bại");
                                    activity.showToast(R.string.e601_error_but_undefined);
                                }
                            }
                        }
                    });
        } catch (OutOfMemoryError e) {
            // Errors are only logged here; the activity gets no toast for them.
            Logger.e("ImageBusiness", e);
        } catch (IllegalArgumentException e) {
            Logger.e("ImageBusiness", e);
        } catch (Exception e) {
            Logger.e("ImageBusiness", e);
        }
    }

    /**
     * Saves an in-memory bitmap as a JPEG in the image folder and reports the outcome with a
     * toast. Unlike downloadImage, it does not check whether the app data is ready.
     */
    public static void saveBitmap(BaseSlidingFragmentActivity activity, Bitmap bitmap) {
        ApplicationController app = ApplicationController.getInstance();
        File dir = new File(AppConstants.AppPaths.IMAGE_FOLDER);
        if (!dir.exists()) dir.mkdirs();
        // The name is the md5 of the current time in milliseconds. For example, two saves within
        // the same millisecond get the same name, and the second one shows file_exist instead of
        // writing.
        String hashedName = Md5Util.md5(String.valueOf(System.currentTimeMillis())) + ".jpg";
        String path = AppConstants.AppPaths.IMAGE_FOLDER + "/" + hashedName;
        File file = new File(dir, hashedName);
        if (file.exists()) {
            activity.showToast(R.string.file_exist);
        } else {
            if (ImageSaver.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG) != null) {
                FileHelper.scanFile(app, file);
                activity.showToast(R.string.sticker_download_done);
                Logger.i("ImageBusiness", "onResourceReady: Tải thành công path :" + path);
            } else {
                Logger.i("ImageBusiness", "onResourceReady: Tải thất bại");
                activity.showToast(R.string.e601_error_but_undefined);
            }
        }
    }

    /**
     * Loads url into imv as a 90dp square, center-cropped, with defaultResource as the
     * placeholder. A null view is ignored.
     */
    public static void loadImage(ImageView imv, String url, int defaultResource) {
        if (imv == null) return;

        if (TextUtils.isEmpty(url)) {
            try {
                Context context = imv.getContext();
                // 90dp is converted to pixels for the device, so the decoded bitmap is scaled down
                // to that size whatever the view's actual size.
                int sizePx = CollectionUtils.dpToPx(90);

                // Same options in both branches: high priority, no fade-in animation, no hardware
                // bitmaps, and every cache stage kept on disk.
                RequestOptions options = new RequestOptions()
                        .placeholder(defaultResource)
                        .priority(Priority.HIGH)
                        .override(sizePx, sizePx)
                        .dontAnimate()
                        .centerCrop()
                        .disallowHardwareConfig()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .clone();

                // With no url, defaultResource itself is loaded through Glide, so it gets the same
                // size and crop as a real image.
                Glide.with(context).asDrawable().load(defaultResource).apply(options).into(imv);
            } catch (OutOfMemoryError e) {
                Logger.e("ImageBusiness", e);
            } catch (IllegalArgumentException e) {
                Logger.e("ImageBusiness", e);
            } catch (Exception e) {
                Logger.e("ImageBusiness", e);
            }
        } else {
            try {
                Context context = imv.getContext();
                int sizePx = CollectionUtils.dpToPx(90);

                RequestOptions options = new RequestOptions()
                        .placeholder(defaultResource)
                        .priority(Priority.HIGH)
                        .override(sizePx, sizePx)
                        .dontAnimate()
                        .centerCrop()
                        .disallowHardwareConfig()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .clone();

                // Glide errors during loading are not thrown here. The catches only cover building
                // the request.
                Glide.with(context).load(url).apply(options).into(imv);
            } catch (OutOfMemoryError e) {
                Logger.e("ImageBusiness", e);
            } catch (IllegalArgumentException e) {
                Logger.e("ImageBusiness", e);
            } catch (Exception e) {
                Logger.e("ImageBusiness", e);
            }
        }
    }
}
