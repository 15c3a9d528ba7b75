/*
 * Binds a LocalMusicAdapter.ViewHolder to its row: bind looks up each of seven child views by id
 * in source, casts it to the field's type and stores it, and unbind clears the same seven fields.
 */
package com.welnelix.careu.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnelix.careu.R;

public class LocalMusicAdapter$ViewHolder$$ViewBinder<T extends LocalMusicAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the field when the id is absent from source, so a
   * layout missing any of these children cannot be bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_zhu1, "field 'v1'");
    target.v1 = finder.castView(view, R.id.tv_zhu1, "field 'v1'");
    view = finder.findRequiredView(source, R.id.tv_zhu2, "field 'v2'");
    target.v2 = finder.castView(view, R.id.tv_zhu2, "field 'v2'");
    view = finder.findRequiredView(source, R.id.tv_zhu3, "field 'v3'");
    target.v3 = finder.castView(view, R.id.tv_zhu3, "field 'v3'");
    view = finder.findRequiredView(source, R.id.tv_zhu4, "field 'v4'");
    target.v4 = finder.castView(view, R.id.tv_zhu4, "field 'v4'");
    view = finder.findRequiredView(source, R.id.tv_music_name, "field 'music_name'");
    target.music_name = finder.castView(view, R.id.tv_music_name, "field 'music_name'");
    view = finder.findRequiredView(source, R.id.tv_singer, "field 'singer'");
    target.singer = finder.castView(view, R.id.tv_singer, "field 'singer'");
    view = finder.findRequiredView(source, R.id.ll_vis, "field 'll_vis'");
    target.ll_vis = finder.castView(view, R.id.ll_vis, "field 'll_vis'");
  }

  /**
   * Dropping the references lets the row's views be released once the holder no longer uses them.
   */
  @Override public void unbind(T target) {
    target.v1 = null;
    target.v2 = null;
    target.v3 = null;
    target.v4 = null;
    target.music_name = null;
    target.singer = null;
    target.ll_vis = null;
  }
}
