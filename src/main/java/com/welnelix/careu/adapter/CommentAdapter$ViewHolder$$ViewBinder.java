/*
 * Binds the comment row's avatar, user name, time and content views to the matching ViewHolder
 * fields by id, and sets those fields back to null in unbind.
 */
package com.welnelix.careu.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnelix.careu.R;
import com.welnelix.careu.control.network.core.volley.toolbox.NetworkImageView;

/**
 * ViewHolder Binder
 */
public class CommentAdapter$ViewHolder$$ViewBinder<T extends CommentAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // findRequiredView fails with the quoted field description if the id is not in the row,
        // and castView converts the found view to the field's declared type.
        view = finder.findRequiredView(source, R.id.iv_avatar, "field 'iv_avatar'");
        target.iv_avatar = finder.castView(view, R.id.iv_avatar, "field 'iv_avatar'");
        view = finder.findRequiredView(source, R.id.tv_username, "field 'tv_userName'");
        target.tv_userName = finder.castView(view, R.id.tv_username, "field 'tv_userName'");
        view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
        target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
        view = finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
        target.tv_content = finder.castView(view, R.id.tv_content, "field 'tv_content'");
    }

    public void unbind(T target) {

        // Setting the fields to null drops the holder's references to the row's views.
        target.iv_avatar = null;
        target.tv_userName = null;
        target.tv_time = null;
        target.tv_content = null;
    }
}
