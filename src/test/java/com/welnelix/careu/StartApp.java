package com.welnelix.careu;

import android.app.Activity;

import com.welnelix.careu.activity.LoginActivity;
import com.welnelix.careu.activity.MainActivity;
import com.welnelix.careu.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

import standin.host.Host;
import standin.host.HostInstrumentation;
import standin.server.AppServer;

/**
 * The start (README, "Run the app"): the app in its host. It starts the stand-ins, launches the manifest's
 * launcher activity, runs the app and follows the screens it opens, writing a screenshot of each to
 * target/screens/ and printing its name and texts, until the screen on top stays for 8 s (a 360x640 dp
 * phone at xhdpi).
 * With -Dcareu.account=MOBILE:PASSWORD the stand-in server first holds that account, the app signs in once
 * through its login screen and is left, and the start that follows is the one with the saved login.
 * Not a test (surefire's default includes skip it):
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dcareu.account=13800000001:secret1]
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostInstrumentation.class, qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private final Set<Activity> seen = new HashSet<>();
    private Activity shown;

    @Test
    public void start() throws Exception {
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        Host host = Host.start();
        String account = System.getProperty("careu.account");
        if (account != null) {
            String mobile = account.substring(0, account.indexOf(':'));
            String password = account.substring(account.indexOf(':') + 1);
            register(mobile, password);
            System.out.println("-- first start: signing in as " + mobile);
            host.launch();
            follow(host, LoginActivity.class);
            host.type(R.id.phone_edit, mobile);
            host.type(R.id.password_edit, password);
            host.tap(R.id.login_button);
            follow(host, MainActivity.class);
            host.leave();
            System.out.println("-- the app was left; the start with the saved login");
        }
        host.launch();
        follow(host, null);
        StringBuilder task = new StringBuilder();
        for (Activity a : host.activities()) {
            task.append(' ').append(a.getClass().getSimpleName());
        }
        System.out.println("-- the start ends on (bottom first):" + task);
    }

    /**
     * Runs the app and screenshots each screen it opens, until the screen on top stays for 8 s (or, given a
     * screen, until that one is on top), 60 s at most.
     */
    private void follow(Host host, Class<? extends Activity> until) {
        shoot(host);
        for (long still = 0, t = 0; still < 8000 && t < 60000 && host.top() != null; t += 500) {
            host.run(500);
            still = shoot(host) ? 0 : still + 500;
            if (until != null && until.isInstance(host.top())) {
                return;
            }
        }
    }

    /** Screenshots each activity opened since the last call (bottom first) and the top when it came back; true if any. */
    private boolean shoot(Host host) {
        boolean any = false;
        for (Activity a : host.activities()) {
            if (seen.add(a)) {
                host.screenshot(a);
                any = true;
            }
        }
        if (host.top() != shown) {
            if (!any && host.top() != null) {
                host.screenshot();
            }
            shown = host.top();
            any = true;
        }
        return any;
    }

    /** The account exists on the stand-in server as if made earlier on another phone: SMS code, then register. */
    private static void register(String mobile, String password) throws Exception {
        String server = "http://server.example//careu-server/app/user!";
        get(server + "sendsmscode.action?mobile=" + mobile);
        get(server + "register.action?mobile=" + mobile + "&password=" + Utils.MD5(password) + "&age=30&sex=MALE&mac_addr="
                + "&pending_verify_code=" + URLEncoder.encode(AppServer.smsCode(mobile), "UTF-8"));
    }

    private static void get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            while (in.read() != -1) {
                continue;
            }
        }
    }
}
