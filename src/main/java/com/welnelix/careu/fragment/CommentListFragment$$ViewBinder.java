/*
 * Fills a CommentListFragment's swipeMenuListView and no_find_layout fields by id from the source
 * view, casting each to its field type. Both are required lookups whose quoted text names the
 * field when an id is missing, and unbind nulls both fields again.
 */
package com.welnelix.careu.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.welnelix.careu.R;
import com.welnelix.careu.view.swipemenulistview.SwipeMenuListView;

public class CommentListFragment$$ViewBinder<T extends CommentListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipeMenuListView, "field 'swipeMenuListView'");
    target.swipeMenuListView = finder.castView(view, R.id.swipeMenuListView, "field 'swipeMenuListView'");
    view = finder.findRequiredView(source, R.id.no_find_layout, "field 'no_find_layout'");
    target.no_find_layout = finder.castView(view, R.id.no_find_layout, "field 'no_find_layout'");
  }

  @Override public void unbind(T target) {
    target.swipeMenuListView = null;
    target.no_find_layout = null;
  }
}
