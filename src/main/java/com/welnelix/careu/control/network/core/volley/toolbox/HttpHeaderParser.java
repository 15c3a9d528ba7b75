/*
 * Derives cache metadata from a response's headers and reads the charset out of Content-Type.
 * parseCacheHeaders computes one absolute expiry, stored as both soft and hard TTL, from either
 * Cache-Control max-age or the Expires minus Date gap, and returns null when caching is forbidden.
 * parseDateAsEpoch supplies the dates, with 0 for absent or unparsable.
 */
package com.welnelix.careu.control.network.core.volley.toolbox;

import com.welnelix.careu.control.network.core.volley.Cache;
import com.welnelix.careu.control.network.core.volley.NetworkResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 解析HTTP响应头
 *
 * Utility methods for parsing HTTP headers.
 */
public class HttpHeaderParser {

    /**
     * 从响应头中取出缓存的元数据（Date、Cache-Control的max-age、Expires、ETag）
     *
     * Extracts a {@link Cache.Entry} from a {@link NetworkResponse}.
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;
        long serverDate = parseDateAsEpoch(headers.get("Date"));
        long serverExpires = parseDateAsEpoch(headers.get("Expires"));
        long ttl = 0;

        String cacheControl = headers.get("Cache-Control");
        if (cacheControl != null) {
            // Tokens are scanned in order, and no-cache or no-store returns null even after a
            // max-age token.
            for (String token : cacheControl.split(",")) {
                token = token.trim();
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                } else if (token.startsWith("max-age=")) {
                    try {
                        // "max-age=60" gives now + 60000 ms; an unparsable number is ignored and
                        // ttl keeps its value.
                        ttl = now + Long.parseLong(token.substring(8)) * 1000;
                    } catch (NumberFormatException e) {
                    }
                }
            }
        } else if (serverDate > 0 && serverExpires >= serverDate) {
            // Used only without Cache-Control: Date 10:00:00 and Expires 10:05:00 give now +
            // 300000, counted from the local clock. With Cache-Control but no max-age, ttl stays
            // 0.
            ttl = now + (serverExpires - serverDate);
        }

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = headers.get("ETag");
        entry.softTtl = ttl;
        entry.ttl = ttl;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;
        return entry;
    }

    /**
     * Parse date in RFC1123 format, and return its value as epoch; 0 when absent or invalid.
     */
    private static long parseDateAsEpoch(String dateStr) {
        if (dateStr == null) {
            return 0;
        }
        // Only the RFC 1123 form, such as "Sun, 06 Nov 1994 08:49:37 GMT", parses; anything else
        // yields 0.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(dateStr).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 从Content-Type中取出字符集，没有时返回defaultCharset
     *
     * Retrieve a charset from headers.
     *
     * @return Returns the charset specified in the Content-Type of this header, or the
     * defaultCharset if none can be found.
     */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";");
            // Starts at 1 to skip the media type: "text/html; charset=utf-8" yields "utf-8". The
            // key match is case-sensitive, and a pair with a second '=' splits into three pieces
            // and is skipped.
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2 && pair[0].equals("charset")) {
                    return pair[1];
                }
            }
        }
        return defaultCharset;
    }
}
