/*
 * Runs a shake game screen. An accelerometer listener, registered in onResume and removed in
 * onPause, estimates how fast the reading changes. Above a threshold, it plays a short hand-waving
 * animation, and the end of that animation cancels the looping shake animation started in
 * onCreate. Samples are evaluated at most once per 200 ms, and the last evaluated reading and time
 * are kept in fields between calls. Three buttons show popup windows built once in onCreate, and
 * the back image finishes the activity.
 */
package com.welnelix.careu.activity;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.welnelix.careu.R;
import com.welnelix.careu.popupwindow.AddressPopupWindow;
import com.welnelix.careu.popupwindow.AwardsPopupWindow;
import com.welnelix.careu.popupwindow.RulePopupWindow;

public class ActivityCenterActivity extends Activity implements View.OnClickListener
{
    private final static String TAG = "CareU" + ActivityCenterActivity.class.getSimpleName();
    private View activityLayout;
    private ImageView back;
    private ImageView shake;
    private ImageView hand;
    private Button record;
    private Button rule;
    private Button address;
    
    private AwardsPopupWindow awardsPopupWindow;
    private RulePopupWindow rulePopupWindow;
    private AddressPopupWindow addressPopupWindow;
    
    private Animation shakeAnimation;
    private Animation handAnimation;
    
    /**
     * The previous reading starts at zero and lastUpdateTime at 0, so the first sample's interval
     * is the full currentTimeMillis value and its speed comes out far below the threshold.
     */
    private float lastX = 0;
    private float lastY = 0;
    private float lastZ = 0;
    private long lastUpdateTime;
    private Sensor gravitySensor;
    private SensorManager sensorMag;
    /**
     * Threshold for the value computed in onSensorChanged: the size of the change in reading
     * divided by elapsed milliseconds, times 10000.
     */
    private static final int SPEED = 600;// 阈值
    /**
     * Minimum milliseconds between two evaluated samples; samples that arrive closer together are
     * ignored.
     */
    private static final int UPDATE_INTERVAL_TIME = 200;// 设置频率
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_center_layout);
        
        activityLayout = (View)findViewById(R.id.activity_layout);
        back = (ImageView)findViewById(R.id.activity_center_back);
        back.setOnClickListener(this);
        
        shake = (ImageView)findViewById(R.id.activity_shake);
        hand = (ImageView)findViewById(R.id.activity_hand);
        
        record = (Button)findViewById(R.id.awards_record);
        rule = (Button)findViewById(R.id.activity_rule);
        address = (Button)findViewById(R.id.address);
        
        record.setOnClickListener(this);
        rule.setOnClickListener(this);
        address.setOnClickListener(this);
        
        // The shake icon rocks between 0 and 30 degrees about its centre, 500 ms each way; the
        // huge repeat count keeps it going until stopAnimation cancels it.
        shakeAnimation = new RotateAnimation(0, 30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shakeAnimation.setDuration(500);
        shakeAnimation.setRepeatCount(10000000);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        shake.startAnimation(shakeAnimation);
        
        awardsPopupWindow = new AwardsPopupWindow(this);
        rulePopupWindow = new RulePopupWindow(this);
        addressPopupWindow = new AddressPopupWindow(this);
        
        initGravitySensor();
        
    }
    
    private void startAnimation()
    {
        
        // The hand rotates from -15 to 15 degrees about the middle of its bottom edge. Three
        // reversing repeats give four 500 ms passes, 2000 ms in total. A new animation object is
        // created on each qualifying shake.
        handAnimation = new RotateAnimation(-15, 15, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1);
        handAnimation.setDuration(500);
        handAnimation.setRepeatCount(3);
        handAnimation.setRepeatMode(Animation.REVERSE);
        handAnimation.setAnimationListener(new animationEnd());
        
        hand.startAnimation(handAnimation);
        
    }
    
    /**
     * Only the shake animation is cancelled, and nothing in this class starts it again after
     * onCreate.
     */
    private void stopAnimation()
    {
        shakeAnimation.cancel();
    }
    
    private final class animationEnd implements Animation.AnimationListener
    {
        
        @Override
        public void onAnimationStart(Animation animation)
        {
            Log.d("animationEnd", "onAnimationStart");
        }
        
        @Override
        public void onAnimationEnd(Animation animation)
        {
            Log.d("animationEnd", "onAnimationEnd");
            stopAnimation();
        }
        
        @Override
        public void onAnimationRepeat(Animation animation)
        {
            Log.d("animationEnd", "onAnimationRepeat");
        }
        
    }
    
    private void initGravitySensor()
    {
        sensorMag = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        gravitySensor = sensorMag.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);// 获得一个加速度传感器
        
    }
    
    private SensorEventListener sensorLis = new SensorEventListener()
    {
        @Override
        public void onAccuracyChanged(Sensor gravitySensor, int accuracy)
        {
            
        }
        
        @Override
        public void onSensorChanged(SensorEvent event)
        {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
            {
                long currentUpdateTime = System.currentTimeMillis();
                long timeInterval = currentUpdateTime - lastUpdateTime;
                
                // Skipped samples leave lastUpdateTime unchanged, so the interval is always
                // measured from the last evaluated sample.
                if (timeInterval < UPDATE_INTERVAL_TIME)
                {
                    return;
                }
                
                lastUpdateTime = currentUpdateTime;
                
                // 获得x,y,z坐标
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                
                float deltaX = x - lastX;
                float deltaY = y - lastY;
                float deltaZ = z - lastZ;
                
                // The new reading becomes the baseline before the threshold check, so each
                // comparison is against the previous evaluated sample whether or not that sample
                // triggered.
                lastX = x;
                lastY = y;
                lastZ = z;
                
                // Example: a change of magnitude 12 over 200 ms gives 12 / 200 * 10000 = 600,
                // which meets the threshold; the same change over 400 ms gives 300 and does not.
                double speed = (Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval) * 10000;
                // 达到阈值后，触发动画
                if (speed >= SPEED)
                {
                    startAnimation();
                }
            }
        }
    };
    
    @Override
    protected void onPause()
    {
        // Unregistering here and registering in onResume means sensor callbacks arrive only while
        // the screen is in the foreground.
        sensorMag.unregisterListener(sensorLis);
        Log.e(TAG, "onPause");
        super.onPause();
    }
    
    @Override
    protected void onResume()
    {
        Log.e(TAG, "onResume");
        // SENSOR_DELAY_UI sets the delivery rate, and the 200 ms check in onSensorChanged thins it
        // further.
        sensorMag.registerListener(sensorLis, gravitySensor, SensorManager.SENSOR_DELAY_UI);
        
        super.onResume();
    }
    
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.activity_center_back:
                finish();
                break;
            case R.id.awards_record:
                // Each popup is the single instance created in onCreate, shown centred over the
                // root layout with no offset.
                awardsPopupWindow.showAtLocation(activityLayout, Gravity.CENTER, 0, 0);
                break;
            case R.id.activity_rule:
                rulePopupWindow.showAtLocation(activityLayout, Gravity.CENTER, 0, 0);
                break;
            case R.id.address:
                addressPopupWindow.showAtLocation(activityLayout, Gravity.CENTER, 0, 0);
                break;
            default:
                break;
        }
    }
    
}
