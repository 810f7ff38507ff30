/*
 * Runs a 500 ms fade on an ImageView only the first time a URI finishes loading with a bitmap.
 * Later loads of the same URI show without animation.
 */
package com.dordafen.agency.utils.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Fades an image in the first time its URL is shown.
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
    /**
     * Static, so every instance and subclass shares one record of URIs already seen.
     */
    static final Set<String> displayedImages = Collections.synchronizedSet(new HashSet<>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // add returns false for a URI already in the set.
        if (loadedImage != null && view instanceof ImageView && displayedImages.add(imageUri)) {
            FadeInBitmapDisplayer.animate(view, 500);
        }
    }
}
