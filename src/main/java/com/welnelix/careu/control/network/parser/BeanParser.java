/*
 * Turns a raw JSON response body into the value a request expects, chosen by the ResultEnum in its
 * RequestParams. Envelope fields are read with org.json and the payload is mapped to the requested
 * class with fastjson. Except for STRING and SPECIAL_CHECK_VERSION, the body must carry
 * http_status 1, otherwise a CodeError with the server's message is thrown. Format problems become
 * ParseError, and each step adds a marker to the owning Request.
 */
package com.welnelix.careu.control.network.parser;

import com.alibaba.fastjson.JSON;
import com.welnelix.careu.control.network.core.RequestParams;
import com.welnelix.careu.control.network.core.ResultEnum;
import com.welnelix.careu.control.network.core.volley.ParseError;
import com.welnelix.careu.control.network.core.volley.Request;
import com.welnelix.careu.control.network.error.CodeError;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanParser {

    private static final String TAG = BeanParser.class.getSimpleName();

    private Request request;


    public BeanParser(Request request) {
        this.request = request;
    }

    private int verifyCode(String jsonStr) throws ParseError {
        // A valid JSON object without http_status returns 0, which parser then treats as a failure
        // code; only a body that is not a JSON object throws.
        int jsonCode = 0;
        try {
            JSONObject json = new JSONObject(jsonStr);
            try {
                jsonCode = json.getInt("http_status");
            } catch (Exception e) {
            }
        } catch (JSONException e) {
            request.addMarker("network-parse-bean-code:Error Json Invalid format");
            throw new ParseError(new Throwable("Error from Code: Json Invalid format"));
        }
        request.addMarker("network-parse-bean:Code=" + jsonCode);
        return jsonCode;
    }


    private String verifyData(String jsonStr) throws ParseError {
        String data;
        try {
            JSONObject json = new JSONObject(jsonStr);
            try {
                // The payload is taken from data, else from datastr; if both are absent, the
                // second lookup's JSONException reaches the outer catch and becomes a ParseError.
                data = json.getString("data");
            } catch (Exception e) {
                data = json.getString("datastr");
            }
        } catch (JSONException e) {
            request.addMarker("network-parse-bean-data:Error Json Invalid format");
            throw new ParseError(new Throwable("Error from Data: Json Invalid format"));
        }
        return data;
    }

    private String verifyString(String jsonStr) throws ParseError {
        String data = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            try {
                // The message comes from http_msg, else from message; when neither exists or the
                // body is not JSON the result is null, so a CodeError may carry a null message.
                data = json.getString("http_msg");
            } catch (Exception e) {
                data = json.getString("message");
            }
        } catch (JSONException e) {
        }
        return data;
    }

    /**
     * parser方法 return bean or list<bean> or base type or CodeError 4种
     *
     * @return Result String Int Object
     */
    public Object parser(RequestParams requestParams, String jsonStr) throws CodeError, ParseError {
        Object object = jsonStr;
        request.addMarker("network-parse-bean");
        ResultEnum resultEnum = requestParams.getResultEnum();
        // Version checks parse the whole body into the class with no status check, and STRING
        // returns the body unchanged.
        if (resultEnum == ResultEnum.SPECIAL_CHECK_VERSION) {
            object = parseObject(jsonStr, requestParams.getClazz());
        } else if (resultEnum == ResultEnum.STRING) {
        } else {
            int jsonCode = verifyCode(jsonStr);
            if (jsonCode != 1) {
                throw new CodeError(jsonCode, verifyString(jsonStr));
            }
            // Example: {"http_status":1,"data":[...]} yields a List of the class for ARRAY and the
            // Integer 1 for CODE; any unlisted ResultEnum yields null.
            switch (resultEnum) {
                case ARRAY:
                    object = parseArray(verifyData(jsonStr), requestParams.getClazz());
                    break;
                case CODE:
                    object = jsonCode;
                    break;
                case OBJECT:
                    object = parseObject(verifyData(jsonStr), requestParams.getClazz());
                    break;
                default:
                    object = null;
                    break;
            }
        }
        return object;
    }


    /**
     * 数据解析
     */
    private <T> List<T> parseArray(String strJson, Class<T> clazz) throws ParseError {
        // A null or empty payload fails. A literal {} is searched for a data key, and a failed
        // lookup also ends in ParseError.
        if (strJson == null || strJson.equals("")) {
            request.addMarker("network-parse-bean-array:Error Json Invalid format");
            throw new ParseError(new Throwable("Error from Array: Json Invalid format"));
        }
        if (strJson.equals("{}")) {
            try {
                JSONObject object = new JSONObject(strJson);
                return JSON.parseArray(object.getString("data"), clazz);
            } catch (JSONException e) {
                request.addMarker("network-parse-bean-array:Error Json Invalid format");
                throw new ParseError(new Throwable("Error from Array: Json Invalid format"));
            }
        }
        return JSON.parseArray(strJson, clazz);
    }

    private <T> T parseObject(String strJson, Class<T> clazz) throws ParseError {
        // An empty string or an empty array cannot map to a single object, so both throw
        // ParseError.
        if (strJson.equals("") || strJson.equals("[]")) {
            request.addMarker("network-parse-bean-Object:Error Json Invalid format");
            throw new ParseError(new Throwable("Error from Object: Json Invalid format"));
        }
        return JSON.parseObject(strJson, clazz);
    }

}
