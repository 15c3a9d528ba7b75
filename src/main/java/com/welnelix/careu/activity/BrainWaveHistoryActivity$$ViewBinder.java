/*
 * Binds the activity's five view fields from a layout source using the ButterKnife finder, and
 * unbinds them. For each field it looks the view up by resource id, casts it to the field's type
 * and assigns it to the target. The unbind method releases the same five fields.
 */
package com.welnelix.careu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.welnelix.careu.R;
import com.welnelix.careu.view.pullable_view.PullToRefreshLayout;
import com.welnelix.careu.view.pullable_view.PullableListView;

public class BrainWaveHistoryActivity$$ViewBinder<T extends BrainWaveHistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup uses findRequiredView, so a missing id fails the whole bind rather than leaving
    // the field null. The quoted text names the field in that error.
    view = finder.findRequiredView(source, R.id.pullableListView, "field 'pullableListView'");
    target.pullableListView = finder.castView(view, R.id.pullableListView, "field 'pullableListView'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.iv_title, "field 'iv_title'");
    target.iv_title = finder.castView(view, R.id.iv_title, "field 'iv_title'");
    view = finder.findRequiredView(source, R.id.pullToRefreshLayout, "field 'pullToRefreshLayout'");
    target.pullToRefreshLayout = finder.castView(view, R.id.pullToRefreshLayout, "field 'pullToRefreshLayout'");
    view = finder.findRequiredView(source, R.id.ll_not_find, "field 'll_not_find'");
    target.ll_not_find = finder.castView(view, R.id.ll_not_find, "field 'll_not_find'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the activity's references to its views once unbinding happens.
    target.pullableListView = null;
    target.iv_back = null;
    target.iv_title = null;
    target.pullToRefreshLayout = null;
    target.ll_not_find = null;
  }
}
