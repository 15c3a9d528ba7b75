/*
 * Connects AboutActivity's annotated fields to the views of its layout. bind looks up each view by
 * id, casts it to the field's type and stores it in the target. For the five rows and the back
 * arrow, it also routes clicks to the target's onClick. unbind clears the same eight fields, so
 * the activity keeps no view references afterwards. Binding has to run after the layout is set,
 * because every lookup is a required one.
 */
package com.welnelix.careu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welnelix.careu.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each view is cast and, where needed, given its
        // listener before the next id is fetched.
        View view;
        // findRequiredView fails, using the message string to name the field and method, when the
        // id is not found in the source, rather than leaving the field null.
        view = (View) finder.findRequiredView(source, R.id.linearLayout_softwareIntroduction, "field 'linearLayout_softwareIntroduction' and method 'onClick'");
        target.linearLayout_softwareIntroduction = (LinearLayout) finder.castView(view, R.id.linearLayout_softwareIntroduction, "field 'linearLayout_softwareIntroduction'");
        // DebouncingOnClickListener filters out rapid repeated taps before forwarding the click to
        // the activity's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.linearLayout_faq, "field 'linearLayout_faq' and method 'onClick'");
        target.linearLayout_faq = (LinearLayout) finder.castView(view, R.id.linearLayout_faq, "field 'linearLayout_faq'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.linearLayout_terms, "field 'linearLayout_terms' and method 'onClick'");
        target.linearLayout_terms = (LinearLayout) finder.castView(view, R.id.linearLayout_terms, "field 'linearLayout_terms'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.linearLayout_weChat, "field 'linearLayout_weChat' and method 'onClick'");
        target.linearLayout_weChat = (LinearLayout) finder.castView(view, R.id.linearLayout_weChat, "field 'linearLayout_weChat'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.linearLayout_officialWebsite, "field 'linearLayout_officialWebsite' and method 'onClick'");
        target.linearLayout_officialWebsite = (LinearLayout) finder.castView(view, R.id.linearLayout_officialWebsite, "field 'linearLayout_officialWebsite'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // textView_version and iv_title are bound without a listener, matching their absence from
        // the activity's @OnClick id list.
        view = (View) finder.findRequiredView(source, R.id.textView_version, "field 'textView_version'");
        target.textView_version = (TextView) finder.castView(view, R.id.textView_version, "field 'textView_version'");
        view = (View) finder.findRequiredView(source, R.id.about_back, "field 'about_back' and method 'onClick'");
        target.about_back = (ImageView) finder.castView(view, R.id.about_back, "field 'about_back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_title, "field 'iv_title'");
        target.iv_title = (ImageView) finder.castView(view, R.id.iv_title, "field 'iv_title'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every bound field releases the views; any access to them after unbind would
        // throw a NullPointerException.
        target.linearLayout_softwareIntroduction = null;
        target.linearLayout_faq = null;
        target.linearLayout_terms = null;
        target.linearLayout_weChat = null;
        target.linearLayout_officialWebsite = null;
        target.textView_version = null;
        target.about_back = null;
        target.iv_title = null;
    }
}
