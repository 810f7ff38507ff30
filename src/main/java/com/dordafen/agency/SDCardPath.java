/*
 * Computes and creates app storage folders, preferring app-specific external storage and falling
 * back to internal storage when external media is not mounted.
 */
package com.dordafen.agency;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class SDCardPath {

    /**
     * Both paths are built when the class loads, so BWApplication's instance must exist before
     * SDCardPath is first used.
     */
    public static final String IMAGE_PATH_CACHE = getFilePath(BWApplication.getInstance(),
            Environment.DIRECTORY_PICTURES) + "/imageTmp/";
    public static final String APK_PATH_CACHE = getFilePath(BWApplication.getInstance(),
            Environment.DIRECTORY_DOWNLOADS) + "/apkTmp/";

    public static String getFilePath(Context context, String fileType) {
        String path;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalFilesDir = context.getExternalFilesDir(fileType);
            path = externalFilesDir.getAbsolutePath();
        } else {
            // Without mounted media the folder becomes a child of internal files named after
            // fileType, for example filesDir/Pictures.
            path = context.getFilesDir() + File.separator + fileType;
        }

        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }


}
