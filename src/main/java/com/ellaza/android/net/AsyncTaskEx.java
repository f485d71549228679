package com.ellaza.android.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A background job in the manner of AsyncTask, on a shared pool without its queue limit:
 * doInBackground runs on a worker thread, onPostExecute or onCancelled on the main thread.
 */
public abstract class AsyncTaskEx<Params, Progress, Result> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static Handler mainHandler;

    private volatile boolean cancelled;
    private Future<?> future;
    private final String name;

    public AsyncTaskEx() {
        this(null);
    }

    /** name tells the job apart in logs. */
    public AsyncTaskEx(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name != null ? name : super.toString();
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    /** The job is told through onCancelled, on the main thread, instead of onPostExecute. */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        return future != null && future.cancel(mayInterruptIfRunning);
    }

    @SafeVarargs
    public final AsyncTaskEx<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        future = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                Result value = null;
                boolean thrown = false;
                try {
                    value = cancelled ? null : doInBackground(params);
                } catch (RuntimeException e) {
                    Log.e("AsyncTaskEx", AsyncTaskEx.this.toString(), e);
                    thrown = true;
                }
                final Result result = value;
                final boolean failed = thrown;
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled || failed) {
                            onCancelled();
                        } else {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
        return this;
    }

    private static synchronized void postToMain(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
