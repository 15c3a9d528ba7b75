/*
 * Pairs the device held by BluetoothInfo and reports progress in a full-screen view. onCreate
 * starts matching with this activity as the IMatch callback, and each callback sets the status
 * text. On success it also notifies the listener taken from DrawActivity.success, broadcasts the
 * "match_success" action and finishes one second later. onDestroy unregisters from
 * BandBluetoothUtils and stops the scheduler.
 */
package com.welnelix.careu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelix.careu.Bluetooth.BandBluetoothUtils;
import com.welnelix.careu.Bluetooth.BluetoothInfo;
import com.welnelix.careu.Bluetooth.GeerBluetoothConnect;
import com.welnelix.careu.R;
import com.welnelix.careu.listener.OnMatchSuccess;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BindDeviceActivity extends StandardActivity implements View.OnClickListener,BandBluetoothUtils.IMatch{
    /**
     * Single-thread scheduler used for the delayed finish after a match.
     */
    ScheduledExecutorService service = Executors.newScheduledThreadPool(1);
    private static final String MATCH_SUCCESS = "match_success";

    private TextView tv_bind;
    private ImageView closeImage;

    private OnMatchSuccess listener;

    private GeerBluetoothConnect geerBluetoothConnect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.bind_device_activity);
        tv_bind = (TextView) findViewById(R.id.tv_bind);
        closeImage = (ImageView) findViewById(R.id.bind_device_close);
        closeImage.setOnClickListener(this);
        // Read once; a listener assigned to DrawActivity.success later is not seen here.
        listener=DrawActivity.success;
        BandBluetoothUtils.startMatch(BluetoothInfo.getInstance().getDevice(),this,this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_device_close:
                finish();
                break;
            default:
                    break;
        }
    }

    @Override
    public void onMatchFailed() {
        tv_bind.setText("设备绑定失败");
    }

    @Override
    public void onMatchSuccessed() {
        // The broadcast is sent even when no listener is set, so registered receivers still hear
        // of the match.
        if(listener!=null){
            listener.onSuccess();
        }
        Intent intent=new Intent();
        intent.setAction(MATCH_SUCCESS);
        sendBroadcast(intent);
        tv_bind.setText("设备绑定成功");
        Toast.makeText(getApplicationContext(), "设备绑定成功!", Toast.LENGTH_SHORT).show();
        // finish runs on the scheduler thread after 1000 ms; shutdownNow in onDestroy drops it if
        // the screen closes first.
        service.schedule(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BandBluetoothUtils.cancelRegister(this);
        service.shutdownNow();
    }

    @Override
    public void onMatching() {
        tv_bind.setText("设备绑定中...");
    }
}
