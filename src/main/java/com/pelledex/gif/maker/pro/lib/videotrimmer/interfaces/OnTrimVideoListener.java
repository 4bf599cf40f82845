package com.pelledex.gif.maker.pro.lib.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {

    void onTrimStarted();

    /**
     * The cut, as a file: Uri of a new mp4 file.
     */
    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);
}
