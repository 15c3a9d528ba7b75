/*
 * Shows a static FAQ page from the act_common_problem layout; the only interaction is the back
 * arrow, which finishes the activity.
 */
package com.welnelix.careu.activity;

import android.os.Bundle;
import android.view.View;

import com.welnelix.careu.R;

/**
 * 常见问题：一页问答文字（随应用语言切换）。
 */
public class CommonProblemActivity extends StandardActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_common_problem);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered, so any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
