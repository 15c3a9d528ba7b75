/*
 * Small numeric helpers: a random 15-slot pattern of ones and zeros, unsigned big-endian decoding
 * of two bytes, linear upsampling of a list, element-wise log10, and array averages.
 */
package com.welnelix.careu.utils;

import java.util.ArrayList;
import java.util.List;

public class MathUtils {
    /**
     * Always returns ten 1s and five 0s, with the last slot fixed at 1. Each draw is 1 with chance
     * 10/15 until nine 1s or five 0s appear, which must happen within 13 draws; the remaining
     * slots are then filled with the other value.
     */
    public static final int[] getRandom15() {
        int[] ret = new int[15];
        int size = 0;
        int size1 = 0;
        int index = 0;

        while (index < 14) {
            if ((int) (Math.random() * 15) < 10) {
                ++size;
                ret[index++] = 1;
            } else {
                ++size1;
                ret[index++] = 0;
            }
            if (size == 9 || size1 == 5) {
                break;
            }
        }
        if (size == 9) {
            for (int i = size1; i < 5; i++) {
                ret[index++] = 0;
            }
        }
        if (size1 == 5) {
            for (int i = size; i < 10; i++) {
                ret[index++] = 1;
            }
        }
        ret[ret.length - 1] = 1;
        return ret;
    }

    /**
     * Combines b1 as the high byte and b2 as the low byte into a value from 0 to 65535; for
     * example, 0x01 and 0xFF give 256 + 255 = 511.
     */
    public static int bytes2Integer(byte b1, byte b2) {
        int r0 = byte2Int(b1);
        r0 = r0 << 8;
        int r1 = byte2Int(b2);
        r0 = r0 + r1;
        return r0;
    }

    private static int byte2Int(byte b) {
        // Masking removes sign extension, so byte -1 becomes 255.
        int r0 = b & 0xFF;
        return r0;

    }

    /**
     * Returns twice as many values: each element followed by its mean with the next one, and after
     * the last element the value (second-last + 2 × last) / 3. For example, [2, 4, 8] gives [2, 3,
     * 4, 6, 8, 6]. Needs at least two elements.
     */
    public static List<Integer> getDouble(List<Integer> list) {
        List<Integer> listgResult = new ArrayList<Integer>();
        for (int i = 0; i < list.size() - 1; i++) {
            int temp1 = list.get(i);
            listgResult.add(temp1);
            int temp2 = (list.get(i + 1) + temp1) / 2;
            listgResult.add(temp2);
        }
        int temp1 = list.get(list.size() - 1);
        listgResult.add(temp1);
        int temp2 = list.get(list.size() - 2) + temp1 * 2;
        listgResult.add(temp2 / 3);
        return listgResult;
    }

    /**
     * des must be at least as long as raw; a zero entry gives negative infinity and a negative
     * entry gives NaN.
     */
    public static void getLg10Value(final int[] raw, float[] des) {
        for (int i = 0; i < raw.length; i++) {
            des[i] = (float) Math.log10(raw[i]);
        }
    }

    /**
     * A null array gives 0; otherwise every value counts, including zeros and negatives.
     */
    public static float getArrayAverage(int[] arr) {
        if (arr == null)
            return 0;
        else {
            float all = 0;
            for (int i = 0; i < arr.length; i++) {
                all += arr[i];
            }
            return all / arr.length;
        }
    }

    public static float getArrayAverage(short[] arr) {
        if (arr == null)
            return 0;
        else {
            float all = 0;
            int count = 0;
            for (int i = 0; i < arr.length; i++) {
                // Only positive samples count: {0, 4, -2, 6} averages to 10 / 2 = 5, and with no
                // positive samples the result is 0.
                if (arr[i] > 0) {
                    all += arr[i];
                    ++count;
                }
            }
            return (count == 0) ? 0 : all / count;
        }
    }

}
