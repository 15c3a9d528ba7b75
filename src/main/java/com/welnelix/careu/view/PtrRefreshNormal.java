package com.welnelix.careu.view;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Pull-to-refresh frame with the plain header (arrow, "pull to refresh" text and the time of the
 * last refresh), used by the article detail and the follow/fan lists. The layout gives it one
 * child, the list.
 */
public class PtrRefreshNormal extends PtrClassicFrameLayout {

    public PtrRefreshNormal(Context context) {
        super(context);
    }

    public PtrRefreshNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrRefreshNormal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
