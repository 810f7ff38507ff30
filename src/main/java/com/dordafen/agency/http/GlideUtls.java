package com.dordafen.agency.http;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtls {
    /** Loads url into the view; placeholder shows while loading and on error. */
    public static void glideCommonPhotos(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context.getApplicationContext()).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder)).into(imageView);
    }

    /** Same, cropped to a circle. */
    public static void glideCirclePic(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context.getApplicationContext()).load(url)
                .apply(new RequestOptions().circleCrop().placeholder(placeholder).error(placeholder)).into(imageView);
    }
}
