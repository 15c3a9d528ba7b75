package com.welnelix.careu.activity;

import static com.welnelix.careu.activity.MusicJobs.APP;
import static com.welnelix.careu.activity.MusicJobs.until;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.welnelix.careu.R;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.service.music.DownloadService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import standin.host.Host;
import standin.server.Catalogue;
import standin.server.MediaHosts;

/**
 * Steps the tests of the user's song lists share (favourites, downloads, recent songs, shares): the signed-in
 * user's server state, the personal center's entries, a list's rows and their tools, the downloaded files.
 */
final class Library {

    private Library() {
    }

    /** The signed-in user collects a song in a scene (as on another phone): the server's answer. */
    static String collect(int song, String scene) {
        return new String(fetch(APP + "musicInt!markFavorite.action?musicID=" + song + "&scenarioType=" + scene), UTF_8);
    }

    /** The signed-in user's experience points on the server. */
    static int xp() {
        return JSON.parseObject(new String(fetch(APP + "userInfo!findUserXp.action?userId=" + AppConfig.getInstance().getUid()),
                UTF_8)).getJSONObject("data").getIntValue("totalXp");
    }

    /** From the main screen through the personal center's entry to its screen. */
    static <T extends Activity> T open(Host host, int entry, Class<T> screen) {
        MusicJobs.press(host, R.id.mine_layout);
        until(host, PersonalCenterActivity.class);
        host.tap(entry);
        until(host, screen);
        host.run(1000);
        return screen.cast(host.top());
    }

    /** Row i of a song list as it shows now. */
    static View row(Host host, int list, int i) {
        host.run(0);
        return host.<RecyclerView>find(list).getChildAt(i);
    }

    /** Taps a row (a moment after the last tap: a list drops a tap within 500 ms of the one before). */
    static void play(Host host, int list, int i) {
        host.run(550);
        host.tap(row(host, list, i));
    }

    /** Waits until the song chosen plays and the list's loading dialog (shown while it buffers) has closed. */
    static void plays(Host host) {
        until(host, () -> MusicJobs.player().getCurrentPlayState() && host.dialog() == null);
    }

    /** Opens a row's tool strip with its arrow and taps one of its tools (download, delete, share). */
    static void tool(Host host, int list, int i, int tool) {
        host.tap(row(host, list, i).findViewById(R.id.iv_arrow));
        host.run(600);
        host.tap(row(host, list, i).findViewById(tool));
    }

    /** The phone is on Wi-Fi: playing asks nothing. */
    static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The downloaded file of a song. */
    static File file(int song) {
        return new File(DownloadService.DOWNLOAD_PATH, song + ".mp3");
    }

    /** Whether the song's file holds what the media host serves for it, byte for byte. */
    static boolean whole(int song) throws Exception {
        return file(song).exists() && Arrays.equals(fetch(MediaHosts.songUrl(Catalogue.byId(song), false)),
                Files.readAllBytes(file(song).toPath()));
    }

    /** A GET as the signed-in app sends it (its session as the Cookie). */
    static byte[] fetch(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestProperty("Cookie", AppConfig.getInstance().getToken());
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) != -1; ) {
                    out.write(b, 0, n);
                }
                return out.toByteArray();
            }
        } catch (Exception e) {
            throw new IllegalStateException(url, e);
        }
    }
}
