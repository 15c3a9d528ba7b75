/*
 * Binds the sixteen view fields of BluetoothSettingActivity to views in the given source and
 * clears them again, using ButterKnife's ViewBinder contract. bind looks up each view by its
 * resource id and assigns it to the matching field on the target, and unbind sets those same
 * fields back to null.
 */
package com.welnelix.careu.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnelix.careu.R;

/**
 * The type parameter lets the same binder serve BluetoothSettingActivity or any subclass of it,
 * since it only touches fields declared on the base activity.
 */
public class BluetoothSettingActivity$$ViewBinder<T extends BluetoothSettingActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup uses findRequiredView, so ButterKnife throws with the quoted field description
     * when an id is absent from the layout in source; binding therefore needs the content view to
     * be set first.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Holds each found view only until it is cast and stored, then gets reused for the next
        // id.
        View view;
        // castView casts the found view to the type of the field it is assigned to, again naming
        // the field in the error when the types do not match.
        view = finder.findRequiredView(source, R.id.linearLayout_poolSignal, "field 'linearLayout_poolSignal'");
        target.linearLayout_poolSignal = finder.castView(view, R.id.linearLayout_poolSignal, "field 'linearLayout_poolSignal'");
        view = finder.findRequiredView(source, R.id.linearLayout_connectedBluetooth, "field 'linearLayout_connectedBluetooth'");
        target.linearLayout_connectedBluetooth = finder.castView(view, R.id.linearLayout_connectedBluetooth, "field 'linearLayout_connectedBluetooth'");
        view = finder.findRequiredView(source, R.id.linearLayout_unconnectedBluetooth, "field 'linearLayout_unconnectedBluetooth'");
        target.linearLayout_unconnectedBluetooth = finder.castView(view, R.id.linearLayout_unconnectedBluetooth, "field 'linearLayout_unconnectedBluetooth'");
        view = finder.findRequiredView(source, R.id.relativeLayout_nobluetooth, "field 'relativeLayout_nobluetooth'");
        target.relativeLayout_nobluetooth = finder.castView(view, R.id.relativeLayout_nobluetooth, "field 'relativeLayout_nobluetooth'");
        view = finder.findRequiredView(source, R.id.relativeLayout_noEquipment, "field 'relativeLayout_noEquipment'");
        target.relativeLayout_noEquipment = finder.castView(view, R.id.relativeLayout_noEquipment, "field 'relativeLayout_noEquipment'");
        view = finder.findRequiredView(source, R.id.listView_bluetooth, "field 'listView_bluetooth'");
        target.listView_bluetooth = finder.castView(view, R.id.listView_bluetooth, "field 'listView_bluetooth'");
        view = finder.findRequiredView(source, R.id.button_goSetting, "field 'button_goSetting'");
        target.button_goSetting = finder.castView(view, R.id.button_goSetting, "field 'button_goSetting'");
        view = finder.findRequiredView(source, R.id.textview_currentingEquipment, "field 'textview_currentingEquipment'");
        target.textview_currentingEquipment = finder.castView(view, R.id.textview_currentingEquipment, "field 'textview_currentingEquipment'");
        view = finder.findRequiredView(source, R.id.textView_lowQuality, "field 'textView_lowQuality'");
        target.textView_lowQuality = finder.castView(view, R.id.textView_lowQuality, "field 'textView_lowQuality'");
        view = finder.findRequiredView(source, R.id.imageView_right_choosen, "field 'imageView_right_choosen'");
        target.imageView_right_choosen = finder.castView(view, R.id.imageView_right_choosen, "field 'imageView_right_choosen'");
        view = finder.findRequiredView(source, R.id.imageView_lowQuality, "field 'imageView_lowQuality'");
        target.imageView_lowQuality = finder.castView(view, R.id.imageView_lowQuality, "field 'imageView_lowQuality'");
        view = finder.findRequiredView(source, R.id.imageView_back, "field 'imageView_back'");
        target.imageView_back = finder.castView(view, R.id.imageView_back, "field 'imageView_back'");
        view = finder.findRequiredView(source, R.id.imageView_right, "field 'imageView_right'");
        target.imageView_right = finder.castView(view, R.id.imageView_right, "field 'imageView_right'");
        view = finder.findRequiredView(source, R.id.textView_title, "field 'textView_title'");
        target.textView_title = finder.castView(view, R.id.textView_title, "field 'textView_title'");
        // The upgrade field is declared as a plain View, so the found view is stored without a
        // cast.
        view = finder.findRequiredView(source, R.id.upgrade, "field 'upgrade'");
        target.upgrade = view;
        view = finder.findRequiredView(source, R.id.iv_equip_test, "field 'iv_equip_test'");
        target.iv_equip_test = finder.castView(view, R.id.iv_equip_test, "field 'iv_equip_test'");
    }

    /**
     * Covers the same sixteen fields that bind sets, so that no view reference stays on the target
     * after unbinding.
     */
    @Override
    public void unbind(T target) {
        // Any use of these fields after unbind meets null instead of a view.
        target.linearLayout_poolSignal = null;
        target.linearLayout_connectedBluetooth = null;
        target.linearLayout_unconnectedBluetooth = null;
        target.relativeLayout_nobluetooth = null;
        target.relativeLayout_noEquipment = null;
        target.listView_bluetooth = null;
        target.button_goSetting = null;
        target.textview_currentingEquipment = null;
        target.textView_lowQuality = null;
        target.imageView_right_choosen = null;
        target.imageView_lowQuality = null;
        target.imageView_back = null;
        target.imageView_right = null;
        target.textView_title = null;
        target.upgrade = null;
        target.iv_equip_test = null;
    }
}
