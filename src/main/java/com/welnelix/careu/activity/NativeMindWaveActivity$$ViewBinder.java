/*
 * Connects the mind-wave screen's layout to its activity. bind looks up each view by id from the
 * source and stores the eleven that have fields into the target. It also hooks nine of those views
 * to the target's single onClick dispatcher. unbind later clears the same eleven fields. Every
 * lookup is required, so the layout must already be inflated when bind runs.
 */
package com.welnelix.careu.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welnelix.careu.R;

/**
 * Typed on the activity or a subclass, so each field assignment and onClick call reaches members
 * the target class declares.
 */
public class NativeMindWaveActivity$$ViewBinder<T extends NativeMindWaveActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each step reuses the local view. findRequiredView fails with the given description if the id
     * is missing from the layout, and castView converts the view to the field's declared type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.textView_normal, "field 'textView_normal' and method 'onClick'");
        target.textView_normal = finder.castView(view, R.id.textView_normal, "field 'textView_normal'");
        // The debouncing listener ignores further clicks on any bound view until the main thread
        // has processed the first one. A double tap on back or on the noise button therefore calls
        // onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.textView_fft, "field 'textView_fft' and method 'onClick'");
        target.textView_fft = finder.castView(view, R.id.textView_fft, "field 'textView_fft'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.imageView_back, "field 'imageView_back' and method 'onClick'");
        target.imageView_back = finder.castView(view, R.id.imageView_back, "field 'imageView_back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The title image only gets a field and no click listener, unlike the title text next to
        // it.
        view = finder.findRequiredView(source, R.id.imageView_title, "field 'imageView_title'");
        target.imageView_title = finder.castView(view, R.id.imageView_title, "field 'imageView_title'");
        view = finder.findRequiredView(source, R.id.textView_title, "field 'textView_title' and method 'onClick'");
        target.textView_title = finder.castView(view, R.id.textView_title, "field 'textView_title'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.barTable, "field 'barTable'");
        target.barTable = finder.castView(view, R.id.barTable, "field 'barTable'");
        view = finder.findRequiredView(source, R.id.drawLineView, "field 'drawLineView'");
        target.drawLineView = finder.castView(view, R.id.drawLineView, "field 'drawLineView'");
        view = finder.findRequiredView(source, R.id.linearLayout_left, "field 'linearLayout_left'");
        target.linearLayout_left = finder.castView(view, R.id.linearLayout_left, "field 'linearLayout_left'");
        view = finder.findRequiredView(source, R.id.noConnectView, "field 'noConnectView'");
        target.noConnectView = finder.castView(view, R.id.noConnectView, "field 'noConnectView'");
        view = finder.findRequiredView(source, R.id.imageView_right, "field 'imageView_right' and method 'onClick'");
        target.imageView_right = finder.castView(view, R.id.imageView_right, "field 'imageView_right'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_noise_title, "field 'tv_noise_title'");
        target.tv_noise_title = finder.castView(view, R.id.tv_noise_title, "field 'tv_noise_title'");
        // The four scale buttons have no fields. They are looked up only to attach listeners, and
        // onClick tells them apart by id.
        view = finder.findRequiredView(source, R.id.imageView_rightMinus, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.imageView_rightAdd, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.imageView_leftAdd, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.imageView_leftMinus, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only the fields are cleared. The listeners set in bind stay on the views and still capture
     * the target.
     */
    @Override public void unbind(T target) {
        target.textView_normal = null;
        target.textView_fft = null;
        target.imageView_back = null;
        target.imageView_title = null;
        target.textView_title = null;
        target.barTable = null;
        target.drawLineView = null;
        target.linearLayout_left = null;
        target.noConnectView = null;
        target.imageView_right = null;
        target.tv_noise_title = null;
    }
}
