package com.welnelix.careu.utils.fatigue;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The fatigue spectrum: magnitudes of the inverse transform of 512 samples (utils.FFT). */
public class TrailFFTTest {

    @Test
    public void cosineShowsAtItsFrequency() {
        double[] samples = new double[512];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = 4 * Math.cos(2 * Math.PI * 5 * i / 512);
        }
        double[] power = TrailFFT.test_stft_correctness(samples);
        assertEquals(2, power[5], 1e-9);
        assertEquals(2, power[507], 1e-9);
        assertEquals(0, power[0], 1e-9);
        assertEquals(0, power[6], 1e-9);
    }
}
