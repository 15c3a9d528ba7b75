package com.welnelix.careu.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welnelix.careu.CareU;
import com.welnelix.careu.R;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.service.music.MusicPlayerService;
import com.welnelix.careu.utils.LoadingDialog;
import com.welnelix.careu.utils.Utils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import standin.host.Host;
import standin.server.AppServer;

/**
 * Steps the music job tests share: the main screen opened as Splash opens it (no saved login, so it brings up
 * the login screen), as a guest or signed in with a new account; the mobile-data prompt before playing; the
 * dialogs the start shows; the stand-in server's view of the user.
 */
final class MusicJobs {

    static final String APP = "http://server.example//careu-server/app/";

    /** The main screen whose upgrade offer was closed. */
    private static Activity upgradeClosedOn;

    private MusicJobs() {
    }

    /** The main screen for a guest: its login screen closed by Cancel. */
    static Host startAsGuest() {
        Host host = Host.start();
        host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        until(host, LoginActivity.class);
        host.tap(R.id.login_cancel);
        until(host, MainActivity.class);
        closeDialogs(host);
        return host;
    }

    /** The main screen after a new account (made on the server) signed in through the login screen. */
    static Host startSignedIn() {
        Host host = Host.start();
        String mobile = "136" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
        get(APP + "user!sendsmscode.action?mobile=" + mobile);
        get(APP + "user!register.action?mobile=" + mobile + "&password=" + Utils.MD5("secret1")
                + "&age=30&sex=MALE&mac_addr=&pending_verify_code=" + AppServer.smsCode(mobile));
        host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        until(host, LoginActivity.class);
        host.type(R.id.phone_edit, mobile);
        host.type(R.id.password_edit, "secret1");
        host.tap(R.id.login_button);
        until(host, MainActivity.class);
        closeDialogs(host);
        return host;
    }

    /** Runs the app until a condition holds, 8 s at most. */
    static void until(Host host, BooleanSupplier condition) {
        for (int i = 0; i < 32 && !condition.getAsBoolean(); i++) {
            host.run(250);
        }
    }

    static void until(Host host, Class<? extends Activity> screen) {
        for (int i = 0; i < 40 && !screen.isInstance(host.top()); i++) {
            host.run(250);
        }
        assertTrue(screen.getSimpleName() + " is not on top: " + host.activities(), screen.isInstance(host.top()));
    }

    /**
     * Closes the system notice and the app upgrade the main screen offers (a signed-in user's, once, when the
     * main screen comes back after the sign-in: it may come a moment later).
     */
    static void closeDialogs(Host host) {
        host.run(500);
        Activity main = host.activities().get(0);
        boolean offered = AppConfig.getInstance().isLogin() && main != upgradeClosedOn
                && !(Boolean) ReflectionHelpers.getField(main, "isCheckUpdate");
        for (int i = 0; i < 20 && offered && host.dialog() == null; i++) {
            host.run(150);
        }
        for (int i = 0; i < 5 && host.dialog() != null; i++) {
            upgradeClosedOn = host.texts().contains("Close") ? main : upgradeClosedOn;
            host.tap(host.texts().contains("Close") ? "Close" : "Got it");
        }
    }

    /** Chooses a scene on the scene screen (its view id) and confirms. */
    static void chooseScene(Host host, int scene) {
        press(host, R.id.tv_scenario_type);
        until(host, SceneSwitchActivity.class);
        host.tap(scene);
        host.tap(R.id.iv_sure);
        host.run(1500);
    }

    /** Off Wi-Fi the first play asks: OK, then "Don't ask again"; playback starts. */
    static void allowMobileData(Host host) {
        until(host, LoginoutTipsActivity.class);
        host.tap(R.id.loginout_btn_sure);
        host.tap(R.id.loginout_btn_cancel);
        host.run(1500);
        closeDialogs(host);
    }

    /**
     * A user's tap a moment after the last one: the app drops a tap within 500 ms of the one before (1 s on the
     * player and lock screens) as a double tap.
     */
    static void press(Host host, int id) {
        host.run(host.top() instanceof PlayMusicActivity || host.top() instanceof LockScreenActivity ? 1050 : 550);
        // a song still loading keeps its loading dialog over the screen, which takes the touches
        until(host, () -> !(host.dialog() instanceof LoadingDialog));
        host.tap(id);
    }

    static MusicPlayerService.IMusicService player() {
        return CareU.getInstance().getiMusicService();
    }

    static Music playing() {
        return player().getPlayList().get(player().getCurrentPosition());
    }

    /** A stand-in server answer's data (JSON). */
    static Object data(String url) {
        return JSON.parseObject(get(url)).get("data");
    }

    /** The server's list of a scene for the user (RAW_LIST: songs the user has not rated come first). */
    static String rawList(String scene, int uid) {
        return String.valueOf(data(APP + "musicInt!getRecommendedListAnd.action?listType=RAW_LIST&rateType=" + scene + "&userId=" + uid));
    }

    /** Whether the server holds the song as the user's favourite in its scene. */
    static boolean favourite(Music m, int uid) {
        for (Object o : JSON.parseArray(rawList(m.getTag(), uid))) {
            JSONObject s = (JSONObject) o;
            if (s.getString("musicID").equals(m.getMusicID())) {
                return s.getBooleanValue("isSelector");
            }
        }
        throw new AssertionError("no song " + m.getMusicID() + " in " + m.getTag());
    }

    static String get(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) != -1; ) {
                    out.write(b, 0, n);
                }
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            throw new IllegalStateException(url, e);
        }
    }
}
