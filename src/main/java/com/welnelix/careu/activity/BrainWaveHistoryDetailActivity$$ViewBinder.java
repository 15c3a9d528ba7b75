/*
 * Wires the views of the brain wave history detail screen into the activity's package-visible
 * fields, and clears them again. bind looks up each of twenty-one views by resource id in the
 * given source, casts it to the field's declared type and stores it on the target. unbind sets
 * those same twenty-one fields back to null. Both methods must stay in step with the @Bind fields
 * of the activity, and bind must run before any activity code touches those fields.
 */
package com.welnelix.careu.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnelix.careu.R;
import com.welnelix.careu.view.BrainWaveHistoryDetailLine;
import com.welnelix.careu.view.XCRoundRectImageView;

/**
 * The type parameter lets this binder serve BrainWaveHistoryDetailActivity or any subclass of it,
 * since it writes only fields inherited from that class.
 */
public class BrainWaveHistoryDetailActivity$$ViewBinder<T extends com.welnelix.careu.activity.BrainWaveHistoryDetailActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup uses findRequiredView, so a layout that lacks any one of these ids makes bind
     * fail at once instead of leaving a null field. The quoted field name is the text the finder
     * puts in that error. castView fails in the same way, with the same text, if the view found is
     * not of the field's type, for example if textView_musicName were not a TextView.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The local view is reused for every lookup and only carries the found view from
        // findRequiredView into castView.
        view = finder.findRequiredView(source, R.id.xCRoundRectImageView, "field 'xCRoundRectImageView'");
        target.xCRoundRectImageView = (XCRoundRectImageView) finder.castView(view, R.id.xCRoundRectImageView, "field 'xCRoundRectImageView'");
        view = finder.findRequiredView(source, R.id.brainWaveHistoryDetailLine, "field 'brainWaveHistoryDetailLine'");
        target.brainWaveHistoryDetailLine = (BrainWaveHistoryDetailLine) finder.castView(view, R.id.brainWaveHistoryDetailLine, "field 'brainWaveHistoryDetailLine'");
        view = finder.findRequiredView(source, R.id.textView_musicName, "field 'textView_musicName'");
        target.textView_musicName = (TextView) finder.castView(view, R.id.textView_musicName, "field 'textView_musicName'");
        view = finder.findRequiredView(source, R.id.textView_musicSigner, "field 'textView_musicSigner'");
        target.textView_musicSigner = (TextView) finder.castView(view, R.id.textView_musicSigner, "field 'textView_musicSigner'");
        view = finder.findRequiredView(source, R.id.textView_createTime, "field 'textView_createTime'");
        target.textView_createTime = (TextView) finder.castView(view, R.id.textView_createTime, "field 'textView_createTime'");
        view = finder.findRequiredView(source, R.id.textView_sceneType, "field 'textView_sceneType'");
        target.textView_sceneType = (TextView) finder.castView(view, R.id.textView_sceneType, "field 'textView_sceneType'");
        view = finder.findRequiredView(source, R.id.textView_appreciationAverage, "field 'textView_appreciationAverage'");
        target.textView_appreciationAverage = (TextView) finder.castView(view, R.id.textView_appreciationAverage, "field 'textView_appreciationAverage'");
        view = finder.findRequiredView(source, R.id.textView_energyAverage, "field 'textView_energyAverage'");
        target.textView_energyAverage = (TextView) finder.castView(view, R.id.textView_energyAverage, "field 'textView_energyAverage'");
        view = finder.findRequiredView(source, R.id.textView_attentionAverage, "field 'textView_attentionAverage'");
        target.textView_attentionAverage = (TextView) finder.castView(view, R.id.textView_attentionAverage, "field 'textView_attentionAverage'");
        view = finder.findRequiredView(source, R.id.textView_relaxAverage, "field 'textView_relaxAverage'");
        target.textView_relaxAverage = (TextView) finder.castView(view, R.id.textView_relaxAverage, "field 'textView_relaxAverage'");
        view = finder.findRequiredView(source, R.id.textView_appreciationMax, "field 'textView_appreciationMax'");
        target.textView_appreciationMax = (TextView) finder.castView(view, R.id.textView_appreciationMax, "field 'textView_appreciationMax'");
        view = finder.findRequiredView(source, R.id.textView_energyMax, "field 'textView_energyMax'");
        target.textView_energyMax = (TextView) finder.castView(view, R.id.textView_energyMax, "field 'textView_energyMax'");
        view = finder.findRequiredView(source, R.id.textView_attentionMax, "field 'textView_attentionMax'");
        target.textView_attentionMax = (TextView) finder.castView(view, R.id.textView_attentionMax, "field 'textView_attentionMax'");
        view = finder.findRequiredView(source, R.id.textView_relaxMax, "field 'textView_relaxMax'");
        target.textView_relaxMax = (TextView) finder.castView(view, R.id.textView_relaxMax, "field 'textView_relaxMax'");
        view = finder.findRequiredView(source, R.id.checkBox_appreciation, "field 'checkBox_appreciation'");
        target.checkBox_appreciation = (CheckBox) finder.castView(view, R.id.checkBox_appreciation, "field 'checkBox_appreciation'");
        view = finder.findRequiredView(source, R.id.checkBox_energy, "field 'checkBox_energy'");
        target.checkBox_energy = (CheckBox) finder.castView(view, R.id.checkBox_energy, "field 'checkBox_energy'");
        view = finder.findRequiredView(source, R.id.checkBox_attention, "field 'checkBox_attention'");
        target.checkBox_attention = (CheckBox) finder.castView(view, R.id.checkBox_attention, "field 'checkBox_attention'");
        view = finder.findRequiredView(source, R.id.checkBox_relax, "field 'checkBox_relax'");
        target.checkBox_relax = (CheckBox) finder.castView(view, R.id.checkBox_relax, "field 'checkBox_relax'");
        view = finder.findRequiredView(source, R.id.imageView_share, "field 'imageView_share'");
        target.imageView_share = (ImageView) finder.castView(view, R.id.imageView_share, "field 'imageView_share'");
        // The back arrow with id iv_back is stored in the field literally named ImageView, so the
        // id and the field name differ here. The activity's click handler switches on
        // R.id.iv_back, not on this field.
        view = finder.findRequiredView(source, R.id.iv_back, "field 'ImageView'");
        target.ImageView = (ImageView) finder.castView(view, R.id.iv_back, "field 'ImageView'");
        view = finder.findRequiredView(source, R.id.iv_title, "field 'iv_title'");
        target.iv_title = (ImageView) finder.castView(view, R.id.iv_title, "field 'iv_title'");
    }

    /**
     * Drops every reference taken in bind, so the activity no longer holds the views once it is
     * unbound. After this call, any access to these fields in the activity yields null.
     */
    @Override public void unbind(T target) {
        target.xCRoundRectImageView = null;
        target.brainWaveHistoryDetailLine = null;
        target.textView_musicName = null;
        target.textView_musicSigner = null;
        target.textView_createTime = null;
        target.textView_sceneType = null;
        target.textView_appreciationAverage = null;
        target.textView_energyAverage = null;
        target.textView_attentionAverage = null;
        target.textView_relaxAverage = null;
        target.textView_appreciationMax = null;
        target.textView_energyMax = null;
        target.textView_attentionMax = null;
        target.textView_relaxMax = null;
        target.checkBox_appreciation = null;
        target.checkBox_energy = null;
        target.checkBox_attention = null;
        target.checkBox_relax = null;
        target.imageView_share = null;
        target.ImageView = null;
        target.iv_title = null;
    }
}
