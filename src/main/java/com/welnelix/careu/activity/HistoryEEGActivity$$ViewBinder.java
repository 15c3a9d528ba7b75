/*
 * Copies the activity's eleven layout views into its fields, and clears those fields again on
 * unbind. bind looks up each view by its resource ID in the given source and casts it to the
 * declared type of the matching field. unbind sets each of those same fields back to null, so the
 * activity no longer holds the views.
 */
package com.welnelix.careu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnelix.careu.R;
import com.welnelix.careu.view.DrawLineRelativeLayout;

public class HistoryEEGActivity$$ViewBinder<T extends HistoryEEGActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls follows one pattern. findRequiredView fails with the quoted field
   * description if the layout has no view with that ID. castView then casts the view to the
   * field's type, so a layout whose view type differs from the field fails here rather than at
   * first use.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.iv_title, "field 'iv_title'");
    target.iv_title = finder.castView(view, R.id.iv_title, "field 'iv_title'");
    view = finder.findRequiredView(source, R.id.iv_spectrum, "field 'iv_spectrum'");
    target.iv_spectrum = finder.castView(view, R.id.iv_spectrum, "field 'iv_spectrum'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tv_date'");
    target.tv_date = finder.castView(view, R.id.tv_date, "field 'tv_date'");
    view = finder.findRequiredView(source, R.id.lv_main, "field 'lv_main'");
    target.lv_main = finder.castView(view, R.id.lv_main, "field 'lv_main'");
    view = finder.findRequiredView(source, R.id.lv_sub, "field 'lv_sub'");
    target.lv_sub = finder.castView(view, R.id.lv_sub, "field 'lv_sub'");
    view = finder.findRequiredView(source, R.id.ll_bar, "field 'll_bar'");
    target.ll_bar = finder.castView(view, R.id.ll_bar, "field 'll_bar'");
    view = finder.findRequiredView(source, R.id.tv_x_title, "field 'tv_x_title'");
    target.tv_x_title = finder.castView(view, R.id.tv_x_title, "field 'tv_x_title'");
    view = finder.findRequiredView(source, R.id.tv_x_time, "field 'tv_x_time'");
    target.tv_x_time = finder.castView(view, R.id.tv_x_time, "field 'tv_x_time'");
    view = finder.findRequiredView(source, R.id.ll_content, "field 'll_content'");
    target.ll_content = finder.castView(view, R.id.ll_content, "field 'll_content'");
    view = finder.findRequiredView(source, R.id.ll_not_find, "field 'll_not_find'");
    target.ll_not_find = finder.castView(view, R.id.ll_not_find, "field 'll_not_find'");
  }

  /**
   * Nulls exactly the fields that bind sets, so a field added to bind must also be cleared here.
   */
  @Override public void unbind(T target) {
    target.iv_back = null;
    target.iv_title = null;
    target.iv_spectrum = null;
    target.tv_date = null;
    target.lv_main = null;
    target.lv_sub = null;
    target.ll_bar = null;
    target.tv_x_title = null;
    target.tv_x_time = null;
    target.ll_content = null;
    target.ll_not_find = null;
  }
}
