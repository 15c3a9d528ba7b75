/*
 * Drives whole app starts through Host and checks what the start does with a login saved by an
 * earlier run. The first three tests register an account on the server through Steps, log in on
 * the login screen, leave, and relaunch. The last test launches with share-link intents instead.
 * Steps.until and Steps.onMain carry the app past the advert and the dialogs shown on arrival, so
 * each assertion is made on a settled main screen. The AppConfig singleton holds the login state
 * between the leave and the next launch.
 */
package com.welnelix.careu.activity;

import static com.welnelix.careu.activity.Steps.onMain;
import static com.welnelix.careu.activity.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.TextView;

import com.welnelix.careu.R;
import com.welnelix.careu.control.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.host.Host;
import standin.host.HostInstrumentation;

/** The start: auto-login from the saved login through the advert, and a shared-song link. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostInstrumentation.class)
public class StartJobsTest {

    @Test
    public void startWithTheSavedLoginShowsTheAdvertThenMainLoggedIn() throws Exception {
        Host host = Host.start();
        String mobile = Steps.account("secret1");
        Steps.loginByPhone(host, mobile, "secret1");
        int uid = AppConfig.getInstance().getUid();
        String name = AppConfig.getInstance().getNickname();
        host.leave();
        AppConfig.getInstance().setLogin(false); // kept from the last run: the start must set it again

        host.launch();
        boolean advert = false;
        // The loop is written out here rather than calling until, because until taps through the
        // advert. It polls up to 60 times, running 250 each time, so the advert's own flow must
        // reach main. On every pass it records whether AdvertisementActivity was on top.
        for (int i = 0; i < 60 && !(host.top() instanceof MainActivity); i++) {
            advert |= host.top() instanceof AdvertisementActivity;
            host.run(250);
        }
        MainActivity main = onMain(host);
        assertTrue("the server's advert is shown on the way", advert);
        // Only main is left: the advert and the login screen were finished on the way, not kept
        // below it.
        assertEquals(1, host.activities().size());
        assertTrue(AppConfig.getInstance().isLogin());
        assertEquals(uid, AppConfig.getInstance().getUid());
        assertEquals(name, ((TextView) main.findViewById(R.id.textView_userName)).getText().toString());
    }

    @Test
    public void leavingTheAdvertEndsTheStart() throws Exception {
        Host host = Host.start();
        String mobile = Steps.account("secret1");
        Steps.loginByPhone(host, mobile, "secret1");
        host.leave();
        host.launch();
        // until stops as soon as the advert is on top, so nothing has tapped past it yet.
        until(host, AdvertisementActivity.class);
        host.back();
        // The extra run time lets any pending work of the advert fire. The count of zero shows it
        // opens no other screen.
        host.run(6000);
        assertEquals(0, host.activities().size());
    }

    @Test
    public void startWithASavedLoginTheServerRefusesShowsLoginFailed() throws Exception {
        Host host = Host.start();
        String mobile = Steps.account("secret1");
        Steps.loginByPhone(host, mobile, "secret1");
        host.leave();
        // Changing the password from outside makes the saved login stale, so the server refuses
        // the automatic login on the next launch.
        Steps.resetElsewhere(mobile, "secret2");
        host.launch();
        onMain(host);
        // A refused auto-login still ends on main, with the login_failed text as a toast and the
        // app logged out.
        assertEquals(Steps.text(R.string.login_failed), host.toast());
        assertEquals(1, host.activities().size());
        assertFalse(AppConfig.getInstance().isLogin());
    }

    @Test
    public void sharedSongLinkOpensThatSongColdAndWarm() {
        Host host = Host.start();
        // A connected Wi-Fi network is set on the shadow ConnectivityManager before the link is
        // launched; the other tests here set none.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        // Cold start from a link: the login screen comes first, and cancelling it still lands on
        // main showing song 1005.
        host.launch(link(1005));
        until(host, LoginActivity.class);
        host.tap(R.id.login_cancel);
        MainActivity main = onMain(host);
        assertEquals("Slow Tide", ((TextView) main.findViewById(R.id.textView_songName)).getText().toString());

        host.launch(link(1010));
        onMain(host);
        // Warm start: the second link reaches the same MainActivity instance, which switches its
        // song name instead of opening a new screen.
        assertEquals(main, host.top());
        assertEquals("Sunny Steps", ((TextView) main.findViewById(R.id.textView_songName)).getText().toString());
    }

    /**
     * Builds an ACTION_VIEW intent whose musicID query carries the id, so link(1005) ends in
     * "?musicID=1005".
     */
    private static Intent link(int musicId) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("http://media.example/share-server/play.jsp?musicID=" + musicId));
    }
}
