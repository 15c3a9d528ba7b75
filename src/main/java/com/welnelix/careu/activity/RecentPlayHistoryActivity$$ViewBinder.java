/*
 * Connects RecentPlayHistoryActivity's view fields to its inflated layout. bind looks up each of
 * thirteen views by resource id in the source, casts it to the field's declared type and stores it
 * on the target. unbind sets the same thirteen fields back to null. Four of those views, the back,
 * play, finish and delete controls, also get a click listener that forwards to the target's single
 * onClick method, which then switches on the view id.
 */
package com.welnelix.careu.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welnelix.careu.R;
import com.welnelix.careu.view.TopToastView;

public class RecentPlayHistoryActivity$$ViewBinder<T extends com.welnelix.careu.activity.RecentPlayHistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each findRequiredView call overwrites it before the
    // cast and any listener that follow use it.
    View view;
    // findRequiredView fails with an error naming the quoted field if the id is not in the layout,
    // so every view listed here must exist in the inflated layout before bind runs.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    // A DebouncingOnClickListener ignores a click that follows another too closely and otherwise
    // calls doClick, which hands the clicked view to target.onClick. The same pattern repeats for
    // the play, finish and delete views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views whose description names no method, such as this title image, are only stored and get
    // no click listener.
    view = finder.findRequiredView(source, R.id.iv_title, "field 'iv_title'");
    target.iv_title = finder.castView(view, R.id.iv_title, "field 'iv_title'");
    view = finder.findRequiredView(source, R.id.rl_left_option, "field 'rl_left_option'");
    target.rl_left_option = finder.castView(view, R.id.rl_left_option, "field 'rl_left_option'");
    view = finder.findRequiredView(source, R.id.cb_all, "field 'cb_all'");
    target.cb_all = finder.castView(view, R.id.cb_all, "field 'cb_all'");
    view = finder.findRequiredView(source, R.id.iv_play, "field 'iv_play' and method 'onClick'");
    target.iv_play = finder.castView(view, R.id.iv_play, "field 'iv_play'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_finish, "field 'tv_finish' and method 'onClick'");
    target.tv_finish = finder.castView(view, R.id.tv_finish, "field 'tv_finish'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tv_count'");
    target.tv_count = finder.castView(view, R.id.tv_count, "field 'tv_count'");
    view = finder.findRequiredView(source, R.id.cb_setting, "field 'cb_setting'");
    target.cb_setting = finder.castView(view, R.id.cb_setting, "field 'cb_setting'");
    view = finder.findRequiredView(source, R.id.ll_footer, "field 'll_footer'");
    target.ll_footer = finder.castView(view, R.id.ll_footer, "field 'll_footer'");
    view = finder.findRequiredView(source, R.id.tv_delete, "field 'tv_delete' and method 'onClick'");
    target.tv_delete = finder.castView(view, R.id.tv_delete, "field 'tv_delete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rv_recent, "field 'rv_recent'");
    target.rv_recent = finder.castView(view, R.id.rv_recent, "field 'rv_recent'");
    view = finder.findRequiredView(source, R.id.ll_not_find, "field 'll_not_find'");
    target.ll_not_find = finder.castView(view, R.id.ll_not_find, "field 'll_not_find'");
    view = finder.findRequiredView(source, R.id.top_toast, "field 'top_toast'");
    target.top_toast = finder.castView(view, R.id.top_toast, "field 'top_toast'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every field drops the target's references to the views; target code that runs after
    // unbind sees null for each of them.
    target.iv_back = null;
    target.iv_title = null;
    target.rl_left_option = null;
    target.cb_all = null;
    target.iv_play = null;
    target.tv_finish = null;
    target.tv_count = null;
    target.cb_setting = null;
    target.ll_footer = null;
    target.tv_delete = null;
    target.rv_recent = null;
    target.ll_not_find = null;
    target.top_toast = null;
  }
}
