/*
 * Binds the back button and two title image views of a MessageActivity: bind finds each by id as a
 * required view and casts it into the target's field, and unbind sets the same three fields back
 * to null.
 */
package com.welnelix.careu.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.welnelix.careu.R;

public class MessageActivity$$ViewBinder<T extends MessageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail with this field description.
    view = finder.findRequiredView(source, R.id.message_back, "field 'message_back'");
    target.message_back = finder.castView(view, R.id.message_back, "field 'message_back'");
    view = finder.findRequiredView(source, R.id.iv_title_en, "field 'iv_title_en'");
    target.iv_title_en = finder.castView(view, R.id.iv_title_en, "field 'iv_title_en'");
    view = finder.findRequiredView(source, R.id.iv_title, "field 'iv_title'");
    target.iv_title = finder.castView(view, R.id.iv_title, "field 'iv_title'");
  }

  @Override public void unbind(T target) {
    target.message_back = null;
    target.iv_title_en = null;
    target.iv_title = null;
  }
}
