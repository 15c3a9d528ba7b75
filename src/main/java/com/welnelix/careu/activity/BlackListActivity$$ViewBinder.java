/*
 * Copies the list, back icon and title views into a BlackListActivity's fields and routes
 * back-icon clicks to its onClick. bind finds each required id and casts it to the field type;
 * unbind nulls the three fields.
 */
package com.welnelix.careu.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welnelix.careu.R;
import com.welnelix.careu.view.swipemenulistview.SwipeMenuListView;

public class BlackListActivity$$ViewBinder<T extends BlackListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipeMenuListView, "field 'swipeMenuListView'");
    target.swipeMenuListView = finder.castView(view, R.id.swipeMenuListView, "field 'swipeMenuListView'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    // The debouncing listener ignores further clicks until the main thread has handled the first,
    // so a double tap on back calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_title, "field 'iv_title'");
    target.iv_title = finder.castView(view, R.id.iv_title, "field 'iv_title'");
  }

  @Override
  public void unbind(T target) {
    target.swipeMenuListView = null;
    target.iv_back = null;
    target.iv_title = null;
  }
}
