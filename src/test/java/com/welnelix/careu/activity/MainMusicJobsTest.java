/*
 * Runs the main screen's music features end to end in Robolectric and checks them against the
 * player service's state, the local databases and the server's data. Each test starts as a guest
 * or a signed-in user through MusicJobs, picks a scene, taps controls and advances the host's
 * clock with run or until before asserting. Several checks compare one source with another: the
 * song name on screen with the player's current song, the local collection table with the server's
 * favourite flag, and the seek bar's drag with the song ending and auto-advancing.
 */
package com.welnelix.careu.activity;

import static com.welnelix.careu.activity.MusicJobs.APP;
import static com.welnelix.careu.activity.MusicJobs.allowMobileData;
import static com.welnelix.careu.activity.MusicJobs.chooseScene;
import static com.welnelix.careu.activity.MusicJobs.closeDialogs;
import static com.welnelix.careu.activity.MusicJobs.data;
import static com.welnelix.careu.activity.MusicJobs.favourite;
import static com.welnelix.careu.activity.MusicJobs.press;
import static com.welnelix.careu.activity.MusicJobs.player;
import static com.welnelix.careu.activity.MusicJobs.playing;
import static com.welnelix.careu.activity.MusicJobs.rawList;
import static com.welnelix.careu.activity.MusicJobs.startAsGuest;
import static com.welnelix.careu.activity.MusicJobs.startSignedIn;
import static com.welnelix.careu.activity.MusicJobs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welnelix.careu.R;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.service.music.MusicPlayerService;
import com.welnelix.careu.utils.OfflineDBHelper;
import com.welnelix.careu.utils.SharedPreferencesUtil;
import com.welnelix.careu.view.BarrageView;
import com.welnelix.careu.view.SeekBarWithHeart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import standin.host.Host;
import standin.host.HostInstrumentation;
import standin.server.Catalogue;
import standin.server.MediaHosts;

/** The main screen's music jobs, from the main screen as the start opens it, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostInstrumentation.class)
public class MainMusicJobsTest {

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(Host host, int id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    private static int uid() {
        return AppConfig.getInstance().getUid();
    }

    /** Drags a seek bar's thumb from its start to a progress (once its screen is laid out). */
    private static void seek(Host host, int id, float progress) {
        // Running the host lets the screen lay out; before that the bar's width is 0 and the drag
        // would end where it starts.
        host.run(200);
        SeekBar bar = host.find(id);
        // Only the track between the paddings maps to progress, so the x for a progress is
        // paddingLeft plus track width times progress over max.
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float y = bar.getHeight() / 2f;
        // Example: paddings 20, track 1000 px, max 200000, progress 197000 gives an end x of 20 +
        // 985 = 1005, at mid-height.
        host.drag(bar, bar.getPaddingLeft(), y, bar.getPaddingLeft() + width * progress / bar.getMax(), y);
    }

    private static void seekToEnd(Host host, int id, int ms) {
        // The target is ms before the bar's maximum; with max 180000 and ms 3000 the thumb goes to
        // 177000, so the song ends soon after.
        seek(host, id, host.<SeekBar>find(id).getMax() - ms);
    }

    @Test
    public void guestSceneSwitchLoadsAListAndPlaysIt() {
        Host host = startAsGuest();
        chooseScene(host, R.id.rl_hihi);
        allowMobileData(host);
        // The hihi scene sets the player's type to "HIHI", and choosing a scene starts playback
        // once mobile data is allowed.
        assertEquals("HIHI", player().getCurrentType());
        assertTrue(player().getCurrentPlayState());
        assertEquals(playing().getName(), text(host, R.id.textView_songName));
    }

    @Test
    public void signedInSceneSwitchLoadsThatScenesListAndFavouritesTheirChannel() {
        Host host = startSignedIn();
        chooseScene(host, R.id.rl_attention);
        allowMobileData(host);
        // Every song loaded for the attention scene carries the WORKANDSTUDY tag.
        for (Music m : player().getPlayList()) {
            assertEquals("WORKANDSTUDY", m.getTag());
        }
        assertEquals(playing().getName(), text(host, R.id.textView_songName));

        // favourites play their channel, "guess you like" (every song) at first
        chooseScene(host, R.id.rl_favourite);
        closeDialogs(host);
        assertEquals("FAVOURITE", player().getCurrentType());
        // The first favourites channel holds the whole catalogue, so its size equals the number of
        // songs the server has.
        assertEquals(Catalogue.songs().size(), player().getPlayList().size());
        assertTrue(player().getCurrentPlayState());
        assertEquals(playing().getName(), text(host, R.id.textView_songName));
    }

    @Test
    public void playPauseSeekAutoAdvanceNextPreviousAndRefill() {
        Host host = startSignedIn();
        List<Music> list = player().getPlayList();
        int size = list.size();
        host.tap(R.id.imageView_musicPlay);
        // Playing off Wi-Fi first asks about mobile data, so playback starts only after that
        // prompt is accepted.
        allowMobileData(host);
        host.run(1500);
        assertTrue(player().getCurrentPlayState());
        // After 1.5 s of playing, the elapsed-time label has moved off zero.
        assertNotEquals("00:00", text(host, R.id.tv_start));

        press(host, R.id.imageView_musicPlay);
        assertFalse(player().getCurrentPlayState());
        // a call that comes and goes leaves the paused song paused
        TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // A ring followed by idle is the whole call; a song paused before it must not resume when
        // the call ends.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        host.run(500);
        assertFalse(player().getCurrentPlayState());
        // Progress is saved while paused so resuming can be shown to continue playing, not just
        // flip the state flag.
        int at = player().getProgress();
        press(host, R.id.imageView_musicPlay);
        host.run(1000);
        assertTrue(player().getCurrentPlayState());
        assertTrue(player().getProgress() > at);

        // the play screen's bar seeks; the song ends and the next one follows, with its record and score sent
        press(host, R.id.ll_music);
        until(host, PlayMusicActivity.class);
        seekToEnd(host, R.id.progressBar, 3000);
        // the next song loads under the play screen's loading dialog, which closes once it plays
        until(host, () -> player().getCurrentPosition() == 1 && host.dialog() == null);
        assertEquals(list.get(1).getName(), text(host, R.id.tv_song_name));
        OfflineDBHelper db = new OfflineDBHelper(RuntimeEnvironment.getApplication());
        // The song heard to its end is recorded first in the local recent-music table.
        assertEquals(list.get(0).getMusicID(), db.getRecentMusicList().get(0).getMusicID());
        db.closeDB();
        // rated songs come last in the raw list: the one heard to its end
        JSONArray raw = JSON.parseArray(rawList(list.get(0).getTag(), uid()));
        assertEquals(list.get(0).getMusicID(), raw.getJSONObject(raw.size() - 1).getString("musicID"));
        assertEquals(list.get(1).getMusicID(), raw.getJSONObject(0).getString("musicID"));

        host.tap(R.id.iv_back);
        // Next from position 1 goes to position 2; previous returns to 1, and the main screen's
        // label follows each change.
        press(host, R.id.imageView_musicNext);
        host.run(1000);
        assertEquals(list.get(2).getName(), text(host, R.id.textView_songName));
        press(host, R.id.imageView_preMusic);
        host.run(1000);
        assertEquals(1, player().getCurrentPosition());
        assertEquals(list.get(1).getName(), text(host, R.id.textView_songName));

        // two songs from the end, more are fetched
        for (int i = 0; i < 3; i++) {
            press(host, R.id.imageView_musicNext);
        }
        host.run(1000);
        assertEquals(4, player().getCurrentPosition());
        assertTrue(player().getPlayList().size() > size);
    }

    @Test
    public void favouritesPlayModeSoundQualityAndChannel() {
        Host host = startSignedIn();
        chooseScene(host, R.id.rl_favourite);
        allowMobileData(host);
        press(host, R.id.ll_music);
        until(host, PlayMusicActivity.class);

        // single: the song that ends starts again
        press(host, R.id.iv_play_mode);
        assertEquals("single", SharedPreferencesUtil.getInstance().get("play_mode"));
        Music song = playing();
        seekToEnd(host, R.id.progressBar, 2000);
        // 2 s of song remain, so 3.5 s covers the end; the same song then restarts and its
        // progress is under 5 s.
        host.run(3500);
        assertEquals(song, playing());
        assertTrue(player().getProgress() < 5000);
        // A second press moves the mode on to "random".
        press(host, R.id.iv_play_mode);
        assertEquals("random", SharedPreferencesUtil.getInstance().get("play_mode"));

        host.tap(R.id.ll_sound_quality);
        host.tap("High quality");
        host.run(1500);
        assertEquals("HQ", text(host, R.id.tv_sound_quality));
        // The media player's data source becomes the high-quality URL of the same song, built from
        // its id.
        assertEquals(DataSource.toDataSource(MediaHosts.songUrl(Catalogue.byId(Integer.parseInt(song.getMusicID())), true)),
                shadowOf(MusicPlayerService.mediaPlayer).getDataSource());

        // a collected song is the "my favourites" channel
        press(host, R.id.ib_pre);
        host.tap(R.id.ll_change_channel);
        host.tap("My favourites");
        host.run(1500);
        assertEquals(1, player().getPlayList().size());
        assertEquals(song.getMusicID(), playing().getMusicID());
        assertTrue(player().getCurrentPlayState());
        // The favourites channel is stored as switch position 1.
        assertEquals(1, AppConfig.getInstance().getSwitchChannelPosition());
    }

    @Test
    public void collectAndUncollectFromTheMainAndPlayScreens() {
        Host host = startSignedIn();
        chooseScene(host, R.id.rl_hihi);
        allowMobileData(host);
        Music song = playing();
        OfflineDBHelper db = new OfflineDBHelper(RuntimeEnvironment.getApplication());

        // Each press toggles collection; both the server's favourite flag and the local collection
        // table must agree with the toast.
        press(host, R.id.imageView_favourite);
        host.run(300);
        assertEquals("Collected", host.toast());
        assertTrue(favourite(song, uid()));
        assertEquals(song.getMusicID(), db.getCollectionMusicList().get(0).getMusicID());
        press(host, R.id.imageView_favourite);
        host.run(300);
        assertEquals("Removed from favourites", host.toast());
        assertFalse(favourite(song, uid()));
        assertTrue(db.getCollectionMusicList().isEmpty());

        press(host, R.id.ll_music);
        until(host, PlayMusicActivity.class);
        // The same button on the play screen toggles collection of the same song, with the same
        // server and local checks.
        press(host, R.id.ib_pre);
        host.run(300);
        assertTrue(favourite(song, uid()));
        assertEquals(1, db.getCollectionMusicList().size());
        press(host, R.id.ib_pre);
        host.run(300);
        assertFalse(favourite(song, uid()));
        assertTrue(db.getCollectionMusicList().isEmpty());
        db.closeDB();
    }

    @Test
    public void heartSendsABarrageShownAgainAtItsTimeAndTheBarSetsTheirAlpha() {
        Host host = startSignedIn();
        host.tap(R.id.imageView_musicPlay);
        allowMobileData(host);
        host.run(1000);
        BarrageView barrages = host.find(R.id.barrageView);
        // a second tap within the gap (a tenth of the song, 20 s at least) sends none
        host.tap(host.<SeekBarWithHeart>find(R.id.seekbarHeart).imageView_seekHeart);
        host.tap(host.<SeekBarWithHeart>find(R.id.seekbarHeart).imageView_seekHeart);
        // Two taps in a row make one barrage view, because the second falls within the gap.
        assertEquals(1, barrages.getChildCount());
        JSONArray stored = (JSONArray) data(APP + "userInfo!queryMusicBarrage.action?musicId=" + playing().getMusicID());
        assertEquals(1, stored.size());
        int shownAt = stored.getJSONObject(0).getIntValue("barrageShow");
        // The stored show time is the song position at the tap, so it must fall within the first
        // few seconds played.
        assertTrue(shownAt > 1000 && shownAt < 4000);

        // back to the song: its barrage comes again when the song reaches it
        press(host, R.id.imageView_musicNext);
        press(host, R.id.imageView_preMusic);
        host.run(300);
        assertEquals(0, barrages.getChildCount());
        // Running past the stored show time plus a margin brings the barrage back once.
        host.run(shownAt + 1500);
        assertEquals(1, barrages.getChildCount());

        // This button hides barrages fully, with alpha 0, and records them as closed in AppConfig.
        press(host, R.id.imageView_showVerticalSeekbar);
        assertEquals(0f, barrages.getAlpha(), 0f);
        assertTrue(AppConfig.getInstance().getIsBarrageClosed());
        seek(host, R.id.seekbar_vertical, 50);
        // Dragging the vertical bar to 50 sets alpha to about 0.5 and reopens barrages.
        assertEquals(0.5f, barrages.getAlpha(), 0.05f);
        assertFalse(AppConfig.getInstance().getIsBarrageClosed());
    }

    @Test
    public void syncRateShownAndUpdatedByCutAndCollect() {
        Host host = startSignedIn();
        // The main screen shows the rate with a percent sign; the sync-rate screen shows the bare
        // number.
        assertEquals("60%", text(host, R.id.tv_sync_rate));
        press(host, R.id.rl_sync_bg);
        until(host, SyncRateActivity.class);
        assertEquals("60", text(host, R.id.tv_sync_rate));
        host.tap(R.id.iv_back);
        closeDialogs(host);

        chooseScene(host, R.id.rl_meditation);
        allowMobileData(host);
        // Skipping a song and collecting one are the two actions that change the rate; the
        // server's score reads 0 right after.
        press(host, R.id.imageView_musicNext);
        host.run(1000);
        press(host, R.id.imageView_favourite);
        host.run(300);
        assertEquals(0, ((JSONObject) data(APP + "eeg!findSynRate.action?userID=" + uid())).getIntValue("score"));

        // the next start shows it (at least 30)
        host.leave();
        host.launch();
        until(host, MainActivity.class);
        closeDialogs(host);
        assertEquals("30%", text(host, R.id.tv_sync_rate));
    }
}
