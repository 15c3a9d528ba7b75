/*
 * Shows a top banner about background song downloads, which the user can swipe away or tap to open
 * the offline management screen. downloadSong looks the song up in the given OfflineDBHelper. A
 * finished song gets a no-repeat tip, an unfinished one a please-wait tip, and a new one is
 * inserted into the database, announced with the current downloading count and handed to
 * DownloadService with the START action. Tips fade in through showTipAnimation and slide up out of
 * view through hideTipAnimation. The isHide flag and the DelayClose runnable, posted on
 * rl_downloading, track a pending two-second auto-close. downloadSong must run before any tip that
 * reads dbHelper.
 */
package com.welnelix.careu.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelix.careu.R;
import com.welnelix.careu.activity.OfflineManagementActivity;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.entity.OfflineInfo;
import com.welnelix.careu.service.music.DownloadService;
import com.welnelix.careu.utils.OfflineDBHelper;
import com.welnelix.careu.utils.Utils;

/**
 * 歌曲后台下载的顶层提示
 */
public class TopToastView extends RelativeLayout implements View.OnTouchListener {

    private Context context;

    private RelativeLayout rl_downloading;
    private TextView tv_download_tip;

    /**
     * Touch-down and touch-up coordinates, local to rl_downloading, compared in onTouch to tell a
     * swipe from a tap.
     */
    private float startX = 0L;
    private float startY = 0L;
    private float endX = 0L;
    private float endY = 0L;

    private OfflineDBHelper dbHelper;

    /**
     * True while a DelayClose auto-close is scheduled; showTipAnimation uses it to restart a tip
     * that is still on screen.
     */
    private boolean isHide = false;
    /**
     * Posted with a 2000 ms delay after the wait and repeat tips; it hides the banner and clears
     * the pending flag.
     */
    private Runnable DelayClose = new Runnable() {
        @Override
        public void run() {
            hideTipAnimation();
            isHide = false;
        }
    };

    public TopToastView(Context context) {
        this(context, null);
    }

    public TopToastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // Inflates the layout into this view itself, so rl_downloading and tv_download_tip are
        // found among its children.
        LayoutInflater.from(context).inflate(R.layout.top_toast_layout, this);

        rl_downloading = findViewById(R.id.rl_downloading);
        tv_download_tip = findViewById(R.id.tv_download_tip);

        rl_downloading.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for ACTION_DOWN is needed so that the ACTION_UP of the same gesture is
        // delivered here; other actions return false.
        boolean flag = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
            startY = event.getY();
            flag = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            endX = event.getX();
            endY = event.getY();
            // An upward drag of more than 8 px or a leftward drag of more than 100 px only hides
            // the banner, e.g. down at y 40 and up at y 20 gives 20 > 8; anything else counts as a
            // tap, which also hides it and opens the offline management screen.
            if ((startY - endY) > 8) {
                hideTipAnimation();
            } else if ((startX - endX) > 100) {
                hideTipAnimation();
            } else {
                hideTipAnimation();
                Intent intentOffline = new Intent(context, OfflineManagementActivity.class);
                intentOffline.putExtra("IsLeft", false);
                context.startActivity(intentOffline);
            }
            flag = true;
        }
        return flag;
    }

    /**
     * 下载
     *
     * @param m
     */
    public void downloadSong(Music m, OfflineDBHelper db) {
        this.dbHelper = db;
        // The string music ID is parsed into the int key used by the database; a non-numeric ID
        // throws NumberFormatException here.
        m.setMusic_id(Integer.parseInt(m.getMusicID()));
        OfflineInfo info = dbHelper.getTaskInfo(m.getMusic_id());
        if (info != null) {
            // An isdownload value of 1 takes the repeat tip; any other value is shown as still in
            // progress with a wait tip.
            if (info.getIsdownload() == 1)
                downloadedTip("REPEAT");
            else {
                tv_download_tip.setText(getResources().getString(R.string.please_wait));
                showTipAnimation();
                isHide = true;
                rl_downloading.postDelayed(DelayClose, 2000);
            }
        } else {
            // The task row is inserted, and the tip reads the downloading count, before the
            // service is started.
            downSingleTask(m);
            downloadTask(m);
        }
    }

    private boolean checkDownloadLimit() {
        int downLimit = AppConfig.getInstance().getDowdLoadLimit();
        if (AppConfig.getInstance().getRank() < 10 || dbHelper.getCount() >= downLimit)
            return true;
        return false;
    }

    private void downloadTask(Music m) {
        OfflineInfo offlineInfo = new OfflineInfo(m.getMusic_id(), m.getKuwoID(), m.getName(), m.getArtist(), m.getMusicUrl(), m.getDuration(), 0, 0, 0, 0);
        // The service receives the task as the MusicInfo extra under the START action.
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("START");
        intent.putExtra("MusicInfo", offlineInfo);
        context.startService(intent);
    }

    private void downSingleTask(Music m) {
        // If the insert or the tip throws, the exception is only printed and downloadTask still
        // runs afterwards.
        try {
            OfflineInfo offlineInfo = new OfflineInfo(m.getMusic_id(), m.getKuwoID(), m.getName(), m.getArtist(), m.getMusicUrl(), m.getDuration(), 0, 0, 0, 0);
            dbHelper.insertTask(offlineInfo);
            downloadedTip("CREATE");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadedTip(String type) {
        switch (type) {
            case "CREATE":
                // Unlike the repeat tip, no auto-close is scheduled, so this banner stays until
                // the user swipes or taps it.
                tv_download_tip.setText(Utils.formatString(context, R.string.song_downloading, dbHelper.getDownloadingCount()));
                showTipAnimation();
                break;
            case "REPEAT":
                tv_download_tip.setText(getResources().getString(R.string.song_downloaded_norepeat));
                showTipAnimation();
                isHide = true;
                rl_downloading.postDelayed(DelayClose, 2000);
                break;
        }
    }

    private void showTipAnimation() {
        // Three cases: a hidden banner fades in and any pending close is cancelled; a visible
        // banner with a pending close is reset and faded in again; a visible banner with no
        // pending close keeps showing and only its text changes.
        if (rl_downloading.getVisibility() == View.GONE) {
            rl_downloading.removeCallbacks(DelayClose);
            isHide = false;
            tipAnimation();
        } else if (isHide) {
            rl_downloading.removeCallbacks(DelayClose);
            rl_downloading.clearAnimation();
            rl_downloading.setVisibility(View.GONE);
            tipAnimation();
            isHide = false;
        }
    }

    private void tipAnimation() {
        // Alpha is reset to 0 first so the 1000 ms accelerating fade always starts from
        // transparent.
        rl_downloading.setAlpha(0);
        rl_downloading.setVisibility(VISIBLE);
        rl_downloading.animate().setInterpolator(new AccelerateInterpolator()).alpha(1).setDuration(1000).start();
    }

    private void hideTipAnimation() {
        // Slides the banner up by its own height over 500 ms; the end action moves it back to y 0
        // and sets GONE, so the next show starts in place and showTipAnimation sees it as hidden.
        rl_downloading.animate().setInterpolator(new AccelerateInterpolator()).translationY(-rl_downloading.getHeight()).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {
                rl_downloading.setY(0);
                rl_downloading.setVisibility(GONE);
            }
        }).start();
    }


}
