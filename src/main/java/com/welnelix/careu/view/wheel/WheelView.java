package com.welnelix.careu.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel picker its listeners (OnWheelChangedListener, OnWheelScrollListener) are called with.
 * No screen shows one, so it is only the type they name.
 */
public class WheelView extends View {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
