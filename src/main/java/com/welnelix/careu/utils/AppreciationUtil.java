/*
 * Turns the headset's packet stream into 512-sample EEG segments for the NSK algorithm SDK and
 * posts its AP index on the EventBus. Packets arrive through onEventAsync, which decodes raw
 * entities into dataMove. Once 256 samples are held, getDouble upsamples them to 512, and the pool
 * streams them to the SDK with the latest poor-signal value from data1. resetBaseLine routes
 * packets to collectBaseLineData instead, which gathers five segments and replays them into a
 * restarted SDK. Either outcome ends in setBaseLineFinished, which returns to normal streaming.
 */
package com.welnelix.careu.utils;

import android.util.Log;

import com.welnelix.careu.Bluetooth.GearEntity;
import com.welnelix.careu.Bluetooth.GearPacket;
import com.welnelix.careu.CareU;
import com.obrozo.AlgoSdk.NskAlgoDataType;
import com.obrozo.AlgoSdk.NskAlgoSdk;
import com.obrozo.AlgoSdk.NskAlgoType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton that cuts the headset stream into 512-sample segments and feeds them with signal
 * quality to the ObroZo AP algorithm. Results go out as GearEntity code 17 events.
 */
public class AppreciationUtil {
    // 评估数据条数
    public static final int TOTAL_DATA_NUM = 5;
    // 最大重设次数
    public static final int MAX_RESET_TIMES = 6;
    // 原始脑电数据长度
    public static final int RAW_DATA_LENGTH = 512;
    private static final String TAG = "CareU" + AppreciationUtil.class.getSimpleName();
    /**
     * Entity codes matched in the packet switch: raw EEG samples stored as big-endian byte pairs,
     * and a one-byte poor-signal level.
     */
    public static final byte CODE_RAW = (byte) 0x80;
    public static final byte CODE_POOR_SIGNAL = (byte) 0x02;
    /**
     * currentState values: PASS_DATA streams each segment, SET_BASE_LINE routes packets to
     * collectBaseLineData, and STOP makes onEventAsync ignore packets.
     */
    private static final short STATE_PASS_DATA = 0;
    private static final short STATE_SET_BASE_LINE = 1;
    private static final short STATE_STOP = 2;

    /**
     * Created eagerly, so first use of the class initialises the SDK and registers with the
     * EventBus; CareU's instance must already exist by then.
     */
    private static AppreciationUtil instance = new AppreciationUtil();

    public static AppreciationUtil getInstance() {
        return instance;
    }

    private boolean bInited = false;
    private int apInterval = 1;
    private NskAlgoSdk nskAlgoSdk;
    private List<Integer> listRawData = new ArrayList<>();
    private LinkedList<Integer> listRawDataToAlgo = new LinkedList<>();
    private boolean isPoolSignal = false;
    /**
     * Reused 512-sample buffer; it is cloned before each hand-off because the next segment
     * overwrites it.
     */
    private short[] raw_data = new short[RAW_DATA_LENGTH];
    /**
     * Decoded samples waiting to form a segment; cleared after each segment, on poor signal, and
     * at the start and end of every baseline collection.
     */
    private List<Integer> dataMove = new ArrayList<>();
    private List<IAppreciation> listIAppreciation = new ArrayList<>();
    private short[] poolSignal = new short[TOTAL_DATA_NUM];//存放所有数据的poor_signal
    /**
     * Five baseline segments indexed by currentResetPosition, replayed in order once all are
     * filled.
     */
    private short[][] rawData = new short[TOTAL_DATA_NUM][RAW_DATA_LENGTH];//存放所有数据的脑电数据
    /**
     * Counts poor-signal checks during a baseline collection; reaching MAX_RESET_TIMES fails it.
     */
    private short resetTimes = 0;
    private short currentState= 0;
    private NskAlgoType currentSelectedAlgo;
    /**
     * Set by resetBaseLine and cleared by setBaseLineFinished, so a second call during collection
     * does not restart it.
     */
    private boolean isResetingBaseLine = false;
    private short currentResetPosition;
    private List<Integer> tempList;
    /**
     * Latest poor-signal level, kept in a one-element array so it can be passed straight to
     * NskAlgoDataStream as a length-1 stream; it keeps its value across packets.
     */
    private short data1[] = new short[1];
    private static final String SDK_KEY = "YOUR_NSK_ALGO_LICENSE_KEY";

    /**
     * Five worker threads, but each task locks nskAlgoSdk, so SDK calls from the pool run one at a
     * time.
     */
    private ExecutorService threadPool = Executors.newFixedThreadPool(TOTAL_DATA_NUM);

    private AppreciationUtil() {
        initSDK();
        EventBus.getDefault().register(this);
    }

    private void initSDK() {
        nskAlgoSdk = new NskAlgoSdk();
        int algoTypes = 0;
        algoTypes += NskAlgoType.NSK_ALGO_TYPE_AP.value;
        // Only the AP algorithm is enabled, and the application's files directory is given as the
        // SDK's working path.
        NskAlgoSdk.NskAlgoInit(algoTypes, CareU.getInstance().getFilesDir().getAbsolutePath(), SDK_KEY);
        NskAlgoSdk.NskAlgoStart(false);

        nskAlgoSdk.setOnAPAlgoIndexListener(new NskAlgoSdk.OnAPAlgoIndexListener() {
            @Override
            public void onAPAlgoIndex(float value) {
                GearEntity entity = new GearEntity();
                entity.code = 17;
                // While isPoolSignal is set, readings are replaced by 0, the same value
                // sendNoiseAppreciation posts.
                if (isPoolSignal) {
                    entity.apValue = 0;
                } else {
                    entity.apValue = value;
                }
                EventBus.getDefault().post(entity);
                Log.e(TAG, "发送了AP:------------------------------>" + value);
            }
        });
    }


    /**
     * EventBus runs onEventAsync methods on a background thread; synchronized lets only one packet
     * at a time touch the shared buffers and state. A segment uses whatever quality was read
     * before it completed, so a quality entity placed after the raw entity in a packet only
     * affects the next segment.
     */
    public synchronized void onEventAsync(GearPacket packet) {
        if (currentState == STATE_SET_BASE_LINE) {
            collectBaseLineData(packet);
            return;
        }
        // 当前状态不为停止状态
        if (currentState != STATE_STOP) {
            for (int j = 0; j < packet.list.size(); j++) {
                GearEntity entity = packet.list.get(j);
                switch (entity.code) {
                    case CODE_RAW:
                        for (int i = 0; i < entity.value.length; i += 2) {
                            // Each sample is a big-endian pair converted to signed 16-bit: bytes
                            // 0xFF,0xFE give 65534, then -2.
                            int sample = bytes2Int(entity.value[i], entity.value[i + 1]);
                            if (sample > 32768) {
                                sample -= 65536;
                            }
                            dataMove.add(sample);
                        }
                        // 如果数据采集到足够了
                        if (dataMove.size() >= RAW_DATA_LENGTH / 2) {
                            // 测到的poor_signal太差, 不采集数据
                            if (data1[0] > 5) {
                                // A quality above 5 discards the collected samples and posts an AP
                                // of 0 instead of a segment. The break leaves only the switch, so
                                // later entities in the packet are still read.
                                sendNoiseAppreciation();
                                dataMove.clear();
                                break;
                            }
                            // 插值后足够512点，才进行计算，不够就不进行计算
                            if (this.dataMove.size() >= RAW_DATA_LENGTH / 2) {
                                // 256 or more samples become at least 512 after getDouble, and
                                // only the first 512 are kept. For example, 260 samples give 520,
                                // and the last 8 are dropped rather than carried into the next
                                // segment.
                                tempList = getDouble(this.dataMove);
                                dataMove.clear();
                                for (int i1 = 0; i1 < RAW_DATA_LENGTH; i1++) {
                                    int temp = this.tempList.get(i1);
                                    raw_data[i1] = (short) temp;
                                }
                                tempList.clear();
                                tempList = null;
                                // Copies are needed because raw_data and data1 can be overwritten
                                // by later packets before the pooled task runs.
                                final short[] segment = raw_data.clone();
                                final short[] quality = data1.clone();
                                // 交给线程池送入算法计算
                                threadPool.execute(new Runnable() {
                                    public void run() {
                                        synchronized (nskAlgoSdk) {
                                            // The SDK is started again before every segment, then
                                            // given one quality value followed by the 512 EEG
                                            // samples.
                                            NskAlgoSdk.NskAlgoStart(false);
                                            NskAlgoSdk.NskAlgoDataStream(NskAlgoDataType.NSK_ALGO_DATA_TYPE_PQ.value, quality, 1);
                                            NskAlgoSdk.NskAlgoDataStream(NskAlgoDataType.NSK_ALGO_DATA_TYPE_EEG.value, segment, RAW_DATA_LENGTH);
                                        }
                                    }
                                });
                            }
                        }
                        break;
                    case CODE_POOR_SIGNAL:
                        data1[0] = (short) (entity.value[0] & 0xff);
                        break;
                }
            }
        }
    }

    /**
     * Switches packets back to streaming and starts the SDK; isResetingBaseLine is left as it is.
     */
    public void start() {
        currentState = STATE_PASS_DATA;
        NskAlgoSdk.NskAlgoStart(false);
    }

    /**
     * Halts the SDK but leaves currentState unchanged, so arriving packets are still decoded and
     * segments still queued.
     */
    public void stop() {
        NskAlgoSdk.NskAlgoPause();
        NskAlgoSdk.NskAlgoStop();
    }

    /**
     * Posts the same code 17 event as a real reading with AP 0, used when poor quality or too few
     * samples prevent a segment.
     */
    private void sendNoiseAppreciation() {
        GearEntity entity = new GearEntity();
        entity.code = 17;
        entity.apValue = 0;
        EventBus.getDefault().post(entity);
    }

    /**
     * Null and duplicate listeners are ignored.
     */
    public void addIAppreciation(IAppreciation iAppreciation) {
        if (iAppreciation != null && !listIAppreciation.contains(iAppreciation))
            listIAppreciation.add(iAppreciation);
    }

    public void removeIAppreciation(IAppreciation iAppreciation) {
        if (iAppreciation != null) {
            listIAppreciation.remove(iAppreciation);
        }
    }


    /**
     * Combines a big-endian byte pair into a signed 16-bit value: 0x01,0x00 gives 256, and
     * 0x80,0x00 gives 32768, then -32768.
     */
    private int bytes2Int(byte b1, byte b2) {
        int sample = (b1 & 0xFF) << 8;
        sample = sample + (b2 & 0xFF);
        if (sample >= 32768) {
            sample -= 65536;
        }
        return sample;
    }

    /**
     * 两个数据之间增加一个平均间值 , 原n个点增加为2n个点
     */
    private static List<Integer> getDouble(List<Integer> list1) {
        // Works on a copy and empties the caller's list. It needs at least two elements; callers
        // only pass 256 or more.
        List<Integer> list = new ArrayList<Integer>();
        list.addAll(list1);
        list1.clear();
        List<Integer> listgResult = new ArrayList<Integer>();
        // Each sample is followed by its integer mean with the next one, so n samples give 2n. For
        // example, [10, 20, 40] becomes 10, 15, 20, 30, 40, and a final (20 + 80) / 3 = 33.
        for (int i = 0; i < list.size() - 1; i++) {
            int temp1 = list.get(i);
            listgResult.add(temp1);
            int temp2 = (list.get(i + 1) + temp1) / 2;
            listgResult.add(temp2);
        }
        int temp1 = list.get(list.size() - 1);
        listgResult.add(temp1);

        // 末尾补一个加权平均值
        int temp2 = (list.get(list.size() - 2) + temp1 * 2) / 3;
        listgResult.add(temp2);
        return listgResult;
    }

    /**
     * Unlike streaming mode, a segment is completed only when a poor-signal entity arrives, and
     * that entity's level is stored with it.
     */
    private void collectBaseLineData(final GearPacket packet) {
        for (int j = 0; j < packet.list.size(); j++) {
            GearEntity entity = packet.list.get(j);
            switch (entity.code) {
                case CODE_RAW:
                    for (int i = 0; i < entity.value.length; i += 2) {
                        int sample = bytes2Int(entity.value[i], entity.value[i + 1]);
                        if (sample > 32768) {
                            sample -= 65536;
                        }
                        dataMove.add(sample);
                    }
                    break;
                case CODE_POOR_SIGNAL:
                    data1[0] = (short) (entity.value[0] & 0xff);
                    // 测到的poor_signal太差, 不采集数据
                    if (data1[0] > 5) {
                        dataMove.clear();
                        sendNoiseAppreciation();
                        return;
                    }

                    // 插值后足够512点，才进行计算，不够就不进行计算
                    if (this.dataMove.size() >= RAW_DATA_LENGTH / 2) {
                        poolSignal[currentResetPosition] = data1[0];
                        tempList = getDouble(this.dataMove);
                        dataMove.clear();
                        for (int i = 0; i < RAW_DATA_LENGTH; i++) {
                            int temp = this.tempList.get(i);
                            rawData[currentResetPosition][i] = (short) temp;
                        }
                        // Each segment is streamed as it is collected and also kept in rawData for
                        // the replay after the fifth.
                        NskAlgoSdk.NskAlgoDataStream(NskAlgoDataType.NSK_ALGO_DATA_TYPE_PQ.value, data1, 1);
                        NskAlgoSdk.NskAlgoDataStream(NskAlgoDataType.NSK_ALGO_DATA_TYPE_EEG.value, rawData[currentResetPosition], RAW_DATA_LENGTH);
                        tempList.clear();
                        tempList = null;
                        currentResetPosition++;
                        // 如果够5条数据，成功采集
                        if (currentResetPosition >= TOTAL_DATA_NUM) {
                            setBaseLineSuccessed();
                            return;
                        }
                    } else {
                        sendNoiseAppreciation();
                    }
                    // Every completed check except the fifth success counts, so five good segments
                    // must arrive within six checks. Four successes plus one short check can still
                    // succeed on the sixth check; two short checks fail there.
                    resetTimes++;
                    // 尝试次数达到上限
                    if (resetTimes >= MAX_RESET_TIMES) {
                        dataMove.clear();
                        setBaseLineFailed();
                        return;
                    }
                    break;
            }
        }
    }

    /**
     * Starts a collection only when none is running; from the next onEventAsync call, packets go
     * to collectBaseLineData.
     */
    public void resetBaseLine() {
        if (!isResetingBaseLine) {
            currentState = STATE_SET_BASE_LINE;
            resetTimes = 0;
            currentResetPosition = 0;
            dataMove.clear();
            if (tempList != null) {
                tempList.clear();
            }
            isResetingBaseLine = true;
        }
    }

    /**
     * Restarts the SDK and replays all five stored segments in order, each paired with a quality
     * value of 0, then returns to streaming. The STOP state set here lasts only until
     * setBaseLineFinished sets PASS_DATA.
     */
    private void setBaseLineSuccessed() {
        stop();
        currentState = STATE_STOP;
        short[] signal = new short[1];
        short[] temp = new short[1];
        temp[0] = 0;
        NskAlgoSdk.NskAlgoStart(false);
        for (int i = 0; i < TOTAL_DATA_NUM; i++) {
            signal[0] = poolSignal[i];
            NskAlgoSdk.NskAlgoDataStream(NskAlgoDataType.NSK_ALGO_DATA_TYPE_PQ.value, temp, 1);
            NskAlgoSdk.NskAlgoDataStream(NskAlgoDataType.NSK_ALGO_DATA_TYPE_EEG.value, rawData[i], RAW_DATA_LENGTH);
        }
        NskAlgoSdk.NskAlgoStart(false);
        setBaseLineFinished();

        Log.e(TAG, "重设 baseline 成功");
    }

    /**
     * Drops partial data without touching the SDK and returns to streaming.
     */
    private void setBaseLineFailed() {
        setBaseLineFinished();
        Log.e(TAG, "重设 baseline 失败");
    }

    /**
     * Cleanup shared by success and failure: clears the buffers and the flag so resetBaseLine can
     * run again.
     */
    private void setBaseLineFinished() {
        if (tempList != null) {
            tempList.clear();
            tempList = null;
        }
        currentResetPosition = 0;
        dataMove.clear();
        isResetingBaseLine = false;
        currentState = STATE_PASS_DATA;
    }

    public interface IAppreciation {
        void onAppreciationReceived(float ap);
    }
}
