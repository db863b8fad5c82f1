/*
 * Wraps Glide for the app's image views. A shared instance holds the application context and sends
 * its many display and load entry points, most of them thin aliases, to a few methods that start a
 * Glide request into the view or a custom target. Instances built with an ImageView and a
 * ViewCallback, or with a BitmapCallback, leave context unset; their load, loadBitmap(String) and
 * loadBitmapWithOptions take the application from ApplicationController and report to the stored
 * listener. The callback interfaces turn Glide's start, success and failure into default methods,
 * so an implementer overrides only what it needs. Stickers are looked up by id, shown from a local
 * file when it exists, and otherwise shown from their url or as the placeholder.
 */
package com.jalrolix.mocha.ui.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.StickerItem;

public class ImageLoader {
  /**
   * Created on the first getInstance call; after that, the context passed to later calls is
   * ignored.
   */
  private static ImageLoader instance;
  /**
   * Application context, set only by the private constructor; null on instances built with a view
   * or bitmap callback.
   */
  private Context context;
  private Resources resources;
  private ViewCallback viewListener;
  private BitmapCallback bitmapListener;
  private ImageView imageView;

  /**
   * Binds the view and listener that load(String, RequestOptions) uses.
   */
  public ImageLoader(ImageView imageView, ViewCallback listener) {
    this.imageView = imageView;
    this.viewListener = listener;
  }
  /**
   * Used by loadBitmap(String) and loadBitmapWithOptions, which report to this listener.
   */
  public ImageLoader(BitmapCallback listener) {
    this.bitmapListener = listener;
  }

  private ImageLoader(Context context) {
    // The application context outlives any activity, so the static instance never pins a screen
    // that has closed.
    this.context = context.getApplicationContext();
  }

  /** The shared loader on the application context, used by the screens and holders. */
  public static synchronized ImageLoader getInstance(Context context) {
    // The method is synchronized, so the null check and the creation happen as one step and two
    // threads cannot build two instances.
    if (instance == null) {
      instance = new ImageLoader(context);
    }
    return instance;
  }

  public static ImageLoader with(Context context) {
    return getInstance(context);
  }

  public static void init(Context context) {
    // Creates the shared instance early, so later calls reuse it whatever context they pass.
    getInstance(context);
  }

  public void setResources(Resources resources) {
    this.resources = resources;
  }

  /** Drops the decoded images held in memory (any level). */
  public void resetCache(int level) {
    // Glide requires clearMemory to run on the main thread, so this must be called from there.
    Glide.get(context).clearMemory();
  }

  /** Deletes the cached files; Glide needs this off the main thread. */
  public void clearDiskCache() {
    AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> Glide.get(context).clearDiskCache());
  }

  public void displayImage(String url, ImageView imageView) {
    // A null view, or a null or empty url, does nothing and the view keeps its current image.
    if (imageView != null && !TextUtils.isEmpty(url)) {
      Glide.with(context).load(url).into(imageView);
    }
  }

  public void displayImage(ImageView imageView, String url) {
    displayImage(url, imageView);
  }

  public void displayImage(String url, ImageView imageView, boolean centerCrop, boolean thumbnail) {
    if (imageView == null || TextUtils.isEmpty(url)) {
      return;
    }
    RequestOptions options = centerCrop ? new RequestOptions().centerCrop() : new RequestOptions();
    // With thumbnail true, Glide also loads a copy at 0.25 of the target size (100x100 for a
    // 400x400 view) and shows it until the full image is ready.
    Glide.with(context).load(url).apply(options).thumbnail(thumbnail ? 0.25f : 1f).into(imageView);
  }

  public void display(ImageView imageView, String url) {
    displayImage(url, imageView);
  }

  public void displayThumbnail(String path, ImageView imageView) {
    if (imageView != null && !TextUtils.isEmpty(path)) {
      Glide.with(context).load(path).apply(new RequestOptions().centerCrop()).into(imageView);
    }
  }

  public void displayThumbnail(ImageView imageView, String url, int width, int height) {
    loadImage(imageView, url, width, height);
  }

  public void loadImage(ImageView imageView, String url) {
    displayImage(url, imageView);
  }

  public static void loadImage(String url, ImageView imageView) {
    if (imageView != null && !TextUtils.isEmpty(url)) {
      // Uses the view's own context, so Glide ties the request to that screen's lifecycle rather
      // than to the application.
      Glide.with(imageView.getContext()).load(url).into(imageView);
    }
  }

  public void loadImage(ImageView imageView, String url, int width, int height) {
    if (imageView == null || TextUtils.isEmpty(url)) {
      return;
    }
    RequestOptions options = new RequestOptions().centerCrop();
    // Both sizes must be positive to override; 0x200, for example, leaves Glide to size the image
    // from the view.
    if (width > 0 && height > 0) {
      options = options.override(width, height);
    }
    Glide.with(context).load(url).apply(options).into(imageView);
  }

  /** Loads an ad banner; the layout shows once the picture is in, and a tap opens the ad's page. */
  public void loadImage(View layout, ImageView imageView, WebView webView, String imageUrl, String adUrl) {
    if (layout == null || imageView == null || TextUtils.isEmpty(imageUrl)) {
      return;
    }
    // A new loader bound to this image view, so this callback shows or hides only this banner's
    // layout.
    ImageLoader loader = new ImageLoader(imageView, new ViewCallback() {
      @Override
      public void onStart() {
      }

      @Override
      public void onSuccess() {
        layout.setVisibility(View.VISIBLE);
      }

      @Override
      public void onError(@Nullable GlideException e) {
        // On failure the whole layout is hidden rather than shown empty.
        layout.setVisibility(View.GONE);
      }
    });
    loader.load(imageUrl, new RequestOptions());
    // The tap handler is set at once, even before the image loads; a tap with no web view or no ad
    // url does nothing.
    imageView.setOnClickListener(v -> {
      if (webView != null && !TextUtils.isEmpty(adUrl)) {
        webView.loadUrl(adUrl);
      }
    });
  }

  public void loadBackground(String path, ImageView imageView) {
    displayThumbnail(path, imageView);
  }

  /** A background picture: the callback hears when it starts, loads or fails. */
  public void loadBackground(ImageView imageView, String url, ImageLoadCallbacks.ViewCallback callback) {
    // The callback is called without a null check, so it must not be null; the url is not checked
    // here.
    if (imageView == null) return;
    callback.onStart();
    Glide.with(context).load(url).apply(new RequestOptions().centerCrop()).listener(new RequestListener<Drawable>() {
      @Override
      public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        callback.onError(e);
        // Returning false lets Glide go on and apply its usual failure handling to the view.
        return false;
      }

      @Override
      public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                     boolean isFirstResource) {
        callback.onSuccess();
        return false;
      }
    }).into(imageView);
  }

  public void loadPagePreview(ImageView imageView, String url) {
    displayThumbnail(url, imageView);
  }

  public void loadCollectionAvatar(String url, ImageView imageView) {
    displayImage(url, imageView);
  }

  public void clear(ImageView imageView) {
    if (imageView != null) {
      // Cancels any pending request for the view and releases what Glide had put there.
      Glide.with(context).clear(imageView);
    }
  }

  public void loadBitmap(String path, BitmapCallback callback) {
    // Zero sizes skip the override, so the bitmap keeps its source size.
    loadBitmap(path, 0, 0, callback);
  }

  public void loadBitmap(String url, int width, int height, BitmapCallback callback) {
    loadBitmap(url, width, height, false, callback);
  }

  public void loadCroppedBitmap(String path, int width, int height, BitmapCallback callback) {
    loadBitmap(path, width, height, true, callback);
  }

  private void loadBitmap(String url, int width, int height, boolean crop, BitmapCallback callback) {
    if (callback != null) {
      // onLoadStart is called before the request starts; a null callback is allowed throughout.
      callback.onLoadStart();
    }
    RequestOptions options = crop ? new RequestOptions().centerCrop() : new RequestOptions();
    if (width > 0 && height > 0) {
      options = options.override(width, height);
    }
    // The target is not tied to a view; the bitmap is handed only to the callback.
    Glide.with(context).asBitmap().load(url).apply(options).into(new CustomTarget<Bitmap>() {
      @Override
      public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        if (callback != null) {
          callback.onBitmapLoaded(resource);
        }
      }

      @Override
      public void onLoadFailed(@Nullable Drawable errorDrawable) {
        if (callback != null) {
          // This target gets no exception from Glide, so only the url and null are passed on.
          callback.onLoadFailed(url, null);
        }
      }

      @Override
      public void onLoadCleared(@Nullable Drawable placeholder) {
      }
    });
  }
  /** A large emoticon message: its text drawn big into the image view. */
  public void displayLargeEmoticon(ImageView imageView, String text) {
    if (imageView == null || TextUtils.isEmpty(text)) {
      return;
    }
    // Twice the system app icon size in pixels: a 48 px icon gives size 96, text size 76.8, and a
    // bitmap 96 px tall and at least 96 px wide, or wider if the text measures wider.
    int size = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size) * 2;
    android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
    paint.setTextSize(size * 0.8f);
    paint.setTextAlign(android.graphics.Paint.Align.CENTER);
    Bitmap bitmap = Bitmap.createBitmap(Math.max(size, (int) paint.measureText(text)), size, Bitmap.Config.ARGB_8888);
    // Alignment is CENTER, so x at half the width centres the text; y at 0.8 of the size is the
    // baseline.
    new android.graphics.Canvas(bitmap).drawText(text, bitmap.getWidth() / 2f, size * 0.8f, paint);
    imageView.setImageBitmap(bitmap);
  }

  /** The fixed map thumbnail of a shared location. */
  public void loadLocationThumbnail(ImageView imageView) {
    if (imageView != null) {
      Glide.with(context).load(com.vtg.app.mynatcom.R.drawable.ic_group_location).into(imageView);
    }
  }

  /** A sticker by its two ids, looked up in the stickers the app knows; unknown ones show the placeholder. */
  public void displaySticker(ImageView imageView, int collectionId, int itemId) {
    // With no ApplicationController the sticker counts as unknown and the placeholder is shown.
    StickerItem item = ApplicationController.getInstance() == null ? null
        : ApplicationController.getInstance().getStickerBusiness().getStickerItem(collectionId, itemId);
    if (item == null) {
      displayMissingSticker(imageView, collectionId, itemId);
    } else {
      displayStickerItem(imageView, item);
    }
  }

  public void loadSticker(ImageView imageView, int firstId, int secondId) {
    displaySticker(imageView, firstId, secondId);
  }

  public void loadSticker(ImageView imageView, int collectionId, String stickerId) {
    // Stays -1 when stickerId is null or not a whole number, such as "abc"; the lookup is then
    // made with -1.
    int itemId = -1;
    try {
      itemId = Integer.parseInt(stickerId);
    } catch (NumberFormatException ignored) {
    }
    displaySticker(imageView, collectionId, itemId);
  }

  public void displayMissingSticker(ImageView imageView, int collectionId, int itemId) {
    if (imageView != null) {
      // Clearing first stops a pending load, for example on a reused list row, from later
      // replacing the placeholder.
      Glide.with(context).clear(imageView);
      imageView.setImageResource(com.vtg.app.mynatcom.R.drawable.place_hole_image);
    }
  }

  public void loadStickerPlaceholder(ImageView imageView, int firstId, int secondId) {
    displayMissingSticker(imageView, firstId, secondId);
  }

  /** The downloaded file of a sticker when there is one, else its url. */
  public void displayStickerItem(ImageView imageView, StickerItem item) {
    if (item == null) {
      return;
    }
    String path = item.getImagePath();
    // The local file is used only when the path is set and the file exists; a deleted file falls
    // back to the url.
    if (TextUtils.isEmpty(path) || !new java.io.File(path).exists()) {
      path = item.getImageUrl();
    }
    displayStickerUrl(imageView, path);
  }

  public void displayStickerUrl(ImageView imageView, String url) {
    if (imageView == null) {
      return;
    }
    // fitCenter keeps the whole sticker visible; the placeholder shows while loading and again on
    // error.
    RequestOptions options = new RequestOptions().fitCenter()
        .placeholder(com.vtg.app.mynatcom.R.drawable.place_hole_image)
        .error(com.vtg.app.mynatcom.R.drawable.place_hole_image);
    Glide.with(context).load(url).apply(options).into(imageView);
  }

  public void loadStickerImage(ImageView imageView, String path) {
    displayStickerUrl(imageView, path);
  }

  public void displayGiftThumb(ImageView imageView, String path) {
    displayStickerUrl(imageView, path);
  }

  public void loadCoverImage(ImageView imageView, String url) {
    displayImage(url, imageView, true, false);
  }

  public void loadAdvertiseIcon(ImageView imageView, String url) {
    displayImage(url, imageView);
  }

  public void loadAdvertiseImage(ImageView imageView, String url, int width, int height) {
    loadImage(imageView, url, width, height);
  }

  /** A frame of a local video (Glide decodes video files); the thumbnail flag loads a smaller copy first. */
  public void displayVideoThumbnail(String path, ImageView imageView, boolean thumbnail) {
    displayImage(path, imageView, true, thumbnail);
  }

  public void displayVideoThumbnailUri(String uri, ImageView imageView) {
    if (imageView != null && !TextUtils.isEmpty(uri)) {
      // Parsed as a Uri so that content and file uris reach Glide's uri loaders rather than being
      // treated as a plain string.
      Glide.with(context).load(android.net.Uri.parse(uri)).apply(new RequestOptions().centerCrop()).into(imageView);
    }
  }

  public void loadFileThumbnail(String path, ImageView imageView, boolean thumbnail) {
    displayImage(path, imageView, true, thumbnail);
  }

  /**
   * The loader calls onStart, onSuccess and onError; each default forwards to onLoading, onSucceed
   * or onFailed, so an implementer overrides either set, and overriding the first stops the second
   * from being called.
   */
  public interface ViewCallback {
    default void onStart() {
      onLoading();
    }

    default void onSuccess() {
      onSucceed();
    }

    default void onError(@Nullable GlideException e) {
      onFailed(e);
    }

    default void onLoading() {
    }

    default void onSucceed() {
    }

    default void onFailed(@Nullable GlideException e) {
    }
  }

  /**
   * Same two-level scheme: onLoadStart, onBitmapLoaded and onLoadFailed default to onLoading,
   * onLoaded and onFailed.
   */
  public interface BitmapCallback {
    default void onLoadStart() {
      onLoading();
    }

    default void onBitmapLoaded(Bitmap bitmap) {
      onLoaded(bitmap);
    }

    default void onLoadFailed(String url, @Nullable GlideException e) {
      onFailed(url, e);
    }

    default void onLoading() {
    }

    default void onLoaded(Bitmap bitmap) {
    }

    default void onFailed(String url, @Nullable GlideException e) {
    }
  }

  public void load(String url, RequestOptions requestOptions) {
    // Returns without a callback when no view is bound, as on the shared instance.
    if (url == null || requestOptions == null || imageView == null) {
      return;
    }
    if (viewListener != null) {
      viewListener.onStart();
    }
    // The application is used as the Glide context, so the request is not bound to any screen's
    // lifecycle.
    Glide.with(ApplicationController.getInstance())
        .load(url)
        .listener(
            new RequestListener<Drawable>() {
              @Override
              public boolean onResourceReady(
                  Drawable resource,
                  Object model,
                  Target<Drawable> target,
                  DataSource dataSource,
                  boolean isFirstResource) {
                if (viewListener != null) {
                  viewListener.onSuccess();
                }
                // False lets Glide still put the drawable into the view after the listener runs.
                return false;
              }

              @Override
              public boolean onLoadFailed(
                  @Nullable GlideException e,
                  Object model,
                  Target<Drawable> target,
                  boolean isFirstResource) {
                if (viewListener != null) {
                  viewListener.onError(e);
                }
                return false;
              }
            })
        .apply(requestOptions)
        .into(imageView);
  }

  /**
   * Loads the picture and tells the bitmap callback. Called off the main thread it also waits for
   * the picture (at most 10 s) and returns it (null when it fails); on the main thread it returns null at once.
   */
  public Bitmap loadBitmap(final String url) {
    if (url == null) {
      return null;
    }
    if (bitmapListener != null) {
      bitmapListener.onLoadStart();
    }

    // submit() starts the load and returns a future; with no size set, the bitmap keeps its source
    // size.
    com.bumptech.glide.request.FutureTarget<Bitmap> target = Glide.with(ApplicationController.getInstance().getApplicationContext())
        .asBitmap()
        .load(url)
        .listener(
            new RequestListener<Bitmap>() {
              @Override
              public boolean onResourceReady(
                  Bitmap resource,
                  Object model,
                  Target<Bitmap> target,
                  DataSource dataSource,
                  boolean isFirstResource) {
                if (bitmapListener != null) {
                  bitmapListener.onBitmapLoaded(resource);
                }
                return false;
              }

              @Override
              public boolean onLoadFailed(
                  @Nullable GlideException e,
                  Object model,
                  Target<Bitmap> target,
                  boolean isFirstResource) {
                if (bitmapListener != null) {
                  bitmapListener.onLoadFailed(url, e);
                }
                return false;
              }
            })
        .submit();
    // The listener fires either way; Glide's future refuses to block on the main thread, so the
    // method returns null there.
    if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
      return null;
    }
    try {
      return target.get(10, java.util.concurrent.TimeUnit.SECONDS);
    } catch (Exception e) {
      // A timeout, interruption or load failure all give null; after a timeout the listener may
      // still be told later.
      return null;
    }
  }
  /**
   * Like loadBitmap(String) with options, but the future is dropped, so the result reaches only
   * the bitmap listener.
   */
  public void loadBitmapWithOptions(final String url, final RequestOptions requestOptions) {
    if (url == null || requestOptions == null) {
      return;
    }
    if (bitmapListener != null) {
      bitmapListener.onLoadStart();
    }

    Glide.with(ApplicationController.getInstance().getApplicationContext())
            .asBitmap()
            .load(url)
            .listener(
                    new RequestListener<Bitmap>() {
                      @Override
                      public boolean onResourceReady(
                              Bitmap resource,
                              Object model,
                              Target<Bitmap> target,
                              DataSource dataSource,
                              boolean isFirstResource) {
                        if (bitmapListener != null) {
                          bitmapListener.onBitmapLoaded(resource);
                        }
                        return false;
                      }

                      @Override
                      public boolean onLoadFailed(
                              @Nullable GlideException e,
                              Object model,
                              Target<Bitmap> target,
                              boolean isFirstResource) {
                        if (bitmapListener != null) {
                          bitmapListener.onLoadFailed(url, e);
                        }
                        return false;
                      }
                    })
            .apply(requestOptions)
            .submit();
  }


}
