/*
 * Bonds a Bluetooth device and reports the progress to an IMatch callback. startMatch keeps the
 * callback in a static field. For a device that is already bonded it reports success at once.
 * Otherwise it registers the one shared receiver for bond state broadcasts and starts bonding
 * through a reflective createBond call. The receiver turns each broadcast state into onMatching,
 * onMatchSuccessed or onMatchFailed on whichever callback was stored last. cancelRegister removes
 * the receiver from the activity.
 */
package com.welnelix.careu.Bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * <p>
 * 手环匹配工具类
 */
public class BandBluetoothUtils {

    /**
     * Static, so each startMatch call replaces the callback for every caller; the receiver reads
     * it when each broadcast arrives.
     */
    public static IMatch iMatch;

    public interface IMatch {
        void onMatching();

        void onMatchSuccessed();

        void onMatchFailed();

    }

    /**
     * One receiver instance for all calls; it is registered in startMatch and removed in
     * cancelRegister.
     */
    public static MyReceiver receiver = new MyReceiver();

    /**
     * If the device is already bonded, onMatchSuccessed fires at once and no receiver is
     * registered. Otherwise the outcome arrives only through the receiver. If the reflective call
     * throws, the exception is printed and onMatchFailed fires.
     */
    public static void startMatch(BluetoothDevice device, Activity activity, IMatch iMatch) {
        // Stored before branching so the receiver reports to this callback for any later state
        // change.
        BandBluetoothUtils.iMatch = iMatch;
        //判断是否已经匹配了。
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            sys("已经匹配过了");
            iMatch.onMatchSuccessed();
        } else {
            //否则，我们开始注册广播接收者，开始匹配
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
            // Registered before bonding starts, so the state changes that createBond causes reach
            // the receiver.
            activity.registerReceiver(receiver, filter);
            //通过反射调用createBond开始匹配
            try {
                sys("准备匹配");
                // Looked up by name through reflection; if the method is absent,
                // NoSuchMethodException reaches the catch below and onMatchFailed fires.
                Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                createBondMethod.invoke(device);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                iMatch.onMatchFailed();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                iMatch.onMatchFailed();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                iMatch.onMatchFailed();
            }
        }
    }

    private static void sys(String str) {
        System.out.println("BandBluetoothUtils--------->" + str);
    }

    /**
     * Compares by identity (==), not equals. It returns false for a null list or null callback,
     * and true at the first element that is the same object.
     */
    public static boolean hasIMatch(List<IMatch> iMatchs, IMatch iMatch) {
        if (iMatchs == null || iMatch == null) {
            return false;
        }
        for (int i = 0; i < iMatchs.size(); i++) {
            if (iMatch == iMatchs.get(i)) {
                return true;
            }
        }
        return false;
    }

    private static class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The device comes from the broadcast extra and is not compared with the one given to
            // startMatch, so a bond change of any device is reported.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            sys("action:" + intent.getAction());
            switch (intent.getAction()) {
                case "android.bluetooth.device.action.BOND_STATE_CHANGED":
                    // BONDED, BONDING and NONE map to success, progress and failure; any other
                    // state is ignored. A null iMatch skips the callback but still logs.
                    if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                        sys("match successed");
                        if (iMatch != null) {
                            iMatch.onMatchSuccessed();
                        }
                    } else if (device.getBondState() == BluetoothDevice.BOND_BONDING) {
                        sys("matching");
                        if (iMatch != null) {
                            iMatch.onMatching();
                        }

                    } else if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                        sys("match failed");
                        if (iMatch != null) {
                            iMatch.onMatchFailed();
                        }
                    }
                    break;

            }
        }
    }

    public static void cancelRegister(Activity activity) {
        // unregisterReceiver throws if this receiver is not registered with the activity; the
        // exception is caught and printed instead of being thrown on.
        if (receiver != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
