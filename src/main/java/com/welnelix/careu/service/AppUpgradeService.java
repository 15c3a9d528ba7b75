/*
 * Downloads an update APK with the system DownloadManager and opens it for install when the
 * download is done. A start command supplies "ApkUrl" and "VersionName". With a non-empty URL, the
 * service registers a completion receiver, enqueues the request and keeps its id. The receiver
 * opens the installer only for that id and then stops the service, whose onDestroy unregisters the
 * receiver. An empty URL stops the service at once.
 */
package com.welnelix.careu.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.welnelix.careu.Contants;
import com.welnelix.careu.R;

import java.io.File;

public class AppUpgradeService extends Service {

    private DownloadManager dm;
    private String apkUrl;
    private BroadcastReceiver receiver;
    private long enqueue;
    private String apkPath;

    public AppUpgradeService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String versionName = "";
        // Reading extras is guarded, so a null intent leaves apkUrl as it was and the empty check
        // below decides what happens.
        try {
            apkUrl = intent.getStringExtra("ApkUrl");
            versionName = intent.getStringExtra("VersionName");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(apkUrl)) {
            // With VersionName "2.1" the file is DOWNLOADS_PATH + "/apk/CareU_2.1.apk"; a missing
            // extra puts "null" in the file name.
            apkPath = Contants.DOWNLOADS_PATH + "/apk/CareU_" + versionName + ".apk";
            IntentFilter filter = new IntentFilter();
            filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // Registered once per service instance; later starts reuse it.
            if (receiver == null) {
                receiver = new DownLoadCompleteReceiver();
                registerReceiver(receiver, filter);
            }
            startDownload();
        } else {
            stopSelf();
        }
        return START_STICKY;
    }

    private class DownLoadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) == enqueue) {
                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.fromFile(new File(apkPath));
                intent1.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(intent1);
                stopSelf();
            }
        }
    }

    private void startDownload() {
        dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        //设置在什么网络情况下进行下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        //设置通知栏标题
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(getString(R.string.download));
        request.setDescription(getString(R.string.careu_downloading));
        request.setAllowedOverRoaming(false);
        request.setDestinationUri(Uri.fromFile(new File(apkPath)));
        // Each start overwrites enqueue, so only the latest download's completion opens the
        // installer.
        enqueue = dm.enqueue(request);


    }

    @Override
    public void onDestroy() {
        // Null when no start ever had a URL, in which case nothing was registered.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}
