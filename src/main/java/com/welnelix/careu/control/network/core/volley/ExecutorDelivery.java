/*
 * Moves request outcomes from network threads to the Handler's thread: successes and errors are
 * both wrapped in one runnable, posted in order, which checks cancellation, calls the request's
 * listener and then ends the request.
 */
package com.welnelix.careu.control.network.core.volley;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * 把结果和错误交给Handler所在的线程（主线程）回调
 *
 * Delivers responses and errors on the thread of the given Handler.
 */
public class ExecutorDelivery implements ResponseDelivery {
    private final Executor mResponsePoster;

    public ExecutorDelivery(final Handler handler) {
        mResponsePoster = new Executor() {
            @Override
            public void execute(Runnable command) {
                // Runnables run on the Handler's looper in the order they were posted.
                handler.post(command);
            }
        };
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response) {
        postResponse(request, response, null);
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response, Runnable runnable) {
        request.addMarker("post-response");
        mResponsePoster.execute(new ResponseDeliveryRunnable(request, response, runnable));
    }

    @Override
    public void postError(Request<?> request, VolleyError error) {
        request.addMarker("post-error");
        // Wrapping the error as a failed Response lets the same runnable deliver both outcomes.
        Response<?> response = Response.error(error);
        mResponsePoster.execute(new ResponseDeliveryRunnable(request, response, null));
    }

    /**
     * A Runnable used for delivering network responses to a listener on the main thread.
     */
    @SuppressWarnings("rawtypes")
    private class ResponseDeliveryRunnable implements Runnable {
        private final Request mRequest;
        private final Response mResponse;
        private final Runnable mRunnable;

        public ResponseDeliveryRunnable(Request request, Response response, Runnable runnable) {
            mRequest = request;
            mResponse = response;
            mRunnable = runnable;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            // 请求在传递前被取消，就不再回调
            if (mRequest.isCanceled()) {
                // Finishing still tells the queue, so a canceled request leaves its set of current
                // requests.
                mRequest.finish("canceled-at-delivery");
                return;
            }

            if (mResponse.isSuccess()) {
                mRequest.deliverResponse(mResponse.result);
            } else {
                mRequest.deliverError(mResponse.error);
            }

            // 中间结果之后还会有一次传递，此时请求还没有结束
            if (mResponse.intermediate) {
                mRequest.addMarker("intermediate-response");
            } else {
                // finish removes the request from its queue and prints its markers when logging is
                // on.
                mRequest.finish("done");
            }

            // The extra runnable runs after intermediate deliveries too, but never for a canceled
            // request.
            if (mRunnable != null) {
                mRunnable.run();
            }
        }
    }
}
