/*
 * Keeps two values in the app's private SharedPreferences, the preview frame delay and a running
 * count of GIFs made, behind static getters and a setter that all read one shared preferences
 * field.
 */
package com.pelledex.gif.maker.pro.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings. Every screen calls InitializeSettings in Application.onCreate.
 */
public class Settings {

    private static final String PREFS_NAME = "gif_maker_settings";
    private static final String KEY_GIF_FRAME_DELAY = "gif_frame_delay";
    private static final String KEY_GIF_CREATE_COUNT = "gif_create_count";

    /**
     * Stays null until InitializeSettings runs, so any getter or the setter called before it
     * throws a NullPointerException.
     */
    private static SharedPreferences preferences;

    public static void InitializeSettings(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * How long one preview frame shows, in ms.
     */
    public static int getGifFrameDelay() {
        // Falls back to 1000 ms, one frame a second, while no delay has been stored.
        return preferences.getInt(KEY_GIF_FRAME_DELAY, 1000);
    }

    public static Long getGifCreateCount() {
        // Starts at 0 until the first count is stored; the primitive result is boxed into the
        // Long.
        return preferences.getLong(KEY_GIF_CREATE_COUNT, 0);
    }

    public static void setGifCreateCount(Long count) {
        // apply writes to disk in the background, but the new value is readable through the same
        // preferences at once.
        preferences.edit().putLong(KEY_GIF_CREATE_COUNT, count).apply();
    }
}
