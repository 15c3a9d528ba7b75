/*
 * Fills the upgrade screen's widget fields from the view hierarchy, and clears them again on
 * unbind. bind looks up each id with findRequiredView and then casts the view to the field's
 * declared type. unbind sets the same seven fields back to null.
 */
package com.welnelix.careu.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnelix.careu.R;

public class UMindUpgradeActivity$$ViewBinder<T extends com.welnelix.careu.activity.UMindUpgradeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    // A single scratch variable is reused for every lookup before the view is cast and assigned.
    View view;
    // The description string names the target field so the library's error points at it when the
    // id is absent or the type does not match.
    view = (View) finder.findRequiredView(source, R.id.iv_upgrade_title, "field 'iv_upgrade_title'");
    target.iv_upgrade_title = (ImageView) finder.castView(view, R.id.iv_upgrade_title, "field 'iv_upgrade_title'");
    view = (View) finder.findRequiredView(source, R.id.umind_back, "field 'umind_back'");
    target.umind_back = (ImageView) finder.castView(view, R.id.umind_back, "field 'umind_back'");
    view = (View) finder.findRequiredView(source, R.id.start_upgrade, "field 'start_upgrade'");
    target.start_upgrade = (Button) finder.castView(view, R.id.start_upgrade, "field 'start_upgrade'");
    view = (View) finder.findRequiredView(source, R.id.umind_progress, "field 'umind_progress'");
    target.umind_progress = (ProgressBar) finder.castView(view, R.id.umind_progress, "field 'umind_progress'");
    view = (View) finder.findRequiredView(source, R.id.upgrade_size, "field 'upgrade_size'");
    target.upgrade_size = (TextView) finder.castView(view, R.id.upgrade_size, "field 'upgrade_size'");
    view = (View) finder.findRequiredView(source, R.id.update_content, "field 'update_content'");
    target.update_content = (TextView) finder.castView(view, R.id.update_content, "field 'update_content'");
    view = (View) finder.findRequiredView(source, R.id.upgrade_version, "field 'upgrade_version'");
    target.upgrade_version = (TextView) finder.castView(view, R.id.upgrade_version, "field 'upgrade_version'");
  }

  /**
   * Nulls every field bound above so the activity no longer holds the widgets.
   */
  @Override
  public void unbind(T target) {
    target.iv_upgrade_title = null;
    target.umind_back = null;
    target.start_upgrade = null;
    target.umind_progress = null;
    target.upgrade_size = null;
    target.update_content = null;
    target.upgrade_version = null;
  }
}
