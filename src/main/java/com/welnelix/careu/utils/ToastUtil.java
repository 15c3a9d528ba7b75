/*
 * Shows toasts with the application context from any thread, posting to a main-looper handler when
 * the caller is off the main thread.
 */
package com.welnelix.careu.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.welnelix.careu.CareU;

/**
 * 提示信息，可以在任何线程中调用
 *
 * Toasts shown with the application context; a call from another thread is posted to the main
 * thread.
 */
public class ToastUtil {

    /**
     * Bound to the main looper at class load, so every post runs on the UI thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void showShort(int resId) {
        // The resource is resolved on the calling thread, before any post.
        showShort(CareU.getContext().getString(resId));
    }

    public static void showShort(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final String text, final int duration) {
        // A thread with no looper has a null myLooper, so it posts as well.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(CareU.getContext(), text, duration).show();
        } else {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CareU.getContext(), text, duration).show();
                }
            });
        }
    }
}
