/*
 * Runs the app's community features end to end against AppServer over HTTP while the app runs in a
 * Host. Other users are registered, post, comment, praise and follow through direct server calls
 * made with their own session tokens. The app is then driven through its screens by taps, typing,
 * drags and long presses on the Host. Each test gets a fresh Host and a fresh eight-digit number
 * n. The prefixes 138, 137 and 136 on n give the test's users mobile numbers no other test shares.
 * Checks look at both what the screens show and what the server reports afterwards.
 */
package com.welnelix.careu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import chatuidemo.ui.ChatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welnelix.careu.R;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.adapter.ArticleListAdapter;
import com.welnelix.careu.entity.Article;
import com.welnelix.careu.utils.Player;
import com.welnelix.careu.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.host.Host;
import standin.host.HostInstrumentation;
import standin.host.HostRecorder;
import standin.server.AppServer;

/**
 * The community's jobs from the app's start against the stand-in server. Other users act from
 * "other phones" (plain calls of the server). Only HomeActivity opens the community, and nothing opens
 * HomeActivity, so the feeds are reached by launching it over the main screen and tapping its community button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostInstrumentation.class, HostRecorder.class}, qualifiers = "w360dp-h640dp-xhdpi")
public class CommunityJobsTest {

    // Base of every server call below; each action path is appended to it.
    static final String SERVER = "http://server.example//careu-server/";
    /** A number no other account of this JVM's server has. */
    final String n = String.format("%08d", System.nanoTime() % 100000000);
    // JUnit makes a new instance for each test method, so each test starts its own Host and draws
    // its own n.
    final Host host = Host.start();

    /** An account registered and signed in on another phone (password "pw" + mobile); that phone's session. */
    static String phone(String mobile) throws Exception {
        get(SERVER + "app/user!sendsmscode.action?mobile=" + mobile, null);
        get(SERVER + "app/user!register.action?mobile=" + mobile + "&password=" + Utils.MD5("pw" + mobile)
                + "&age=30&sex=MALE&mac_addr=&pending_verify_code=" + URLEncoder.encode(AppServer.smsCode(mobile), "UTF-8"), null);
        // Register answers with a body, while login answers with a Set-Cookie header, so get()
        // returns the session token here.
        return get(SERVER + "app/user!login.action?account=" + mobile + "&password=" + Utils.MD5("pw" + mobile), null);
    }

    /** A call of the app server with a phone's session; its answer (for a login, the session). */
    static String get(String url, String session) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Calls made without a session, such as registering, send no cookie at all.
        if (session != null) {
            c.setRequestProperty("Cookie", session);
        }
        String body;
        try (InputStream in = c.getInputStream()) {
            // Reads the whole answer before the headers are looked at, so the connection is used
            // up and closed inside the try.
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String cookie = c.getHeaderField("Set-Cookie");
        // When the server sets a cookie, the body is dropped and only the token's value is
        // returned. For example, "careu-token=abc; Path=/" becomes "abc", which later calls send
        // back as their Cookie header.
        return cookie != null ? cookie.replaceFirst("careu-token=", "").replaceFirst(";.*", "") : body;
    }

    static JSONObject call(String session, String action) throws Exception {
        return JSON.parseObject(get(SERVER + action, session));
    }

    /** A post from a phone; its id. */
    static int post(String session, String content) throws Exception {
        // Content is appended without encoding, so callers pass only letters, digits and hyphens.
        // The new post's id is read from data.autoid.
        return call(session, "bbs/BBSPublish!exec.action?tag=1&imgs=&location=&voice=&extraContent=&content=" + content)
                .getJSONObject("data").getIntValue("autoid");
    }

    static int uid(String session) throws Exception {
        // The first entry of the user page gives the id of the session's user, which follow, block
        // and reply calls need.
        return call(session, "bbs/bbsPage!getUserPage.action").getJSONArray("data").getJSONObject(0).getIntValue("uid");
    }

    /** From the first start through the login screen to the main screen, signed in with an account of phone(). */
    static void signIn(Host host, String mobile) {
        // The password follows the same "pw" + mobile rule that phone() registered with.
        Steps.loginByPhone(host, mobile, "pw" + mobile);
    }

    /** Runs the app until the screen is on top, then lets it settle. */
    static void until(Host host, Class<? extends Activity> screen) {
        Steps.until(host, screen);
        // The extra 300 ms lets the new screen's first loads and layout finish before anything on
        // it is read.
        host.run(300);
    }

    /** Main screen → Me. */
    static void me(Host host) {
        host.tap(R.id.mine_layout);
        until(host, PersonalCenterActivity.class);
    }

    /** Nothing opens HomeActivity, the one screen with a way to the community: it is launched over the main screen. */
    static void openCommunity(Host host) {
        // HomeActivity is launched by Intent over the main screen, which must already be on top.
        // The 500 ms run lets it lay out before its button is tapped.
        host.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        host.run(500);
        host.tap(R.id.community_layout);
        until(host, CommunityActivity.class);
        // Gives the first page of the feed time to arrive from the server before tests read it.
        host.run(700);
    }

    /** The feed of the community's tab on screen (the pager keeps the others beside it). */
    static RecyclerView feed(Host host) {
        // The pager keeps neighbouring tabs laid out off screen. The visible tab is the child
        // whose left edge is at screen x 0.
        ViewGroup pager = host.find(R.id.vp_comuntiy);
        for (int i = 0; i < pager.getChildCount(); i++) {
            int[] at = new int[2];
            pager.getChildAt(i).getLocationOnScreen(at);
            if (at[0] == 0) {
                return pager.getChildAt(i).findViewById(R.id.article_list);
            }
        }
        throw new AssertionError("no feed on screen");
    }

    /** The posts a list holds, by their text. */
    static List<String> contents(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Reads the adapter's data rather than the rows on screen, so posts that have been
        // scrolled away are included too.
        for (Article a : ((ArticleListAdapter) list.getAdapter()).getData()) {
            out.add(a.getContent());
        }
        return out;
    }

    /** The row of a list that shows the text. */
    static View row(Host host, String text) {
        View v = host.find(text);
        // Climbs from the view showing the text to the child directly under a RecyclerView or
        // ListView, which is the row. Text that is not inside a list climbs past the view root and
        // fails.
        while (!(v.getParent() instanceof RecyclerView) && !(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    static String text(Host host, int id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String loaded(Host host, int webView) {
        // The Robolectric shadow records the last URL the WebView was asked to load, without
        // fetching it.
        return shadowOf((WebView) host.find(webView)).getLastLoadedUrl();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void feedsAllRecommendedFollowedRefreshAndLoadMore() throws Exception {
        // The own post is made first, so it is the oldest of the 18 posts in the feed.
        String a = phone("138" + n);
        post(a, "own" + n);
        String b = phone("137" + n);
        String c = phone("136" + n);
        int third = 0;
        for (int i = 0; i < 16; i++) {
            int id = post(b, "b" + n + "-" + i);
            // Keeps the id of post b-3, the one c praises below, so the Recommended tab can rank
            // it above newer posts.
            third = i == 3 ? id : third;
        }
        post(c, "c" + n);
        call(c, "bbs/BBSPraise!exec.action?bbsid=" + third);
        call(a, "bbs/bbs!followUser.action?followID=" + uid(b));
        signIn(host, "138" + n);
        openCommunity(host);

        RecyclerView all = feed(host);
        // One page holds 15 posts, so the 18 on the server do not all load at first.
        assertEquals(15, all.getAdapter().getItemCount());
        // c's post was made last, so it heads the newest-first feed.
        assertEquals("c" + n, contents(all).get(0));
        // Each drag of 3000 px up scrolls to the end of what is loaded, and the second drag
        // triggers the load of the next page.
        host.drag(all, 0, -3000);
        host.run(1000);
        host.drag(all, 0, -3000);
        host.run(500);
        // the own post on the second page is the one its row deletes
        List<String> loaded = contents(all);
        // Newest first, the order is c at 0, b-15 down to b-0 at 1 to 16, then own at 17.
        assertEquals(17, loaded.indexOf("own" + n));
        host.tap(row(host, "own" + n).findViewById(R.id.textView_delete));
        host.run(500);
        // Deleting the row must remove only that post and keep the rest of the list in its order.
        loaded.remove("own" + n);
        assertEquals(loaded, contents(all));
        post(c, "late" + n);
        // The first drag returns to the top. The further 600 px pull starts a refresh, which
        // reloads just the first page.
        host.drag(all, 0, 3000);
        host.run(500);
        host.drag(all, 0, 600);
        host.run(1000);
        assertEquals("late" + n, contents(all).get(0));
        // After the refresh the list is back to one page, with the late post first.
        assertEquals(15, all.getAdapter().getItemCount());

        host.tap("Recommended");
        host.run(500);
        List<String> recommended = contents(feed(host));
        // b-3 is older than b-15 but has c's praise, so the Recommended tab ranks it higher.
        assertTrue(recommended.indexOf("b" + n + "-3") < recommended.indexOf("b" + n + "-15"));

        host.tap("Following");
        host.run(500);
        List<String> followed = contents(feed(host));
        // a follows only b, whose 16 posts fill a first page of 15 with the newest first, and c's
        // post is left out.
        assertEquals(15, followed.size());
        assertEquals("b" + n + "-15", followed.get(0));
        assertFalse(followed.contains("c" + n));
    }

    @Test
    public void articleDetailCommentReplyDeleteEdit() throws Exception {
        String b = phone("137" + n);
        int d = post(b, "d" + n);
        // b's comment makes the post start with one comment, so the count reads 2 after a adds
        // one.
        call(b, "bbs/BBSComment!exec.action?bbsid=" + d + "&content=hello" + n);
        String a = phone("138" + n);
        post(a, "mine" + n);
        signIn(host, "138" + n);
        openCommunity(host);
        host.tap("d" + n);
        until(host, ArticleInfoActivity.class);
        assertTrue(host.texts().contains("hello" + n));

        host.tap(R.id.tv_post);
        // Posting with an empty field must not call the server; it only shows the enter_something
        // toast.
        assertEquals(host.top().getString(R.string.enter_something), host.toast());
        host.type(R.id.ed_comment, "c" + n);
        host.tap(R.id.tv_post);
        host.run(500);
        assertTrue(host.texts().contains("c" + n));
        assertEquals("2", text(host, R.id.tv_comm_num));

        // The article page shows the post author's name. That author, b, also wrote the comment
        // being replied to, so the reply line starts with that name.
        String nick = text(host, R.id.tv_username);
        host.tap("hello" + n);
        host.type(R.id.ed_comment, "r" + n);
        host.tap(R.id.tv_post);
        host.run(500);
        // A reply is shown as the replay prefix, the name, a full-width colon and the text.
        assertTrue(host.texts().contains(host.top().getString(R.string.replay) + nick + "：r" + n));

        // the sheet of another's comment only copies; the own one deletes
        host.hold(row(host, "hello" + n), 700);
        // A long press of 700 ms opens the comment's action sheet. On another user's comment it
        // offers no Delete.
        assertFalse(host.texts().contains("Delete"));
        host.tap("Cancel");
        host.hold(row(host, "c" + n), 700);
        host.tap("Delete");
        host.run(500);
        assertFalse(host.texts().contains("c" + n));
        // The three comments (hello, c and the reply) drop to two after c is deleted.
        assertEquals("2", text(host, R.id.tv_comm_num));

        // back on the feed, which reloads (the user waits for it)
        host.back();
        // Going back reloads the feed, so the test waits 1.5 s before tapping a post in it.
        host.run(1500);
        host.tap("mine" + n);
        until(host, ArticleInfoActivity.class);
        host.tap(R.id.textView_edit);
        until(host, PublishActivity.class);
        // The edit screen opens filled with the post's current text.
        assertEquals("mine" + n, text(host, R.id.publish_edit));
        host.type(R.id.publish_edit, "edited" + n);
        host.tap(R.id.publish_button);
        until(host, CommunityActivity.class);
        host.run(1500);
        // The feed is reloaded after the edit is published, so it shows the new text.
        assertTrue(contents(feed(host)).contains("edited" + n));

        host.tap("edited" + n);
        until(host, ArticleInfoActivity.class);
        host.tap(R.id.textView_delete);
        host.run(1000);
        // Deleting from the post's page shows the success toast and returns to the feed without
        // the post.
        assertEquals(host.top().getString(R.string.delete_card_success), host.toast());
        assertFalse(contents(feed(host)).contains("edited" + n));
        // a's only post is gone on the server too, so a's own-post list is empty.
        assertEquals(0, call(a, "bbs/bbsPage!getUserOwnPost.action").getJSONObject("data").getJSONArray("datas").size());
    }

    @Test
    public void publishWithPhotoVoiceLocationAndViewThePhoto() throws Exception {
        phone("138" + n);
        signIn(host, "138" + n);
        openCommunity(host);
        host.tap(R.id.community_post);
        until(host, PublishActivity.class);
        host.tap(R.id.publish_button);
        // Publishing with no text must stop at a toast before any upload.
        assertEquals("请输入您现在的心情", host.toast());
        host.type(R.id.publish_edit, "p" + n);

        // two photos: the camera app writes each where asked and answers
        GridView photos = host.find(R.id.add_image_gv);
        // Each pass taps the add cell, which sits at index i once i photos are in the grid. The
        // camera choice sends an Intent out of the app, which the Host records. The test then
        // writes a JPEG at the requested output path and answers RESULT_OK, as a camera app would.
        for (int i = 0; i < 2; i++) {
            host.tap(photos.getChildAt(i).findViewById(R.id.add_image));
            host.tap("相机");
            Intent camera = host.outside().get(host.outside().size() - 1);
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            photo.getParentFile().mkdirs();
            Bitmap shot = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            shot.eraseColor(0xff3366cc);
            try (OutputStream out = new FileOutputStream(photo)) {
                shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            host.answerOutside(Activity.RESULT_OK, null);
            host.run(300);
        }
        // Two photos plus the add cell make three grid items.
        assertEquals(3, photos.getAdapter().getCount());

        // a voice note: slid up before release it is dropped; held and released it is kept and plays
        host.press(host.find(R.id.start_record), 600, 0, -200);
        // Pressing for 600 ms while moving 200 px up shows the cancel tip. The recording is not
        // kept, so no voice panel appears.
        assertEquals("松开手指,取消保存", text(host, R.id.voice_tips));
        assertFalse(host.find(R.id.add_voice_record_layout).isShown());
        // A plain hold of 1.5 s keeps the recording and shows its panel.
        host.hold(host.find(R.id.start_record), 1500);
        assertTrue(host.find(R.id.add_voice_record_layout).isShown());
        host.tap(R.id.play_voice);
        host.run(300);
        // While the note plays, the play button shows an AnimationDrawable. After 2 s, longer than
        // the 1.5 s recording, it has reverted.
        assertTrue(((ImageView) host.find(R.id.play_voice)).getDrawable() instanceof AnimationDrawable);
        host.run(2000);
        assertFalse(((ImageView) host.find(R.id.play_voice)).getDrawable() instanceof AnimationDrawable);

        host.tap(R.id.location_layout);
        until(host, ShareLocationActivity.class);
        host.run(1000);
        host.tap("天安门广场");
        until(host, PublishActivity.class);
        // Picking a place on the location screen returns to the publish screen with that place
        // filled in.
        assertEquals("天安门广场", text(host, R.id.location));

        host.tap(R.id.publish_button);
        host.run(2000);
        // The upload and publish need about 2 s; afterwards the feed's newest post is the new one.
        assertEquals(host.top().getString(R.string.publish_success), host.toast());
        Article posted = ((ArticleListAdapter) feed(host).getAdapter()).getData().get(0);
        assertEquals("p" + n, posted.getContent());
        // Photo and voice fields hold the server's file addresses, not local paths, so both files
        // were uploaded.
        assertTrue(posted.getImgs(), posted.getImgs().startsWith("http://files.example/"));
        assertEquals("天安门广场", posted.getLocation());
        assertTrue(posted.getVoice(), posted.getVoice().startsWith("http://files.example/"));

        host.tap(row(host, "p" + n).findViewById(R.id.iv_pic));
        until(host, BigImgActivity.class);
        host.run(1000);
        // Tapping the post's picture opens the viewer on the first of its two photos.
        assertEquals("1/2", text(host, R.id.tv_index));
        ViewGroup pages = host.find(R.id.vp_big_img);
        assertNotNull(((ImageView) pages.getChildAt(0)).getDrawable());

        // and from the post's page, its comments (re)loaded: one tap on its second photo
        host.back();
        // Opening the post's page and commenting makes the page reload its data before the second
        // photo is tapped.
        host.tap("p" + n);
        until(host, ArticleInfoActivity.class);
        host.type(R.id.ed_comment, "c" + n);
        host.tap(R.id.tv_post);
        host.run(500);
        host.tap(((ViewGroup) host.find(R.id.gv_img)).getChildAt(1));
        until(host, BigImgActivity.class);
        // Tapping the second thumbnail opens the viewer at that index.
        assertEquals("2/2", text(host, R.id.tv_index));

        // signed out on the server meanwhile: no upload token, and the screen is usable again
        host.back();
        // Logs the app's own token out on the server, so the publish below cannot get an upload
        // token.
        host.back();
        host.tap(R.id.community_post);
        until(host, PublishActivity.class);
        host.type(R.id.publish_edit, "q" + n);
        call(AppConfig.getInstance().getToken(), "app/user!logout.action");
        host.tap(R.id.publish_button);
        host.run(1000);
        assertEquals(host.top().getString(R.string.publish_failed), host.toast());
        // The failure shows the publish_failed toast and leaves no progress dialog up, so the
        // screen can be used again.
        assertNull(host.dialog());
    }

    @Test
    public void shareTheSongPlayingToTheCommunity() throws Exception {
        phone("138" + n);
        signIn(host, "138" + n);
        host.tap(R.id.ll_music);
        // The 700 ms run lets the player load a song before its share button is used.
        until(host, PlayMusicActivity.class);
        host.run(700);
        host.tap(R.id.iv_share);
        // Sharing into the community opens the publish screen with the playing song attached.
        host.tap(R.id.share_to_careu);
        until(host, PublishActivity.class);
        String song = text(host, R.id.tv_song_name);
        host.tap(R.id.rl_music);
        until(host, MusicDetailActivity.class);
        // The attached song opens a web page that plays it, identified by musicID.
        assertTrue(loaded(host, R.id.webView).startsWith("http://publish.example/server/play.jsp?musicID="));
        host.back();
        host.type(R.id.publish_edit, "song" + n);
        host.tap(R.id.publish_button);
        host.run(1500);
        // After publishing, the app returns to the player, not to the community.
        assertTrue(host.top() instanceof PlayMusicActivity);

        host.back();
        // Back to the main screen, where openCommunity can launch HomeActivity.
        openCommunity(host);
        View shared = row(host, "song" + n);
        assertEquals(song, text(shared, R.id.tv_song_name));
        host.tap(shared.findViewById(R.id.iv_song_cover));
        host.run(500);
        // Tapping the cover on the shared row starts playback in the Player singleton.
        assertTrue(Player.getInstance().isPlaying());
        host.tap(shared.findViewById(R.id.tv_song_name));
        until(host, MusicDetailActivity.class);
        // The song name opens a play page on a different base from the one used on the publish
        // screen.
        assertTrue(loaded(host, R.id.webView).startsWith("http://share.example/app-server/play.jsp?musicID="));
    }

    @Test
    public void homepageFollowFansAndBlacklist() throws Exception {
        // b posts h and follows c, so b's homepage later shows one followed user and no fans.
        String b = phone("137" + n);
        String c = phone("136" + n);
        post(b, "h" + n);
        call(b, "bbs/bbs!followUser.action?followID=" + uid(c));
        String a = phone("138" + n);
        post(a, "own" + n);
        signIn(host, "138" + n);
        me(host);
        host.tap(R.id.rl_homepage);
        until(host, HomepageActivity.class);
        // On one's own homepage, the edit-info entry is shown.
        assertTrue(host.find(R.id.ll_edit_info).isShown());
        // praised and unpraised on the post's page; the row shows what the page left
        host.tap("own" + n);
        // Tapping the own post opens its page, where praise is toggled on and back off.
        until(host, ArticleInfoActivity.class);
        host.tap(R.id.iv_praise);
        host.run(300);
        assertEquals("1", text(host, R.id.tv_praise_num));
        host.tap(R.id.iv_praise);
        host.run(300);
        assertEquals("0", text(host, R.id.tv_praise_num));
        host.back();
        until(host, HomepageActivity.class);
        // The homepage row shows the count the post's page left, 0, not the earlier 1.
        assertEquals("0", text(row(host, "own" + n), R.id.tv_praise_num));
        host.back();
        // Two backs return to the main screen, below which openCommunity launches HomeActivity.
        host.back();

        openCommunity(host);
        host.tap(row(host, "h" + n).findViewById(R.id.iv_avatar));
        until(host, HomepageActivity.class);
        assertTrue(host.texts().contains("h" + n));
        // b follows c and has no fans yet, giving counts of 1 and 0.
        assertEquals("1", text(host, R.id.homepage_follow_text));
        assertEquals("0", text(host, R.id.homepage_fan_text));
        String nick = text(host, R.id.homepage_name);
        host.tap(R.id.ll_attention);
        host.run(300);
        // a following b adds one fan.
        assertEquals("1", text(host, R.id.homepage_fan_text));
        host.tap(R.id.homepage_fan_layout);
        until(host, FollowFanActivity.class);
        assertEquals(host.top().getString(R.string.fan), text(host, R.id.follow_fan_title));
        // The fan list holds a alone.
        assertEquals(1, ((RecyclerView) host.find(R.id.rv_fans)).getAdapter().getItemCount());
        host.back();
        host.tap(R.id.homepage_follow_layout);
        until(host, FollowFanActivity.class);
        // The follow list holds c alone.
        assertEquals(1, ((RecyclerView) host.find(R.id.rv_fans)).getAdapter().getItemCount());
        host.back();
        host.tap(R.id.ll_attention);
        host.run(300);
        // Unfollowing drops b's fan count back to 0.
        assertEquals("0", text(host, R.id.homepage_fan_text));

        host.tap(R.id.ll_more);
        host.tap("Add to blacklist");
        host.run(300);
        assertEquals(host.top().getString(R.string.add_blacklist), host.toast());
        // Once b is blacklisted, b's posts are hidden on the homepage.
        assertFalse(host.find(R.id.rv_posts).isShown());
        host.back();
        host.tap(row(host, "h" + n).findViewById(R.id.iv_avatar));
        until(host, HomepageActivity.class);
        // Reopening b's homepage from the feed still hides the posts, so the block was saved.
        assertFalse(host.find(R.id.rv_posts).isShown());
        host.back();
        host.back();

        // HomeActivity's own menu leads to the personal centre, its settings to the blacklist
        Steps.settings(host);
        // Settings is reached through HomeActivity's menu and the personal centre.
        host.tap(R.id.rl_blacklist);
        until(host, BlackListActivity.class);
        host.run(700);
        // Dragging the row 400 px left shows its swipe menu with Delete.
        host.drag(row(host, nick), -400, 0);
        host.tap("Delete");
        host.run(500);
        assertFalse(host.texts().contains(nick));
        // After removal from the list, the server no longer reports b as blocked for a.
        assertFalse(call(a, "bbs/bbs!checkBlockList.action?blockUserID=" + uid(b)).getBooleanValue("isBlocked"));
    }

    @Test
    public void commentMessagesAndNotifications() throws Exception {
        String b = phone("137" + n);
        String a = phone("138" + n);
        int mine = post(a, "m" + n);
        // b comments on and praises a's post. Then a comments on b's post, and b replies to a
        // there.
        call(b, "bbs/BBSComment!exec.action?bbsid=" + mine + "&content=great" + n);
        call(b, "bbs/BBSPraise!exec.action?bbsid=" + mine);
        int theirs = post(b, "t" + n);
        call(a, "bbs/BBSComment!exec.action?bbsid=" + theirs + "&content=mine" + n);
        call(b, "bbs/BBSComment!exec.action?bbsid=" + theirs + "&content=reply" + n + "&bbsSenderID=" + uid(a));
        // Two comment-type messages wait for a: b's comment and b's reply.
        assertEquals(2, call(a, "common/account!getinfo.action").getJSONObject("data").getIntValue("newCommentAndPraiseNum"));
        signIn(host, "138" + n);

        me(host);
        host.tap(R.id.rl_comment_praise);
        until(host, MessageActivity.class);
        host.run(700);
        // The list marks unread messages.
        assertTrue(host.texts().contains("UNREAD"));
        host.tap("great" + n);
        until(host, ArticleInfoActivity.class);
        // A comment on a's own post opens that post.
        assertTrue(host.texts().contains("m" + n));
        host.back();
        // a reply on another's post: that post is not at hand, the message is only marked read
        host.tap("reply" + n);
        // A reply on b's post does not open it. The tap only marks the message read, and the
        // message list stays on top.
        host.run(500);
        assertTrue(host.top() instanceof MessageActivity);
        host.drag(host.find(R.id.swipeMenuListView), 0, 500);
        host.run(1000);
        // Pulling the list down to refresh shows no unread marks, and the server's count is then
        // 0.
        assertFalse(host.texts().contains("UNREAD"));
        assertEquals(0, call(a, "common/account!getinfo.action").getJSONObject("data").getIntValue("newCommentAndPraiseNum"));
        host.back();

        host.tap(R.id.rl_notification);
        until(host, MessageActivity.class);
        host.run(700);
        // The notification list shows the praise notice, and the server still counts unread
        // notices until the list is refreshed.
        assertTrue(host.texts().contains("收到赞"));
        assertTrue(call(a, "common/account!getinfo.action").getJSONObject("data").getIntValue("newNoticeNum") > 0);
        host.drag(host.find(R.id.swipeMenuListView), 0, 500);
        host.run(1000);
        // Refreshing the list marks the notices read on the server.
        assertEquals(0, call(a, "common/account!getinfo.action").getJSONObject("data").getIntValue("newNoticeNum"));
        host.drag(row(host, "收到赞"), -400, 0);
        host.tap("Delete");
        host.run(500);
        assertFalse(host.texts().contains("收到赞"));
        // Deleting one notice leaves the others listed.
        assertTrue(host.texts().contains("欢迎加入"));
    }

    @Test
    public void chatFromTheHomepageAndTheConversationList() throws Exception {
        // 138 posts, and 137 is the user signed in on this phone.
        post(phone("138" + n), "chat" + n);
        phone("137" + n);
        signIn(host, "137" + n);
        // started again: the saved login signs in to the chat too
        host.leave();
        // Relaunching with the saved login also signs the chat in, which the chat screen below
        // needs.
        host.launch();
        Steps.onMain(host);
        openCommunity(host);
        host.tap(row(host, "chat" + n).findViewById(R.id.iv_avatar));
        until(host, HomepageActivity.class);
        host.tap(R.id.ll_message);
        until(host, ChatActivity.class);
        host.type(R.id.chat_input, "hi" + n);
        host.tap(R.id.chat_send);
        // The sent message shows at once in the conversation.
        assertTrue(host.texts().contains("hi" + n));
        for (int i = 0; i < 5; i++) {
            host.back();
        }

        // the other user signs in on this phone
        Steps.settings(host);
        // Logging out leads to the login screen, where the other user signs in. Leaving and
        // relaunching starts the app with that saved login.
        host.tap(R.id.logout);
        host.tap("OK");
        until(host, LoginActivity.class);
        host.type(R.id.phone_edit, "138" + n);
        host.type(R.id.password_edit, "pw138" + n);
        host.tap(R.id.login_button);
        host.leave();
        host.launch();
        MainActivity main = Steps.onMain(host);
        // The message from 137 arrives as one unread message.
        assertEquals(1, main.getUnreadMsgCountTotal());
        me(host);
        host.tap(R.id.rl_private_letter);
        until(host, MessageActivity.class);
        host.tap("hi" + n);
        until(host, ChatActivity.class);
        assertTrue(host.texts().contains("hi" + n));
        // Opening the conversation from the private letters list clears the unread count.
        assertEquals(0, main.getUnreadMsgCountTotal());
    }

    @Test
    public void advertRankAndActivityCenters() throws Exception {
        String a = phone("138" + n);
        signIn(host, "138" + n);
        host.leave();
        host.launch();
        // A start with a saved login shows the advertisement screen first.
        until(host, AdvertisementActivity.class);
        host.tap(R.id.advert_image);
        until(host, AdvertWebActivity.class);
        // Tapping the advert opens its web page.
        assertTrue(loaded(host, R.id.advert_webview).startsWith("http://share.example/app-server/advert.jsp"));
        host.back();
        // Backing out of the advert lets the start go on to the main screen.
        Steps.onMain(host);

        me(host);
        host.tap(R.id.rl_rank);
        until(host, MyRankActivity.class);
        host.run(500);
        JSONObject xp = call(a, "app/userInfo!findUserXp.action").getJSONObject("data");
        // The rank screen must show the level and experience the server reports for a, as
        // "LV.rank" and "totalXp/needXp".
        assertEquals("LV." + xp.getString("rank"), text(host, R.id.myrank_level));
        assertEquals(xp.getString("totalXp") + "/" + xp.getString("needXp"), text(host, R.id.myrank_experience_num));
        host.back();
        host.back();

        // nothing opens the activity centres: they are launched over the main screen
        host.launch(new Intent(RuntimeEnvironment.getApplication(), ActivityCenterActivity.class));
        // A shake starts the hand animation on the activity centre.
        host.run(500);
        host.shake();
        assertNotNull(host.find(R.id.activity_hand).getAnimation());
        host.tap(R.id.awards_record);
        // The awards record opens in a popup window.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        host.back();
        host.launch(new Intent(RuntimeEnvironment.getApplication(), ActiveCenterActivity.class));
        // The active centre's page is loaded with a's user id as a query parameter.
        assertTrue(loaded(host, R.id.webView).startsWith("http://vendor.example/app/activity/index.html?userid=" + uid(a) + "&"));
        // The device id must not be 02:00:00:00:00:00, the fixed value Android reports when the
        // real MAC address is hidden.
        assertFalse(loaded(host, R.id.webView).endsWith("deviceid=02:00:00:00:00:00"));
    }
}
