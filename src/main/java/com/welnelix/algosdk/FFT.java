/*
 * fft and ifft copy the Complex values into parallel re and im arrays, run the shared in-place
 * transform and wrap the results in a new array, so the input array is left unchanged. ifft
 * differs only in reversing the twiddle angle and dividing each output by n. An empty input gives
 * an empty output, and any other length that is not a power of 2 throws IllegalArgumentException.
 */
package com.welnelix.algosdk;

/**
 * Radix-2 Cooley-Tukey transform. The length must be a power of 2 (the EEG buffers are 512
 * samples). fft computes X[k] = sum x[n]·e^(-2πikn/N); ifft is its inverse, including the 1/N.
 */
public class FFT {

    public static Complex[] fft(Complex[] x) {
        int n = x.length;
        double[] re = new double[n];
        double[] im = new double[n];
        for (int i = 0; i < n; i++) {
            re[i] = x[i].re();
            im[i] = x[i].im();
        }
        transform(re, im, false);
        Complex[] y = new Complex[n];
        for (int i = 0; i < n; i++) {
            y[i] = new Complex(re[i], im[i]);
        }
        return y;
    }

    public static Complex[] ifft(Complex[] x) {
        int n = x.length;
        double[] re = new double[n];
        double[] im = new double[n];
        for (int i = 0; i < n; i++) {
            re[i] = x[i].re();
            im[i] = x[i].im();
        }
        transform(re, im, true);
        Complex[] y = new Complex[n];
        for (int i = 0; i < n; i++) {
            y[i] = new Complex(re[i] / n, im[i] / n);
        }
        return y;
    }

    /**
     * In place, iterative: bit-reversal permutation, then butterflies of growing size. inverse
     * turns the twiddle factors around; the 1/N is left to the caller.
     */
    private static void transform(double[] re, double[] im, boolean inverse) {
        int n = re.length;
        if (n == 0) {
            return;
        }
        // n & (n-1) clears the lowest set bit, so it is 0 only for powers of 2: 8 & 7 = 0, while 6
        // & 5 = 4 throws.
        if ((n & (n - 1)) != 0) {
            throw new IllegalArgumentException("length " + n + " is not a power of 2");
        }
        // j holds the bit reversal of i and is incremented from the top bit down; for n = 8, i = 1
        // gives j = 4 and i = 3 gives j = 6.
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            // Swapping only when i < j exchanges each pair once.
            if (i < j) {
                double t = re[i]; re[i] = re[j]; re[j] = t;
                t = im[i]; im[i] = im[j]; im[j] = t;
            }
        }
        for (int len = 2; len <= n; len <<= 1) {
            double angle = 2 * Math.PI / len * (inverse ? 1 : -1);
            double wRe = Math.cos(angle);
            double wIm = Math.sin(angle);
            for (int i = 0; i < n; i += len) {
                double curRe = 1;
                double curIm = 0;
                // w^k is advanced by one complex multiply per step instead of a fresh cos and sin.
                for (int k = 0; k < len / 2; k++) {
                    int a = i + k;
                    int b = a + len / 2;
                    double tRe = re[b] * curRe - im[b] * curIm;
                    double tIm = re[b] * curIm + im[b] * curRe;
                    // b is written from the old value of a before a is updated, giving a−t and
                    // a+t.
                    re[b] = re[a] - tRe;
                    im[b] = im[a] - tIm;
                    re[a] += tRe;
                    im[a] += tIm;
                    double nextRe = curRe * wRe - curIm * wIm;
                    curIm = curRe * wIm + curIm * wRe;
                    curRe = nextRe;
                }
            }
        }
    }
}
