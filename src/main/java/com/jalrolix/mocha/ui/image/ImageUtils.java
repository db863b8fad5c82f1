package com.jalrolix.mocha.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.vtg.app.mynatcom.R;

/**
 * A utility class for loading images using Glide.
 */
public class ImageUtils {

  /**
   * Loads an image into the specified ImageView using Glide.
   *
   * @param context   The context used to initialize Glide.
   * @param imageUrl  The URL of the image to load.
   * @param imageView The ImageView to load the image into.
   */
  public static void loadImage(Context context, String imageUrl, ImageView imageView) {
    RequestOptions requestOptions =
        new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop();

    Glide.with(context)
        .load(imageUrl)
        .apply(requestOptions)
        .into(imageView);
  }

  public static void loadImageDefault(Context context, String imageUrl, ImageView imageView) {
    Glide.with(context)
        .load(imageUrl)
        .into(imageView);
  }

  public static void loadPlaceholderImage(Context context, String imageUrl, ImageView imageView) {
    RequestOptions requestOptions =
        new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .centerCrop()
            .placeholder(context.getResources().getDrawable(R.drawable.video1))
        .error(context.getResources().getDrawable(R.drawable.video1));

    Glide.with(context)
        .load(imageUrl)
        .apply(requestOptions)
        .into(imageView);
  }

  public static void loadPlaceholderImageAlt(Context context, String imageUrl, ImageView imageView) {
    RequestOptions requestOptions =
        new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
            .placeholder(context.getResources().getDrawable(R.drawable.video1))
        .error(context.getResources().getDrawable(R.drawable.video1));

    Glide.with(context)
        .load(imageUrl)
        .apply(requestOptions)
        .into(imageView);
  }

  /** Loads the url, showing placeholderRes meanwhile and errorRes when it fails. */
  public static void loadUrl(ImageView imageView, String url, int placeholderRes, int errorRes) {
    if (imageView == null) return;
    Glide.with(imageView.getContext())
        .load(url)
        .apply(new RequestOptions().placeholder(placeholderRes).error(errorRes)
            .diskCacheStrategy(DiskCacheStrategy.ALL))
        .into(imageView);
  }

  /** As loadUrl, with the transformation applied to the loaded image. */
  public static void loadUrlWithTransform(ImageView imageView, String url, int placeholderRes, int errorRes,
      Transformation<Bitmap> transformation) {
    if (imageView == null) return;
    Glide.with(imageView.getContext())
        .load(url)
        .apply(new RequestOptions().placeholder(placeholderRes).error(errorRes).transform(transformation)
            .diskCacheStrategy(DiskCacheStrategy.ALL))
        .into(imageView);
  }

  /** Shows a drawable resource through the transformation. */
  public static void loadResourceWithTransform(ImageView imageView, int resId, Transformation<Bitmap> transformation) {
    if (imageView == null) return;
    Glide.with(imageView.getContext())
        .load(resId)
        .apply(new RequestOptions().transform(transformation))
        .into(imageView);
  }
}
