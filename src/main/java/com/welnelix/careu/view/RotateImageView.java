/*
 * Drives the view's rotation property with one linear animator from 0 to 360 degrees that repeats
 * without end. Pausing keeps the current angle, and starting again resumes from it. Detaching from
 * the window pauses a running animation and marks it, so reattaching continues at the same angle,
 * unless roatatePause was called in between.
 */
package com.welnelix.careu.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * 标题栏的音乐按钮：播放时转动，暂停时停在当前角度
 */
public class RotateImageView extends ImageView {

    /** 转一圈的时间 ms */
    private static final long ROUND_DURATION = 3000;

    private ObjectAnimator animator;

    /** 离开窗口时正在转动，重新附着后继续 */
    private boolean resumeOnAttach;

    public RotateImageView(Context context) {
        this(context, null);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        animator.setDuration(ROUND_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
    }

    /**
     * 开始（或继续）转动
     */
    public void roatateStart() {
        // A paused animator is resumed rather than restarted, keeping its angle; a running one is
        // left alone.
        if (animator.isPaused()) {
            animator.resume();
        } else if (!animator.isStarted()) {
            animator.start();
        }
    }

    /**
     * 暂停转动
     */
    public void roatatePause() {
        // Clearing the mark means a button paused while detached stays paused after it is attached
        // again.
        resumeOnAttach = false;
        if (animator.isStarted()) {
            animator.pause();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            animator.resume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only a running, unpaused animation is marked, so a button already paused stays paused
        // after reattaching.
        if (animator.isStarted() && !animator.isPaused()) {
            resumeOnAttach = true;
            animator.pause();
        }
        super.onDetachedFromWindow();
    }
}
