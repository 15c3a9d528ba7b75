/*
 * Wires the views of the profile screen's layout into the matching fields of a HomepageActivity
 * and clears them again. bind looks up each required view by id in the given source and assigns it
 * to its field. Views held as a specific widget type are cast first. unbind sets every one of
 * those fields back to null.
 */
package com.welnelix.careu.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.welnelix.careu.R;

/**
 * T may be HomepageActivity or any subclass, so the same binder serves both; it writes the fields
 * directly, so they must not be private.
 */
public class HomepageActivity$$ViewBinder<T extends HomepageActivity>
    implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails on a missing id; the quoted field name is the text used to
        // describe that failure, and castView uses it the same way when the view has the wrong
        // type.
        view = finder.findRequiredView(source, R.id.iv_avatar, "field 'iv_avatar'");
        target.iv_avatar = finder.castView(view, R.id.iv_avatar, "field 'iv_avatar'");
        // The field is named rv_post while the layout id is rv_posts; both names must stay paired
        // exactly as written here.
        view = finder.findRequiredView(source, R.id.rv_posts, "field 'rv_post'");
        target.rv_post = finder.castView(view, R.id.rv_posts, "field 'rv_post'");
        view = finder.findRequiredView(source, R.id.linearLayout_isMine, "field 'linearLayout_isMine'");
        target.linearLayout_isMine = finder.castView(view, R.id.linearLayout_isMine, "field 'linearLayout_isMine'");
        view = finder.findRequiredView(source, R.id.homepage_follow_layout, "field 'followLayout'");
        // followLayout and fanLayout are declared as plain View, so no cast is needed.
        target.followLayout = view;
        view = finder.findRequiredView(source, R.id.homepage_fan_layout, "field 'fanLayout'");
        target.fanLayout = view;
        view = finder.findRequiredView(source, R.id.iv_attention, "field 'iv_attention'");
        target.iv_attention = finder.castView(view, R.id.iv_attention, "field 'iv_attention'");
        view = finder.findRequiredView(source, R.id.ll_message, "field 'll_message'");
        target.ll_message = finder.castView(view, R.id.ll_message, "field 'll_message'");
        view = finder.findRequiredView(source, R.id.ll_attention, "field 'll_attention'");
        target.ll_attention = finder.castView(view, R.id.ll_attention, "field 'll_attention'");
        view = finder.findRequiredView(source, R.id.ll_more, "field 'll_more'");
        target.ll_more = finder.castView(view, R.id.ll_more, "field 'll_more'");
        view = finder.findRequiredView(source, R.id.ll_edit_info, "field 'll_edit_info'");
        target.ll_edit_info = finder.castView(view, R.id.ll_edit_info, "field 'll_edit_info'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the activity's references to the view tree, so they cannot be
        // used after this call.
        target.iv_avatar = null;
        target.rv_post = null;
        target.linearLayout_isMine = null;
        target.followLayout = null;
        target.fanLayout = null;
        target.iv_attention = null;
        target.ll_message = null;
        target.ll_attention = null;
        target.ll_more = null;
        target.ll_edit_info = null;
    }
}
