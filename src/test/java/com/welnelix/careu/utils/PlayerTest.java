package com.welnelix.careu.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.welnelix.careu.audio.MediaPlayerUtil;
import com.welnelix.careu.audio.PlayVoiceListener;

/** The post players: the shared song player toggles, the voice clip player reports start and stop. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private static final String SONG_A = "http://media.example/a.mp3";
    private static final String SONG_B = "http://media.example/b.mp3";
    private static final String CLIP = "http://media.example/voice.amr";

    @Test
    public void songTogglesAndSwitches() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG_A), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG_B), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Player player = Player.getInstance();
        player.playUrl(SONG_A);
        assertTrue(player.isPlaying());
        player.playUrl(SONG_B);
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(SONG_B), ((ShadowMediaPlayer) Shadow.extract(player.mediaPlayer)).getDataSource());
        player.playUrl(SONG_B);
        assertFalse(player.isPlaying());
        player.stop();
        assertFalse(player.isPlaying());
        assertTrue(Player.getInstance().mediaPlayer != null);
    }

    @Test
    public void voiceClipReportsStartAndEnd() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP), new ShadowMediaPlayer.MediaInfo(3000, 0));
        final StringBuilder events = new StringBuilder();
        MediaPlayerUtil clip = new MediaPlayerUtil();
        clip.SetRecordPath(CLIP);
        clip.setmPlayVoiceListener(new PlayVoiceListener() {
            @Override
            public void startRecord() {
                events.append("start ");
            }

            @Override
            public void stopRecord() {
                events.append("stop ");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("start ", events.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("start stop ", events.toString());

        clip.SetRecordPath(CLIP);
        shadowOf(Looper.getMainLooper()).idle();
        clip.SetRecordPath(CLIP);   // a second tap while it plays stops it
        assertEquals("start stop start stop ", events.toString());
    }
}
