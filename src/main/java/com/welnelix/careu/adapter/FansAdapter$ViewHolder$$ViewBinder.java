/*
 * Binds the fan row's avatar, user name and official-badge views to the matching ViewHolder fields
 * by id, and sets those fields back to null in unbind.
 */
package com.welnelix.careu.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnelix.careu.R;
import com.welnelix.careu.control.network.core.volley.toolbox.NetworkImageView;

/**
 * ViewHolder Binder
 */
public class FansAdapter$ViewHolder$$ViewBinder<T extends FansAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // Each lookup fails with the quoted field description when the id is absent, and castView
        // converts the found view to the field's declared type.
        view = finder.findRequiredView(source, R.id.iv_avatar, "field 'iv_avatar'");
        target.iv_avatar = finder.castView(view, R.id.iv_avatar, "field 'iv_avatar'");
        view = finder.findRequiredView(source, R.id.tv_userName, "field 'tv_userName'");
        target.tv_userName = finder.castView(view, R.id.tv_userName, "field 'tv_userName'");
        view = finder.findRequiredView(source, R.id.offical_icon, "field 'offical_icon'");
        target.offical_icon = finder.castView(view, R.id.offical_icon, "field 'offical_icon'");
    }

    public void unbind(T target) {

        target.iv_avatar = null;
        target.tv_userName = null;
        target.offical_icon = null;

    }
}
