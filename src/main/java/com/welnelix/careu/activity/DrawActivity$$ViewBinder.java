/*
 * Fills the annotated view fields of a DrawActivity from its layout, then clears them again. bind
 * looks up each of the nine views by resource id, casts it to the declared field type and stores
 * it on the target. unbind sets the same nine fields to null. Views are not otherwise usable
 * through those fields between unbind and the next bind, so code reading them must run after bind.
 */
package com.welnelix.careu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnelix.careu.R;
import com.welnelix.careu.view.NotConnectView;

public class DrawActivity$$ViewBinder<T extends com.welnelix.careu.activity.DrawActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a missing id fails with the quoted field description
   * rather than leaving a null field. castView then converts the found view to the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView_back, "field 'imageView_back'");
    target.imageView_back = finder.castView(view, R.id.imageView_back, "field 'imageView_back'");
    view = finder.findRequiredView(source, R.id.imageView_title, "field 'imageView_title'");
    target.imageView_title = finder.castView(view, R.id.imageView_title, "field 'imageView_title'");
    view = finder.findRequiredView(source, R.id.textView_title, "field 'textView_title'");
    target.textView_title = finder.castView(view, R.id.textView_title, "field 'textView_title'");
    view = finder.findRequiredView(source, R.id.imageView_englist, "field 'imageView_englist'");
    target.imageView_englist = finder.castView(view, R.id.imageView_englist, "field 'imageView_englist'");
    view = finder.findRequiredView(source, R.id.tv_bar, "field 'tv_bar'");
    target.tv_bar = finder.castView(view, R.id.tv_bar, "field 'tv_bar'");
    view = finder.findRequiredView(source, R.id.tv_radar, "field 'tv_radar'");
    target.tv_radar = finder.castView(view, R.id.tv_radar, "field 'tv_radar'");
    view = finder.findRequiredView(source, R.id.noConnectView, "field 'noConnectView'");
    target.noConnectView = finder.castView(view, R.id.noConnectView, "field 'noConnectView'");
    view = finder.findRequiredView(source, R.id.imageView_right, "field 'imageView_right'");
    target.imageView_right = finder.castView(view, R.id.imageView_right, "field 'imageView_right'");
    view = finder.findRequiredView(source, R.id.tv_noise_title, "field 'tv_noise_title'");
    target.tv_noise_title = finder.castView(view, R.id.tv_noise_title, "field 'tv_noise_title'");
  }

  /**
   * Clears every field set in bind so the activity no longer holds its views.
   */
  @Override public void unbind(T target) {
    target.imageView_back = null;
    target.imageView_title = null;
    target.textView_title = null;
    target.imageView_englist = null;
    target.tv_bar = null;
    target.tv_radar = null;
    target.noConnectView = null;
    target.imageView_right = null;
    target.tv_noise_title = null;
  }
}
