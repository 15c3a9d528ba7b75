// Stand-in for the Weibo SDK's AsyncWeiboRunner: sends a Weibo API request over HTTP on a background
// thread and hands the response body to the listener on the main thread.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class AsyncWeiboRunner {

    private static final int TIMEOUT_MS = 15000;

    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(final String url, final WeiboParameters params, final String httpMethod,
                             final RequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                WeiboException error = null;
                try {
                    body = request(url, params, httpMethod);
                } catch (IOException e) {
                    error = new WeiboException(e.toString(), e);
                } catch (WeiboException e) {
                    error = e;
                }
                final String response = body;
                final WeiboException exception = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (exception == null) {
                            listener.onComplete(response);
                        } else {
                            listener.onWeiboException(exception);
                        }
                    }
                });
            }
        }, "AsyncWeiboRunner").start();
    }

    /**
     * The real runner keeps the constructor's context for its HTTP calls. This stub ignores it and
     * opens a plain HttpURLConnection itself, timing out connect and read after 15 seconds.
     */
    private static String request(String url, WeiboParameters params, String httpMethod) throws IOException {
        String query = params == null ? "" : params.encode();
        boolean post = "POST".equalsIgnoreCase(httpMethod);
        if (!post && !query.isEmpty()) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = in == null ? "" : read(in);
            // An error status becomes a plain WeiboException whose message holds the code and
            // body. The real SDK raises WeiboHttpException for this, which carries the status
            // code.
            if (code >= 400) {
                throw new WeiboException("HTTP " + code + ": " + body);
            }
            return body;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
