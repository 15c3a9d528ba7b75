/*
 * Builds a POST request that uploads files together with named text parts, and parses the JSON
 * reply into a bean through BeanParser. The caller supplies the files as a map and may add parts
 * with addMultipartParam. The getters expose the parts, the files and the streaming flag to the
 * code that writes the body. Upload progress passed to fileProgress is packed into a Message and
 * replayed by a Handler on the thread that built the request, which then calls FileUpLoadCallBack.
 * The retry policy scales the timeout and the retry count with the number of files.
 */
package com.welnelix.careu.control.network.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welnelix.careu.control.callback.FileUpLoadCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.RequestParams;
import com.welnelix.careu.control.network.core.ServerDate;
import com.welnelix.careu.control.network.core.TokenEnum;
import com.welnelix.careu.control.network.core.volley.AuthFailureError;
import com.welnelix.careu.control.network.core.volley.Cache;
import com.welnelix.careu.control.network.core.volley.NetworkResponse;
import com.welnelix.careu.control.network.core.volley.ParseError;
import com.welnelix.careu.control.network.core.volley.Request;
import com.welnelix.careu.control.network.core.volley.Response;
import com.welnelix.careu.control.network.core.volley.RetryPolicy;
import com.welnelix.careu.control.network.core.volley.VolleyError;
import com.welnelix.careu.control.network.core.volley.toolbox.HttpHeaderParser;
import com.welnelix.careu.control.network.error.CodeError;
import com.welnelix.careu.control.network.header.BaseHeaders;
import com.welnelix.careu.control.network.header.DefaultHeader;
import com.welnelix.careu.control.network.listener.BeanListener;
import com.welnelix.careu.control.network.parser.BeanParser;
import com.welnelix.careu.utils.TimeUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MultiPartRequest extends Request {
    private static final String PROTOCOL_CHARSET = "utf-8";
    private static final String TAG = MultiPartRequest.class.getSimpleName();
    private FileUpLoadCallBack fileUpLoadCallBack;
    /**
     * Extra text parts, keyed by part name. A later add with the same name replaces the earlier
     * one.
     */
    private Map<String, MultiPartParam> mMultipartParams = null;
    /**
     * Files to send, as given by the caller. The retry policy reads this map's size for every
     * timeout, count and retry query.
     */
    private Map<String, String> mFileUploads = null;
    private BeanParser beanParser;
    private BaseHeaders mBaseHeaders;
    private RequestParams mRequestParams;
    private Response.Listener mListener;
    /**
     * Only stored and returned here; it defaults to false.
     */
    private boolean isFixedStreamingMode;
    /**
     * The Handler is tied to the Looper of the constructing thread, so that thread must have a
     * Looper.
     */
    private Handler handler;

    public MultiPartRequest(String urlPath, BaseHeaders baseHeaders, RequestParams requestParams, Map<String, String> fileUploads, BeanListener beanListener, FileUpLoadCallBack fileUpLoadCallBack) {
        // Always POST, since the method is not a parameter.
        super(Method.POST, urlPath, beanListener);
        mMultipartParams = null;
        mFileUploads = null;
        this.mListener = beanListener;
        this.fileUpLoadCallBack = fileUpLoadCallBack;
        this.mBaseHeaders = baseHeaders;
        this.mRequestParams = requestParams;
        this.beanParser = new BeanParser(this);
        mMultipartParams = new HashMap<>();
        mFileUploads = fileUploads;
        beanParser = new BeanParser(this);
        // Delivers upload progress posted by fileProgress() to the callback
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Progress is dropped when no callback was given. The keys read here must match
                // those written in fileProgress.
                if (MultiPartRequest.this.fileUpLoadCallBack != null) {
                    Bundle data = msg.getData();
                    String filePath = data.getString("filePath");
                    int fileLocation = data.getInt("fileLocation");
                    long currentFileUploadSize = data.getLong("currentFileUploadSize");
                    long currentFileSize = data.getLong("currentFileSize");
                    long allAlreadyUpLoadSize = data.getLong("allAlreadyUpLoadSize");
                    long allFileSize = data.getLong("allFileSize");
                    MultiPartRequest.this.fileUpLoadCallBack.onFileUpLoadProgress(filePath, fileLocation, currentFileUploadSize, currentFileSize, allAlreadyUpLoadSize, allFileSize);
                }
            }
        };

        addMarker("create-request:" + this.mRequestParams.getDescription() + "  Method:" + "POST");
        addMarker("create-request:Time=" + TimeUtils.getTime(this.mRequestParams.getCreateTime(), TimeUtils.DATE_FORMAT_MS));
        boolean isTokenRequest = this.mRequestParams.getTokenEnum() == TokenEnum.USE;
        addMarker("create-request:TokenRequest? = " + isTokenRequest);
        // Same rule as the JSON request: a token-only call made while logged out is cancelled at
        // once.
        if (isTokenRequest && !AppConfig.getInstance().isLogin()) {
            addMarker("create-request:TokenEnum is Invalid , Request cancel");
            cancel();
        }

        // Every value scales with the file count. With 3 files the timeout is 90000 ms and the
        // reported retry count is 3, and retry rethrows on its fourth call, when mRetries becomes
        // 4. With no files the timeout is 0 and the first retry rethrows.
        setRetryPolicy(new RetryPolicy() {

            // The counter lives in this policy instance, so it counts across all retries of this
            // request.
            private int mRetries = 0;

            @Override
            public void retry(VolleyError error) throws VolleyError {
                if (++mRetries > mFileUploads.size()) {
                    throw error;
                }
            }

            @Override
            public int getCurrentTimeout() {
                return mFileUploads.size() * 30 * 1000;
            }

            @Override
            public int getCurrentRetryCount() {
                return mFileUploads.size() * 1;
            }
        });
    }

    /**
     * Returns this, so several parts can be added in one chained expression.
     */
    public MultiPartRequest addMultipartParam(String name, String mimeType, String value) {
        mMultipartParams.put(name, new MultiPartParam(mimeType, value));
        return this;
    }

    @Override
    protected void deliverResponse(Object response) {
        // With a null listener the response is dropped.
        if (this.mListener != null) {
            this.mListener.onResponse(response);
        }
    }

    /**
     * Can be called from the upload thread. Each value is copied into a Bundle, so the Handler
     * delivers a snapshot on its own thread instead of sharing fields.
     */
    public void fileProgress(String filePath, int fileLocation, long currentFileUploadSize, long currentFileSize, long allAlreadyUpLoadSize, long allFileSize) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        bundle.putInt("fileLocation", fileLocation);
        bundle.putLong("currentFileUploadSize", currentFileUploadSize);
        bundle.putLong("currentFileSize", currentFileSize);
        bundle.putLong("allAlreadyUpLoadSize", allAlreadyUpLoadSize);
        bundle.putLong("allFileSize", allFileSize);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public Map<String, MultiPartParam> getMultipartParams() {
        return mMultipartParams;
    }

    public Map<String, String> getFilesToUpload() {
        // Each call logs the file map as a marker, so repeated calls repeat the log.
        addMarkerToLast("PostData:" + buildMapString(mFileUploads));
        return mFileUploads;
    }

    public String getProtocolCharset() {
        return PROTOCOL_CHARSET;
    }

    public boolean isFixedStreamingMode() {
        return isFixedStreamingMode;
    }

    public void setFixedStreamingMode(boolean isFixedStreamingMode) {
        this.isFixedStreamingMode = isFixedStreamingMode;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Log.e(TAG, "getHeaders");
        // Uses the same selection as the JSON request: default headers plus the stored token,
        // replaced wholesale by non-empty BaseHeaders, with the base class headers only when both
        // maps are empty. Here the token goes under its own header key rather than Cookie.
        Map<String, String> headers = DefaultHeader.getInstance().getHeaders();
        headers.put("careu-toke", AppConfig.getInstance().getToken());
        if (this.mBaseHeaders == null || this.mBaseHeaders.getHeaders().isEmpty()) {
            if (headers.isEmpty()) {
                headers = super.getHeaders();
            }
        } else {
            headers = this.mBaseHeaders.getHeaders();
        }
        return headers;
    }

    @Override
    protected Response<Object> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            // Unlike the JSON request, this parser reads no Set-Cookie header, so an upload reply
            // never updates the stored token.
            addMarker("network-parse: Code=" + response.statusCode);
            addMarkerToLast("Headers=" + buildMapString(response.headers));
            addMarkerToLast("Data=" + new String(response.data));

            Log.d("Bean", "Re-data" + response.data.length);
            Log.d("Bean", "Re-head" + response.headers);

            // Uses the charset declared in the headers, falling back to UTF-8.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, MultiPartRequest.PROTOCOL_CHARSET));
            Log.d("Bean", "Re-jsonString" + jsonString);
            Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
            String date = response.headers.get("Date");
            if (date != null) {
                // Server time is synced before parsing, so it is recorded even for replies that
                // fail to parse.
                ServerDate.getInstance().syncServerDate(this, date);
            }

            Object parserResult = this.beanParser.parser(this.mRequestParams, jsonString);
            if (parserResult == null) {
                addMarker("network-parse-bean-result:Error Result is NULL");
                // Caught just below and returned as an error response, like other parse failures.
                throw new ParseError(new Throwable("Error Result is NULL"));
            }
            result = Response.success(parserResult, entry);
        } catch (ParseError e) {
            result = Response.error(e);
        } catch (UnsupportedEncodingException e) {
            addMarker("network-parse:UnsupportedEncodingException");
            result = Response.error(new ParseError(e));
        } catch (CodeError e) {
            result = Response.error(e);
        }
        return result;
    }

    /**
     * The special multi-part request parameter which contains the parameter
     * content type and the raw data of the parameter.
     */
    public static final class MultiPartParam {
        /**
         * The multi-part parameter content type.
         */
        public String contentType;


        /**
         * The multi-part parameter data.
         */
        public String value;

        /**
         * Neither field is checked, so a null content type or value is stored as it is.
         */
        public MultiPartParam(String contentType, String value) {
            this.contentType = contentType;
            this.value = value;
        }
    }

    /**
     * Same "[k=v]" format as the JSON request's header dump; a null map gives "NULL".
     */
    private String buildMapString(Map<String, String> headers) {
        String result;
        if (headers != null) {
            StringBuilder stringBuilder = new StringBuilder();
            Set<String> set = headers.keySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                String next = (String) iterator.next();
                stringBuilder.append("[");
                stringBuilder.append(next + "=" + headers.get(next).toString());
                stringBuilder.append("]");
            }
            result = stringBuilder.toString();
        } else {
            result = "NULL";
        }
        return result;
    }
}
