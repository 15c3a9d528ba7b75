package com.welnelix.careu.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

/**
 * Pull-to-refresh frame of the community feeds: a spinning ring comes down over the list while it
 * refreshes. The layout gives it one child, the list.
 */
public class PtrRefresh extends PtrFrameLayout {

    public PtrRefresh(Context context) {
        super(context);
        initViews();
    }

    public PtrRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PtrRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        MaterialHeader header = new MaterialHeader(getContext());
        header.setColorSchemeColors(new int[]{Color.parseColor("#95f9ff")});
        header.setPadding(0, padding, 0, padding);
        header.setPtrFrameLayout(this);
        setHeaderView(header);
        addPtrUIHandler(header);
    }
}
