package com.welnelix.careu.activity;

import static com.welnelix.careu.activity.Steps.onMain;
import static com.welnelix.careu.activity.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.welnelix.careu.R;
import com.welnelix.careu.control.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.host.Host;
import standin.host.HostInstrumentation;

/**
 * WeChat, QQ and Weibo login through their stand-ins (the apps installed on the phone) end logged in on the
 * main screen, and the next start logs in to the same account from the saved login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostInstrumentation.class)
public class SnsLoginJobsTest {

    private Host host;

    /** First start, the login screen's button of one app: main, logged in as the app's user; the uid. */
    private int loginWith(int button, String nickname) {
        Steps.installed(LoginActivity.WEIXIN_PACKAGE_NAME, LoginActivity.QQ_PACKAGE_NAME, LoginActivity.SINA_WEIBO_PACKAGE_NAME);
        host = Host.start();
        host.launch();
        until(host, LoginActivity.class);
        host.tap(button);
        MainActivity main = onMain(host);
        assertTrue(AppConfig.getInstance().isLogin());
        assertEquals(nickname, ((TextView) main.findViewById(R.id.textView_userName)).getText().toString());
        return AppConfig.getInstance().getUid();
    }

    /** The app is left and started again: main, logged in as uid from the saved login. */
    private void startAgainAs(int uid) {
        host.leave();
        AppConfig.getInstance().setLogin(false);
        host.launch();
        onMain(host);
        assertTrue(AppConfig.getInstance().isLogin());
        assertEquals(uid, AppConfig.getInstance().getUid());
    }

    @Test
    public void weChatLogin() {
        // WeChat answers to WXEntryActivity, which asks for the token and user and logs in for the login screen
        startAgainAs(loginWith(R.id.weixin_button, "wechat-user"));
    }

    @Test
    public void qqLogin() {
        startAgainAs(loginWith(R.id.qq_button, "qq-user"));
    }

    @Test
    public void weiboLoginKeepsItsAccountOverNewTokens() {
        int uid = loginWith(R.id.weibo_button, "weibo-user");
        startAgainAs(uid);
        // log out, and sign in with Weibo again: a new Weibo token, the same account
        Steps.settings(host);
        host.tap(R.id.logout);
        host.tap(R.id.btn_sure);
        until(host, LoginActivity.class);
        host.tap(R.id.weibo_button);
        onMain(host);
        assertEquals(uid, AppConfig.getInstance().getUid());
    }
}
