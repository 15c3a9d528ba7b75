/*
 * Keeps one shared serial Bluetooth link to a device and turns its byte stream into parsed
 * entities. startConnect blocks: it opens an RFCOMM socket, writes the ON byte, broadcasts the
 * connected state, then reads forever and feeds each chunk to getData. getData reassembles frames
 * across reads in temp and temp_total, parses each complete frame with DataPaseUtil, and fans the
 * result out to EventBus, registered Connect listeners and MindWaveUtil. turnOn and turnOff write
 * single command bytes to the same socket.
 */
package com.welnelix.careu.Bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.util.Log;

import com.welnelix.careu.CareU;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GeerBluetoothConnect implements Serializable {
    private static final String TAG = "CareUGeerBluetoo";
    private static GeerBluetoothConnect instance;
    private static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    private static final int BUFFER_LENGTH = 1024;
    public static final String BLUETOOTH_STATE = "bluetooth_state";
    public static final String BLUETOOTH_BIND_STATE = "bluetooth_bind_state";
    public static final String IS_CONNECTED = "bluetooth_is_connected";
    public static final String IS_BINDED = "bluetooth_is_binded";

    public static byte ON = (byte) 0xAC;
    public static byte OFF = (byte) 0xAB;
    public static byte SYS = (byte) 0xAA;
    public static byte EXTENDE_CODE = (byte) 0x55;
    private boolean isOn = false;

    private BluetoothDevice device;
    private BluetoothSocket socket;
    private InputStream is;
    private OutputStream os;

    /**
     * count is the size of the last read. temp_total is how many bytes of the frame being
     * assembled sit in temp; it is kept across reads so that a frame split over two reads is
     * joined.
     */
    private int count = 0;
    private int total = 0;
    private int temp_total = 0;
    private final byte[] buffer = new byte[BUFFER_LENGTH];
    private final byte[] temp = new byte[BUFFER_LENGTH];
    /**
     * Holds the last broadcast state, so a connected broadcast goes out only on a change from
     * false to true.
     */
    private boolean isConnectSuccess = false;
    private CareU mCareU = CareU.getInstance();
    private static int RECEIVE_DATA_TYPE = 1002;

    private GeerBluetoothConnect() {}

    /**
     * The device is stored only when the singleton is first created; later calls return the same
     * instance and ignore their argument.
     */
    public static GeerBluetoothConnect getInstance(BluetoothDevice device) {
        if (instance == null) {
            instance = new GeerBluetoothConnect();
            instance.device = device;
        }
        return instance;
    }

    public interface Connect {
        public void conning(List<GearEntity> list);
    }

    private List<Connect> listConn;

    public void addConnect(Connect connect) {
        if (connect == null) {
            return;
        }
        if (listConn == null) {
            listConn = new ArrayList<Connect>();
        }
        if (!listConn.contains(connect)) {
            listConn.add(connect);
        }
    }

    /**
     * Needs os, which is set only after startConnect has connected. Write errors are printed, not
     * rethrown.
     */
    public void turn(final byte data) {
        try {
            os.write(data);
            os.flush();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    public void turnOn() {
        turn(ON);
    }

    public void turnOff() {
        turn(OFF);
    }

    /**
     * Blocks the calling thread for the life of the connection, because socket.connect and the
     * read loop both block. It returns only after the stream throws and the fallback attempt has
     * ended.
     */
    public void startConnect() {
        try {
            device.fetchUuidsWithSdp();
            socket = device.createRfcommSocketToServiceRecord(UUID.fromString(SPP_UUID));
            socket.connect();

            is = socket.getInputStream();
            os = socket.getOutputStream();
            turnOn();
            if (!isConnectSuccess) {
                isConnectSuccess = true;
                sendConnectedStateBroadCase(isConnectSuccess);
            }
            Log.e(TAG, "蓝牙连接成功,准备读取数据");
            while (true) {
                count = is.read(buffer);
                getData(buffer, count);
            }
        } catch (IOException e) {
            // Any IOException, including one from the read loop after a successful connect,
            // reports disconnected and closes the socket before the second attempt.
            isConnectSuccess = false;
            sendConnectedStateBroadCase(isConnectSuccess);
            sys("连接蓝牙失败，发送数据不成功:" + e.getMessage());
            closeSocket();
            try {
                Log.e(TAG, "第二次连接问题");
                // The fallback socket comes from calling the device's createRfcommSocket(int)
                // through reflection with channel 1, instead of the service-record lookup.
                socket = (BluetoothSocket) device.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(device,Integer.valueOf(1));
                Log.e(TAG, "获取socket, 准备链接");
                socket.connect();
                Log.e(TAG, "链接完成");
                Log.e(TAG, "再次连接问题-------》");
                is = socket.getInputStream();
                os = socket.getOutputStream();
                turnOn();
                Log.e(TAG, "蓝牙再次连接成功");
                if (!isConnectSuccess) {
                    isConnectSuccess = true;
                    sendConnectedStateBroadCase(isConnectSuccess);
                }
                Log.e(TAG, "蓝牙再次连接成功,准备读取数据");
                while (true) {
                    count = is.read(buffer);
                    getData(buffer, count);
                }
            } catch (Exception e1) {
                isConnectSuccess = false;
                sendConnectedStateBroadCase(isConnectSuccess);
                Log.e(TAG, "蓝牙再次连接失败--->" + e1.getMessage());
                closeSocket();
                e.printStackTrace();
            }
        }
    }

    private boolean getData(byte[] buffer, int lenght) {
        for(int i = 0; i < lenght; ) {
            // When temp[0] holds 0xAA a frame is open; otherwise bytes are skipped until a sync
            // byte starts one.
            if(temp[0] != SYS) {
                if (buffer[i++] == SYS){
                    temp[0] = SYS;
                    temp_total = 1;
                }
            } else {
                // If 1024 bytes arrive with no frame complete, the state resets and the current
                // byte lands at temp[0]. If that byte is not 0xAA, the next pass goes back to
                // scanning.
                if (temp_total >= temp.length) {
                    temp[0] = 0;
                    temp[1] = 0;
                    temp_total = 0;
                }
                temp[temp_total++] = buffer[i++];
                // A frame is complete when the byte count equals the length byte plus four (two
                // sync bytes, the length byte and the checksum): temp[2]=2 completes at 6 bytes.
                // The >4 test also ensures temp[2] has been read. temp[1] is checked later, by the
                // parser.
                if (temp_total > 4 && (temp[2] & 0xFF) == temp_total - 4) {
                    // 取完一个数据包
                    mCareU.setBluetoothData(temp);
                    List<GearEntity> list = DataPaseUtil.parseGearData(temp, temp_total);
                    // GearPacket copies the list, so the posted event survives the next parse. The
                    // Connect listeners below receive the parser's shared list, whose contents are
                    // replaced when the next frame is parsed.
                    GearPacket gearPacket = new GearPacket(list);
                    EventBus.getDefault().post(gearPacket);
                    temp[0] = 0;
                    temp[1] = 0;
                    temp_total = 0;
                    if (listConn != null) {
                        for (int j = 0; j < listConn.size(); j++) {
                            listConn.get(j).conning(list);
                        }
                    }
                    // Each entity is also posted on its own to EventBus and passed to every
                    // MindWaveUtil listener.
                    for (int k = 0; k < list.size(); k++) {
                        EventBus.getDefault().post(list.get(k));
                        MindWaveUtil.getInstance().sendMindWave(list.get(k));
                    }
                }
            }
        }

        return true;
    }

    @SuppressWarnings("unused")
    private static String getByteString(byte[] data, int length) {
        String result = "";
        for (int i = 0; i < length; i++) {
            result += (data[i] & 0xFF) + ",";
        }
        return result;
    }

    private void sendConnectedStateBroadCase(boolean isConnectSuccess) {
        Intent intent = new Intent(BLUETOOTH_STATE);
        intent.putExtra(IS_CONNECTED, isConnectSuccess);
        CareU.getInstance().sendBroadcast(intent);
    }

    private void sendBindStateBroadCase(boolean isBinded) {
        Intent intent = new Intent(BLUETOOTH_BIND_STATE);
        intent.putExtra(IS_BINDED, isBinded);
        CareU.getInstance().sendBroadcast(intent);
    }

    private void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void sys(String str) {
        System.out.println("GeerBluetoothConnect----------->" + str);
    }
}
