/*
 * Turns one Volley request into a NetworkResponse by sending it through the HttpStack given at
 * construction, looping until an attempt succeeds or an error escapes. Each pass reads the status,
 * converts the headers into a case-insensitive map and drains the whole body before judging the
 * status, so a failed reply still carries its body. Non-2xx replies go through the IOException
 * handler. There, 401 and 403 are handed to the request's retry policy, as socket timeouts are,
 * and every other status becomes a terminal error.
 */
package com.welnelix.careu.control.network.core.volley.toolbox;

import com.welnelix.careu.control.network.core.volley.AuthFailureError;
import com.welnelix.careu.control.network.core.volley.Network;
import com.welnelix.careu.control.network.core.volley.NetworkError;
import com.welnelix.careu.control.network.core.volley.NetworkResponse;
import com.welnelix.careu.control.network.core.volley.NoConnectionError;
import com.welnelix.careu.control.network.core.volley.Request;
import com.welnelix.careu.control.network.core.volley.RetryPolicy;
import com.welnelix.careu.control.network.core.volley.ServerError;
import com.welnelix.careu.control.network.core.volley.TimeoutError;
import com.welnelix.careu.control.network.core.volley.VolleyError;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * 通过HttpStack执行请求；非2xx的状态、超时和连接失败转成对应的VolleyError，按请求的重试策略重试
 *
 * A network performing Volley requests over an {@link HttpStack}.
 */
public class BasicNetwork implements Network {

    private final HttpStack mHttpStack;

    public BasicNetwork(HttpStack httpStack) {
        mHttpStack = httpStack;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        // Each pass is one attempt; the loop ends only by returning or by an exception, including
        // the one attemptRetryOnException rethrows once the policy gives up.
        while (true) {
            HttpResponse httpResponse = null;
            byte[] responseContents = null;
            // Reset per attempt so a failed pass never carries headers or a body from an earlier
            // one.
            Map<String, String> responseHeaders = Collections.emptyMap();
            try {
                // An empty map is passed, so the stack sends only the headers the request itself
                // supplies.
                httpResponse = mHttpStack.performRequest(request, Collections.<String, String>emptyMap());
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                responseHeaders = convertHeaders(httpResponse.getAllHeaders());
                responseContents = entityToBytes(httpResponse.getEntity());
                // Thrown after the body is read so the handler below sees both httpResponse and
                // responseContents set; a 404 therefore reaches ServerError, not
                // NoConnectionError.
                if (statusCode < 200 || statusCode > 299) {
                    throw new IOException();
                }
                return new NetworkResponse(statusCode, responseContents, responseHeaders);
            } catch (SocketTimeoutException e) {
                // SocketTimeoutException and MalformedURLException are both IOExceptions, so their
                // clauses must come before the general one to be reached.
                attemptRetryOnException("socket", request, new TimeoutError());
            } catch (MalformedURLException e) {
                // A bad URL is not retried; it escapes as an unchecked exception.
                throw new RuntimeException("Bad URL " + request.getUrl(), e);
            } catch (IOException e) {
                // No response object means the stack never obtained a reply at all.
                if (httpResponse == null) {
                    throw new NoConnectionError(e);
                }
                // A reply arrived but reading its body failed.
                if (responseContents == null) {
                    throw new NetworkError(e);
                }
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                NetworkResponse networkResponse = new NetworkResponse(statusCode, responseContents, responseHeaders);
                // Only authentication failures are retried; any other status outside 200–299 ends
                // the loop.
                if (statusCode == 401 || statusCode == 403) {
                    attemptRetryOnException("auth", request, new AuthFailureError(networkResponse));
                } else {
                    throw new ServerError(networkResponse);
                }
            }
        }
    }

    /**
     * 按请求的重试策略准备下一次尝试；没有次数时抛出这次的错误
     *
     * Attempts to prepare the request for a retry. If there are no more attempts remaining in the
     * request's retry policy, a timeout exception is thrown.
     */
    private static void attemptRetryOnException(String logPrefix, Request<?> request, VolleyError exception) throws VolleyError {
        RetryPolicy retryPolicy = request.getRetryPolicy();
        // Read before retry() runs so both markers show the timeout this attempt used.
        int oldTimeout = request.getTimeoutMs();
        try {
            retryPolicy.retry(exception);
        } catch (VolleyError e) {
            request.addMarker(String.format("%s-timeout-giveup [timeout=%s]", logPrefix, oldTimeout));
            throw e;
        }
        request.addMarker(String.format("%s-retry [timeout=%s]", logPrefix, oldTimeout));
    }

    /** Reads the contents of HttpEntity into a byte[]. */
    private static byte[] entityToBytes(HttpEntity entity) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = entity.getContent();
        // A null content stream yields an empty array rather than null, so performRequest treats
        // the body as read.
        if (in != null) {
            try {
                byte[] buffer = new byte[1024];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                }
            } finally {
                in.close();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * 响应头转成不区分大小写的Map，同名的头只保留最后一个
     *
     * Converts Headers[] to a case-insensitive Map&lt;String, String&gt;.
     */
    private static Map<String, String> convertHeaders(Header[] headers) {
        // With CASE_INSENSITIVE_ORDER, get("content-type") finds a header sent as "Content-Type".
        Map<String, String> result = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (Header header : headers) {
            result.put(header.getName(), header.getValue());
        }
        return result;
    }
}
