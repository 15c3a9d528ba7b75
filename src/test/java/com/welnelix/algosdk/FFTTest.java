/*
 * Checks FFT.fft against the known spectrum of a cosine, a sine and a constant, checks that
 * FFT.ifft gives the input back, and checks that a length other than a power of two is refused.
 * Also checks that TurningPoint objects sort by value, lowest first, whatever their index.
 */
package com.welnelix.algosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The transform the EEG filters rest on, and the order the blink detector sorts turning points in. */
public class FFTTest {

    @Test
    public void spectrumOfCosineAndSineAndTheWayBack() {
        int n = 512;
        Complex[] x = new Complex[n];
        for (int i = 0; i < n; i++) {
            double t = 2 * Math.PI * i / n;
            // Every term completes a whole number of cycles over n samples, so each one lands in
            // exact bins with no leakage into neighbouring bins.
            x[i] = new Complex(3 * Math.cos(5 * t) + 2 * Math.sin(40 * t) + 1, 0);
        }
        Complex[] y = FFT.fft(x);
        // Bin 0 is the sum of the samples; only the constant 1 adds up, giving 1 × 512 = 512.
        assertEquals(n, y[0].re(), 1e-9);                 // the mean, times n
        // A cosine of amplitude A at k cycles puts A·n/2 into bins k and n−k as a real value: 3 ×
        // 512 / 2 = 768.
        assertEquals(3 * n / 2.0, y[5].re(), 1e-9);       // cosine: real at ±5
        assertEquals(3 * n / 2.0, y[n - 5].re(), 1e-9);
        // A sine of amplitude A gives −i·A·n/2 at bin k and +i·A·n/2 at bin n−k: −512 at bin 40
        // and +512 at bin 472.
        assertEquals(-2 * n / 2.0, y[40].im(), 1e-9);     // sine: imaginary, -i at +40
        assertEquals(2 * n / 2.0, y[n - 40].im(), 1e-9);
        assertEquals(0, y[6].abs(), 1e-9);

        Complex[] back = FFT.ifft(y);
        for (int i = 0; i < n; i++) {
            assertEquals(x[i].re(), back[i].re(), 1e-9);
            assertEquals(0, back[i].im(), 1e-9);
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void lengthMustBeAPowerOfTwo() {
        // Three samples is not a power of two, so fft must throw before transforming anything.
        FFT.fft(new Complex[]{new Complex(1, 0), new Complex(2, 0), new Complex(3, 0)});
    }

    @Test
    public void turningPointsSortLowestFirst() {
        List<TurningPoint> list = new ArrayList<>(Arrays.asList(
                new TurningPoint(10, (short) 300), new TurningPoint(20, (short) -250),
                new TurningPoint(30, (short) 120), new TurningPoint(40, (short) 640)));
        // The values are 300, −250, 120 and 640, so the order becomes −250 (index 20), 120, 300,
        // 640 (index 40).
        Collections.sort(list);
        assertEquals(20, list.get(0).index);
        assertEquals(40, list.get(list.size() - 1).index);
        assertTrue(list.get(1).value < list.get(2).value);
    }
}
