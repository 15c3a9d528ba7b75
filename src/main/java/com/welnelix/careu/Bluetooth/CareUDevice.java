/*
 * Connects to a CareU headset over an RFCOMM socket, parses its byte stream into frames and posts
 * each reading to the caller's Handler, with an AppConstant EGS_DEVICE code as the message what.
 * connect starts a ConnectThread that retries until the socket connects, then hands the socket to
 * a StreamThread. The StreamThread loops: it writes the start command, reads a chunk and feeds it
 * to ParseData. ParseData is a state machine held in fields, so a frame can span reads. At each
 * checksum byte, checkReceive posts the fields that frame carried. close cancels both threads.
 */
package com.welnelix.careu.Bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import com.welnelix.careu.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;

public class CareUDevice {

    //Default variable
    private BluetoothAdapter btAdapter;
    private Handler handler;
    /**
     * Last code posted through setState or setRawState.
     */
    private int state;
    private BluetoothDevice pairedDevices = null;
    private Boolean rawEnabled = false;
    private ConnectThread connectThread;
    private StreamThread streamThread;

    //Parser variable
    private int parseState = AppConstant.EGSParserStateSEEK;
    /**
     * Payload bytes of the current frame, sized from its length byte; checkReceive sums these for
     * the checksum.
     */
    private byte payLoad[];
    /**
     * maxLength is the declared payload length of the current frame, and pLength counts down the
     * payload bytes still to come.
     */
    private int maxLength = 0;
    private int pLength = 0;
    /**
     * Latest single-byte readings; each keeps its value across frames until a frame carrying that
     * field overwrites it.
     */
    private int signal = 0, blink = 0, attention = 0, meditation = 0;

    //Raw
    private int rawLength = 0;
    /**
     * rawLength counts the raw bytes left in the block, and at 0 the next raw byte is read as the
     * block length. rawEven is 0 before the high byte of a 16-bit sample and 1 before its low
     * byte.
     */
    private int rawEven = 0;
    private int raw = 0;

    //EEG Power
    private int eegPowerLen = 0;
    /**
     * eegPowerEven cycles 0, 1, 2 for the high, middle and low byte of each 24-bit band value.
     */
    private int eegPowerEven = 0;
    private int eegPower = 0;

    //Check data type
    private Boolean receivedSignal = false;
    /**
     * Each flag is set when its code appears in a payload; checkReceive posts only the flagged
     * fields and then clears them. receivedRaw is set only when the raw block is the last field of
     * the payload.
     */
    private Boolean receivedBlink = false;
    private Boolean receivedAttention = false;
    private Boolean receivedMeditation = false;
    private Boolean receivedRaw = false;
    /**
     * Next write index into payLoad, reset to 0 at each frame's length byte.
     */
    private int dataCount = 0;
    /**
     * Samples of the current frame; cleared at each frame's length byte.
     */
    private List<Integer> rawData = new CopyOnWriteArrayList();

    //EEG Power
    private Map eegPowerDic = new HashMap();

    /**
     * FIFO of raw sample lists. checkReceive enqueues one list and setRawState dequeues it at
     * once, so the list just parsed is the one sent.
     */
    SimulateQueue simulateQueue = new SimulateQueue();

    /**
     * Set true by ParseData at every checksum byte and cleared by ConnectThread.cancel; the retry
     * loop in ConnectThread does not run while it is true.
     */
    private Boolean isESGDevice = false;
    private String TAG = "CareUDevice";

    public CareUDevice(BluetoothAdapter btAdapter, Handler handler) {
        this.btAdapter = btAdapter;
        this.handler = handler;
    }

    /**
     * With a null device while an attempt is running, only that attempt is cancelled and NO_DEVICE
     * is posted. Any other case closes both threads and starts a new ConnectThread; with a null
     * device that thread posts NO_DEVICE itself. A null adapter makes the call do nothing.
     */
    public synchronized void connect(Boolean rawEnabled, BluetoothDevice device) {
        if (this.btAdapter != null) {
            this.rawEnabled = rawEnabled;
            this.pairedDevices = device;
            if (this.pairedDevices == null && connectThread != null) {
                connectThread.cancel();
                connectThread = null;

                setState(AppConstant.EGS_DEVICE_NO_DEVICE, 0);
            } else {
                // An earlier link is closed first, which also clears isESGDevice for the new retry loop.
                close();
                connectThread = new ConnectThread(this.pairedDevices);
                connectThread.start();
            }
        }
    }

    /**
     * Posts with what set to the state code and obj set to the value. It is called from the
     * connect and stream threads, and the handler receives the message on its own looper.
     */
    private synchronized void setState(int state, Object obj) {
        this.state = state;
        handler.obtainMessage(this.state, obj).sendToTarget();
    }

    /**
     * Posts nothing when the queue is empty, which calling deQueue on an empty list would
     * otherwise turn into a NoSuchElementException.
     */
    private void setRawState(int state) {
        this.state = state;
        if (!simulateQueue.isEmpty()) {
            List<Integer> temp = simulateQueue.deQueue();
            Log.d(TAG, "send data = " + temp);
            handler.obtainMessage(this.state, temp).sendToTarget();
        }
    }

    public synchronized int getState() {
        return this.state;
    }

    /**
     * Runs the blocking connect away from the caller's thread. cancel interrupts it and closes the
     * socket, and closing also aborts a connect() that is still blocking.
     */
    private class ConnectThread extends Thread {
        private BluetoothSocket mmSocket = null;
        private BluetoothDevice mmDevice = null;

        public ConnectThread(BluetoothDevice device) {
            this.mmDevice = device;
        }

        public void run() {
            BluetoothDevice dev = null;
            try {
                // Discovery is stopped first because a running scan slows an RFCOMM connection.
                if (btAdapter.isDiscovering()) {
                    btAdapter.cancelDiscovery();
                }

                if (mmDevice == null) {
                    //Device not be paired. Show message
                    setState(AppConstant.EGS_DEVICE_NO_DEVICE, 0);
                } else {
                    dev = mmDevice;

                    //Has paired device
                    while (!isESGDevice && !isInterrupted()) {
                        // Retries with no delay and no limit until connect succeeds or cancel. A fresh
                        // socket is created each attempt because a closed one cannot be reused.
                        try {
                            mmSocket = dev.createRfcommSocketToServiceRecord(AppConstant.CAREU_UUID);
                        } catch (IOException ex) {
                            Log.d("TGDevice", "Error creating socket: " + ex);
                            // Retries at once; mmSocket keeps the value from the previous attempt.
                            continue;
                        }

                        try {
                            // Blocks until the link is up or the attempt fails with an
                            // IOException.
                            mmSocket.connect();
                            //Connected, stop retrying
                            break;
                        } catch (IOException e) {
                            Log.d(TAG, "Could not establish a connection with: " + dev.getName());
                            try {
                                // Closed before the next attempt, which creates a new socket.
                                mmSocket.close();
                            } catch (IOException closeEx) {
                                Log.d(TAG, "closeEx: " + closeEx.getMessage());
                            }
                        }
                    }

                    // cancel ends the retries, and no stream is started on the closed socket.
                    if (isInterrupted()) {
                        return;
                    }

                    //Start listening to the socket
                    streamThread = new StreamThread(mmSocket);
                    streamThread.start();

                    //Setup Success
                    setState(AppConstant.EGS_DEVICE_CONNECTED, 0);
                }
            } catch (Exception e) {
                // Any other exception ends the thread without posting a state. If mmSocket is
                // still null, the inner catch absorbs the exception from the close.
                Log.d(TAG, "ConnectThread connect0e = " + e.toString());
                try {
                    mmSocket.close();
                } catch (Exception e2) {
                    Log.d(TAG, "ConnectThread close = " + e2.toString());
                }
            }
        }

        /**
         * interrupt stops the retry loop at its next check. isESGDevice is reset only when close
         * does not throw, which lets a later ConnectThread enter its loop.
         */
        public void cancel() {
            interrupt();
            try {
                if (mmSocket != null) {
                    mmSocket.close();
                }

                isESGDevice = false;
            } catch (IOException e) {
                Log.d(TAG, "ConnectThread cancel = " + e.toString());
            }
        }
    }

    private class StreamThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;

        /**
         * If a stream getter throws, the exception is swallowed and that stream field stays null.
         */
        public StreamThread(BluetoothSocket socket) {
            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
            }

            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }

        /**
         * Each pass writes the start command and then blocks on read. A read returns up to 1024
         * bytes, which may hold part of a frame or several frames. Parsing runs on this thread,
         * not on the handler's thread. The loop ends when read throws an IOException, for example
         * after cancel closes the socket.
         */
        public void run() {
            byte[] buffer = new byte[1024];
            int bytes;

            // Listen to the InputStream while connected
            while (true) {
                try {
                    write(Utils.HexString2Bytes(AppConstant.START_ORDER));

                    bytes = mmInStream.read(buffer);
                    Log.d(TAG, "byte = " + Utils.bytesToHex(buffer, bytes));

                    //Sent data to Parser
                    ParseData(buffer, bytes);
                } catch (IOException e) {
                    break;
                }
            }
        }

        /* Send data to the remote device */
        public void write(byte[] bytes) {
            try {
                mmOutStream.write(bytes);
            } catch (IOException e) {
                Log.e(TAG, "StreamThread write = " + e.getMessage());
            }
        }

        /* Send the end order and shutdown the connection */
        public void cancel() {
            try {
                if (mmOutStream != null) {
                    mmOutStream.write(Utils.HexString2Bytes(AppConstant.END_ORDER));
                }

                if (mmSocket != null) {
                    mmSocket.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "StreamThread cancel = " + e.getMessage());
            }
        }
    }

    /**
     * A frame is SYNC SYNC, a length byte, the payload and a checksum byte. For example AA AA 04
     * 04 32 05 28 9C traces SEEK, SYNC, START (pLength 4), then ATTENTION sets attention = 0x32 =
     * 50 and MEDITATION sets meditation = 0x28 = 40. pLength reaches 0, so the state goes to
     * CHKSUM, and 9C is passed to checkReceive.
     */
    private void ParseData(byte[] data, int bytes) {
        int s;
        for (int i = 0; i < bytes; i++) {
            s = data[i] & 0xff;
            switch (parseState) {
                case AppConstant.EGSParserStateSEEK:
                    if (s == AppConstant.EGSDataIdentifierSYNC) {
                        parseState = AppConstant.EGSParserStateSYNC;
                    }
                    break;
                case AppConstant.EGSParserStateSYNC:
                    if (s == AppConstant.EGSDataIdentifierSYNC) {
                        parseState = AppConstant.EGSParserStateSTART;
                    } else {
                        parseState = AppConstant.EGSParserStateSEEK;
                    }
                    break;
                case AppConstant.EGSParserStateSTART:
                    // A third SYNC keeps the parser waiting here; any other byte is taken as the
                    // payload length and starts a new frame.
                    if (s != AppConstant.EGSDataIdentifierSYNC) {
                        pLength = s;
                        maxLength = s;
                        dataCount = 0;
                        parseState = AppConstant.EGSParserStateCODE;

                        payLoad = new byte[pLength];

                        // Cleared here, at frame start, so each frame's samples and bands are
                        // collected from empty.
                        rawData.clear();
                        eegPowerDic.clear();
                    }
                    break;
                case AppConstant.EGSParserStateCODE:
                    if (dataCount < maxLength) {
                        payLoad[dataCount++] = data[i];
                        pLength--;
                        // An unknown code stays in CODE, so the next byte is read as another code.
                        switch (s) {
                            case AppConstant.EGSDataIdentifierSIGN:
                                parseState = AppConstant.EGSParserStateSIGN;
                                receivedSignal = true;
                                break;
                            case AppConstant.EGSDataIdentifierATTENTION:
                                parseState = AppConstant.EGSParserStateATTENTION;
                                receivedAttention = true;
                                break;
                            case AppConstant.EGSDataIdentifierMEDITATION:
                                parseState = AppConstant.EGSParserStateMEDITATION;
                                receivedMeditation = true;
                                break;
                            case AppConstant.EGSDataIdentifierBLINK:
                                parseState = AppConstant.EGSParserStateBLINK;
                                receivedBlink = true;
                                break;
                            case AppConstant.EGSDataIdentifierRAWEEG:
                                parseState = AppConstant.EGSParserStateRAWEEG;
                                break;
                            case AppConstant.EGSDataIdentifierEEGPOWER:
                                parseState = AppConstant.EGSParserStateEEGPOWER;
                                break;
                        }
                    } else {
                        parseState = AppConstant.EGSParserStateCHKSUM;
                    }
                    break;

                case AppConstant.EGSParserStateSIGN:
                    if (dataCount < maxLength) {
                        payLoad[dataCount++] = data[i];
                        signal = s;
                        pLength--;
                        if (pLength > 0) {
                            parseState = AppConstant.EGSParserStateCODE;
                        } else {
                            parseState = AppConstant.EGSParserStateCHKSUM;
                        }
                    } else {
                        parseState = AppConstant.EGSParserStateCHKSUM;
                    }
                    break;
                case AppConstant.EGSParserStateATTENTION:
                    if (dataCount < maxLength) {
                        payLoad[dataCount++] = data[i];
                        attention = s;
                        pLength--;
                        if (pLength > 0) {                            
                            parseState = AppConstant.EGSParserStateCODE;
                        } else {
                            parseState = AppConstant.EGSParserStateCHKSUM;
                        }
                    } else {
                        parseState = AppConstant.EGSParserStateCHKSUM;
                    }
                    break;
                case AppConstant.EGSParserStateMEDITATION:
                    if (dataCount < maxLength) {
                        payLoad[dataCount++] = data[i];
                        meditation = s;
                        pLength--;
                        if (pLength > 0) {
                            parseState = AppConstant.EGSParserStateCODE;
                        } else {
                            parseState = AppConstant.EGSParserStateCHKSUM;
                        }
                    } else {
                        parseState = AppConstant.EGSParserStateCHKSUM;
                    }
                    break;
                case AppConstant.EGSParserStateBLINK:
                    if (dataCount < maxLength) {
                        payLoad[dataCount++] = data[i];
                        blink = s;
                        pLength--;
                        if (pLength > 0) {
                            parseState = AppConstant.EGSParserStateCODE;
                        } else {
                            parseState = AppConstant.EGSParserStateCHKSUM;
                        }
                    } else {
                        parseState = AppConstant.EGSParserStateCHKSUM;
                    }
                    break;
                case AppConstant.EGSParserStateRAWEEG:
                    if (dataCount < maxLength) {
                        payLoad[dataCount++] = data[i];
                        pLength--;
                        // The first byte after the code is the block length, and the bytes after
                        // it form big-endian pairs. For example 02 01 F4 gives rawLength 2 and one
                        // sample (0x01 << 8) | 0xF4 = 500, after which rawLength is 0.
                        if (rawLength <= 0) {
                            rawLength = s;
                            rawEven = 0;
                        } else {
                            if (rawEven == 0) {
                                //even
                                raw = ((data[i] & 0xff) << 8) & 0xFF00;
                                rawEven = 1;
                            } else {
                                //odd
                                raw |= (data[i] & 0xff) & 0xFF;

                                //Add to array
                                rawEven = 0;
                                rawData.add(raw);
                            }

                            rawLength--;
                            if (rawLength == 0) {
                                //raw parse finished
                                if (pLength > 0) {
                                    parseState = AppConstant.EGSParserStateCODE;
                                } else {
                                    parseState = AppConstant.EGSParserStateCHKSUM;
                                    receivedRaw = true;
                                }
                            }
                        }
                    } else {
                        parseState = AppConstant.EGSParserStateCHKSUM;
                    }
                    break;
                case AppConstant.EGSParserStateEEGPOWER:
                    if (dataCount < maxLength) {
                        payLoad[dataCount++] = data[i];
                        pLength--;
                        // The first byte is the block length; only 24 (8 bands of 3 bytes) is
                        // accepted, and any other value drops the parser back to SEEK.
                        if (eegPowerLen <= 0) {
                            //Data lengh
                            eegPowerLen = s;
                            if (eegPowerLen == 24) {
                                eegPowerEven = 0;
                                eegPower = 0;
                            } else {
                                parseState = AppConstant.EGSParserStateSEEK;
                            }
                        } else {
                            if (eegPowerEven == 0) {
                                //high byte
                                eegPower = ((data[i] & 0xff) << 16) & 0xFF0000;
                                eegPowerEven = 1;
                            } else if (eegPowerEven == 1) {
                                //middle byte
                                eegPower |= ((data[i] & 0xff) << 8) & 0xFF00;
                                eegPowerEven = 2;
                            } else {
                                eegPower |= (data[i] & 0xff) & 0xFF;
                                eegPowerEven = 0;
                            }

                            // Matches the count before it is decremented against the AppConstant
                            // band positions, which fall just after each band's third byte.
                            switch (eegPowerLen) {
                                case AppConstant.EGSPOWER_DELTA:
                                    eegPowerDic.put("delta", eegPower);
                                    eegPower = 0;
                                    break;
                                case AppConstant.EGSPOWER_THETA:
                                    eegPowerDic.put("theta", eegPower);
                                    eegPower = 0;
                                    break;
                                case AppConstant.EGSPOWER_LOW_ALPHA:
                                    eegPowerDic.put("low-alpha", eegPower);
                                    eegPower = 0;
                                    break;
                                case AppConstant.EGSPOWER_HIGH_ALPHA:
                                    eegPowerDic.put("high-alpha", eegPower);
                                    eegPower = 0;
                                    break;
                                case AppConstant.EGSPOWER_LOW_BETA:
                                    eegPowerDic.put("low-beta", eegPower);
                                    eegPower = 0;
                                    break;
                                case AppConstant.EGSPOWER_HIGH_BETA:
                                    eegPowerDic.put("high-beta", eegPower);
                                    eegPower = 0;
                                    break;
                                case AppConstant.EGSPOWER_LOW_GAMMA:
                                    eegPowerDic.put("low-gamma", eegPower);
                                    eegPower = 0;
                                    break;
                                case AppConstant.EGSPOWER_MID_GAMMA:
                                    eegPowerDic.put("mid-gamma", eegPower);
                                    eegPower = 0;
                                    break;
                            }

                            eegPowerLen--;
                            if (eegPowerLen == 0) {
                                //eeg power parse finished
                                if (pLength > 0) {
                                    parseState = AppConstant.EGSParserStateCODE;
                                } else {
                                    parseState = AppConstant.EGSParserStateCHKSUM;
                                }
                            }
                        }
                    } else {
                        parseState = AppConstant.EGSParserStateCHKSUM;
                    }
                    break;
                // Any byte in this state is taken as the checksum. Reaching it marks a full frame
                // as parsed, which sets isESGDevice.
                case AppConstant.EGSParserStateCHKSUM:
                    checkReceive(data[i]);
                    parseState = AppConstant.EGSParserStateSEEK;

                    isESGDevice = true;
                    break;
            }
        }
    }

    /**
     * The checksum is the low byte of the payload sum, inverted; for example a sum of 0x63 gives
     * 0x9C. Only raw data depends on a match, while the other fields are posted in any case, in
     * the order signal, blink, attention, meditation, power, then raw. An empty payload posts
     * nothing and leaves the flags set.
     */
    private void checkReceive(byte chksum) {
        if (payLoad != null && payLoad.length != 0) {
            int checksum = 0;
            for (int i = 0; i < payLoad.length; i++) {
                checksum += payLoad[i] & 0xFF;
            }

            checksum &= 0xFF;
            checksum = ~checksum & 0xFF;

            if (receivedSignal) {
                setState(AppConstant.EGS_DEVICE_POOR_SIGNAL, signal);
            }
            if (receivedBlink) {
                setState(AppConstant.EGS_DEVICE_BLINK, blink);
            }
            if (receivedAttention) {
                setState(AppConstant.EGS_DEVICE_ATTENTION, attention);
            }
            if (receivedMeditation) {
                setState(AppConstant.EGS_DEVICE_MEDITATION, meditation);
            }

            if (eegPowerDic.size() > 0) {
                //Send a copy, the map is cleared right after
                setState(AppConstant.EGS_DEVICE_POWER, new HashMap(eegPowerDic));

                eegPowerDic.clear();
            }

            if (receivedRaw) {
                if ((chksum & 0xFF) == checksum) {
                    Log.d(TAG, "Original Raw Data = " + rawData);
                    // A copy, as the stream thread clears and refills rawData at the next frame.
                    simulateQueue.enQueue(new ArrayList<Integer>(rawData));
                    setRawState(AppConstant.EGS_DEVICE_RAW_DATA);
                }
            }

            // Reset after posting so the next frame posts only the fields it carries.
            receivedSignal = false;
            receivedBlink = false;
            receivedAttention = false;
            receivedMeditation = false;
            receivedRaw = false;
        }
    }

    /**
     * Cancels the connect attempt first, then the stream, whose cancel writes the end command
     * before it closes the socket.
     */
    public synchronized void close() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        if (streamThread != null) {
            streamThread.cancel();
            streamThread = null;
        }
    }

    /**
     * deQueue throws NoSuchElementException on an empty queue, so callers check isEmpty first, as
     * setRawState does.
     */
    public class SimulateQueue {
        private LinkedList<List<Integer>> queue;

        public SimulateQueue() {
            queue = new LinkedList<List<Integer>>();
        }

        public boolean isEmpty() {
            return queue.isEmpty();
        }

        public void enQueue(List<Integer> data) {
            queue.addLast(data);
        }

        public List<Integer> deQueue() throws NoSuchElementException {
            return queue.removeFirst();
        }
    }
}
