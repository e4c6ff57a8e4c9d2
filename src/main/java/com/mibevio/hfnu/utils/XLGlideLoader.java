/*
 * Glide shortcuts that load a URL or a resource into an ImageView, plus a round version.
 */
package com.mibevio.hfnu.utils;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class XLGlideLoader {
    public static void loadImageByUrl(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    public static void loadImageById(ImageView imageView, int resId) {
        Glide.with(imageView.getContext()).load(resId).into(imageView);
    }

    public static void loadCircleImage(final ImageView imageView, String url) {
        // asBitmap makes Glide hand over a Bitmap, so the target can wrap it as a circular
        // drawable instead of setting it directly.
        Glide.with(imageView.getContext()).load(url).asBitmap().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(imageView.getResources(), resource);
                // The target's own image setting is replaced, so this drawable is what the view
                // shows.
                circle.setCircular(true);
                imageView.setImageDrawable(circle);
            }
        });
    }
}
