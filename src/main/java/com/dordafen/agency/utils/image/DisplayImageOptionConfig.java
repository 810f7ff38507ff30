package com.dordafen.agency.utils.image;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class DisplayImageOptionConfig {
    /** Options showing the drawable while loading, for empty URLs and on failure; cached in memory and on disc. */
    public static DisplayImageOptions optionInfoImage(int drawable) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(drawable)
                .showImageForEmptyUri(drawable)
                .showImageOnFail(drawable)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }
}
