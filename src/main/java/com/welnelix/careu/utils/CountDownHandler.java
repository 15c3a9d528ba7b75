/*
 * Runs a repeating countdown on the Handler's thread. start schedules tick messages every interval
 * until an end time, passing the callback a tick count and the remaining time each tick. It then
 * posts one end message that calls onCountDownFinished. The callback is held weakly, and once it
 * has been collected, every message is dropped.
 */
package com.welnelix.careu.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class CountDownHandler extends Handler {

    public static final int MSG_COUNT_DOWN = 1;
    public static final int MSG_END = 2;
    private final static long DEFAULT_INTERVAL = 1000l;

    private boolean isStoped;

    private long mTimeLeft;
    private long mInterval;
    private int mTimes;
    private long endTime = 0L;

    private WeakReference<CountDownCallback> mReference;

    public CountDownHandler(CountDownCallback callback) {
        mReference = new WeakReference<>(callback);
    }

    public void stop() {
        removeMessages(MSG_COUNT_DOWN);
        sendEmptyMessage(MSG_END);
    }

    public void start(long totalTime, long interval) {
        removeMessages(MSG_COUNT_DOWN);
        removeMessages(MSG_END);
        isStoped = false;
        mTimes = 0;
        // A zero or negative interval falls back to one second, and a negative total is replaced
        // by Long.MAX_VALUE.
        long delay = interval <= 0 ? DEFAULT_INTERVAL : interval;
        mTimeLeft = totalTime < 0 ? Long.MAX_VALUE : totalTime;
        mInterval = delay;

        // Remaining time is measured against this wall-clock end rather than by adding up
        // intervals, so late ticks do not stretch the countdown.
        endTime = System.currentTimeMillis() + mTimeLeft;
        sendEmptyMessage(MSG_COUNT_DOWN);
    }

    @Override
    public void handleMessage(Message msg) {
        if (isStoped) {
            return;
        }
        if (mReference.get() == null) {
            return;
        }

        if (msg.what == MSG_COUNT_DOWN) {
            long timeLeft = endTime - System.currentTimeMillis();
            if (timeLeft > 0) {
                mTimes++;
                mReference.get().onCountDown(mTimes, timeLeft);
                sendEmptyMessageDelayed(MSG_COUNT_DOWN, mInterval);
            } else {
                sendEmptyMessage(MSG_END);
            }
        } else if (msg.what == MSG_END) {
            // Once this is set, later messages are ignored until start clears it, so
            // onCountDownFinished fires at most once per start.
            isStoped = true;
            mReference.get().onCountDownFinished();
        }

    }

    public interface CountDownCallback {
        void onCountDown(int times, long millsTillFinished);

        void onCountDownFinished();
    }

}
