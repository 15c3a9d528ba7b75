/*
 * Inflates a fixed layout into this LinearLayout and exposes its children as public fields. The
 * children are a line chart, a progress layout, a record-history switch and four category
 * checkboxes. The view has no behaviour of its own. Callers reach through the fields to set data
 * and attach listeners. The fields are only filled once initView has run in the constructor.
 */
package com.welnelix.careu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.welnelix.careu.R;

public class MusicPlayCenterProgressLayout extends LinearLayout {
    public MusicPlayLineChart musciPlayLineChart;
    public MusicPlayProgressLayout musicPlayProgressLayout;
    public SwitchView switchView_recordHistory;
    public CheckBox checkBox_appreciation,checkBox_attention,checkBox_energy,checkBox_relax;

    public MusicPlayCenterProgressLayout(Context context) {
        this(context,null);
    }

    public MusicPlayCenterProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MusicPlayCenterProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout must contain views with these ids and matching types, or the casts fail.
     */
    private void initView(Context context) {
        inflate(context, R.layout.music_play_center_progress, this);
        switchView_recordHistory = (SwitchView) findViewById(R.id.switchView_recordHistory);
        musciPlayLineChart = (MusicPlayLineChart) findViewById(R.id.musciPlayLineChart);
        musicPlayProgressLayout = (MusicPlayProgressLayout) findViewById(R.id.musicPlayProgressLayout);
        checkBox_relax = (CheckBox) findViewById(R.id.checkBox_relax);
        checkBox_appreciation = (CheckBox) findViewById(R.id.checkBox_appreciation);
        checkBox_attention = (CheckBox) findViewById(R.id.checkBox_attention);
        checkBox_energy = (CheckBox) findViewById(R.id.checkBox_energy);
    }


}
