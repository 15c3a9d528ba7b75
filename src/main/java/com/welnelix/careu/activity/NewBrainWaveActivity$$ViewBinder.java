/*
 * Ties the views of a NewBrainWaveActivity to its fields and click handling. bind looks up each
 * required view by id in source, casts it into the matching target field, and gives the back image
 * and three list rows a debouncing listener that forwards to target.onClick. unbind clears the
 * five view fields again. bind must run after the layout is in place, because every lookup here is
 * required and fails when its id is absent.
 */
package com.welnelix.careu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welnelix.careu.R;
import com.welnelix.careu.view.NewBrainWaveCenterView;

public class NewBrainWaveActivity$$ViewBinder<T extends com.welnelix.careu.activity.NewBrainWaveActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The text passed with each lookup names the field or method the view serves, so a failing
   * lookup reports which binding has no view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView_currentFeeling, "field 'textView_currentFeeling'");
    target.textView_currentFeeling = finder.castView(view, R.id.textView_currentFeeling, "field 'textView_currentFeeling'");
    view = finder.findRequiredView(source, R.id.imageView_back, "field 'imageView_back' and method 'onClick'");
    target.imageView_back = finder.castView(view, R.id.imageView_back, "field 'imageView_back'");
    // The debouncing listener ignores further clicks until the first one has been handled, so a
    // quick double tap on back reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.brainWaveCenterView, "field 'brainWaveCenterView'");
    target.brainWaveCenterView = finder.castView(view, R.id.brainWaveCenterView, "field 'brainWaveCenterView'");
    view = finder.findRequiredView(source, R.id.imageView_titleEnglish, "field 'imageView_titleEnglish'");
    target.imageView_titleEnglish = finder.castView(view, R.id.imageView_titleEnglish, "field 'imageView_titleEnglish'");
    view = finder.findRequiredView(source, R.id.iv_title, "field 'iv_title'");
    target.iv_title = finder.castView(view, R.id.iv_title, "field 'iv_title'");
    // The three rows get only a listener and no field, which is why unbind has nothing to clear
    // for them.
    view = finder.findRequiredView(source, R.id.ll_primitiveMindWave, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_historyMindWave, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_basicMindWave, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the five fields are nulled; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.textView_currentFeeling = null;
    target.imageView_back = null;
    target.brainWaveCenterView = null;
    target.imageView_titleEnglish = null;
    target.iv_title = null;
  }
}
