/*
 * Binds RelaxFragment's eight view fields to views looked up by ID in the inflated layout, and
 * sends clicks on the three image buttons to the fragment's single onClick method. unbind sets
 * those same eight fields back to null. Call bind once the layout exists and before any field is
 * used; call unbind when the views go away, so the fragment stops holding references to them.
 */
package com.welnelix.careu.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welnelix.careu.R;

public class RelaxFragment$$ViewBinder<T extends com.welnelix.careu.fragment.RelaxFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that includes the quoted description if the ID is
    // missing from source. A layout without any of these IDs therefore fails at bind time rather
    // than causing a null field later.
    view = finder.findRequiredView(source, R.id.textView_musicKind, "field 'musicKind'");
    target.musicKind = finder.castView(view, R.id.textView_musicKind, "field 'musicKind'");
    // This view backs both a field and a click handler, so the same View object is cast for the
    // field and then given the listener.
    view = finder.findRequiredView(source, R.id.imageView_goNext, "field 'imageView_goNext' and method 'onClick'");
    target.imageView_goNext = finder.castView(view, R.id.imageView_goNext, "field 'imageView_goNext'");
    // DebouncingOnClickListener passes clicks to doClick and drops repeat taps that arrive while
    // an earlier click is still being handled. All three buttons call target.onClick, which tells
    // them apart by view ID.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.imageView_stopPlay, "field 'imageView_stopPlay' and method 'onClick'");
    target.imageView_stopPlay = finder.castView(view, R.id.imageView_stopPlay, "field 'imageView_stopPlay'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.imageView_nextMusic, "field 'imageView_nextMusic' and method 'onClick'");
    target.imageView_nextMusic = finder.castView(view, R.id.imageView_nextMusic, "field 'imageView_nextMusic'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.textView_musicTitle, "field 'textView_musicTitle'");
    target.textView_musicTitle = finder.castView(view, R.id.textView_musicTitle, "field 'textView_musicTitle'");
    view = finder.findRequiredView(source, R.id.textView_musicSinner, "field 'textView_musicSinner'");
    target.textView_musicSinner = finder.castView(view, R.id.textView_musicSinner, "field 'textView_musicSinner'");
    view = finder.findRequiredView(source, R.id.iv_bg, "field 'iv_bg'");
    target.iv_bg = finder.castView(view, R.id.iv_bg, "field 'iv_bg'");
    view = finder.findRequiredView(source, R.id.frameLayout_root, "field 'frameLayout_root'");
    target.frameLayout_root = finder.castView(view, R.id.frameLayout_root, "field 'frameLayout_root'");
  }

  /**
   * Clears exactly the fields that bind set, so the fragment keeps no references to a view
   * hierarchy that is gone. The click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.musicKind = null;
    target.imageView_goNext = null;
    target.imageView_stopPlay = null;
    target.imageView_nextMusic = null;
    target.textView_musicTitle = null;
    target.textView_musicSinner = null;
    target.iv_bg = null;
    target.frameLayout_root = null;
  }
}
