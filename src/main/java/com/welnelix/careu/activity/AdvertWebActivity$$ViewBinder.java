/*
 * Copies the five views of the advert web screen into an AdvertWebActivity's package-visible
 * fields and clears them again. bind finds each id in the source and casts it to the field's
 * declared type; unbind sets the same five fields back to null.
 */
package com.welnelix.careu.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.welnelix.careu.R;

public class AdvertWebActivity$$ViewBinder<T extends AdvertWebActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when an id is absent, so each of
    // these ids must exist in the inflated layout before bind runs.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.iv_title, "field 'iv_title'");
    target.iv_title = finder.castView(view, R.id.iv_title, "field 'iv_title'");
    view = finder.findRequiredView(source, R.id.iv_english_title, "field 'iv_english_title'");
    target.iv_english_title = finder.castView(view, R.id.iv_english_title, "field 'iv_english_title'");
    view = finder.findRequiredView(source, R.id.advert_webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.advert_webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.load_pro, "field 'mLoadpro'");
    target.mLoadpro = finder.castView(view, R.id.load_pro, "field 'mLoadpro'");
  }

  @Override
  public void unbind(T target) {
    target.iv_back = null;
    target.iv_title = null;
    target.iv_english_title = null;
    target.mWebView = null;
    target.mLoadpro = null;
  }
}
