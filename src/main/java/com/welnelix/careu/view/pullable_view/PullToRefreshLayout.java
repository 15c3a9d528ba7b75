/*
 * Watches touches in dispatchTouchEvent without consuming them, so the child list still scrolls
 * normally. While idle, a vertical drag that the Pullable child allows moves that child by half
 * the drag. On release, a drag past the trigger distance shows the tip bar at the top or bottom
 * and calls the listener. The state then stays REFRESHING or LOADING, ignoring pulls, until the
 * matching finish method runs and its delayed reset fires.
 */
package com.welnelix.careu.view.pullable_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelix.careu.R;

/**
 * 下拉刷新、上拉加载更多的容器。它的子 View 中实现 Pullable 的那一个决定能否拉动；
 * 拉过 TRIGGER_DISTANCE 松手即回调 OnRefreshListener，直到 refreshFinish / loadmoreFinish。
 */
public class PullToRefreshLayout extends RelativeLayout {
    /**
     * Result codes for refreshFinish and loadmoreFinish; any value other than SUCCEED shows the
     * failure text.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * INIT accepts pulls; REFRESHING and LOADING block them and tell finish which call to expect.
     */
    private static final int INIT = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;
    /**
     * Pull distance in dp that starts a refresh or a load; the content follows the finger at half
     * the distance.
     */
    private static final int TRIGGER_DISTANCE = 60;

    private int state = INIT;
    private OnRefreshListener mListener;
    private float downY;
    private float pullDistance;
    /**
     * TRIGGER_DISTANCE in pixels, also used as the tip bar height.
     */
    private float triggerDistance;
    private TextView tipView;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        triggerDistance = TRIGGER_DISTANCE * context.getResources().getDisplayMetrics().density;
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextColor(0xFFFFFFFF);
        tipView.setVisibility(GONE);
        // The tip bar is added hidden in the constructor; showTip later aligns it to the top or
        // bottom and raises it.
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) triggerDistance));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    private Pullable getPullable() {
        // The first Pullable child in child order wins; with none, touches pass through untouched.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Pullable) {
                return (Pullable) getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Pullable pullable = getPullable();
        // Pull tracking runs only while idle, so touches during a refresh or load just reach the
        // children.
        if (pullable != null && state == INIT) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    pullDistance = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Measured from the down point in this layout's coordinates; positive means a
                    // downward pull.
                    float dy = ev.getY() - downY;
                    // A drag the child cannot follow counts as no pull: pulling down while the
                    // list is not at its top leaves pullDistance at 0.
                    if ((dy > 0 && pullable.canPullDown()) || (dy < 0 && pullable.canPullUp())) {
                        pullDistance = dy;
                    } else {
                        pullDistance = 0;
                    }
                    ((View) pullable).setTranslationY(pullDistance / 2);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    ((View) pullable).setTranslationY(0);
                    // Compared with the full drag, not the half shown; at density 2 the trigger is
                    // 120 px, reached when the content has moved 60 px.
                    if (pullDistance >= triggerDistance) {
                        showTip(REFRESHING, R.string.refreshing, ALIGN_PARENT_TOP);
                        if (mListener != null) {
                            mListener.onRefresh(this);
                        }
                    } else if (pullDistance <= -triggerDistance) {
                        showTip(LOADING, R.string.loading, ALIGN_PARENT_BOTTOM);
                        if (mListener != null) {
                            mListener.onLoadMore(this);
                        }
                    }
                    pullDistance = 0;
                    break;
            }
        }
        // Always passed on, so children see every event whether or not a pull happened.
        return super.dispatchTouchEvent(ev);
    }

    private void showTip(int newState, int textId, int verb) {
        state = newState;
        // New params each time, so an alignment rule from an earlier call does not remain.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) triggerDistance);
        lp.addRule(verb);
        tipView.setLayoutParams(lp);
        tipView.setText(textId);
        tipView.setVisibility(VISIBLE);
        // Raised so the bar draws over the content child.
        tipView.bringToFront();
    }

    /**
     * 刷新结束
     *
     * @param refreshResult SUCCEED 或 FAIL
     */
    public void refreshFinish(int refreshResult) {
        finish(REFRESHING, refreshResult);
    }

    /**
     * 加载更多结束
     *
     * @param refreshResult SUCCEED 或 FAIL
     */
    public void loadmoreFinish(int refreshResult) {
        finish(LOADING, refreshResult);
    }

    private void finish(int finishedState, int result) {
        // A finish call that does not match the current operation is ignored, as is one made while
        // idle; loadmoreFinish during a refresh does nothing.
        if (state != finishedState) {
            return;
        }
        // Replaces the progress text; the state stays busy until the delayed reset.
        tipView.setText(result == SUCCEED ? R.string.refresh_succeed : R.string.refresh_fail);
        // The result stays on screen for a moment before the layout takes pulls again.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                tipView.setVisibility(GONE);
                // Pulls are accepted again only from here, 500 ms after the finish call.
                state = INIT;
            }
        }, 500);
    }

    public interface OnRefreshListener {
        /**
         * 刷新操作
         */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /**
         * 加载操作
         */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
