/*
 * Builds a Volley request whose body is a JSON string and whose reply is turned into a bean by a
 * BeanParser bound to this request. At construction it logs the method and creation time from the
 * RequestParams, and cancels itself when the params demand a token but AppConfig reports no login.
 * Outgoing headers come from DefaultHeader plus the stored token, unless caller-supplied
 * BaseHeaders replace them. On a reply it stores any careu-token cookie in AppConfig, syncs
 * ServerDate from the Date header and then parses. Delivering either a result or an error stamps
 * the completion time on the same RequestParams.
 */
package com.welnelix.careu.control.network.request;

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
import com.welnelix.careu.control.network.core.volley.VolleyError;
import com.welnelix.careu.control.network.core.volley.VolleyLog;
import com.welnelix.careu.control.network.core.volley.toolbox.HttpHeaderParser;
import com.welnelix.careu.control.network.error.CodeError;
import com.welnelix.careu.control.network.header.BaseHeaders;
import com.welnelix.careu.control.network.header.DefaultHeader;
import com.welnelix.careu.control.network.listener.BeanListener;
import com.welnelix.careu.control.network.parser.BeanParser;
import com.welnelix.careu.utils.TimeUtils;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BeanRequest extends Request {
    /**
     * Same text as the cookie name matched literally in parseNetworkResponse.
     */
    public final static String CARE_U_TOKEN = "careu-token";
    private static final String LOG_TAG = "WelneLix";
    protected static final String PROTOCOL_CHARSET = "utf-8";
    /**
     * Resolves to "application/json; charset=utf-8" and is used for every body this class sends.
     */
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);
    private static final String TAG = BeanRequest.class.getSimpleName();

    private BeanParser beanParser;
    private Response.Listener<Object> mListener;
    private BaseHeaders mBaseHeaders;
    /**
     * Raw JSON body; when it is null, getBody returns null.
     */
    private String mRequestBody;
    /**
     * Carries the description, create and complete times, the token mode and what the parser
     * should build. It must be non-null, because the constructor dereferences it at once.
     */
    private RequestParams mRequestParams;

    /**
     * Convenience form for GET requests with no body.
     */
    public BeanRequest(String urlPath, BaseHeaders baseHeaders, RequestParams requestParams, BeanListener beanListener) {
        this(Method.GET, urlPath, baseHeaders, requestParams, beanListener);
    }

    /**
     * Form without a body, so getBody will return null.
     */
    public BeanRequest(int method, String urlPath, BaseHeaders baseHeaders, RequestParams requestParams, BeanListener beanListener) {
        this(method, urlPath, baseHeaders, null, requestParams, beanListener);
    }

    public BeanRequest(int method, String urlPath, BaseHeaders baseHeaders, String requestBody, RequestParams requestParams, BeanListener beanListener) {
        super(method, urlPath, beanListener);
        this.mListener = beanListener;
        this.mRequestBody = requestBody;
        this.mBaseHeaders = baseHeaders;
        this.mRequestParams = requestParams;
        beanParser = new BeanParser(this);
        String methodString;
        // The switch only yields a readable method name for the creation marker. An unlisted code
        // logs "UnKnow" and is still passed to super unchanged.
        switch (method) {
            case Method.DEPRECATED_GET_OR_POST://-1
                methodString = "DEPRECATED_GET_OR_POST";
                break;
            case Method.GET://0
                methodString = "GET";
                break;
            case Method.POST://1
                methodString = "POST";
                // Only POST records its body in the markers.
                addMarkerToLast("PostData=" + requestBody);
                break;
            case Method.PUT://2
                methodString = "PUT";
                break;
            case Method.DELETE://3
                methodString = "DELETE";
                break;
            case Method.HEAD://4
                methodString = "HEAD";
                break;
            case Method.OPTIONS://5
                methodString = "OPTIONS";
                break;
            case Method.TRACE://6
                methodString = "TRACE";
                break;
            case Method.PATCH://7
                methodString = "PATCH";
                break;
            default:
                methodString = "UnKnow";
                break;
        }
        addMarker("create-request:" + this.mRequestParams.getDescription() + "  Method:" + methodString);
        addMarker("create-request:Time=" + TimeUtils.getTime(this.mRequestParams.getCreateTime(), TimeUtils.DATE_FORMAT_MS));
        boolean isTokenRequest = this.mRequestParams.getTokenEnum() == TokenEnum.USE;
        addMarker("create-request:TokenRequest? = " + isTokenRequest);
        // A request that needs a token while the user is logged out is marked cancelled before it
        // can be queued, but the caller still receives the instance.
        if (isTokenRequest && !AppConfig.getInstance().isLogin()) {
            addMarker("create-request:TokenEnum is Invalid , Request cancel");
            cancel();
        }
    }

    @Override
    protected void deliverResponse(Object response) {
        // The completion time is set before the listener runs, so the listener can read it from
        // the RequestParams.
        this.mRequestParams.setCompleteTime(System.currentTimeMillis());
        addMarker("complete-request:Time=" + TimeUtils.getTime(this.mRequestParams.getCompleteTime(), TimeUtils.DATE_FORMAT_MS));
        this.mListener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        // Uses the same timing as deliverResponse, and the error is then handled by the base
        // class.
        this.mRequestParams.setCompleteTime(System.currentTimeMillis());
        addMarker("complete-request:Time=" + TimeUtils.getTime(this.mRequestParams.getCompleteTime(), TimeUtils.DATE_FORMAT_MS));
        super.deliverError(error);
    }

    @Override
    public String getPostBodyContentType() {
        return this.getBodyContentType();
    }

    @Override
    public byte[] getPostBody() {
        return this.getBody();
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The map from DefaultHeader gets the stored token as its Cookie value. Non-empty
        // BaseHeaders replace that map entirely, so the token is not sent with them. The base
        // class headers are used only when both maps are empty.
        Map<String, String> headers = DefaultHeader.getInstance().getHeaders();
        headers.put("Cookie", AppConfig.getInstance().getToken());
        if (this.mBaseHeaders == null || this.mBaseHeaders.getHeaders().isEmpty()) {
            if (headers.isEmpty()) {
                headers = super.getHeaders();
            }
        } else {
            headers = this.mBaseHeaders.getHeaders();
        }
        addMarkerToLast("Request Headers=" + buildHeaders(headers));
        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return super.getParams();
    }

    @Override
    public byte[] getBody() {
        byte[] body = null;
        try {
            // Returns the UTF-8 bytes of the JSON body, or null when no body was given; the catch
            // also leaves null.
            body = this.mRequestBody == null ? null : this.mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            VolleyLog.wtf("Unsupported Encoding while trying to getTag the bytes of %s using %s", new Object[]{this.mRequestBody, PROTOCOL_CHARSET});
        }
        return body;
    }

    @Override
    protected Response<Object> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            Map<String, String> responseHeaders = response.headers;
            if (responseHeaders.get("Set-Cookie") != null) {
                String temp = responseHeaders.get("Set-Cookie");
                if (temp != null && temp.contains("careu-token")) {
                    // Take the cookie value after "careu-token=" up to the next ';'
                    int start = temp.indexOf("careu-token");
                    start = start + "careu-token".length();
                    int end = start;
                    while (end < temp.length() && temp.charAt(end) != ';') {
                        end++;
                    }
                    // After the length is added, start points at the '=' that follows the name,
                    // hence the +1. For "careu-token=abc; Path=/" the value is "abc"; with no ';'
                    // the value runs to the end of the string.
                    String token = temp.substring(start + 1, end);
                    AppConfig.getInstance().setToken(token);
                }
            }
            addMarkerToLast("Response Headers=" + buildHeaders(response.headers));
            // This logged copy decodes with the platform default charset. The parsed copy below
            // honours the charset the reply declares, falling back to UTF-8.
            addMarkerToLast("Response Data:\n" + new String(response.data) + "\n");
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
            String date = response.headers.get("Date");
            if (date != null) {
                ServerDate.getInstance().syncServerDate(this, date);
            }

            // Parsing runs last, after the token and server date are recorded, so those updates
            // happen even when parsing fails.
            Object parserResult = this.beanParser.parser(this.mRequestParams, jsonString);
            if (parserResult == null) {
                addMarker("network-parse-bean-result:Error Result is NULL");
                // A null parser result is turned into a ParseError, which is caught just below and
                // returned as an error response.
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
     * Formats a map as "[k=v]" pairs: {Date=x, Server=y} gives "[Date=x][Server=y]", in the map's
     * iteration order. A null map gives "NULL".
     */
    private String buildHeaders(Map<String, String> headers) {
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
