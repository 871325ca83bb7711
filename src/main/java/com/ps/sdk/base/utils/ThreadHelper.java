package com.ps.sdk.base.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadHelper {

    /**
     * Bound to the main Looper whatever thread loads the class.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the task at once on the main thread, else posts it to the main Looper.
     */
    public static void runOnMainThread(Runnable task) {
        // On the main thread the task runs before this returns, so removeOnMainThread cannot
        // cancel it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            sMainHandler.post(task);
        }
    }

    /**
     * Takes a task that runOnMainThread posted off the main Looper again.
     */
    public static void removeOnMainThread(Runnable task) {
        sMainHandler.removeCallbacks(task);
    }
}
