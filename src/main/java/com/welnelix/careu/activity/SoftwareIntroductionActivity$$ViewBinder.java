/*
 * Connects the about screen's views to its fields and click handler. bind looks up each required
 * view by id in the source, casts it to the field's type and stores it on the target, and unbind
 * clears those same five fields. The back arrow and the terms text get a debouncing listener that
 * forwards to target.onClick.
 */
package com.welnelix.careu.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welnelix.careu.R;

public class SoftwareIntroductionActivity$$ViewBinder<T extends com.welnelix.careu.activity.SoftwareIntroductionActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, so an error for a missing view reports
    // everything that depended on it; the same view object then receives the listener below.
    view = (View) finder.findRequiredView(source, R.id.about_back, "field 'about_back' and method 'onClick'");
    target.about_back = finder.castView(view, R.id.about_back, "field 'about_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_title, "field 'iv_title'");
    target.iv_title = finder.castView(view, R.id.iv_title, "field 'iv_title'");
    view = (View) finder.findRequiredView(source, R.id.about_version, "field 'about_version'");
    target.about_version = finder.castView(view, R.id.about_version, "field 'about_version'");
    view = (View) finder.findRequiredView(source, R.id.about_server, "field 'about_server' and method 'onClick'");
    target.about_server = finder.castView(view, R.id.about_server, "field 'about_server'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.about_webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.about_webView, "field 'webView'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the activity's references to its views once binding is released.
    target.about_back = null;
    target.iv_title = null;
    target.about_version = null;
    target.about_server = null;
    target.webView = null;
  }
}
