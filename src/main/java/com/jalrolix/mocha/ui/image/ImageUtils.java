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

  /** Loads a link into the view (nothing for a null view). */
  public static void loadImage(ImageView imageView, String imageUrl) {
    if (imageView == null) {
      return;
    }
    loadImage(imageView.getContext(), imageUrl, imageView);
  }

  public static void setImageUrl(ImageView imageView, String imageUrl) {
    loadImage(imageView, imageUrl);
  }

  /** Loads a picture file from the device into the view. */
  public static void setImageFromFile(ImageView imageView, String filePath) {
    if (imageView == null) {
      return;
    }
    Glide.with(imageView.getContext())
        .load(new java.io.File(filePath))
        .apply(new RequestOptions().centerCrop())
        .into(imageView);
  }

  public static void loadImageResource(ImageView imageView, int resId) {
    if (imageView != null) {
      setImageResource(imageView, resId);
    }
  }

  /** Shows a local drawable, dropping any Glide load still pending for the view. */
  public static void setImageResource(ImageView imageView, int resId) {
    Glide.with(imageView.getContext()).clear(imageView);
    imageView.setImageResource(resId);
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

  /** A song's cover with rounded corners (radius in pixels); the music art while it loads. */
  public static void loadSongImage(ImageView imageView, String url, long id, int cornerRadius) {
    loadRounded(imageView, url, cornerRadius, R.drawable.ic_empty_music);
  }

  /** An album's cover with rounded corners. */
  public static void loadAlbumImage(ImageView imageView, String url, long id, int cornerRadius) {
    loadRounded(imageView, url, cornerRadius, R.drawable.ic_empty_music);
  }

  /** A video's thumbnail, cropped to the view. */
  public static void loadVideoImage(ImageView imageView, String url, long id) {
    if (imageView == null) return;
    Glide.with(imageView.getContext()).load(url)
        .apply(new RequestOptions().centerCrop().placeholder(R.drawable.ic_empty_video).error(R.drawable.ic_empty_video))
        .into(imageView);
  }

  /** A topic's or chart's cover, cropped to the view. */
  public static void loadCover(String url, ImageView imageView, int id) {
    loadImage(url, imageView, id);
  }

  /** A singer's cover, cropped to the view. */
  public static void loadSingerCover(String url, ImageView imageView, int id) {
    loadImage(url, imageView, id);
  }

  /** An item's image, cropped to the view. */
  public static void loadImage(String url, ImageView imageView, long id) {
    if (imageView == null) return;
    loadImage(imageView.getContext(), url, imageView);
  }

  /**
   * A playlist's cover made of its first avatars: one fills the top-left view alone (the right
   * column hidden), two or three fill the views clockwise, four fill all.
   */
  public static void loadPlaylistAvatars(java.util.List<String> avatars, ImageView topLeft, ImageView topRight,
                                         ImageView bottomRight, ImageView bottomLeft, android.view.View rightLayout) {
    ImageView[] views = {topLeft, topRight, bottomRight, bottomLeft};
    int count = avatars == null ? 0 : Math.min(avatars.size(), views.length);
    if (rightLayout != null) rightLayout.setVisibility(count > 1 ? android.view.View.VISIBLE : android.view.View.GONE);
    for (int i = 0; i < views.length; i++) {
      if (views[i] == null) continue;
      if (i < count) {
        views[i].setVisibility(android.view.View.VISIBLE);
        loadImage(views[i].getContext(), avatars.get(i), views[i]);
      } else {
        views[i].setVisibility(i == 0 ? android.view.View.VISIBLE : android.view.View.GONE);
        if (i == 0) setImageResource(views[i], R.drawable.ic_empty_music);
      }
    }
  }

  private static void loadRounded(ImageView imageView, String url, int cornerRadius, int placeholder) {
    if (imageView == null) return;
    RequestOptions options = new RequestOptions().placeholder(placeholder).error(placeholder)
        .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
            new com.bumptech.glide.load.resource.bitmap.RoundedCorners(Math.max(cornerRadius, 1)));
    Glide.with(imageView.getContext()).load(url).apply(options).into(imageView);
  }

  /** Fills the view with a plain colour (a colour resource). */
  public static void displayColor(ImageView imageView, int colorRes) {
    if (imageView == null) return;
    imageView.setImageDrawable(new android.graphics.drawable.ColorDrawable(
        androidx.core.content.ContextCompat.getColor(imageView.getContext(), colorRes)));
  }

  /** Loads the URL into the view; the listener hears whether it loaded. */
  public static void displayImage(ImageView imageView, String url,
      com.bumptech.glide.request.RequestListener<android.graphics.drawable.Drawable> listener) {
    if (imageView == null) return;
    Glide.with(imageView.getContext()).load(url).listener(listener).into(imageView);
  }
}
