/*
 * Binds the five views of an OfficialActivity to its fields: the back image, two title images, the
 * title text and the WebView. Each is a required lookup that throws when its id is absent. Only
 * the back image gets a listener, a debouncing one that forwards clicks to target.onClick. unbind
 * nulls all five fields but leaves that listener on the view.
 */
package com.welnelix.careu.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welnelix.careu.R;

public class OfficialActivity$$ViewBinder<T extends com.welnelix.careu.activity.OfficialActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This description names both the field and onClick, because the one view serves both
    // bindings.
    view = finder.findRequiredView(source, R.id.imageView_back, "field 'imageView_back' and method 'onClick'");
    target.imageView_back = finder.castView(view, R.id.imageView_back, "field 'imageView_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_titleEntlish, "field 'imageView_titleEntlish'");
    target.imageView_titleEntlish = finder.castView(view, R.id.imageView_titleEntlish, "field 'imageView_titleEntlish'");
    view = finder.findRequiredView(source, R.id.iv_title, "field 'iv_title'");
    target.iv_title = finder.castView(view, R.id.iv_title, "field 'iv_title'");
    view = finder.findRequiredView(source, R.id.textView_title, "field 'textView_title'");
    target.textView_title = finder.castView(view, R.id.textView_title, "field 'textView_title'");
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
  }

  @Override public void unbind(T target) {
    target.imageView_back = null;
    target.imageView_titleEntlish = null;
    target.iv_title = null;
    target.textView_title = null;
    target.webView = null;
  }
}
