/*
 * Wires the play-music screen's layout views into the activity's @Bind fields and clears them
 * again. bind resolves each id from the source with findRequiredView and then converts it to the
 * field's declared type with castView. A missing view or a type mismatch therefore fails during
 * binding, with the quoted field description in the error, instead of surfacing later as a null or
 * a cast failure inside the activity. unbind nulls the same twenty-one fields so the activity no
 * longer holds the views after teardown.
 */
package com.welnelix.careu.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.welnelix.careu.R;

/**
 * The type bound lets bind assign the package-visible fields of PlayMusicActivity, or of a
 * subclass, directly, which works only because this binder sits in the same package as those
 * fields.
 */
public class PlayMusicActivity$$ViewBinder<T extends com.welnelix.careu.activity.PlayMusicActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each value matters only between a findRequiredView
    // call and the cast or assignment right after it.
    View view;
    // The third argument is only message text naming the field, used if the id cannot be found or
    // the view has the wrong type.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.tv_song_name, "field 'tv_song_name'");
    target.tv_song_name = finder.castView(view, R.id.tv_song_name, "field 'tv_song_name'");
    view = finder.findRequiredView(source, R.id.tv_singer, "field 'tv_singer'");
    target.tv_singer = finder.castView(view, R.id.tv_singer, "field 'tv_singer'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.tv_start, "field 'tv_start'");
    target.tv_start = finder.castView(view, R.id.tv_start, "field 'tv_start'");
    view = finder.findRequiredView(source, R.id.tv_end, "field 'tv_end'");
    target.tv_end = finder.castView(view, R.id.tv_end, "field 'tv_end'");
    view = finder.findRequiredView(source, R.id.ib_pre, "field 'ib_pre'");
    target.ib_pre = finder.castView(view, R.id.ib_pre, "field 'ib_pre'");
    view = finder.findRequiredView(source, R.id.ib_play, "field 'ib_play'");
    target.ib_play = finder.castView(view, R.id.ib_play, "field 'ib_play'");
    view = finder.findRequiredView(source, R.id.ib_next, "field 'ib_next'");
    target.ib_next = finder.castView(view, R.id.ib_next, "field 'ib_next'");
    view = finder.findRequiredView(source, R.id.iv_play_mode, "field 'iv_play_mode'");
    target.iv_play_mode = finder.castView(view, R.id.iv_play_mode, "field 'iv_play_mode'");
    view = finder.findRequiredView(source, R.id.iv_share, "field 'iv_share'");
    target.iv_share = finder.castView(view, R.id.iv_share, "field 'iv_share'");
    view = finder.findRequiredView(source, R.id.iv_download, "field 'iv_download'");
    target.iv_download = finder.castView(view, R.id.iv_download, "field 'iv_download'");
    view = finder.findRequiredView(source, R.id.iv_spectrum, "field 'iv_spectrum'");
    target.iv_spectrum = finder.castView(view, R.id.iv_spectrum, "field 'iv_spectrum'");
    view = finder.findRequiredView(source, R.id.top_toast, "field 'top_toast'");
    target.top_toast = finder.castView(view, R.id.top_toast, "field 'top_toast'");
    view = finder.findRequiredView(source, R.id.ll_sound_quality, "field 'll_sound_quality'");
    target.ll_sound_quality = finder.castView(view, R.id.ll_sound_quality, "field 'll_sound_quality'");
    view = finder.findRequiredView(source, R.id.tv_sound_quality, "field 'tv_sound_quality'");
    target.tv_sound_quality = finder.castView(view, R.id.tv_sound_quality, "field 'tv_sound_quality'");
    view = finder.findRequiredView(source, R.id.ll_change_channel, "field 'll_change_channel'");
    target.ll_change_channel = finder.castView(view, R.id.ll_change_channel, "field 'll_change_channel'");
    view = finder.findRequiredView(source, R.id.iv_channel, "field 'iv_channel'");
    target.iv_channel = finder.castView(view, R.id.iv_channel, "field 'iv_channel'");
    view = finder.findRequiredView(source, R.id.pagerPointView, "field 'pagerPointView'");
    target.pagerPointView = finder.castView(view, R.id.pagerPointView, "field 'pagerPointView'");
    // view_lastFill is declared as a plain View, so the found view is assigned without castView;
    // the lookup itself still fails if the id is absent.
    view = finder.findRequiredView(source, R.id.view_lastFill, "field 'view_lastFill'");
    target.view_lastFill = view;
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields set in bind, in the same order; the activity uses these views
    // without null checks, so any of its handlers that runs after unbind would hit a
    // NullPointerException.
    target.iv_back = null;
    target.tv_song_name = null;
    target.tv_singer = null;
    target.viewPager = null;
    target.progressBar = null;
    target.tv_start = null;
    target.tv_end = null;
    target.ib_pre = null;
    target.ib_play = null;
    target.ib_next = null;
    target.iv_play_mode = null;
    target.iv_share = null;
    target.iv_download = null;
    target.iv_spectrum = null;
    target.top_toast = null;
    target.ll_sound_quality = null;
    target.tv_sound_quality = null;
    target.ll_change_channel = null;
    target.iv_channel = null;
    target.pagerPointView = null;
    target.view_lastFill = null;
  }
}
