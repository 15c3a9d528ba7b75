package com.welnelix.careu.view.pullable_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView for PullToRefreshLayout: it can be pulled down when its top is showing, and pulled up
 * when its bottom is showing and more pages may follow (setNeedLoadMore).
 */
public class PullableListView extends ListView implements Pullable {

    private boolean needLoadMore = true;

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setNeedLoadMore(boolean needLoadMore) {
        this.needLoadMore = needLoadMore;
    }

    @Override
    public boolean canPullDown() {
        // An empty list can always be refreshed.
        if (getCount() == 0) {
            return true;
        }
        return getFirstVisiblePosition() == 0 && getChildAt(0) != null && getChildAt(0).getTop() >= 0;
    }

    @Override
    public boolean canPullUp() {
        if (!needLoadMore || getCount() == 0) {
            return false;
        }
        int last = getLastVisiblePosition();
        return last == getCount() - 1 && getChildAt(last - getFirstVisiblePosition()) != null
                && getChildAt(last - getFirstVisiblePosition()).getBottom() <= getMeasuredHeight();
    }
}
