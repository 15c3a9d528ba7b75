/*
 * Records EEG frames that arrive as GearEntity events on EventBus into two timestamped text files
 * under CareU/rawData on external storage. Raw samples build up in totalList between
 * signal-quality events. Each signal-quality event writes one line of 256 samples to the rawdata
 * file and one line of the latest signal, attention, meditation, appreciation and eight band
 * values to the esense file, then starts collecting the next second. Nothing is recorded until
 * setNeedSaveData(true) opens the files and registers the instance; setting it to false afterwards
 * changes only the flag.
 */
package com.welnelix.careu.utils;

import android.os.Environment;

import com.welnelix.careu.Bluetooth.GearEntity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

/**
 * 保存脑电数据，GearEntity事件中的原始数据每2字节转换为int之后存入集合，收到信号质量数据时写入文件
 */
public class SaveRawData {
	private static final String TAG = SaveRawData.class.getSimpleName();
	public static final int POOL_SIGNAL = 0x02;
	public static final int RAW_DATA = 0x80;
	public static final int ATTENTION = 0x04;
	public static final int MEDITATION = 0x05;
	public static final int BLINK = 0x16;
	public static final int WAVES = 0x83;
	public static final int ONE_LEGHT = 3;
	/** 每秒钟采集的rawdata长度 */
	public static final int ONE_SECOND_RAWDATA_LENGTH = 256;
	/**
	 * Built eagerly at class load. The constructor body sees needSaveData at its initial false, so
	 * files, EventBus registration and totalList are not set up. A later setNeedSaveData(true)
	 * does that setup once.
	 */
	private static SaveRawData instance = new SaveRawData();

	private String rawDataString = "";
	private int poolSignal = 0;
	private int attention = 0;
	private int meditation = 0;
	private int blink = 0;
	private int appreciation = 0;
	private int[] waves = new int[8];
	private static byte[] rawByte;
	private static byte[] saveByte;
	private static int currentPosition;
	private FileWriter fwEsense = null;
	private FileWriter fwRawdata = null;
	private static FileOutputStream fos;
	private static LinkedList<Byte> dataList;
	private boolean canWrite = true;

	private long count = 0;
	private int count_1 = 0;

	private int totalRawDataLength = 0;
	/** 需要保存数据时设为true */
	private boolean needSaveData = false;

	private static DateFormat format;

	private SaveRawData() {
		if (needSaveData) {
			createFiles();
			EventBus.getDefault().register(this);
			totalList = new LinkedList<Integer>();
		}
	}

	public static SaveRawData getInstance() {
		return instance;
	}

	public void onEvent(GearEntity g) {
		// Masking to the low 8 bits lets a code held as a signed byte, such as -128, match 0x80.
		switch (g.code & 0xff) {
		case POOL_SIGNAL:
			totalRawDataLength = 0;
			// The row is written before poolSignal is updated, so each row carries the signal
			// value from the previous signal event.
			saveData();
			rawDataString = "";
			poolSignal = g.value[0];
			break;
		case MEDITATION:
			meditation = g.value[0];
			break;
		case ATTENTION:
			attention = g.value[0];
			break;
		case BLINK:
			blink = g.value[0];
			break;
		case 17:
			// A negative appreciation value is stored as 0.
			if (0 > g.apValue) {
				appreciation = 0;
			} else {
				appreciation = (int) g.apValue;
			}
			break;
		case RAW_DATA:

			totalRawDataLength += g.value.length;
			// Two bytes per sample, high byte first, so value length must be even. Results of
			// 32768 and above wrap negative, e.g. 0xFF 0xFE gives 65534, then -2. 32768 gives
			// -32768.
			for (int j = 0; j < g.value.length; j += 2) {
				int kk = bytes2Integer(g.value[j], g.value[j + 1]);
				if (kk >= 32768) {
					kk = kk - 65536;
				}
				totalList.add(kk);
			}

			break;
		case WAVES:

			// Needs 24 bytes: eight unsigned big-endian 24-bit values, decoded as in getEegPower.
			for (int j = 0; j < waves.length; j++) {
				int H = g.value[j * 3] & 0xff;
				int M = g.value[j * 3 + 1] & 0xff;
				int L = g.value[j * 3 + 2] & 0xff;
				waves[j] = (H << 16) + (M << 8) + L;
			}
			break;

		default:
			break;
		}

	}

	private LinkedList<Integer> totalList;

	private void saveData() {

		String strTemp = "";
		int i = 0;
		// Takes at most 256 samples, and the clear below drops the rest. A short second is padded
		// with zeros, e.g. 100 samples get 156 zeros.
		for (i = 0; i < totalList.size() && i < 256; i++) {
			strTemp += String.valueOf(totalList.get(i)) + ",";

		}

		for (i = totalList.size(); i < ONE_SECOND_RAWDATA_LENGTH; i++) {
			strTemp += "0" + ",";

		}

		totalList.clear();
		// strTemp always holds 256 entries, so only canWrite decides the branch. After a write
		// error, the next signal event closes both writers and opens a fresh pair with a new
		// timestamp.
		if (canWrite && strTemp.length() > 0) {
			String strEsense = poolSignal + "," + attention + "," + meditation + ","
					+ appreciation;
			for (i = 0; i < waves.length; i++) {
				strEsense += "," + waves[i];
			}
			strEsense += ",";
			try {
				// Each row ends in a tab and a newline, and the two files gain one row each per
				// signal event.
				fwEsense.write(strEsense + "\t\n");
				fwRawdata.write(strTemp + "\t\n");
				fwEsense.flush();
				fwRawdata.flush();
			} catch (IOException ioe) {
				ioe.printStackTrace();
				canWrite = false;
			}
		} else {
			closeWriter(fwEsense);
			closeWriter(fwRawdata);
			createFiles();
		}

	}

	private void createFiles() {
		File SDCard = Environment.getExternalStorageDirectory();
		// File names carry the time to the second, and both files share it; FileWriter without
		// append starts each file empty.
		format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		File fileDir = new File(SDCard.getAbsolutePath() + File.separator
				+ "CareU" + File.separator + "rawData");
		String currentTime = format.format(new Date(System.currentTimeMillis()));
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		File fileEsense = new File(fileDir.getAbsolutePath() + File.separator
				+ "esense-" + currentTime + ".txt");
		File fileRawdata = new File(fileDir.getAbsolutePath() + File.separator
				+ "rawdata-" + currentTime + ".txt");
		try {
			fwEsense = new FileWriter(fileEsense);
			fwRawdata = new FileWriter(fileRawdata);
			fwEsense.flush();
			fwRawdata.flush();
			canWrite = true;
		} catch (Exception e) {
			// On failure canWrite stays false, so each later signal event tries to create the
			// files again.
			canWrite = false;
			return;
		}

	}

	private void closeWriter(FileWriter fw) {
		if (fw != null) {
			try {
				fw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 将byte转换为int
	 */
	private int byte2Int(byte b) {

		return b & 0xFF;
	}

	/**
	 * 将高位、低位byte转换为int
	 */
	private int bytes2Integer(byte highByte, byte LowByte) {

		// Combines two unsigned bytes, high byte first, into 0 to 65535; e.g. 0x01 0x02 gives 258.
		int value;
		int iHigh = byte2Int(highByte);

		iHigh = iHigh << 8;
		int iLow = byte2Int(LowByte);
		value = iHigh + iLow;
		return value;

	}

	public boolean isNeedSaveData() {
		return needSaveData;
	}

	public void setNeedSaveData(boolean needSaveData) {
		this.needSaveData = needSaveData;
		// The null check makes the setup run only once, however often true is passed.
		if (needSaveData && totalList == null) {
			createFiles();
			totalList = new LinkedList<Integer>();
			EventBus.getDefault().register(this);
		}
	}

}
