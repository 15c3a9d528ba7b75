/*
 * Fills the view fields of MyFavouriteDetailActivity from an inflated layout and clears them
 * again. bind looks up each view by its resource id in source, casts it to the field's declared
 * type and stores it on the target. unbind sets the same fields back to null. Both lists must stay
 * in step with the @Bind fields of the activity, and bind has to run before any code there reads
 * those fields.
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

import com.welnelix.careu.R;

/**
 * The type parameter lets a subclass of MyFavouriteDetailActivity use the same binder; target is
 * used only to reach the package-visible view fields.
 */
public class MyFavouriteDetailActivity$$ViewBinder<T extends com.welnelix.careu.activity.MyFavouriteDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each found view is consumed by the castView call right
    // after it.
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    // castView checks the found view against the field type, so a layout whose iv_back is not an
    // ImageView fails here rather than at first use.
    target.iv_back = finder.<ImageView>castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.rv_music_list, "field 'rv_music_list'");
    target.rv_music_list = finder.<RecyclerView>castView(view, R.id.rv_music_list, "field 'rv_music_list'");
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tv_count'");
    target.tv_count = finder.<TextView>castView(view, R.id.tv_count, "field 'tv_count'");
    view = finder.findRequiredView(source, R.id.cb_setting, "field 'cb_setting'");
    target.cb_setting = finder.<CheckBox>castView(view, R.id.cb_setting, "field 'cb_setting'");
    view = finder.findRequiredView(source, R.id.cb_all, "field 'cb_all'");
    target.cb_all = finder.<CheckBox>castView(view, R.id.cb_all, "field 'cb_all'");
    view = finder.findRequiredView(source, R.id.iv_play, "field 'iv_play'");
    target.iv_play = finder.<ImageView>castView(view, R.id.iv_play, "field 'iv_play'");
    view = finder.findRequiredView(source, R.id.tv_finish, "field 'tv_finish'");
    target.tv_finish = finder.<TextView>castView(view, R.id.tv_finish, "field 'tv_finish'");
    view = finder.findRequiredView(source, R.id.ll_footer, "field 'll_footer'");
    target.ll_footer = finder.<LinearLayout>castView(view, R.id.ll_footer, "field 'll_footer'");
    view = finder.findRequiredView(source, R.id.tv_download, "field 'tv_download'");
    target.tv_download = finder.<TextView>castView(view, R.id.tv_download, "field 'tv_download'");
    view = finder.findRequiredView(source, R.id.tv_delete, "field 'tv_delete'");
    target.tv_delete = finder.<TextView>castView(view, R.id.tv_delete, "field 'tv_delete'");
    view = finder.findRequiredView(source, R.id.rl_downloading, "field 'rl_downloading'");
    target.rl_downloading = finder.<RelativeLayout>castView(view, R.id.rl_downloading, "field 'rl_downloading'");
    view = finder.findRequiredView(source, R.id.iv_title, "field 'iv_title'");
    target.iv_title = finder.<ImageView>castView(view, R.id.iv_title, "field 'iv_title'");
    view = finder.findRequiredView(source, R.id.tv_download_tip, "field 'tv_download_tip'");
    target.tv_download_tip = finder.<TextView>castView(view, R.id.tv_download_tip, "field 'tv_download_tip'");
    view = finder.findRequiredView(source, R.id.iv_filter, "field 'iv_filter'");
    target.iv_filter = finder.<ImageView>castView(view, R.id.iv_filter, "field 'iv_filter'");
    // ll_filter and the iv_list_* and tv_list_* pairs make up the scene filter panel: each icon is
    // a click target and the matching text view shows that scene's song count.
    view = finder.findRequiredView(source, R.id.ll_filter, "field 'll_filter'");
    target.ll_filter = finder.<LinearLayout>castView(view, R.id.ll_filter, "field 'll_filter'");
    view = finder.findRequiredView(source, R.id.iv_list_all, "field 'iv_list_all'");
    target.iv_list_all = finder.<ImageView>castView(view, R.id.iv_list_all, "field 'iv_list_all'");
    view = finder.findRequiredView(source, R.id.iv_list_relax, "field 'iv_list_relax'");
    target.iv_list_relax = finder.<ImageView>castView(view, R.id.iv_list_relax, "field 'iv_list_relax'");
    view = finder.findRequiredView(source, R.id.iv_list_hihi, "field 'iv_list_hihi'");
    target.iv_list_hihi = finder.<ImageView>castView(view, R.id.iv_list_hihi, "field 'iv_list_hihi'");
    view = finder.findRequiredView(source, R.id.iv_list_attention, "field 'iv_list_attention'");
    target.iv_list_attention = finder.<ImageView>castView(view, R.id.iv_list_attention, "field 'iv_list_attention'");
    view = finder.findRequiredView(source, R.id.iv_list_thinking, "field 'iv_list_thinking'");
    target.iv_list_thinking = finder.<ImageView>castView(view, R.id.iv_list_thinking, "field 'iv_list_thinking'");
    view = finder.findRequiredView(source, R.id.tv_list_all, "field 'tv_list_all'");
    target.tv_list_all = finder.<TextView>castView(view, R.id.tv_list_all, "field 'tv_list_all'");
    view = finder.findRequiredView(source, R.id.tv_list_relax, "field 'tv_list_relax'");
    target.tv_list_relax = finder.<TextView>castView(view, R.id.tv_list_relax, "field 'tv_list_relax'");
    view = finder.findRequiredView(source, R.id.tv_list_hihi, "field 'tv_list_hihi'");
    target.tv_list_hihi = finder.<TextView>castView(view, R.id.tv_list_hihi, "field 'tv_list_hihi'");
    view = finder.findRequiredView(source, R.id.tv_list_attention, "field 'tv_list_attention'");
    target.tv_list_attention = finder.<TextView>castView(view, R.id.tv_list_attention, "field 'tv_list_attention'");
    view = finder.findRequiredView(source, R.id.tv_list_thinking, "field 'tv_list_thinking'");
    target.tv_list_thinking = finder.<TextView>castView(view, R.id.tv_list_thinking, "field 'tv_list_thinking'");
  }

  /**
   * Drops every reference set in bind, so the target no longer holds the views; after this each of
   * these fields reads null.
   */
  @Override
  public void unbind(T target) {
    target.iv_back = null;
    target.rv_music_list = null;
    target.tv_count = null;
    target.cb_setting = null;
    target.cb_all = null;
    target.iv_play = null;
    target.tv_finish = null;
    target.ll_footer = null;
    target.tv_download = null;
    target.tv_delete = null;
    target.rl_downloading = null;
    target.iv_title = null;
    target.tv_download_tip = null;
    target.iv_filter = null;
    target.ll_filter = null;
    target.iv_list_all = null;
    target.iv_list_relax = null;
    target.iv_list_hihi = null;
    target.iv_list_attention = null;
    target.iv_list_thinking = null;
    target.tv_list_all = null;
    target.tv_list_relax = null;
    target.tv_list_hihi = null;
    target.tv_list_attention = null;
    target.tv_list_thinking = null;
  }
}
