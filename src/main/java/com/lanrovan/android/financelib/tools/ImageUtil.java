/*
 * Loads a URL into an ImageView, or decodes it into a Bitmap handed to a SimpleTarget. Each load
 * is a Glide request tied to the given context.
 */
package com.lanrovan.android.financelib.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Image loading through Glide.
 */
public class ImageUtil {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadBitmap(Context context, String url, SimpleTarget<Bitmap> target) {
        // asBitmap makes Glide give the target a decoded Bitmap instead of a drawable.
        Glide.with(context).load(url).asBitmap().into(target);
    }
}
