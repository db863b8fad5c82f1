package com.jalrolix.mocha.ui.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.jalrolix.mocha.app.ApplicationController;

public class ImageLoader {
  private ViewCallback viewListener;
  private BitmapCallback bitmapListener;
  private ImageView imageView;

  public ImageLoader(ImageView imageView, ViewCallback listener) {
    this.imageView = imageView;
    this.viewListener = listener;
  }
  public ImageLoader(BitmapCallback listener) {
    this.bitmapListener = listener;
  }
  public interface ViewCallback {
    void onStart();

    void onSuccess();

    void onError(@Nullable GlideException e);
  }

  public interface BitmapCallback {
    void onLoadStart();

    void onBitmapLoaded(Bitmap bitmap);

    void onLoadFailed(String url, @Nullable GlideException e);
  }

  public void load(String url, RequestOptions requestOptions) {
    if (url == null || requestOptions == null || imageView == null) {
      return;
    }
    if (viewListener != null) {
      viewListener.onStart();
    }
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

  public void loadBitmap(final String url) {
    if (url == null) {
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
        .submit();
  }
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
