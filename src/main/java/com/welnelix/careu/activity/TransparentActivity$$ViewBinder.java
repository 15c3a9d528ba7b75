/*
 * Copies seventeen views of the transparent guide layout into the activity's fields by resource
 * id, and clears them on unbind. Several field names differ from their ids, so the id passed to
 * each lookup, not the field name, decides which view a field receives.
 */
package com.welnelix.careu.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnelix.careu.R;

/**
 * Used for TransparentActivity and its subclasses through the generic bound T.
 */
public class TransparentActivity$$ViewBinder<T extends TransparentActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup is required, so the guide_transparent layout must contain all these ids, or
     * binding fails when the base setContentView runs. castView converts each view to its field's
     * declared type: FrameLayout, RelativeLayout, LinearLayout, ImageView, Button or TextView.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.first_layout, "field 'first_layout'");
        target.first_layout = finder.castView(view, R.id.first_layout, "field 'first_layout'");
        // The music_layout id fills the music_bottom_layout field.
        view = finder.findRequiredView(source, R.id.music_layout, "field 'music_bottom_layout'");
        target.music_bottom_layout = finder.castView(view, R.id.music_layout, "field 'music_bottom_layout'");
        // The second_guide_layout id fills the field named second_layout.
        view = finder.findRequiredView(source, R.id.second_guide_layout, "field 'second_layout'");
        target.second_layout = finder.castView(view, R.id.second_guide_layout, "field 'second_layout'");
        // The collect_guide_layout id fills the field named third_layout.
        view = finder.findRequiredView(source, R.id.collect_guide_layout, "field 'third_layout'");
        target.third_layout = finder.castView(view, R.id.collect_guide_layout, "field 'third_layout'");
        view = finder.findRequiredView(source, R.id.third_right_layout, "field 'third_right_layout'");
        target.third_right_layout = finder.castView(view, R.id.third_right_layout, "field 'third_right_layout'");
        view = finder.findRequiredView(source, R.id.first_guide_tip, "field 'first_guide_tip'");
        target.first_guide_tip = finder.castView(view, R.id.first_guide_tip, "field 'first_guide_tip'");
        view = finder.findRequiredView(source, R.id.second_guide_tip, "field 'second_guide_tip'");
        target.second_guide_tip = finder.castView(view, R.id.second_guide_tip, "field 'second_guide_tip'");
        view = finder.findRequiredView(source, R.id.third_guide_tip, "field 'third_guide_tip'");
        target.third_guide_tip = finder.castView(view, R.id.third_guide_tip, "field 'third_guide_tip'");
        view = finder.findRequiredView(source, R.id.left_pro_bg, "field 'left_pro_bg'");
        target.left_pro_bg = finder.castView(view, R.id.left_pro_bg, "field 'left_pro_bg'");
        view = finder.findRequiredView(source, R.id.right_pro_bg, "field 'right_pro_bg'");
        target.right_pro_bg = finder.castView(view, R.id.right_pro_bg, "field 'right_pro_bg'");
        view = finder.findRequiredView(source, R.id.collect_circle, "field 'collect_circle'");
        target.collect_circle = finder.castView(view, R.id.collect_circle, "field 'collect_circle'");
        view = finder.findRequiredView(source, R.id.collect_rectangle, "field 'collect_rectangle'");
        target.collect_rectangle = finder.castView(view, R.id.collect_rectangle, "field 'collect_rectangle'");
        view = finder.findRequiredView(source, R.id.four_guide_tips, "field 'four_guide_tips'");
        target.four_guide_tips = finder.castView(view, R.id.four_guide_tips, "field 'four_guide_tips'");
        view = finder.findRequiredView(source, R.id.guide_third_text, "field 'guide_third_text'");
        target.guide_third_text = finder.castView(view, R.id.guide_third_text, "field 'guide_third_text'");
        view = finder.findRequiredView(source, R.id.blink, "field 'blink'");
        target.blink = finder.castView(view, R.id.blink, "field 'blink'");
        view = finder.findRequiredView(source, R.id.teeth, "field 'teeth'");
        target.teeth = finder.castView(view, R.id.teeth, "field 'teeth'");
        // The guide_third_right_arrow id fills the right_arrow field.
        view = finder.findRequiredView(source, R.id.guide_third_right_arrow, "field 'right_arrow'");
        target.right_arrow = finder.castView(view, R.id.guide_third_right_arrow, "field 'right_arrow'");
    }

    /**
     * Nulls every field that bind set, so none of the guide views stay reachable from the activity
     * afterwards.
     */
    @Override public void unbind(T target) {
        target.first_layout = null;
        target.music_bottom_layout = null;
        target.second_layout = null;
        target.third_layout = null;
        target.third_right_layout = null;
        target.first_guide_tip = null;
        target.second_guide_tip = null;
        target.third_guide_tip = null;
        target.left_pro_bg = null;
        target.right_pro_bg = null;
        target.collect_circle = null;
        target.collect_rectangle = null;
        target.four_guide_tips = null;
        target.guide_third_text = null;
        target.blink = null;
        target.teeth = null;
        target.right_arrow = null;
    }
}
