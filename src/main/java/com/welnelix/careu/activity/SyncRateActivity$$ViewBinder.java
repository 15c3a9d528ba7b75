/*
 * Copies the six views of the sync-rate screen into the activity's fields by resource id, and
 * clears them again on unbind.
 */
package com.welnelix.careu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnelix.careu.R;
import com.welnelix.careu.view.RoundProgressView;

public class SyncRateActivity$$ViewBinder<T extends SyncRateActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails if the layout lacks any of these ids, so the act_sync_rate layout
     * must contain all six. Each castView converts the view to the field's declared type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
        target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
        view = finder.findRequiredView(source, R.id.tv_sync_rate, "field 'tv_sync_rate'");
        target.tv_sync_rate = finder.castView(view, R.id.tv_sync_rate, "field 'tv_sync_rate'");
        view = finder.findRequiredView(source, R.id.iv_title, "field 'iv_title'");
        target.iv_title = finder.castView(view, R.id.iv_title, "field 'iv_title'");
        view = finder.findRequiredView(source, R.id.ll_doubt, "field 'll_doubt'");
        target.ll_doubt = finder.castView(view, R.id.ll_doubt, "field 'll_doubt'");
        view = finder.findRequiredView(source, R.id.ll_about, "field 'll_about'");
        target.ll_about = finder.castView(view, R.id.ll_about, "field 'll_about'");
        view = finder.findRequiredView(source, R.id.cpv_circle, "field 'cpv_circle'");
        target.cpv_circle = finder.castView(view, R.id.cpv_circle, "field 'cpv_circle'");
    }

    /**
     * Sets every bound field back to null so the activity stops referring to its views.
     */
    @Override public void unbind(T target) {
        target.iv_back = null;
        target.tv_sync_rate = null;
        target.iv_title = null;
        target.ll_doubt = null;
        target.ll_about = null;
        target.cpv_circle = null;
    }
}
