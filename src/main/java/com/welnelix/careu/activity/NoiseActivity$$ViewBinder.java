/*
 * Stores the back image, title image and rotating music icon of a NoiseActivity in its fields,
 * throwing when any id is missing from the layout, and unbind nulls the same three fields. No
 * click listeners are attached here, so the activity wires its own back handling.
 */
package com.welnelix.careu.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.welnelix.careu.R;
import com.welnelix.careu.view.RotateImageView;

public class NoiseActivity$$ViewBinder<T extends com.welnelix.careu.activity.NoiseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.iv_title, "field 'iv_title'");
    target.iv_title = finder.castView(view, R.id.iv_title, "field 'iv_title'");
    view = finder.findRequiredView(source, R.id.title_bar_music, "field 'title_bar_music'");
    target.title_bar_music = finder.castView(view, R.id.title_bar_music, "field 'title_bar_music'");
  }

  @Override public void unbind(T target) {
    target.iv_back = null;
    target.iv_title = null;
    target.title_bar_music = null;
  }
}
