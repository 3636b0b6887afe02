package com.camocode.android.crosspromo;

import android.os.AsyncTask;

/**
 * Small working replacement for the library's AsyncHelper: runs the task on AsyncTask's thread
 * pool.
 */
public class AsyncHelper {
    @SafeVarargs
    public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> task, T... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
