/*
 * Decodes one received frame into a list of code/value entities. A frame is two 0xAA sync bytes, a
 * length byte, the payload and a checksum byte. parseGearData checks the sync bytes and the
 * checksum, then walks the payload, counting 0x55 prefixes and reading each value as either one
 * byte or a length-prefixed run. Results go into one static list that every call clears and
 * reuses, so callers must copy it before the next frame is parsed.
 */
package com.welnelix.careu.Bluetooth;

import android.util.Log;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DataPaseUtil {
    private static final String TAG = "CareUDataPaseUtil";

    public static byte SYS = (byte) 0xAA;
    public static byte EXTENDE_CODE = (byte) 0x55;
    private static List<GearEntity> list = new ArrayList<GearEntity>();

    public static List<GearEntity> parseGearData(byte[] data, int length) {
        list.clear();
        // Fewer than 5 bytes cannot hold two sync bytes, a length byte, a payload byte and the
        // checksum; a rejected frame returns the already cleared, empty list.
        if (data == null || length < 5 || length > data.length) {
            return list;
        }

        if (!(data[0] == SYS && data[1] == SYS)) {
            return list;
        }

        // The checksum is the low byte of the inverted sum of the bytes from index 3 up to the one
        // before last; e.g. payload 02 00 sums to 2, so the last byte must be 0xFD.
        int checkSum = 0;
        for (int i = 3; i < length - 1; i++) {
            checkSum += (data[i] & 0xFF);
        }
        if ((data[length - 1] & 0xFF) != (~(checkSum) & 0xFF)) {
            Log.e("CareU", "length=" + length + "   data=" + data[length - 1] + "   checkSum=" + (~(checkSum) & 0xFF) + ":校验和问题：" + getByteString(data, length));
            return list;
        }

        // For example, AA AA 02 02 00 FD yields one entity with code 0x02 and value {0x00}. Each
        // branch leaves i on its last consumed byte, and the loop's i++ steps past it.
        for (int i = 3; i < length - 1; i++) {
            GearEntity entity = new GearEntity();
            while (i < length - 1 && data[i] == EXTENDE_CODE) {
                // extended_code starts at 0xFF, so one 0x55 prefix wraps it to 0 and two prefixes
                // give 1.
                ++entity.extended_code;
                ++i;
            }
            if (i + 1 >= length - 1) {
                break;
            }
            entity.code = data[i++];
            // Codes 0x01 to 0x7E carry one value byte. Codes 0x00, 0x7F and 0x80 upward (negative
            // as signed bytes) are followed by a length byte and then that many value bytes.
            if (entity.code < 0x7F && entity.code > 0) {
                // 单字节
                entity.value = new byte[1];
                entity.value[0] = data[i];
            } else {
                // 多字节
                int dataLength = data[i] & 0xFF;
                // A run that would reach the checksum ends the walk, and this entity is dropped.
                if (i + 1 + dataLength > length - 1) {
                    break;
                }
                entity.value = new byte[dataLength];
                int j = 0;
                while (j < dataLength) {
                    entity.value[j] = data[j + i + 1];
                    ++j;
                }
                i += dataLength;
            }
            list.add(entity);
        }

        return list;

    }

    private static void sys(String str) {
        System.out.println("解析：---------------》" + str);
    }

    private static String getByteString(byte[] data, int length) {
        String result = "";
        for (int i = 0; i < length; i++) {
            result += (data[i] & 0xFF) + "+";
        }
        return result;
    }

    @SuppressWarnings("unused")
    private static List<NoCheckSumGearEntity> parseWithOutChechSum(byte[] data, int length) {
        List<NoCheckSumGearEntity> list = new ArrayList<NoCheckSumGearEntity>();
        if (data != null && length > data.length) {
            length = data.length;
        }
        for (int i = 3; data != null && i < length - 1; i++) {
            NoCheckSumGearEntity entity = new NoCheckSumGearEntity();
            while (i < length - 1 && data[i] == EXTENDE_CODE) {
                ++entity.extended_code;
                ++i;
            }
            if (i + 1 >= length - 1) {
                break;
            }
            entity.code = data[i++];
            if (entity.code < 0x7F && entity.code > 0) {
                // 单字节
                entity.value = new byte[1];
                entity.value[0] = data[i];
            } else {
                // 多字节
                int dataLength = data[i] & 0xFF;
                if (i + 1 + dataLength > length - 1) {
                    break;
                }
                entity.value = new byte[dataLength];
                int j = 0;
                while (j < dataLength) {
                    entity.value[j] = data[j + i + 1];
                    ++j;
                }
                i += dataLength;
            }
            list.add(entity);
        }
        NoCheckSumGearPacket packet = new NoCheckSumGearPacket();
        packet.list = list;
        EventBus.getDefault().post(packet);
        return list;
    }
}
