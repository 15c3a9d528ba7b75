/*
 * Host-side stand-in for the app's own server, server.example: every careu-server/... call of RequestCenter
 * and Splash's app-server/app/user!showAdvert.action. It keeps its state in memory (accounts, sessions, SMS
 * codes, favourites per scene, ratings, barrages, sync rate, EEG records and brain-wave history, XP and rank,
 * notices) and computes each answer from the request and that state; the community calls are in Community.
 * Contract: HTTP 200 with {"http_status", "http_msg", "status", "data"}; login answers Set-Cookie careu-token,
 * and the bare token the client sends back as Cookie names the user; passwords arrive as MD5 hex.
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class AppServer implements HttpHandler {

    static final String NOT_LOGGED_IN = "APP没有正常登录或登录已失效,请重新登录!";
    static final String[] SCENES = {"RELAX", "MEDITATION", "HIHI", "WORKANDSTUDY"};
    static final String[] BEHAVIORS = {"LOGIN", "COMMENT", "POSTED", "SHARE"};
    /** XP per action of each behavior, and the most it earns in a day. */
    static final int[] XP_EACH = {5, 2, 5, 3};
    static final int[] XP_DAY = {5, 10, 15, 9};

    static final class Account {
        int uid;
        String mobile;
        String password;
        String nickname;
        String sex = "MALE";
        String picture;
        String age;
        String birthday;
        String education;
        String medicalHistory;
        String weixin;
        String qq;
        String weibo;
        /** Users this one follows, with the time each follow began. */
        final Map<Integer, Long> following = new LinkedHashMap<>();
        final Set<Integer> blocked = new LinkedHashSet<>();
        final Map<Integer, Integer> ratings = new HashMap<>();
        final Map<String, Integer> xpToday = new HashMap<>();
        String xpDay = "";
        int xp;
        int loginDays;
        String lastLogin = "";
        int synced;
        int syncTotal;
        long followSeen;
        long noticeSeen;
        long feedSeen;
    }

    static final class Favourite {
        int id;
        int user;
        int music;
        String scene;
    }

    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final List<Favourite> favourites = new ArrayList<>();
    private final List<JSONObject> barrages = new ArrayList<>();
    private final List<JSONObject> eegRecords = new ArrayList<>();
    private final List<JSONObject> brainWaves = new ArrayList<>();
    private final List<JSONObject> listens = new ArrayList<>();
    private final List<JSONObject> originalEeg = new ArrayList<>();
    private final List<String> feedback = new ArrayList<>();
    /** Notifications to one user: {to, title, content, sendTime}. */
    final List<JSONObject> notifications = new ArrayList<>();
    /** System notices for everyone, and who has been shown which. */
    private final List<JSONObject> notices = new ArrayList<>();
    private final Set<String> noticesShown = new LinkedHashSet<>();
    private final Community community = new Community(this);
    private final SecureRandom random = new SecureRandom();
    private int ids = 1000;
    private long shuffles;
    /** The session token of the request being answered. */
    private String token;

    public AppServer() {
        JSONObject notice = new JSONObject();
        notice.put("title", "欢迎使用");
        notice.put("content", "曲库已有 " + Catalogue.songs().size() + " 首适合放松、冥想、嗨嗨和学习工作的音乐。");
        notice.put("author", "CareU");
        notices.add(notice);
    }

    /** The last SMS code "sent" to a mobile (also printed to stdout); a system property, so every sandbox sees it. */
    public static String smsCode(String mobile) {
        return System.getProperty("standin.sms." + mobile);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        String action = StandInServer.path(ex).replaceFirst("^/[^/]+/", "");
        Object reply;
        synchronized (this) {
            // the client sends the bare token as its Cookie ("careu-token=" is taken off should it come)
            token = String.valueOf(ex.getRequestHeaders().getFirst("Cookie")).replaceFirst("^.*careu-token=", "").replaceFirst(";.*$", "").trim();
            Account me = accounts.get(sessions.get(token));
            reply = answer(action, p, me, ex);
            if (reply == null) {
                reply = community.answer(action, p, me);
            }
        }
        if (reply == null) {
            StandInServer.send(ex, 404, "text/plain", ("no action " + action).getBytes(StandardCharsets.UTF_8));
        } else if (reply instanceof Integer) {
            // a request the server cannot read (e.g. EEG records that are not a JSON array)
            StandInServer.send(ex, (Integer) reply, "text/plain", ("bad request: " + action).getBytes(StandardCharsets.UTF_8));
        } else if (reply instanceof String) {
            StandInServer.send(ex, 200, "text/plain; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
        } else {
            StandInServer.send(ex, 200, "application/json; charset=utf-8", JSON.toJSONBytes(reply));
        }
    }

    private Object answer(String action, Map<String, String> p, Account me, HttpExchange ex) throws IOException {
        switch (action) {
            case "app/user!showAdvert.action": {
                JSONObject data = new JSONObject();
                data.put("imgUrl", "http://media.example/images/advert/1.png");
                data.put("advertUrl", "http://share.example/app-server/advert.jsp?id=1");
                JSONObject r = ok("", data);
                r.put("http_status", "1");
                r.put("isAdvert", "Y");
                return r;
            }
            case "app/user!sendsmscode.action":
            case "app/user!sendsmscode4retrivepwd": {
                String mobile = p.get("mobile");
                boolean reset = action.endsWith("retrivepwd");
                if (mobile == null || !mobile.matches("1\\d{10}")) {
                    return fail("手机号格式不正确");
                }
                if (byMobile(mobile) != null && !reset) {
                    return fail("该手机号已注册");
                }
                if (byMobile(mobile) == null && reset) {
                    return fail("该手机号未注册");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                System.setProperty("standin.sms." + mobile, code);
                StandInServer.log("SMS to " + mobile + ": verification code " + code);
                return ok("短信发送成功，请注意查收短信！", null);
            }
            case "app/user!register.action": {
                String mobile = p.get("mobile");
                if (!codeMatches(mobile, p.get("pending_verify_code"))) {
                    return fail("验证码错误");
                }
                if (byMobile(mobile) != null) {
                    return fail("该手机号已注册");
                }
                Account a = newAccount("用户" + mobile.substring(mobile.length() - 4), p.get("sex"));
                a.mobile = mobile;
                a.password = lower(p.get("password"));
                a.age = p.get("age");
                System.clearProperty("standin.sms." + mobile);
                return ok("注册成功！", null);
            }
            case "app/user!resetPwdRequest.action": {
                Account a = byMobile(p.get("mobile"));
                if (!codeMatches(p.get("mobile"), p.get("pending_verify_code"))) {
                    return fail("验证码错误");
                }
                if (a == null) {
                    return fail("该手机号未注册");
                }
                a.password = lower(p.get("newPassword"));
                System.clearProperty("standin.sms." + a.mobile);
                return ok("密码修改成功，请使用新密码登录！", null);
            }
            case "app/user!login.action": {
                Account a = byMobile(p.get("account"));
                if (a == null || a.password == null || !a.password.equals(lower(p.get("password")))) {
                    return fail("手机号或密码错误");
                }
                return login(a, ex);
            }
            case "app/user!loginorregisterbysns.action": {
                String[] keys = {"weixin", "qq", "weibo"};
                for (String key : keys) {
                    String id = p.get(key);
                    if (id != null && !id.isEmpty()) {
                        Account a = null;
                        for (Account x : accounts.values()) {
                            if (id.equals(key.equals("weixin") ? x.weixin : key.equals("qq") ? x.qq : x.weibo)) {
                                a = x;
                            }
                        }
                        if (a == null) {
                            a = newAccount(p.get("nickname"), p.get("sex"));
                            a.picture = empty(p.get("remoteurl")) ? a.picture : p.get("remoteurl");
                            a.weixin = key.equals("weixin") ? id : null;
                            a.qq = key.equals("qq") ? id : null;
                            a.weibo = key.equals("weibo") ? id : null;
                        }
                        return login(a, ex);
                    }
                }
                return fail("缺少第三方账号");
            }
            case "app/user!logout.action":
                sessions.remove(token);
                return ok("退出成功", null);
            case "common/account!modifyPwd.action":
                if (me == null) {
                    return notLoggedIn();
                }
                if (me.password == null || !me.password.equals(lower(p.get("oldPassword")))) {
                    return fail("原密码错误");
                }
                me.password = lower(p.get("newPassword"));
                return ok("密码修改成功", null);
            case "common/account!modify.action": {
                if (me == null) {
                    return notLoggedIn();
                }
                Map<String, byte[]> files = QiniuUpload.multipart(ex.getRequestHeaders().getFirst("Content-Type"), StandInServer.body(ex));
                me.nickname = p.containsKey("nickname") && !p.get("nickname").isEmpty() ? p.get("nickname") : me.nickname;
                me.sex = p.containsKey("sex") && !p.get("sex").isEmpty() ? p.get("sex") : me.sex;
                me.birthday = p.containsKey("birthday") ? p.get("birthday") : me.birthday;
                me.education = p.containsKey("education") ? p.get("education") : me.education;
                me.medicalHistory = p.containsKey("medicalHistory") ? p.get("medicalHistory") : me.medicalHistory;
                for (byte[] image : files.values()) {
                    me.picture = QiniuUpload.fileHost("careu-head") + "/" + QiniuUpload.keep("careu-head", "head-" + me.uid + "-" + nextId() + ".png", image);
                }
                return ok("修改成功", user(me, null));
            }
            case "common/account!getinfo.action": {
                Account a = accounts.get(num(p.get("uid"), me == null ? 0 : me.uid));
                if (a == null) {
                    return fail("用户不存在");
                }
                JSONObject data = new JSONObject();
                data.put("newFollowNum", count(community.fans(a.uid), a.followSeen));
                data.put("newActiveNum", 0);
                data.put("newNewbbsNum", community.newPostsOfFollowed(a));
                data.put("newNoticeNum", countNotifications(a.uid, a.noticeSeen));
                data.put("newCommentAndPraiseNum", community.unreadMessages(a.uid));
                data.put("rank", rank(a));
                data.put("downloadValue", String.valueOf(10 * rank(a)));
                data.put("pictureURL", a.picture);
                return ok("", data);
            }
            case "common/account!getUsersInfo.action": {
                JSONArray users = new JSONArray();
                for (String id : String.valueOf(p.get("userIDs")).split(",")) {
                    Account a = accounts.get(num(id, 0));
                    if (a != null) {
                        users.add(user(a, me));
                    }
                }
                return ok("", users);
            }
            case "common/account!updateUnreadMessages.action":
                if (me == null) {
                    return notLoggedIn();
                }
                if ("FOLLOW".equals(p.get("messageType"))) {
                    me.followSeen = System.currentTimeMillis();
                } else {
                    me.noticeSeen = System.currentTimeMillis();
                }
                return ok("", null);
            case "app/feedbackAct!saveFeedback.action": {
                if (me == null) {
                    JSONObject r = fail(NOT_LOGGED_IN);
                    r.put("http_status", "2");
                    return r;
                }
                feedback.add(me.uid + ": " + p.get("content"));
                StandInServer.log("feedback from " + me.uid + ": " + p.get("content"));
                return ok("感谢您的反馈", null);
            }
            case "app/userInfo!findUserXp.action": {
                Account a = accounts.get(num(p.get("userId"), me == null ? 0 : me.uid));
                if (a == null) {
                    return fail("用户不存在");
                }
                earnXp(a, null);
                JSONArray list = new JSONArray();
                for (int i = 0; i < BEHAVIORS.length; i++) {
                    JSONObject rule = new JSONObject();
                    rule.put("behavior", BEHAVIORS[i]);
                    rule.put("loginNumber", String.valueOf(a.loginDays));
                    rule.put("createXp", String.valueOf(XP_EACH[i]));
                    rule.put("maxXp", String.valueOf(XP_DAY[i]));
                    list.add(rule);
                }
                JSONObject data = new JSONObject();
                data.put("rank", String.valueOf(rank(a)));
                data.put("totalXp", String.valueOf(a.xp));
                data.put("needXp", String.valueOf(rank(a) * 100));
                data.put("list", list);
                return ok("", data);
            }
            case "app/musicInt!addShareMusicXp.action":
                if (me == null) {
                    return notLoggedIn();
                }
                earnXp(me, "SHARE");
                return ok("", null);
            case "app/user!findMessageNotice.action": {
                String who = me != null ? "u" + me.uid : "d" + ex.getRequestHeaders().getFirst("careu-imei");
                JSONArray unseen = new JSONArray();
                for (int i = 0; i < notices.size(); i++) {
                    if (noticesShown.add(who + "#" + i)) {
                        unseen.add(notices.get(i));
                    }
                }
                return ok("", unseen);
            }
            case "app/userInfo!findAppVersion.action": {
                int code = num(ex.getRequestHeaders().getFirst("careu-code"), 0);
                JSONObject data = new JSONObject();
                data.put("updateStatus", code < MediaHosts.APP_VERSION_CODE ? 1 : 0);
                data.put("verName", MediaHosts.APP_VERSION_NAME);
                data.put("downLoadUrl", MediaHosts.apkUrl());
                data.put("verMsg", "新版本 " + MediaHosts.APP_VERSION_NAME + "：播放更流畅，脑波记录更准确。");
                return ok("", data);
            }
            case "app/musicInt!getRecommendedListAnd.action":
            case "app/musicInt!getRecommendedList.action":
                return ok("", songs(p.get("rateType"), p.get("listType"), accounts.get(num(p.get("userId"), me == null ? 0 : me.uid))));
            case "app/music!getRecommendedListAnd.action":
            case "app/music!getDefaultRecommendedList.action":
                return ok("", songs(p.get("rateType"), "RECOMMENDED_LIST", null));
            case "app/music!findShareMusic.action": {
                Catalogue.Song s = Catalogue.byId(num(p.get("musicId"), 0));
                return s == null ? fail("歌曲不存在") : ok("", music(s, me, s.scenes.get(0)));
            }
            case "app/musicInt!markFavorite.action": {
                Catalogue.Song s = Catalogue.byId(num(p.get("musicID"), 0));
                if (me == null) {
                    return notLoggedIn();
                }
                if (s == null) {
                    return fail("歌曲不存在");
                }
                Favourite f = favourite(me.uid, s.id, p.get("scenarioType"));
                if (f != null) {
                    favourites.remove(f);
                    JSONObject r = ok("已取消收藏", null);
                    r.put("favoriteID", -1);
                    return r;
                }
                f = new Favourite();
                f.id = nextId();
                f.user = me.uid;
                f.music = s.id;
                f.scene = p.get("scenarioType");
                favourites.add(f);
                JSONObject r = ok("收藏成功", null);
                r.put("favoriteID", f.id);
                return r;
            }
            case "app/musicInt!delFavorite.action": {
                if (me == null) {
                    return notLoggedIn();
                }
                for (Favourite f : favourites) {
                    if (f.user == me.uid && f.id == num(p.get("favoriteID"), 0)) {
                        favourites.remove(f);
                        return ok("已取消收藏", null);
                    }
                }
                return fail("收藏不存在");
            }
            case "app/musicInt!getFavorite.action": {
                if (me == null) {
                    return notLoggedIn();
                }
                JSONArray counts = new JSONArray();
                counts.add(favouriteCount("ALL", mine(me, "").size()));
                for (String scene : SCENES) {
                    counts.add(favouriteCount(scene, mine(me, scene).size()));
                }
                return ok("", counts);
            }
            case "app/musicInt!getFavoriteDetail.action": {
                if (me == null) {
                    return notLoggedIn();
                }
                List<Favourite> all = mine(me, p.get("scenarioType"));
                int size = num(p.get("appPageSize"), Math.max(1, all.size()));
                JSONArray datas = new JSONArray();
                for (Favourite f : page(all, p.get("appPageNo"), size)) {
                    // the favourite itself, also where its song is not one of its scene's list
                    JSONObject m = music(Catalogue.byId(f.music), me, f.scene);
                    m.put("tag", f.scene);
                    m.put("favoriteID", f.id);
                    m.put("isSelector", true);
                    datas.add(m);
                }
                JSONObject data = new JSONObject();
                data.put("total", all.size());
                data.put("totalPage", (all.size() + size - 1) / size);
                data.put("datas", datas);
                return ok("", data);
            }
            case "app/musicInt!saveRating.action":
                if (me == null) {
                    return notLoggedIn();
                }
                me.ratings.put(num(p.get("musicID"), 0), num(p.get("rateValue"), 0));
                return ok("", null);
            case "app/eeg!saveListenerSongs.action":
                return record(listens, me, p);
            case "app/userInfo!addMusicBarrage.action": {
                if (me == null) {
                    return notLoggedIn();
                }
                JSONObject b = new JSONObject();
                b.put("barrageId", String.valueOf(nextId()));
                b.put("userId", me.uid);
                b.put("musicId", p.get("musicId"));
                b.put("barrageType", p.get("barrageType"));
                b.put("barrageShow", num(p.get("barrageShow"), 0));
                b.put("createTime", time(System.currentTimeMillis()));
                b.put("iconUrl", me.picture);
                barrages.add(b);
                return ok("", null);
            }
            case "app/userInfo!queryMusicBarrage.action": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject b : barrages) {
                    if (b.getString("musicId").equals(p.get("musicId"))) {
                        list.add(b);
                    }
                }
                list.sort((a, b) -> a.getIntValue("barrageShow") - b.getIntValue("barrageShow"));
                return ok("", list);
            }
            case "app/eeg!findSynRate.action": {
                Account a = accounts.get(num(p.get("userID"), me == null ? 0 : me.uid));
                JSONObject data = new JSONObject();
                data.put("score", a == null || a.syncTotal == 0 ? 60 : 100 * a.synced / a.syncTotal);
                return ok("", data);
            }
            case "app/eeg!updateUserSyn.action": {
                if (me == null) {
                    return notLoggedIn();
                }
                // the headset's choice (EEG, EMG) or a song heard to the end agrees; a hand or a veto does not
                int operate = num(p.get("operate"), 0);
                me.syncTotal++;
                me.synced += "SUC".equals(p.get("type")) || operate == 2 || operate == 4 ? 1 : 0;
                return ok("", null);
            }
            case "app/eeg!saveEEGRecordDetail.action": {
                if (me == null) {
                    return notLoggedIn();
                }
                JSONArray records;
                try {
                    records = JSON.parseArray(p.get("eegRecords"));
                } catch (RuntimeException e) {
                    return 400;
                }
                for (int i = 0; records != null && i < records.size(); i++) {
                    JSONObject r = records.getJSONObject(i);
                    r.put("user", me.uid);
                    eegRecords.add(r);
                }
                return ok("", null);
            }
            case "app/eeg!getEEGHistoryRecord.action":
            case "app/eeg!getEEGHistoryRecordWithDate.action": {
                int uid = num(p.get("userID"), me == null ? 0 : me.uid);
                boolean days = action.endsWith("Record.action");
                Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
                for (JSONObject r : eegRecords) {
                    if (r.getIntValue("user") == uid && (days || String.valueOf(r.get("createDate")).equals(p.get("createDate")))) {
                        String key = days ? String.valueOf(r.get("createDate")) : r.get("start") + "|" + r.get("stop");
                        groups.computeIfAbsent(key, k -> new ArrayList<>()).add(r);
                    }
                }
                List<JSONObject> rows = new ArrayList<>();
                for (List<JSONObject> g : groups.values()) {
                    JSONObject row = eegSummary(g);
                    if (days) {
                        row.put("createDate", g.get(0).getString("createDate"));
                    } else {
                        row.put("startTime", g.get(0).getString("start"));
                        row.put("endTime", g.get(0).getString("stop"));
                    }
                    rows.add(0, row);
                }
                int size = num(p.get("appPageSize"), 10);
                JSONObject page = new JSONObject();
                page.put("totalPage", (rows.size() + size - 1) / size);
                page.put("datas", page(rows, p.get("appPageNo"), size));
                JSONObject data = new JSONObject();
                data.put("page", page);
                return ok("", data);
            }
            case "app/eeg!getEEGRecordDetail.action": {
                int uid = num(p.get("userID"), me == null ? 0 : me.uid);
                JSONArray bars = new JSONArray();
                for (JSONObject r : eegRecords) {
                    if (r.getIntValue("user") == uid && String.valueOf(r.get("start")).equals(p.get("startTime"))
                            && String.valueOf(r.get("stop")).equals(p.get("stopTime"))) {
                        bars.add(eegSummary(Collections.singletonList(r)));
                    }
                }
                return ok("", bars);
            }
            case "app/eeg!saveHistoryeegData.action":
                return record(brainWaves, me, p);
            case "app/eeg!findHistoryeegData.action": {
                int uid = num(p.get("userId"), me == null ? 0 : me.uid);
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject w : brainWaves) {
                    if (w.getIntValue("userId") == uid) {
                        mine.add(0, brainWave(w));
                    }
                }
                // its pages count from 0 (the history screen asks for 0, then for the rows it holds / 15)
                return ok("", page(mine, String.valueOf(num(p.get("pageNum"), 0) + 1), num(p.get("pageSize"), 15)));
            }
            case "app/eeg!findQiniuToken.action": {
                if (me == null) {
                    return notLoggedIn();
                }
                String bucket = empty(p.get("bucketname")) ? "careu-bbs" : p.get("bucketname");
                JSONObject data = new JSONObject();
                data.put("upload_qiniu_token", QiniuUpload.token(bucket));
                data.put("upload_qiniu_file_host", QiniuUpload.fileHost(bucket));
                return ok("", data);
            }
            case "app/eeg!saveOriginalEEG.action":
                return record(originalEeg, me, p);
            default:
                return null;
        }
    }

    int nextId() {
        return ++ids;
    }

    // ---- accounts and sessions

    private Account newAccount(String nickname, String sex) {
        Account a = new Account();
        a.uid = nextId();
        a.nickname = empty(nickname) ? "用户" + a.uid : nickname;
        a.sex = "FEMALE".equals(sex) ? "FEMALE" : "MALE";
        a.picture = MediaHosts.avatarUrl("user-" + a.uid);
        accounts.put(a.uid, a);
        notify(a.uid, "欢迎加入", "你好，" + a.nickname + "！戴上脑波耳机，听一首适合此刻的音乐吧。");
        return a;
    }

    private Account byMobile(String mobile) {
        for (Account a : accounts.values()) {
            if (a.mobile != null && a.mobile.equals(mobile)) {
                return a;
            }
        }
        return null;
    }

    private boolean codeMatches(String mobile, String code) {
        return code != null && code.equals(smsCode(mobile));
    }

    private JSONObject login(Account a, HttpExchange ex) {
        byte[] t = new byte[16];
        random.nextBytes(t);
        StringBuilder token = new StringBuilder();
        for (byte b : t) {
            token.append(String.format("%02x", b));
        }
        sessions.put(token.toString(), a.uid);
        ex.getResponseHeaders().set("Set-Cookie", "careu-token=" + token + "; Path=/; HttpOnly");
        earnXp(a, "LOGIN");
        return ok("登录成功", user(a, null));
    }

    /** A user as the app's User bean reads it; followStatus is the viewer's, when there is one. */
    JSONObject user(Account a, Account viewer) {
        JSONObject u = new JSONObject();
        u.put("uid", a.uid);
        u.put("ures_id", String.valueOf(a.uid));
        u.put("account", a.mobile != null ? a.mobile : "sns" + a.uid);
        u.put("nickName", a.nickname);
        u.put("pictureURL", a.picture);
        u.put("sex", a.sex);
        u.put("status", "2");
        u.put("fansNO", community.fans(a.uid).size());
        u.put("followNO", a.following.size());
        u.put("isBindQQAccount", a.qq != null);
        u.put("isBindWeiXinAccount", a.weixin != null);
        u.put("isBindWeiboAccount", a.weibo != null);
        u.put("umPushAlias", "careu_" + a.uid);
        u.put("umPushAliasType", "CAREU");
        if (viewer != null) {
            u.put("followStatus", viewer.following.containsKey(a.uid) ? "FOLLOWING" : "UNFOLLOW");
        }
        return u;
    }

    /** Adds XP for a behavior (null only rolls the day over), within its daily cap; logins count days in a row. */
    void earnXp(Account a, String behavior) {
        String today = day(System.currentTimeMillis());
        if (!today.equals(a.xpDay)) {
            a.xpDay = today;
            a.xpToday.clear();
        }
        if ("LOGIN".equals(behavior) && !today.equals(a.lastLogin)) {
            String yesterday = day(System.currentTimeMillis() - 24L * 3600 * 1000);
            a.loginDays = yesterday.equals(a.lastLogin) ? a.loginDays + 1 : 1;
            a.lastLogin = today;
        }
        for (int i = 0; i < BEHAVIORS.length; i++) {
            if (BEHAVIORS[i].equals(behavior)) {
                int earned = a.xpToday.getOrDefault(behavior, 0);
                int add = Math.min(XP_EACH[i], XP_DAY[i] - earned);
                a.xpToday.put(behavior, earned + add);
                a.xp += add;
            }
        }
    }

    static int rank(Account a) {
        return 1 + a.xp / 100;
    }

    void notify(int to, String title, String content) {
        JSONObject n = new JSONObject();
        n.put("to", to);
        n.put("title", title);
        n.put("content", content);
        n.put("sendTime", System.currentTimeMillis());
        notifications.add(n);
    }

    private int countNotifications(int uid, long since) {
        int n = 0;
        for (JSONObject x : notifications) {
            n += x.getIntValue("to") == uid && x.getLongValue("sendTime") > since ? 1 : 0;
        }
        return n;
    }

    private static int count(Map<Integer, Long> since, long seen) {
        int n = 0;
        for (long t : since.values()) {
            n += t > seen ? 1 : 0;
        }
        return n;
    }

    // ---- music

    /**
     * A scene's songs (every song for RANDOM, reshuffled each time). RECOMMENDED_LIST puts the user's
     * best-rated and collected songs first, then the hit songs; RAW_LIST puts the songs not yet rated first.
     */
    private JSONArray songs(String scene, String listType, Account me) {
        List<Catalogue.Song> list = new ArrayList<>(Catalogue.inScene(String.valueOf(scene)));
        if ("RANDOM".equals(scene)) {
            Collections.shuffle(list, new Random(++shuffles));
        }
        final Map<Integer, Integer> ratings = me == null ? Collections.<Integer, Integer>emptyMap() : me.ratings;
        if ("RAW_LIST".equals(listType)) {
            list.sort((a, b) -> Boolean.compare(ratings.containsKey(a.id), ratings.containsKey(b.id)));
        } else {
            list.sort((a, b) -> weight(b, me) - weight(a, me));
        }
        JSONArray out = new JSONArray();
        for (Catalogue.Song s : list) {
            out.add(music(s, me, scene));
        }
        return out;
    }

    private int weight(Catalogue.Song s, Account me) {
        int w = s.priority == 2 ? 50 : 0;
        if (me != null) {
            w += me.ratings.getOrDefault(s.id, 0) + (favourite(me.uid, s.id, null) != null ? 200 : 0);
        }
        return w;
    }

    /** A song as the app's Music bean reads it; favoriteID is the user's in that scene, -1 if none. */
    private JSONObject music(Catalogue.Song s, Account me, String scene) {
        String tag = s.scenes.contains(scene) ? scene : s.scenes.get(0);
        Favourite f = me == null ? null : favourite(me.uid, s.id, tag);
        JSONObject m = new JSONObject();
        m.put("musicID", String.valueOf(s.id));
        m.put("music_id", s.id);
        m.put("kuwoID", String.valueOf(s.kuwoId));
        m.put("name", s.name);
        m.put("artist", s.artist);
        m.put("singer", s.artist);
        m.put("album", s.album);
        m.put("albumCoverUrl", MediaHosts.coverUrl(s));
        m.put("musicUrl", MediaHosts.songUrl(s, false));
        m.put("musicUrlHigh", MediaHosts.songUrl(s, true));
        m.put("duration", String.valueOf(s.seconds));
        m.put("duration_m", s.seconds * 1000);
        m.put("priority", s.priority);
        m.put("tag", tag);
        m.put("favoriteID", f == null ? -1 : f.id);
        m.put("isSelector", f != null);
        return m;
    }

    /** The user's favourite of a song in a scene (any scene for null). */
    private Favourite favourite(int user, int music, String scene) {
        for (Favourite f : favourites) {
            if (f.user == user && f.music == music && (scene == null || scene.equals(f.scene))) {
                return f;
            }
        }
        return null;
    }

    /** The user's favourites in a scene ("" or null: all), newest first. */
    private List<Favourite> mine(Account me, String scene) {
        List<Favourite> list = new ArrayList<>();
        for (Favourite f : favourites) {
            if (f.user == me.uid && (empty(scene) || scene.equals(f.scene))) {
                list.add(0, f);
            }
        }
        return list;
    }

    private static JSONObject favouriteCount(String scene, int count) {
        JSONObject c = new JSONObject();
        c.put("scenarioType", scene);
        c.put("count", count);
        return c;
    }

    // ---- EEG

    /** Keeps a record the app uploads (listening, brain-wave history, raw EEG file URLs) for the session's user. */
    private JSONObject record(List<JSONObject> into, Account me, Map<String, String> p) {
        if (me == null) {
            return notLoggedIn();
        }
        JSONObject r = new JSONObject();
        r.putAll(p);
        r.put("userId", me.uid);
        r.put("id", nextId());
        r.put("createTime", time(System.currentTimeMillis()));
        into.add(r);
        return ok("", null);
    }

    /** Average meditation and attention ("ap") values of EEG records, with their scene. */
    private static JSONObject eegSummary(List<JSONObject> records) {
        int med = 0;
        int ap = 0;
        int nMed = 0;
        int nAp = 0;
        for (JSONObject r : records) {
            if (r.containsKey("meditation")) {
                med += r.getIntValue("meditation");
                nMed++;
            }
            if (r.containsKey("ap")) {
                ap += r.getIntValue("ap");
                nAp++;
            }
        }
        JSONObject s = new JSONObject();
        s.put("scenarioType", records.get(records.size() - 1).getString("scenarioType"));
        s.put("meditationValue", nMed == 0 ? 0 : med / nMed);
        s.put("apValue", nAp == 0 ? 0 : ap / nAp);
        return s;
    }

    private static JSONObject brainWave(JSONObject w) {
        JSONObject r = new JSONObject();
        for (String key : new String[]{"attention", "appreciation", "relax", "energy", "scene", "userId", "createTime"}) {
            r.put(key, w.get(key));
        }
        r.put("starttime", num(w.getString("starttime"), 0L));
        r.put("endtime", num(w.getString("endtime"), 0L));
        r.put("musiceegId", w.getIntValue("id"));
        Catalogue.Song s = Catalogue.byId(num(w.getString("musicid"), 0));
        if (s != null) {
            r.put("musicid", s.id);
            r.put("title", s.name);
            r.put("artist", s.artist);
            r.put("durationTime", s.seconds * 1000);
            r.put("remoteurl", MediaHosts.songUrl(s, false));
            r.put("hqremoteUrl", MediaHosts.songUrl(s, true));
            r.put("imageurl", MediaHosts.coverUrl(s));
        }
        return r;
    }

    // ---- replies and small helpers

    static JSONObject ok(String msg, Object data) {
        JSONObject r = new JSONObject();
        r.put("http_status", 1);
        r.put("status", true);
        r.put("http_msg", msg);
        if (data != null) {
            r.put("data", data);
        }
        return r;
    }

    static JSONObject fail(String msg) {
        JSONObject r = new JSONObject();
        r.put("http_status", 0);
        r.put("status", false);
        r.put("http_msg", msg);
        return r;
    }

    static JSONObject notLoggedIn() {
        return fail(NOT_LOGGED_IN);
    }

    /** Page pageNo (from 1) of size items. */
    static <T> List<T> page(List<T> all, String pageNo, int size) {
        int from = Math.min(all.size(), (Math.max(1, num(pageNo, 1)) - 1) * Math.max(1, size));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(1, size))));
    }

    static int num(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    static long num(String s, long otherwise) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String lower(String s) {
        return s == null ? null : s.toLowerCase();
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }
}
