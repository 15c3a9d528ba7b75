/*
 * Binds the views of a LoginoutTipsActivity to its fields and sends clicks on three buttons to its
 * onClick. bind looks up each id in the source, requires it to exist and casts it to the field's
 * type. unbind clears the same eight fields, so the activity no longer holds the views.
 */
package com.welnelix.careu.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welnelix.careu.R;

public class LoginoutTipsActivity$$ViewBinder<T extends LoginoutTipsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is found through the finder, which fails with the given description if the id is
   * missing from source; the cast view is then stored on target. Clicks are wrapped in a
   * debouncing listener, so close repeat taps are dropped before target.onClick sees them.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loginout_btn_cancel, "field 'cancelbtn' and method 'onClick'");
    target.cancelbtn = finder.castView(view, R.id.loginout_btn_cancel, "field 'cancelbtn'");
    // The same kind of listener goes on all three clickable buttons, and each calls the one
    // onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.loginout_btn_sure, "field 'surebtn' and method 'onClick'");
    target.surebtn = finder.castView(view, R.id.loginout_btn_sure, "field 'surebtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The text and layout views from here on get no listener; only their fields are set.
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
    target.tv_content = finder.castView(view, R.id.tv_content, "field 'tv_content'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.serve_close_content, "field 'serve_close_content'");
    target.serve_close_content = finder.castView(view, R.id.serve_close_content, "field 'serve_close_content'");
    view = finder.findRequiredView(source, R.id.serve_close_sure, "field 'serve_close_sure' and method 'onClick'");
    target.serve_close_sure = finder.castView(view, R.id.serve_close_sure, "field 'serve_close_sure'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.logout_or_wifi_layout, "field 'logout_or_wifi_layout'");
    target.logout_or_wifi_layout = finder.castView(view, R.id.logout_or_wifi_layout, "field 'logout_or_wifi_layout'");
    view = finder.findRequiredView(source, R.id.serve_close_layout, "field 'serve_close_layout'");
    target.serve_close_layout = finder.castView(view, R.id.serve_close_layout, "field 'serve_close_layout'");
  }

  /**
   * Sets to null exactly the eight fields that bind assigned; the click listeners set on the views
   * are left in place.
   */
  @Override public void unbind(T target) {
    target.cancelbtn = null;
    target.surebtn = null;
    target.tv_content = null;
    target.tv_title = null;
    target.serve_close_content = null;
    target.serve_close_sure = null;
    target.logout_or_wifi_layout = null;
    target.serve_close_layout = null;
  }
}
