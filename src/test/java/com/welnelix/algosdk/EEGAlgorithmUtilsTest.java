/*
 * Checks that EEGAlgorithmUtils.nativeLowPassFilter, run in place on a mix of a slow and a fast
 * sine, leaves only the slow one in the middle of the buffer.
 */
package com.welnelix.algosdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The low-pass the grit check rests on (native stand-in; Robolectric's class loader loads it). */
@RunWith(RobolectricTestRunner.class)
public class EEGAlgorithmUtilsTest {

    @Test
    public void lowPassKeepsTheSlowWaveAndDampsTheFastOneInPlace() {
        short[] data = new short[512];
        for (int i = 0; i < data.length; i++) {
            // The two waves complete 5 and 100 cycles over the 512 samples, each with amplitude
            // 300, so they sit on either side of the cutoff of 30 passed below.
            data[i] = (short) (300 * Math.sin(2 * Math.PI * 5 * i / 512) + 300 * Math.sin(2 * Math.PI * 100 * i / 512));
        }
        EEGAlgorithmUtils.nativeLowPassFilter(data, data.length, 30);
        // The first and last 64 samples are skipped to leave room for the filter's edge effects;
        // in between, a tolerance of 15 is 5% of the slow wave's amplitude.
        for (int i = 64; i < 448; i++) {
            assertEquals(300 * Math.sin(2 * Math.PI * 5 * i / 512), data[i], 15);
        }
    }
}
