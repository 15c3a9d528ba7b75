/*
 * Connects HomeActivity's annotated fields to the views of its inflated layout and routes their
 * clicks back to it. bind looks up each view by resource id in source through the Finder, casts it
 * to the field's declared type and stores it on target. For fourteen of these views it also
 * attaches a listener that forwards the click to target.onClick. unbind clears the same
 * twenty-four fields. bind must therefore run after the layout is inflated and before the fields
 * are read, and unbind once the views are no longer wanted.
 */
package com.welnelix.careu.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welnelix.careu.R;
import com.welnelix.careu.view.RoundProgressView;

/**
 * Generic over T, so one binder serves HomeActivity and any subclass. It only touches the target's
 * package-visible fields and its public onClick, which is why it sits in the same package.
 */
public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required. If an id is absent from source, findRequiredView fails with the
   * quoted description, and castView fails the same way when the view is not of the field's type.
   * A layout change that drops or retypes a view therefore fails here at bind time instead of
   * leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused as a scratch variable for each lookup; the listeners capture the final target rather
    // than view, so overwriting it between lookups does not change where clicks go.
    View view;
    view = finder.findRequiredView(source, R.id.imageView_background, "field 'imageView_background'");
    target.imageView_background = finder.castView(view, R.id.imageView_background, "field 'imageView_background'");
    view = finder.findRequiredView(source, R.id.imageView_relax, "field 'imageView_relax' and method 'onClick'");
    target.imageView_relax = finder.castView(view, R.id.imageView_relax, "field 'imageView_relax'");
    // Wraps target.onClick in a debouncing listener, so a rapid repeat tap is dropped before
    // reaching the activity; HomeActivity.onClick then tells the sources apart by comparing the
    // view with its fields.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_thinking, "field 'imageView_thinking' and method 'onClick'");
    target.imageView_thinking = finder.castView(view, R.id.imageView_thinking, "field 'imageView_thinking'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_hihi, "field 'imageView_hihi' and method 'onClick'");
    target.imageView_hihi = finder.castView(view, R.id.imageView_hihi, "field 'imageView_hihi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_attention, "field 'imageView_attention' and method 'onClick'");
    target.imageView_attention = finder.castView(view, R.id.imageView_attention, "field 'imageView_attention'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_love, "field 'imageView_love' and method 'onClick'");
    target.imageView_love = finder.castView(view, R.id.imageView_love, "field 'imageView_love'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.textview_relax, "field 'textview_relax'");
    target.textview_relax = finder.castView(view, R.id.textview_relax, "field 'textview_relax'");
    view = finder.findRequiredView(source, R.id.textview_thinking, "field 'textview_thinking'");
    target.textview_thinking = finder.castView(view, R.id.textview_thinking, "field 'textview_thinking'");
    view = finder.findRequiredView(source, R.id.textview_hihi, "field 'textview_hihi'");
    target.textview_hihi = finder.castView(view, R.id.textview_hihi, "field 'textview_hihi'");
    view = finder.findRequiredView(source, R.id.textview_attentation, "field 'textview_attentation'");
    target.textview_attentation = finder.castView(view, R.id.textview_attentation, "field 'textview_attentation'");
    view = finder.findRequiredView(source, R.id.textview_love, "field 'textview_love'");
    target.textview_love = finder.castView(view, R.id.textview_love, "field 'textview_love'");
    view = finder.findRequiredView(source, R.id.imageView_toNext, "field 'imageView_toNext' and method 'onClick'");
    target.imageView_toNext = finder.castView(view, R.id.imageView_toNext, "field 'imageView_toNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_toPrevious, "field 'imageView_toPrevious' and method 'onClick'");
    target.imageView_toPrevious = finder.castView(view, R.id.imageView_toPrevious, "field 'imageView_toPrevious'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_bluetooth, "field 'iv_bluetooth' and method 'onClick'");
    target.iv_bluetooth = finder.castView(view, R.id.iv_bluetooth, "field 'iv_bluetooth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_clock, "field 'iv_clock' and method 'onClick'");
    target.iv_clock = finder.castView(view, R.id.iv_clock, "field 'iv_clock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The description names the field mViewPager while the id is vp_main; the text only feeds the
    // failure message.
    view = finder.findRequiredView(source, R.id.vp_main, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.vp_main, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.brain_wave_layout, "field 'brainWaveLayout' and method 'onClick'");
    // brainWaveLayout, communityLayout and mineLayout are declared as plain View, so the found
    // view is stored without a cast.
    target.brainWaveLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.community_layout, "field 'communityLayout' and method 'onClick'");
    target.communityLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mine_layout, "field 'mineLayout' and method 'onClick'");
    target.mineLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.frameLayout_pullDownMenu, "field 'frameLayout_pullDownMenu'");
    target.frameLayout_pullDownMenu = finder.castView(view, R.id.frameLayout_pullDownMenu, "field 'frameLayout_pullDownMenu'");
    // Id frameLayout_content is stored in the field spelled frameLayout_contnet; the two names
    // differ only here and in unbind.
    view = finder.findRequiredView(source, R.id.frameLayout_content, "field 'frameLayout_contnet'");
    target.frameLayout_contnet = finder.castView(view, R.id.frameLayout_content, "field 'frameLayout_contnet'");
    view = finder.findRequiredView(source, R.id.tv_sync_rate, "field 'tv_sync_rate' and method 'onClick'");
    target.tv_sync_rate = finder.castView(view, R.id.tv_sync_rate, "field 'tv_sync_rate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_scenario_type, "field 'tv_scenario_type' and method 'onClick'");
    target.tv_scenario_type = finder.castView(view, R.id.tv_scenario_type, "field 'tv_scenario_type'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rp_arc, "field 'rp_arc'");
    target.rp_arc = finder.castView(view, R.id.rp_arc, "field 'rp_arc'");
  }

  /**
   * Nulls every field that bind set, in the same order, so the activity no longer holds its views;
   * the click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.imageView_background = null;
    target.imageView_relax = null;
    target.imageView_thinking = null;
    target.imageView_hihi = null;
    target.imageView_attention = null;
    target.imageView_love = null;
    target.textview_relax = null;
    target.textview_thinking = null;
    target.textview_hihi = null;
    target.textview_attentation = null;
    target.textview_love = null;
    target.imageView_toNext = null;
    target.imageView_toPrevious = null;
    target.iv_bluetooth = null;
    target.iv_clock = null;
    target.mViewPager = null;
    target.brainWaveLayout = null;
    target.communityLayout = null;
    target.mineLayout = null;
    target.frameLayout_pullDownMenu = null;
    target.frameLayout_contnet = null;
    target.tv_sync_rate = null;
    target.tv_scenario_type = null;
    target.rp_arc = null;
  }
}
