package com.welnelix.careu.control.network.core.volley.toolbox;

import android.content.Context;

import com.welnelix.careu.control.network.core.volley.RequestQueue;

public class Volley {

    /**
     * 创建并启动一个请求队列（HttpURLConnection，无缓存）
     *
     * Creates a default instance of the worker pool and calls {@link RequestQueue#start()} on it.
     *
     * @param context A {@link Context} to use for creating the queue.
     * @return A started {@link RequestQueue} instance.
     */
    public static RequestQueue newRequestQueue(Context context) {
        RequestQueue queue = new RequestQueue(new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }
}
