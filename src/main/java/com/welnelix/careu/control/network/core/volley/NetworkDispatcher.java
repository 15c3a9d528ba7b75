/*
 * Runs a loop that blocks on the shared queue, skips canceled requests, performs and parses each
 * request on this thread and hands the result or error to the delivery; RequestQueue starts
 * several of these on one queue, so requests can run at the same time.
 */
package com.welnelix.careu.control.network.core.volley;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

/**
 * 网络线程：从队列中取出请求，执行、解析，再把结果交给ResponseDelivery
 *
 * Provides a thread for performing network dispatch from a queue of requests.
 */
public class NetworkDispatcher extends Thread {
    private final BlockingQueue<Request<?>> mQueue;
    private final Network mNetwork;
    private final ResponseDelivery mDelivery;

    public NetworkDispatcher(BlockingQueue<Request<?>> queue, Network network, ResponseDelivery delivery) {
        mQueue = queue;
        mNetwork = network;
        mDelivery = delivery;
    }

    @Override
    public void run() {
        // Background priority keeps network work from competing with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            Request<?> request;
            try {
                request = mQueue.take();
            } catch (InterruptedException e) {
                // An interrupt while waiting ends the thread.
                return;
            }
            try {
                request.addMarker("network-queue-take");
                // 已取消的请求不再执行
                if (request.isCanceled()) {
                    request.finish("network-discard-cancelled");
                    continue;
                }
                NetworkResponse networkResponse = mNetwork.performRequest(request);
                request.addMarker("network-http-complete");

                // 在这个工作线程中解析
                Response<?> response = request.parseNetworkResponse(networkResponse);
                request.addMarker("network-parse-complete");
                // A null parse result would never reach the listener, so it is turned into an
                // error.
                if (response == null) {
                    mDelivery.postError(request, new VolleyError(new IllegalStateException("No response parsed")));
                    continue;
                }
                mDelivery.postResponse(request, response);
            } catch (VolleyError volleyError) {
                mDelivery.postError(request, volleyError);
            } catch (Exception e) {
                VolleyLog.e(e, "Unhandled exception %s", e.toString());
                mDelivery.postError(request, new VolleyError(e));
            }
        }
    }
}
