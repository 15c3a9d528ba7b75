/*
 * Sleep timer: choosing 15, 30, 60 or 90 minutes starts a shared CountDownHandler, and choosing
 * off stops it. The chosen minutes, the handler and the currently shown page are static, so the
 * countdown outlives the page. The static callback reaches a page only through sShowing. Each tick
 * writes the time left to that page; when the time runs out, playback is paused if music is
 * playing, and the page is reset to off.
 */
package com.welnelix.careu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welnelix.careu.CareU;
import com.welnelix.careu.R;
import com.welnelix.careu.service.music.MusicPlayerService;
import com.welnelix.careu.utils.CountDownHandler;
import com.welnelix.careu.utils.TimeUtils;

/**
 * 定时关闭：选 15/30/60/90 分钟后暂停播放，或关闭定时。
 * 计时器和它的回调是静态的，离开本页后继续计时；页面打开时显示剩余时间。
 */
public class TimerActivity extends StandardActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * 当前定时的分钟数，0 表示未开启
     */
    private static int sMinutes;
    /**
     * Created by the first page that opens and reused by every later one, so reopening the page
     * sees the running countdown.
     */
    private static CountDownHandler sHandler;
    /**
     * 正在显示的定时页，用来刷新剩余时间
     */
    private static TimerActivity sShowing;

    /**
     * Kept static and free of page references except through sShowing, so a closed page is never
     * updated.
     */
    private static final CountDownHandler.CountDownCallback COUNT_DOWN = new CountDownHandler.CountDownCallback() {
        @Override
        public void onCountDown(int times, long millsTillFinished) {
            if (sShowing != null) {
                sShowing.showTimeLeft(millsTillFinished);
            }
        }

        @Override
        public void onCountDownFinished() {
            // 手动关闭定时前已把 sMinutes 清零，这里只处理时间到
            if (sMinutes != 0) {
                sMinutes = 0;
                MusicPlayerService.IMusicService musicService = CareU.getInstance().getiMusicService();
                // Pauses only when the music service exists and is playing; otherwise the timer
                // just ends.
                if (musicService != null && musicService.getCurrentPlayState()) {
                    musicService.callPause();
                }
            }
            if (sShowing != null) {
                sShowing.showState();
            }
        }
    };

    private RadioGroup rg_timer;
    private TextView tv_time_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_timer);
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_time_left = (TextView) findViewById(R.id.tv_time_left);
        rg_timer = (RadioGroup) findViewById(R.id.rg_timer);
        if (sHandler == null) {
            sHandler = new CountDownHandler(COUNT_DOWN);
        }
        // The newest page becomes the one that gets updates.
        sShowing = this;
        showState();
        // Attached after showState, so restoring the checked button does not go through the
        // listener.
        rg_timer.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only if it still points to this page, so closing an older page does
        // not cut off updates to a newer one.
        if (sShowing == this) {
            sShowing = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int minutes = minutesOf(checkedId);
        // Checking the option that is already active does nothing. showState checking "off" after
        // the time runs out returns here, because sMinutes is already 0.
        if (minutes == sMinutes) {
            return;
        }
        // sMinutes is updated before stop is called, so the finish callback sees 0 and does not
        // pause playback.
        sMinutes = minutes;
        if (minutes == 0) {
            sHandler.stop();
        } else {
            // 15 minutes gives 15 * 60 * 1000 = 900000 ms; the L suffix keeps the product a long.
            sHandler.start(minutes * 60 * 1000L, 1000);
        }
    }

    private void showState() {
        // While running, the time-left text is not set here; the next tick fills it in.
        rg_timer.check(idOf(sMinutes));
        if (sMinutes == 0) {
            tv_time_left.setText(R.string.timer_off);
        }
    }

    private void showTimeLeft(long millis) {
        tv_time_left.setText(getString(R.string.timer_time_left, TimeUtils.getMusicTime(millis)));
    }

    private static int minutesOf(int checkedId) {
        switch (checkedId) {
            case R.id.rb_timer_15:
                return 15;
            case R.id.rb_timer_30:
                return 30;
            case R.id.rb_timer_60:
                return 60;
            case R.id.rb_timer_90:
                return 90;
            default:
                return 0;
        }
    }

    private static int idOf(int minutes) {
        switch (minutes) {
            case 15:
                return R.id.rb_timer_15;
            case 30:
                return R.id.rb_timer_30;
            case 60:
                return R.id.rb_timer_60;
            case 90:
                return R.id.rb_timer_90;
            default:
                // Any minutes value other than the four choices, including 0, maps to the off
                // button.
                return R.id.rb_timer_off;
        }
    }
}
