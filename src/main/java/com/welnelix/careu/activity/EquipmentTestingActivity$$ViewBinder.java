/*
 * Connects EquipmentTestingActivity's view fields to its layout. bind looks up each view id in the
 * source, casts it to the field's declared type and stores it on the target, and unbind clears the
 * same eighteen fields. Five of the views also get a click listener that forwards to the
 * activity's single onClick, which then dispatches by view id. The source must already hold the
 * inflated layout when bind runs, and the fields stay null after unbind.
 */
package com.welnelix.careu.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welnelix.careu.R;

public class EquipmentTestingActivity$$ViewBinder<T extends com.welnelix.careu.activity.EquipmentTestingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, which fails with the quoted description when the id
   * is absent. A layout missing any of these views therefore stops binding at that view instead of
   * leaving a null field behind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // re-enabled on the main thread, so a fast double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.iv_mouth, "field 'iv_mouth'");
    target.iv_mouth = finder.castView(view, R.id.iv_mouth, "field 'iv_mouth'");
    view = finder.findRequiredView(source, R.id.iv_left_eye, "field 'iv_left_eye'");
    target.iv_left_eye = finder.castView(view, R.id.iv_left_eye, "field 'iv_left_eye'");
    view = finder.findRequiredView(source, R.id.iv_right_eye, "field 'iv_right_eye'");
    target.iv_right_eye = finder.castView(view, R.id.iv_right_eye, "field 'iv_right_eye'");
    view = finder.findRequiredView(source, R.id.tv_mind_control, "field 'tv_mind_control'");
    target.tv_mind_control = finder.castView(view, R.id.tv_mind_control, "field 'tv_mind_control'");
    view = finder.findRequiredView(source, R.id.tv_action_control, "field 'tv_action_control'");
    target.tv_action_control = finder.castView(view, R.id.tv_action_control, "field 'tv_action_control'");
    // Same pattern as iv_back: the view is both stored in a field and wired to onClick, so the
    // description names the field and the method.
    view = finder.findRequiredView(source, R.id.btn_setting, "field 'btn_setting' and method 'onClick'");
    target.btn_setting = finder.castView(view, R.id.btn_setting, "field 'btn_setting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_noise, "field 'tv_noise'");
    target.tv_noise = finder.castView(view, R.id.tv_noise, "field 'tv_noise'");
    view = finder.findRequiredView(source, R.id.tv_firmware_version, "field 'tv_firmware_version'");
    target.tv_firmware_version = finder.castView(view, R.id.tv_firmware_version, "field 'tv_firmware_version'");
    view = finder.findRequiredView(source, R.id.tv_battery, "field 'tv_battery'");
    target.tv_battery = finder.castView(view, R.id.tv_battery, "field 'tv_battery'");
    view = finder.findRequiredView(source, R.id.ll_doubt, "field 'll_doubt' and method 'onClick'");
    target.ll_doubt = finder.castView(view, R.id.ll_doubt, "field 'll_doubt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_tips, "field 'tv_tips'");
    target.tv_tips = finder.castView(view, R.id.tv_tips, "field 'tv_tips'");
    view = finder.findRequiredView(source, R.id.tv_disconnect, "field 'tv_disconnect' and method 'onClick'");
    target.tv_disconnect = finder.castView(view, R.id.tv_disconnect, "field 'tv_disconnect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two seek bars are cast to DiscreteSeekBar to match their field type, so the layout has
    // to use that widget for these ids.
    view = finder.findRequiredView(source, R.id.sb_grit, "field 'sb_grit'");
    target.sb_grit = finder.castView(view, R.id.sb_grit, "field 'sb_grit'");
    view = finder.findRequiredView(source, R.id.sb_blink, "field 'sb_blink'");
    target.sb_blink = finder.castView(view, R.id.sb_blink, "field 'sb_blink'");
    view = finder.findRequiredView(source, R.id.rl_upgrade, "field 'rl_upgrade'");
    target.rl_upgrade = finder.castView(view, R.id.rl_upgrade, "field 'rl_upgrade'");
    // Last of the five clickable views; the activity's onClick handles its id by opening the
    // upgrade screen for a result.
    view = finder.findRequiredView(source, R.id.tv_upgrade, "field 'tv_upgrade' and method 'onClick'");
    target.tv_upgrade = finder.castView(view, R.id.tv_upgrade, "field 'tv_upgrade'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls every field that bind set, in the same order. The click listeners are not removed; they
   * stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.iv_back = null;
    target.tv_title = null;
    target.iv_mouth = null;
    target.iv_left_eye = null;
    target.iv_right_eye = null;
    target.tv_mind_control = null;
    target.tv_action_control = null;
    target.btn_setting = null;
    target.tv_noise = null;
    target.tv_firmware_version = null;
    target.tv_battery = null;
    target.ll_doubt = null;
    target.tv_tips = null;
    target.tv_disconnect = null;
    target.sb_grit = null;
    target.sb_blink = null;
    target.rl_upgrade = null;
    target.tv_upgrade = null;
  }
}
