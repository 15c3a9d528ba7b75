/*
 * Checks DataPaseUtil.parseGearData on whole frames given as bytes. Each frame is two 0xAA sync
 * bytes, a payload length, the payload and a checksum; the checksum is the low byte of the payload
 * sum, inverted. A frame that passes yields one GearEntity per value in its payload, with code and
 * value bytes. A wrong checksum or sync byte yields an empty list.
 */
package com.welnelix.careu.Bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A headset data frame (AA AA len payload checksum) turned into its values. */
@RunWith(RobolectricTestRunner.class)
public class DataPaseUtilTest {

    /**
     * Takes ints so that bytes such as 0xAA can be written without casts; values above 127 wrap to
     * negative bytes, as on the wire.
     */
    private static byte[] frame(int... bytes) {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            b[i] = (byte) bytes[i];
        }
        return b;
    }

    @Test
    public void singleByteValuesOfAFrame() {
        // Payload 02 00 04 32 05 3C sums to 121 (0x79), and inverting that gives the checksum
        // 0x86. Codes below 0x80 carry one value byte each, giving three entities: 0, 50 and 60.
        byte[] data = frame(0xAA, 0xAA, 0x06, 0x02, 0x00, 0x04, 0x32, 0x05, 0x3C, 0x86);
        List<GearEntity> list = DataPaseUtil.parseGearData(data, data.length);
        assertEquals(3, list.size());
        assertEquals(0x02, list.get(0).code);
        assertEquals(0, list.get(0).value[0]);
        assertEquals(0x04, list.get(1).code);
        assertEquals(50, list.get(1).value[0]);
        assertEquals(0x05, list.get(2).code);
        assertEquals(60, list.get(2).value[0]);
    }

    @Test
    public void multiByteRunsAndExtendedCode() {
        // Payload 55 80 02 01 23 sums to 251 (0xFB), and inverting that gives 0x04. Code 0x80 is
        // followed by a length byte (2) and that many value bytes. The leading 0x55 gives no
        // entity of its own, so the list has one entry.
        byte[] data = frame(0xAA, 0xAA, 0x05, 0x55, 0x80, 0x02, 0x01, 0x23, 0x04);
        List<GearEntity> list = DataPaseUtil.parseGearData(data, data.length);
        assertEquals(1, list.size());
        assertEquals((byte) 0x80, list.get(0).code);
        assertEquals(0, list.get(0).extended_code);
        assertArrayEquals(frame(0x01, 0x23), list.get(0).value);
    }

    @Test
    public void badChecksumOrSyncGivesNothing() {
        // Payload 89 02 09 B2 sums to 326, whose low byte 0x46 inverts to 0xB9, so 0xB8 is off by
        // one and the frame is dropped.
        byte[] badSum = frame(0xAA, 0xAA, 0x04, 0x89, 0x02, 0x09, 0xB2, 0xB8);
        assertTrue(DataPaseUtil.parseGearData(badSum, badSum.length).isEmpty());
        // The checksum here is right, but the second sync byte is 0x00, so the frame is still
        // refused.
        byte[] badSync = frame(0xAA, 0x00, 0x04, 0x89, 0x02, 0x09, 0xB2, 0xB9);
        assertTrue(DataPaseUtil.parseGearData(badSync, badSync.length).isEmpty());
    }
}
