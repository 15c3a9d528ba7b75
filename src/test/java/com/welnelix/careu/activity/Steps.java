package com.welnelix.careu.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.welnelix.careu.R;
import com.welnelix.careu.utils.Utils;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import standin.host.Host;
import standin.server.AppServer;

/** What the account tests share: a user's way from the start to a screen, and accounts on the stand-in server. */
final class Steps {

    private Steps() {
    }

    /** Runs the app until the screen is on top (a user skips the advert), and returns it. */
    static <T extends Activity> T until(Host host, Class<T> screen) {
        for (int i = 0; i < 80 && !screen.isInstance(host.top()); i++) {
            if (host.top() instanceof AdvertisementActivity) {
                host.tap(R.id.advert_progress);
            }
            host.run(250);
        }
        assertTrue(screen.getSimpleName() + " is not on top: " + host.activities(), screen.isInstance(host.top()));
        return screen.cast(host.top());
    }

    /** The main screen on top, settled, with the notices it shows on arrival read and closed. */
    static MainActivity onMain(Host host) {
        MainActivity main = until(host, MainActivity.class);
        host.run(1500);
        for (int i = 0; i < 3 && host.dialog() != null; i++) {
            View close = host.dialog().findViewById(R.id.btn_notice_close);
            host.tap(close != null ? close : host.dialog().findViewById(R.id.btn_upgrade_close));
        }
        return main;
    }

    /** From the first start (login over main) through the login screen to main, logged in. */
    static MainActivity loginByPhone(Host host, String mobile, String password) {
        host.launch();
        until(host, LoginActivity.class);
        host.type(R.id.phone_edit, mobile);
        host.type(R.id.password_edit, password);
        host.tap(R.id.login_button);
        return onMain(host);
    }

    /** From the first start, cancelling the login screen: main, logged out. */
    static MainActivity guestOnMain(Host host) {
        host.launch();
        until(host, LoginActivity.class);
        host.tap(R.id.login_cancel);
        return onMain(host);
    }

    /** Main → Me → Settings. */
    static PersonalSettingActivity settings(Host host) {
        host.tap(R.id.mine_layout);
        until(host, PersonalCenterActivity.class);
        host.tap(R.id.rl_setting);
        return until(host, PersonalSettingActivity.class);
    }

    /** A new mobile number nobody has used in this run. */
    static String newMobile() {
        return "13" + String.format("%09d", System.nanoTime() % 1000000000L);
    }

    /** An account registered on the stand-in server as from another phone (SMS code, then register); its mobile. */
    static String account(String password) throws Exception {
        String mobile = newMobile();
        String user = "http://server.example//careu-server/app/user!";
        get(user + "sendsmscode.action?mobile=" + mobile);
        get(user + "register.action?mobile=" + mobile + "&password=" + Utils.MD5(password) + "&age=30&sex=MALE&mac_addr="
                + "&pending_verify_code=" + URLEncoder.encode(AppServer.smsCode(mobile), "UTF-8"));
        return mobile;
    }

    /** The password of an account is reset on another phone (SMS code, then reset). */
    static void resetElsewhere(String mobile, String password) throws Exception {
        String user = "http://server.example//careu-server/app/user!";
        get(user + "sendsmscode4retrivepwd?mobile=" + mobile);
        get(user + "resetPwdRequest.action?mobile=" + mobile + "&newPassword=" + Utils.MD5(password)
                + "&pending_verify_code=" + URLEncoder.encode(AppServer.smsCode(mobile), "UTF-8"));
    }

    static byte[] get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** The phone has these apps (WeChat, QQ, Weibo), so the login screen offers them. */
    static void installed(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
