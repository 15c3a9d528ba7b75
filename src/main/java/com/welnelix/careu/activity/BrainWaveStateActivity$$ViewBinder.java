/*
 * Connects the four views of the live brain wave screen to the activity's fields and releases them
 * again. bind finds each required view by id and casts it to the field's type, failing with the
 * quoted field name if a view is missing or of the wrong type. unbind nulls the same four fields,
 * so the two lists must change together.
 */
package com.welnelix.careu.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.welnelix.careu.R;
import com.welnelix.careu.view.MixGraph;
import com.welnelix.careu.view.OctagonView;

public class BrainWaveStateActivity$$ViewBinder<T extends com.welnelix.careu.activity.BrainWaveStateActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.octagonView, "field 'octagonView'");
        target.octagonView = (OctagonView) finder.castView(view, R.id.octagonView, "field 'octagonView'");
        view = finder.findRequiredView(source, R.id.mixGraph, "field 'mixGraph'");
        target.mixGraph = (MixGraph) finder.castView(view, R.id.mixGraph, "field 'mixGraph'");
        view = finder.findRequiredView(source, R.id.imageView_back, "field 'imageView_back'");
        target.imageView_back = (ImageView) finder.castView(view, R.id.imageView_back, "field 'imageView_back'");
        view = finder.findRequiredView(source, R.id.iv_title, "field 'iv_title'");
        target.iv_title = (ImageView) finder.castView(view, R.id.iv_title, "field 'iv_title'");
    }

    /**
     * Any later use of these four fields in the activity sees null.
     */
    @Override public void unbind(T target) {
        target.octagonView = null;
        target.mixGraph = null;
        target.imageView_back = null;
        target.iv_title = null;
    }
}
