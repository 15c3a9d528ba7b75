/*
 * Checks the recent-play list against the main screen's playlist for a freshly registered user on
 * Wi-Fi. The first test plays three songs from the main screen, then on the recent screen plays
 * one entry, plays all, downloads one entry and deletes another. After each step it checks the
 * list, the player and the offline database. The second test fills the stored list to 100 and
 * checks that playing again does not grow it.
 */
package com.welnelix.careu.activity;

import static com.welnelix.careu.activity.Library.file;
import static com.welnelix.careu.activity.Library.open;
import static com.welnelix.careu.activity.Library.play;
import static com.welnelix.careu.activity.Library.row;
import static com.welnelix.careu.activity.Library.tool;
import static com.welnelix.careu.activity.Library.whole;
import static com.welnelix.careu.activity.Library.wifi;
import static com.welnelix.careu.activity.MusicJobs.player;
import static com.welnelix.careu.activity.MusicJobs.playing;
import static com.welnelix.careu.activity.MusicJobs.press;
import static com.welnelix.careu.activity.MusicJobs.startSignedIn;
import static com.welnelix.careu.activity.MusicJobs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.welnelix.careu.R;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.utils.OfflineDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.host.Host;
import standin.host.HostInstrumentation;

/** The recently played songs: written as the main screen's songs are played, then played, downloaded and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostInstrumentation.class)
public class RecentJobsTest {

    private static String name(Host host, int i) {
        return ((TextView) row(host, R.id.rv_recent, i).findViewById(R.id.tv_song_name)).getText().toString();
    }

    @Test
    public void songsPlayedOnMainAreListedNewestFirstThenPlayedShuffledDownloadedAndDeleted() throws Exception {
        Host host = startSignedIn();
        wifi();
        // A copy taken before playback, so later changes to the player's list do not shift the
        // expected names.
        List<Music> main = new ArrayList<>(player().getPlayList());
        press(host, R.id.imageView_musicPlay);
        host.run(1000);
        press(host, R.id.imageView_musicNext);
        host.run(1000);
        press(host, R.id.imageView_musicNext);
        host.run(1000);

        open(host, R.id.rl_recent_play, RecentPlayHistoryActivity.class);
        // Three songs were started, yet two rows are expected: the first two, newest first, so the
        // second song sits in row 0.
        assertEquals("Shuffle (2 songs)", host.<TextView>find(R.id.tv_count).getText().toString());
        assertEquals(main.get(1).getName(), name(host, 0));
        assertEquals(main.get(0).getName(), name(host, 1));
        play(host, R.id.rv_recent, 1);
        Library.plays(host);
        assertEquals(main.get(0).getName(), playing().getName());
        // Playing the whole list makes the two recent songs the player's playlist and starts it.
        host.tap(R.id.iv_play);
        Library.plays(host);
        assertEquals(2, player().getPlayList().size());
        assertTrue(player().getCurrentPlayState());

        int song = Integer.parseInt(main.get(1).getMusicID());
        tool(host, R.id.rv_recent, 0, R.id.iv_download);
        assertEquals("Downloading 1 songs", host.<TextView>find(R.id.tv_download_tip).getText().toString());
        // MusicJobs.until gives up after 8 s without failing, so it is whole(song) below that
        // fails a download that did not finish.
        until(host, () -> file(song).exists() && new OfflineDBHelper(RuntimeEnvironment.getApplication()).getDownloadTask().size() == 1);
        assertTrue(whole(song));
        // Asking to download the same song again is answered with the already-downloaded tip.
        host.tap(row(host, R.id.rv_recent, 0).findViewById(R.id.iv_download));
        assertEquals("Already downloaded", host.<TextView>find(R.id.tv_download_tip).getText().toString());

        // Deleting row 1 removes the older song, leaving in the database only the one downloaded
        // above.
        tool(host, R.id.rv_recent, 1, R.id.iv_delete);
        assertEquals("Shuffle (1 songs)", host.<TextView>find(R.id.tv_count).getText().toString());
        OfflineDBHelper db = new OfflineDBHelper(RuntimeEnvironment.getApplication());
        assertEquals(main.get(1).getMusicID(), db.getRecentMusicList().get(0).getMusicID());
        assertEquals(1, db.getRecentMusicList().size());
        db.closeDB();
    }

    @Test
    public void aFullListKeepsItsHundredSongsWhenOneOfThemIsPlayedAgain() throws Exception {
        Host host = startSignedIn();
        wifi();
        OfflineDBHelper db = new OfflineDBHelper(RuntimeEnvironment.getApplication());
        // IDs 90001 to 90099 give 99 entries; adding the first playlist song makes exactly 100
        // before playback starts.
        for (int i = 1; i < 100; i++) {
            Music old = new Music();
            old.setMusicID(String.valueOf(90000 + i));
            db.insertRecentMusic(old);
        }
        db.insertRecentMusic(player().getPlayList().get(0));
        press(host, R.id.imageView_musicPlay);
        host.run(1000);
        press(host, R.id.imageView_musicNext);
        host.run(1000);
        // Playing that stored song again and moving to the next must leave the count at 100.
        assertEquals(100, db.getRecentMusicList().size());
        db.closeDB();
    }
}
