/*
 * Checks what the app does when a push arrives while a user is signed in, driving it through a
 * Robolectric host. Each test signs a new account in by phone, delivers a push whose pushCode
 * picks the case ("1" kicked out, "3" server closed), and waits for LoginoutTipsActivity. It then
 * taps one of that screen's buttons and checks the screen reached, the toast and the login state
 * kept in AppConfig and SharedPreferencesUtil.
 */
package com.welnelix.careu.activity;

import static com.welnelix.careu.activity.Steps.text;
import static com.welnelix.careu.activity.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.welnelix.careu.R;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import standin.host.Host;
import standin.host.HostInstrumentation;

/**
 * Kicked out (logged in elsewhere) or the server closed: a push reaches the app's handler, AppStatusService
 * passes it to LoginOutReceiver, which shows LoginoutTipsActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostInstrumentation.class)
public class LoginoutJobsTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own started host and
     * app run.
     */
    private final Host host = Host.start();

    /**
     * The push body is an empty string and everything the handler reads travels in the extras map.
     * The helper returns only once LoginoutTipsActivity is up, so callers can read or tap its
     * views straight away.
     */
    private void push(String pushCode, String content) {
        Map<String, String> extra = new HashMap<>();
        extra.put("pushCode", pushCode);
        extra.put("content", content);
        // A false return from deliverMessage fails here, before the wait below could time out for
        // an unrelated reason.
        assertTrue(PushAgent.getInstance(RuntimeEnvironment.getApplication()).deliverMessage("", extra));
        until(host, LoginoutTipsActivity.class);
    }

    @Test
    public void kickedOutOffersToLogInAgainOrToLeave() throws Exception {
        String mobile = Steps.account("secret1");
        Steps.loginByPhone(host, mobile, "secret1");
        // The uid is taken before the kick-out so the relogin can be shown to restore the same
        // user, not just some login.
        int uid = AppConfig.getInstance().getUid();
        push("1", "");
        assertTrue(host.find(R.id.logout_or_wifi_layout).isShown());
        host.tap(R.id.loginout_btn_sure);
        until(host, MainActivity.class);
        assertEquals(text(R.string.relogin_success), host.toast());
        assertTrue(AppConfig.getInstance().isLogin());
        assertEquals(uid, AppConfig.getInstance().getUid());

        // A second kick-out in the same run shows the tips screen again after a relogin; this time
        // the user leaves.
        push("1", "");
        host.tap(R.id.loginout_btn_cancel);
        until(host, LoginActivity.class);
        assertFalse(AppConfig.getInstance().isLogin());
        // Leaving clears the second entry of the saved login params, so the next start can't sign
        // in again on its own.
        assertEquals("", SharedPreferencesUtil.getInstance().getLoginParams()[1]);
    }

    @Test
    public void reloginRefusedByTheServerSendsToLogin() throws Exception {
        String mobile = Steps.account("secret1");
        Steps.loginByPhone(host, mobile, "secret1");
        // The password changes behind the app's back, so the saved credentials the relogin uses
        // are refused.
        Steps.resetElsewhere(mobile, "secret2");
        push("1", "");
        host.tap(R.id.loginout_btn_sure);
        until(host, LoginActivity.class);
        assertEquals(text(R.string.relogin_fail), host.toast());
        assertFalse(AppConfig.getInstance().isLogin());
        assertEquals("", SharedPreferencesUtil.getInstance().getLoginParams()[1]);
    }

    @Test
    public void serverClosedShowsItsMessage() throws Exception {
        Steps.loginByPhone(host, Steps.account("secret1"), "secret1");
        push("3", "服务器维护中，请稍后再试");
        // Code "3" shows the push's content string as it is, in the server-close layout rather
        // than the kick-out one.
        assertEquals("服务器维护中，请稍后再试", ((TextView) host.find(R.id.serve_close_content)).getText().toString());
        host.tap(R.id.serve_close_sure);
        until(host, MainActivity.class);
        // Confirming finishes the tips screen and leaves only MainActivity on the stack.
        assertEquals(1, host.activities().size());
    }
}
