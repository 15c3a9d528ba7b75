/*
 * Drives the app through a Robolectric host from a signed-in main screen to the offline-management
 * screen, after songs 1001 and 1002 are collected in the RELAX scene. It then checks the download
 * list, the files on disk and playback from those files. Each test makes its own host, and
 * downloadRelax must run after the songs are collected, since it selects whatever the detail list
 * shows. Two tests change the media hosts' bandwidth or reachability and undo the change in a
 * finally block, so later tests in the same JVM get a normal link.
 */
package com.welnelix.careu.activity;

import static com.welnelix.careu.activity.Library.collect;
import static com.welnelix.careu.activity.Library.file;
import static com.welnelix.careu.activity.Library.open;
import static com.welnelix.careu.activity.Library.play;
import static com.welnelix.careu.activity.Library.tool;
import static com.welnelix.careu.activity.Library.whole;
import static com.welnelix.careu.activity.Library.wifi;
import static com.welnelix.careu.activity.MusicJobs.player;
import static com.welnelix.careu.activity.MusicJobs.playing;
import static com.welnelix.careu.activity.MusicJobs.startSignedIn;
import static com.welnelix.careu.activity.MusicJobs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welnelix.careu.R;
import com.welnelix.careu.service.music.MusicPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.util.DataSource;

import standin.host.Host;
import standin.host.HostInstrumentation;
import standin.server.MediaHosts;

/** Downloads: songs of the favourites fetched to files, managed in the offline screen, played from their files. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostInstrumentation.class)
public class DownloadJobsTest {

    /**
     * Reads the current text of the TextView with this id on the host's top screen; the generic
     * find call supplies the type, so no cast is needed.
     */
    private static String text(Host host, int id) {
        return host.<TextView>find(id).getText().toString();
    }

    /** From the main screen to the favourites of relax, their songs all chosen for download, and the tip tapped. */
    private static void downloadRelax(Host host) {
        open(host, R.id.rl_favourite, MyFavouriteActivity.class);
        host.tap(R.id.iv_list_relax);
        until(host, MyFavouriteDetailActivity.class);
        // The 1000 ms run lets the detail list load its songs before edit mode (cb_setting) and
        // select-all (cb_all) are tapped, so select-all covers the loaded rows.
        host.run(1000);
        host.tap(R.id.cb_setting);
        host.tap(R.id.cb_all);
        host.tap(R.id.tv_download);
        // rl_downloading opens the offline management screen that lists the queued tasks, and
        // until waits for it to be on top.
        host.tap(R.id.rl_downloading);
        until(host, OfflineManagementActivity.class);
    }

    @Test
    public void favouritesDownloadedInTheBackgroundAreListedPlayedFromTheirFilesAndDeleted() throws Exception {
        Host host = startSignedIn();
        wifi();
        collect(1001, "RELAX");
        collect(1002, "RELAX");
        downloadRelax(host);
        // The wait ends only when both files exist and the downloading list has no rows left, so
        // both tasks have finished before whole is asserted for each song.
        until(host, () -> file(1001).exists() && file(1002).exists() && host.<ListView>find(R.id.lv_downloading).getCount() == 0);
        assertTrue(whole(1001));
        assertTrue(whole(1002));
        // After rl_left is tapped, the header counts the two finished songs.
        host.tap(R.id.rl_left);
        assertEquals("Shuffle (2 songs)", text(host, R.id.tv_count));

        // Row 1 of the downloaded list is song 1002, Soft Rain. The player's data source is
        // compared with that song's file path, so playback must come from the local file.
        play(host, R.id.rv_downloaded, 1);
        host.run(1000);
        assertTrue(player().getCurrentPlayState());
        assertEquals("Soft Rain", playing().getName());
        assertEquals(DataSource.toDataSource(file(1002).getPath()), shadowOf(MusicPlayerService.mediaPlayer).getDataSource());

        // Deleting row 0 removes song 1001's file and lowers the count to 1, so row 0 holds 1001
        // and row 1 holds 1002.
        tool(host, R.id.rv_downloaded, 0, R.id.iv_delete);
        assertFalse(file(1001).exists());
        assertEquals("Shuffle (1 songs)", text(host, R.id.tv_count));
    }

    /** Row i of the downloading list as it shows now. */
    private static View task(Host host, int i) {
        // run(0) lets pending work on the main looper finish, so the list's children reflect the
        // adapter's latest state.
        host.run(0);
        ListView list = host.find(R.id.lv_downloading);
        // getChildAt takes a position among the visible children, so the adapter index is shifted
        // by the first visible position: with items 3 onward shown, i = 4 gives child 1. A row
        // scrolled off screen gives null.
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    /**
     * The speed label of row i reads Paused once its task is paused.
     */
    private static String speed(Host host, int i) {
        return ((TextView) task(host, i).findViewById(R.id.tv_speed)).getText().toString();
    }

    @Test
    public void onASlowLinkTasksPauseOneOrAllAndResumeWhereTheyStoppedAndARemovedOneGoes() throws Exception {
        Host host = startSignedIn();
        collect(1001, "RELAX");
        collect(1002, "RELAX");
        // A bandwidth cap of 100000 keeps both downloads in progress long enough to be paused; the
        // finally block sets it back to 0.
        MediaHosts.bandwidth(100000);
        try {
            downloadRelax(host);
            assertEquals("Downloading 2 songs", text(host, R.id.tv_count_right));
            // Waits until a progress bar reports more than 0, so the pause acts on a task that has
            // really started.
            until(host, () -> host.<ProgressBar>find(R.id.pb_progress).getProgress() > 0);
            host.tap(task(host, 0).findViewById(R.id.iv_play_pause));
            host.run(500);
            assertEquals("Paused", speed(host, 0));

            // the next task goes on meanwhile, until all are paused
            host.tap(R.id.tv_play_pause);
            // After the first tap, the button offers Pause all; the second tap pauses every task,
            // so row 1 also reads Paused.
            assertEquals("Pause all", text(host, R.id.tv_play_pause));
            host.tap(R.id.tv_play_pause);
            host.run(500);
            assertEquals("Paused", speed(host, 1));
            // Row 1 holds song 1001, whose part-written file exists while its task is paused.
            // Removing that task and confirming with OK deletes the file and drops the count to
            // one song.
            assertTrue(file(1001).exists());
            host.tap(task(host, 1).findViewById(R.id.tv_remove));
            host.tap("OK");
            assertEquals("Downloading 1 songs", text(host, R.id.tv_count_right));
            assertFalse(file(1001).exists());

            // The button resumes the last task; the wait ends once it finishes and leaves the
            // list, and song 1002 is then asserted complete.
            host.tap(R.id.tv_play_pause);
            until(host, () -> host.<ListView>find(R.id.lv_downloading).getCount() == 0);
            assertTrue(whole(1002));
        } finally {
            MediaHosts.bandwidth(0);
        }
    }

    @Test
    public void aTaskWhoseLinkFailsStopsAsPaused() throws Exception {
        Host host = startSignedIn();
        collect(1001, "RELAX");
        // While MediaHosts.down(true) is in force, the download cannot complete and its row is
        // expected to read Paused; the finally block restores the host with down(false).
        MediaHosts.down(true);
        try {
            downloadRelax(host);
            until(host, () -> "Paused".equals(speed(host, 0)));
            assertEquals("Paused", speed(host, 0));
            // removed, its part-filled file goes with it
            host.tap(task(host, 0).findViewById(R.id.tv_remove));
            host.tap("OK");
        } finally {
            MediaHosts.down(false);
        }
    }
}
