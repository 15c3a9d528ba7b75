/*
 * Records brain-wave readings second by second while a song plays, and uploads each finished
 * recording. The single instance registers with EventBus. Device events (GearEntity) update the
 * latest attention, relaxation, appreciation and fatigue values. Playback progress events copy
 * those latest values into the current BrainWaveHistoryEntity arrays. startRecord must run before
 * progress events arrive, because it creates the entity they write into. Each later startRecord
 * closes the previous recording and uploads it when enough attention samples are non-zero; a
 * rejected or failed upload is stored through DataBaseManager.
 */
package com.welnelix.careu.utils;

import android.util.Log;

import com.welnelix.careu.Bluetooth.GearEntity;
import com.welnelix.careu.CareU;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.RequestCenter;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.entity.BrainWaveHistoryEntity;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.entity.MusicPlayEventBusEntity;
import com.welnelix.careu.entity.NormalBrainWaveDataEntity;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveBrainWaveHistoryUtil implements HandlerCallBack {
    private BrainWaveHistoryEntity historyEntity, lastHistoryEntity;

    private static final String TAG = SaveBrainWaveHistoryUtil.class.getSimpleName();

    /**
     * Built when the class loads, so the EventBus registration in the constructor happens then
     * too.
     */
    private static SaveBrainWaveHistoryUtil instance = new SaveBrainWaveHistoryUtil();

    private boolean needUpload;

    private short attentionValue, appreciationValue, meditationValue, fatigueValue;

    /**
     * position is the array index written by the latest progress event; lastPosition keeps the
     * previous index so the live snapshot is posted only when the second changes.
     */
    private int lastPosition = -1, position;

    private NormalBrainWaveDataEntity normalBrainWaveDataEntity;

    private String type;


    /**
     * A recording is uploaded only if at least this many attention samples are above zero.
     */
    private static final int MIN_SATISFIED_VALUES = 30;

    private SaveBrainWaveHistoryUtil() {
        EventBus.getDefault().register(this);
        normalBrainWaveDataEntity = new NormalBrainWaveDataEntity();
    }

    public static SaveBrainWaveHistoryUtil getInstance() {
        return instance;
    }

    public void onEventAsync(GearEntity entity) {
        // Each code updates only one reading. A progress event records whatever value of each
        // reading arrived last, even if it came several seconds earlier.
        switch (entity.code) {
            case 2:
                int noise = entity.value[0] & 0xFF;
                //没噪音的时候记录疲劳度,有噪音时记为0
                if (noise == 0) {
                    fatigueValue = (short) CareU.getInstance().fatigue;
                    // Clamps fatigue to 0..100; for example, 130 becomes 100 and -5 becomes 0.
                    fatigueValue = fatigueValue <= 100 ? fatigueValue : 100;
                    fatigueValue = fatigueValue < 0 ? 0 : fatigueValue;
                } else {
                    fatigueValue = 0;
                }
                normalBrainWaveDataEntity.energyData = fatigueValue;
                normalBrainWaveDataEntity.noise = noise;
                break;
            case 4:
                attentionValue = (short) entity.value[0];
                normalBrainWaveDataEntity.attentionData = attentionValue;
                break;
            case 5:
                meditationValue = (short) entity.value[0];
                normalBrainWaveDataEntity.relaxData = meditationValue;
                break;
            case 17:
                //记录赏识度 apValue * 25
                appreciationValue = (short) (entity.apValue * 25f);
                normalBrainWaveDataEntity.appreciationData = appreciationValue;
                break;

            default:
                break;
        }

    }

    public void onEventAsync(MusicPlayEventBusEntity entity) {
        switch (entity.getType()) {
            case 5:
                lastPosition = position;
                // 以播放秒数作为数组下标
                position = (int) (entity.getStartTime() / 1000) - 1;
                position = position < 0 ? 0 : position;
                historyEntity.setPosition(position);
                historyEntity.getRelaxData()[position] = meditationValue;
                historyEntity.getAttentionData()[position] = attentionValue;
                historyEntity.getFatigueData()[position] = fatigueValue;
                historyEntity.getAppreciationData()[position] = appreciationValue;
                // Several progress events within the same second write the same slot, but only the
                // first posts the snapshot.
                if (lastPosition != position) {
                    EventBus.getDefault().post(normalBrainWaveDataEntity);
                }
                break;
            default:
                break;

        }

    }

    public void startRecord(Music music, long duration, String type) {
        if (historyEntity != null && isSatisfied(historyEntity)) {
            // Held in its own field because the asynchronous result callbacks read it to store a
            // failed upload.
            lastHistoryEntity = historyEntity;
            lastHistoryEntity.setEndTime(System.currentTimeMillis());
            uploadBrainWaveHistory(lastHistoryEntity);

        }
        // Set after the upload check, so calling setNeedUpload(false) during a recording stops it
        // from being uploaded when the next startRecord closes it.
        setNeedUpload(true);
        historyEntity = new BrainWaveHistoryEntity();
        historyEntity.setMusic(music);
        historyEntity.initArray(duration);
        historyEntity.setStartTime(System.currentTimeMillis());
        // Assigned after the upload above, so that upload still sends the previous recording's
        // type.
        this.type = type;
    }

    @Override
    public void onHandlerResult(Object[] params, HandleStatus handleStatus, Object result) {
        Log.e(TAG, "result:" + result);
        JSONObject job;
        try {
            job = new JSONObject((String) result);
            int status = job.optInt(ResultParseUtils.HTTP_STATUS);
            String http_msg = job.optString(ResultParseUtils.HTTP_MSG);
            if (status == ResultParseUtils.RESPONSE_SUCCESS) {
                Log.e(TAG, "上传成功");

            } else {
                // The server answered without success, so the recording is kept locally; a reply
                // that is not JSON reaches the catch instead and is not stored.
                DataBaseManager.getInstance().insertIntoUnUploadedBrainWaveHistory(lastHistoryEntity);
                Log.e(TAG, "没有上传成功1--------->" + http_msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHandlerError(Object[] params, HandleStatus handleStatus, ErrorException errorException) {
        DataBaseManager.getInstance().insertIntoUnUploadedBrainWaveHistory(lastHistoryEntity);
        Log.e(TAG, "没有上传成功2");
    }

    @Override
    public void onHandlerFinish(Object[] params, HandleStatus handleStatus) {

    }

    private boolean isSatisfied(BrainWaveHistoryEntity historyEntity) {
        int totalNoneZero = 0;
        // Counts seconds with attention above zero; for example, 30 such seconds return true and
        // 29 return false.
        if (historyEntity == null || historyEntity.getAttentionData() == null) {
            return false;
        } else {
            for (int i = 0; i < historyEntity.getAttentionData().length; i++) {
                if (historyEntity.getAttentionData()[i] > 0) {
                    totalNoneZero++;
                }
            }
            return totalNoneZero >= MIN_SATISFIED_VALUES;
        }
    }

    /**
     * needUpload为true时上传该条脑波历史记录
     *
     * @param lastHistoryEntity
     */
    private void uploadBrainWaveHistory(BrainWaveHistoryEntity lastHistoryEntity) {
        if (needUpload) {

            // The uid is read from AppConfig at upload time, and this instance receives the result
            // through the HandlerCallBack methods.
            RequestCenter.getRequestCenter(CareU.getInstance()).saveBrainWaveHistory(lastHistoryEntity.getStartTime(), lastHistoryEntity.getEndTime(),
                    ArrayUtils.intArray2String(lastHistoryEntity.getAttentionData()), ArrayUtils.intArray2String(lastHistoryEntity.getAppreciationData()),
                    ArrayUtils.intArray2String(lastHistoryEntity.getRelaxData()), ArrayUtils.intArray2String(lastHistoryEntity.getFatigueData()),
                    lastHistoryEntity.getMusic().getMusicID(), type, AppConfig.getInstance().getUid(), this);
        }
    }

    public boolean isNeedUpload() {
        return needUpload;
    }

    public void setNeedUpload(boolean needUpload) {
        this.needUpload = needUpload;
    }

    public BrainWaveHistoryEntity getHistoryEntity() {
        return historyEntity;
    }

    public int getPosition() {
        return position;
    }

    public void logArray(short[] integers) {
        // Joins the values with two leading spaces each and logs them on one line.
        String temp = "";
        for (int i = 0; i < integers.length; i++) {
            temp += ("  " + integers[i]);
        }
        Log.d("ddddddd", "array:" + temp);
    }

    public void logAllData() {
        // Logs nothing until startRecord has created a recording; otherwise logs relax,
        // appreciation, attention and fatigue in that order.
        if (historyEntity == null) {
            return;
        } else {
            logArray(historyEntity.getRelaxData());
            logArray(historyEntity.getAppreciationData());
            logArray(historyEntity.getAttentionData());
            logArray(historyEntity.getFatigueData());
        }

    }
}
