package com.welnelix.algosdk;

/**
 * Values passed to onBlinkDetected: 101 means a left blink and 100 a right blink.
 */
public final class WelneLixAlgoDataType {
    /**
     * TYPE_LEFT_BLINK_DETECTED, TYPE_RIGHT_BLINK_DETECTED will be
     * returned to the listener as an Integer parameter -- indicating
     * the type of data sent by the algorithm.
     **/
    public static final int TYPE_LEFT_BLINK_DETECTED = 101;
    public static final int TYPE_RIGHT_BLINK_DETECTED = 100;
}
