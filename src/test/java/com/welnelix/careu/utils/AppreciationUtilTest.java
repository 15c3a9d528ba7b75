package com.welnelix.careu.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.obrozo.AlgoSdk.NskAlgoDataType;
import com.obrozo.AlgoSdk.NskAlgoSdk;
import com.obrozo.AlgoSdk.NskAlgoType;

/**
 * The AP algorithm's licence check stays in force: the app's placeholder key (and any other) is
 * refused, so a second of clear alpha EEG gives no appreciation index.
 */
@RunWith(RobolectricTestRunner.class)
public class AppreciationUtilTest {

    @Test
    public void refusedLicenceGivesNoAppreciationIndex() {
        AppreciationUtil.getInstance();    // inits the SDK with the app's key and starts it
        List<Float> indices = new ArrayList<>();
        new NskAlgoSdk().setOnAPAlgoIndexListener(indices::add);

        short[] eeg = new short[AppreciationUtil.RAW_DATA_LENGTH];
        for (int i = 0; i < eeg.length; i++) {
            eeg[i] = (short) (300 * Math.sin(2 * Math.PI * 10 * i / eeg.length));
        }
        short[] quality = {0};
        int ap = NskAlgoType.NSK_ALGO_TYPE_AP.value;
        assertNotEquals(0, NskAlgoSdk.NskAlgoInit(ap, "any licence", "CareU"));
        assertNotEquals(0, NskAlgoSdk.NskAlgoStart(false));
        assertNotEquals(0, NskAlgoSdk.NskAlgoDataStream(NskAlgoDataType.NSK_ALGO_DATA_TYPE_PQ.value, quality, 1));
        assertNotEquals(0, NskAlgoSdk.NskAlgoDataStream(NskAlgoDataType.NSK_ALGO_DATA_TYPE_EEG.value, eeg, eeg.length));
        assertEquals(0, indices.size());
        assertNotNull(NskAlgoSdk.NskAlgoSdkVersion());
    }
}
