package com.welnelix.algosdk;

import java.util.List;

/**
 * Utils for EEG Algorithm
 * */
public class EEGAlgorithmUtils {

    /**
     * Convert shorts to complex, the imaginary part is set to zero.
     * @param resource The input shorts
     * @return Converted complex array or null if failed
     * */
    public static Complex[] getComplexArray(short[] resource) {
        // Odd lengths return null instead of an array; a null input throws NullPointerException
        // when its length is read.
        Complex[] t = null;
        int length = resource.length;
        if (length % 2 != 0) {
            return t;
        } else {
            t = new Complex[length];
            for (int i = 0; i < length; i++) {
                t[i] = new Complex((double) resource[i], 0);
            }
            return t;
        }
    }

    /**
     * Set the data between f1 and f2 to zero, this operation will return
     * a low-pass filter recovered array after inverse fourier transform.
     * @param resource The original resource used for setting to zero
     * @param f1 oscillation frequency
     * @param f2 oscillation frequency
     * @return filtered recovered complex array
     * */
    public static Complex[] getLowPassArray(
            Complex[] resource, int f1, int f2) {
        int length = resource.length;
        Complex[] data = new Complex[length];
        for (int i = 0; i < length; i++) {
            // Bounds are inclusive. Example: length 8, f1 2, f2 5 zeroes bins 2 to 5 and keeps the
            // rest.
            if (i >= f1 && i <= f2) {
                data[i] = new Complex(0, 0);
            } else {
                data[i] = resource[i];
            }
        }
        return data;
    }

    /**
     * Opposite to lower pass array.
     * */
    public static Complex[] highPass(Complex[] resource, int f1, int f2) {
        int length = resource.length;
        Complex[] data = new Complex[length];
        for (int i = 0; i < length; i++) {
            // Unlike the low-pass, bounds are exclusive and only the band between them survives;
            // no mirrored range is kept.
            if (i > f1 && i < f2) {
                data[i] = resource[i];
            }else {
                data[i] = new Complex(0, 0);
            }
        }
        return data;
    }

    /**
     * Suppress frequency between f1 and f2. Considering the symmetry, the mirrored
     * range at the end of the array is suppressed too.
     * */
    public static Complex[] getBandStopArray(
            Complex[] resource, int f1, int f2) {
        int t0 = resource.length;
        Complex[] data = new Complex[t0];
        for(int i = 0; i < t0; i++) {
            // Zeroes f1..f2 and its mirror t0-f2..t0-f1. Example: length 8, f1 1, f2 2 zeroes bins
            // 1, 2, 6 and 7.
            if((i >= f1 && i <= f2) || (i >= (t0 - f2) && i <= (t0 - f1))){
                data[i] = new Complex(0, 0);
            }else{
                data[i] = resource[i];
            }
        }
        return data;
    }

    /**
     * Transform input complex array to int array by extracting double pat.
     * @param resource complex resource in Complex
     * @return int value converted
     * */
    public static int[] complexToInt(Complex[] resource) {
        int length = resource.length;
        int[] data = new int[length];
        for (int i = 0; i < length; i++) {
            // The cast truncates toward zero and saturates at the int range; the imaginary part is
            // dropped.
            data[i] = (int)resource[i].re();
        }
        return data;
    }

    /**
     * Transform input complex array to short array by extracting double pat.
     * @param resource complex resource in Complex
     * @return short value converted
     * */
    public static short[] complexToShort(Complex[] resource) {
        int length = resource.length;
        short[] data = new short[length];
        for (int i = 0; i < length; i++) {
            // The double is narrowed to int and then to short, so values beyond the short range
            // wrap around.
            data[i] = (short)resource[i].re();
        }
        return data;
    }
    /**
     * The main function including filtering method
     * @see #getComplexArray(short[])
     * @see #lowPassFilter(short[], int)
     * */
    public static short[] bandStopFilter(short[] shorts, int f1, int f2) {
        if (f2 > shorts.length / 2) {
            f2 = shorts.length / 2;
        }
        Complex[] complexes = getComplexArray(shorts);
        complexes = FFT.fft(complexes);
        complexes = getBandStopArray(complexes, f1, f2);
        complexes = FFT.ifft(complexes);
        return complexToShort(complexes);
    }

    public static short[] lowPassFilter(short[] shorts, int f1){
        Complex[] complexes = getComplexArray(shorts);
        complexes = FFT.fft(complexes);
        // Keeps bins 0..f1-1 and their mirror at the end. Example: length 8, f1 2 zeroes bins 2 to
        // 6.
        complexes = getLowPassArray(complexes, f1, shorts.length - f1);
        complexes = FFT.ifft(complexes);
        return complexToShort(complexes);
    }

    /**
     * Well, we know that a array is n. After this sequence, we have a twice
     * as long new sequence. This is done by linear interpolation;
     * @param shorts input source array, in length of  n
     * @return output re-sampled array, in length of 2n
     * */
    public static short[] upSample(int[] shorts) {
        // At least two samples are needed because the last output slot reads result[length-3].
        if (shorts == null || shorts.length < 2) {
            return null;
        }
        int length = shorts.length;
        short[] result = new short[2 * length];
        result[0] = (short) shorts[0];
        for (int j = 1; j < length; j++) {
            // 2j
            result[j << 1] = (short) shorts[j];
            // 2j -1
            result[(j << 1) - 1] = (short) ((shorts[j] + shorts[j - 1]) / 2);
        }
        // The final slot has no right neighbour, so it averages the two slots before it. Example:
        // [10, 20] gives [10, 15, 20, 17].
        result[result.length - 1] = (short) ((result[result.length - 3] + result[result.length - 2]) / 2);
        return result;
    }

    static {
        // Must load before any native method here runs; failure propagates as UnsatisfiedLinkError
        // during class initialisation.
        System.loadLibrary("WelneLixAlgorithm");
    }

    public static native int getYDiffAvg(List<TurningPoint> list, int size);

    /**
     * 低通滤波
     * @param array 数据
     */
    public static native short[] nativeLowPassFilter(short[] array, int size, int freq);
}
