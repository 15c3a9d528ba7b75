/*
 * Eagerly created singleton that fans each decoded entity out to the registered IMindWave
 * listeners. The frame readers call sendMindWave, and other code adds and removes listeners.
 */
package com.welnelix.careu.Bluetooth;

import android.util.Log;

import java.util.LinkedList;

public class MindWaveUtil {
	private static MindWaveUtil instance = new MindWaveUtil();
	private LinkedList<IMindWave> listIMindWave;
	public static final byte MEDITATION_CODE = 0x05;
	public static final byte ATTENTION_CODE = 0x04;
	public static final byte POOR_SIGNAL_CODE = 0x02;
	public static final byte MEDITION_TYPE = 0x01;
	public static final byte ATTENTION_TYPE = 0x02;
	public static final byte APPRECIATION_CODE = 0x11; // AP

	public static final int LOW_POWER_CODE = -0x77;
	public static final float MAX_POWER = 4.15f;
	public static final float LOW_POWER_THRESHHOLD = 3.6f;
	public static final int NOT_POWER_CODE = 0xFFFF;
	private static final String TAG = MindWaveUtil.class.getSimpleName();

	private MindWaveUtil() {
		listIMindWave = new LinkedList<MindWaveUtil.IMindWave>();
	}

	public static MindWaveUtil getInstance() {
		return instance;
	}

	/**
	 * Copies the listener list under the lock and calls the listeners outside it. A listener can
	 * therefore add or remove listeners during dispatch without disturbing this loop, and no lock
	 * is held while callbacks run.
	 */
	public void sendMindWave(GearEntity gearEntity) {
		LinkedList<IMindWave> snapshot;
		synchronized (this) {
			snapshot = new LinkedList<MindWaveUtil.IMindWave>(listIMindWave);
		}
		for (int i = 0; i < snapshot.size(); i++) {
			snapshot.get(i).getMindWave(gearEntity);
		}
	}

	/*
	 * 1.request it only 2.remove it
	 */
	public synchronized void addIMindWave(IMindWave iMindWave) {
		Log.e(TAG, "增加了监听：" + iMindWave);
		// Null listeners and ones already present (by equals) are skipped, though the call is
		// logged either way.
		if (!listIMindWave.contains(iMindWave) && iMindWave != null) {
			listIMindWave.add(iMindWave);
		}
	}

	public synchronized void removeIMindWave(IMindWave iMindWave) {
		listIMindWave.remove(iMindWave);
		Log.e(TAG, "移除了监听:" + iMindWave);
	}

	/*
	 * 1.if you want get mindwave,please implement this interface
	 * 2.and call method:addIMindWave to add it
	 */
	public interface IMindWave {
		public void getMindWave(GearEntity entity);
	}
}
