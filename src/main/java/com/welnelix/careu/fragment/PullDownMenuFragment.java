/*
 * Lets a drag on one view slide another view, the menu, down from above the screen and snap it
 * either open or back to a collapsed strip. The menu's tag holds a Boolean, false for collapsed
 * and true for open, and both the drag math and the release decision read it. The touch listener
 * is installed only after both the trigger view and the menu have been supplied, by whichever
 * setter completes the pair. Each call of setTouch reinstalls the listener, and both setters reset
 * the tag to collapsed just before calling it.
 */
package com.welnelix.careu.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.welnelix.careu.activity.HomeActivity;

/**
 * Description : 下拉菜单
 */
public class PullDownMenuFragment extends BaseFragment {
    public static String TAG = "CareU" + PullDownMenuFragment.class.getSimpleName();

    /**
     * 触发下拉菜单的控件
     */
    private ViewGroup content;

    /**
     * 需要下拉的布局
     */
    private ViewGroup pullDownMenu;

    /**
     * 下拉菜单的高度
     */
    private int pullDownMenuHeight;

    /**
     * 手指点击的Y坐标
     */
    private int rawY;

    /**
     * 控件的坐标信息
     */
    private int[] pos;

    private final int PULL_DOWN_MENU_HEIGHT = 150;

    /**
     * 控件距顶部的距离
     */
    private int top;

    /**
     * 屏幕的宽度
     */
    private int screenWidth;

    /**
     * 获取到的缩放比例
     */
    private float scale;

    /**
     * 在收起界面的高度
     */
    private int anchorHeight;

    /**
     * 在回弹状态的时候控件的高度
     */
    private int gobackHeigh;

    /**
     * 设置触发下拉菜单的控件
     *
     * @param view
     */
    public void setPullView(ViewGroup view) {
        this.content = view;
        if (content != null && pullDownMenu != null) {
            pullDownMenu.setTag(false);
            setTouch();
        }
    }

    /**
     * 设置下拉菜单
     *
     * @param pullDownMenu 下拉菜单
     * @param scale        用于计算收起高度的缩放比例
     */
    public void setPullDownMenu(ViewGroup pullDownMenu, float scale) {
        this.pullDownMenu = pullDownMenu;
        this.scale = scale;
        if (content != null && pullDownMenu != null) {
            pullDownMenu.setTag(false);
            setTouch();
        }
    }

    /**
     * 添加监听事件
     */
    public void setTouch() {
        // The menu's height is read once here, so the menu must already be laid out, or every
        // offset below is computed from zero.
        pos = new int[2];
        //下拉菜单高
        pullDownMenuHeight = pullDownMenu.getHeight();
        screenWidth = getResources().getDisplayMetrics().widthPixels;//获取屏幕的宽度
        anchorHeight = (int) (scale * HomeActivity.ANCHOR_HEIGHT);
        // Worked numbers used below: a 600 px menu gives gobackHeigh 100, so when open it sits 100
        // px above the top. If scale times ANCHOR_HEIGHT is 100, the collapsed menu spans -500 to
        // 100, leaving 100 px visible.
        gobackHeigh = pullDownMenuHeight / 6;
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://按下

                        rawY = (int) event.getY();//按下时点击的Y坐标
                        break;
                    case MotionEvent.ACTION_MOVE://移动
                        if (!((Boolean) pullDownMenu.getTag())) {
                            // When collapsed, the menu follows the finger from its collapsed top;
                            // a 200 px drag with the numbers above gives -600 + 200 + 100 = -300.
                            top = (int) (-pullDownMenuHeight + (event.getY() - rawY) + (anchorHeight));
                        } else {
                            top = (int) (((event.getY() - rawY) - gobackHeigh));
                        }
                        // Clamped so the menu's top edge never moves below the top of its parent.
                        top = top > 0 ? 0 : top;
                        //设置在新位置重新绘制下拉菜单
                        pullDownMenu.layout(0, top, screenWidth,
                                top + pullDownMenuHeight);

                        break;
                    case MotionEvent.ACTION_UP://抬起
                    case MotionEvent.ACTION_CANCEL:
                        pullDownMenu.getLocationInWindow(pos);
                        if (!((Boolean) pullDownMenu.getTag())) {
                            // -pullDownMenuHeight / 4 * 3 evaluates as (-600 / 4) * 3 = -450;
                            // released lower than that, the menu snaps open, otherwise it falls
                            // back to collapsed.
                            if (pos[1] > (-pullDownMenuHeight / 4 * 3)) {
                                //回到顶部重新绘制这个下拉菜单
                                pullDownMenu.layout(0, -gobackHeigh,
                                        screenWidth, pullDownMenuHeight - gobackHeigh);
                                pullDownMenu.setTag(true);
                            } else {
                                pullDownMenu.layout(0, -pullDownMenuHeight + anchorHeight, screenWidth,
                                        anchorHeight);
                            }
                        } else {
                            // When open, dragging the menu up until its top passes -150 (a quarter
                            // of 600) collapses it; a smaller pull springs back to the open
                            // position.
                            if (pos[1] < (-pullDownMenuHeight / 4)) {
                                pullDownMenu.layout(0, -pullDownMenuHeight + anchorHeight, screenWidth,
                                        anchorHeight);
                                pullDownMenu.setTag(false);
                            } else {
                                pullDownMenu.layout(0, -gobackHeigh,
                                        screenWidth, pullDownMenuHeight - gobackHeigh);
                            }
                        }
                        break;
                }
                // Returning true consumes the down event, which keeps the following move and up
                // events coming to this listener.
                return true;
            }
        });
    }

    /**
     * 收起下拉菜单
     */
    public void closePullDownMenu() {
        // Acts only when the menu is open, and reuses the sizes computed by setTouch.
        if (pullDownMenu != null && ((Boolean) pullDownMenu.getTag())) {
            pullDownMenu.layout(0, -pullDownMenuHeight + anchorHeight, screenWidth, anchorHeight);
            pullDownMenu.setTag(false);
        }
    }

    private void sys(String str) {
        System.out.println("PullDownMenuFragment------------>" + str);
    }

}
