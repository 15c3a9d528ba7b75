/*
 * Plays one of four 40-frame light effects on an ImageView as eight consecutive five-frame
 * segments, each effect type gated by its own score threshold. startFrameAnimation picks the frame
 * table and target view, builds segment 0 synchronously and hands it to startFrame. startFrame
 * shows the current segment, preloads the following one on a pool thread, and schedules itself 400
 * ms later for the next position; after all eight segments it hides the view. Playback state lives
 * in shared fields (current and next segment, isAnimating, last type, view and pending callback)
 * that are written on the view's thread, and stopFrameAnimation cancels the chain through those
 * same fields.
 */
package com.welnelix.careu.utils;

import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.welnelix.careu.CareU;
import com.welnelix.careu.R;

/**
 * Process-wide singleton, so every caller shares one set of playback fields.
 */
public class FrameAnimationUtils {

    private final static String TAG = FrameAnimationUtils.class.getSimpleName();
    /**
     * Minimum score for MEDITATION and RELAX, checked against the meditation argument, and for
     * WORKANDSTUDY, checked against the attention argument; a score of 74 skips the effect and 75
     * plays it. It is public and non-final, so it can be changed at runtime.
     */
    public static int MIN_MEDITATION_THRESHOLD = 75;
    /**
     * Minimum appreciation for HIHI; values 0 to 2 skip it.
     */
    public static int MIN_APPRECIATION_THRESHOLD = 3;

    /**
     * Created eagerly at class load, so the frame tables are filled exactly once before any caller
     * can get the instance.
     */
    private static FrameAnimationUtils instance = new FrameAnimationUtils();

    /**
     * Segment built ahead of time for the next startFrame call; it is null while a preload is
     * still pending, and the step callback polls for that.
     */
    private AnimationDrawable nextAnimationDrawable;
    /**
     * Segment currently attached to the view; a preload result is only accepted while this still
     * holds the segment that requested it.
     */
    private AnimationDrawable currentAnimationDrawable;
    /**
     * Each table is 8 segments by 5 frames of drawable resource ids, 40 frames in total, filled by
     * the matching init method.
     */
    private int[][] array_meditation = new int[8][5];
    private int[][] array_relax = new int[8][5];
    private int[][] array_hihi = new int[8][5];
    private int[][] array_work = new int[8][5];

    /**
     * True from the first startFrame call until the last segment ends or stopFrameAnimation runs;
     * it covers the gaps between segments, when no drawable is running.
     */
    private boolean isAnimating = false;
    /**
     * Type of the last effect that passed its threshold; it starts empty, so the first call never
     * counts as a repeat.
     */
    private String oldType = "";
    /**
     * The imageView argument of the last accepted start, from which stopFrameAnimation removes
     * oldCallBack.
     */
    private ImageView oldImageView;
    /**
     * Step runnable most recently scheduled by startFrame; it is replaced on every segment.
     */
    private Runnable oldCallBack;

    private FrameAnimationUtils() {

        initData();
    }

    public static FrameAnimationUtils getInstance() {

        return instance;
    }

    private void initData() {

        initMeditation();
        initRelax();
        initWork();
        initHihi();
    }

    /**
     * Only the score that matches the type is compared against its threshold. MEDITATION, RELAX
     * and WORKANDSTUDY play on imageView, and HIHI plays on imageView_light_back. An unknown type
     * matches no case but still records the view and the type.
     */
    public void startFrameAnimation(String type, final ImageView imageView, ImageView imageView_light_back, int appreciation, int meditation, int attentation) {

        // Repeat calls for the type already playing return here, so a stream of score updates does
        // not restart the animation; isAnimating covers the moment between two segments.
        if (oldType.equals(type) && ((currentAnimationDrawable != null && currentAnimationDrawable.isRunning()) || isAnimating)) {
            return;
        }

        // Switching type stops the running chain first, so its callback cannot keep advancing the
        // old table.
        if (!oldType.equals(type) && currentAnimationDrawable != null && currentAnimationDrawable.isRunning()) {
            stopFrameAnimation();
        }

        switch (type) {
            case "MEDITATION":
                // A score below the threshold returns before oldType is updated, so the previous
                // type still counts as current.
                if (meditation < MIN_MEDITATION_THRESHOLD) {
                    return;
                }

                Log.e(TAG, "开始播放光效:" + type);
                imageView.setVisibility(View.VISIBLE);
                // Segment 0 is decoded here on the calling thread because startFrame needs
                // nextAnimationDrawable set before it runs; later segments are preloaded.
                nextAnimationDrawable = getNextAnimationDrawableData(array_meditation, 0);
                startFrame(array_meditation, imageView, 0);
                break;
            case "RELAX":
                if (meditation < MIN_MEDITATION_THRESHOLD) {
                    return;
                }

                Log.e(TAG, "开始播放光效:" + type);
                imageView.setVisibility(View.VISIBLE);
                nextAnimationDrawable = getNextAnimationDrawableData(array_relax, 0);
                startFrame(array_relax, imageView, 0);
                break;
            case "HIHI":
                if (appreciation < MIN_APPRECIATION_THRESHOLD) {
                    return;
                }

                Log.e(TAG, "开始播放光效:" + type);
                imageView_light_back.setVisibility(View.VISIBLE);
                nextAnimationDrawable = getNextAnimationDrawableData(array_hihi, 0);
                startFrame(array_hihi, imageView_light_back, 0);
                break;
            case "WORKANDSTUDY":
                // Gated by the attention score, but against the meditation threshold.
                if (attentation < MIN_MEDITATION_THRESHOLD) {
                    return;
                }

                Log.e(TAG, "开始播放光效:" + type);
                imageView.setVisibility(View.VISIBLE);
                nextAnimationDrawable = getNextAnimationDrawableData(array_work, 0);
                startFrame(array_work, imageView, 0);
                break;
        }

        // Only accepted or unrecognised types reach this point, so a rejected call never changes
        // the recorded view or type.
        oldImageView = imageView;
        oldType = type;
    }

    /**
     * Stops the current segment, removes the pending step callback from oldImageView, and clears
     * both segment slots, so a preload that finishes later is dropped by its identity check.
     * oldType is kept, and the view stays visible with its last image.
     */
    public void stopFrameAnimation() {

        if (currentAnimationDrawable != null) {
            currentAnimationDrawable.stop();
        }

        if (oldImageView != null && oldCallBack != null) {
            oldImageView.removeCallbacks(oldCallBack);
        }

        currentAnimationDrawable = null;
        nextAnimationDrawable = null;
        isAnimating = false;
    }

    /**
     * Shows segment position of data on imageView and schedules the next step, recursing through
     * the callback until position reaches data.length. Precondition: nextAnimationDrawable already
     * holds the segment for this position. With 8 segments, positions 0 to 6 preload position + 1,
     * position 7 preloads nothing, and the step after it calls startFrame with 8, which ends the
     * chain.
     */
    private void startFrame(final int[][] data, final ImageView imageView, final int position) {

        isAnimating = true;

        // Past the last segment, the view is hidden and the state reset; isAnimating was set just
        // above only to be cleared here.
        if (position >= data.length) {

            isAnimating = false;
            clearAnimation(imageView);
            Log.e(TAG, "播放结束");
            return;
        }

        // The outgoing segment is stopped before it is replaced on the view.
        if (currentAnimationDrawable != null) {

            Log.e(TAG, "currentAnimationDrawable.start()----------->" + "帧数：" + currentAnimationDrawable.getNumberOfFrames());
            currentAnimationDrawable.stop();
        }

        // The preloaded segment is promoted and the slot cleared, so the step callback can tell
        // when the next preload has landed.
        currentAnimationDrawable = nextAnimationDrawable;
        nextAnimationDrawable = null;
        imageView.setImageDrawable(currentAnimationDrawable);

        currentAnimationDrawable.start();

        oldCallBack = null;
        // The final segment gets no preload; its step goes straight to the end case.
        if (position < data.length - 1) {

            // preload the next group of frames in the background
            final AnimationDrawable expected = currentAnimationDrawable;
            // Decoding runs on a pool thread from ThreadPoolUtils, while the assignment is posted
            // back to the view's thread so the fields are only written there. The identity check
            // drops the result if a stop, a new type or a later segment has replaced the current
            // drawable in the meantime.
            ThreadPoolUtils.getInstance().getThread().execute(new Runnable() {
                @Override
                public void run() {

                    final AnimationDrawable loaded = getNextAnimationDrawableData(data, position + 1);
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (currentAnimationDrawable == expected) {
                                nextAnimationDrawable = loaded;
                            }
                        }
                    });
                }
            });
        }

        // Step callback, run on the view's thread 400 ms after this segment started; each
        // segment's five frames are shown for 100 ms each.
        oldCallBack = new Runnable() {
            @Override
            public void run() {

                // While the next segment's preload is still pending, this retries every 100 ms
                // instead of advancing; the final segment skips the wait because it has no next
                // segment. Re-posting this same object keeps it equal to oldCallBack, so
                // stopFrameAnimation can still remove it.
                if (position + 1 < data.length && nextAnimationDrawable == null) {
                    imageView.postDelayed(this, 100);
                    return;
                }

                if (currentAnimationDrawable != null) {
                    currentAnimationDrawable.stop();
                }

                startFrame(data, imageView, position + 1);
            }
        };

        imageView.postDelayed(oldCallBack, 400);
    }

    /**
     * Ends the effect after the last segment by dropping both segments, removing the image and
     * hiding the view, unlike stopFrameAnimation, which leaves the view shown.
     */
    private void clearAnimation(ImageView imageView) {

        if (currentAnimationDrawable != null) {
            currentAnimationDrawable.stop();
        }

        currentAnimationDrawable = null;
        nextAnimationDrawable = null;
        imageView.setImageDrawable(null);
        imageView.setVisibility(View.GONE);
    }

    /**
     * Builds one segment with one frame per resource id in row position, each shown for 100 ms and
     * loaded through the application's resources, so a row of five ids gives 500 ms. It is called
     * on the caller's thread for segment 0 and on a pool thread for later segments, and it only
     * reads data.
     */
    private AnimationDrawable getNextAnimationDrawableData(int[][] data, int position) {

        AnimationDrawable animationDrawable = new AnimationDrawable();
        for (int i = 0; i < data[position].length; i++) {

            animationDrawable.addFrame(CareU.getInstance().getResources().getDrawable(data[position][i]), 100);
        }
        return animationDrawable;
    }

    /**
     * Row r, column c holds frame 5 * r + c + 1 of the sequence; for example, [3][2] is frame 18.
     * The other three init methods use the same layout with their own image set.
     */
    private void initMeditation() {

        array_meditation[0][0] = R.mipmap.mx_00001;
        array_meditation[0][1] = R.mipmap.mx_00002;
        array_meditation[0][2] = R.mipmap.mx_00003;
        array_meditation[0][3] = R.mipmap.mx_00004;
        array_meditation[0][4] = R.mipmap.mx_00005;

        array_meditation[1][0] = R.mipmap.mx_00006;
        array_meditation[1][1] = R.mipmap.mx_00007;
        array_meditation[1][2] = R.mipmap.mx_00008;
        array_meditation[1][3] = R.mipmap.mx_00009;
        array_meditation[1][4] = R.mipmap.mx_00010;

        array_meditation[2][0] = R.mipmap.mx_00011;
        array_meditation[2][1] = R.mipmap.mx_00012;
        array_meditation[2][2] = R.mipmap.mx_00013;
        array_meditation[2][3] = R.mipmap.mx_00014;
        array_meditation[2][4] = R.mipmap.mx_00015;

        array_meditation[3][0] = R.mipmap.mx_00016;
        array_meditation[3][1] = R.mipmap.mx_00017;
        array_meditation[3][2] = R.mipmap.mx_00018;
        array_meditation[3][3] = R.mipmap.mx_00019;
        array_meditation[3][4] = R.mipmap.mx_00020;

        array_meditation[4][0] = R.mipmap.mx_00021;
        array_meditation[4][1] = R.mipmap.mx_00022;
        array_meditation[4][2] = R.mipmap.mx_00023;
        array_meditation[4][3] = R.mipmap.mx_00024;
        array_meditation[4][4] = R.mipmap.mx_00025;

        array_meditation[5][0] = R.mipmap.mx_00026;
        array_meditation[5][1] = R.mipmap.mx_00027;
        array_meditation[5][2] = R.mipmap.mx_00028;
        array_meditation[5][3] = R.mipmap.mx_00029;
        array_meditation[5][4] = R.mipmap.mx_00030;

        array_meditation[6][0] = R.mipmap.mx_00031;
        array_meditation[6][1] = R.mipmap.mx_00032;
        array_meditation[6][2] = R.mipmap.mx_00033;
        array_meditation[6][3] = R.mipmap.mx_00034;
        array_meditation[6][4] = R.mipmap.mx_00035;

        array_meditation[7][0] = R.mipmap.mx_00036;
        array_meditation[7][1] = R.mipmap.mx_00037;
        array_meditation[7][2] = R.mipmap.mx_00038;
        array_meditation[7][3] = R.mipmap.mx_00039;
        array_meditation[7][4] = R.mipmap.mx_00040;
    }

    private void initRelax() {

        array_relax[0][0] = R.mipmap.relax_00001;
        array_relax[0][1] = R.mipmap.relax_00002;
        array_relax[0][2] = R.mipmap.relax_00003;
        array_relax[0][3] = R.mipmap.relax_00004;
        array_relax[0][4] = R.mipmap.relax_00005;

        array_relax[1][0] = R.mipmap.relax_00006;
        array_relax[1][1] = R.mipmap.relax_00007;
        array_relax[1][2] = R.mipmap.relax_00008;
        array_relax[1][3] = R.mipmap.relax_00009;
        array_relax[1][4] = R.mipmap.relax_00010;

        array_relax[2][0] = R.mipmap.relax_00011;
        array_relax[2][1] = R.mipmap.relax_00012;
        array_relax[2][2] = R.mipmap.relax_00013;
        array_relax[2][3] = R.mipmap.relax_00014;
        array_relax[2][4] = R.mipmap.relax_00015;

        array_relax[3][0] = R.mipmap.relax_00016;
        array_relax[3][1] = R.mipmap.relax_00017;
        array_relax[3][2] = R.mipmap.relax_00018;
        array_relax[3][3] = R.mipmap.relax_00019;
        array_relax[3][4] = R.mipmap.relax_00020;

        array_relax[4][0] = R.mipmap.relax_00021;
        array_relax[4][1] = R.mipmap.relax_00022;
        array_relax[4][2] = R.mipmap.relax_00023;
        array_relax[4][3] = R.mipmap.relax_00024;
        array_relax[4][4] = R.mipmap.relax_00025;

        array_relax[5][0] = R.mipmap.relax_00026;
        array_relax[5][1] = R.mipmap.relax_00027;
        array_relax[5][2] = R.mipmap.relax_00028;
        array_relax[5][3] = R.mipmap.relax_00029;
        array_relax[5][4] = R.mipmap.relax_00030;

        array_relax[6][0] = R.mipmap.relax_00031;
        array_relax[6][1] = R.mipmap.relax_00032;
        array_relax[6][2] = R.mipmap.relax_00033;
        array_relax[6][3] = R.mipmap.relax_00034;
        array_relax[6][4] = R.mipmap.relax_00035;

        array_relax[7][0] = R.mipmap.relax_00036;
        array_relax[7][1] = R.mipmap.relax_00037;
        array_relax[7][2] = R.mipmap.relax_00038;
        array_relax[7][3] = R.mipmap.relax_00039;
        array_relax[7][4] = R.mipmap.relax_00040;
    }

    private void initWork() {

        array_work[0][0] = R.mipmap.work_00001;
        array_work[0][1] = R.mipmap.work_00002;
        array_work[0][2] = R.mipmap.work_00003;
        array_work[0][3] = R.mipmap.work_00004;
        array_work[0][4] = R.mipmap.work_00005;

        array_work[1][0] = R.mipmap.work_00006;
        array_work[1][1] = R.mipmap.work_00007;
        array_work[1][2] = R.mipmap.work_00008;
        array_work[1][3] = R.mipmap.work_00009;
        array_work[1][4] = R.mipmap.work_00010;

        array_work[2][0] = R.mipmap.work_00011;
        array_work[2][1] = R.mipmap.work_00012;
        array_work[2][2] = R.mipmap.work_00013;
        array_work[2][3] = R.mipmap.work_00014;
        array_work[2][4] = R.mipmap.work_00015;

        array_work[3][0] = R.mipmap.work_00016;
        array_work[3][1] = R.mipmap.work_00017;
        array_work[3][2] = R.mipmap.work_00018;
        array_work[3][3] = R.mipmap.work_00019;
        array_work[3][4] = R.mipmap.work_00020;

        array_work[4][0] = R.mipmap.work_00021;
        array_work[4][1] = R.mipmap.work_00022;
        array_work[4][2] = R.mipmap.work_00023;
        array_work[4][3] = R.mipmap.work_00024;
        array_work[4][4] = R.mipmap.work_00025;

        array_work[5][0] = R.mipmap.work_00026;
        array_work[5][1] = R.mipmap.work_00027;
        array_work[5][2] = R.mipmap.work_00028;
        array_work[5][3] = R.mipmap.work_00029;
        array_work[5][4] = R.mipmap.work_00030;

        array_work[6][0] = R.mipmap.work_00031;
        array_work[6][1] = R.mipmap.work_00032;
        array_work[6][2] = R.mipmap.work_00033;
        array_work[6][3] = R.mipmap.work_00034;
        array_work[6][4] = R.mipmap.work_00035;

        array_work[7][0] = R.mipmap.work_00036;
        array_work[7][1] = R.mipmap.work_00037;
        array_work[7][2] = R.mipmap.work_00038;
        array_work[7][3] = R.mipmap.work_00039;
        array_work[7][4] = R.mipmap.work_00040;
    }

    private void initHihi() {

        array_hihi[0][0] = R.mipmap.hihi_00001;
        array_hihi[0][1] = R.mipmap.hihi_00002;
        array_hihi[0][2] = R.mipmap.hihi_00003;
        array_hihi[0][3] = R.mipmap.hihi_00004;
        array_hihi[0][4] = R.mipmap.hihi_00005;

        array_hihi[1][0] = R.mipmap.hihi_00006;
        array_hihi[1][1] = R.mipmap.hihi_00007;
        array_hihi[1][2] = R.mipmap.hihi_00008;
        array_hihi[1][3] = R.mipmap.hihi_00009;
        array_hihi[1][4] = R.mipmap.hihi_00010;

        array_hihi[2][0] = R.mipmap.hihi_00011;
        array_hihi[2][1] = R.mipmap.hihi_00012;
        array_hihi[2][2] = R.mipmap.hihi_00013;
        array_hihi[2][3] = R.mipmap.hihi_00014;
        array_hihi[2][4] = R.mipmap.hihi_00015;

        array_hihi[3][0] = R.mipmap.hihi_00016;
        array_hihi[3][1] = R.mipmap.hihi_00017;
        array_hihi[3][2] = R.mipmap.hihi_00018;
        array_hihi[3][3] = R.mipmap.hihi_00019;
        array_hihi[3][4] = R.mipmap.hihi_00020;

        array_hihi[4][0] = R.mipmap.hihi_00021;
        array_hihi[4][1] = R.mipmap.hihi_00022;
        array_hihi[4][2] = R.mipmap.hihi_00023;
        array_hihi[4][3] = R.mipmap.hihi_00024;
        array_hihi[4][4] = R.mipmap.hihi_00025;

        array_hihi[5][0] = R.mipmap.hihi_00026;
        array_hihi[5][1] = R.mipmap.hihi_00027;
        array_hihi[5][2] = R.mipmap.hihi_00028;
        array_hihi[5][3] = R.mipmap.hihi_00029;
        array_hihi[5][4] = R.mipmap.hihi_00030;

        array_hihi[6][0] = R.mipmap.hihi_00031;
        array_hihi[6][1] = R.mipmap.hihi_00032;
        array_hihi[6][2] = R.mipmap.hihi_00033;
        array_hihi[6][3] = R.mipmap.hihi_00034;
        array_hihi[6][4] = R.mipmap.hihi_00035;

        array_hihi[7][0] = R.mipmap.hihi_00036;
        array_hihi[7][1] = R.mipmap.hihi_00037;
        array_hihi[7][2] = R.mipmap.hihi_00038;
        array_hihi[7][3] = R.mipmap.hihi_00039;
        array_hihi[7][4] = R.mipmap.hihi_00040;
    }
}
