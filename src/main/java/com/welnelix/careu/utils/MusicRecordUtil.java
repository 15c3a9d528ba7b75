/*
 * Records a music-play event locally and on the server. saveMusicRecord treats a zero start time
 * as the start of playback and stamps the current time into MusicPlayerService.startTime.
 * Otherwise, for a full play or either kind of cut, it adds the song to the offline recent-music
 * database. In every case it then sends the user id, music ID, tag, status, trigger and start time
 * through the request center and only logs the reply.
 */
package com.welnelix.careu.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.welnelix.careu.control.ControlCenter;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.service.music.MusicPlayerService;

public class MusicRecordUtil {

    /**
     * Status codes passed as saveMusicRecord's status; only 1, 4 and 5 add a song to the local
     * recent list.
     */
    public static int FULL_PLAY = 1;
    public static int AUTOMATIC_COLLECTION = 2;
    public static int MANUAL_COLLECTION = 3;
    public static int AUTOMATIC_CUT = 4;
    public static int MANUAL_CUT = 5;
    private final static String TAG = MusicRecordUtil.class.getSimpleName();

    public static void saveMusicRecord(Context cxt, Music m, String scene_type, final int status, int trigger, long startTime) {
        // On this path no local recent-music entry is written, whatever the status.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            MusicPlayerService.startTime = startTime;
        } else {
            // full play, automatic cut or manual cut
            if (status == 1 || status == 4 || status == 5) {
                try {
                    // The helper is opened for each call and closed right after the insert; a
                    // failure is printed and does not stop the server request below.
                    OfflineDBHelper offlineDBHelper=new OfflineDBHelper(cxt);
                    offlineDBHelper.insertRecentMusic(m);
                    offlineDBHelper.closeDB();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        ControlCenter.getInstance(cxt).getRequestCenter().saveMusicRecord(AppConfig.getInstance().getUid(), m.getMusicID(), m.getTag(), status, trigger, startTime, new HandlerCallBack() {
            @Override
            public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(result.toString());
                    // getIntValue yields 0 for a missing http_status, so a reply without it is
                    // logged as a failure; a null result or null parsed object ends in the
                    // NullPointerException handler.
                    if (jsonObject.getIntValue("http_status") == 1) {
                        Log.i(TAG, "-------------听歌记录保存成功-------------");
                    } else {
                        Log.i(TAG, "-------------听歌记录保存失败-------------");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHandlerError(Object[] params, HandleStatus status, ErrorException errorException) {

            }

            @Override
            public void onHandlerFinish(Object[] params, HandleStatus status) {

            }
        });
    }

}
