/*
 * Host-side stand-in, part of AppServer (server.example): the community calls of RequestCenter
 * (careu-server/bbs/... and the messages under app/userInfo): posts, praise, comments and comment messages,
 * follows and fans, the blacklist, notifications. State lives here and in AppServer's accounts.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.server.AppServer.Account;

final class Community {

    static final class Post {
        int id;
        int sender;
        long time;
        String content;
        String tag;
        String imgs;
        String extra;
        String location;
        String voice;
        int reads;
        final Set<Integer> praisers = new LinkedHashSet<>();
    }

    static final class Comment {
        int id;
        int bbs;
        int user;
        long time;
        String content;
    }

    private final AppServer server;
    /** Newest first. */
    private final List<Post> posts = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    /** Comment messages: {to, messageID, bbsID, commentContent, commentUserName, commentTime, commentStatus}. */
    private final List<JSONObject> messages = new ArrayList<>();

    Community(AppServer server) {
        this.server = server;
    }

    Object answer(String action, Map<String, String> p, Account me) {
        Account viewer = me != null ? me : server.accounts.get(AppServer.num(p.get("userId"), 0));
        Account user = server.accounts.get(AppServer.num(p.get("userID"), me == null ? 0 : me.uid));
        switch (action) {
            case "bbs/BBSGetList!findAllBBSinfo.action":
                return AppServer.ok("", articles(AppServer.page(feed(viewer, false), p.get("pageNum"), AppServer.num(p.get("pageSize"), 15)), viewer));
            case "bbs/BBSGetList!findBBSRecommend.action": {
                List<Post> list = feed(viewer, false);
                list.sort((a, b) -> popularity(b) - popularity(a));
                return AppServer.ok("", articles(AppServer.page(list, p.get("pageNum"), AppServer.num(p.get("pageSize"), 15)), viewer));
            }
            case "bbs/BBSGetList!exec.action": {
                List<Post> list = new ArrayList<>();
                int maxid = AppServer.num(p.get("maxid"), Integer.MAX_VALUE);
                for (Post x : feed(viewer, false)) {
                    if (x.id < maxid && (AppServer.num(p.get("tag"), 0) == 0 || String.valueOf(p.get("tag")).equals(x.tag))) {
                        list.add(x);
                    }
                }
                return AppServer.ok("", articles(AppServer.page(list, "1", AppServer.num(p.get("num"), 15)), viewer));
            }
            case "bbs/bbs!getFollowedUsersPost.action":
            case "bbs/bbsPage!getUserOwnPost.action": {
                if (user == null) {
                    return AppServer.fail("用户不存在");
                }
                boolean own = action.contains("OwnPost");
                List<Post> list = own ? postsOf(user.uid) : feed(user, true);
                if (!own) {
                    user.feedSeen = System.currentTimeMillis();
                }
                JSONObject page = new JSONObject();
                page.put("currentPageNo", Math.max(1, AppServer.num(p.get("appPageNo"), 1)));
                page.put("datas", articles(AppServer.page(list, p.get("appPageNo"), AppServer.num(p.get("appPageSize"), 15)), me));
                return AppServer.ok("", page);
            }
            case "bbs/BBSGetComList!exec.action":
                return AppServer.ok("", commentList(AppServer.num(p.get("bbsid"), 0), AppServer.num(p.get("num"), 15)));
            case "bbs/bbsPage!getUserPage.action": {
                if (user == null) {
                    return AppServer.fail("用户不存在");
                }
                JSONArray one = new JSONArray();
                one.add(server.user(user, me));
                return AppServer.ok("", one);
            }
            case "bbs/bbs!getFollowList.action":
            case "bbs/bbs!getFansList.action": {
                if (user == null) {
                    return AppServer.fail("用户不存在");
                }
                JSONArray datas = new JSONArray();
                for (int uid : (action.contains("Fans") ? fans(user.uid) : user.following).keySet()) {
                    Account a = server.accounts.get(uid);
                    JSONObject f = new JSONObject();
                    f.put("uid", a.uid);
                    f.put("nickname", a.nickname);
                    f.put("headimg", a.picture);
                    datas.add(f);
                }
                JSONObject page = new JSONObject();
                page.put("currentPageNo", 1);
                page.put("datas", datas);
                return AppServer.ok("", page);
            }
            default:
                break;
        }
        if (me != null) {
            return mine(action, p, me);
        }
        if (action.equals("bbs/BBSPraise!exec.action")) {
            // plain text: the feeds compare the whole body with it
            return AppServer.NOT_LOGGED_IN;
        }
        return action.startsWith("bbs/") || action.equals("app/userInfo!findMessagePushList.action") ? AppServer.notLoggedIn() : null;
    }

    /** The calls that act for the session's user. */
    private Object mine(String action, Map<String, String> p, Account me) {
        Post post = post(AppServer.num(p.containsKey("bbsid") ? p.get("bbsid") : p.get("bbsID"), 0));
        switch (action) {
            case "bbs/BBSPraise!exec.action": {
                if (post == null) {
                    return AppServer.fail("帖子不存在");
                }
                boolean undone = post.praisers.remove(me.uid);
                if (!undone) {
                    post.praisers.add(me.uid);
                    if (post.sender != me.uid) {
                        server.notify(post.sender, "收到赞", me.nickname + " 赞了你的帖子：" + brief(post.content));
                    }
                }
                JSONObject r = AppServer.ok(undone ? "已取消赞" : "点赞成功", null);
                r.put("isPra", undone ? 0 : 1);
                r.put("pranum", post.praisers.size());
                return r;
            }
            case "bbs/BBSComment!exec.action": {
                if (post == null) {
                    return AppServer.fail("帖子不存在");
                }
                if (AppServer.empty(p.get("content"))) {
                    return AppServer.fail("评论内容不能为空");
                }
                if (server.accounts.get(post.sender).blocked.contains(me.uid)) {
                    return AppServer.fail("对方已将你加入黑名单，无法评论");
                }
                Comment c = new Comment();
                c.id = server.nextId();
                c.bbs = post.id;
                c.user = me.uid;
                c.time = System.currentTimeMillis();
                c.content = p.get("content");
                comments.add(0, c);
                Set<Integer> told = new LinkedHashSet<>();
                told.add(post.sender);
                told.add(AppServer.num(p.get("bbsSenderID"), post.sender));
                told.remove(me.uid);
                for (int to : told) {
                    JSONObject m = new JSONObject();
                    m.put("to", to);
                    m.put("messageID", String.valueOf(server.nextId()));
                    m.put("bbsID", String.valueOf(post.id));
                    m.put("commentContent", c.content);
                    m.put("commentUserName", me.nickname);
                    m.put("commentTime", AppServer.time(c.time));
                    m.put("commentStatus", "UNREAD");
                    messages.add(0, m);
                }
                server.earnXp(me, "COMMENT");
                return AppServer.ok("评论成功", null);
            }
            case "bbs/BBSComment!delComment.action":
                for (Comment c : comments) {
                    if (c.id == AppServer.num(p.get("commentId"), 0)) {
                        if (c.user != me.uid && post(c.bbs).sender != me.uid) {
                            return AppServer.fail("只能删除自己的评论");
                        }
                        comments.remove(c);
                        return AppServer.ok("删除成功", null);
                    }
                }
                return AppServer.fail("评论不存在");
            case "bbs/bbs!deleteBBS.action":
                if (post == null || post.sender != me.uid) {
                    return AppServer.fail(post == null ? "帖子不存在" : "只能删除自己的帖子");
                }
                posts.remove(post);
                comments.removeIf(c -> c.bbs == post.id);
                messages.removeIf(m -> m.getString("bbsID").equals(String.valueOf(post.id)));
                return AppServer.ok("删除成功", null);
            case "bbs/BBSPublish!exec.action":
            case "bbs/BBSPublish!edit.action": {
                boolean edit = action.endsWith("edit.action");
                if (AppServer.empty(p.get("content"))) {
                    return AppServer.fail("内容不能为空");
                }
                if (edit && (post == null || post.sender != me.uid)) {
                    return AppServer.fail(post == null ? "帖子不存在" : "只能编辑自己的帖子");
                }
                Post x = edit ? post : new Post();
                if (!edit) {
                    x.id = server.nextId();
                    x.sender = me.uid;
                    x.time = System.currentTimeMillis();
                    x.extra = String.valueOf(p.getOrDefault("extraContent", ""));
                    posts.add(0, x);
                    server.earnXp(me, "POSTED");
                }
                x.content = p.get("content");
                x.tag = p.getOrDefault("tag", "1");
                x.imgs = p.getOrDefault("imgs", "");
                x.location = p.getOrDefault("location", "");
                x.voice = p.getOrDefault("voice", "");
                JSONObject data = new JSONObject();
                data.put("autoid", x.id);
                return AppServer.ok(edit ? "修改成功" : "发布成功", data);
            }
            case "bbs/BBSComment!getCommentMessageList.action": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject m : messages) {
                    if (m.getIntValue("to") == me.uid) {
                        JSONObject row = new JSONObject(new LinkedHashMap<>(m));
                        row.remove("to");
                        list.add(row);
                    }
                }
                JSONObject page = new JSONObject();
                page.put("currentPageNo", Math.max(1, AppServer.num(p.get("appPageNo"), 1)));
                page.put("datas", AppServer.page(list, p.get("appPageNo"), AppServer.num(p.get("appPageSize"), 15)));
                JSONArray data = new JSONArray();
                data.add(page);
                return AppServer.ok("", data);
            }
            case "bbs/BBSComment!markComment.action":
                for (JSONObject m : messages) {
                    if (m.getIntValue("to") == me.uid && m.getString("messageID").equals(p.get("messageID"))) {
                        m.put("commentStatus", "READ");
                    }
                }
                return AppServer.ok("", null);
            case "app/userInfo!findMessagePushList.action": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject n : server.notifications) {
                    if (n.getIntValue("to") == me.uid) {
                        JSONObject row = new JSONObject();
                        row.put("title", n.get("title"));
                        row.put("content", n.get("content"));
                        row.put("sendTime", n.get("sendTime"));
                        list.add(0, row);
                    }
                }
                return AppServer.ok("", AppServer.page(list, p.get("appPageNo"), AppServer.num(p.get("appPageSize"), 15)));
            }
            case "bbs/bbs!followUser.action": {
                Account other = server.accounts.get(AppServer.num(p.get("followID"), 0));
                if (other == null || other == me) {
                    return AppServer.fail(other == null ? "用户不存在" : "不能关注自己");
                }
                boolean following = me.following.remove(other.uid) == null;
                if (following) {
                    me.following.put(other.uid, System.currentTimeMillis());
                    server.notify(other.uid, "新的关注", me.nickname + " 关注了你");
                }
                JSONObject data = new JSONObject();
                data.put("followStatus", following ? "FOLLOWING" : "UNFOLLOW");
                return AppServer.ok(following ? "关注成功" : "已取消关注", data);
            }
            case "bbs/bbs!blockList.action": {
                JSONArray datas = new JSONArray();
                for (int uid : me.blocked) {
                    Account a = server.accounts.get(uid);
                    JSONObject row = new JSONObject();
                    row.put("uid", a.uid);
                    row.put("nickname", a.nickname);
                    row.put("headimg", a.picture);
                    row.put("remote_url", a.picture);
                    row.put("resource_real_name", a.nickname);
                    row.put("sex", a.sex);
                    row.put("status", "BLOCKED");
                    datas.add(row);
                }
                JSONObject data = new JSONObject();
                data.put("datas", datas);
                return AppServer.ok("", data);
            }
            case "bbs/bbs!checkBlockList.action": {
                JSONObject r = AppServer.ok("", null);
                r.put("isBlocked", me.blocked.contains(AppServer.num(p.get("blockUserID"), 0)));
                return r;
            }
            case "bbs/bbs!blockUser.action":
            case "bbs/bbs!unBlockUser.action": {
                Account other = server.accounts.get(AppServer.num(p.get("blockUserID"), 0));
                if (other == null || other == me) {
                    return AppServer.fail(other == null ? "用户不存在" : "不能将自己加入黑名单");
                }
                if (action.contains("unBlock")) {
                    me.blocked.remove(other.uid);
                    return AppServer.ok("已移出黑名单", null);
                }
                me.blocked.add(other.uid);
                me.following.remove(other.uid);
                return AppServer.ok("已加入黑名单", null);
            }
            default:
                return null;
        }
    }

    /** Posts newest first, without those of users the viewer blocked; only followed users' when asked. */
    private List<Post> feed(Account viewer, boolean followedOnly) {
        List<Post> list = new ArrayList<>();
        for (Post x : posts) {
            boolean hidden = viewer != null && viewer.blocked.contains(x.sender);
            if (!hidden && (!followedOnly || viewer.following.containsKey(x.sender))) {
                list.add(x);
            }
        }
        return list;
    }

    private List<Post> postsOf(int uid) {
        List<Post> list = new ArrayList<>();
        for (Post x : posts) {
            if (x.sender == uid) {
                list.add(x);
            }
        }
        return list;
    }

    private Post post(int id) {
        for (Post x : posts) {
            if (x.id == id) {
                return x;
            }
        }
        return null;
    }

    private int popularity(Post x) {
        return x.praisers.size() + commentsOf(x.id).size();
    }

    private List<Comment> commentsOf(int bbs) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) {
            if (c.bbs == bbs) {
                list.add(c);
            }
        }
        return list;
    }

    /** Articles as the app's Article bean reads them; isPra and isCom are the viewer's. */
    private JSONArray articles(List<Post> list, Account viewer) {
        JSONArray out = new JSONArray();
        for (Post x : list) {
            Account s = server.accounts.get(x.sender);
            List<Comment> cs = commentsOf(x.id);
            boolean commented = false;
            for (Comment c : cs) {
                commented |= viewer != null && c.user == viewer.uid;
            }
            JSONObject a = new JSONObject();
            a.put("autoid", x.id);
            a.put("sender", x.sender);
            a.put("creator_id", x.sender);
            a.put("ures_id", x.sender);
            a.put("nickname", s.nickname);
            a.put("headimg", s.picture);
            a.put("content", x.content);
            a.put("imgs", x.imgs);
            a.put("voice", x.voice);
            a.put("location", x.location);
            a.put("tag", x.tag);
            a.put("extraContent", x.extra);
            a.put("ct", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(x.time)));
            a.put("create_time", AppServer.time(x.time));
            a.put("pranum", x.praisers.size());
            a.put("comnum", cs.size());
            a.put("isPra", viewer != null && x.praisers.contains(viewer.uid) ? 1 : 0);
            a.put("isCom", commented ? 1 : 0);
            a.put("readCount", x.reads);
            out.add(a);
        }
        return out;
    }

    /** The comment list of a post (newest first, at most num); reading it counts as a read of the post. */
    JSONArray commentList(int bbs, int num) {
        JSONArray out = new JSONArray();
        Post x = post(bbs);
        if (x != null) {
            x.reads++;
        }
        for (Comment c : commentsOf(bbs)) {
            if (out.size() < num) {
                Account a = server.accounts.get(c.user);
                JSONObject o = new JSONObject();
                o.put("autoid", c.id);
                o.put("userid", c.user);
                o.put("nickname", a.nickname);
                o.put("headimg", a.picture);
                o.put("content", c.content);
                o.put("ct", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date(c.time)));
                out.add(o);
            }
        }
        return out;
    }

    /** Who follows uid, with the time each follow began. */
    Map<Integer, Long> fans(int uid) {
        Map<Integer, Long> fans = new LinkedHashMap<>();
        for (Account a : server.accounts.values()) {
            if (a.following.containsKey(uid)) {
                fans.put(a.uid, a.following.get(uid));
            }
        }
        return fans;
    }

    int newPostsOfFollowed(Account a) {
        int n = 0;
        for (Post x : feed(a, true)) {
            n += x.time > a.feedSeen ? 1 : 0;
        }
        return n;
    }

    int unreadMessages(int uid) {
        int n = 0;
        for (JSONObject m : messages) {
            n += m.getIntValue("to") == uid && "UNREAD".equals(m.getString("commentStatus")) ? 1 : 0;
        }
        return n;
    }

    private static String brief(String s) {
        return s.length() > 20 ? s.substring(0, 20) + "…" : s;
    }
}
