/*
 * Exercises the favourites overview and detail screens from a signed-in main screen, with songs
 * collected through Library.collect beforehand. Counts per scene, filtering, playback, shuffling
 * and deletion are checked against the UI and, for deletions, against the total the server
 * reports. The third test also pages a long list by dragging, then reopens it without a network
 * and expects a list built from a local table. The helpers read text, RecyclerView row counts and
 * song names, and rows flushes pending work with run(0) before counting.
 */
package com.welnelix.careu.activity;

import static com.welnelix.careu.activity.Library.collect;
import static com.welnelix.careu.activity.Library.open;
import static com.welnelix.careu.activity.Library.play;
import static com.welnelix.careu.activity.Library.row;
import static com.welnelix.careu.activity.Library.tool;
import static com.welnelix.careu.activity.Library.wifi;
import static com.welnelix.careu.activity.MusicJobs.APP;
import static com.welnelix.careu.activity.MusicJobs.player;
import static com.welnelix.careu.activity.MusicJobs.playing;
import static com.welnelix.careu.activity.MusicJobs.startSignedIn;
import static com.welnelix.careu.activity.MusicJobs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welnelix.careu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.host.Host;
import standin.host.HostInstrumentation;
import standin.host.HostNetwork;
import standin.server.Catalogue;

/** The favourites: the overview's counts per scene and the list of one scene, from the personal center. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostInstrumentation.class)
public class FavouritesJobsTest {

    private static String text(Host host, int id) {
        return host.<TextView>find(id).getText().toString();
    }

    /**
     * run(0) first, so the adapter count includes results already posted to the main looper.
     */
    private static int rows(Host host) {
        host.run(0);
        return host.<RecyclerView>find(R.id.rv_music_list).getAdapter().getItemCount();
    }

    /**
     * The song name shown in row i of the music list, read from that row's tv_song_name view.
     */
    private static String name(Host host, int i) {
        return ((TextView) row(host, R.id.rv_music_list, i).findViewById(R.id.tv_song_name)).getText().toString();
    }

    /** The user's favourites on the server (all scenes): their count. */
    private static int onServer() {
        // Fetches the favourite detail with an empty scenarioType and reads data.total from the
        // JSON reply. The first test expects 2 after one delete and 0 after deleting all.
        return JSON.parseObject(new String(Library.fetch(APP + "musicInt!getFavoriteDetail.action?scenarioType="))).getJSONObject("data").getIntValue("total");
    }

    @Test
    public void overviewCountsThenAScenesListFiltersPlaysShufflesAndDeletesOneAndSeveral() {
        Host host = startSignedIn();
        wifi();
        collect(1001, "RELAX");
        collect(1002, "RELAX");
        collect(1010, "HIHI");
        open(host, R.id.rl_favourite, MyFavouriteActivity.class);
        // Two songs collected in RELAX and one in HIHI give all 3, relax 2, hihi 1 and thinking 0.
        assertEquals("3", text(host, R.id.tv_list_all));
        assertEquals("2", text(host, R.id.tv_list_relax));
        assertEquals("1", text(host, R.id.tv_list_hihi));
        assertEquals("0", text(host, R.id.tv_list_thinking));

        host.tap(R.id.iv_list_relax);
        until(host, MyFavouriteDetailActivity.class);
        host.run(1000);
        assertEquals("Shuffle Relax (2 songs)", text(host, R.id.tv_count));
        assertEquals("Soft Rain", name(host, 0));
        // The filter menu changes the scene inside the detail screen: HIHI leaves one row, Sunny
        // Steps, and All brings back all three.
        host.tap(R.id.iv_filter);
        host.tap(R.id.iv_list_hihi);
        host.run(1000);
        assertEquals(1, rows(host));
        assertEquals("Sunny Steps", name(host, 0));
        host.tap(R.id.iv_filter);
        host.tap(R.id.iv_list_all);
        host.run(1000);
        assertEquals(3, rows(host));

        // Playing row 1 sets the player type to FAVOURITE; iv_play then puts all three songs in
        // the playlist.
        play(host, R.id.rv_music_list, 1);
        Library.plays(host);
        assertEquals("FAVOURITE", player().getCurrentType());
        assertEquals("Soft Rain", playing().getName());
        host.tap(R.id.iv_play);
        Library.plays(host);
        assertEquals(3, player().getPlayList().size());
        assertTrue(player().getCurrentPlayState());

        // Deleting row 0, Sunny Steps, removes the row and also lowers the server's total to 2, so
        // the delete has reached the server.
        tool(host, R.id.rv_music_list, 0, R.id.iv_delete);
        host.run(1000);
        assertEquals("Deleted \"Sunny Steps\"", host.toast());
        assertEquals(2, rows(host));
        assertEquals(2, onServer());

        // Edit mode, select all, delete and OK empty both the list and the server; the 1500 ms run
        // gives the batch delete time to finish.
        host.tap(R.id.cb_setting);
        host.tap(R.id.cb_all);
        host.tap(R.id.tv_delete);
        host.tap("OK");
        host.run(1500);
        assertEquals(0, rows(host));
        assertEquals(0, onServer());
        // Back on the overview, the counts read 0, so it refreshes when the screen is returned to.
        host.tap(R.id.iv_back);
        host.run(1000);
        assertEquals("0", text(host, R.id.tv_list_all));
        assertEquals("0", text(host, R.id.tv_list_relax));
    }

    @Test
    public void openedFromMeItsFooterShowsThePlayingSongPausesAndResumesItAndListsItsSongs() {
        Host host = startSignedIn();
        wifi();
        // Music is started from the main screen first, so the favourites footer has a playing song
        // to show.
        host.tap(R.id.imageView_musicPlay);
        Library.plays(host);
        String song = playing().getName();
        open(host, R.id.rl_favourite, MyFavouriteActivity.class);
        assertEquals(song, text(host, R.id.tv_song_name));
        MusicJobs.press(host, R.id.iv_play_pause);
        assertFalse(player().getCurrentPlayState());
        MusicJobs.press(host, R.id.iv_play_pause);
        Library.plays(host);
        assertTrue(player().getCurrentPlayState());
        // The list opened from the footer must have as many rows as the player's playlist.
        host.tap(R.id.iv_music_list);
        assertEquals(player().getPlayList().size(), host.<ListView>find(R.id.lv_music_list).getAdapter().getCount());
    }

    @Test
    public void theListKeepsASongTheServerWillNotDeleteLoadsItsNextPageAtItsEndAndWithoutANetworkShowsTheLocalTable() {
        Host host = startSignedIn();
        // Every catalogue song is collected in three scenes, so all is three times the catalogue
        // size: 20 songs would give 60.
        for (String scene : new String[]{"RELAX", "HIHI", "MEDITATION"}) {
            for (Catalogue.Song s : Catalogue.songs()) {
                collect(s.id, scene);
            }
        }
        int all = 3 * Catalogue.songs().size();
        open(host, R.id.rl_favourite, MyFavouriteActivity.class);
        host.tap(R.id.iv_list_all);
        until(host, MyFavouriteDetailActivity.class);
        host.run(1000);
        assertEquals("Shuffle All (" + all + " songs)", text(host, R.id.tv_count));
        // The first page shows 50 rows even though the total is larger.
        assertEquals(50, rows(host));
        // the newest favourite, removed meanwhile on another phone, cannot be deleted here
        collect(Catalogue.songs().get(Catalogue.songs().size() - 1).id, "MEDITATION");
        // The delete of row 0 fails: the toast carries the server's message and the row count
        // stays at 50.
        tool(host, R.id.rv_music_list, 0, R.id.iv_delete);
        host.run(1000);
        assertEquals("Delete failed: 收藏不存在", host.toast());
        assertEquals(50, rows(host));

        RecyclerView list = host.find(R.id.rv_music_list);
        // Drags from near the bottom to near the top, up to ten times, until the count moves past
        // 50. The next page then brings the list to all - 1 rows.
        for (int i = 0; i < 10 && rows(host) == 50; i++) {
            host.drag(list, list.getWidth() / 2f, list.getHeight() - 10, list.getWidth() / 2f, 10);
            host.run(500);
        }
        assertEquals(all - 1, rows(host));

        // the first list opened kept the favourites in the local table, each song once (its first scene)
        host.tap(R.id.iv_back);
        // The network goes down before the list is reopened, so the rows come from the local
        // table; up() restores the network at the end.
        HostNetwork.down();
        host.tap(R.id.iv_list_all);
        until(host, MyFavouriteDetailActivity.class);
        host.run(1500);
        assertEquals(Catalogue.songs().size(), rows(host));
        assertEquals("Shuffle All (" + Catalogue.songs().size() + " songs)", text(host, R.id.tv_count));
        HostNetwork.up();
    }
}
