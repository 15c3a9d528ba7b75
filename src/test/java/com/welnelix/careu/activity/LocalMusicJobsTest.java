/*
 * Plays songs stored in the device's Music folder through HomeActivity's static helpers.
 * Robolectric's shadow of the service's static media player shows which file each helper loaded,
 * and the test also checks that progress advances and that pause stops playback.
 */
package com.welnelix.careu.activity;

import static com.welnelix.careu.activity.MusicJobs.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.welnelix.careu.CareU;
import com.welnelix.careu.service.music.MusicPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import standin.host.Host;
import standin.host.HostInstrumentation;
import standin.server.Catalogue;
import standin.server.MediaHosts;

/**
 * The device's own songs (the media store) played through the player service by HomeActivity's helpers. Nothing in
 * the app starts HomeActivity or calls its helpers for the device's songs (playMusic, next, pre): the test opens the
 * screen and calls them as their caller would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostInstrumentation.class)
public class LocalMusicJobsTest {

    /**
     * Creates external storage's Music folder if needed and writes, under the given name, the
     * bytes the media host serves for the catalogue song with that id.
     */
    private static File song(String name, int id) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC);
        dir.mkdirs();
        File f = new File(dir, name + ".mp3");
        Files.write(f.toPath(), Library.fetch(MediaHosts.songUrl(Catalogue.byId(id), false)));
        return f;
    }

    /**
     * The data source of the service's player as a string, so it can be compared with
     * DataSource.toDataSource(path).toString(); String.valueOf gives "null" when no source is set.
     */
    private static String source() {
        return String.valueOf(shadowOf(MusicPlayerService.mediaPlayer).getDataSource());
    }

    @Test
    public void theDevicesSongsPlayFromTheirFilesThenNextPreviousAndPause() throws Exception {
        Host host = Host.start();
        File breeze = song("Evening Breeze", 1003);
        File lake = song("Quiet Lake", 1001);
        host.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        host.run(1000);

        // Index 1 of the play list turns out to be Quiet Lake, so next must move to Evening
        // Breeze's file and previous must move back to Quiet Lake.
        HomeActivity.playMusic(1);
        assertTrue(player().getCurrentPlayState());
        assertEquals("Quiet Lake", player().getPlayList().get(CareU.getInstance().getCurrentMusicIndex()).getName());
        assertEquals(DataSource.toDataSource(lake.getPath()).toString(), source());
        HomeActivity.next();
        assertEquals(DataSource.toDataSource(breeze.getPath()).toString(), source());
        HomeActivity.pre();
        assertEquals(DataSource.toDataSource(lake.getPath()).toString(), source());
        // After 1500 ms of run the reported progress must be 1000 or more, which shows playback
        // really advanced before the pause.
        host.run(1500);
        assertTrue(HomeActivity.getProgress() >= 1000);
        HomeActivity.pause();
        assertFalse(player().getCurrentPlayState());
    }
}
