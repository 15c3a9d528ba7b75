/*
 * Copies the two views a NotificationListFragment needs from an inflated layout into its fields,
 * failing if either id is missing, and sets them back to null on unbind.
 */
package com.welnelix.careu.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.welnelix.careu.R;
import com.welnelix.careu.view.swipemenulistview.SwipeMenuListView;

public class NotificationListFragment$$ViewBinder<T extends NotificationListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, and castView converts the view to the field's
    // type; the quoted text only labels the field in that error.
    view = finder.findRequiredView(source, R.id.swipeMenuListView, "field 'swipeMenuListView'");
    target.swipeMenuListView = finder.castView(view, R.id.swipeMenuListView, "field 'swipeMenuListView'");
    view = finder.findRequiredView(source, R.id.no_find_layout, "field 'no_find_layout'");
    target.no_find_layout = finder.castView(view, R.id.no_find_layout, "field 'no_find_layout'");
  }

  @Override
  public void unbind(T target) {
    target.swipeMenuListView = null;
    target.no_find_layout = null;
  }
}
