/*
 * Base activity for the app's screens. When a screen is created, it registers with the
 * application, the control center and the MindWave listener list; it is dropped from those lists
 * again when destroyed. Once a subclass sets its layout, the activity binds the views and wires an
 * optional title-bar music button that opens the player. The button's spin follows the music
 * service's play state on resume, on pause and on play-state events. Battery readings from the
 * headset are turned into a 0–100 percent and a shared low-power warning flag, and a touch that
 * reaches the activity hides the soft keyboard.
 */
package com.welnelix.careu.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.welnelix.careu.Bluetooth.GearEntity;
import com.welnelix.careu.Bluetooth.GeerBluetoothConnect;
import com.welnelix.careu.Bluetooth.MindWaveUtil;
import com.welnelix.careu.CareU;
import com.welnelix.careu.MEApplication;
import com.welnelix.careu.R;
import com.welnelix.careu.control.ControlCenter;
import com.welnelix.careu.entity.MusicPlayEventBusEntity;
import com.welnelix.careu.utils.ToastUtil;
import com.welnelix.careu.view.RotateImageView;

import java.util.ArrayList;
import java.util.List;

public class StandardActivity extends FragmentActivity implements MindWaveUtil.IMindWave {

    /**
     * Set in onCreate before any subclass code runs, so subclasses can use it once super.onCreate
     * has returned.
     */
    protected ControlCenter controlCenter;
    protected GeerBluetoothConnect geerBluetoothConnect;

    /**
     * Static, so it is shared by every screen. It is cleared when any screen is destroyed and when
     * the low-power dialog's confirm button is pressed.
     */
    private static Dialog poolEnergyDialog = null;
    /**
     * 维护所有的activity
     */
    public static List<Activity> allActivity = new ArrayList<>();

    /**
     * Static and shared by all instances: once any screen shows the low-power warning, the others
     * skip it. They keep skipping until a reading above 3.65 clears the flag.
     */
    private static boolean islowPowerDialogShowed;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status and navigation bar flags are only applied on KITKAT (API 19) and
        // later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        MEApplication.getInstance().addActivity(this);
        controlCenter = ControlCenter.getInstance(this);
        // Paired with removeIMindWave in onDestroy, so each screen gets headset callbacks only
        // while it exists.
        MindWaveUtil.getInstance().addIMindWave(this);
        powerCount = 0;
        // The contains check keeps a screen from being listed twice if onCreate runs again on the
        // same instance.
        if(!allActivity.contains(this)){
            allActivity.add(this);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must follow super.setContentView, because the views exist only after the layout
        // is inflated. Subclasses therefore have to set their layout through this method before
        // they touch bound fields.
        ButterKnife.bind(this);
        //标题栏右侧音乐按钮
        title_bar_music = (RotateImageView) findViewById(R.id.title_bar_music);
        // Layouts without a title_bar_music view skip the button setup, and the lifecycle methods
        // below then do nothing with it.
        if(title_bar_music != null){
            title_bar_music.setImageResource(R.mipmap.rotate_music);
            title_bar_music.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到主播放页
                    Intent intent = new Intent(StandardActivity.this, PlayMusicActivity.class);
                    // With no music service the player is told nothing is playing. Otherwise it
                    // gets the service's current state.
                    if (CareU.getInstance().getiMusicService() == null) {
                        intent.putExtra("isPlaying", false);
                    } else {
                        intent.putExtra("isPlaying", CareU.getInstance().getiMusicService().getCurrentPlayState());
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
                }
            });
        }

    }

    private RotateImageView title_bar_music;

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the spin only when a service exists and reports playing. Otherwise the icon is
        // paused, so it matches playback each time the screen returns.
        if(title_bar_music != null){
            if(CareU.getInstance().getiMusicService()!=null
                    && CareU.getInstance().getiMusicService().getCurrentPlayState()){
                title_bar_music.roatateStart() ;
            }else{
                title_bar_music.roatatePause();
            }
        }
    }

    @Override
    protected void onPause () {
        super.onPause();
        if(title_bar_music != null){
            title_bar_music.roatatePause();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        MindWaveUtil.getInstance().removeIMindWave(this);
        allActivity.remove(this);
        // Clears the shared dialog reference even if another screen created it.
        poolEnergyDialog = null;
        CareU.getInstance().listActivitys.remove(this);
    }

    /**
     * 判断当前应用是否在top，不在时发送广播
     */
    private void isTopActivity(Context context) {

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
        // Only the first entry of the running-process list is checked. An empty list sends
        // nothing.
        if (!list.isEmpty() && !list.get(0).processName.equals(context.getPackageName())) {
            sendBroadcast(new Intent("ACTION_OTHER_APP_COVER"));
        }
    }


    //无论在哪个activity，点击屏幕空白处都会隐藏输入法软键盘的监听器
    public boolean onTouchEvent(MotionEvent event) {
        // Runs for touches that no child view consumed. Returning true consumes the event, so
        // subclasses that call super get the same keyboard hiding.
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        return true;
    }


    /**
     * 播放状态改变:
     * 0: 播放
     * 1: 暂停
     */
    public void setRotateState(MusicPlayEventBusEntity entity) {
        if(title_bar_music != null) {
            // Type 0 starts the spin and type 1 pauses it. Any other type is ignored.
            switch (entity.getType()) {
                case 0:
                    title_bar_music.roatateStart();
                    break;
                case 1:
                    title_bar_music.roatatePause();
                    break;
            }
        }
    }

    /**
     * 计算设备电量，剔除无效值
     */
    protected void calculatePower(GearEntity entity) {
        // Only entries with code -119 and exactly two value bytes are used. Anything else is
        // ignored without changing state.
        if (-119 == entity.code) {//电池电量：
            if (entity.value != null && entity.value.length == 2) {
                int power = NativeMindWaveActivity.bytes2Integer(entity.value[0], entity.value[1]);
                // A combined reading of 65535 is discarded, leaving batteryPower and the warning
                // flag untouched.
                if (power != 65535) {
                    // Example: a reading of 2300 gives 2300 × 6.6 / 4096 ≈ 3.706.
                    float temp = (power * 6.6f) / 4096;
                    // Maps the voltage to a percent, clamped to 0..100. Example: (3.5997 − 3.4)
                    // / 0.75 × 100 ≈ 26.6, truncated to 26. Any voltage below 3.4 gives 0.
                    int value = (int) ((temp - 3.4f) / 0.75f * 100);
                    if (value > 100) {
                        value = 100;
                    }
                    if (value < 0) {
                        value = 0;
                    }
                    MainActivity.batteryPower = value;
                    // The warning fires at 3.6 or below and re-arms only above about 3.65.
                    // Readings between the two leave the flag as it is, so small swings near 3.6
                    // do not repeat the toast.
                    if (temp <= 3.6f && !islowPowerDialogShowed) {
                        Log.e(""+this,"准备显示对话框");
                        islowPowerDialogShowed = true;
                        // The toast is posted to the UI thread, so this method can be called from
                        // whatever thread delivers the headset data.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLopowerDialog();
                            }
                        });
                    }else {
                        if(temp > 3.6499999f){
                            islowPowerDialogShowed = false;
                        }
                    }
                    powerCount = 0;
                }
            }
        }
    }

    private static final String TAG = StandardActivity.class.getSimpleName();
    private int powerCount;

    private void showLopowerDialog() {
        // Logs the shared dialog state and the screen count, then shows a short toast.
        Log.e(TAG, "null==poolEnergyDialog==>"+(poolEnergyDialog == null)+"    allActivity.size==>"+allActivity.size());
        ToastUtil.showShort("UMind 电量低，请及时充电");

    }

    /**
     * 脑电波连接参数回调
     */
    @Override
    public void getMindWave(GearEntity entity) {
        // Callback from MindWaveUtil for each headset entry; every entry goes through the battery
        // filter.
        calculatePower(entity);
    }

    private Dialog createDialog(final Activity activity) {
        // The dialog cannot be dismissed by touching outside it. Only the confirm button closes
        // it, and that button also clears the shared reference.
        final Dialog dialog = new Dialog(activity, R.style.low_power_dialog_style);
        dialog.setContentView(R.layout.pool_power_dialog_layout);
        dialog.setCanceledOnTouchOutside(false);
        Button btn = (Button) dialog.findViewById(R.id.btn_conform);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                poolEnergyDialog = null;
            }
        });
        return dialog;
    }

    public void setIntactTitle(final AnimationDrawable animationDrawable, final ImageView imageView, final int resourId) {
        // The delay is the sum of all frame durations. For example, three frames of 100 ms give a
        // 300 ms delay before the image is replaced. With zero frames the swap is posted at once.
        int duration = 0;
        for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
            duration += animationDrawable.getDuration(i);
        }

        // A Handler built without a Looper binds to the calling thread's looper, so this must be
        // called from a thread that has one, normally the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageResource(resourId);
                    }
                });
            }
        }, duration);
    }

}
