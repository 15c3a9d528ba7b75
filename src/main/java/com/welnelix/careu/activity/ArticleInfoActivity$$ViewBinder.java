/*
 * Copies views out of the inflated layout into the activity's five annotated fields, and clears
 * them again. bind looks up each view by its resource id as a required view and casts it to the
 * field's declared type, so a layout that lacks one of these ids fails during bind rather than
 * later. unbind sets the same five fields to null so the activity no longer holds those views.
 */
package com.welnelix.careu.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnelix.careu.R;
import com.welnelix.careu.view.PtrRefreshNormal;

public class ArticleInfoActivity$$ViewBinder<T extends ArticleInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ptr_refresh, "field 'ptr_refresh'");
    target.ptr_refresh = finder.castView(view, R.id.ptr_refresh, "field 'ptr_refresh'");
    view = finder.findRequiredView(source, R.id.rv_comments, "field 'rv_comments'");
    target.rv_comments = finder.castView(view, R.id.rv_comments, "field 'rv_comments'");
    // The community_back id fills the iv_back field; the message string names the field, not the
    // id.
    view = finder.findRequiredView(source, R.id.community_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.community_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.ed_comment, "field 'ed_comment'");
    target.ed_comment = finder.castView(view, R.id.ed_comment, "field 'ed_comment'");
    view = finder.findRequiredView(source, R.id.tv_post, "field 'tv_post'");
    target.tv_post = finder.castView(view, R.id.tv_post, "field 'tv_post'");
  }

  @Override public void unbind(T target) {
    target.ptr_refresh = null;
    target.rv_comments = null;
    target.iv_back = null;
    target.ed_comment = null;
    target.tv_post = null;
  }
}
