/*
 * Starts a signed-in user playing a scene, turns the screen off and drives the lock-screen player.
 * It must show the current song with a loaded cover, toggle play, and skip to the next song. It
 * must then list the song skipped to as a favourite, both on the server and in the local
 * collection database. Finally it must slide away to the main screen, which still names that song.
 */
package com.welnelix.careu.activity;

import static com.welnelix.careu.activity.MusicJobs.allowMobileData;
import static com.welnelix.careu.activity.MusicJobs.chooseScene;
import static com.welnelix.careu.activity.MusicJobs.favourite;
import static com.welnelix.careu.activity.MusicJobs.player;
import static com.welnelix.careu.activity.MusicJobs.playing;
import static com.welnelix.careu.activity.MusicJobs.press;
import static com.welnelix.careu.activity.MusicJobs.startSignedIn;
import static com.welnelix.careu.activity.MusicJobs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelix.careu.R;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.utils.OfflineDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.host.Host;
import standin.host.HostInstrumentation;

/** The lock-screen player: the screen turned off while the main screen plays. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostInstrumentation.class)
public class LockScreenJobsTest {

    @Test
    public void screenOffShowsThePlayerThatPlaysSkipsCollectsAndSlidesAway() {
        Host host = startSignedIn();
        chooseScene(host, R.id.rl_hihi);
        allowMobileData(host);
        Music song = playing();

        host.screenOff();
        until(host, LockScreenActivity.class);
        host.run(1000);
        assertEquals(song.getName(), ((TextView) host.find(R.id.tv_song_name)).getText().toString());
        assertEquals(song.getArtist(), ((TextView) host.find(R.id.tv_singer)).getText().toString());
        // A constant state different from the default background's means a real cover image was
        // loaded.
        assertNotSame(host.top().getResources().getDrawable(R.mipmap.defaut_song_bg).getConstantState(),
                ((ImageView) host.find(R.id.iv_cover)).getDrawable().getConstantState());

        // The first press pauses at once; the second resumes only after a moment, so the check
        // waits 1000 ms.
        press(host, R.id.ib_play);
        assertFalse(player().getCurrentPlayState());
        press(host, R.id.ib_play);
        host.run(1000);
        assertTrue(player().getCurrentPlayState());
        press(host, R.id.ib_next);
        host.run(1000);
        Music next = playing();
        // After one skip the player's position in the list is 1.
        assertEquals(1, player().getCurrentPosition());
        assertEquals(next.getName(), ((TextView) host.find(R.id.tv_song_name)).getText().toString());

        // After this press the song skipped to must be a favourite of the signed-in user and the
        // first entry of the local collection list.
        press(host, R.id.ib_pre);
        host.run(300);
        assertTrue(favourite(next, AppConfig.getInstance().getUid()));
        OfflineDBHelper db = new OfflineDBHelper(RuntimeEnvironment.getApplication());
        assertEquals(next.getMusicID(), db.getCollectionMusicList().get(0).getMusicID());
        db.closeDB();

        View slide = host.find(R.id.sildingFinishLayout);
        // A drag from near the left edge to 80% of the width, at half height, slides the lock
        // screen away; MainActivity must then be on top showing the song from the skip.
        host.drag(slide, 10, slide.getHeight() / 2f, slide.getWidth() * 0.8f, slide.getHeight() / 2f);
        host.run(300);
        assertTrue(host.top() instanceof MainActivity);
        assertEquals(next.getName(), ((TextView) host.find(R.id.textView_songName)).getText().toString());
    }
}
