package com.google.firebase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;

/**
 * Not part of Firebase: what the Firebase stand-ins in stubs/ share. Their work runs later on the
 * main thread, in the order it was asked for, and its outcome completes a real Task, as the
 * services' answers do.
 */
public final class StandIn {

    /** Maps documents to the app's model classes through their setters, ignoring unknown fields. */
    public static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static Context context;
    private static long lastTime;

    private StandIn() {
    }

    /** The application's Context, handed over by FirebaseInitProvider when the app starts. */
    public static Context context() {
        return context;
    }

    public static void setContext(Context applicationContext) {
        context = applicationContext;
    }

    public static void post(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }

    public static <T> Task<T> later(final Callable<T> work) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    source.setResult(work.call());
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        });
        return source.getTask();
    }

    /** The current time in milliseconds, never twice the same, so that it also orders writes. */
    public static synchronized long uniqueTime() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }
}
