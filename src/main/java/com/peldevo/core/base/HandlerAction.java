/*
 * Gives every implementing class the same main-looper Handler, so work posted from anywhere runs
 * on the main thread in the order it was posted.
 */
package com.peldevo.core.base;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread for screens: post and postDelayed run the Runnable on the main
 * looper.
 */
public interface HandlerAction {

    /**
     * Interface fields are static, so all implementers share this one Handler, and removeCallbacks
     * removes a Runnable whichever implementer posted it.
     */
    Handler HANDLER = new Handler(Looper.getMainLooper());

    default Handler getHandler() {
        return HANDLER;
    }

    default boolean post(Runnable r) {
        return postDelayed(r, 0);
    }

    default boolean postDelayed(Runnable r, long delayMillis) {
        // A negative delay is treated as 0.
        if (delayMillis < 0) {
            delayMillis = 0;
        }
        return HANDLER.postDelayed(r, delayMillis);
    }

    default void removeCallbacks(Runnable r) {
        HANDLER.removeCallbacks(r);
    }
}
