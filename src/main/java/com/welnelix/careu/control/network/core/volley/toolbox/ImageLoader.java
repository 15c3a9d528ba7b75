/*
 * Serves bitmaps by URL, first from an in-memory LRU cache and otherwise by queueing an
 * ImageRequest. That request downloads and decodes the image and, on success, stores it under the
 * same URL before calling the listener. The caller's listener is also the request's error
 * listener, so failures reach it directly and never touch the cache.
 */
package com.welnelix.careu.control.network.core.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.welnelix.careu.control.network.core.volley.NetworkResponse;
import com.welnelix.careu.control.network.core.volley.ParseError;
import com.welnelix.careu.control.network.core.volley.Request;
import com.welnelix.careu.control.network.core.volley.RequestQueue;
import com.welnelix.careu.control.network.core.volley.Response;

/**
 * 加载网络图片：先查内存缓存，没有时通过请求队列下载并解码
 *
 * Loads images from remote URLs through a {@link RequestQueue} and keeps the decoded bitmaps in a
 * memory cache.
 */
public class ImageLoader {

    /**
     * 图片加载的回调，在主线程中调用
     */
    public interface ImageListener extends Response.ErrorListener {
        /**
         * @param isImmediate true when the bitmap came from the memory cache, during the call to
         *                    {@link #get(String, ImageListener)}
         */
        public void onResponse(Bitmap bitmap, boolean isImmediate);
    }

    private final RequestQueue mRequestQueue;

    private final LruCache<String, Bitmap> mCache;

    public ImageLoader(RequestQueue queue) {
        mRequestQueue = queue;
        // 缓存最多占用可用内存的八分之一
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Counted in bytes to match maxSize; a 100×100 ARGB_8888 bitmap counts 400 × 100 =
                // 40000.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    /**
     * 加载一张图片；缓存中有时立即回调，否则返回下载的请求（可以取消），否则返回null
     */
    public Request<?> get(final String requestUrl, final ImageListener listener) {
        Bitmap cached = mCache.get(requestUrl);
        if (cached != null) {
            // This runs synchronously inside get, so the caller must be ready for onResponse
            // before get returns.
            listener.onResponse(cached, true);
            return null;
        }
        return mRequestQueue.add(new ImageRequest(requestUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                // Cached before the listener runs, so a get for the same URL made from inside the
                // callback hits the cache.
                mCache.put(requestUrl, response);
                listener.onResponse(response, false);
            }
        }, listener));
    }

    /**
     * 下载并解码一张图片
     */
    private static class ImageRequest extends Request<Bitmap> {
        private final Response.Listener<Bitmap> mListener;

        ImageRequest(String url, Response.Listener<Bitmap> listener, Response.ErrorListener errorListener) {
            super(Method.GET, url, errorListener);
            mListener = listener;
        }

        @Override
        protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length);
            if (bitmap == null) {
                // BitmapFactory returns null for bytes it cannot decode, and that is reported as a
                // ParseError.
                return Response.error(new ParseError(new Throwable("Not an image: " + getUrl())));
            }
            return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(Bitmap response) {
            mListener.onResponse(response);
        }
    }
}
