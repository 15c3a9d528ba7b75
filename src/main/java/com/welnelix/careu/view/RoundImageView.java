/*
 * Adds nothing to CircleImageView; each constructor passes straight through, so it draws the same
 * circular clip under another class name.
 */
package com.welnelix.careu.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 弹幕里的圆形头像：就是 CircleImageView
 */
public class RoundImageView extends CircleImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
