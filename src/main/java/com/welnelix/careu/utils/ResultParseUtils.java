/*
 * Reads the numeric http_status field from a server JSON reply and treats 1 as success.
 */
package com.welnelix.careu.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultParseUtils {

    public static final int RESPONSE_SUCCESS = 1;

    public static final String HTTP_STATUS = "http_status"; // 返回的主状态
    public static final String HTTP_MSG = "http_msg";       // 返回的消息

    public static final String STATUS = "status"; // 主状态

    /**
     * 检查操作结果 如果http_status不是成功则返回false，解析失败时返回true
     *
     * @return     error or ok
     */
    public static final boolean parseRequestResult(String resutl) {
        boolean success = true;
        try {
            JSONObject object = new JSONObject(resutl);
            // If http_status is missing, optInt gives 0, so the result is false; success stays
            // true only when the text cannot be parsed at all.
            int con = object.optInt(HTTP_STATUS);
            success = (con == RESPONSE_SUCCESS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }


}
