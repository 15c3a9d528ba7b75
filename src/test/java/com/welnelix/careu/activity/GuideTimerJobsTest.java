/*
 * Checks the sleep timer and the first-use guide, each from a guest session on the main screen,
 * using a host made for each test. The timer test relies on run() advancing the app's clock while
 * the countdown is read from the timer screen. The guide test forces the Bluetooth adapter on and
 * the connection flag true, opens and closes the timer until the guide appears, and steps through
 * it with four taps. The connection flag is a static field, so it is reset in finally.
 */
package com.welnelix.careu.activity;

import static com.welnelix.careu.activity.Steps.onMain;
import static com.welnelix.careu.activity.Steps.text;
import static com.welnelix.careu.activity.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.widget.TextView;

import com.welnelix.careu.R;
import com.welnelix.careu.utils.BluetoothUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import standin.host.Host;
import standin.host.HostInstrumentation;

/** The sleep timer and the first-use guide, opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostInstrumentation.class)
public class GuideTimerJobsTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own host.
     */
    private final Host host = Host.start();

    private String timeLeft() {
        return ((TextView) host.find(R.id.tv_time_left)).getText().toString();
    }

    @Test
    public void timerCountsDownAndTurnsOff() {
        Steps.guestOnMain(host);
        host.tap(R.id.iv_clock);
        until(host, TimerActivity.class);
        // Before any choice is made, the label shows the timer_off string.
        assertEquals(text(R.string.timer_off), timeLeft());
        host.tap(R.id.rb_timer_15);
        host.run(2200);
        // Fifteen minutes less 2.2 s is 14:57.8, so the label may read 14:57 or 14:58; the range
        // 14:56 to 14:58 also allows for scheduling delay.
        assertTrue(timeLeft(), timeLeft().matches("Pauses in 14:5[6-8]"));
        // it keeps counting while the screen is closed, and shows so when opened again
        host.tap(R.id.iv_back);
        onMain(host);
        host.tap(R.id.iv_clock);
        until(host, TimerActivity.class);
        host.run(1100);
        // After the screen is closed and reopened, only the 14:5 prefix is checked, because the
        // exact second depends on how long the navigation took.
        assertTrue(timeLeft(), timeLeft().startsWith("Pauses in 14:5"));
        host.tap(R.id.rb_timer_off);
        host.run(1100);
        assertEquals(text(R.string.timer_off), timeLeft());
    }

    @Test
    public void guideOpensOnceWithTheHeadsetConnectedAndStepsThrough() {
        Steps.guestOnMain(host);
        // Bluetooth on and the headset answered (its stand-in is the headset jobs')
        // (BluetoothUtil keeps the adapter of the process it first ran in: in this JVM maybe an earlier test's)
        shadowOf((BluetoothAdapter) ReflectionHelpers.getStaticField(BluetoothUtil.class, "bluetoothAdapter")).setEnabled(true);
        // The flag is set directly and reset in finally, because a static value would carry over
        // into later tests.
        BluetoothUtil.isConnectSuccess = true;
        try {
            // The guide may not appear on the first return from the timer, so the timer is opened
            // and closed up to three times, with an 800 ms run each time, stopping once
            // TransparentActivity is on top.
            for (int i = 0; i < 3 && !(host.top() instanceof TransparentActivity); i++) {
                host.tap(R.id.iv_clock);
                until(host, TimerActivity.class);
                host.tap(R.id.iv_back);
                host.run(800);
            }
            until(host, TransparentActivity.class);
            // Four taps on the guide's decor view step through it back to the main screen.
            for (int step = 0; step < 4; step++) {
                host.tap(host.top().getWindow().getDecorView());
            }
            onMain(host);
            // Opening and closing the timer again must not bring the guide back, so it shows only
            // once.
            host.tap(R.id.iv_clock);
            host.tap(R.id.iv_back);
            onMain(host);
            assertFalse(host.top() instanceof TransparentActivity);
        } finally {
            BluetoothUtil.isConnectSuccess = false;
        }
    }
}
