/*
 * Runs one BackgroundWork per call on a new thread and posts the outcome to the main looper.
 * onSuccess gets the result, or onError gets any Exception thrown, and each also gets the context
 * passed in. Nothing cancels or orders the threads, so callbacks from separate calls can arrive in
 * any order.
 */
package com.pelledex.gif.maker.pro.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs work off the main thread and hands its result, or its exception, back on the main thread.
 */
public class VTasks {

    public interface BackgroundWork<T> {
        T doInBackground() throws Exception;
    }

    public interface Completion<T> {
        void onSuccess(Context context, T result);

        void onError(Context context, Exception e);
    }

    public static class Tasks {

        /**
         * May be called from any thread.
         */
        public static <T> void executeInBackground(final Context context, final BackgroundWork<T> work, final Completion<T> completion) {
            // Bound to the main looper rather than the caller's, so callbacks reach the main
            // thread whatever thread made the call.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final T result = work.doInBackground();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                completion.onSuccess(context, result);
                            }
                        });
                    } catch (final Exception e) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                completion.onError(context, e);
                            }
                        });
                    }
                }
            }).start();
        }
    }
}
