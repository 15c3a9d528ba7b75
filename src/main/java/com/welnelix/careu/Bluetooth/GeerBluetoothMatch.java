/*
 * Pairs with a device if needed, then opens a serial Bluetooth link and reports parsed frames to
 * one IBluetoothMatch callback. If the device is already bonded, startMatch connects right away on
 * a new thread. Otherwise it registers BlueToothReceiver and starts bonding; the receiver connects
 * when bonding succeeds or reports failure. connectBluetooth blocks in a read loop that feeds
 * getData, which reassembles frames, parses them with DataPaseUtil and forwards code 0x05 entities
 * to MindWaveUtil.
 */
package com.welnelix.careu.Bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

public class GeerBluetoothMatch {
	public interface IBluetoothMatch {
		public void onMatchFailed();

		public void onGetStreamFailed();

		public void onGetData(List<GearEntity> list);
	}

	private BlueToothReceiver receiver;

	private static final String TAG = "GeerBluetoothMatch";
	private Activity activity;
	private IBluetoothMatch iMatch;
	public BluetoothDevice device;

	// StreamTool
	private InputStream is;
	private OutputStream os;

	// Match_State
	public static final int SUCCESS = 0;
	public static final int GET_SOCKET_WRONG = 1;
	public static final int GET_STREAM_WRONG = 2;

	// GeerInstract
	public static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
	public static final byte GEER_ON = (byte) 0xAC;
	public static final byte GEER_OFF = (byte) 0xAB;
	public static final byte GEER_HEAR_SYS = (byte) 0xAA;
	public static final byte EXTENDED_CODE = (byte) 0x55;

	/**
	 * count is the size of the last read. temp_total counts the bytes of the open frame held in
	 * temp and persists across reads.
	 */
	private int count = 0;
	private int temp_total = 0;
	private byte[] buffer;
	private byte[] temp;
	public static final int BUFFER_LENGTH = 1024;

	/**
	 * 
	 * @param iMatch
	 *            回调接口
	 * @param bd
	 *            device对象
	 */
	public GeerBluetoothMatch(Activity activity, IBluetoothMatch iMatch, BluetoothDevice bd) {
		this.activity = activity;
		this.iMatch = iMatch;
		this.device = bd;
		this.buffer = new byte[BUFFER_LENGTH];
		this.temp =new byte[BUFFER_LENGTH];
	}

	public void register() {
		startMatch(device);
	}

	public void startMatch(final BluetoothDevice bd) {
		sys("startMatch");
		if (bd.getBondState() == BluetoothDevice.BOND_BONDED) {
			sys("已经匹配过");
			new Thread() {
				@Override
				public void run() {
					connectBluetooth(bd);
				}
			}.start();
		} else {
			sys("准备匹配");
			if (receiver == null) {
				receiver = new BlueToothReceiver();
			}
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			// The receiver is registered before createBond is called, so the resulting bond-state
			// broadcast is not missed.
			activity.registerReceiver(receiver, filter);
			sys("已经注册广播");
			Method creMethod;
			try {
				creMethod = BluetoothDevice.class.getMethod("createBond");
				Boolean rusult = (Boolean) creMethod.invoke(bd);
				// A false or null result from createBond is treated as failure unless the device
				// is already in BOND_BONDING.
				if ((rusult == null || !rusult) && bd.getBondState() != BluetoothDevice.BOND_BONDING) {
					bondFailed();
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				bondFailed();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				bondFailed();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				bondFailed();
			}

		}

	}

	/**
	 * Unregisters the receiver once and nulls it so later calls skip that step, then notifies
	 * onMatchFailed.
	 */
	private void bondFailed() {
		if (receiver != null) {
			activity.unregisterReceiver(receiver);
			receiver = null;
		}
		if (iMatch != null) {
			iMatch.onMatchFailed();
		}
	}

	// 取消用户配对
	static public boolean cancelBondProcess(Class<?> btClass, BluetoothDevice device) {
		Boolean result = false;
		try {
			// Calls cancelBondProcess on the given class through reflection; the result stays
			// false if that method is missing or the call throws.
			Method createBondMethod = btClass.getMethod("cancelBondProcess");
			result = (Boolean) createBondMethod.invoke(device);
		} catch (NoSuchMethodException e) {
		} catch (InvocationTargetException e) {
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return result;
	}

	public void turnOn() {
		writeTo((byte) GEER_ON);
	}

	public void turnOff() {
		writeTo((byte) GEER_OFF);
	}

	/**
	 * Each write runs on its own new thread, so callers do not block. Nothing orders writes made
	 * by separate calls, and os must already have been set by connectBluetooth.
	 */
	private void writeTo(final byte data) {
		new Thread() {
			@Override
			public void run() {
				try {
					os.write(data);
					os.flush();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 配对 广播接收器
	 * 
	 */
	public class BlueToothReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			sys("get broadcast");
			if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
				final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// The state is read from the device carried in the intent, because the filter
				// receives bond changes for any device, not only the device field.
				switch (device.getBondState()) {
				case BluetoothDevice.BOND_BONDED:
					if (iMatch != null) {
						new Thread() {
							@Override
							public void run() {
								connectBluetooth(device);
							}
						}.start();
					}
					break;
				case BluetoothDevice.BOND_NONE:
					if (iMatch != null) {
						iMatch.onMatchFailed();
					}
					break;
				default:
					break;
				}
				// The receiver stays registered while bonding is in progress and is removed after
				// the first state that is not BOND_BONDING.
				if (receiver != null && device.getBondState() != BluetoothDevice.BOND_BONDING) {
					activity.unregisterReceiver(receiver);
					receiver = null;
				}

			}
		}

	}

	/**
	 * Blocks until the stream throws, which is why startMatch and the receiver run it on a new
	 * thread. The finally block closes the socket on every exit.
	 */
	public void connectBluetooth(BluetoothDevice bd) {
		sys("connectBluetooth");
		BluetoothSocket socket = null;
		try {
			// 获取socket
			socket = bd.createRfcommSocketToServiceRecord(UUID.fromString(SPP_UUID));
			if (socket == null) {
				iMatch.onGetStreamFailed();
				return;
			}
			socket.connect();
			os = socket.getOutputStream();
			is = socket.getInputStream();
			// Once both streams exist, the ON byte is written and flushed directly, before the
			// first read.
			if (os != null && is != null) {
				sys("get socket success");
				// 打开蓝牙
				os.write(GEER_ON);
				os.flush();
				while (true) {
					count = is.read(buffer);
					getData(buffer, count);
				}
			} else {
				iMatch.onGetStreamFailed();
			}
		} catch (IOException e) {
			iMatch.onGetStreamFailed();
			e.printStackTrace();
		} finally {
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void getData(byte[] buffer, int lenght) {
		for (int i = 0; i < lenght;) {
			// Same reassembly as GeerBluetoothConnect.getData: scan to a 0xAA byte, buffer up to
			// 1024 bytes, and close the frame when the byte count equals the length byte plus
			// four.
			if (temp[0] != GEER_HEAR_SYS) {
				if (buffer[i++] == GEER_HEAR_SYS) {
					temp[0] = GEER_HEAR_SYS;
					temp_total = 1;
				}
			} else {
				if (temp_total >= temp.length) {
					temp[0] = 0;
					temp[1] = 0;
					temp_total = 0;
				}
				temp[temp_total++] = buffer[i++];
				if (temp_total > 4 && ((temp[2] & 0xFF) == temp_total - 4)) {
					// 取完一个数据包
					List<GearEntity> listGearEntity = DataPaseUtil.parseGearData(temp, temp_total);
					// The callback gets the parser's shared list, whose contents are replaced when
					// the next frame is parsed.
					iMatch.onGetData(listGearEntity);
					temp[0] = 0;
					temp[1] = 0;
					temp_total = 0;
					for (int d = 0; d < listGearEntity.size(); d++) {
						// Only code 0x05, the value MindWaveUtil names MEDITATION_CODE, is passed
						// on to its listeners.
						if (listGearEntity.get(d).code == 0x05) {
							sys("code:" + listGearEntity.get(d).code);
							MindWaveUtil.getInstance().sendMindWave(listGearEntity.get(d));
						}
					}
				}
			}
		}
	}

	private void sys(String str) {
		System.out.println("GeerBluetoothMatch------>" + str);
	}
}
