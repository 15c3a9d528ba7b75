package com.welnelix.careu.activity;

import static com.welnelix.careu.activity.Library.xp;
import static com.welnelix.careu.activity.MusicJobs.playing;
import static com.welnelix.careu.activity.MusicJobs.press;
import static com.welnelix.careu.activity.MusicJobs.startSignedIn;
import static com.welnelix.careu.activity.MusicJobs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.welnelix.careu.R;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.entity.Music;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.host.Host;
import standin.host.HostInstrumentation;

/** Shares of a song and of a brain-wave record to WeChat, QQ, Qzone and Weibo (their stand-ins) and to the community. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostInstrumentation.class)
public class ShareJobsTest {

    /** Opens the share sheet with its button on the screen and picks a target; returns the experience after it. */
    private static int share(Host host, int button, int target) {
        press(host, button);
        host.tap(target);
        host.run(1000);
        return xp();
    }

    @Test
    public void theSongPlayingSharedToWeChatQQAndWeiboEarnsExperienceAndToTheCommunityOpensAPost() {
        Host host = startSignedIn();
        press(host, R.id.ll_music);
        until(host, PlayMusicActivity.class);
        Music song = playing();
        int xp = xp();
        assertEquals(xp + 3, share(host, R.id.iv_share, R.id.share_to_wechat));
        assertTrue(host.top() instanceof PlayMusicActivity);
        assertEquals(xp + 6, share(host, R.id.iv_share, R.id.share_to_qq));
        assertEquals(xp + 9, share(host, R.id.iv_share, R.id.share_to_weibo));

        share(host, R.id.iv_share, R.id.share_to_careu);
        until(host, PublishActivity.class);
        assertEquals(song.getName(), host.<TextView>find(R.id.tv_song_name).getText().toString());
    }

    /** On the phone the start runs on: the mind-wave screen's history entry lies below a smaller one's edge. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aBrainWaveRecordSharedToTheWeChatTimelineQzoneAndTheCommunity() {
        Host host = startSignedIn();
        // a record the app uploaded while a song played
        Library.fetch(MusicJobs.APP + "eeg!saveHistoryeegData.action?starttime=1700000000000&endtime=1700000184000"
                + "&attention=50,60&appreciation=40,45&relax=70,65&energy=30,35&musicid=1001&scene=RELAX&userId="
                + AppConfig.getInstance().getUid());
        press(host, R.id.brain_wave_layout);
        until(host, NewBrainWaveActivity.class);
        host.tap(R.id.ll_historyMindWave);
        until(host, BrainWaveHistoryActivity.class);
        host.run(1000);
        host.tap(host.<ListView>find(R.id.pullableListView).getChildAt(0));
        until(host, BrainWaveHistoryDetailActivity.class);
        assertEquals("Quiet Lake", host.<TextView>find(R.id.textView_musicName).getText().toString());
        int xp = xp();
        assertEquals(xp + 3, share(host, R.id.imageView_share, R.id.share_to_firends));
        assertEquals(xp + 6, share(host, R.id.imageView_share, R.id.share_to_qzone));

        share(host, R.id.imageView_share, R.id.share_to_careu);
        until(host, PublishActivity.class);
        assertEquals("Quiet Lake", host.<TextView>find(R.id.tv_song_name).getText().toString());
    }
}
