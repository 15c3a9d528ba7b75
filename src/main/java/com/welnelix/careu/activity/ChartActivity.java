/*
 * Displays the chart layout: onCreate sets it as content and then calls initData, whose body is
 * empty, so linearLayout_container keeps the contents the layout defines.
 */
package com.welnelix.careu.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.welnelix.careu.R;

public class ChartActivity extends StandardActivity {

    @Bind(R.id.linearLayout_container)
    LinearLayout linearLayout_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart_layout);

        initData();
    }

    private void initData() {
    }
}
