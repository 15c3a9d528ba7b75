/*
 * Fills the seven bound WorkFragment view fields from an inflated layout and clears them again.
 * Each field is found by resource id through the ButterKnife Finder, then cast to its declared
 * type; unbind sets the same seven fields back to null.
 */
package com.welnelix.careu.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.welnelix.careu.R;

public class WorkFragment$$ViewBinder<T extends com.welnelix.careu.fragment.WorkFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent rather than handing back null, and the quoted
    // text names the field in that error message.
    view = finder.findRequiredView(source, R.id.tv_zhu1, "field 'v1'");
    target.v1 = finder.castView(view, R.id.tv_zhu1, "field 'v1'");
    view = finder.findRequiredView(source, R.id.tv_zhu2, "field 'v2'");
    target.v2 = finder.castView(view, R.id.tv_zhu2, "field 'v2'");
    view = finder.findRequiredView(source, R.id.tv_zhu3, "field 'v3'");
    target.v3 = finder.castView(view, R.id.tv_zhu3, "field 'v3'");
    view = finder.findRequiredView(source, R.id.tv_zhu4, "field 'v4'");
    target.v4 = finder.castView(view, R.id.tv_zhu4, "field 'v4'");
    view = finder.findRequiredView(source, R.id.ll_vis, "field 'll_vis'");
    target.ll_vis = finder.castView(view, R.id.ll_vis, "field 'll_vis'");
    view = finder.findRequiredView(source, R.id.iv_bg, "field 'iv_bg'");
    target.iv_bg = finder.castView(view, R.id.iv_bg, "field 'iv_bg'");
    view = finder.findRequiredView(source, R.id.frameLayout_root, "field 'frameLayout_root'");
    target.frameLayout_root = finder.castView(view, R.id.frameLayout_root, "field 'frameLayout_root'");
  }

  @Override
  public void unbind(T target) {
    // Must null exactly the fields that bind sets, so the two lists have to change together.
    target.v1 = null;
    target.v2 = null;
    target.v3 = null;
    target.v4 = null;
    target.ll_vis = null;
    target.iv_bg = null;
    target.frameLayout_root = null;
  }
}
