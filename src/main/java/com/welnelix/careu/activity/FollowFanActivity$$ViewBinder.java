/*
 * Connects the activity's two list fields to views in a layout: bind looks up the fans
 * RecyclerView and the pull-to-refresh container by id in source and assigns them to target, and
 * unbind sets both fields back to null.
 */
package com.welnelix.careu.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.welnelix.careu.R;
import com.welnelix.careu.view.PtrRefreshNormal;

public class FollowFanActivity$$ViewBinder<T extends FollowFanActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted field description is passed so that a layout lacking this id fails binding
        // with a message naming the field.
        view = finder.findRequiredView(source, R.id.rv_fans, "field 'rv_fans'");
        target.rv_fans = finder.castView(view, R.id.rv_fans, "field 'rv_fans'");
        view = finder.findRequiredView(source, R.id.ptr_refresh, "field 'ptr_refresh'");
        target.ptr_refresh = finder.castView(view, R.id.ptr_refresh, "field 'ptr_refresh'");
    }

    @Override
    public void unbind(T target) {
        target.rv_fans = null;
        target.ptr_refresh = null;
    }
}
