/*
 * Listens for a "match_success" broadcast on the given activity and then adds itself as a connect
 * listener on the GeerBluetoothConnect instance for the device held by BluetoothInfo; its conning
 * callback only logs. An application-wide lifecycle callback undoes the registration when the
 * owning activity is destroyed, so the receiver is tied to that activity's life.
 */
package com.welnelix.careu.service.music;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.welnelix.careu.Bluetooth.BluetoothInfo;
import com.welnelix.careu.Bluetooth.GearEntity;
import com.welnelix.careu.Bluetooth.GeerBluetoothConnect;

import java.util.List;

/**
 * Implements GeerBluetoothConnect.Connect so the instance itself can be handed to addConnect when
 * a match broadcast arrives.
 */
public class DataTransmission implements GeerBluetoothConnect.Connect {
    private Handler handler;
    private MatchReceiver receiver;
    private IntentFilter filter;
    private final static String MATCH_SUCCESS = "match_success";

    public  DataTransmission(Activity activity, Handler handler){
        this.handler = handler;
        receiver = new MatchReceiver();
        filter = new IntentFilter();
        filter.addAction(MATCH_SUCCESS);
        // The receiver is registered on the activity, so it must also be unregistered from that
        // same activity, which the destroy callback below does.
        activity.registerReceiver(receiver, filter);
        final Activity owner = activity;
        final Application application = activity.getApplication();
        // Lifecycle callbacks are registered on the Application, so they fire for every activity
        // in the process, not just the owner.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Only the owner's destruction triggers cleanup; removing the callback too stops
                // it from keeping a reference to the destroyed activity.
                if (a == owner) {
                    owner.unregisterReceiver(receiver);
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }
    /**
     * Non-static inner class so onReceive can reach DataTransmission.this.
     */
    class MatchReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if(MATCH_SUCCESS.equals(action)) {
                Log.d("ssssssss","onMatch");
                // Every matching broadcast calls addConnect again with the same instance.
                GeerBluetoothConnect geerBluetoothConnect = GeerBluetoothConnect.getInstance(BluetoothInfo.getInstance().getDevice());
                geerBluetoothConnect.addConnect(DataTransmission.this);
            }
        }
    }
    @Override
    public void conning(List<GearEntity> gears) {
        Log.d("ssssssss","conning");
    }
}
