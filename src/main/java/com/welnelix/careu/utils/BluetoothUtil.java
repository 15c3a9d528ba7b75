/*
 * Drives the app's classic Bluetooth link to a device: discovery sorted by signal, pairing, an
 * RFCOMM socket, the headset and A2DP audio profiles, a stream of sensor frames and a firmware
 * update exchange. The socket, its streams, the frame parsers' buffers and the update counters are
 * static fields shared by the calling, receiver and worker threads. A connection runs
 * connectBluetoothDevice, then connectDevice on a thread, then sendConnectedStateBroadCase and
 * getFirmwareVersion. writeData reads each command's reply and hands it to checkData and
 * checkReceive, and a version reply starts the stream through getBluetoothData. An update starts
 * with sendFirmwareInfo, whose thread in checkUpdateState sends the info frame and then chunks
 * while writeData and checkReceive move state, until state 3 or 4 posts the result; results leave
 * through broadcasts, EventBus posts, saved preferences and the IBlutToothUtil callback.
 */
package com.welnelix.careu.utils;

import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.IBluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.welnelix.careu.Bluetooth.DataPaseUtil;
import com.welnelix.careu.Bluetooth.GearEntity;
import com.welnelix.careu.Bluetooth.GearPacket;
import com.welnelix.careu.Bluetooth.MindWaveUtil;
import com.welnelix.careu.Bluetooth.UpdateConstant;
import com.welnelix.careu.CareU;
import com.welnelix.careu.entity.EventFirmwareVersion;
import com.welnelix.careu.entity.EventIsConnect;
import com.welnelix.careu.entity.EventUpdateState;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Working state sits in static fields reached through static methods. The single instance exists
 * so that class initialization runs the private constructor, and getInstance only stores the
 * activity and callback in static fields.
 */
@SuppressWarnings("all")
public class BluetoothUtil {
    private static final String TAG = "CareUBluetoothUtil";
    public static final String ACTION_ACL_CONNECTED = "android.bluetooth.device.action.ACL_CONNECTED";// 蓝牙已连接
    public static final String ACTION_ACL_DISCONNECT_REQUESTED = "android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED";// 将要断开蓝牙
    public static final String ACTION_ACL_DISCONNECTED = "android.bluetooth.device.action.ACL_DISCONNECTED";// 蓝牙已断开
    /**
     * Custom broadcast action sent once the headset service is bound in initHeadSet; the receiver
     * registered there reacts to it by asking the bound interface to connect the device.
     */
    public static final String HEAD_SET_CONNECT = "HEADSET_INTERFACE_CONNECTED";

    /**
     * Broadcast action for connection results, with the outcome in the boolean extra under
     * IS_CONNECTED; sent from sendConnectedStateBroadCase on success and on final failure.
     */
    public static final String BLUETOOTH_STATE = "bluetooth_state";
    /**
     * Broadcast action for pairing results, with the boolean extra under IS_BINDED.
     */
    public static final String BLUETOOTH_BIND_STATE = "bluetooth_bind_state";
    public static final String IS_CONNECTED = "bluetooth_is_connected";
    /**
     * Preference keys for the last connected device; written on success and overwritten with empty
     * strings by disConnectDevice and clearBluetoothMessage.
     */
    public static final String CONNECTED_BLUE_TOOTH_NAME = "bluetooth_device_name";
    public static final String CONNECTED_BLUE_TOOTH_ADDRESS = "bluetooth_device_address";
    public static final String IS_BINDED = "bluetooth_is_binded";

    /**
     * API level of Android 5.0; below it the headset is connected through a bound
     * IBluetoothHeadset service, from it on through profile proxies.
     */
    public static final int LOLLIPOP_SDK_VERSION = 21;

    /**
     * Firmware image split by divideData into hex strings of perDataLength bytes each (112 hex
     * characters), indexed by sendCount in updatingFirmware.
     */
    private static String[] fileBuffer;
    /**
     * Result of the reflective createBond call; reset to false at the start of every
     * connectBluetoothDevice.
     */
    private static boolean isBoundFirst = false;

    /**
     * Headset interface set when the service bound in initHeadSet connects and cleared when it
     * disconnects; the HEAD_SET_CONNECT receiver uses it only when non-null.
     */
    private static IBluetoothHeadset ibth;
    public static ServiceConnection hspConnection;
    private static BluetoothDevice currentConnectedDevice;
    /**
     * Created during class initialization, so the first use of any static member runs the
     * constructor and fills bluetoothAdapter before any method body reads it.
     */
    private static BluetoothUtil instance = new BluetoothUtil();
    /**
     * Static and replaced by every getInstance call, so only the most recent caller's callback
     * receives search and bond results.
     */
    private static Activity activity;
    private static IBlutToothUtil iBlutToothUtil;
    /**
     * Receivers kept so they can be unregistered later: searchReciver when discovery ends,
     * bindReceiver once bonding ends, headSetReceiver by releaseHeadSet.
     */
    private static BroadcastReceiver searchReciver;
    private static BroadcastReceiver bindReceiver;
    private static BroadcastReceiver headSetReceiver;
    /**
     * Set true only after a socket connects in connectDevice; cleared by connection failures,
     * disConnectDevice and a failed stream read.
     */
    public static boolean isConnectSuccess = false;// 是否连接成功

    private static BluetoothAdapter bluetoothAdapter;
    private static BluetoothSocket socket;

    /**
     * Profile proxies from connectHeadset2, closed and cleared before each new request so only the
     * latest pair is held.
     */
    private static BluetoothA2dp a2dp;
    private static BluetoothHeadset headsetProxy;
    private static BluetoothHeadset bluetoothHeadset;

    private static boolean isHeatedConnected = false;

    /**
     * Streams of the current socket; writeData returns without writing while either of them or the
     * socket is null.
     */
    private static InputStream inputStream = null;
    private static OutputStream outputStream = null;
    /**
     * Assembly buffer for one stream frame in getData, kept across calls so a frame split over
     * several reads is completed; temp[0] equal to SYS marks a frame in progress and temp_total is
     * its fill level.
     */
    private static final byte[] temp = new byte[1024];
    private static int temp_total = 0;
    private static int count = 0;
    /**
     * Target of each stream read in writeData; up to 1024 bytes are read at once and passed to
     * getData.
     */
    private static final byte[] buffer = new byte[1024];
    /**
     * The well-known Serial Port Profile service UUID, used to open the RFCOMM socket on the first
     * connection attempt.
     */
    private static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";

    /**
     * Sync byte that starts a stream frame in getData; checkData looks for the same value as the
     * literal 0xAA.
     */
    public static byte SYS = (byte) 0xaa;
    /**
     * Hex prefix of the frames built by sendFirmwareInfo and updatingFirmware, followed there by a
     * length byte and the payload.
     */
    public static String packageHead = "AAAA";
    public static byte EXTENDE_CODE = (byte) 0x55;
    /**
     * Same hex strings that getBluetoothData and stopGetBluetoothData write and that writeData
     * compares against to pick its reply handling.
     */
    public static byte[] ON = Utils.HexString2Bytes("AAAA0840020001BC");
    public static byte[] OFF = Utils.HexString2Bytes("AAAA0841020001BB");
    private static int RECEIVE_DATA_TYPE = 1002;
    /**
     * State of the checkData reply parser, kept across calls so a reply split over two buffers
     * still completes; totalLength is the frame's length byte, checkSumDataLength the payload
     * bytes still expected and dataCount those stored so far.
     */
    private static int parseState = 0;
    private static int totalLength = 0;
    private static int checkSumDataLength = 0;
    private static int dataCount = 0;
    /**
     * Polled by the checkUpdateState thread and written by it, by writeData and checkReceive on
     * the writing thread, and by disConnectDevice; volatile so the loop sees those changes.
     */
    public static volatile int state = 0;// 0为开始，1为发送升级包，2为发送数据，3为数据发送失败，4为数据发送结束
    /**
     * Info frame resent by the update loop each time state is 1, which happens again after a
     * silent reply or a restart code from the device.
     */
    public static String orderString = "";
    /**
     * Minimum number of available bytes writeData waits for before it reads a command reply in one
     * piece.
     */
    private static int receiveDataLength = 62;
    /**
     * Also placed in each chunk frame by updatingFirmware, and reset whenever a full reply is
     * read.
     */
    private static int errorCount = 0;// 连续发送失败
    private static final int maxError = 5;
    /**
     * How long writeData waits for a reply to a frame starting with UpdateConstant.UPDATE_HEAD
     * before counting it as lost.
     */
    private static final long intervalTime = 300L;
    /**
     * Keeps the stream loop in writeData running; getBluetoothData sets it, and
     * stopGetBluetoothData, sendFirmwareInfo and a failed read clear it. Volatile because the loop
     * runs on another thread.
     */
    private static volatile Boolean readRawData = true;
    /**
     * Payload of the last reply frame, between its length byte and checksum; filled by checkData
     * and read by checkReceive through checkSumByte.
     */
    private static byte[] checkSumData;
    /**
     * Hex of the last command written; writeData branches on it and checkReceive compares it with
     * UpdateConstant.SEARCH after a checksum failure.
     */
    private static String writeOrder = "";
    private boolean isOn = false;
    private int total = 0;

    /**
     * Private so that only the static instance exists; it fetches the default adapter used by the
     * static methods and logs whether the headset profile is connected at that moment.
     */
    private BluetoothUtil() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (BluetoothProfile.STATE_CONNECTED == bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET)) {
            Log.e(TAG, "耳机已经连接");
            isHeatedConnected = true;
        } else {
            Log.e(TAG, "耳机没有连接");
            isHeatedConnected = false;
        }
    }

    /**
     * Connects the headset before Android 5.0. It first drops any earlier receiver and service
     * binding, then binds a service through an intent named after IBluetoothHeadset. Once bound,
     * the stub is stored in ibth and HEAD_SET_CONNECT is broadcast, and the receiver registered
     * here reacts by calling connect for the captured device, so the connect call waits for both
     * the binding and the broadcast.
     */
    private static void initHeadSet(final BluetoothDevice device) {
        Log.e(TAG, "initHeadSet");
        // Without this, each call would leave the previous receiver registered and the previous
        // connection bound.
        releaseHeadSet();
        hspConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                IBluetoothHeadset headset = IBluetoothHeadset.Stub.asInterface(iBinder);
                Log.e(TAG, "IBluetoothHeadset bind success");
                BluetoothUtil.ibth = headset;
                Intent userIntent = new Intent();
                userIntent.setAction(HEAD_SET_CONNECT);
                CareU.getInstance().getApplicationContext().sendBroadcast(userIntent);
            }

            public void onServiceDisconnected(ComponentName componentName) {
                Log.e(TAG, "IBluetoothHeadset bind failed");
                BluetoothUtil.ibth = null;
            }
        };

        BroadcastReceiver bcr = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                Log.e(TAG, "bcr---------------------->" + intent.getAction());
                String action = intent.getAction();
                // ACL events from the filter land in this empty branch and are only logged; the
                // discovery actions are not in the filter.
                if (BluetoothDevice.ACTION_FOUND.equals(action)
                        || BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)
                        || BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)
                        || BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)
                        || BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                } else if (HEAD_SET_CONNECT.equals(action)) {
                    Log.e(TAG, HEAD_SET_CONNECT);
                    // ibth is null again if the service has disconnected; the broadcast is then
                    // ignored and no connect is attempted.
                    if (ibth != null) {
                        try {
                            Log.e(TAG, "null==device?" + (null == device));
                            ibth.connect(device, CareU.getInstance().getAttributionSource());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);// 底层连接建立
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);// 断开链接请求
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);// 底层连接断开
        intentFilter.addAction(HEAD_SET_CONNECT);//蓝牙耳机连接成功,可以连接耳机
        Log.e(TAG, "注册 bcr");
        CareU.getInstance().registerReceiver(bcr, intentFilter);
        // Kept so releaseHeadSet can unregister it on the next call.
        headSetReceiver = bcr;
        Intent i = new Intent(IBluetoothHeadset.class.getName());
        // From API 21 the intent is given the app's own package before binding.
        if (Build.VERSION.SDK_INT >= LOLLIPOP_SDK_VERSION) {
            i.setPackage(CareU.getInstance().getPackageName());
        }
        CareU.getInstance().bindService(i, hspConnection, Context.BIND_AUTO_CREATE);
        Log.e(TAG, "绑定 hspConnection");
    }


    /**
     * Undoes initHeadSet; an unregister or unbind that throws is logged and ignored so the caller
     * continues.
     */
    private static void releaseHeadSet() {
        if (headSetReceiver != null) {
            try {
                CareU.getInstance().unregisterReceiver(headSetReceiver);
            } catch (Exception e) {
                Log.e(TAG, "releaseHeadSet = " + e.getMessage());
            }
            headSetReceiver = null;
        }
        if (hspConnection != null) {
            try {
                CareU.getInstance().unbindService(hspConnection);
            } catch (Exception e) {
                Log.e(TAG, "releaseHeadSet = " + e.getMessage());
            }
        }
    }

    /**
     * Closes any socket left from an earlier attempt before a new one is created; a close error is
     * only logged.
     */
    private static void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e(TAG, "closeSocket = " + e.getMessage());
            }
        }
    }

    /**
     * Stores the activity and callback in the shared static fields and returns the one instance;
     * later calls replace both for every user.
     */
    public static BluetoothUtil getInstance(Activity activity, IBlutToothUtil iBlutToothUtil) {
        instance.iBlutToothUtil = iBlutToothUtil;
        instance.activity = activity;
        return instance;
    }

    /**
     * 判断手机蓝牙是否打开
     */
    public static boolean isBluetoothOpened() {
        // Reads the adapter's enabled flag; the adapter is fetched once, when the class is
        // initialized.
        return bluetoothAdapter.isEnabled();
    }

    /**
     * 搜索附近的蓝牙设备
     */
    public static void startSearch() {
        // Found devices that are not bonded, kept in signal order, with rssiList holding each
        // device's signal at the same index.
        final LinkedList<BluetoothDevice> list = new LinkedList<>();// 存放蓝牙设备
        final LinkedList<Short> rssiList = new LinkedList<Short>();// 存放蓝牙信号
        // Result list: bonded devices first, then the found devices appended in signal order.
        final LinkedList<BluetoothDevice> pairedList = new LinkedList<>();// 存放配对上了的设备
        // 蓝牙广播接收器
        searchReciver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // When discovery finds a device
                switch (action) {
                    case BluetoothDevice.ACTION_FOUND:// 向外发出广播，找到设备
                        // Get the BluetoothDevice object from the Intent
                        BluetoothDevice device = intent
                                .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        Log.e(TAG, "找到设备：" + device.getName());
                        // Bonded devices are skipped here because they are added from
                        // getBondedDevices when discovery ends; the contains check drops repeated
                        // reports of one device.
                        if (!list.contains(device) && device.getBondState() != BluetoothDevice.BOND_BONDED) {
                            Bundle data = intent.getExtras();
                            // Bundle.getShort yields 0 when the intent carries no signal value.
                            short rssi = data.getShort(BluetoothDevice.EXTRA_RSSI);
                            Log.e(TAG, "mLeDevices name = " + device.getName() + " rssi = " + rssi);
                            insertIntoList(list, rssiList, device, rssi);
                        }
                        break;
                    case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:// 扫描扫描结束后的事件
                        try {
                            // Unregistering here makes each startSearch deliver one result; a
                            // failure is only logged.
                            CareU.getInstance().unregisterReceiver(this);// 防止重复加载
                        } catch (Exception e) {
                            Log.e(TAG, "发送广播鸭肠:" + e.getMessage());
                        }
                        Set<BluetoothDevice> pairedDevices = bluetoothAdapter
                                .getBondedDevices();// 这里面是配对的设备

                        if (pairedDevices.size() > 0) {
                            for (BluetoothDevice pairedDevice : pairedDevices) {
                                if (!pairedList.contains(pairedDevice)) {
                                    Log.e(TAG, "pairedDevices name = "
                                            + pairedDevice.getName());
                                    pairedList.add(pairedDevice);
                                }
                            }
                        }
                        Log.e(TAG, "收索设备完成");

                        //添加到返回界面的list中
                        for (int i = 0; i < list.size(); i++) {
                            pairedList.add(list.get(i));
                        }

                        // The callback is optional here; no result is delivered when getInstance
                        // was not given one.
                        if (null != iBlutToothUtil) {
                            iBlutToothUtil.onSearchOver(pairedList);
                        }

                        break;
                }
            }
        };
        // 注册广播接收器，接收并处理搜索结果
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);// 扫描结束后事件
        filter.addAction(BluetoothDevice.ACTION_FOUND);// 当找到设备后怎么样的事件
        // Registered before startDiscovery so the first found devices are not missed.
        CareU.getInstance().registerReceiver(searchReciver, filter);

        bluetoothAdapter.startDiscovery();// 开始扫描.这是一个异步方法，会立即返回

        // Stops discovery after 5 seconds from a background thread; cancelling makes the system
        // send ACTION_DISCOVERY_FINISHED, which delivers the list even if discovery would have run
        // longer.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                bluetoothAdapter.cancelDiscovery();
                Log.e(TAG, "取消了收索");
            }
        }).start();
    }

    // 把信号强的排到队列的前部分
    private static void insertIntoList(LinkedList<BluetoothDevice> listDevice,
                                       LinkedList<Short> listSignal, BluetoothDevice device, Short signal) {
        // Finds the first index whose signal is weaker than the new one and inserts device and
        // signal there in both lists, so equal signals keep arrival order. Example: signals -40,
        // -60, -70 and a new -60 give index 2, making -40, -60, -60, -70. An empty list takes the
        // device at index 0.
        if (listDevice.size() == 0) {
            listDevice.add(device);
            listSignal.add(signal);
        } else {
            int i = 0;
            while (i < listSignal.size()) {
                if (listSignal.get(i) >= signal) {
                    i++;
                    continue;
                }
                break;
            }
            listDevice.add(i, device);
            listSignal.add(i, signal);
        }
    }

    /**
     * 连接蓝牙设备
     */
    public static void connectBluetoothDevice(final BluetoothDevice device) {
        // Reset so a failed reflective call below counts as a pairing that did not start.
        isBoundFirst = false;
        Log.e(TAG, "Thread name:" + Thread.currentThread().getName());
        // Bonded devices skip pairing and connect at once.
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {// 绑定过,直接连接
            Log.e(TAG, "绑定过，直接连接");
            connectDevice(device);
        } else {
            // 注册广播接收
            Log.e(TAG, "没有绑定过");
            // Reacts to bond changes by reading the captured device's current state rather than
            // the intent extras: bonded leads to connectDevice, any state other than bonding ends
            // pairing as failed, and in both cases the receiver unregisters itself.
            bindReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();

                    switch (action) {
                        case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                            Log.e(TAG, "蓝牙绑定状态:" + device.getBondState());
                            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                                connectDevice(device);
                                try {
                                    CareU.getInstance().unregisterReceiver(bindReceiver);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            } else if (device.getBondState() != BluetoothDevice.BOND_BONDING) {
                                try {
                                    CareU.getInstance().unregisterReceiver(bindReceiver);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                Log.e(TAG, "绑定失败");
                                // Needs a non-null callback set through getInstance.
                                iBlutToothUtil.onBindOver(false, "绑定失败");
                                sendBindStateBroadcast(false);
                            }
                            break;
                    }
                }
            };
            IntentFilter bondFilter = new IntentFilter();
            bondFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);// 当绑定状态改变后，会启动这个动作
            Method createBondMethod = null;
            try {
                // createBond is called through reflection. Its result is logged, stored in
                // isBoundFirst and decides below whether to wait for a bond change.
                createBondMethod = BluetoothDevice.class.getMethod("createBond");
                boolean returnValue = (boolean) createBondMethod.invoke(device);//底层调用的绑定操作
                isBoundFirst = returnValue;
                Log.e(TAG, "bound return value:" + returnValue);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            // The receiver is registered only when createBond reported true or the device is
            // already bonding; otherwise pairing fails at once and the callback runs on the
            // calling thread.
            if (isBoundFirst || device.getBondState() == BluetoothDevice.BOND_BONDING) {
                CareU.getInstance().registerReceiver(bindReceiver, bondFilter);
            } else {
                Log.e(TAG, "绑定失败");
                iBlutToothUtil.onBindOver(false, "绑定失败");
                sendBindStateBroadcast(false);
            }
        }
    }

    /**
     * 链接设备
     */
    public static void connectDevice(BluetoothDevice device1) {
        // Looks the device up by address through the adapter, so the caller's object is used only
        // for its address.
        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(device1.getAddress());
        Log.e(TAG, "准备链接蓝牙");
        // socket.connect blocks, so the whole attempt runs on a new thread and the result arrives
        // as a broadcast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    closeSocket();
                    // First attempt uses a service lookup by UUID; if anything in it throws an
                    // IOException, the catch retries on RFCOMM channel 1.
                    socket = device.createRfcommSocketToServiceRecord(UUID.fromString(SPP_UUID));
                    socket.connect();
                    inputStream = socket.getInputStream();
                    outputStream = socket.getOutputStream();
                    // With the flag still true from an earlier connection, neither the broadcast
                    // nor the headset setup runs again.
                    if (!isConnectSuccess) {//只有不成功时才刷新
                        isConnectSuccess = true;
                        sendConnectedStateBroadCase(isConnectSuccess, device);
                    }
                    // Asks for the firmware version; its reply leads checkReceive to start the
                    // data stream, so no separate start call follows a connection.
                    getFirmwareVersion();
                    Log.e(TAG, "蓝牙连接成功,准备读取数据");
                } catch (IOException e) {
                    // Cleared so that a successful retry always broadcasts and saves the device.
                    isConnectSuccess = false;
                    Log.e(TAG, "连接蓝牙失败，发送数据不成功:" + e.getMessage());
                    try {
                        Log.e(TAG, "第二次连接问题");
                        closeSocket();
                        // createRfcommSocket(int) is looked up by reflection and opened on channel
                        // 1.
                        Method method = device.getClass().getMethod("createRfcommSocket",
                                int.class);
                        socket = (BluetoothSocket) method.invoke(device, 1);
                        Log.e(TAG, "获取socket, 准备链接");
                        socket.connect();
                        Log.e(TAG, "链接完成");
                        Log.e(TAG, "再次连接问题-------》");
                        inputStream = socket.getInputStream();
                        outputStream = socket.getOutputStream();
                        Log.e(TAG, "蓝牙再次连接成功");
                        if (!isConnectSuccess) {
                            isConnectSuccess = true;
                            sendConnectedStateBroadCase(isConnectSuccess, device);
                        }
                        getFirmwareVersion();
                        Log.e(TAG, "蓝牙再次连接成功,准备读取数据");
                    } catch (Exception e2) {
                        isConnectSuccess = false;
                        sendConnectedStateBroadCase(isConnectSuccess, device);
                        Log.e(TAG, "蓝牙再次连接失败--->" + e2.getMessage());
                    }
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 发送蓝牙连接成功的消息,isConnectedSuccess为当前连接状态
     */
    private static void sendConnectedStateBroadCase(boolean isConnectedSuccess, BluetoothDevice device) {
        // Stored on both outcomes, so after a failure it still names the device that was tried.
        currentConnectedDevice = device;
        // Audio profiles are connected only after a successful socket connection, by the path that
        // matches the SDK level.
        if (isConnectedSuccess) {
            if (Build.VERSION.SDK_INT < LOLLIPOP_SDK_VERSION) {
                initHeadSet(device);
            } else {
                //android 5.0之后
                connectHeadset2(device);
            }
        }
        Intent intent = new Intent(BluetoothUtil.BLUETOOTH_STATE);
        intent.putExtra(BluetoothUtil.IS_CONNECTED, isConnectedSuccess);
        CareU.getInstance().sendBroadcast(intent);
        Log.e("CareUNew", "isConnectedSuccess------->" + isConnectedSuccess);

        // Success saves the device in the app and preferences; failure clears only the app's field
        // and leaves the saved preferences.
        if (isConnectedSuccess) {
            onConnectSuccess(device);
        } else {
            onConnectFailed();
        }
    }

    /**
     * 发送蓝牙绑定状态
     *
     * @param isBinded 是否绑定成功
     */
    private static void sendBindStateBroadcast(boolean isBinded) {
        // Every caller in this class passes false; a completed pairing is reported through the
        // connection broadcast instead.
        Intent intent = new Intent(BluetoothUtil.BLUETOOTH_BIND_STATE);
        intent.putExtra(BluetoothUtil.IS_BINDED, isBinded);
        CareU.getInstance().sendBroadcast(intent);
    }

    /**
     * 连接成功后保存设备信息
     */
    private static void onConnectSuccess(BluetoothDevice device) {
        //连接设备成功后
        CareU.getInstance().currentBluetoothDevice = device;
        // Saved under the keys that disConnectDevice and clearBluetoothMessage reset to empty
        // strings.
        SharedPreferencesUtil.getInstance().write(CONNECTED_BLUE_TOOTH_ADDRESS, device.getAddress());
        SharedPreferencesUtil.getInstance().write(CONNECTED_BLUE_TOOTH_NAME, device.getName());
    }

    /**
     * 连接失败后清空当前设备
     */
    private static void onConnectFailed() {
        CareU.getInstance().currentBluetoothDevice = null;
    }

    private static final int BUFFER_LENGTH = 1024;

    /**
     * Splits the raw stream into frames. Outside a frame, bytes are skipped until one equals SYS,
     * which starts a new frame; inside, bytes are appended until more than 4 are stored and the
     * third equals the count minus 4. Example: a third byte of 0x20 (32) completes the frame at 36
     * bytes. The frame is parsed, posted as one GearPacket and as each entity, each entity goes to
     * MindWaveUtil, and the buffer resets. Always returns true.
     */
    private static boolean getData(byte[] b, int size) {
        int index = 0;
        while (index < size) {
            if (temp[0] == SYS) {
                // When 1024 bytes fill with no length match, the buffer restarts and the current
                // byte becomes its first entry.
                if (temp_total >= temp.length) {
                    temp[0] = 0;
                    temp[1] = 0;
                    temp_total = 0;
                }
                temp[temp_total++] = b[index++];
                // Only the third byte is read as a length; the second byte is stored without a
                // check.
                if (temp_total > 4 && (temp[2] & 0xff) == temp_total - 4) {
                    List<GearEntity> gearEntities = DataPaseUtil.parseGearData(temp, temp_total);
                    GearPacket gearPacket = new GearPacket(gearEntities);
                    EventBus.getDefault().post(gearPacket);
                    temp[0] = 0;
                    temp[1] = 0;
                    temp_total = 0;
                    for (int i = 0; i < gearEntities.size(); i++) {
                        EventBus.getDefault().post(gearEntities.get(i));
                        MindWaveUtil.getInstance().sendMindWave(gearEntities.get(i));
                    }
                }
            } else {
                if (b[index] == SYS) {
                    temp[0] = SYS;
                    temp_total = 1;
                }
                index++;
            }
        }
        return true;
    }

    /**
     * Connects the headset and A2DP profiles from Android 5.0. Proxies from an earlier call are
     * closed first, then both proxies are requested; the one listener handles both replies,
     * telling them apart by profile, and calls connect by reflection only when the device is not
     * already connected on that profile. Any exception there is printed and ignored.
     */
    private static void connectHeadset2(final BluetoothDevice device) {
        BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                Log.i(TAG, "connectHeadset2------------->onServiceConnected");
                try {
                    if (profile == BluetoothProfile.HEADSET) {
                        headsetProxy = (BluetoothHeadset) proxy;
                        if (headsetProxy.getConnectionState(device) != BluetoothHeadset.STATE_CONNECTED) {
                            Method method = headsetProxy.getClass().getMethod("connect", BluetoothDevice.class);
                            method.invoke(headsetProxy, device);
                        }
                    } else if (profile == BluetoothProfile.A2DP) {
                        a2dp = (BluetoothA2dp) proxy;
                        if (a2dp.getConnectionState(device) != BluetoothA2dp.STATE_CONNECTED) {
                            Method method = a2dp.getClass().getMethod("connect", BluetoothDevice.class);
                            method.invoke(a2dp, device);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {
                Log.e(TAG, "connectHeadset2----------->connected failed");
            }
        };
        if (a2dp != null) {
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, a2dp);
            a2dp = null;
        }
        if (headsetProxy != null) {
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headsetProxy);
            headsetProxy = null;
        }
        bluetoothAdapter.getProfileProxy(CareU.getInstance(), serviceListener, BluetoothProfile.A2DP);
        bluetoothAdapter.getProfileProxy(CareU.getInstance(), serviceListener, BluetoothProfile.HEADSET);
    }

    /**
     * 断开蓝牙连接
     */
    public static void disConnectDevice() {
        // Clears the saved device and sets state 3, which ends a running update loop as failed.
        // Closing the socket makes a running stream loop's read throw, and that loop then posts
        // EventIsConnect(false); a loop already stopped reads no more, so the flag is cleared here.
        isConnectSuccess = false;
        // Clears the app's device and writes empty strings to the saved name and address, as
        // clearBluetoothMessage does.
        CareU.getInstance().currentBluetoothDevice = null;
        SharedPreferencesUtil.getInstance().write(CONNECTED_BLUE_TOOTH_ADDRESS, "");
        SharedPreferencesUtil.getInstance().write(CONNECTED_BLUE_TOOTH_NAME, "");
        state = 3;
        // Closes input, output, then the socket; if one close throws, the rest are skipped and all
        // three fields are set to null.
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "disConnectDevice = " + e.toString());
            inputStream = null;
            outputStream = null;
            socket = null;
        }
    }

    /**
     * 发送读取数据的指令
     */
    public static void getBluetoothData() {
        // Set before the command is written so the stream loop in writeData runs as soon as data
        // arrives.
        readRawData = true;
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Written from a new thread because writeData for this command keeps reading the stream
        // until readRawData is cleared or a read fails, so this thread becomes the stream reader.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    writeData(Utils.HexString2Bytes("AAAA0840020001BC"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 发送停止读取数据的指令
     */
    public static void stopGetBluetoothData() {
        // Cleared first so the stream reader leaves its loop before the stop command is written.
        readRawData = false;
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // For this command writeData gathers available bytes until their hex contains
                    // AAAA3E41020002, then parses all of them.
                    writeData(Utils.HexString2Bytes("AAAA0841020001BB"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 搜索固件版本
     */
    public static void getFirmwareVersion() {
        // The reply is read by writeData's general branch; checkReceive posts the version for a
        // 0x51 reply and then starts the stream.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    writeData(Utils.HexString2Bytes(UpdateConstant.SEARCH));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 固件更新
     */
    public static void sendFirmwareInfo(int fileLength, int checksum) {
        // Stops the stream first so its reader does not take the update replies, and restarts the
        // miss count.
        readRawData = false;
        errorCount = 0;
        byte[] bytes = Utils.int2Bytes(fileLength);
        // Payload: 50060001, the hex of fileLength from Utils.int2Bytes and the image checksum in
        // hex; the frame adds the AAAA head, the 0C length byte and a checksum over the payload
        // bytes.
        String temp = "50060001" + Utils.bytesToHex(bytes, bytes.length) + Utils.coverToHx(checksum);
        int update = Utils.checkSum(Utils.HexString2Bytes(temp));
        String update2 = packageHead + "0C" + temp + Utils.coverToHx(update);
        // Hands the frame to the update loop, which sends it while state is 1.
        checkUpdateState(update2);
    }

    private static void sendFirmwareInfoOrder(String update2) {
        // Without an open link the update ends at once as failed.
        if (outputStream == null || socket == null || inputStream == null) {
            state = 3;
            return;
        }
        try {
            // writeData blocks until a reply is parsed or the wait runs out; a 0x50 reply then
            // moves state to 2 or 3 through checkReceive.
            writeData(Utils.HexString2Bytes(update2));
        } catch (IOException e) {
            e.printStackTrace();
            state = 3;
        }
    }

    /**
     * Index of the next chunk in fileBuffer; stepped back by one after a lost reply or a resend
     * code, and reset when the update ends or restarts.
     */
    private static int sendCount = 0;
    /**
     * Bytes of image per chunk; divideData cuts 2 hex characters per byte, so each chunk is 112
     * characters, and progress is reported as sendCount times this value.
     */
    public static int perDataLength = 56;

    /**
     * Sends the chunk at sendCount in a frame of AAAA, the 3E length byte, 22, the current
     * errorCount and the chunk, plus a checksum; once every chunk is sent it sets state 4.
     * Example: with 3 chunks, calls send indexes 0, 1 and 2 and report 56, 112 and 168 bytes, and
     * the fourth call ends the update. sendCount rises before the write, so progress counts the
     * chunk being sent.
     */
    public static void updatingFirmware() {
        if (sendCount < fileBuffer.length) {
            String temp = "22" + Utils.coverToHx(errorCount)
                    + fileBuffer[sendCount];
            int check = Utils.checkSum(Utils.HexString2Bytes(temp));
            String Data = packageHead + "3E" + temp + Utils.coverToHx(check);
            try {
                sendCount++;
                EventBus.getDefault().post(new EventUpdateState(0, sendCount * perDataLength));
                Log.e(TAG, "time = " + sendCount + "\u3000updatingFirmware = " + Data);
                writeData(Utils.HexString2Bytes(Data));
            } catch (IOException e) {
                Log.e(TAG, "数据发送失败");
                sendCount = 0;
                errorCount = 0;
                state = 3;//发送数据失败
            }
        } else {
            Log.e(TAG, "数据发送结束");
            sendCount = 0;
            errorCount = 0;
            state = 4;
        }
    }

    /**
     * 向设备写入指定的指令
     *
     * @param buffer 要写入的内容
     */
    public static void writeData(byte[] buffer) throws IOException {
        // Writes nothing and returns normally unless the buffer, socket and both streams are all
        // set.
        if (buffer == null || outputStream == null || socket == null || inputStream == null) {
            return;
        }
        outputStream.write(buffer);
        outputStream.flush();

        // Kept as hex for the branches below and for checkReceive.
        writeOrder = Utils.bytesToHex(buffer, buffer.length);//发送紧接着返回的指令
        Log.e(TAG, "send order = " + writeOrder);

        // Start command: waits up to 10 seconds for the first bytes, polling available() without
        // pause, then stays in the read loop. Example: bytes arriving after 2 s make count
        // positive, so the next pass enters the loop; none within 10 s end the link as lost.
        if (writeOrder.equals("AAAA0840020001BC")) {//发送读取数据指令
            int count = 0;
            long sendTime = System.currentTimeMillis();
            do {
                if (count > 0) {
                    // This loop runs on the thread that sent the command and only ends through the
                    // flag or an exception. Closing the socket in disConnectDevice makes the
                    // loop's next available() or read fail.
                    while (readRawData) {
                        try {
                            // 只读已到的数据：停止读取后本线程不再阻塞在 read 里，抢走停止指令或升级信息的应答
                            if (inputStream.available() == 0) {
                                Thread.sleep(5);
                                continue;
                            }
                            count = inputStream.read(BluetoothUtil.buffer);
                        } catch (Exception e) {
                            //此处读取数据时报错
                            Log.e(TAG, "读取EEG数据失败");
                            isConnectSuccess = false;
                            readRawData = false;
                            EventBus.getDefault().post(new EventIsConnect(isConnectSuccess));
                            return;
                        }
                        getData(BluetoothUtil.buffer, count);
                    }
                    return;
                }
                count = inputStream.available();
            } while (System.currentTimeMillis() - sendTime < 10000 || count != 0);
            // Reached only when nothing arrived within 10 seconds; the loss is posted and the link
            // closed.
            if (count == 0) {
                Log.e(TAG, "读取EEG数据失败");
                isConnectSuccess = false;
                readRawData = false;
                EventBus.getDefault().post(new EventIsConnect(isConnectSuccess));
                disConnectDevice();
            }
            return;
        }
        // General branch for every command except stop: waits until at least receiveDataLength
        // bytes are available and reads all of them, looping because read may return fewer. Only
        // for a command starting with UPDATE_HEAD does the wait end, after 300 ms with no bytes;
        // some bytes short of 62 keep it waiting.
        if (!writeOrder.equals("AAAA0841020001BB")) {//读取数据之外的指令
            int count = 0;
            long sendTime = System.currentTimeMillis();
            do {
                if (count >= receiveDataLength) {
                    errorCount = 0;
                    int read = 0;
                    byte[] data = new byte[count];
                    while (count - read > 0) {
                        read += inputStream.read(data, read, count - read);
                    }
                    byte[] bytes = data;
                    String receiveString = Utils.bytesToHex(bytes, bytes.length);
                    Log.e(TAG, "read receiveString = " + receiveString);
                    // Converting to hex and back gives checkData the same bytes; half the hex
                    // length is the byte count.
                    checkData(Utils.HexString2Bytes(receiveString), receiveString.length() / 2);
                    break;
                }
                count = inputStream.available();
            } while (!writeOrder.startsWith(UpdateConstant.UPDATE_HEAD)
                    || System.currentTimeMillis() - sendTime < intervalTime || count != 0);
            // A silent reply during an update steps sendCount back, so the same chunk is sent
            // again. Five misses in a row end the update with state 3; fewer keep it in state 2, or
            // in state 1 while the info frame is unanswered.
            if (count == 0) {
                sendCount--;
                if (sendCount < 0) {
                    sendCount = 0;
                }
                errorCount += 1;
                Log.e(TAG, "errorCount = " + errorCount + " sendCount = " + sendCount);
                if (errorCount == 5) {
                    errorCount = 0;
                    state = 3;
                } else if (state != 1) {
                    state = 2;
                }
            }
            return;
        } else {
            // Stop command: collects every available byte, polling without pause, until the
            // gathered hex holds the marker, then parses all of it at once.
            String receiveString = "";
            while (!receiveString.contains("AAAA3E41020002")) {
                int count2;
                int read = count2 = 0;
                do {
                    count2 = inputStream.available();
                } while (count2 <= 0);
                byte[] data2 = new byte[count2];
                while (count2 - read > 0) {
                    read += inputStream.read(data2, read, count2 - read);
                }
                byte[] bytes2 = data2;
                String receiveString1 = Utils.bytesToHex(bytes2, bytes2.length);
                receiveString += receiveString1;
                Log.e(TAG, "read receiveString = " + receiveString + " receiveString1 = " + receiveString1);
            }
            checkData(Utils.HexString2Bytes(receiveString), receiveString.length() / 2);
        }
    }

    public static void checkUpdateState(String update2) {
        // Starting at 0 makes the loop move to 1 and send the info frame first.
        state = 0;
        orderString = update2;
        // Update loop: state 1 sends the info frame and state 2 one chunk per pass, each blocking
        // in writeData for its reply, so the pace follows the device's answers. Replies, lost
        // replies and disConnectDevice change state between passes. State 3 posts
        // EventUpdateState(2, 0) and state 4 EventUpdateState(1, 0), then the thread ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    switch (state) {
                        case 0:
                            state = 1;
                            break;
                        case 1:
                            sendFirmwareInfoOrder(orderString);
                            break;
                        case 2:
                            updatingFirmware();
                            break;
                        case 3:
                        case 4:
                            sendCount = 0;
                            Log.e(TAG, "Error or over = " + state);
                            if (state == 3) {
                                EventBus.getDefault().post(new EventUpdateState(2, 0));
                            } else {
                                EventBus.getDefault().post(new EventUpdateState(1, 0));
                            }
                            return;
                    }
                }
            }
        }).start();
    }

    /**
     * Finds reply frames byte by byte: two 0xAA bytes, any further 0xAA bytes, then a length byte
     * counting the whole frame, the payload of length minus 4 bytes, and a checksum byte handed to
     * checkReceive. Example: a length byte of 8 stores 4 payload bytes, so the frame is 2 sync, 1
     * length, 4 payload and 1 checksum byte. A length byte of 0x3A, or of 4 or less, drops back to
     * searching; several frames in one buffer each reach checkReceive.
     */
    private static void checkData(byte[] Data, int byteCount) {
        byte b;
        int temp = 0;
        for (int i = 0; i < byteCount; i++) {
            temp = (int) ((Data[i]) & 0xFF);
            switch (parseState) {
                case 0:
                    if (temp == 0xAA) {
                        parseState = 1;
                    }
                    break;
                case 1:
                    if (temp == 0xAA) {
                        parseState = 2;
                    } else {
                        parseState = 0;
                    }
                    break;
                case 2:
                    if (temp == 0xAA) {
                    } else if (temp == 0x3A) {
                        parseState = 0;
                    } else {
                        totalLength = temp;
                        checkSumDataLength = totalLength - 4;
                        dataCount = 0;
                        if (checkSumDataLength > 0) {
                            parseState = 3;
                            checkSumData = new byte[checkSumDataLength];
                        } else {
                            parseState = 0;
                        }
                    }
                    break;
                case 3:
                    checkSumData[dataCount++] = Data[i];
                    checkSumDataLength--;
                    if (checkSumDataLength > 0) {
                        parseState = 3;
                    } else {
                        parseState = 4;
                    }
                    break;
                case 4:
                    parseState = 0;
                    b = Data[i];
                    checkReceive(b);
                    break;
            }
        }
    }

    /**
     * Compares the frame's checksum byte with Utils.checkSum over the payload and acts on the
     * payload's first byte; a checkSum result of -1 drops the frame without any change. For 0x50,
     * 0x22 and 0x51, payload byte 1 equal to 2 means byte 3 carries a result, 0x00 for refusal and
     * 0x02 for acceptance; other byte 3 values change nothing.
     */
    private static void checkReceive(byte b) {
        int checkData = Utils.checkSum(checkSumData);
        if (-1 != checkData) {//无异常
            if ((b & 0xFF) == checkData) {//校验成功
                int temp = checkSumData[0] & 0xFF;
                Log.e(TAG, "checksum 成功！ temp check = " + temp);
                switch (temp) {
                    // A 0x50 payload answers the info frame, whose own payload starts with 50:
                    // acceptance cuts the image into chunks and starts sending, refusal fails the
                    // update.
                    case 0x50:
                        if (2 == checkSumByte(1)) {//两个字节
                            switch (checkSumByte(3)) {
                                case 0x00://返回否定，即不能传输
                                    Log.e(TAG, "发送数据包信息失败");
                                    state = 3;//发送数据包信息失败
                                    break;
                                case 0x02://返回肯定，可以传输
                                    Log.e(TAG, "发送数据包信息成功");
                                    divideData();//拿到每一包数据
                                    state = 2;
                                    break;
                            }
                        } else if (6 == checkSumByte(1)) {//六个字节
                            Log.e(TAG, "6个字节 发送数据包信息");
                        } else {//其它
                            Log.e(TAG, "发送数据包信息升级其它");
                        }
                        break;
                    // A 0x22 payload answers a chunk; acceptance keeps state 2 so the loop sends
                    // the next chunk.
                    case 0x22:
                        if (2 == checkSumByte(1)) {
                            switch (checkSumByte(3)) {
                                case 0x00:
                                    Log.e(TAG, "传输数据失败");
                                    state = 3;
                                    break;
                                case 0x02:
                                    Log.e(TAG, "传输数据成功");
                                    state = 2;
                                    break;
                            }
                        } else if (6 == checkSumByte(1)) {
                            Log.e(TAG, "6个字节 传输数据");
                        } else {
                            Log.e(TAG, "传输数据升级其它");
                        }
                        break;
                    // Version reply: when byte 1 is neither 2 nor 6, payload bytes 2 to 5 are read
                    // as an ASCII version, stored in the app and posted; shorter payloads post
                    // nothing.
                    case 0x51:
                        if (2 == checkSumByte(1)) {
                            switch (checkSumByte(3)) {
                                case 0x00:
                                    Log.e(TAG, "查询固件版本失败");
                                    EventBus.getDefault().post(new EventFirmwareVersion(""));
                                    break;
                                case 0x02:
                                    Log.e(TAG, "查询固件版本成功");
                                    break;
                            }
                        } else if (6 == checkSumByte(1)) {
                            Log.e(TAG, "6个字节 查询固件版本");
                        } else {
                            byte[] version = new byte[4];
                            if (checkSumData.length >= version.length + 2) {
                                for (int i = 0; i < version.length; i++) {
                                    version[i] = checkSumData[i + 2];
                                }
                                try {
                                    String s = new String(version, "ascii");
                                    Log.e(TAG, "查询固件版本: " + s);
                                    CareU.getInstance().setlocalFirmVersion(s);
                                    EventBus.getDefault().post(new EventFirmwareVersion(s));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        Log.e(TAG, "查询固件版本之后，发送打开EEG命令");
                        // Every 0x51 reply that passes the checksum ends by starting the data
                        // stream.
                        getBluetoothData();
                        break;
                    // Here payload byte 2 carries the code. 0x01, 0x03 and 0x04 step sendCount
                    // back so the last chunk is resent; 0x05, 0x06 and 0x08 restart from the info
                    // frame; 0x07 ends the update as finished. Example: after chunk 9 is sent
                    // sendCount is 10, and 0x03 sets it to 9 so fileBuffer[9] goes again.
                    case 0xE0:
                        if (2 == checkSumByte(1)) {
                            switch (checkSumByte(2)) {
                                case 0x01:
                                case 0x03:
                                case 0x04:
                                    sendCount -= 1;
                                    if (sendCount < 0) {
                                        sendCount = 0;
                                    }
                                    state = 2;//2为发送数据
                                    break;
                                case 0x05:
                                case 0x06:
                                case 0x08:
                                    errorCount = 0;
                                    sendCount = 0;
                                    state = 1;//1为发送数据包信息
                                    break;
                                case 0x07:
                                    state = 4;//4为数据发送结束
                                    break;
                            }
                        }
                        break;
                    case 0x41:
                        EventBus.getDefault().post(new EventUpdateState(3, 0));
                        break;
                }
            } else {
                Log.e(TAG, "checksum 失败！");
                // A corrupt reply to the version query still starts the stream; any other corrupt
                // reply fails the update.
                if (writeOrder.equals(UpdateConstant.SEARCH)) {
                    getBluetoothData();
                } else {
                    state = 3;//发送数据失败
                    errorCount = 0;
                    sendCount = 0;
                }
            }
        }
    }

    /**
     * Returns -1 for an index past the payload, so short payloads match none of the tested values
     * and take the remaining branch.
     */
    private static byte checkSumByte(int index) {
        return index < checkSumData.length ? checkSumData[index] : (byte) -1;
    }

    /**
     * 将获取到的数据分开
     */
    private static void divideData() {
        // Reads the image as a hex string from the app and cuts it into pieces of perDataLength
        // bytes, padding the last one with '0' characters to full size. Example: 250 hex
        // characters give 2 full pieces of 112 and a third of 26, padded with 86 zeros. An empty
        // string leaves fileBuffer as it was.
        String fileString = CareU.getInstance().getBufferString();
        if (fileString.length() == 0) {
            Log.e(TAG, "dateString.length() = 0");
            return;
        }
        int perLength = perDataLength * 2;
        // Number of pieces, rounded up.
        int length = (fileString.length() / perLength)
                + ((fileString.length() % perLength) > 0 ? 1 : 0);
        fileBuffer = new String[length];
        for (int i = 0; i < length; i++) {
            if (i == length - 1) {
                if (fileString.length() % perLength != 0) {
                    fileBuffer[i] = fileString.substring(
                            (fileString.length() / perLength) * perLength, fileString.length());
                    while (fileBuffer[i].length() < perLength) {
                        fileBuffer[i] = fileBuffer[i] + "0";
                    }
                } else {
                    fileBuffer[i] = fileString.substring(i * perLength, (i * perLength) + (perLength));
                }
            } else {
                fileBuffer[i] = fileString.substring(i * perLength, (i * perLength) + (perLength));
            }
        }
    }

    /**
     * 关闭蓝牙 ,断开蓝牙连接
     */
    public static void closeBluetooth(BluetoothDevice device) {
        // Disconnects, removes the bond through reflection on removeBond, then clears the saved
        // device; a failed reflective call is logged and the clearing still runs.
        disConnectDevice();

        if (device != null) {
            try {
                Method method = BluetoothDevice.class.getDeclaredMethod("removeBond");
                method.setAccessible(true);
                method.invoke(device);
            } catch (NoSuchMethodException e) {
                Log.e(TAG, "no such method");
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                Log.e(TAG, "InvocationTargetException");
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                Log.e(TAG, "illegal access exception");
                e.printStackTrace();
            }
        }
        clearBluetoothMessage();
    }

    /**
     * 清空内存中的蓝牙
     */
    public static final void clearBluetoothMessage() {
        // Same clearing as the start of disConnectDevice, without touching the socket or state.
        CareU.getInstance().currentBluetoothDevice = null;
        SharedPreferencesUtil.getInstance().write(BluetoothUtil.CONNECTED_BLUE_TOOTH_ADDRESS, "");
        SharedPreferencesUtil.getInstance().write(BluetoothUtil.CONNECTED_BLUE_TOOTH_NAME, "");
    }

    /**
     * Receives discovery and pairing results; onSearchOver is called from the discovery receiver
     * on the main thread, onBindOver from the bond receiver or directly from
     * connectBluetoothDevice.
     */
    public interface IBlutToothUtil {
        /**
         * Receives bonded devices first, then the devices found in this search, strongest signal
         * first.
         */
        void onSearchOver(List<BluetoothDevice> list);

        /**
         * @param isSuccess whether pairing succeeded
         * @param string    message describing the result
         */
        void onBindOver(boolean isSuccess, String string);
    }
}
