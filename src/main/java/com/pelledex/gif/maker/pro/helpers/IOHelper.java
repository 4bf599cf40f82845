package com.pelledex.gif.maker.pro.helpers;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders under external storage, created when missing.
 */
public class IOHelper {

    private static final String APP_DIRECTORY = "GifMaker";

    /**
     * Where made GIFs are saved, and what My GIF lists, so nothing else is written here.
     */
    public static File getCreategifDirectory() {
        return getDirectory("Created GIF");
    }

    /**
     * Video frames and copies of picked pictures.
     */
    public static File getTmpDirectory() {
        return getDirectory("tmp");
    }

    private static File getDirectory(String name) {
        File directory = new File(Environment.getExternalStorageDirectory(), APP_DIRECTORY + File.separator + name);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }
}
