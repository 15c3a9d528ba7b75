/*
 * Plays a two-stage APNG animation for a scene type across a pair of image views.
 * startApngAnimation maps the type to a first and second asset path and sets the water-line view,
 * then displayApng loads both assets. After 500 ms the first plays once; a second later the first
 * view is hidden and the second shown, and 500 ms after that the second starts. A generation
 * counter makes steps still pending from an older call quit once a newer call starts. All state is
 * static, and MainActivity.drawable2 tracks whichever drawable is currently playing so it can be
 * stopped or restarted.
 */
package com.welnelix.careu.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.welnelix.careu.activity.MainActivity;
import com.github.sahasbhop.apngview.ApngDrawable;
import com.github.sahasbhop.apngview.ApngImageLoader;

import java.util.Timer;
import java.util.TimerTask;

public class ApngUtil {

    private static final String TAG = ApngUtil.class.getSimpleName();

    private static final String RELAX_ANIMATION_PATH = "assets://apng/relax.png";
    private static final String WORKSTUDY_ANIMATION_PATH = "assets://apng/work.png";
    private static final String HIHI_ANIMATION_PATH = "assets://apng/hihi.png";
    private static final String MEDITATION_ANIMATION_PATH = "assets://apng/meditation.png";
    private static final String FAVOURITE_ANIMATION_PATH = "assets://apng/favourite.png";

    private static final String RELAX_ANIMATION_PATH_1 = "assets://apng/relax_1.png";
    private static final String WORKSTUDY_ANIMATION_PATH_1 = "assets://apng/work_1.png";
    private static final String HIHI_ANIMATION_PATH_1 = "assets://apng/hihi_1.png";
    private static final String MEDITATION_ANIMATION_PATH_1 = "assets://apng/meditation_1.png";
    private static final String FAVOURITE_ANIMATION_PATH_1 = "assets://apng/favourite_1.png";

    private static final String RELAX_ANIMATION_PATH_2 = "assets://apng/relax_2.png";
    private static final String WORKSTUDY_ANIMATION_PATH_2 = "assets://apng/work_2.png";
    private static final String HIHI_ANIMATION_PATH_2 = "assets://apng/hihi_2.png";
    private static final String MEDITATION_ANIMATION_PATH_2 = "assets://apng/meditation_2.png";
    private static final String FAVOURITE_ANIMATION_PATH_2 = "assets://apng/favourite_2.png";

    /**
     * Paths for the current type; static and overwritten on every new type.
     */
    private static String animationPath_1;
    private static String animationPath_2;
    public static final String SCENE_ICON_RELAX = "assets://apng/icon_relax.png";
    public static final String SCENE_ICON_ATTENTION = "assets://apng/icon_attention.png";
    public static final String SCENE_ICON_HIHI = "assets://apng/icon_hi.png";
    public static final String SCENE_ICON_MEDITATION = "assets://apng/icon_meditation.png";
    public static final String SCENE_ICON_FAVOURITE = "assets://apng/icon_fav.png";

    public static final int MAX_RELOAD_TIMES = 3;

    private static int backgroundResources;

    private static ApngDrawable drawable1;
    private static ApngDrawable drawable2;
    /**
     * Last type started; setOldType can change it so the next call with the same type loads again
     * instead of just restarting.
     */
    private static String oldType;
    private static int reloatTimes;
    /**
     * Bumped by each displayApng; pending steps compare it with their captured value. A RELAX call
     * gets 1, and a HIHI call within 500 ms gets 2, so the RELAX steps see 1 != 2 and return.
     */
    private static int animationGeneration;

    public static void startApngAnimation(final Activity activity, final String type, final ImageView animationImageView1,
                                          final ImageView animationImageView2, ImageView imageView_waterLine) {
        // 如果启动的类别一致就不会重复加载了 根本不会走原动画stop的放方法
        if (type.equals(oldType)) {
            // Restarts whichever drawable MainActivity records; if none is recorded, as between
            // stages, nothing starts.
            if (MainActivity.drawable2 != null) {
                MainActivity.drawable2.start();
            }
            return;
        }
        // 加载新动画之前先停止原动画
        if (MainActivity.drawable2 != null) {
            MainActivity.drawable2.stop();
        }

        // Set before loading finishes, so repeating the same type during loading takes the early
        // return above.
        oldType = type;
        if (drawable2 != null) {
            // MainActivity's reference is cleared before stopping so it does not point at a
            // stopped drawable.
            MainActivity.drawable2 = null;
            drawable2.stop();
        }
        // Resets the views for the first stage: first visible, second hidden until the switch.
        animationImageView1.setVisibility(View.VISIBLE);
        animationImageView2.setVisibility(View.GONE);
        // Unknown types fall back to the RELAX assets with the water line shown; only MEDITATION
        // and FAVOURITE hide it.
        switch (type) {
            case "RELAX":
                imageView_waterLine.setVisibility(View.VISIBLE);
                animationPath_2 = RELAX_ANIMATION_PATH;
                animationPath_1 = RELAX_ANIMATION_PATH_1;
                break;
            case "WORKANDSTUDY":
                animationPath_2 = WORKSTUDY_ANIMATION_PATH;
                animationPath_1 = WORKSTUDY_ANIMATION_PATH_1;
                imageView_waterLine.setVisibility(View.VISIBLE);
                break;
            case "HIHI":
                animationPath_2 = HIHI_ANIMATION_PATH;
                animationPath_1 = HIHI_ANIMATION_PATH_1;
                imageView_waterLine.setVisibility(View.VISIBLE);
                break;
            case "MEDITATION":
                animationPath_2 = MEDITATION_ANIMATION_PATH;
                animationPath_1 = MEDITATION_ANIMATION_PATH_1;
                imageView_waterLine.setVisibility(View.GONE);
                break;
            case "FAVOURITE":
                animationPath_2 = FAVOURITE_ANIMATION_PATH;
                animationPath_1 = FAVOURITE_ANIMATION_PATH_1;
                imageView_waterLine.setVisibility(View.GONE);
                break;
            default:
                animationPath_2 = RELAX_ANIMATION_PATH;
                animationPath_1 = RELAX_ANIMATION_PATH_1;
                imageView_waterLine.setVisibility(View.VISIBLE);
                break;
        }
        displayApng(activity, type, animationImageView1, animationImageView2, animationPath_1, animationPath_2);
    }

    private static void displayApng(final Activity activity, final String type, final ImageView animationImageView1,
                                    final ImageView animationImageView2, String animationPath_1, String animationPath_2) {
        // Captured per call; every delayed step checks it against the current counter before
        // touching the views.
        final int generation = ++animationGeneration;
        // The displayImage calls at the end of this method run before this step fires, giving the
        // loader 500 ms before the drawable is read from the view; if it is not ready yet,
        // getFromView yields null and only a log follows.
        animationImageView1.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (generation != animationGeneration) {
                    return;
                }
                Log.e(TAG, type + ":第一个动画");
                drawable1 = ApngDrawable.getFromView(animationImageView1);
                MainActivity.drawable2 = drawable1;
                if (null != drawable1) {
                    Log.e(TAG, type + ":第一个动画 加载成功");
                    // The first stage plays once only.
                    drawable1.setNumPlays(1);
                    drawable1.start();
                } else {
                    Log.e(TAG, type + ":第一个动画 加载失败");
                }
                // The timer cancels itself in its own task, so its thread ends after this single
                // run.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        // The timer fires off the UI thread, so view changes go through
                        // runOnUiThread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the UI thread because a newer call may have
                                // started during the one-second wait.
                                if (generation != animationGeneration) {
                                    return;
                                }
                                if (drawable1 != null) {
                                    MainActivity.drawable2 = null;
                                    drawable1.stop();
                                }

                                // Clears the first view's image before hiding it.
                                animationImageView1.setImageResource(0);
                                animationImageView1.setVisibility(View.GONE);
                                animationImageView2.setVisibility(View.VISIBLE);
                                // Another 500 ms passes before the second drawable is read, so the
                                // second stage starts about two seconds after the call.
                                animationImageView2.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (generation != animationGeneration) {
                                            return;
                                        }
                                        drawable2 = ApngDrawable.getFromView(animationImageView2);
                                        MainActivity.drawable2 = drawable2;
                                        if (null != drawable2) {
                                            drawable2.start();
                                        } else {
                                            Log.e(TAG, " null == drawable1");
                                        }
                                    }
                                }, 500);
                            }
                        });

                    }
                }, 1000);  // 一秒后切换到第二个动画
            }
        }, 500);

        // Both assets load at once; the second view stays hidden until the switch.
        ApngImageLoader.getInstance().displayImage(animationPath_1, animationImageView1);
        ApngImageLoader.getInstance().displayImage(animationPath_2, animationImageView2);
    }

    /**
     * Lets callers reset or force the remembered type, which controls whether the next start
     * reloads.
     */
    public static void setOldType(String type) {
        oldType = type;
    }
}
