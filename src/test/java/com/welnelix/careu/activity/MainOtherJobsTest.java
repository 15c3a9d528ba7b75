package com.welnelix.careu.activity;

import static com.welnelix.careu.activity.MusicJobs.player;
import static com.welnelix.careu.activity.MusicJobs.playing;
import static com.welnelix.careu.activity.MusicJobs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.welnelix.careu.Bluetooth.GearEntity;
import com.welnelix.careu.R;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.entity.HistoryEEG;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.service.music.MusicPlayerService;
import com.welnelix.careu.utils.DBHelper;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.zip.ZipFile;

import standin.host.Host;
import standin.host.HostInstrumentation;

/**
 * The main screen's other jobs: the sleep timer running out, the system notice and the app upgrade offered at
 * the start, and the home screen with its scene pages (nothing in the app opens HomeActivity: it is launched).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostInstrumentation.class)
public class MainOtherJobsTest {

    private final Host host = Host.start();

    /** The phone is on Wi-Fi: playing asks nothing. */
    private static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A new account signed in once through the login screen; the next start, with the saved login, on main. */
    private void startAgainSignedIn() throws Exception {
        Steps.loginByPhone(host, Steps.account("secret1"), "secret1");
        host.leave();
        host.launch();
        Steps.until(host, MainActivity.class);
    }

    /** Runs the app until the dialog holding the view is on top (the other offer over it is closed); returns it. */
    private Dialog offered(int view, int otherClose) {
        for (int i = 0; i < 40; i++) {
            Dialog d = host.dialog();
            if (d != null && d.findViewById(view) != null) {
                return d;
            } else if (d != null && d.findViewById(otherClose) != null) {
                host.tap(d.findViewById(otherClose));
            } else {
                host.run(250);
            }
        }
        throw new AssertionError("not offered: " + host.texts());
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void timerRunningOutPausesPlayback() {
        onWifi();
        Steps.guestOnMain(host);
        host.tap(R.id.imageView_musicPlay);
        host.run(1500);
        assertTrue(player().getCurrentPlayState());
        host.tap(R.id.iv_clock);
        Steps.until(host, TimerActivity.class);
        host.tap(R.id.rb_timer_15);
        host.tap(R.id.iv_back);
        Steps.until(host, MainActivity.class);

        // the timer counts by the wall clock: set as if a quarter of an hour less three seconds ago
        Object timer = ReflectionHelpers.getStaticField(TimerActivity.class, "sHandler");
        long end = ReflectionHelpers.getField(timer, "endTime");
        ReflectionHelpers.setField(timer, "endTime", end - Duration.ofMinutes(15).minusSeconds(3).toMillis());
        host.run(1000);
        assertTrue(player().getCurrentPlayState());
        host.run(3000);
        assertFalse(player().getCurrentPlayState());
        assertFalse(MusicPlayerService.mediaPlayer.isPlaying());
        host.tap(R.id.iv_clock);
        Steps.until(host, TimerActivity.class);
        assertEquals(Steps.text(R.string.timer_off), ((TextView) host.find(R.id.tv_time_left)).getText().toString());
    }

    @Test
    public void theStartShowsTheSystemNotice() throws Exception {
        startAgainSignedIn();
        Dialog notice = offered(R.id.btn_notice_close, R.id.btn_upgrade_close);
        assertEquals("欢迎使用", text(notice, R.id.tv_notice_title));
        assertEquals("CareU", text(notice, R.id.tv_notice_author));
        assertTrue(text(notice, R.id.tv_notice_content).length() > 0);
        host.tap(notice.findViewById(R.id.btn_notice_close));
        assertFalse(notice.isShowing());
    }

    @Test
    public void theStartOffersTheUpgradeWhichDownloadsAndOpensTheInstaller() throws Exception {
        startAgainSignedIn();
        Dialog offer = offered(R.id.btn_upgrade_sure, R.id.btn_notice_close);
        host.tap(offer.findViewById(R.id.btn_upgrade_sure));
        host.run(1000);
        assertFalse(offer.isShowing());

        // the package comes from the stand-in host and goes to the installer (another app)
        List<Intent> outside = host.outside();
        Intent install = outside.get(outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        String version;
        try (ZipFile apk = new ZipFile(new File(install.getData().getPath()))) {
            version = new String(apk.getInputStream(apk.getEntry("version.txt")).readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        String name = version.split(" ")[1];
        assertTrue(install.getData().getPath().endsWith("/CareU_" + name + ".apk"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.version_update_content, name),
                text(offer, R.id.tv_upgrade_title));
    }

    /** A view of a scene page (a fragment of the home screen's pager). */
    private static <T extends View> T on(Fragment page, int id) {
        return page.getView().findViewById(id);
    }

    private static String shown(Fragment page, int id) {
        return MainOtherJobsTest.<TextView>on(page, id).getText().toString();
    }

    @Test
    public void homeScenePagesPlayNextCollectAndTheFavouritesPageThroughTheSceneDialog() throws Exception {
        onWifi();
        Steps.loginByPhone(host, Steps.account("secret1"), "secret1");
        host.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        HomeActivity home = Steps.until(host, HomeActivity.class);
        List<Fragment> pages = ReflectionHelpers.getField(home, "list");
        until(host, () -> !home.relaxEntity.musicList.isEmpty());
        List<Music> relax = home.relaxEntity.musicList;
        EventBus.getDefault().post(attention());

        // the relax page plays its scene's list, goes to the next song and collects it
        host.tap(on(pages.get(0), R.id.imageView_stopPlay));
        host.run(1500);
        assertTrue(player().getCurrentPlayState());
        assertEquals(relax.get(0).getMusicID(), playing().getMusicID());
        assertEquals(relax.get(0).getName(), shown(pages.get(0), R.id.textView_musicTitle));
        host.tap(on(pages.get(0), R.id.imageView_nextMusic));
        host.run(1500);
        assertEquals(relax.get(1).getMusicID(), playing().getMusicID());
        assertEquals(relax.get(1).getName(), shown(pages.get(0), R.id.textView_musicTitle));
        host.tap(on(pages.get(0), R.id.imageView_goNext));
        host.run(500);
        assertEquals("Collected", host.toast());
        assertTrue(MusicJobs.favourite(relax.get(1), AppConfig.getInstance().getUid()));

        // the next page is meditation's; the scene dialog goes to the favourites' page, which plays them
        host.tap(R.id.imageView_toNext);
        assertEquals("MEDITATION", home.type);
        host.tap(R.id.tv_scenario_type);
        host.tap(R.id.rl_favourite);
        host.tap(R.id.iv_sure);
        host.run(500);
        assertEquals("FAVOURITE", home.type);
        host.tap(on(pages.get(4), R.id.ib_play));
        host.run(1500);
        assertEquals(relax.get(1).getMusicID(), playing().getMusicID());
        assertEquals(relax.get(1).getName(), shown(pages.get(4), R.id.music_name));
        assertTrue(on(pages.get(4), R.id.music_name).isShown());
        host.screenshot();

        // back from the favourites' page to relax: its new session is saved as relax's when the scene changes again
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        until(host, () -> db.getHead().size() > 0);
        long left = db.getHead().stream().mapToLong(HistoryEEG::getDate).max().getAsLong();
        host.tap(R.id.tv_scenario_type);
        host.tap(R.id.rl_releax);
        host.tap(R.id.iv_sure);
        host.run(500);
        assertEquals("RELAX", home.type);
        EventBus.getDefault().post(attention());
        host.tap(R.id.imageView_toNext);
        until(host, () -> db.getHead().stream().anyMatch(h -> h.getType() == 1 && h.getDate() > left));
        assertTrue(db.getHead().stream().anyMatch(h -> h.getType() == 1 && h.getDate() > left));

        // left (Back twice) and opened again: its receiver is gone and the anchor keeps its height
        Object receiver = ReflectionHelpers.getField(home, "bluetoothStateReceiver");
        host.back();
        host.back();
        assertFalse(host.activities().contains(home));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.getBroadcastReceiver() == receiver));
        host.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        Steps.until(host, HomeActivity.class);
        assertEquals(75, HomeActivity.ANCHOR_HEIGHT);
    }

    private static GearEntity attention() {
        GearEntity sample = new GearEntity();
        sample.code = 5;
        sample.value = new byte[]{40};
        return sample;
    }
}
