/*
 * Builds the GET URL for a request: host and path from the request's UrlPath, then its spell
 * parameters as a query string, then the stored token and a time-based sign when the TokenEnum
 * asks for them. Strings are URL-encoded as UTF-8, integers are written as-is, and lists and
 * string arrays become comma-joined values. A shared singleton is used, and it holds no state of
 * its own.
 */
package com.welnelix.careu.control.network.parser;

import android.text.TextUtils;

import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.core.RequestParams;
import com.welnelix.careu.control.network.core.TokenEnum;
import com.welnelix.careu.control.network.exception.TokenException;
import com.welnelix.careu.utils.EncryptUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 链接解析 处理
 */

public class UrlParser {

    private final static UrlParser URL_PARSER = new UrlParser();

    public static UrlParser getUrlInstance() {
        return URL_PARSER;
    }

    private UrlParser() {
    }

    /**
     * Builds the request URL from host, path, query parameters and token.
     */
    public String buildUrl(RequestParams requestParams) throws TokenException, UnsupportedEncodingException {
        Map<String, Object> map = requestParams.getSpellParams();
        String host = requestParams.getUrlPath().getHost();
        String path = requestParams.getUrlPath().getPath();
        StringBuilder url = new StringBuilder();
        if (map == null) {
            url.append(host).append(path);

            fixToken(requestParams, url);
            return url.toString();
        }

        Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> next = iterator.next();
            String key = next.getKey();
            Object object = next.getValue();
//            刷新UI参数 跳过
            if (object instanceof HandleStatus) {
                continue;
            }

            // An empty builder marks the first written parameter, which brings in host, path and
            // ?; later ones are joined with &. Example: id=5, name "a b" and tags [x,y] give
            // host+path?id=5&name=a+b&tags=x,y, in the map's iteration order.
            if (url.length() == 0) {
                url.append(host).append(path).append("?");
            } else {
                url.append("&");
            }
            url.append(key);
            url.append("=");

            if (object instanceof List) {
//                拼接list目前只支持String和int
                List<Object> list = (List<Object>) object;
                for (int i = 0; i < list.size(); i++) {
                    fixString(url, list.get(i));
                    url.append(i == list.size() - 1 ? "" : ",");
                }
                continue;
            }

            // Array elements are appended without URL encoding, unlike List elements.
            if (object instanceof String[]) {
                object = (String[]) object;
                String[] array = (String[]) object;
                for (int i = 0; i < array.length; i++) {
                    url.append(array[i]);
                    url.append(i == array.length - 1 ? "" : ",");
                }
                continue;
            }
            fixString(url, object);
        }
        fixToken(requestParams, url);
        return url.toString();

    }

    /**
     * Values that are neither String nor Integer, such as Long or null, append nothing, leaving an
     * empty value after key=; inside lists the comma is still written.
     */
    private void fixString(StringBuilder url, Object object) throws UnsupportedEncodingException {
        if (object instanceof String) {
//                字符串编码
            String encode = URLEncoder.encode(String.valueOf(object), "utf-8");
            url.append(encode);
        } else if (object instanceof Integer) {
//                整数不编码
            url.append(String.valueOf(object));
        }
    }


    /**
     * 如果有token值则带入验证
     */
    private void fixToken(RequestParams requestParams, StringBuilder stringBuilder) throws TokenException {
        // Only USE and DISPENSABLE add a token; any other TokenEnum leaves the URL as built.
        if (requestParams.getTokenEnum() != TokenEnum.USE && requestParams.getTokenEnum() != TokenEnum.DISPENSABLE) {
            return;
        }
        String token = AppConfig.getInstance().getToken();

        // An empty token is fatal for USE (TokenException -10000) but silently skipped for
        // DISPENSABLE.
        if (TextUtils.isEmpty(token)) {
            //必须要验证 但是异常
            if (requestParams.getTokenEnum() == TokenEnum.USE) {
                throw new TokenException("TokenEnum Error:Token is null", -10000);
            }
        } else {
            // A null parameter map means no ? was written yet, so the token opens the query;
            // otherwise it is appended with &. Example: host+path/?token=T&sign=S.
            if (requestParams.getSpellParams() == null) {
                stringBuilder.append("/?");
                stringBuilder.append("token=" + token);
            } else {
                stringBuilder.append("&token=" + token);
            }
            String sign = sign(token, AppConfig.getInstance().getServerTime());
            stringBuilder.append("&sign=" + sign);
        }
    }

    private String sign(String token, long serverTime) throws TokenException {
        try {
            // Server time arrives in milliseconds and is signed in whole seconds, e.g. 1234567
            // becomes "1234".
            serverTime = serverTime / 1000L;
            String time = String.valueOf(serverTime);
            // The first 16 characters of the token are the AES key. A shorter token makes
            // substring throw, which the catch turns into TokenException -10001, as with any
            // encryption failure.
            String sign = EncryptUtil.aesEncrypt(time, token.substring(0, 16));
            return URLEncoder.encode(sign.trim(), "utf-8");
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new TokenException("Sign Error", -10001);
        }
    }

}
