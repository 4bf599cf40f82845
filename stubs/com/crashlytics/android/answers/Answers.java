/*
 * Stand-in for the Crashlytics Answers analytics service, which is not served here: an event is
 * written to the log instead of being sent.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.name);
    }
}
