/*
 * Keeps one offset between the device clock and the server clock so callers can read an estimated
 * server time. initialize loads the stored offset from AppConfig. syncServerDate parses a date
 * string of the form EEE, dd MMM yyyy HH:mm:ss z, and when it differs from the estimate by a
 * second or more it has AppConfig update the offset and reads it back. Both the sync and read
 * methods lock the instance.
 */
package com.welnelix.careu.control.network.core;

import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.volley.Request;
import com.welnelix.careu.utils.TimeUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 服务端时间
 * 本地和服务端时间差时，要和本地时间进行同步
 */
public class ServerDate {

    /**
     * 本地与服务端时间差超过该值时，本地时间校正为服务端时间
     */
    private static final int OVERTIME_MS = 1000;

    private static final ServerDate SERVER_DATE = new ServerDate();

    /**
     * SimpleDateFormat holds mutable state; here it is only used inside the synchronized
     * syncServerDate.
     */
    private DateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);

    private long localDate = 0;

    /**
     * Milliseconds added to System.currentTimeMillis to estimate server time.
     */
    private long timeLag = 0;

    public static ServerDate getInstance() {
        return SERVER_DATE;
    }

    private ServerDate() {}

    public void initialize(){
        timeLag = AppConfig.getInstance().getTimeLag();
        localDate = AppConfig.getInstance().getServerTime();
    }

    /**
     * 将本地时间校正为服务端时间
     */
    public synchronized void syncServerDate(Request request, String GMT) {
        try {
            long server = format.parse(GMT).getTime();
            localDate = System.currentTimeMillis() + timeLag;
            // Example: a parsed server time 1500 ms ahead of the estimate gives abs 1500, which
            // reaches OVERTIME_MS, so the offset is updated; a gap of 999 leaves it alone.
            long abs = Math.abs(server - localDate);
            StringBuilder builder = new StringBuilder();
            builder.append("network-parse-date:Server:"+ TimeUtils.getTime(server, TimeUtils.DATE_FORMAT_MS)+"  Local:"+TimeUtils.getTime(localDate, TimeUtils.DATE_FORMAT_MS)+"  Abs="+abs);
            if (abs >= OVERTIME_MS) {
                AppConfig.getInstance().updateTimeLag(server);
                // Reads the offset back from AppConfig instead of working it out here, so this
                // copy matches the stored one.
                timeLag = AppConfig.getInstance().getTimeLag();
                builder.append("  sync lag："+timeLag);
            }
            request.addMarker(builder.toString());
        } catch (ParseException e) {
            // An unparsable string leaves the offset unchanged and adds no marker to the request.
            e.printStackTrace();
        }
    }

    /**
     * 获取服务端时间
     */
    public synchronized long getServerDate() {
        //获取系统时间并补偿时间差（和服务端的时间差）
        localDate = System.currentTimeMillis() + timeLag;
        return localDate;
    }
}
