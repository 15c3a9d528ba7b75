/*
 * Binds ActiveCenterActivity's back arrow, title image, WebView and progress bar by id, casting
 * each one to its field type. Only the back arrow gets a click listener, which calls the target's
 * onClick; unbind clears all four fields.
 */
package com.welnelix.careu.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welnelix.careu.R;

public class ActiveCenterActivity$$ViewBinder<T extends ActiveCenterActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A missing id makes findRequiredView fail with the given field description instead of
        // leaving the field null.
        view = (View) finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
        target.iv_back = (ImageView) finder.castView(view, R.id.iv_back, "field 'iv_back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_title, "field 'iv_title'");
        target.iv_title = (ImageView) finder.castView(view, R.id.iv_title, "field 'iv_title'");
        view = (View) finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
        target.mWebView = (WebView) finder.castView(view, R.id.webView, "field 'mWebView'");
        view = (View) finder.findRequiredView(source, R.id.pb_progress, "field 'pb_progress'");
        target.pb_progress = (ProgressBar) finder.castView(view, R.id.pb_progress, "field 'pb_progress'");
    }

    @Override
    public void unbind(T target) {
        target.iv_back = null;
        target.iv_title = null;
        target.mWebView = null;
        target.pb_progress = null;
    }
}
