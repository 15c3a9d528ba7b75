package com.welnelix.algosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Blink and grit detection on chunks of the doubled stream (512 samples a second), as
 * WelneLixAlgoService feeds them, through the native library's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WelneLixAlgoTest {
    private final List<Integer> blinks = new ArrayList<>();
    private final List<double[]> grits = new ArrayList<>();
    private final WelneLixAlgo algo = new WelneLixAlgo();

    @Before
    public void listen() {
        algo.setOnBlinkDetectedListener(blinks::add);
        algo.setOnGritEventListener((power, totalTime) -> grits.add(new double[] {power, totalTime}));
    }

    /** One second of a small 10 Hz wave, with a wave of the given amplitude and frequency at [from, to). */
    private static short[] chunk(int from, int to, double amplitude, double hz) {
        short[] data = new short[512];
        for (int i = 0; i < data.length; i++) {
            double wave = i >= from && i < to ? amplitude * Math.sin(2 * Math.PI * hz * (i - from) / 512) : 0;
            data[i] = (short) (40 * Math.sin(2 * Math.PI * 10 * i / 512) + wave);
        }
        return data;
    }

    /** An eye blink from sample 200: a swing of 400 one way, then the other, 64 samples each (4 Hz). */
    private static short[] blink(int firstSign) {
        return chunk(200, 328, firstSign * 400, 4);
    }

    @Test
    public void blinkSideComesFromItsFirstSwingAndQuietSignalGivesNone() {
        algo.setDataStream(blink(1));          // one chunk is not a window yet; a blink is no grit
        assertEquals(0, blinks.size());
        algo.setDataStream(chunk(0, 0, 0, 0));
        assertEquals(Arrays.asList(WelneLixAlgoDataType.TYPE_LEFT_BLINK_DETECTED), blinks);
        algo.setDataStream(chunk(0, 0, 0, 0));
        algo.setDataStream(chunk(0, 0, 0, 0));
        assertEquals(1, blinks.size());
        algo.setDataStream(blink(-1));
        assertEquals(Arrays.asList(WelneLixAlgoDataType.TYPE_LEFT_BLINK_DETECTED,
                WelneLixAlgoDataType.TYPE_RIGHT_BLINK_DETECTED), blinks);
        assertEquals(0, grits.size());
    }

    @Test
    public void gritBurstGivesItsPowerAndDurationUnlessASlowSwingFillsIt() {
        algo.setDataStream(chunk(150, 350, 450, 50));   // 200 samples of a 50 Hz burst
        assertEquals(1, grits.size());
        assertEquals(4.4, grits.get(0)[0], 0.5);          // swing ~880 against 200
        assertEquals(390, grits.get(0)[1], 30);           // ms
        assertEquals(0, blinks.size());

        short[] riding = chunk(150, 350, 450, 50);
        short[] swing = chunk(200, 300, 1000, 2.56);      // a slow bump beyond ±670 inside the burst
        for (int i = 200; i < 300; i++) {
            riding[i] += swing[i];
        }
        algo.setDataStream(riding);
        assertEquals(1, grits.size());
    }
}
