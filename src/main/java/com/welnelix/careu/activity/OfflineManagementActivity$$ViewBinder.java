/*
 * Copies the activity's widgets out of its inflated layout into its fields, and clears them again
 * later. bind asks the ButterKnife finder for each id on the given source, where a missing view
 * fails at once, and casts the view to the field's declared type. unbind sets the same 23 fields
 * back to null so the activity no longer holds its views. bind therefore has to run after the
 * layout has been set, and the fields must not be used after unbind.
 */
package com.welnelix.careu.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnelix.careu.R;

/**
 * T may be the activity or a subclass. The fields it assigns are package-private in the activity,
 * so this binder has to sit in the same package.
 */
@SuppressWarnings("unchecked")
public class OfflineManagementActivity$$ViewBinder<T extends OfflineManagementActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Each field takes two steps: findRequiredView finds the view by id on source, then castView
   * checks it against the field's type. The quoted text names the field in the error raised when
   * either step fails.
   */
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = (ImageView) finder.castView(view, R.id.iv_back, "field 'iv_back'");

    view = (View) finder.findRequiredView(source, R.id.iv_title, "field 'iv_title'");
    target.iv_title = (ImageView) finder.castView(view, R.id.iv_title, "field 'iv_title'");

    view = (View) finder.findRequiredView(source, R.id.rl_left, "field 'rl_left'");
    target.rl_left = (RelativeLayout) finder.castView(view, R.id.rl_left, "field 'rl_left'");

    view = (View) finder.findRequiredView(source, R.id.tv_left, "field 'tv_left'");
    target.tv_left = (TextView) finder.castView(view, R.id.tv_left, "field 'tv_left'");

    // The underline fields are declared as plain View, so the found view is assigned without a
    // cast; right_underline below works the same way.
    view = (View) finder.findRequiredView(source, R.id.left_underline, "field 'left_underline'");
    target.left_underline = view;

    view = (View) finder.findRequiredView(source, R.id.rl_right, "field 'rl_right'");
    target.rl_right = (RelativeLayout) finder.castView(view, R.id.rl_right, "field 'rl_right'");

    view = (View) finder.findRequiredView(source, R.id.tv_right, "field 'tv_right'");
    target.tv_right = (TextView) finder.castView(view, R.id.tv_right, "field 'tv_right'");

    view = (View) finder.findRequiredView(source, R.id.right_underline, "field 'right_underline'");
    target.right_underline = view;

    view = (View) finder.findRequiredView(source, R.id.iv_play, "field 'iv_play'");
    target.iv_play = (ImageView) finder.castView(view, R.id.iv_play, "field 'iv_play'");

    view = (View) finder.findRequiredView(source, R.id.tv_finish, "field 'tv_finish'");
    target.tv_finish = (TextView) finder.castView(view, R.id.tv_finish, "field 'tv_finish'");

    view = (View) finder.findRequiredView(source, R.id.tv_count, "field 'tv_count'");
    target.tv_count = (TextView) finder.castView(view, R.id.tv_count, "field 'tv_count'");

    // cb_setting and cb_all are both CheckBoxes, but the activity treats cb_setting as a button
    // that unchecks itself.
    view = (View) finder.findRequiredView(source, R.id.cb_setting, "field 'cb_setting'");
    target.cb_setting = (CheckBox) finder.castView(view, R.id.cb_setting, "field 'cb_setting'");

    view = (View) finder.findRequiredView(source, R.id.cb_all, "field 'cb_all'");
    target.cb_all = (CheckBox) finder.castView(view, R.id.cb_all, "field 'cb_all'");

    view = (View) finder.findRequiredView(source, R.id.tv_count_right, "field 'tv_count_right'");
    target.tv_count_right = (TextView) finder.castView(view, R.id.tv_count_right, "field 'tv_count_right'");

    view = (View) finder.findRequiredView(source, R.id.iv_play_pause, "field 'iv_play_pause'");
    target.iv_play_pause = (ImageView) finder.castView(view, R.id.iv_play_pause, "field 'iv_play_pause'");

    view = (View) finder.findRequiredView(source, R.id.tv_play_pause, "field 'tv_play_pause'");
    target.tv_play_pause = (TextView) finder.castView(view, R.id.tv_play_pause, "field 'tv_play_pause'");

    // The two lists differ in type: downloaded songs use a RecyclerView and download tasks use a
    // ListView, and each cast must match the widget in the layout.
    view = (View) finder.findRequiredView(source, R.id.rv_downloaded, "field 'rv_downloaded'");
    target.rv_downloaded = (RecyclerView) finder.castView(view, R.id.rv_downloaded, "field 'rv_downloaded'");

    view = (View) finder.findRequiredView(source, R.id.lv_downloading, "field 'lv_downloading'");
    target.lv_downloading = (ListView) finder.castView(view, R.id.lv_downloading, "field 'lv_downloading'");

    view = (View) finder.findRequiredView(source, R.id.rl_left_option, "field 'rl_left_option'");
    target.rl_left_option = (RelativeLayout) finder.castView(view, R.id.rl_left_option, "field 'rl_left_option'");

    view = (View) finder.findRequiredView(source, R.id.rl_right_option, "field 'rl_right_option'");
    target.rl_right_option = (RelativeLayout) finder.castView(view, R.id.rl_right_option, "field 'rl_right_option'");

    view = (View) finder.findRequiredView(source, R.id.ll_footer, "field 'll_footer'");
    target.ll_footer = (LinearLayout) finder.castView(view, R.id.ll_footer, "field 'll_footer'");

    view = (View) finder.findRequiredView(source, R.id.tv_delete, "field 'tv_delete'");
    target.tv_delete = (TextView) finder.castView(view, R.id.tv_delete, "field 'tv_delete'");

    view = (View) finder.findRequiredView(source, R.id.ll_not_find, "field 'll_not_find'");
    target.ll_not_find = (LinearLayout) finder.castView(view, R.id.ll_not_find, "field 'll_not_find'");
  }

  /**
   * Clears every field bound above, in the same order, so any field added to bind needs a matching
   * null here.
   */
  @Override
  public void unbind(T target) {
    target.iv_back = null;
    target.iv_title = null;
    target.rl_left = null;
    target.tv_left = null;
    target.left_underline = null;
    target.rl_right = null;
    target.tv_right = null;
    target.right_underline = null;
    target.iv_play = null;
    target.tv_finish = null;
    target.tv_count = null;
    target.cb_setting = null;
    target.cb_all = null;
    target.tv_count_right = null;
    target.iv_play_pause = null;
    target.tv_play_pause = null;
    target.rv_downloaded = null;
    target.lv_downloading = null;
    target.rl_left_option = null;
    target.rl_right_option = null;
    target.ll_footer = null;
    target.tv_delete = null;
    target.ll_not_find = null;
  }
}
