/*
 * Fills an AttentionFragment's two view fields from its layout by id. bind finds article_list and
 * ptr_refresh in the source and casts each to its field's type. unbind sets both fields back to
 * null so the views are no longer held.
 */
package com.welnelix.careu.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.welnelix.careu.R;
import com.welnelix.careu.view.PtrRefresh;

public class AttentionFragment$$ViewBinder<T extends AttentionFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.article_list, "field 'article_list'");
    target.article_list = finder.castView(view, R.id.article_list, "field 'article_list'");
    view = finder.findRequiredView(source, R.id.ptr_refresh, "field 'ptr_refresh'");
    target.ptr_refresh = finder.castView(view, R.id.ptr_refresh, "field 'ptr_refresh'");
  }

  @Override public void unbind(T target) {
    target.article_list = null;
    target.ptr_refresh = null;
  }
}
