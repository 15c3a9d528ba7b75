/*
 * Analyses streamed chunks of short samples with native routines from the WelneLixAlgorithm
 * library and reports two kinds of events through listeners. setDataStream keeps a two-chunk
 * sliding window: each call joins the previous chunk with the new one, asks native code for
 * turning points given the blink thresholds, and classifies their pattern as a left or right
 * blink. When a call finds no blink, checkGrit examines the new chunk alone for spans whose
 * getYDiffAvg result exceeds yDiffThreshold and reports their duration-weighted power. A blink
 * replaces the older half of the window with silence, so those peaks are not matched again, and
 * skips the grit check for that call.
 */
package com.welnelix.algosdk;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WelneLixAlgo {
    static {
        System.loadLibrary("WelneLixAlgorithm");
    }
    public static final float MAX_BLINK_RATIO = 2.8f;
    public static final float MIN_BLINK_RATIO = 0.8f;
    private static final String TAG = WelneLixAlgo.class.getSimpleName();
    /**
     * All-zero chunk used as the older half of the window after a blink; it is only copied from,
     * never written.
     */
    private short[] silentBuffer = new short[512];
    /**
     * Holds at most two chunks; once the first call has run it holds exactly one between calls,
     * the newest chunk or silentBuffer.
     */
    private List<short[]> pendingSamples = new ArrayList<>();

    public static native ArrayList<TurningPoint> getTurningPointList(short[] buffer, int bufferSize);
    private native ArrayList<TurningPoint> getUnstableTurningPoints(short[] buffer, int bufferSize, short shortMaxLimit, short shortMinLimit, int bufferOffset);
    private native short[] getConvertedArray(short[] buffer, int bufferSize, int bufferOffset, short ythUpper,short yLimitUpper,short yLimitLower, short yThLower, short yDiffThreshold);
    private native ArrayList<GritDuration> getGritEventIndexList(short[] buffer, int bufferSize, int bufferOffset);

    /**
     * These grit settings have no setter: yDiffThreshold feeds getConvertedArray and is also the
     * cutoff and divisor for grit power, while the limits of 670 and -670 also bound the
     * out-of-range count in checkGrit.
     */
    private short yDiffThreshold = 200;
    private short upperThreshold = 230;
    private short upperLimit = 2 * 335;
    private short lowerLimit = -2 * 335;
    private short lowerThreshold = -230;

    private float blinkThresholdRatio = 1.0f;
    private short upperBlinkThreshold = 225;
    private short lowerBlinkThreshold = -215;

    public void setBlinkThresholdRatio(float ratio) {
        // Clamps first, then scales and truncates toward zero: ratio 2.0 gives 450 and -430, ratio
        // 1.1 gives 247 and -236, and ratio 5 acts as 2.8.
        ratio = ratio < MIN_BLINK_RATIO ? MIN_BLINK_RATIO : ratio;
        ratio = ratio > MAX_BLINK_RATIO ? MAX_BLINK_RATIO : ratio;
        this.blinkThresholdRatio = ratio;
        upperBlinkThreshold = (short) (225 * this.blinkThresholdRatio);
        lowerBlinkThreshold = (short) (-215 * this.blinkThresholdRatio);
    }

    public float getBlinkThresholdRatio() {
        return this.blinkThresholdRatio;
    }

    private OnBlinkDetectedListener blinkListener;

    private OnGritEventListener gritListener;

    public void setOnBlinkDetectedListener(OnBlinkDetectedListener listener) {
        this.blinkListener = listener;
    }

    public void setOnGritEventListener(OnGritEventListener listener) {
        this.gritListener = listener;
    }

    /**
     * Set both listeners before feeding data, because they are called without a null check. A
     * private copy, data, stays buffered until the next call, so refilling the caller's array
     * does not change the pending chunk. data is also used for grit.
     */
    public void setDataStream(short[] incomingSamples) {
        boolean hasBlinked = false;
        short[] data = new short[incomingSamples.length];
        System.arraycopy(incomingSamples, 0, data, 0, incomingSamples.length);
        if (pendingSamples.size() < 2) {
            pendingSamples.add(data);
        }
        if (pendingSamples.size() == 2) {
            // The two chunks must total at most 1024 shorts, for example 512 each, or arraycopy
            // throws IndexOutOfBoundsException; shorter chunks leave zeros at the tail.
            short[] buffer = new short[1024];
            short[] b1 = pendingSamples.get(0);
            short[] b2 = pendingSamples.get(1);
            System.arraycopy(b1, 0, buffer, 0, b1.length);
            System.arraycopy(b2, 0, buffer, b1.length, b2.length);
            ArrayList<TurningPoint> turningPoints = getUnstableTurningPoints(buffer, 1024, upperBlinkThreshold, lowerBlinkThreshold, 200);
            int size = turningPoints.size();
            if (size > 1) {
                // With two or three points only the first two are compared, and they must be under
                // 128 samples apart. With default thresholds, -300 at index 400 followed by 300 at
                // index 450 is a right blink; the reverse order is a left blink.
                if(size == 2 || size == 3) {
                    TurningPoint t1 = turningPoints.get(0);
                    TurningPoint t2 = turningPoints.get(1);
                    if (Math.abs(t1.index - t2.index) < 128) {
                        if (t1.value < lowerBlinkThreshold && t2.value > upperBlinkThreshold) {
                            hasBlinked = true;
                            blinkListener.onBlinkDetected(WelneLixAlgoDataType.TYPE_RIGHT_BLINK_DETECTED);
                        } else if (t1.value > upperBlinkThreshold && t2.value < lowerBlinkThreshold) {
                            hasBlinked = true;
                            blinkListener.onBlinkDetected(WelneLixAlgoDataType.TYPE_LEFT_BLINK_DETECTED);
                        }
                    }
                }
                //多次眨眼记录
                if(!hasBlinked) {
                    if (size >= 2 * 2 && size <= 13) {
                        Collections.sort(turningPoints);
                        if(turningPoints.size() >= 4) {
                            // After sorting by TurningPoint's natural order, three patterns are
                            // tried in turn: t01 within 128 samples before t03 is left; t02 before
                            // t03 before t01, with t01 under 256 after t02, is left when t02.value
                            // exceeds half of t01.value and right otherwise; t03 within 256 before
                            // t01 is right.
                            TurningPoint t01 = turningPoints.get(turningPoints.size() - 1);
                            TurningPoint t02 = turningPoints.get(turningPoints.size() - 2);
                            TurningPoint t03 = turningPoints.get(0);
                            //最后一个确认为最高峰，最高峰的距离和极差较小
                            if (t01.index < t03.index && Math.abs(t03.index - t01.index) < 128) {
                                blinkListener.onBlinkDetected(WelneLixAlgoDataType.TYPE_LEFT_BLINK_DETECTED);
                                hasBlinked = true;
                            } else if (t02.index < t03.index && t03.index < t01.index && Math.abs(t01.index - t02.index) < 256) {
                                if(t02.value>t01.value/2)
                                    blinkListener.onBlinkDetected(WelneLixAlgoDataType.TYPE_LEFT_BLINK_DETECTED);
                                else
                                    blinkListener.onBlinkDetected(WelneLixAlgoDataType.TYPE_RIGHT_BLINK_DETECTED);
                                hasBlinked = true;
                            } else if (t03.index < t01.index && Math.abs(t03.index - t01.index) < 256) {
                                blinkListener.onBlinkDetected(WelneLixAlgoDataType.TYPE_RIGHT_BLINK_DETECTED);
                                hasBlinked = true;
                            }
                        }
                    }
                }
            }
            if (hasBlinked) {
                pendingSamples.clear();
                pendingSamples.add(silentBuffer);
            } else {
                // Dropping the oldest chunk keeps the newest as the older half of the next window.
                if (pendingSamples.size() == 2) {
                    pendingSamples.remove(0);
                }
            }
        }
        if(!hasBlinked) {
            // Only the newest chunk is checked, so grit spans never cross the window boundary.
            checkGrit(data);
        }
    }

    final class GritPowerSample{
        public double power;
        public int duration;
        public GritPowerSample(double power, int duration){
            this.power = power;
            this.duration = duration;
        }
    }

    /**
     * Returns true only after reporting to gritListener; false when no span is found, none passes
     * yDiffThreshold, or an out-of-range cluster sits inside a span.
     */
    private boolean checkGrit(short[] data) {
        short[] cpyBuffer = new short[data.length];
        System.arraycopy(data, 0, cpyBuffer, 0, data.length);
        short[] processedBuffer = getConvertedArray(cpyBuffer, cpyBuffer.length, 50, upperThreshold, upperLimit, lowerLimit, lowerThreshold, yDiffThreshold);
        ArrayList<GritDuration> ladder = new ArrayList<>();
        // A native failure is logged and leaves ladder empty, which ends the check with false.
        try{
            ladder = getGritEventIndexList(processedBuffer, processedBuffer.length, 150);
        }catch (Exception e){
            Log.e(TAG, "checkGrit: ", e);
        }
        if(ladder.size()>0){
            //低通滤波后统计超出限幅的点，限幅点过多且被卡顿区间包住时不算卡顿
            ArrayList<Integer> lowerPass = new ArrayList<>();
            System.arraycopy(data, 0, cpyBuffer, 0, data.length);
            EEGAlgorithmUtils.nativeLowPassFilter(cpyBuffer, data.length, 30);
            for(int i=0;i<cpyBuffer.length;i++){
                if(cpyBuffer[i] > upperLimit || cpyBuffer[i]<lowerLimit)
                    lowerPass.add(i);
            }
            // More than 20 out-of-range samples whose first-to-last range lies strictly inside any
            // span cancel the report: 25 such samples from 100 to 300 with a span 50..350 return
            // false.
            if(lowerPass.size()>20){
                Integer startIndex = lowerPass.get(0);
                Integer endIndex = lowerPass.get(lowerPass.size()-1);
                for (GritDuration grit : ladder) {
                    if(grit.start<startIndex && grit.end > endIndex) {
                        Log.w(TAG, "checkGrit: over count == "+lowerPass.size());
                        return false;
                    }
                }
            }
        }
        if(ladder.size()>0){
            boolean hasGritting = false;
            ArrayList<GritPowerSample> gritList = new ArrayList<>();
            int totalTime = 0;
            for (int k = 0; k < ladder.size(); k++) {
                int indexst = ladder.get(k).start;
                int indexed = ladder.get(k).end;
                // Treats 512 samples as one second and truncates: a span from 100 to 356 gives 256
                // * 1000 / 512.0 = 500 ms.
                int duration = (int) ((indexed - indexst) * 1000 / 512.0);
                short[] perGritData = new short[indexed - indexst + 1];
                System.arraycopy(data, indexst, perGritData, 0, perGritData.length);
                ArrayList<TurningPoint> maxAndminTPs = getTurningPointList(perGritData, perGritData.length);
                int yDiff = EEGAlgorithmUtils.getYDiffAvg(maxAndminTPs, maxAndminTPs.size());
                if (yDiff > yDiffThreshold) {
                    //记下用户的卡顿时间长度和卡顿时间内的威力
                    hasGritting = true;
                    totalTime += duration;
                    double power = (double) yDiff / yDiffThreshold;
                    gritList.add(new GritPowerSample(power, duration));
                    Log.d(TAG, "checkGrit,yDiff " + yDiff + ",  power " + power + ", time " + duration + " ms");
                }
            }
            if(hasGritting) {
                //计算加权平均值
                double powerSum = 0;
                for (GritPowerSample sample : gritList) {
                    // Duration-weighted mean: spans of 500 ms at power 1.5 and 250 ms at power 3.0
                    // give totalTime 750 and 500/750*1.5 + 250/750*3.0 = 2.0.
                    powerSum += (double) sample.duration / totalTime * sample.power;
                }
                gritListener.onGritting(powerSum, totalTime);
                return true;
            }
        }
        return false;
    }

    public interface OnBlinkDetectedListener {
        void onBlinkDetected(int dataType);
    }

    public interface OnGritEventListener{
        void onGritting(double avgPower, int totalTime);
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes, always 32 characters; a null string throws
     * NullPointerException, and the checked exceptions are rethrown as RuntimeException.
     */
    public static String getMD5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UTF-8 should be supported?", e);
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Masks the signed byte to 0..255 and pads values below 0x10, since toHexString drops
            // leading zeros: -1 becomes ff and 5 becomes 05.
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }
}
