/*
 * Compound layout for the manual-control page: it inflates its own layout, exposes the settings
 * and action images, opens the equipment testing screen when the settings image is tapped, and
 * swaps the action image between on and off switches. setActivity must be called before any tap,
 * because onClick uses the stored activity both to build and to start the Intent.
 */
package com.welnelix.careu.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welnelix.careu.R;
import com.welnelix.careu.activity.EquipmentTestingActivity;
import com.welnelix.careu.control.config.AppConfig;

public class MainManualControl extends RelativeLayout implements View.OnClickListener{

    public ImageView imageView_goSetting;
    public ImageView imageView_action;
    private Activity activity;

    public MainManualControl(Context context) {
        this(context,null);
    }

    public MainManualControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainManualControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.main_pager_manual_control_layout,this);
        imageView_goSetting = (ImageView) findViewById(R.id.imageView_goSetting);
        imageView_action = (ImageView) findViewById(R.id.imageView_action);
        // Only the settings image gets this listener, which is why onClick never checks which view
        // was clicked.
        imageView_goSetting.setOnClickListener(this);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, EquipmentTestingActivity.class);
        // The current uid from AppConfig is passed under the key "UID".
        intent.putExtra("UID", AppConfig.getInstance().getUid());
        // CLEAR_TOP with SINGLE_TOP reuses an existing EquipmentTestingActivity in the task:
        // activities above it are closed and it gets the Intent through onNewIntent instead of
        // being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * 设置动作的转态开关
     */
    public void setActionState(boolean isOn){
        if (isOn) {
            imageView_action.setImageResource(R.mipmap.switch_on);
        }else {
            imageView_action.setImageResource(R.mipmap.switch_off);
        }
    }

}
