/*
 * Wraps the given adapter so that each row sits in a SwipeMenuLayout with its menu laid out just
 * past the right edge, and sorts touches by hand. dispatchTouchEvent records where a gesture
 * starts and swallows a gesture that only closes an open menu. onInterceptTouchEvent and
 * onTouchEvent then classify the first move as a sideways swipe of the touched row, a downward
 * pull on the folded header, or an ordinary scroll. openLayout, rightTouch, touchState and
 * refreshing are shared by these handlers, the adapter's getView and the menu buttons. Refreshes
 * and further pages are asked for through ISwipeListener.
 */
package com.welnelix.careu.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.welnelix.careu.R;

/**
 * ListView whose rows slide left to show the buttons a SwipeMenuCreator makes for them, with a
 * pull-down refresh header and a "load more" footer driven through ISwipeListener.
 * The refresh header is the list's first row, so AdapterView positions are one above the data
 * index; OnMenuItemClickListener gets the data index itself.
 */
public class SwipeMenuListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * True while a row's menu stands open. The next touch on the list then only closes it. Set it
     * back to false when that row is taken away.
     */
    public boolean rightTouch = false;

    /**
     * States of one gesture. NONE lasts until a move is classified, and each down and each release
     * or cancel resets it. Once a gesture is SWIPE, PULL or LIST it keeps that state until it
     * ends.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_PULL = 2;
    private static final int TOUCH_LIST = 3;

    /**
     * While null, rows are not wrapped and no swipe can start.
     */
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private ISwipeListener swipeListener;

    private LinearLayout headerView;
    private TextView headerText;
    private ProgressBar headerProgress;
    /**
     * Set in init to 50dp in pixels. A pull must reach this height to refresh, and the header
     * holds it while refreshing.
     */
    private int headerHeight;
    /**
     * True from startRefresh until onRefreshComplete. While it is true, a new pull is not
     * recognised.
     */
    private boolean refreshing = false;

    private LinearLayout footerContent;
    private TextView footerText;
    private ProgressBar footerProgress;

    private int touchSlop;
    private float downX, downY;
    private int touchState = TOUCH_NONE;
    /**
     * Last state given to onScrollStateChanged. A release only asks for more data while the list
     * is idle.
     */
    private int listScrollState = SCROLL_STATE_IDLE;
    /**
     * Set when a down closed a menu. Every later event of that gesture is then consumed, so the
     * list neither scrolls nor clicks.
     */
    private boolean closingMenu = false;
    /**
     * The row under the down point. It is null over the header, the footer or empty space, and in
     * that case no swipe can start.
     */
    private SwipeMenuLayout touchLayout;
    /**
     * The row whose menu stands open, kept together with rightTouch.
     */
    private SwipeMenuLayout openLayout;

    public SwipeMenuListView(Context context) {
        super(context);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        headerHeight = dp(50);

        headerView = new LinearLayout(getContext());
        headerView.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(getContext());
        headerProgress.setVisibility(View.GONE);
        headerView.addView(headerProgress, new LinearLayout.LayoutParams(dp(20), dp(20)));
        headerText = new TextView(getContext());
        headerText.setText(R.string.swipe_pull_refresh);
        headerText.setVisibility(View.GONE);
        headerView.addView(headerText);
        // The header starts at height 0, so it is folded and takes no room until a pull or a
        // refresh sets a height.
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Added with isSelectable false, so the header row cannot be selected or clicked.
        addHeaderView(headerView, null, false);

        FrameLayout footer = new FrameLayout(getContext());
        footerContent = new LinearLayout(getContext());
        footerContent.setGravity(Gravity.CENTER);
        footerContent.setMinimumHeight(dp(40));
        footerProgress = new ProgressBar(getContext());
        footerContent.addView(footerProgress, new LinearLayout.LayoutParams(dp(20), dp(20)));
        footerText = new TextView(getContext());
        footerContent.addView(footerText);
        // The content starts hidden. The FrameLayout stays in the list as the footer row, so the
        // three footer methods only switch the content's visibility and never remove or re-add the
        // footer.
        footerContent.setVisibility(View.GONE);
        footer.addView(footerContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);

        // The list watches its own scrolling, to keep listScrollState and to ask for more data
        // when a scroll settles at the end.
        setOnScrollListener(this);
    }

    /**
     * Converts dp to pixels for this display and truncates. With a density of 2, dp(50) gives 100
     * and dp(20) gives 40.
     */
    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every row then passes through MenuAdapter. A null adapter is passed on as null, which
        // clears the list.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setISwipeListener(ISwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    /** Shows the refresh header and asks the listener to refresh, as a pull would. */
    public void autoRefresh() {
        // Scrolls to position 0, the header, so that the header grown by startRefresh is on
        // screen.
        setSelection(0);
        startRefresh();
    }

    /** Folds the refresh header away. */
    public void stopRefresh() {
        // Resets the state and the text first, then sets the header height to 0, which also hides
        // the text.
        onRefreshComplete();
        setHeaderHeight(0);
    }

    /** Ends the refreshing state: the next pull can start a refresh again. */
    public void onRefreshComplete() {
        // Leaves the header's height unchanged, so after this call alone the header stays open;
        // stopRefresh also folds it.
        refreshing = false;
        headerProgress.setVisibility(View.GONE);
        headerText.setText(R.string.swipe_pull_refresh);
    }

    /**
     * The idle footer: load-more text without the spinner.
     */
    public void showFooter() {
        footerContent.setVisibility(View.VISIBLE);
        footerProgress.setVisibility(View.GONE);
        footerText.setText(R.string.swipe_load_more);
    }

    /**
     * The footer while a page loads: spinner plus loading text.
     */
    public void loadingFooter() {
        footerContent.setVisibility(View.VISIBLE);
        footerProgress.setVisibility(View.VISIBLE);
        footerText.setText(R.string.loading_data);
    }

    public void hideFooter() {
        footerContent.setVisibility(View.GONE);
    }

    /**
     * Shared by autoRefresh and a released pull. The refreshing flag and the header are set before
     * the listener runs, so a listener that calls stopRefresh at once ends in the folded state.
     */
    private void startRefresh() {
        refreshing = true;
        setHeaderHeight(headerHeight);
        headerProgress.setVisibility(View.VISIBLE);
        headerText.setText(R.string.swipe_refreshing);
        if (swipeListener != null) {
            swipeListener.onRefresh();
        }
    }

    private void setHeaderHeight(int height) {
        // The same params object is changed and then set again, because setting it makes the list
        // lay the header out anew.
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        lp.height = height;
        headerView.setLayoutParams(lp);
        // ListView measures a 0 height as "any": the folded header must hold nothing to show
        headerText.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * True when position 0, the header, is the first visible row and its top is not above the top
     * padding. A list with no child views counts as at the top.
     */
    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    /**
     * Maps a point to an adapter position, then to a child index by subtracting the first visible
     * position: with position 5 and first visible 3, the child is at index 2. The header and the
     * footer are not SwipeMenuLayouts, so they give null.
     */
    private SwipeMenuLayout layoutAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    /**
     * Scrolls the open row back, then clears both markers, so the next touch is handled normally.
     */
    private void closeMenu() {
        if (openLayout != null) {
            openLayout.close();
        }
        openLayout = null;
        rightTouch = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Per-gesture state is reset on each down, before anything else runs.
            downX = ev.getX();
            downY = ev.getY();
            touchState = TOUCH_NONE;
            closingMenu = false;
            touchLayout = layoutAt(downX, downY);
            // A touch beside the open menu only closes it.
            if (rightTouch && openLayout != touchLayout) {
                closeMenu();
                closingMenu = true;
                return true;
            }
        }
        // Consumes the rest of a gesture that began by closing a menu.
        if (closingMenu) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes the gesture away from the row's own child views once the sideways move passes the
        // slop and is larger than the vertical move. With a slop of 16, dx 30 and dy 10 make a
        // swipe; dx 30 and dy 40 do not.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && touchState == TOUCH_NONE
                && touchLayout != null && menuCreator != null) {
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                touchState = TOUCH_SWIPE;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The order of checks matters. A swipe wins first. A pull needs a downward move
                // past the slop, a listener, no refresh in progress and the list at its top. Any
                // other vertical move past the slop becomes LIST and stays LIST, so that gesture
                // cannot later turn into a swipe.
                if (touchState == TOUCH_NONE) {
                    if (touchLayout != null && menuCreator != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        touchState = TOUCH_SWIPE;
                    } else if (dy > touchSlop && swipeListener != null && !refreshing && isAtTop()) {
                        touchState = TOUCH_PULL;
                    } else if (Math.abs(dy) > touchSlop) {
                        touchState = TOUCH_LIST;
                    }
                }
                if (touchState == TOUCH_SWIPE) {
                    // An open row starts from its menu width, so dragging right closes it: with a
                    // 200px menu open, dx +50 gives swipe(150). On a closed row, dx -80 gives
                    // swipe(80).
                    int start = touchLayout == openLayout ? touchLayout.menuWidth() : 0;
                    touchLayout.swipe(start - (int) dx);
                    return true;
                } else if (touchState == TOUCH_PULL) {
                    // The header follows half the drag and never goes below 0: dy 160 gives 80. If
                    // headerHeight is 100, that still shows the pull text, and dy 200 gives 100,
                    // which shows the release text.
                    int height = Math.max(0, (int) (dy / 2));
                    setHeaderHeight(height);
                    headerText.setText(height >= headerHeight ? R.string.swipe_release_refresh : R.string.swipe_pull_refresh);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The state is copied before the reset, so the next gesture starts from NONE
                // whichever branch returns.
                int state = touchState;
                touchState = TOUCH_NONE;
                if (state == TOUCH_SWIPE) {
                    // The row snaps to whichever end is nearer: with a 200px menu, scrollX 120
                    // opens it and 90 closes it.
                    if (touchLayout.getScrollX() > touchLayout.menuWidth() / 2) {
                        touchLayout.open();
                        openLayout = touchLayout;
                        rightTouch = true;
                    } else {
                        touchLayout.close();
                        // The open markers are cleared only when the row being closed is the one
                        // recorded as open.
                        if (openLayout == touchLayout) {
                            closeMenu();
                        }
                    }
                    cancelListTouch(ev);
                    return true;
                } else if (state == TOUCH_PULL) {
                    // Compares the header's laid-out height with headerHeight. Short of it, the
                    // header folds back to 0.
                    if (headerView.getHeight() >= headerHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    cancelListTouch(ev);
                    return true;
                } else if (dy < -touchSlop && swipeListener != null && listScrollState == SCROLL_STATE_IDLE
                        && getLastVisiblePosition() == getCount() - 1) {
                    swipeListener.onLoadMore();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Ends the ListView's own handling of a gesture this list took over, so no row is clicked. */
    private void cancelListTouch(MotionEvent ev) {
        // Works on a copy, so the caller's event is left unchanged. The copy is recycled once the
        // ListView has seen it.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        listScrollState = scrollState;
        // A scroll that settles with the last position visible, which is the footer row, also asks
        // for more data.
        if (scrollState == SCROLL_STATE_IDLE && swipeListener != null && getCount() > 0
                && getLastVisiblePosition() == getCount() - 1) {
            swipeListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * position is the index last passed to the wrapped adapter's getView for that row. menu is the
     * row's own SwipeMenu, and index is the button's place in it.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * onRefresh comes from autoRefresh or from a pull released at full height. onLoadMore comes
     * from an upward release at the end of the list, or from a scroll that settles there.
     */
    public interface ISwipeListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Puts each row of the wrapped adapter into a SwipeMenuLayout once a menu creator is set.
     */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (menuCreator == null) {
                // With no creator, a recycled SwipeMenuLayout is not the wrapped adapter's own
                // view, so it is replaced by null rather than passed on.
                return adapter.getView(position, convertView instanceof SwipeMenuLayout ? null : convertView, parent);
            }
            SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
            // The wrapped adapter is offered the row's inner view to reuse. If it returns another
            // view, or there was nothing to reuse, a new layout is built, and the creator fills a
            // new menu for it.
            View content = adapter.getView(position, layout == null ? null : layout.contentView, parent);
            if (layout == null || layout.contentView != content) {
                SwipeMenu menu = new SwipeMenu(getContext());
                menuCreator.create(menu);
                layout = new SwipeMenuLayout(getContext(), content, menu);
            }
            // A recycled row may still be the open one, or scrolled open, while it now shows other
            // data. So its markers are cleared and it is scrolled shut.
            if (layout == openLayout) {
                closeMenu();
            }
            layout.close();
            // Records the index used by the menu buttons' click listener.
            layout.position = position;
            return layout;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered directly on the wrapped adapter, so its
            // notifyDataSetChanged reaches the list.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }

    /**
     * One row: the adapter's view, with the menu laid out just past its right edge. Scrolling the
     * row left shows the menu.
     */
    private class SwipeMenuLayout extends ViewGroup {

        /**
         * The wrapped adapter's view. It is handed back to that adapter for reuse in getView.
         */
        final View contentView;
        final LinearLayout menuView;
        /**
         * Set on each getView call and read when a button is clicked.
         */
        int position;

        SwipeMenuLayout(Context context, View contentView, final SwipeMenu menu) {
            super(context);
            this.contentView = contentView;
            menuView = new LinearLayout(context);
            // One centred TextView per item, in the menu's order. Each is as wide as the item's
            // width and as tall as the row. Each click listener captures index and the row's menu.
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                final int index = i;
                SwipeMenuItem item = menu.getMenuItem(i);
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextColor(item.getTitleColor());
                if (item.getTitleSize() > 0) {
                    button.setTextSize(item.getTitleSize());
                }
                button.setBackgroundDrawable(item.getBackground());
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the list's open markers and scrolls this row shut before the
                        // listener runs, so the listener sees a closed row.
                        closeMenu();
                        close();
                        if (onMenuItemClickListener != null) {
                            onMenuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            }
            addView(contentView);
            addView(menuView);
        }

        int menuWidth() {
            // The width measured in the last measure pass: the sum of the button widths. It is 0
            // before the first measure.
            return menuView.getMeasuredWidth();
        }

        void swipe(int offset) {
            // Keeps the scroll between 0 and the menu width: with a 200px menu, 250 gives 200 and
            // -30 gives 0.
            scrollTo(Math.max(0, Math.min(offset, menuWidth())), 0);
        }

        void open() {
            scrollTo(menuWidth(), 0);
        }

        void close() {
            scrollTo(0, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The content gets exactly the list's width and its own height rule. The menu gets any
            // width it needs and exactly the content's height. So the row is as tall as its
            // content, and the menu never changes it.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height));
            int height = contentView.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // The menu is placed from the row's width onward, off the right edge, so the scroll
            // offset from swipe or open slides it into view.
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            contentView.layout(0, 0, width, height);
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
        }
    }
}
