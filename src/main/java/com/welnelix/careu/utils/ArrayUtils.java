/*
 * Static helpers for comma-separated text round trips of int and short arrays, simple statistics
 * over short arrays, an in-place left rotation and debug logging.
 */
package com.welnelix.careu.utils;

import android.util.Log;

public class ArrayUtils {

    /**
     * Joins with commas and no trailing separator: {1, 2, 3} gives "1,2,3", and null or empty
     * gives an empty string.
     */
    public static String intArray2String(int[] arr) {
        String result = "";
        if (arr != null && arr.length != 0) {
            for (int i = 0; i < arr.length - 1; i++) {
                result += arr[i] + ",";
            }
            result += arr[arr.length - 1];
        }
        return result;
    }

    public static String intArray2String(short[] arr) {
        String result = "";
        if (arr != null && arr.length != 0) {
            for (int i = 0; i < arr.length - 1; i++) {
                result += arr[i] + ",";
            }
            result += arr[arr.length - 1];
        }
        return result;
    }

    /**
     * Reverses the short join: "1,-2" gives {1, -2}, and null or empty gives a zero-length array.
     * Short.valueOf throws NumberFormatException on a blank token or a value outside
     * -32768..32767.
     */
    public static short[] string2IntArray(String string) {
        short[] result = new short[0];
        if (string != null && string.length() != 0) {
            String[] temp = string.split(",");
            result = new short[temp.length];
            for (int i = 0; i < temp.length; i++) {
                result[i] = Short.valueOf(temp[i]);
            }
        }
        return result;
    }

    /**
     * Sums in a float and truncates toward zero: {1, 2} gives 1, and {-1, -2} gives -1.
     */
    public static final int getArrayAverageValue(short[] arr) {
        int result = 0;
        if (arr != null && arr.length != 0) {
            float temp = 0;
            for (int i = 0; i < arr.length; i++) {
                temp += arr[i];
            }
            result = (int) (temp / arr.length);
        }
        return result;
    }

    /**
     * Returns the first largest element, or 0 for null or empty input.
     */
    public static final int getArrayMaxValue(short[] arr) {
        int result = 0;
        if (arr != null && arr.length != 0) {
            int position = 0;
            for (int i = 1; i < arr.length; i++) {
                if (arr[position] < arr[i]) {
                    position = i;
                }
            }
            result = arr[position];
        }
        return result;
    }

    /**
     * 把数组整体向前移动一个位置, 首元素移到末尾
     *
     * @param array 需要位移的数组
     */
    public static void translateArrayToFirst(short[] array) {
        // Rotates left in place: {1, 2, 3} becomes {2, 3, 1}. Arrays shorter than two are left
        // alone.
        if (array != null && array.length >= 2) {
            short temp = array[0];
            for (int i = 0; i < array.length - 1; i++) {
                array[i] = array[i + 1];
            }
            array[array.length - 1] = temp;
        }
    }

    /**
     * Logs every element followed by ", " under the tag dddd; array must not be null.
     */
    public static void logArray(short[] array) {
        String temp = "";
        for (int i = 0; i < array.length; i++) {
            temp += String.valueOf(array[i]) + ", ";
        }
        Log.e("dddd", temp);
    }

}
