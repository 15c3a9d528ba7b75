package com.welnelix.careu.control.network.core.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 请求队列：由几个网络线程按加入的顺序执行请求，结果在主线程中回调
 *
 * A request dispatch queue with a thread pool of dispatchers. Calling {@link #add(Request)} will
 * enqueue the given Request for dispatch; the response is delivered on the main thread.
 */
public class RequestQueue {

    /**
     * 过滤要取消的请求
     *
     * A simple predicate or filter interface for Requests, for use by
     * {@link RequestQueue#cancelAll(RequestFilter)}.
     */
    public interface RequestFilter {
        public boolean apply(Request<?> request);
    }

    /** Number of network request dispatcher threads to start. */
    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

    /** 已加入队列、还没有结束的请求 */
    private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();

    private final BlockingQueue<Request<?>> mNetworkQueue = new LinkedBlockingQueue<Request<?>>();

    private final Network mNetwork;

    private final ResponseDelivery mDelivery;

    private final NetworkDispatcher[] mDispatchers;

    public RequestQueue(Network network, int threadPoolSize, ResponseDelivery delivery) {
        mNetwork = network;
        mDispatchers = new NetworkDispatcher[threadPoolSize];
        mDelivery = delivery;
    }

    public RequestQueue(Network network) {
        this(network, DEFAULT_NETWORK_THREAD_POOL_SIZE, new ExecutorDelivery(new Handler(Looper.getMainLooper())));
    }

    /**
     * 启动网络线程
     *
     * Starts the dispatchers in this queue.
     */
    public void start() {
        for (int i = 0; i < mDispatchers.length; i++) {
            NetworkDispatcher networkDispatcher = new NetworkDispatcher(mNetworkQueue, mNetwork, mDelivery);
            mDispatchers[i] = networkDispatcher;
            networkDispatcher.start();
        }
    }

    /**
     * 取消所有符合过滤条件的请求
     *
     * Cancels all requests in this queue for which the given filter applies.
     */
    public void cancelAll(RequestFilter filter) {
        synchronized (mCurrentRequests) {
            for (Request<?> request : mCurrentRequests) {
                if (filter.apply(request)) {
                    request.cancel();
                }
            }
        }
    }

    /**
     * 取消所有带这个标签的请求
     *
     * Cancels all requests in this queue with the given tag. Tag must be non-null.
     */
    public void cancelAll(final Object tag) {
        if (tag == null) {
            throw new IllegalArgumentException("Cannot cancelAll with a null tag");
        }
        cancelAll(new RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return request.getTag() == tag;
            }
        });
    }

    /**
     * 加入一个请求
     *
     * Adds a Request to the dispatch queue.
     */
    public <T> Request<T> add(Request<T> request) {
        request.setRequestQueue(this);
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        request.addMarker("add-to-queue");
        mNetworkQueue.add(request);
        return request;
    }

    /** Called from {@link Request#finish(String)}, indicating that processing of the given request has finished. */
    void finish(Request<?> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }
}
