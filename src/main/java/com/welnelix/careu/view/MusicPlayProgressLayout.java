/*
 * Shows four progress bars inflated from a layout and moves them to each new set of values with a
 * 500 ms animation. setProgressData raises any value below 1 to 1, finishes a running animation,
 * and stores each distance from the last committed value to the new one. Each frame draws last
 * plus distance times fraction, and the last values advance only on the final frame at fraction 1.
 */
package com.welnelix.careu.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.welnelix.careu.R;

/**
 * 播放音乐时显示的进度条
 */
public class MusicPlayProgressLayout extends LinearLayout {
    public static final int ANIMATION_DURATION = 500; // 属性改变动画的时长
    public static final float FRACTION_DEVIATION = 0.0001f;
    public static final int MIN_VALUE = 1; // 进度的最小值
    private int lastRelax; // 上次放松度的值
    private int lastAppreciation; // 上次欣赏度的值
    private int lastAttention; // 上次注意度的值
    private int lastEnergy; // 上次能量度的值
    private ProgressBar progressbar_relax;
    private ProgressBar progressbar_appreciation;
    private ProgressBar progressbar_attention;
    private ProgressBar progressbar_energy;
    private int relaxInterval;
    private int appreciationInterval;
    private int attentionInterval;
    private int energyInterval;
    private ValueAnimator progressAnimator;

    public MusicPlayProgressLayout(Context context) {
        this(context, null);
    }

    public MusicPlayProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicPlayProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.music_play_activity_progressbars, this);

        progressbar_relax = (ProgressBar) findViewById(R.id.progressbar_relax);
        progressbar_appreciation = (ProgressBar) findViewById(R.id.progressbar_appreciation);
        progressbar_attention = (ProgressBar) findViewById(R.id.progressbar_attention);
        progressbar_energy = (ProgressBar) findViewById(R.id.progressbar_energy);

        // These starting values equal MIN_VALUE, so the first update animates up from 1.
        lastRelax = 1;
        lastAppreciation = 1;
        lastAttention = 1;
        lastEnergy = 1;
    }

    /**
     * 设置进度
     * @param fraction 动画百分比
     */
    private void setProgress(float fraction) {
        // Each bar shows last + distance × fraction, truncated to int: last 1 with distance 59 at
        // fraction 0.5 shows 30.
        progressbar_relax.setProgress((int) (lastRelax + relaxInterval * fraction));
        progressbar_appreciation.setProgress((int) (lastAppreciation + appreciationInterval * fraction));
        progressbar_attention.setProgress((int) (lastAttention + attentionInterval * fraction));
        progressbar_energy.setProgress((int) (lastEnergy + energyInterval * fraction));

        // The last values are committed only on a frame at exactly 1.0. Both a normal finish and
        // the end() call in setProgressData produce that frame.
        if (fraction == 1.0f) {
            lastRelax += relaxInterval;
            lastAppreciation += appreciationInterval;
            lastAttention += attentionInterval;
            lastEnergy += energyInterval;
        }
    }

    /**
     * 接收数据并以动画设置进度
     * @param relax
     * @param appreciation
     * @param attention
     * @param energy
     */
    public void setProgressData(int relax, int appreciation, int attention, int energy) {
        // Values below 1 are raised to 1; relax is clamped the same way when its interval is
        // computed.
        appreciation = appreciation < MIN_VALUE ? MIN_VALUE : appreciation;
        attention = attention < MIN_VALUE ? MIN_VALUE : attention;
        energy = energy < MIN_VALUE ? MIN_VALUE : energy;
        // Ending the running animation jumps it to fraction 1 and commits its target into the last
        // values. The new distances must be computed after this; otherwise that final frame would
        // add the new distances instead of the old ones.
        if (progressAnimator != null && progressAnimator.isStarted()) {
            progressAnimator.end();
        }
        relaxInterval = (relax < MIN_VALUE ? MIN_VALUE : relax) - lastRelax;
        appreciationInterval = appreciation - lastAppreciation;
        attentionInterval = attention - lastAttention;
        energyInterval = energy - lastEnergy;

        startProgressAnimation();
    }

    private void startProgressAnimation() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.setDuration(ANIMATION_DURATION);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                setProgress(fraction);
            }
        });

        // Stored so that the next setProgressData can end it.
        progressAnimator = valueAnimator;
        valueAnimator.start();
    }
}
