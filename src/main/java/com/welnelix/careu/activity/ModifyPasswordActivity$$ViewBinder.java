/*
 * Binds seven views of a ModifyPasswordActivity by id into its fields: the back button, animated
 * title, right-hand action text, the old, new and repeat password inputs, and the forgot-password
 * link. The back, right-hand and forgot-password views get debounced listeners that forward to the
 * activity's onClick, and unbind sets all seven fields back to null.
 */
package com.welnelix.careu.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welnelix.careu.R;

public class ModifyPasswordActivity$$ViewBinder<T extends ModifyPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    // Each listener ignores quick repeat clicks and passes the clicked view on, so the activity
    // tells the three apart by id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_title, "field 'iv_title'");
    target.iv_title = finder.castView(view, R.id.iv_title, "field 'iv_title'");
    view = finder.findRequiredView(source, R.id.tvw_right, "field 'tvw_right' and method 'onClick'");
    target.tvw_right = finder.castView(view, R.id.tvw_right, "field 'tvw_right'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.edt_oldPassword, "field 'edt_oldPassword'");
    target.edt_oldPassword = finder.castView(view, R.id.edt_oldPassword, "field 'edt_oldPassword'");
    // Layout id edt_newPassword fills the field spelled edt_newPaddword, which the activity reads
    // for the new password.
    view = finder.findRequiredView(source, R.id.edt_newPassword, "field 'edt_newPaddword'");
    target.edt_newPaddword = finder.castView(view, R.id.edt_newPassword, "field 'edt_newPaddword'");
    // The repeat input is only compared against the new password by the activity.
    view = finder.findRequiredView(source, R.id.edt_enterAgain, "field 'edt_enterAgain'");
    target.edt_enterAgain = finder.castView(view, R.id.edt_enterAgain, "field 'edt_enterAgain'");
    view = finder.findRequiredView(source, R.id.tvw_forgetPassword, "field 'tvw_forgetPassword' and method 'onClick'");
    target.tvw_forgetPassword = finder.castView(view, R.id.tvw_forgetPassword, "field 'tvw_forgetPassword'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Listeners attached in bind are not removed here; only the references are dropped.
   */
  @Override public void unbind(T target) {
    target.iv_back = null;
    target.iv_title = null;
    target.tvw_right = null;
    target.edt_oldPassword = null;
    target.edt_newPaddword = null;
    target.edt_enterAgain = null;
    target.tvw_forgetPassword = null;
  }
}
