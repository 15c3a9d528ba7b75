/*
 * Intercepts rightward horizontal drags from its children and moves its content with scrollTo,
 * using a negative scrollX. On release, a Scroller driven through computeScroll animates the
 * content. The finish callback fires from computeScroll only when the slide-out animation ends, so
 * the listener sees the content fully off screen.
 */
package com.welnelix.careu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * 向右滑动关闭的布局（锁屏）：内容跟着手指右移，松手时超过宽度的三分之一就滑出并通知
 * OnSildingFinishListener，否则弹回
 */
public class SildingFinishLayout extends RelativeLayout {

    /**
     * Minimum travel in pixels before a drag counts as a slide.
     */
    private int touchSlop;
    private Scroller scroller;
    /**
     * Raw screen coordinates are used, because scrolling the content would shift view-local ones.
     */
    private int downX;
    private int downY;
    private int lastX;
    /**
     * Set once a drag passes the slop; only then do moves scroll the content.
     */
    private boolean isSilding;
    /**
     * Set on release when slide-out was chosen; computeScroll reads it to fire the listener once.
     */
    private boolean isFinish;
    private OnSildingFinishListener onSildingFinishListener;

    public SildingFinishLayout(Context context) {
        this(context, null);
    }

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SildingFinishLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    public void setOnSildingFinishListener(OnSildingFinishListener onSildingFinishListener) {
        this.onSildingFinishListener = onSildingFinishListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts here; the child still gets the down, since nothing is
                // intercepted yet.
                downX = lastX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                isSilding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) ev.getRawX() - downX;
                int dy = (int) ev.getRawY() - downY;
                // 向右、且横向多于纵向的滑动才归这个布局
                if (dx > touchSlop && Math.abs(dy) < dx) {
                    // Returning true takes the rest of the gesture from the child and sends it to
                    // onTouchEvent.
                    isSilding = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down; returning true keeps the following events
                // coming here.
                downX = lastX = (int) event.getRawX();
                downY = (int) event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getRawX();
                // Only rightward travel past the slop starts a slide; the flag stays set until
                // release.
                if (x - downX > touchSlop) {
                    isSilding = true;
                }
                if (isSilding) {
                    // A finger moving right makes lastX - x negative, so scrollX grows more
                    // negative and the content moves right; a 30 px move from scrollX 0 gives -30.
                    int scrollX = getScrollX() + lastX - x;
                    // 不向左滑出
                    scrollTo(Math.min(scrollX, 0), 0);
                }
                // Updated on every move, even before sliding starts, so the first slide step uses
                // only the latest move's delta.
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isSilding = false;
                // Finishes once the content has moved at least a third of the width; with width
                // 900 that means scrollX of -300 or less.
                if (-getScrollX() >= getWidth() / 3) {
                    isFinish = true;
                    // Animates over 300 ms from the current offset to -width, sliding the content
                    // fully off to the right; the else branch returns it to 0.
                    scroller.startScroll(getScrollX(), 0, -getWidth() - getScrollX(), 0, 300);
                } else {
                    isFinish = false;
                    scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 300);
                }
                // Starts the redraw loop that keeps calling computeScroll.
                postInvalidate();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            // isFinish is cleared before the call, so the listener runs once per slide-out.
            if (scroller.isFinished() && isFinish && onSildingFinishListener != null) {
                isFinish = false;
                onSildingFinishListener.onSildingFinish();
            }
        }
    }

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }
}
