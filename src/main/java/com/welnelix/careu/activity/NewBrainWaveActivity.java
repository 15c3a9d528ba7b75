/*
 * Shows a four-value brain wave summary in a square center view and links to three detail screens.
 * Readings arrive on the main thread as GearEntity events through EventBus. Codes 5, 17 and 4 fill
 * slots 0 to 2, and code 2 fills slot 3 and pushes the array to the view on every other code-2
 * event. A "bluetooth_state" broadcast or an EventIsConnect event that reports a lost link zeroes
 * the array and redraws it with -1. Both listeners are registered in initData and released in
 * onDestroy.
 */
package com.welnelix.careu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.welnelix.careu.Bluetooth.GearEntity;
import com.welnelix.careu.CareU;
import com.welnelix.careu.R;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.entity.EventIsConnect;
import com.welnelix.careu.utils.BluetoothUtil;
import com.welnelix.careu.view.NewBrainWaveCenterView;
import com.welnelix.careu.view.NotConnectView;

import de.greenrobot.event.EventBus;

/**
 * 心智波界面
 */
public class NewBrainWaveActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CareUNewBrainWave";
    @Bind(R.id.textView_currentFeeling)
    TextView textView_currentFeeling;

    @Bind(R.id.imageView_back)
    ImageView imageView_back;

    @Bind(R.id.brainWaveCenterView)
    NewBrainWaveCenterView brainWaveCenterView;

    /**
     * 英文界面的标题
     */
    @Bind(R.id.imageView_titleEnglish)
    ImageView imageView_titleEnglish;

    @Bind(R.id.iv_title)
    ImageView iv_title;

    /**
     * Flipped on each code-2 event, and the view is redrawn only while it is false, so the first
     * code-2 event draws and sets it true, the second skips drawing and sets it false, and so on.
     */
    private boolean isDataSended = false;//是否更新过数据

    private boolean isBluetoothConnected = false;//是否连接上蓝牙状态

    /**
     * Four slots, in order: relax (code 5), appreciation (code 17), pressure (code 4) and fatigue
     * (code 2); the same array is handed to the center view on each redraw.
     */
    private int[] data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_brain_wave_layout);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((AnimationDrawable)iv_title.getDrawable()).start();
        if(!BluetoothUtil.isConnectSuccess){
            NotConnectView view =(NotConnectView)findViewById(R.id.not_connect);
            view.startAnimation();
        }
        if (BluetoothUtil.isConnectSuccess) {
            isBluetoothConnected = true;
        } else {
            isBluetoothConnected = false;
        }
    }

    private void initView() {
        String type = getIntent().getStringExtra("type");
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;

        ViewGroup.LayoutParams params = brainWaveCenterView.getLayoutParams();
        // Width and height are both set to four fifths of the screen width so the center view
        // stays square, e.g. a 1080 px wide screen gives 1080 * 4 / 5 = 864, an 864 x 864 view.
        params.width = screenWidth * 4 / 5;
        params.height = params.width;
        brainWaveCenterView.setLayoutParams(params);
        // The launching intent must carry a "type" extra, since switching on a null String throws
        // a NullPointerException.
        showByType(type);
    }

    private void initData() {
        // Language 0 shows the English title image; any other value hides it entirely.
        if (AppConfig.getInstance().getLanguage() == 0) {
            imageView_titleEnglish.setVisibility(View.VISIBLE);
        } else {
            imageView_titleEnglish.setVisibility(View.GONE);
        }
        // A false or missing "bluetooth_is_connected" extra zeroes all four slots and redraws with
        // -1; a true value changes no data, and readings resume only when new GearEntity events
        // arrive.
        bluetoothStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean isConnected = intent.getBooleanExtra("bluetooth_is_connected", false);
                Log.e(TAG, "蓝牙连接状态:" + isConnected);
                if (isConnected) {
                    isBluetoothConnected = true;
                    Log.e(TAG, "NewBrainWaveActivity 蓝牙已经连接");
                } else {
                    isBluetoothConnected = false;
                    for (int i = 0; i < data.length; i++) {
                        data[i] = 0;
                    }
                    brainWaveCenterView.setData(data, -1);
                    Log.e(TAG, "NewBrainWaveActivity 蓝牙没有连接");
                }

            }
        };
        IntentFilter intentFilter = new IntentFilter("bluetooth_state");
        // The receiver is registered before data is allocated two lines below, but onReceive runs
        // on the main thread, so it cannot run until this onCreate has returned and data exists.
        registerReceiver(bluetoothStateReceiver, intentFilter);
        EventBus.getDefault().register(this);
        data = new int[4];
        // When not connected at start, the zeroed array is drawn with a 200 ms delay through the
        // view's queue, so the draw happens after onCreate has returned.
        if (!BluetoothUtil.isConnectSuccess) {
            brainWaveCenterView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    brainWaveCenterView.setData(data, -1);
                }
            },200);
        }
    }


    /**
     * The binder sends clicks on all four ids here; the switch picks the action by view id.
     */
    @OnClick({R.id.imageView_back, R.id.ll_primitiveMindWave, R.id.ll_basicMindWave, R.id.ll_historyMindWave})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.ll_primitiveMindWave:
                goPrimitiveMindWave();
                break;
            case R.id.ll_basicMindWave:
                goBasicMindWave();
                break;
            case R.id.ll_historyMindWave:
                goHistoryMindWave();
                break;
        }
    }

    /**
     * 跳转到原始心智波页面
     */
    private void goPrimitiveMindWave() {
        Intent intent = new Intent(NewBrainWaveActivity.this, BrainWaveStateActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转到历史心智波界面
     */
    private void goHistoryMindWave() {
        Intent intent = new Intent(this, BrainWaveHistoryActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转到基础心智波界面
     */
    private void goBasicMindWave() {
        Intent intent = new Intent(this, DrawActivity.class);
        intent.putExtra("selectId", 4);
        startActivity(intent);
    }

    private void goConnecting() {
        Intent intent = new Intent(NewBrainWaveActivity.this, BluetoothSettingActivity.class);
        startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        // Unregistering from EventBus pairs with the register call in initData. unregisterReceiver
        // throws IllegalArgumentException for a receiver that is not registered, hence the try,
        // and the field is nulled so a second pass skips it.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (bluetoothStateReceiver != null) {
            try {
                unregisterReceiver(bluetoothStateReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            bluetoothStateReceiver = null;
        }
    }

    /**
     * Each event fills one slot. The screen is redrawn only on code 2, so values from codes 5, 17
     * and 4 appear at the next code-2 redraw.
     */
    public void onEventMainThread(GearEntity event) {
        switch (event.code) {
            case 5:
                data[0] = event.value[0];//放松
                break;
            case 17://欣赏
                // The cast applies to apValue alone, before the multiplication, so an apValue of 3
                // stores 75.
                data[1] = (int) event.apValue * 25;
                Log.e("CareUNewBrainWave", "appreciation:" + data[1]);
                break;
            case 4://压力
                data[2] = event.value[0];
                break;
            // The mask reads value[0] as 0 to 255, so -1 becomes 255. Values above 5 mark the
            // reading invalid and zero all four slots, including those set by earlier codes.
            // Otherwise slot 3 takes CareU's fatigue, not the event's value.
            case 2:
                //疲劳度
                if ((event.value[0] & 0xFF) > 5) {
                    //数据无效
                    setZeroArr(data);
                } else {
                    //疲劳度
                    data[3] = CareU.getInstance().fatigue;
                }
                // The same masked value goes to the view as its second argument, e.g. value[0] = 3
                // gives setData(data, 3), while an invalid 200 sends the zeroed array with 200.
                if (!isDataSended) {
                    brainWaveCenterView.setData(data, event.value[0] & 0xff);
                }
                isDataSended = !isDataSended;
                break;
        }
    }

    /**
     * Only a false state acts, zeroing the slots and redrawing with -1; a true state leaves the
     * data as it is.
     */
    public void onEventMainThread(EventIsConnect event) {
        Boolean state = event.getIsConnect();
        if (!state) {
            setZeroArr(data);
            brainWaveCenterView.setData(data, -1);
        }
    }

    private void showByType(String type) {
        switch (type) {
            case "old":

                break;
            default:

                break;
        }
    }

    /**
     * Zeroes the array in place, so the array the view was given is cleared too; a null or empty
     * array is left untouched.
     */
    private void setZeroArr(int[] arr) {
        if (arr != null && arr.length != 0) {
            for (int i = 0; i < arr.length; i++) {
                arr[i] = 0;
            }
        }
    }

    private BroadcastReceiver bluetoothStateReceiver;
}
