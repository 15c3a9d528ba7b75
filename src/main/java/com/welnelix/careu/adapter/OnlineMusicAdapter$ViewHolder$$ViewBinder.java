/*
 * Looks up each of the eleven views of an OnlineMusicAdapter.ViewHolder by resource id and stores
 * it in the holder's field of the same name, and later clears those fields. bind fills every field
 * in turn through the Finder, and unbind sets the same eleven fields back to null.
 */
package com.welnelix.careu.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnelix.careu.R;

public class OnlineMusicAdapter$ViewHolder$$ViewBinder<T extends OnlineMusicAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls first finds the view by id, with the quoted text naming the field in the
   * error raised if the id is missing. It then casts the view to the field's declared type, so a
   * layout whose view type does not match that field fails here.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    // One local is reused for every lookup, and it holds only the view from the latest lookup.
    View view;
    view = finder.findRequiredView(source, R.id.iv_singer_log, "field 'iv_singer_log'");
    target.iv_singer_log = finder.castView(view, R.id.iv_singer_log, "field 'iv_singer_log'");
    view = finder.findRequiredView(source, R.id.cb_check, "field 'cb_check'");
    target.cb_check = finder.castView(view, R.id.cb_check, "field 'cb_check'");
    view = finder.findRequiredView(source, R.id.iv_arrow, "field 'iv_arrow'");
    target.iv_arrow = finder.castView(view, R.id.iv_arrow, "field 'iv_arrow'");
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'iv_delete'");
    target.iv_delete = finder.castView(view, R.id.iv_delete, "field 'iv_delete'");
    view = finder.findRequiredView(source, R.id.iv_download, "field 'iv_download'");
    target.iv_download = finder.castView(view, R.id.iv_download, "field 'iv_download'");
    view = finder.findRequiredView(source, R.id.iv_share, "field 'iv_share'");
    target.iv_share = finder.castView(view, R.id.iv_share, "field 'iv_share'");
    view = finder.findRequiredView(source, R.id.pb_progress, "field 'pb_progress'");
    target.pb_progress = finder.castView(view, R.id.pb_progress, "field 'pb_progress'");
    view = finder.findRequiredView(source, R.id.tv_song_name, "field 'tv_song_name'");
    target.tv_song_name = finder.castView(view, R.id.tv_song_name, "field 'tv_song_name'");
    view = finder.findRequiredView(source, R.id.tv_singer, "field 'tv_singer'");
    target.tv_singer = finder.castView(view, R.id.tv_singer, "field 'tv_singer'");
    view = finder.findRequiredView(source, R.id.ll_down, "field 'll_down'");
    target.ll_down = finder.castView(view, R.id.ll_down, "field 'll_down'");
    view = finder.findRequiredView(source, R.id.iv_spectrum, "field 'iv_spectrum'");
    target.iv_spectrum = finder.castView(view, R.id.iv_spectrum, "field 'iv_spectrum'");
  }

  /**
   * Nulling all eleven fields drops the holder's references to the row's views, so the views can
   * be freed while the holder object still exists.
   */
  @Override public void unbind(T target) {
    target.iv_singer_log = null;
    target.cb_check = null;
    target.iv_arrow = null;
    target.iv_delete = null;
    target.iv_download = null;
    target.iv_share = null;
    target.pb_progress = null;
    target.tv_song_name = null;
    target.tv_singer = null;
    target.ll_down = null;
    target.iv_spectrum = null;
  }
}
