/*
 * Static helpers for input checks, toast shortcuts, date text, hex and checksum work for headset
 * commands, app version lookup, a Wi-Fi check, and URL and Uri path handling. The only shared
 * state is lastClickTime, which both isFastDoubleClick overloads read and update under the class
 * lock. Hashing goes to EncryptUtil, toasts to ToastUtil and hex conversion to ByteConvertUtil, so
 * those rules live there.
 */
package com.welnelix.careu.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 工具方法：校验、提示、日期、十六进制、版本、网络
 */
public class Utils {

    /** 上次点击的时间 */
    private static long lastClickTime;

    /** 默认的连续点击间隔（毫秒） */
    private static final long FAST_CLICK_MS = 500;

    /**
     * The pattern long2Date writes and formatDate and DateToLong parse.
     */
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    // ---------------- 校验 ----------------

    /**
     * 手机号：1开头的11位数字
     */
    public static boolean verifyMobileNO(String mobile) {
        // matches must cover the whole string, so "12345678901" passes while "123456789012" and
        // null fail.
        return mobile != null && mobile.matches("1\\d{10}");
    }

    public static boolean isPhoneNumbervalidate(String phoneNumber) {
        return verifyMobileNO(phoneNumber);
    }

    /**
     * 短信验证码：4到6位数字
     */
    public static boolean verifyCode(String code) {
        // "0123" passes; "12345678" and "12a4" fail.
        return code != null && code.matches("\\d{4,6}");
    }

    /**
     * 密码：6到16个非空白字符
     */
    public static boolean isValidPassWord(String password) {
        // Any non-whitespace characters count, so a password with a space in it fails however long
        // it is.
        return password != null && password.matches("\\S{6,16}");
    }

    public static String MD5(String text) {
        return EncryptUtil.md5(text);
    }

    // ---------------- 提示 ----------------

    public static void makeToastId(Context context, int resId) {
        // The context only resolves the text; ToastUtil shows it with the application context,
        // from any thread.
        ToastUtil.showShort(context.getString(resId));
    }

    public static void makeToastString(Context context, String text) {
        ToastUtil.showShort(text);
    }

    public static String formatString(Context context, int resId, Object... args) {
        // The args fill the format specifiers of the string resource.
        return context.getResources().getString(resId, args);
    }

    /**
     * 两次点击的间隔是否短于默认间隔
     */
    public static boolean isFastDoubleClick() {
        // Uses the same lastClickTime as the overload, so the two share one click history.
        return isFastDoubleClick(FAST_CLICK_MS);
    }

    /**
     * 两次点击的间隔是否短于ms毫秒
     */
    public static synchronized boolean isFastDoubleClick(long ms) {
        // The class lock keeps the read, compare and write of lastClickTime together.
        long time = System.currentTimeMillis();
        // A rejected click does not update lastClickTime, so with ms 500 and clicks every 300 ms
        // the clicks at 0 and 600 pass and the one at 300 fails. The first call always passes
        // because lastClickTime starts at 0.
        if (time - lastClickTime < ms) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    // ---------------- 日期 ----------------

    public static String long2Date(long millis) {
        return long2Date(millis, DATE_TIME);
    }

    public static String long2Date(long millis, String pattern) {
        // Uses the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 显示为时间 "HH:mm"
     */
    public static String formatDate(String dateTime) {
        try {
            Date date = new SimpleDateFormat(DATE_TIME, Locale.US).parse(dateTime);
            return new SimpleDateFormat("HH:mm", Locale.US).format(date);
        } catch (ParseException e) {
            // Text that does not parse comes back unchanged.
            return dateTime;
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 按离现在的远近显示：今天 "HH:mm"，今年 "MM-dd HH:mm"，更早 "yyyy-MM-dd"
     */
    public static String DateToLong(String dateTime) {
        try {
            Date date = new SimpleDateFormat(DATE_TIME, Locale.US).parse(dateTime);
            Calendar then = Calendar.getInstance();
            then.setTime(date);
            Calendar now = Calendar.getInstance();
            String pattern;
            // The year is checked first, so the same day of the year in another year still shows
            // the full date; a time earlier in this year gives "MM-dd HH:mm".
            if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
                pattern = "yyyy-MM-dd";
            } else if (then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
                pattern = "MM-dd HH:mm";
            } else {
                pattern = "HH:mm";
            }
            return new SimpleDateFormat(pattern, Locale.US).format(date);
        } catch (ParseException e) {
            return dateTime;
        }
    }

    // ---------------- 十六进制（头环指令） ----------------

    /**
     * 十六进制文本（大小写均可）转为字节，例如 "AAAA08" 为 {0xAA, 0xAA, 0x08}
     */
    public static byte[] HexString2Bytes(String hex) {
        // Lowercasing first means "AA" and "aa" give the same bytes.
        return ByteConvertUtil.hexString2Byte(hex.toLowerCase(Locale.US));
    }

    /**
     * 前len个字节转为大写十六进制文本
     */
    public static String bytesToHex(byte[] buffer, int len) {
        // Arrays.copyOf cuts the buffer to len bytes; a len larger than the buffer pads with zero
        // bytes.
        return ByteConvertUtil.bytes2HexString(Arrays.copyOf(buffer, len));
    }

    /**
     * 校验和：各字节之和取反的低8位；出错时为-1
     */
    public static int checkSum(byte[] data) {
        try {
            int sum = 0;
            for (byte b : data) {
                // The mask adds each byte unsigned: {0x10, 0x20} sums to 0x30, and ~0x30 & 0xFF is
                // 0xCF (207).
                sum += b & 0xFF;
            }
            return ~sum & 0xFF;
        } catch (Exception e) {
            // A null array ends up here.
            return -1;
        }
    }

    /**
     * 一个字节的两位大写十六进制文本，例如 188 为 "BC"
     */
    public static String coverToHx(int value) {
        return ByteConvertUtil.bytes2HexString(new byte[]{ByteConvertUtil.Int2Byte(value)});
    }

    /**
     * 固件长度的3个字节（高位在前）
     */
    public static byte[] int2Bytes(int value) {
        // Shifting by 16 and 8 brings the upper and middle bytes down to the low end before each
        // Int2Byte, high byte first.
        return new byte[]{ByteConvertUtil.Int2Byte(value >> 16), ByteConvertUtil.Int2Byte(value >> 8), ByteConvertUtil.Int2Byte(value)};
    }

    /**
     * 文件大小的文字，例如 1536 为 "1.50KB"
     */
    public static String convertFileSize(int size) {
        // The limits are inclusive: 1048576 gives "1.00MB", 1024 gives "1.00KB" and 1023 gives
        // "1023B".
        if (size >= 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / 1024f / 1024f);
        } else if (size >= 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024f);
        }
        return size + "B";
    }

    // ---------------- 应用、网络、文件 ----------------

    public static int getAPPVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Falls back to 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 版本名，例如 "1.0"
     */
    public static String getAPPVersionCodeFromAPP(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks only for the basic info, which holds both version fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Only the active network counts, so Wi-Fi that is connected but not the active network
        // gives false, unlike Network.isWifiConnected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 歌曲地址中的非ASCII字符和空格按UTF-8转义，例如 "http://h/歌 1.mp3" 为 "http://h/%E6%AD%8C%201.mp3"
     */
    public static String convertMusicUrl(String url) {
        StringBuilder builder = new StringBuilder();
        try {
            for (int i = 0; i < url.length(); i++) {
                char c = url.charAt(i);
                // Spaces are escaped here as %20, since URLEncoder would turn them into "+".
                if (c == ' ') {
                    builder.append("%20");
                } else if (c > 0x7F) {
                    int end = i;
                    // A whole run of non-ASCII characters is encoded together, so a surrogate pair
                    // is never split between two encode calls.
                    while (end < url.length() && url.charAt(end) > 0x7F) {
                        end++;
                    }
                    builder.append(URLEncoder.encode(url.substring(i, end), "UTF-8"));
                    // The loop's i++ then moves i to end, the first character after the run.
                    i = end - 1;
                } else {
                    // Other ASCII characters, including '%', are copied as they are, so escapes
                    // already in the url stay as they were.
                    builder.append(c);
                }
            }
        } catch (UnsupportedEncodingException e) {
            // On failure the url is returned unescaped.
            return url;
        }
        return builder.toString();
    }

    /**
     * Uri对应的文件路径（file或没有scheme的Uri）；其他Uri为null
     */
    public static String getRealFilePath(Context context, Uri uri) {
        // A relative Uri has no scheme and gives its path; content and other schemes give null.
        if (uri != null && (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme()))) {
            return uri.getPath();
        }
        return null;
    }
}
