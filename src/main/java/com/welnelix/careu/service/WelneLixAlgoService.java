/*
 * Feeds device signal data to the WelneLix algorithm SDK and reposts its blink and grit results.
 * GearPacket events arrive on the main thread: noise items update the noise level, and raw items
 * are decoded from signed 16-bit big-endian pairs into int blocks and queued. AlgorithmThread
 * drains the queue into a 256-sample buffer. It stretches each full buffer to 512 samples and
 * hands it to the SDK only while the noise level is 0. SDK callbacks post BlinkOrGritEntity
 * events, with type 1 for blink and 2 for grit.
 */
package com.welnelix.careu.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.welnelix.algosdk.WelneLixAlgo;
import com.welnelix.careu.Bluetooth.GearPacket;
import com.welnelix.careu.entity.BlinkOrGritEntity;

import java.util.concurrent.ConcurrentLinkedQueue;

import de.greenrobot.event.EventBus;

public class WelneLixAlgoService extends Service {

    private static final int PER_PACKET_SIZE = 512;
    /**
     * Two bytes make one sample, so a 512-byte packet holds 256 samples, the buffer size the
     * algorithm thread fills before each hand-off.
     */
    private static final int PER_DATA_SIZE = PER_PACKET_SIZE / 2;
    private static final byte RAW_DATA_CODE = (byte) 0x80;
    private static final byte NOISE_CODE = 0x02;


    /**
     * Starts nonzero, so no data reaches the SDK until a noise item reports 0.
     */
    private int mNoiseValue = 200;
    private volatile int[] mConvertedRawData;
    /**
     * Lock-free queue shared between the main thread, which offers blocks, and the algorithm
     * thread, which polls them.
     */
    private final ConcurrentLinkedQueue<int[]> mRawDataQueue = new ConcurrentLinkedQueue<int[]>();

    private WelneLixAlgo mmWelneLixAlgo;
    private AlgorithmThread algorithmThread = new AlgorithmThread();
    private volatile boolean mStoreData = false; //放大后的原始数据是否存储

    private static final String TAG = WelneLixAlgoService.class.getSimpleName();

    public WelneLixAlgoService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new BTBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // With this registration, EventBus delivers GearPacket posts to onEventMainThread on the
        // main thread.
        EventBus.getDefault().register(this);
        mmWelneLixAlgo = new WelneLixAlgo();

        /***************** Prepare for WelneLixAlgo  ********************/
        algorithmThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The algorithm thread and the event subscription end with the service.
        algorithmThread.interrupt();
        EventBus.getDefault().unregister(this);
    }

    public class BTBinder extends Binder {
        public WelneLixAlgoService getService() {
            return WelneLixAlgoService.this;
        }
        public WelneLixAlgo getWelneLixAlgo() {
            return mmWelneLixAlgo;
        }
    }
    public void onEventMainThread(GearPacket packet) {
        for (int i = 0; i < packet.list.size(); i++) {
            // The noise byte is read unsigned, so 0xFF gives 255 rather than -1.
            if (packet.list.get(i).code == NOISE_CODE) {
                // value is char (8bit)
                mNoiseValue = (int) (packet.list.get(i).value[0] & 0x000000FF);
            } else if (RAW_DATA_CODE == packet.list.get(i).code) {
                byte[] rawData = packet.list.get(i).value;
                mConvertedRawData = convertRawData(rawData);
                mRawDataQueue.offer(mConvertedRawData);
                // The flag is set after the offer, so the worker never sees it raised before the
                // block is queued.
                mStoreData = true;
            }
        }
    }
    /**
     * Input length must be even, and each byte pair becomes one sample with the high byte first.
     * Bytes 0x01 0x02 give 258, and 0xFF 0xFE give 65534, which the sign step turns into -2.
     */
    private int[] convertRawData(byte[] inputData) {
        int[] rawData = new int[inputData.length / 2];
        int rawIndex = 0;
        // combine High and Low to Big endian
        for (int i = 0; i < inputData.length; i += 2) {
            int raw = (inputData[i] & 0xFF) * 256
                    + (inputData[i + 1] & 0xFF);
            if (raw >= 0x8000) // negative number
            {
                // 16-bit two's complement to int
                raw = raw - 0x10000; // note the result is negative number
            }
            rawData[rawIndex] = raw;
            rawIndex++;
        }
        return rawData;
    }
    /**
     * Algorithm thread
     */
    class AlgorithmThread extends Thread {
        private int mmRawDataTempIndex = 0;
        private int[] mmRawDataTemp = new int[PER_DATA_SIZE];

        @Override
        public synchronized void start() {
            super.start();
            mmWelneLixAlgo.setOnBlinkDetectedListener(new WelneLixAlgo.OnBlinkDetectedListener() {

                @Override
                public void onBlinkDetected(int arg0) {
                    Log.d(TAG, "blink event " + arg0);
                    int blinkResult = arg0;
                    EventBus.getDefault().post(new BlinkOrGritEntity(1,blinkResult));
                }
            });

            mmWelneLixAlgo.setOnGritEventListener(new WelneLixAlgo.OnGritEventListener() {

                @Override
                public void onGritting(double arg0, int arg1) {
                    Log.d(TAG, "girt event " + arg0 + " , "
                            + arg1);
                    double gritResult = arg0;
                    int gritResultCode = arg1;
                    EventBus.getDefault().post(new BlinkOrGritEntity(2,gritResult,gritResultCode));
                }
            });
        }

        @Override
        public void run() {
            super.run();
            // Spins without sleeping and checks the flag on each pass until the thread is
            // interrupted.
            while (!isInterrupted()) {
                // Do not put any code here to decrease the thread run time
                if (mStoreData) {
                    // Clearing the flag before draining means a block offered during the drain is
                    // either polled now or left flagged for the next pass.
                    mStoreData = false;
                    int[] block;
                    while ((block = mRawDataQueue.poll()) != null) {
                        storeRawDataAndSendToSDK(block);
                    }
                }
            }
        }
        /*
         * Buffers the raw data; once full, it is doubled in size and sent to the SDK
         * when there is no noise.
         */
        public void storeRawDataAndSendToSDK(int[] inputData) {
            // An overflowing block stops at the first out-of-range write. With 200 samples stored
            // and a 100-sample block, 56 fit, the index stays at 256 and the other 44 are lost.
            try {
                for (int data : inputData) {
                    mmRawDataTemp[mmRawDataTempIndex] = data;
                    mmRawDataTempIndex++;
                }
            } catch (IndexOutOfBoundsException e) {
                Log.e(TAG, "store RawData: " + e.getMessage());
            }

            if (mmRawDataTempIndex >= PER_DATA_SIZE) {
                mmRawDataTempIndex = 0;
                // Do not put any code here to decrease the thread run time
                short[] rawData = doubleDataSize(mmRawDataTemp);

                // With any noise, the filled buffer is discarded rather than sent.
                if (mNoiseValue == 0) {
                    mmWelneLixAlgo.setDataStream(rawData);
                }
            }
        }

        /**
         * The output is twice as long as the input: even slots hold the inputs, odd slots the
         * integer mean of their neighbours, and the last slot the mean of the two slots before it.
         * For inputs ending 100 and 110, slots 509, 510 and 511 become 105, 110 and 107.
         */
        public short[] doubleDataSize(int[] input) {
            short[] result = null;

            // Null or shorter input gives null; the buffer passed in here always has PER_DATA_SIZE
            // entries.
            if (input != null && input.length >= PER_DATA_SIZE) {
                int originSize = input.length;
                int outputSize = 2 * originSize;
                result = new short[outputSize];
                result[0] = (short) (input[0]);
                for (int i = 1; i < originSize; i++) {
                    result[2 * i] = (short) (input[i]);
                    result[2 * i - 1] = (short) ((input[i] + input[i - 1]) / 2);
                }
                result[outputSize - 1] = (short) ((result[outputSize - 3] + result[outputSize - 2]) / 2);
            } else {
                Log.e(TAG, "Not enough data");
            }
            return result;
        }
    }
}
