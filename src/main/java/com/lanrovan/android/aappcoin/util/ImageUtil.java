package com.lanrovan.android.aappcoin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Glide 3 image loading for the shell screens.
 */
public class ImageUtil {

    /**
     * Loads the url into a custom target; the listener (may be null) hears the request's outcome
     * first.
     */
    public static void loadImage(Context context, String url, SimpleTarget<GlideDrawable> target,
            RequestListener<String, GlideDrawable> listener) {
        Glide.with(context).load(url).listener(listener).into(target);
    }

    /**
     * Loads the url as a bitmap for the image view. With a listener, the listener decides what
     * the view shows at each stage; without one the bitmap is set on the view.
     */
    public static void loadImage(Context context, String url, ImageView imageView,
            final ImageLoadingListener listener) {
        Glide.with(context).load(url).asBitmap().into(new BitmapImageViewTarget(imageView) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                if (listener == null) {
                    super.onLoadStarted(placeholder);
                } else {
                    listener.onLoadStarted(placeholder);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (listener == null) {
                    super.onLoadFailed(e, errorDrawable);
                } else {
                    listener.onLoadFailed(e, errorDrawable);
                }
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (listener == null) {
                    super.onResourceReady(resource, glideAnimation);
                } else {
                    listener.onResourceReady(resource, glideAnimation);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                if (listener == null) {
                    super.onLoadCleared(placeholder);
                } else {
                    listener.onLoadCleared(placeholder);
                }
            }
        });
    }

    public interface ImageLoadingListener {
        void onLoadStarted(Drawable placeholder);

        void onLoadFailed(Exception e, Drawable errorDrawable);

        void onResourceReady(Bitmap resource, GlideAnimation glideAnimation);

        void onLoadCleared(Drawable placeholder);
    }
}
