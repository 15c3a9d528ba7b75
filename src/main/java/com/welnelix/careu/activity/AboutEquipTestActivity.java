/*
 * Sets its layout after StandardActivity's onCreate has run and makes the back arrow close the
 * screen; it keeps no state.
 */
package com.welnelix.careu.activity;

import android.os.Bundle;
import android.view.View;

import com.welnelix.careu.R;

/**
 * 设备测试的说明页（设备测试界面的问号），静态文字。
 */
public class AboutEquipTestActivity extends StandardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about_equip_test);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
