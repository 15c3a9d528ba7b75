/*
 * Starts a real queue with Volley.newRequestQueue and sends two requests to a loopback port that
 * has just been freed, so connections are refused. The first request is cancelled by its tag and
 * must get no callback. The second must reach its Recorder on the main looper as a connection
 * error followed by finish.
 */
package com.welnelix.careu.control.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.core.RequestParams;
import com.welnelix.careu.control.network.core.ResultEnum;
import com.welnelix.careu.control.network.core.TokenEnum;
import com.welnelix.careu.control.network.core.UrlPath;
import com.welnelix.careu.control.network.core.volley.RequestQueue;
import com.welnelix.careu.control.network.core.volley.toolbox.Volley;
import com.welnelix.careu.control.network.listener.BeanListener;
import com.welnelix.careu.control.network.request.BeanRequest;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A request run by the queue Volley.newRequestQueue starts, answered on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {

    private static BeanRequest request(String url, BeanListenerTest.Recorder recorder) {
        RequestParams params = new RequestParams("d", new UrlPath(url, ""), new HandleStatus("d"),
                null, null, TokenEnum.UNUSED, ResultEnum.STRING, null);
        BeanRequest request = new BeanRequest(url, null, params, new BeanListener(params, recorder));
        // The recorder doubles as the tag, so cancelAll(recorder) matches exactly that one
        // request.
        request.setTag(recorder);
        return request;
    }

    @Test
    public void noServerIsAConnectionErrorAndACancelledRequestGetsNoAnswer() throws Exception {
        // Port 0 lets the system pick a free port; closing the socket leaves the address with no
        // listener.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + socket.getLocalPort() + "/p";
        socket.close();

        RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
        BeanListenerTest.Recorder cancelled = new BeanListenerTest.Recorder();
        BeanListenerTest.Recorder refused = new BeanListenerTest.Recorder();
        queue.add(request(url, cancelled));
        // The request is cancelled right after it is added; its recorder must stay empty because a
        // cancelled request delivers nothing.
        queue.cancelAll(cancelled);
        queue.add(request(url, refused));

        long end = System.currentTimeMillis() + 10000;
        // Waits for both the error entry and the finish entry, for up to 10 s of wall-clock time.
        while (refused.calls.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // 100004 is the code BeanListener gives a NoConnectionError.
        assertEquals(100004, refused.error.getCode());
        assertEquals("finish complete=true", refused.calls.get(1));
        assertTrue(cancelled.calls.isEmpty());
    }
}
