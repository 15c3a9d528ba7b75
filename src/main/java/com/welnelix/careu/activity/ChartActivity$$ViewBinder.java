/*
 * Binds the chart screen's single container layout into ChartActivity's field and clears it on
 * unbind. bind fails with the quoted field name if the layout lacks that id or the view found is
 * not a LinearLayout.
 */
package com.welnelix.careu.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.welnelix.careu.R;

public class ChartActivity$$ViewBinder<T extends com.welnelix.careu.activity.ChartActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.linearLayout_container, "field 'linearLayout_container'");
        target.linearLayout_container = (LinearLayout) finder.castView(view, R.id.linearLayout_container, "field 'linearLayout_container'");
    }

    @Override public void unbind(T target) {
        target.linearLayout_container = null;
    }
}
