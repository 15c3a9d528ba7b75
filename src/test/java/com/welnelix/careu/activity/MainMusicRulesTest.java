/*
 * Checks the rules around the main screen's music controls for a guest. Off Wi-Fi, playing shows
 * LoginoutTipsActivity as a mobile-data prompt; cancelling leaves the player stopped, and
 * accepting plays. With Wi-Fi set as the active network through Robolectric's ConnectivityManager
 * shadow, playing starts with no prompt. A guest's collect press and play-mode press are both
 * refused with a toast, and no play mode is stored.
 */
package com.welnelix.careu.activity;

import static com.welnelix.careu.activity.MusicJobs.player;
import static com.welnelix.careu.activity.MusicJobs.press;
import static com.welnelix.careu.activity.MusicJobs.startAsGuest;
import static com.welnelix.careu.activity.MusicJobs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welnelix.careu.R;
import com.welnelix.careu.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.host.Host;
import standin.host.HostInstrumentation;

/** The rules the main screen's music jobs rest on: the mobile-data prompt, what a guest may do, where play modes apply. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostInstrumentation.class)
public class MainMusicRulesTest {

    @Test
    public void offWifiPlayingAsksEachTimeUntilToldNotToAndOnWifiNever() {
        Host host = startAsGuest();
        press(host, R.id.imageView_musicPlay);
        until(host, LoginoutTipsActivity.class);
        // Cancelling returns to MainActivity with nothing playing.
        host.tap(R.id.loginout_btn_cancel);
        host.run(1000);
        assertTrue(host.top() instanceof MainActivity);
        assertFalse(player().getCurrentPlayState());

        press(host, R.id.imageView_musicPlay);
        until(host, LoginoutTipsActivity.class);
        // The prompt needs two taps on its confirm button before playback starts.
        host.tap(R.id.loginout_btn_sure);
        host.tap(R.id.loginout_btn_sure);
        host.run(1500);
        assertTrue(player().getCurrentPlayState());
        // Pausing and playing again shows the prompt once more.
        press(host, R.id.imageView_musicPlay);
        press(host, R.id.imageView_musicPlay);
        assertTrue(host.top() instanceof LoginoutTipsActivity);
        host.tap(R.id.loginout_btn_cancel);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected TYPE_WIFI network becomes the active one, so the next play press must go
        // straight to playback.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        press(host, R.id.imageView_musicPlay);
        host.run(1500);
        // MainActivity stays on top, showing that no prompt opened.
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(player().getCurrentPlayState());
    }

    @Test
    public void aGuestCannotCollectAndOnlyFavouritesTakeAPlayMode() {
        Host host = startAsGuest();
        press(host, R.id.imageView_favourite);
        // A guest gets a toast instead of a collection, and no request is made for the song.
        assertEquals("Log in to collect songs", host.toast());

        press(host, R.id.ll_music);
        until(host, PlayMusicActivity.class);
        press(host, R.id.iv_play_mode);
        assertEquals("Only the favourites list can use Play in order", host.toast());
        // A refused play-mode press leaves the stored mode as an empty string rather than writing
        // a new one.
        assertEquals("", SharedPreferencesUtil.getInstance().get("play_mode"));
    }
}
