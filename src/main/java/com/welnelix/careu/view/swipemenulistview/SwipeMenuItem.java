/*
 * Holds how one menu button looks. SwipeMenuLayout reads every field once, when it builds a row's
 * buttons, so later changes to an item do not reach buttons already made. The int overload of
 * setTitle reads a string resource through the held Context.
 */
package com.welnelix.careu.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: its text, text size (sp) and colour, background and width (px).
 */
public class SwipeMenuItem {

    private Context mContext;
    private String title;
    private Drawable background;
    /**
     * 0 by default, and SwipeMenuLayout only applies a size above 0, so an unset size keeps the
     * TextView's own default.
     */
    private int titleSize;
    /**
     * Passed as is to TextView.setTextColor, so the default 0 draws fully transparent text.
     */
    private int titleColor;
    /**
     * Pixels given to the button's LinearLayout width with no weight, so the default 0 leaves the
     * button with no width.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle(int resId) {
        setTitle(mContext.getString(resId));
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
