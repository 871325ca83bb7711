/*
 * Runs submitted tasks one at a time, in submission order, on one shared background thread.
 */
package com.ps.sdk.request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpThread {
    private static ExecutorService mSingleThreadPool = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task)
    {
        // A null task is ignored instead of being handed to the executor.
        if (null != task)
        {
            mSingleThreadPool.execute(task);
        }
    }
}
