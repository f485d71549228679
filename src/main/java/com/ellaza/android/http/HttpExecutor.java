package com.ellaza.android.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs network jobs off the main thread, a few at a time. */
public class HttpExecutor {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    public static void execute(Runnable job) {
        EXECUTOR.execute(job);
    }
}
