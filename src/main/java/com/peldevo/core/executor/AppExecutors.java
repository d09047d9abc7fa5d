/*
 * Builds one process-wide pair of executors on the first getInstance call and hands the same pair
 * to every caller after that.
 */
package com.peldevo.core.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shared executors: diskIO runs work one task at a time off the main thread, mainThread runs it
 * on the main looper.
 */
public class AppExecutors {

    private static volatile AppExecutors sInstance;

    private final Executor diskIO;
    private final Executor mainThread;

    private AppExecutors(Executor diskIO, Executor mainThread) {
        this.diskIO = diskIO;
        this.mainThread = mainThread;
    }

    public static AppExecutors getInstance() {
        // Double-checked locking: the volatile field makes the finished instance visible to other
        // threads, and the lock stops two threads from building two instances.
        if (sInstance == null) {
            synchronized (AppExecutors.class) {
                if (sInstance == null) {
                    // A single background thread runs diskIO tasks one after another, in the order
                    // they were submitted.
                    sInstance = new AppExecutors(Executors.newSingleThreadExecutor(), new MainThreadExecutor());
                }
            }
        }
        return sInstance;
    }

    public Executor diskIO() {
        return diskIO;
    }

    public Executor mainThread() {
        return mainThread;
    }

    private static class MainThreadExecutor implements Executor {
        private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Posts even when already on the main thread, so the command always runs later and
            // never inside the execute call.
            mainThreadHandler.post(command);
        }
    }
}
