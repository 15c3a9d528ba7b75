/*
 * Runs each KWApi client call against the local server started through StandInServer, and checks
 * the response codes and parsed fields. Before every test, setUp calls StandInServer.ensureStarted
 * and initialises the KWApi singleton. await starts one call and keeps draining the Robolectric
 * main looper, so that a response delivered through it reaches the listener. The tests expect code
 * 1 from calls that succeed, code 2 for an unknown song id, and code 3 for an empty keyword.
 */
package cn.zenrevik.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.server.StandInServer;

import cn.zenrevik.open.api.KWApi;
import cn.zenrevik.open.api.OnResultListner;
import cn.zenrevik.open.bean.KwList;
import cn.zenrevik.open.bean.Music;
import cn.zenrevik.open.bean.MusicList;
import cn.zenrevik.open.utils.http.req.AntiUrlReq;
import cn.zenrevik.open.utils.http.req.GetListContentReq;
import cn.zenrevik.open.utils.http.req.GetLyricReq;
import cn.zenrevik.open.utils.http.req.GetRadioListReq;
import cn.zenrevik.open.utils.http.req.GetRadioReq;
import cn.zenrevik.open.utils.http.req.GetRecommendSongListReq;
import cn.zenrevik.open.utils.http.req.GetSimilarSongReq;
import cn.zenrevik.open.utils.http.req.GetSongImgReq;
import cn.zenrevik.open.utils.http.req.KwReq;
import cn.zenrevik.open.utils.http.req.LoginReq;
import cn.zenrevik.open.utils.http.req.SearchReq;
import cn.zenrevik.open.utils.http.resp.AntiUrlResp;
import cn.zenrevik.open.utils.http.resp.GetListContentResp;
import cn.zenrevik.open.utils.http.resp.GetLyricResp;
import cn.zenrevik.open.utils.http.resp.GetMusicResp;
import cn.zenrevik.open.utils.http.resp.GetRadioListResp;
import cn.zenrevik.open.utils.http.resp.GetRecommendSongListResp;
import cn.zenrevik.open.utils.http.resp.GetSimilarSongResp;
import cn.zenrevik.open.utils.http.resp.GetSongImgResp;
import cn.zenrevik.open.utils.http.resp.KwResp;
import cn.zenrevik.open.utils.http.resp.LoginResp;
import cn.zenrevik.open.utils.http.resp.SearchResp;

/** Every call of the music-service client, through KWApi and KwRequestTask, against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class KWApiTest {

    /**
     * Lets each test pass a lambda that starts one request with the listener that await supplies.
     */
    private interface Call {
        void start(OnResultListner listener);
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.ensureStarted();
        KWApi.getInstance().init(RuntimeEnvironment.getApplication(), "careu", "key");
    }

    /** Starts a call as a screen does and runs the main looper until its listener has the response. */
    private static KwResp await(Call call) throws InterruptedException {
        // One-element arrays because the anonymous listener may only capture effectively final
        // locals, yet it must hand its results back.
        final boolean[] started = new boolean[1];
        final KwResp[] result = new KwResp[1];
        call.start(new OnResultListner() {
            @Override
            public void onRequstStart(KwReq req) {
                started[0] = true;
            }

            @Override
            public void onResponse(KwReq req, KwResp resp) {
                result[0] = resp;
            }
        });
        // Sleeps 5 ms, then runs whatever is queued on the main looper, until a response arrives
        // or 20000 ms pass. On timeout result stays null and assertNotNull fails.
        for (long end = System.currentTimeMillis() + 20000; result[0] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        // onRequstStart must also have been called, not only onResponse.
        assertTrue(started[0]);
        assertNotNull(result[0]);
        return result[0];
    }

    /**
     * Only the id is set. The requests built from it read nothing else here, except in the lyric
     * test, which adds a name and an artist.
     */
    private static Music music(long rid) {
        Music m = new Music();
        m.setId(rid);
        return m;
    }

    @Test
    public void songUrlAndImage() throws Exception {
        final AntiUrlReq url = new AntiUrlReq();
        url.setRid(6101003);
        url.setType(AntiUrlReq.TYPE_MIDDLE_QUALITY_FIRST);
        // The lambda starts the call with the listener that await passes in.
        AntiUrlResp u = (AntiUrlResp) await(l -> KWApi.getInstance().getSongUrl(url, l));
        assertEquals(1, u.getCode());
        assertEquals("http://media.example/music/1003.mp3", u.getData());

        final GetSongImgReq img = new GetSongImgReq();
        img.setMusic(music(6101003));
        img.setSizeType(GetSongImgReq.SIZE_BIG);
        GetSongImgResp i = (GetSongImgResp) await(l -> KWApi.getInstance().getSongImg(img, l));
        assertEquals(1, i.getCode());
        assertEquals("http://media.example/images/cover/1003.png", i.getData());
    }

    @Test
    public void searchSongsAndPlaylists() throws Exception {
        final SearchReq songs = new SearchReq();
        songs.setType(1);
        songs.setKeyword("lin yue");
        songs.setPage(1);
        songs.setCount(2);
        // TOTAL is 3 and two items are asked per page, yet page 1 holds one item. This fits pages
        // counted from 0: page 0 holds two, page 1 the third.
        SearchResp s = (SearchResp) await(l -> KWApi.getInstance().search(songs, l));
        assertEquals(1, s.getCode());
        assertEquals(3, s.getData().getTOTAL());
        List<?> page = s.getData().getAbslist();
        assertEquals(1, page.size());
        Music m = (Music) page.get(0);
        assertEquals(6101018, m.getId());
        assertEquals("Little Waves", m.getName());
        assertEquals(190, m.getDuring());

        final SearchReq lists = new SearchReq();
        lists.setType(2);
        lists.setKeyword("Still Water");
        // No page is set here, so the request's default page is used.
        lists.setCount(10);
        KwList found = ((SearchResp) await(l -> KWApi.getInstance().search(lists, l))).getData();
        assertEquals(1, found.getAbslist().size());
        MusicList ml = (MusicList) found.getAbslist().get(0);
        assertEquals("Still Water", ml.getName());
        assertEquals(3, ml.getCount());

        final GetListContentReq content = new GetListContentReq();
        // The playlist id comes from the search result, so this call depends on the one before it.
        content.setListid(ml.getPlaylistid());
        content.setPage(1);
        content.setCount(2);
        GetListContentResp c = (GetListContentResp) await(l -> KWApi.getInstance().getSongListContent(content, l));
        assertEquals(1, c.getCode());
        // As with the song search, page 1 at two per page gives the last one of the list's 3
        // songs.
        assertEquals(1, c.getMuscis().size());
        assertEquals("Little Waves", ((Music) c.getMuscis().get(0)).getName());
    }

    @Test
    public void similarSongs() throws Exception {
        final GetSimilarSongReq req = new GetSimilarSongReq();
        req.setRid(6101006);
        // Page 0 with room for 10 returns all 5 similar songs.
        req.setPage(0);
        req.setCount(10);
        GetSimilarSongResp r = (GetSimilarSongResp) await(l -> KWApi.getInstance().getSimilarSong(req, l));
        assertEquals(1, r.getCode());
        List<?> list = r.getData().getAbslist();
        assertEquals(5, list.size());
        assertEquals(6101004, ((Music) list.get(0)).getId());
        assertEquals("Clear Mind", ((Music) list.get(4)).getName());
    }

    @Test
    public void lyricsPlainAndEncoded() throws Exception {
        final GetLyricReq plain = new GetLyricReq();
        plain.setMusic(music(6101001));
        GetLyricResp p = (GetLyricResp) await(l -> KWApi.getInstance().getLyric(plain, l));
        assertEquals(1, p.getCode());
        // The first argument puts the actual lyric text in the failure message.
        assertTrue(p.getData(), p.getData().startsWith("[ti:Quiet Lake]\n[ar:Lin Yue]"));

        final GetLyricReq encoded = new GetLyricReq();
        Music m = music(6101002);
        // The expected line in the response is built from the name and artist set here.
        m.setName("Soft Rain");
        m.setArtist("Lin Yue");
        encoded.setMusic(m);
        GetLyricResp e = (GetLyricResp) await(l -> KWApi.getInstance().getLyric(encoded, l));
        assertTrue(e.getData(), e.getData().contains("[00:00.00]Soft Rain - Lin Yue\n[03:23.00]"));
    }

    @Test
    public void radiosAndRecommendedLists() throws Exception {
        final GetRadioListReq radios = new GetRadioListReq();
        GetRadioListResp rl = (GetRadioListResp) await(l -> KWApi.getInstance().getRadioList(radios, l));
        assertEquals(1, rl.getCode());
        assertEquals(4, rl.getMusiclists().size());
        MusicList second = (MusicList) rl.getMusiclists().get(1);
        assertEquals("MEDITATION", second.getName());

        final GetRadioReq radio = new GetRadioReq();
        // The radio id is taken from the second entry of the radio list.
        radio.setId(second.getPlaylistid());
        radio.setCount(4);
        GetMusicResp r = (GetMusicResp) await(l -> KWApi.getInstance().getRadio(radio, l));
        assertEquals(1, r.getCode());
        assertEquals(4, r.getMuscis().size());
        assertEquals("Warm Light", ((Music) r.getMuscis().get(0)).getName());
        assertEquals("Hana Sato", ((Music) r.getMuscis().get(0)).getArtist());

        // No id or count is set, so the request's defaults decide the 6 songs returned.
        final GetRadioReq byDefault = new GetRadioReq();
        GetMusicResp d = (GetMusicResp) await(l -> KWApi.getInstance().getRadio(byDefault, l));
        assertEquals(6, d.getMuscis().size());

        final GetRecommendSongListReq rec = new GetRecommendSongListReq();
        GetRecommendSongListResp lists = (GetRecommendSongListResp) await(
                l -> KWApi.getInstance().getRecommendSongList(rec, l));
        assertEquals(1, lists.getCode());
        assertEquals(9, lists.getMusiclists().size());
        assertEquals("Library", ((MusicList) lists.getMusiclists().get(8)).getName());
    }

    @Test
    public void login() throws Exception {
        final LoginReq ok = new LoginReq();
        ok.setUsername("li lei");
        ok.setPassword("secret");
        LoginResp r = (LoginResp) await(l -> KWApi.getInstance().login(ok, l));
        assertEquals(1, r.getCode());
        assertTrue(r.isLogined());
        // The login string in the response matches the username sent.
        assertEquals("li lei", r.getLoginStr());

        final LoginReq noPassword = new LoginReq();
        noPassword.setUsername("li lei");
        noPassword.setPassword("");
        // With an empty password isLogined is false; the response code is not checked.
        assertFalse(((LoginResp) await(l -> KWApi.getInstance().login(noPassword, l))).isLogined());
    }

    @Test
    public void networkErrorAndNoData() throws Exception {
        final AntiUrlReq unknown = new AntiUrlReq();
        // An id the server does not know gives code 2.
        unknown.setRid(42);
        KwResp r = await(l -> KWApi.getInstance().getSongUrl(unknown, l));
        assertEquals(2, r.getCode());

        final SearchReq empty = new SearchReq();
        empty.setType(1);
        // An empty keyword gives code 3.
        empty.setKeyword("");
        KwResp s = await(l -> KWApi.getInstance().search(empty, l));
        assertEquals(3, s.getCode());
    }
}
