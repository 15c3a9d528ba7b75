/*
 * Feeds BeanListener Volley errors and a plain response directly, with no queue, and records each
 * HandlerCallBack call as a line of text in Recorder. errorFor checks the order that every failure
 * must keep. First comes one onHandlerError with the status neither successful nor complete, then
 * onHandlerFinish with complete set. assertError then compares the ErrorException's code, message
 * and handled flag against the values the listener must map each error type to. RequestQueueTest
 * reuses Recorder and listener.
 */
package com.welnelix.careu.control.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.core.RequestParams;
import com.welnelix.careu.control.network.core.ResultEnum;
import com.welnelix.careu.control.network.core.TokenEnum;
import com.welnelix.careu.control.network.core.UrlPath;
import com.welnelix.careu.control.network.core.volley.AuthFailureError;
import com.welnelix.careu.control.network.core.volley.NetworkError;
import com.welnelix.careu.control.network.core.volley.NetworkResponse;
import com.welnelix.careu.control.network.core.volley.NoConnectionError;
import com.welnelix.careu.control.network.core.volley.ParseError;
import com.welnelix.careu.control.network.core.volley.ServerError;
import com.welnelix.careu.control.network.core.volley.TimeoutError;
import com.welnelix.careu.control.network.core.volley.VolleyError;
import com.welnelix.careu.control.network.error.CodeError;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.control.network.listener.BeanListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a failed request reaches the caller: its ErrorException code and text, then the finish call. */
@RunWith(RobolectricTestRunner.class)
public class BeanListenerTest {

    /** Records the callbacks, with the status flags each one saw. */
    static class Recorder implements HandlerCallBack {
        /**
         * Callbacks in arrival order, each with the status flags read at the moment of the call,
         * so a flag set between two callbacks shows up as a difference between entries.
         */
        final List<String> calls = new ArrayList<String>();
        /**
         * The last ErrorException passed to onHandlerError; it stays null while no error arrives.
         */
        ErrorException error;

        @Override
        public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
            calls.add("result " + result + " success=" + status.isSuccess() + " complete=" + status.isComplete());
        }

        @Override
        public void onHandlerError(Object[] params, HandleStatus status, ErrorException error) {
            this.error = error;
            calls.add("error success=" + status.isSuccess() + " complete=" + status.isComplete());
        }

        @Override
        public void onHandlerFinish(Object[] params, HandleStatus status) {
            calls.add("finish complete=" + status.isComplete());
        }
    }

    /**
     * A STRING request with no query map, no token and no bean class. Its URL is never fetched,
     * because the tests call the listener's methods themselves.
     */
    static BeanListener listener(HandlerCallBack callBack) {
        RequestParams params = new RequestParams("d", new UrlPath("http://server.example/", "p"), new HandleStatus("d"),
                null, null, TokenEnum.UNUSED, ResultEnum.STRING, null);
        return new BeanListener(params, callBack);
    }

    private static ErrorException errorFor(VolleyError volleyError) {
        Recorder recorder = new Recorder();
        listener(recorder).onErrorResponse(volleyError);
        // The exact two-entry list proves a single error callback, with success and complete both
        // false, followed by finish with complete now true.
        assertEquals(Arrays.asList("error success=false complete=false", "finish complete=true"), recorder.calls);
        return recorder.error;
    }

    /**
     * handled is the expected isHandleError value; of the cases below, it is true only for
     * CodeError.
     */
    private static void assertError(int code, String message, boolean handled, VolleyError volleyError) {
        ErrorException error = errorFor(volleyError);
        assertEquals(code, error.getCode());
        assertEquals(message, error.getMessage());
        assertEquals(handled, error.isHandleError());
    }

    @Test
    public void eachVolleyErrorHasItsCode() {
        // Empty bodies and headers: only the status code reaches the message, so 403 gives the
        // text ending "403".
        NetworkResponse forbidden = new NetworkResponse(403, new byte[0], Collections.<String, String>emptyMap());
        NetworkResponse broken = new NetworkResponse(500, new byte[0], Collections.<String, String>emptyMap());
        assertError(100000, "服务器错误,代码:403", false, new AuthFailureError(forbidden));
        // An AuthFailureError without a response falls back to the generic server text under the
        // same code, 100000.
        assertError(100000, "服务器未知错误", false, new AuthFailureError());
        assertError(100000, "服务器错误,代码:500", false, new ServerError(broken));
        // NoConnectionError and NetworkError share a message but must keep distinct codes, 100004
        // and 100001.
        assertError(100004, "网络连接失败，请检查网络连接", false, new NoConnectionError(new Exception()));
        assertError(100001, "网络连接失败，请检查网络连接", false, new NetworkError(new Exception()));
        assertError(100003, "网络连接超时，请重试", false, new TimeoutError());
        // A ParseError maps to code 100002 with an empty message.
        assertError(100002, "", false, new ParseError(new Exception()));
        // A CodeError passes the server's own code and message through unchanged, and is the only
        // case marked as handled.
        assertError(0, "密码错误", true, new CodeError(0, "密码错误"));
        // A bare VolleyError that matches no subtype maps to the fallback code -1.
        assertError(-1, "未知错误", false, new VolleyError(new Exception()));
    }

    @Test
    public void aResultIsMarkedSuccessfulBeforeItIsHandedOn() {
        Recorder recorder = new Recorder();
        // On success the result callback already sees success true while complete is still false;
        // only finish sees complete true.
        listener(recorder).onResponse("body");
        assertEquals(Arrays.asList("result body success=true complete=false", "finish complete=true"), recorder.calls);
    }
}
