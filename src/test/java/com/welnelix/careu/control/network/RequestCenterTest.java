/*
 * Runs RequestCenter's calls through the app's real queue against the server that
 * StandInServer.ensureStarted brings up, so URL building, parsing and callbacks are tested
 * together. Answer captures one call's callbacks, and await pumps the main looper until
 * onHandlerFinish arrives. register performs the SMS code, registration and login in that order.
 * Each test starts by calling it with a fresh mobile number, so no test depends on another's
 * account.
 */
package com.welnelix.careu.control.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welnelix.careu.control.ControlCenter;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.entity.Comment;
import com.welnelix.careu.entity.User;
import com.welnelix.careu.utils.Utils;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AppServer;
import standin.server.StandInServer;

/** RequestCenter's calls through the app's queue against the stand-in server: the answers callers get. */
@RunWith(RobolectricTestRunner.class)
public class RequestCenterTest {

    /**
     * Taken from the ControlCenter singleton, so the tests use the app's own request center rather
     * than a separate one.
     */
    private RequestCenter center;

    /** One call's answer, as the app's callbacks receive it. */
    static class Answer implements HandlerCallBack {
        /**
         * The parsed result for bean kinds, or the raw body string for STRING calls.
         */
        Object result;
        ErrorException error;
        /**
         * Set only by onHandlerFinish; await loops on this flag.
         */
        boolean finished;

        @Override
        public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
            this.result = result;
        }

        @Override
        public void onHandlerError(Object[] params, HandleStatus status, ErrorException error) {
            this.error = error;
        }

        @Override
        public void onHandlerFinish(Object[] params, HandleStatus status) {
            finished = true;
        }

        /** Lets the main looper deliver the answer (Volley posts it there), for up to 10 s. */
        Answer await() throws InterruptedException {
            // The limit is 10 s of wall-clock time, because answers come from real network
            // threads.
            long end = System.currentTimeMillis() + 10000;
            while (!finished && System.currentTimeMillis() < end) {
                // Idling runs whatever has been posted to the main looper; the sleep gives the
                // network threads time to post the answer.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // A missing answer fails the test here instead of leaving it waiting.
            assertTrue("no answer", finished);
            return this;
        }

        /**
         * For STRING calls: asserts there was no error, then parses the raw body.
         */
        JSONObject json() throws Exception {
            assertNull(error);
            return new JSONObject((String) result);
        }
    }

    @Before
    public void setUp() {
        StandInServer.ensureStarted();
        center = ControlCenter.getInstance(RuntimeEnvironment.getApplication()).getRequestCenter();
    }

    private static String newMobile() {
        // Gives 11 digits, "139" plus 8 digits from nanoTime modulo 10^8, so nanoTime ending in
        // 12345678 yields 13912345678.
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    /** Registers with the texted code and logs in; the session's cookie then names the user. */
    private User register(String mobile, String password) throws Exception {
        Answer sms = new Answer();
        center.requestVerifyCode(mobile, sms);
        // getString also accepts a numeric 1, because org.json converts the number to the text
        // "1".
        assertEquals("1", sms.await().json().getString("http_status"));
        Answer register = new Answer();
        // The code is read on the server side from AppServer.smsCode, for the SMS just requested.
        center.requestRegist(mobile, password, AppServer.smsCode(mobile), "02:00:00:00:00:00", "30", "FEMALE", register);
        assertEquals("1", register.await().json().getString("http_status"));
        Answer login = new Answer();
        // requestLogin is given the MD5 hash, not the plain password.
        center.requestLogin(mobile, Utils.MD5(password), login);
        assertNull(login.await().error);
        return (User) login.result;
    }

    @Test
    public void registerWithTheTextedCodeThenLogIn() throws Exception {
        String mobile = newMobile();
        User user = register(mobile, "secret1");
        assertEquals(mobile, user.getAccount());
        assertEquals("FEMALE", user.getSex());
        // A successful login leaves a token in AppConfig.
        assertFalse(AppConfig.getInstance().getToken().isEmpty());

        Answer token = new Answer();
        center.getQiNIuToken(token);
        JSONObject data = token.await().json().getJSONObject("data");
        assertTrue(data.getString("upload_qiniu_token").length() > 0);
    }

    @Test
    public void aWrongPasswordIsCodeZeroNamingThePassword() throws Exception {
        String mobile = newMobile();
        register(mobile, "secret1");
        Answer login = new Answer();
        center.requestLogin(mobile, Utils.MD5("secret2"), login);
        // A wrong password comes back through the CodeError path as the server's status 0, and the
        // result stays unset.
        assertEquals(0, login.await().error.getCode());
        assertTrue(login.error.getMessage().contains("密码"));
        assertNull(login.result);
    }

    @Test
    public void aListIsEmptyThenHoldsWhatWasAdded() throws Exception {
        register(newMobile(), "secret1");
        Answer publish = new Answer();
        center.publish("第一帖", "1", null, "", "", "", publish);
        // The new post's autoid from the publish answer serves as the bbsid for the comment calls.
        int bbsid = publish.await().json().getJSONObject("data").getInt("autoid");

        Answer empty = new Answer();
        center.requestCommentList(bbsid, 15, empty);
        assertNull(empty.await().error);
        // A post with no comments yields an empty list, not an error.
        assertTrue(((List<?>) empty.result).isEmpty());

        Answer comment = new Answer();
        center.requestComment(bbsid, "不错", comment);
        assertEquals(1, comment.await().json().getInt("http_status"));
        Answer filled = new Answer();
        center.requestCommentList(bbsid, 15, filled);
        List<?> comments = (List<?>) filled.await().result;
        assertEquals(1, comments.size());
        assertEquals("不错", ((Comment) comments.get(0)).getContent());
    }

    @Test
    public void anHttpErrorIsAServerErrorWithItsCode() throws Exception {
        User user = register(newMobile(), "secret1");
        Answer upload = new Answer();
        // A body the server rejects with HTTP 400 maps to code 100000 with the status in the
        // message, as in BeanListenerTest.
        center.uploadHistoryEEG(user.getUid(), "not a JSON array", upload);
        assertEquals(100000, upload.await().error.getCode());
        assertEquals("服务器错误,代码:400", upload.error.getMessage());
    }
}
