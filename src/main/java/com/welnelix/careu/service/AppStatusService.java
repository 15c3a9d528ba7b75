/*
 * Started service that watches for a stored push flag while the app is in the foreground. A
 * background thread wakes every second. When the app's process is in the foreground and the
 * "haspush" preference is "true", the thread reads "pushCode" and "content", sends the matching
 * broadcast for LoginOutReceiver and writes the flag back to "false".
 */
package com.welnelix.careu.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.welnelix.careu.utils.SharedPreferencesUtil;

import java.util.List;

public class AppStatusService extends Service {
    private String packageName;
    private ActivityManager activityManager;
    /**
     * Volatile so the poll thread sees the stop request made on the main thread in onDestroy.
     */
    private volatile boolean isStop = false;
    private Thread pollThread;
    private String TAG = AppStatusService.class.getSimpleName();


    public AppStatusService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only starting is supported; binding throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        packageName = getPackageName();
        // A repeated start reuses a running poll thread, so at most one loop per service instance
        // runs at a time.
        if (pollThread != null && pollThread.isAlive()) {
            return START_STICKY;
        }
        pollThread = new Thread() {
            public void run() {
                try {
                    while (!isStop) {

                        Thread.sleep(1000);

                        if (isAppOnForeground() && SharedPreferencesUtil.getInstance().get("haspush").equals("true")) {
                            String pushCode = SharedPreferencesUtil.getInstance().get("pushCode");
                            String content = SharedPreferencesUtil.getInstance().get("content");

                            //如果是被挤出来，则走被挤出来的广播
                            if (pushCode.equals("1")) {
                                Intent intent = new Intent("android.intent.action.NOTINFORE.LOGINOUT");
                                sendBroadcast(intent);
                            } else if (pushCode.equals("3")) {   //如果是服务器主动关闭
                                Intent intent = new Intent("android.intent.action.SERVE_CLOSE");
                                intent.putExtra("message",content);
                                sendBroadcast(intent);
                            }

                            // The flag is cleared after any pushCode, so each stored push is acted
                            // on once; codes other than "1" and "3" are dropped without a
                            // broadcast.
                            SharedPreferencesUtil.getInstance().write("haspush","false");

                        }

                    }
                } catch (Exception e) {
                    // Any exception, including an interrupt during sleep, ends the loop for good;
                    // the next start command then replaces the dead thread.
                    e.printStackTrace();
                }
            }
        };
        pollThread.start();
        return START_STICKY;
    }

    /**
     * True only when a running process named after this package has foreground importance; a null
     * process list counts as background.
     */
    public boolean isAppOnForeground() {

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only sets the flag; the thread exits after its current sleep ends, up to a second later.
        isStop = true;
    }
}
