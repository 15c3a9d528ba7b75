package com.welnelix.careu.utils.fatigue;

import android.util.Log;

import com.welnelix.careu.Bluetooth.GearEntity;
import com.welnelix.careu.Bluetooth.GearPacket;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PutData {
    public static final int MAX_SIZE = 256;
    public final static byte RAW_DATA_CODE = (byte) 0x80;
    /** 信号值分析 */
    public static final byte POOL_SIGNAL = (byte) 0x02;
    public static double H_PI = Math.PI;
    public static int SAMPLE_RATE = 512;
    public static int NUM_SAMPLES = SAMPLE_RATE;
    public static double ALPHA = 0.54;
    public static double BETA = 0.46;
    public static int SAM_LEN = 300; //seconds
    public static int BASELINE_LEN = 61; //seconds
    public static int ARTIFACT_LEN = 10; // seconds
    public static int TRIAL_LEN = 30; //seconds
    public static int NUM_SAM_BASELINE = 2 * BASELINE_LEN - 1;
    public static int NUM_SAM_TRIAL = 2 * TRIAL_LEN;
    public static double FISHER_THRESHOLD = 6.0;
    public static double T_DISTRIBUTION = 6.0;
    private static final String TAG = PutData.class.getSimpleName();
    private List<GearEntity> list;

    static int eegindex = 0;

    static LinkedList<Integer> bluetoothData = new LinkedList<Integer>();

    static int plen = 0, rlen = 0, even = 0, count = 0;

    static short rdata;

    static PutData instance = new PutData();

    /**
     * Writes into CalculateData's ring buffer. After 512·1,000,000 samples (1,000,000 s at 512 Hz)
     * the analysis loop is stopped.
     */
    static void parserRaw(int raw)  {
        CalculateData.eegdata[CalculateData.sample_count % (SAMPLE_RATE * SAM_LEN)] = raw;
        ++CalculateData.sample_count;
        if (CalculateData.sample_count >= SAMPLE_RATE * 1000000)//Exceed the upper limit of EEG samples, stop program
        	CalculateData.psycho_start = 0;
    }

    /**
     * Registers with EventBus when the class loads, because the instance is created eagerly.
     * EventBus then delivers onEventAsync on a background thread.
     */
    private PutData() {
    	EventBus.getDefault().register(this);
    	list = new ArrayList<GearEntity>();
    }
    
    public static PutData getInstance() {
    	return instance;
    }
   
    /**
     * 解析蓝牙手环发出来的数据
     * 
     * @param gp
     */
    public void onEventAsync(GearPacket gp) {
    	try {
			GearPacket packet = gp.clone();
			if (null == packet) {
				Log.e(TAG, "克隆出问题");
			} else {
				// The packet is cloned so the sender may reuse its own list. The working list is
				// locked while it is refilled.
				synchronized (list) {
					list.clear();
					list.addAll(packet.list);
					for (int i = 0; i < list.size(); i++) {
						if (RAW_DATA_CODE == list.get(i).code) {
							// Values are read as byte pairs, so value must have an even length.
							for (int j = 0; j < list.get(i).value.length; j += 2) {
								int a = bytes2Integer(list.get(i).value[j], list.get(i).value[j + 1]);
								// signed 16-bit sample
								if (a >= 32768) {
									// For example, 0xFF 0xFE gives 65534, which becomes -2.
									a -= 65536;
								}
								parserRaw(a);
							}
						}
					}
				}
			}
		} catch (CloneNotSupportedException e1) {
			e1.printStackTrace();
		}
    }
    
    // big-endian: first byte is the high byte
    private static int bytes2Integer(byte arg1, byte arg2) {
        // For example, 0x01 0x02 gives 258.
        int a = (arg1 & 0XFF);
        a <<= 8;
        a += (arg2 & 0XFF);
        return a;
    }
}
