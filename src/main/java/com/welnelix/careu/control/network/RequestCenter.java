/*
 * Turns each server action into a queued HTTP request. Every public method picks a host and action
 * path, fills an insertion-ordered parameter map and hands it to one of three private builders.
 * The builders share one sequence: get a HandleStatus from RequestHelper for the description
 * string, wrap everything into RequestParams, build the URL from those params, create a
 * BeanRequest or MultiPartRequest whose listener reports to the given HandlerCallBack, tag the
 * request with that callback and add it to the one shared queue. The class is a lazily created
 * singleton, and getRequestCenter must run before any other method because it is what creates the
 * queue. Each method returns the status from RequestParams right after enqueueing, before a
 * response exists, and cancelRequest drops pending requests by callback tag or by filter.
 */
package com.welnelix.careu.control.network;

import android.content.Context;
import android.util.Log;

import com.welnelix.careu.control.callback.FileUpLoadCallBack;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.core.RequestCancelFilter;
import com.welnelix.careu.control.network.core.RequestParams;
import com.welnelix.careu.control.network.core.ResultEnum;
import com.welnelix.careu.control.network.core.TokenEnum;
import com.welnelix.careu.control.network.core.UrlPath;
import com.welnelix.careu.control.network.core.volley.Request;
import com.welnelix.careu.control.network.core.volley.RequestQueue;
import com.welnelix.careu.control.network.core.volley.RetryPolicy;
import com.welnelix.careu.control.network.core.volley.toolbox.Volley;
import com.welnelix.careu.control.network.listener.BeanListener;
import com.welnelix.careu.control.network.request.BeanRequest;
import com.welnelix.careu.control.network.request.MultiPartRequest;
import com.welnelix.careu.control.network.request.RequestHelper;
import com.welnelix.careu.entity.Article;
import com.welnelix.careu.entity.AttentionPost;
import com.welnelix.careu.entity.Comment;
import com.welnelix.careu.entity.Fans;
import com.welnelix.careu.entity.Favourite;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.entity.Notification;
import com.welnelix.careu.entity.OwnPost;
import com.welnelix.careu.entity.User;
import com.welnelix.careu.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 命令请求中心
 */
public class RequestCenter {
    /**
     * Tag for the android.util.Log calls below, taken from the simple class name so log lines read
     * "RequestCenter".
     */
    private static final String TAG = RequestCenter.class.getSimpleName();
    /**
     * The single instance handed out by getRequestCenter; it is null until the first call and is
     * never replaced after that.
     */
    private static RequestCenter requestCenter;
    /**
     * One queue shared by every request this class builds and by both cancel methods. It is static
     * and stays null until getRequestCenter first runs, so every request and cancel method depends
     * on that call having happened.
     */
    private static RequestQueue requestQueue;
    /**
     * Overwritten on every getRequestCenter call with the application context, which lives as long
     * as the process rather than as long as one Activity.
     */
    private static Context mContext;

    /**
     * Private so that getRequestCenter is the only way to obtain an instance.
     */
    private RequestCenter() {
    }

    /**
     * Returns the shared instance, creating it and the request queue together on the first call;
     * later calls only refresh mContext. The null check and the creation run without any lock.
     */
    public static RequestCenter getRequestCenter(Context context) {
        mContext = context.getApplicationContext();
        if (requestCenter == null) {
            requestCenter = new RequestCenter();
            // The queue is created from the context passed on this first call; every later call
            // reuses this queue whatever context it passes.
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestCenter;
    }

    /**
     * 取消单个请求
     *
     * @param callBack 固定参数tag
     */
    public void cancelRequest(HandlerCallBack callBack) {
        // Each private builder calls setTag(callBack), so this cancels every pending request that
        // was issued with this same callback object, whichever endpoint it targets. A callback
        // passed to many calls loses all of them at once.
        requestQueue.cancelAll(callBack);
    }

    /**
     * 取消多个请求
     *
     * @param request Request 实例
     */
    public void cancelRequest(Request request) {
        // Instead of matching a tag, the queue is given the filter that RequestCancelFilter builds
        // from this request; which pending requests match is decided by that filter.
        requestQueue.cancelAll(RequestCancelFilter.getInstance(request));
    }

    /**
     * 音乐列表
     *
     * @param rateType
     * @param isRecommended
     * @param callBack
     * @return
     */
    public HandleStatus requestMusitList(String rateType, String isRecommended, HandlerCallBack callBack) {
        // The rate type is appended to the description, so rateType "2" yields "requestMusitList2"
        // and each rate type passes a different description to RequestHelper.
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/app/musicInt!getRecommendedList.action");
        // LinkedHashMap keeps insertion order, so anything that later walks these parameters sees
        // them in the order they were put; the same holds for every map in this class.
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("rateType", rateType);
        // The isRecommended argument is sent under the key listType, not under its own name.
        cmdParams.put("listType", isRecommended);
        // Uses the short buildGetRequest overload: no retry policy of its own, caching on, no UI
        // params, and the reply parsed as an array of Music.
        return buildGetRequest("requestMusitList" + rateType, urlPath,
                cmdParams, null, TokenEnum.UNUSED, ResultEnum.ARRAY, Music.class, callBack);
    }


    /**
     * 酷我音乐列表
     *
     * @param rateType
     * @param isRecommended
     * @param callBack
     * @return
     */
    public HandleStatus requestKWMusitList(String rateType, String isRecommended, HandlerCallBack callBack) {
        // Same two parameters as requestMusitList plus the current user's id, sent to a different
        // action. It also builds the same "requestMusitList" + rateType description, so both list
        // calls with one rate type pass identical descriptions.
        UrlPath urlPath = new UrlPath("http://server.example/", "/careu-server/app/musicInt!getRecommendedListAnd.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("rateType", rateType);
        cmdParams.put("listType", isRecommended);
        // Read from AppConfig at the moment the request is built, so a request built before login
        // carries whatever uid AppConfig held then.
        cmdParams.put("userId", AppConfig.getInstance().getUid());

        return buildGetRequest("requestMusitList" + rateType, urlPath,
                cmdParams, null, TokenEnum.UNUSED, ResultEnum.ARRAY, Music.class, callBack);
    }

    /**
     * 收藏音乐
     *
     * @param musicID
     * @param scenarioType
     * @param callBack
     * @return
     */
    public HandleStatus collectMusic(String musicID, String scenarioType, HandlerCallBack callBack) {
        // Logs both arguments at error level before the request is built.
        Log.e(TAG, "type:" + scenarioType + "    musicID:" + musicID);

        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/app/musicInt!markFavorite.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("musicID", musicID);
        cmdParams.put("scenarioType", scenarioType);
        // The description reuses the requestMusitList prefix with the music id appended. The reply
        // is handled as a plain string, so no class is given for parsing.
        return buildGetRequest("requestMusitList" + musicID, urlPath,
                cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING,
                null, callBack);
    }

    /**
     * 取消收藏音乐
     *
     * @param favoriteID
     * @param callBack
     * @return
     */
    public HandleStatus unCollectMusic(String favoriteID, HandlerCallBack callBack) {

        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/app/musicInt!delFavorite.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("favoriteID", favoriteID);
        // Takes the id of the favorite record, not the music id, and appends it to the same
        // requestMusitList prefix for the description.
        return buildGetRequest("requestMusitList" + favoriteID, urlPath,
                cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING,
                null, callBack);
    }


    /**
     * 音乐默认列表
     *
     * @param rateType
     * @param callBack
     * @return
     */
    public HandleStatus requestDefaultMusicList(String rateType, HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/app/music!getDefaultRecommendedList.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("rateType", rateType);
        // The description is fixed, unlike the per-rate list calls, so every rate type here and in
        // requestDefaultKWMusicList passes the same "requestDefaultMusicList" description.
        return buildGetRequest("requestDefaultMusicList", urlPath
                , cmdParams, null, TokenEnum.UNUSED, ResultEnum.ARRAY, Music.class, callBack);
    }

    /**
     * 获取酷我默认列表
     *
     * @param rateType
     * @param callBack
     * @return
     */
    public HandleStatus requestDefaultKWMusicList(String rateType, HandlerCallBack callBack) {
        // Same parameter, description and parsing as requestDefaultMusicList; only the action path
        // differs.
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/app/music!getRecommendedListAnd.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("rateType", rateType);
        return buildGetRequest("requestDefaultMusicList", urlPath
                , cmdParams, null, TokenEnum.UNUSED, ResultEnum.ARRAY, Music.class, callBack);
    }

    /**
     * 注册
     *
     * @param mobile
     * @param password
     * @param pending_verify_code
     * @param macPath
     * @param age
     * @param sex
     * @param callBack
     * @return
     */
    public HandleStatus requestRegist(
            String mobile
            , String password
            , String pending_verify_code
            , String macPath
            , String age
            , String sex
            , HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/app/user!register.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("mobile", mobile);
        // The password is hashed with Utils.MD5 before it is put in the map, so the plain value
        // never enters the parameters; requestResetPW does the same with the new password.
        cmdParams.put("password", Utils.MD5(password));
        cmdParams.put("pending_verify_code", pending_verify_code);
        // The macPath argument is sent under the key mac_addr.
        cmdParams.put("mac_addr", macPath);
        cmdParams.put("age", age);
        cmdParams.put("sex", sex);
        // All six values are sent in put order and the reply is read as a plain string.
        return buildGetRequest("Regist", urlPath
                , cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }


    /**
     * 获取注册验证码
     *
     * @param mobile
     * @param callBack
     * @return
     */
    public HandleStatus requestVerifyCode(String mobile, HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/app/user!sendsmscode.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("mobile", mobile);
        // Only the mobile number is sent; the reply is a plain string and no code value is parsed
        // here.
        return buildGetRequest("VerifyCode", urlPath
                , cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    /**
     * 根据标签获取文章列表
     *
     * @param num
     * @param tag
     * @param maxid
     * @param callBack
     * @return
     */
    public HandleStatus requestArticleList(int num
            , int tag
            , int maxid
            , HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/bbs/BBSGetList!exec.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("num", num);
        cmdParams.put("tag", tag);
        // A maxid of 0 is treated as absent and the key is left out. For example num=20, tag=3,
        // maxid=0 sends only num and tag, while maxid=57 sends num, tag, then maxid=57.
        if (maxid != 0) {
            cmdParams.put("maxid", maxid);
        }
        return buildGetRequest("ArticleList", urlPath
                , cmdParams, null, TokenEnum.UNUSED, ResultEnum.ARRAY, Article.class, callBack);
    }

    /**
     * 通过时间取回文章
     *
     * @param pageSize
     * @param pageNum
     * @param callBack
     * @return
     */
    public HandleStatus requestArticleList(int pageSize, int pageNum, HandlerCallBack callBack) {
        // Page-based overload: the user id from AppConfig goes first, then pageSize and pageNum.
        // Both requestArticleList overloads pass the same "ArticleList" description and parse into
        // Article.
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/bbs/BBSGetList!findAllBBSinfo.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("userId", AppConfig.getInstance().getUid());
        cmdParams.put("pageSize", pageSize);
        cmdParams.put("pageNum", pageNum);
        return buildGetRequest("ArticleList", urlPath
                , cmdParams, null, TokenEnum.UNUSED, ResultEnum.ARRAY, Article.class, callBack);
    }

    /**
     * Deletes one post by its id; the reply is read as a plain string.
     */
    public HandleStatus deleteCard(String bbsID, HandlerCallBack callBack) {
        UrlPath urlpath = new UrlPath("http://server.example/", "/careu-server/bbs/bbs!deleteBBS.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("bbsID", bbsID);
        return buildGetRequest("deleteCard", urlpath
                , cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    /**
     * userids is sent as one string under userIDs, so joining several ids is the caller's job. The
     * reply is parsed as an array of User.
     */
    public HandleStatus getUersByIds(String userids, HandlerCallBack callBack) {
        UrlPath urlpath = new UrlPath("http://server.example/", "careu-server/common/account!getUsersInfo.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("userIDs", userids);
        return buildGetRequest("getUsersByIds", urlpath
                , cmdParams, null, TokenEnum.UNUSED, ResultEnum.ARRAY, User.class, callBack);
    }

    /**
     * 获取推广文章列表
     *
     * @param pageSize
     * @param pageNum
     * @param userId
     * @param callBack
     * @return
     */
    public HandleStatus requestPromotionList(
            int pageSize
            , int pageNum
            , int userId
            , HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/bbs/BBSGetList!findBBSRecommend.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("pageSize", pageSize);
        cmdParams.put("pageNum", pageNum);
        // The user id here is a caller argument, unlike the page-based requestArticleList, which
        // reads it from AppConfig.
        cmdParams.put("userId", userId);
        return buildGetRequest("PromotionList", urlPath
                , cmdParams, null, TokenEnum.UNUSED, ResultEnum.ARRAY, Article.class, callBack);
    }

    /**
     * 登陆
     *
     * @param account
     * @param password
     * @param callBack
     * @return
     */
    public HandleStatus requestLogin(
            String account
            , String password
            , HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/app/user!login.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("account", account);
        // The password is put exactly as passed in; no hashing happens in this method, so the
        // caller supplies it in whatever form the login action accepts.
        cmdParams.put("password", password);
        // The reply is parsed as a single User object rather than an array.
        return buildGetRequest("LOGIN", urlPath
                , cmdParams, null, TokenEnum.UNUSED, ResultEnum.OBJECT, User.class, callBack);
    }

    /**
     * 点赞
     *
     * @param bbsid
     * @param callBack
     * @return
     */
    public HandleStatus requestPraise(
            int bbsid
            , HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/bbs/BBSPraise!exec.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        // Only the post id is sent; the user who praises is not among the parameters.
        cmdParams.put("bbsid", bbsid);
        return buildGetRequest("PRAISE", urlPath
                , cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    public HandleStatus requestCommentList(int bbsid
            , int num
            , HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/bbs/BBSGetComList!exec.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("bbsid", bbsid);
        cmdParams.put("num", num);
        // Comments of one post, parsed as an array of Comment; num travels after the post id.
        return buildGetRequest("CommentList", urlPath
                , cmdParams, null, TokenEnum.UNUSED, ResultEnum.ARRAY, Comment.class, callBack);
    }

    /**
     * 获取帖子的新评论、回复
     *
     * @param userId
     * @param appPageNo
     * @param appPageSize
     * @param callBack
     * @return
     */
    public HandleStatus getCommentList(int userId
            , int appPageNo
            , int appPageSize
            , HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/bbs/BBSComment!getCommentMessageList.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("userId", userId);
        cmdParams.put("appPageNo", appPageNo);
        cmdParams.put("appPageSize", appPageSize);
        // Paging uses appPageNo and appPageSize, the same keys used by the notification, own-post
        // and followed-posts calls.
        return buildGetRequest("getCommentList", urlPath
                , cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, Comment.class, callBack);
    }

    public HandleStatus delComment(int userId
            , int commentId
            , HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/bbs/BBSComment!delComment.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("userId", userId);
        cmdParams.put("commentId", commentId);
        // Both the acting user's id and the comment id are sent, in that order.
        return buildGetRequest("delComment", urlPath
                , cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    /**
     * 获取通知列表
     *
     * @param appPageNo
     * @param appPageSize
     * @param callBack
     * @return
     */
    public HandleStatus getNotificationList(int appPageNo
            , int appPageSize
            , HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/app/userInfo!findMessagePushList.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("appPageNo", appPageNo);
        cmdParams.put("appPageSize", appPageSize);
        // Only the two paging values are sent; no user id is among the parameters.
        return buildGetRequest("getNotificationList", urlPath
                , cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, Notification.class, callBack);
    }

    /**
     * 获取个人信息
     *
     * @param userID
     * @param callBack
     * @return
     */
    public HandleStatus requestUserInfo(
            int userID
            , HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/bbs/bbsPage!getUserPage.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("userID", userID);
        // Asks for one user by id but parses the reply as an array of User.
        return buildGetRequest("UserInfo", urlPath
                , cmdParams, null, TokenEnum.UNUSED, ResultEnum.ARRAY, User.class, callBack);
    }

    /**
     * 通过用户获取贴子列表
     *
     * @param appPageNo
     * @param appPageSize
     * @param userID
     * @param callBack
     * @return
     */
    public HandleStatus requestUserOwnPost(int appPageNo
            , int appPageSize
            , int userID
            , HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/bbs/bbsPage!getUserOwnPost.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("appPageNo", appPageNo);
        cmdParams.put("appPageSize", appPageSize);
        cmdParams.put("userID", userID);
        // Paged by appPageNo and appPageSize, with the user id last; the reply is parsed as one
        // OwnPost object.
        return buildGetRequest("UserOwnPost", urlPath
                , cmdParams, null, TokenEnum.UNUSED, ResultEnum.OBJECT, OwnPost.class, callBack);
    }

    /**
     * 关注该用户
     *
     * @param followID
     * @param callBack
     */
    public HandleStatus requestFollow(int followID, HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/bbs/bbs!followUser.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("followID", followID);
        // The description contains a space, "Follow user"; it is passed on like any other
        // description string.
        return buildGetRequest("Follow user", urlPath
                , cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    /**
     * 获取关注列表 即我关注的人的列表
     *
     * @param userID
     * @param callBack
     */
    public HandleStatus requsetFollowList(int userID, HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/bbs/bbs!getFollowList.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("userID", userID);
        // The followed-users list and the fans list below both pass "FollowList" as description
        // and parse into a single Fans object.
        return buildGetRequest("FollowList", urlPath
                , cmdParams, null, TokenEnum.UNUSED, ResultEnum.OBJECT, Fans.class, callBack);
    }

    /**
     * 通过用户id获取粉丝列表
     *
     * @param userID
     * @param callBack
     * @return
     */
    public HandleStatus requestFansList(int userID, HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/bbs/bbs!getFansList.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("userID", userID);
        // Same description and parse class as requsetFollowList; only the action path differs.
        return buildGetRequest("FollowList", urlPath
                , cmdParams, null, TokenEnum.UNUSED, ResultEnum.OBJECT, Fans.class, callBack);
    }

    /**
     * 评论
     *
     * @param bbsid
     * @param content
     * @param callBack
     * @return
     */
    public HandleStatus requestComment(int bbsid
            , String content
            , HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/bbs/BBSComment!exec.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("bbsid", bbsid);
        cmdParams.put("content", content);
        // A comment on a post; requestReplyComment calls the same action with an extra
        // bbsSenderID.
        return buildGetRequest("Comment", urlPath
                , cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    /**
     * 回复评论
     *
     * @param bbsid
     * @param content
     * @param bbsSenderID
     * @param callBack
     * @return
     */
    public HandleStatus requestReplyComment(int bbsid
            , String content
            , int bbsSenderID
            , HandlerCallBack callBack) {
        UrlPath urlpath = new UrlPath("http://server.example/", "careu-server/bbs/BBSComment!exec.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("bbsid", bbsid);
        cmdParams.put("content", content);
        // The extra bbsSenderID is the only difference from a plain comment on the same action,
        // and both pass the "Comment" description.
        cmdParams.put("bbsSenderID", bbsSenderID);
        return buildGetRequest("Comment", urlpath
                , cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    /**
     * 消息已读
     *
     * @param messageID
     * @param callBack
     * @return
     */
    public HandleStatus requestCommentReaded(int messageID
            , HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/bbs/BBSComment!markComment.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("messageID", messageID);
        // Marks one message read by its id; the reply is a plain string.
        return buildGetRequest("CommentReaded", urlPath
                , cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    /**
     * 点开小红点后小红点消失
     *
     * @param userId
     * @param messageType
     * @param callBack
     * @return
     */
    public HandleStatus requestRedPointReaded(
            int userId
            , String messageType
            , HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/common/account!updateUnreadMessages.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("userId", userId);
        cmdParams.put("messageType", messageType);
        // Reuses the "CommentReaded" description from requestCommentReaded even though it calls a
        // different action with a user id and message type.
        return buildGetRequest("CommentReaded", urlPath
                , cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    /**
     * 获取我关注的人的文章
     *
     * @param appPageNo
     * @param appPageSize
     * @param userID
     * @param callBack
     * @return
     */
    public HandleStatus requestAttentionArticle(int appPageNo
            , int appPageSize
            , int userID
            , HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/bbs/bbs!getFollowedUsersPost.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("appPageNo", appPageNo);
        cmdParams.put("appPageSize", appPageSize);
        cmdParams.put("userID", userID);
        // Posts of the users that userID follows, paged, parsed as a single AttentionPost object.
        return buildGetRequest("AttentionArticle", urlPath
                , cmdParams, null, TokenEnum.UNUSED, ResultEnum.OBJECT, AttentionPost.class, callBack);
    }

    //重置密码

    /**
     * 获取重置密码的验证码
     *
     * @param mobile
     * @param callBack
     * @return
     */
    public HandleStatus requestVerifyCode4Reset(String mobile, HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/app/user!sendsmscode4retrivepwd");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("mobile", mobile);
        // Uses its own description, so the reset flow and requestVerifyCode for registration pass
        // different descriptions.
        return buildGetRequest("VerifyCode4ResetPW", urlPath
                , cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    /**
     * 重置密码的请求
     *
     * @param mobile
     * @param newPassword
     * @param pending_verify_code
     * @param callBack
     * @return
     */
    public HandleStatus requestResetPW(
            String mobile
            , String newPassword
            , String pending_verify_code
            , HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/app/user!resetPwdRequest.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("mobile", mobile);
        // Only the new password goes through Utils.MD5; mobile and verify code are sent as given,
        // in put order.
        cmdParams.put("newPassword", Utils.MD5(newPassword));
        cmdParams.put("pending_verify_code", pending_verify_code);
        return buildGetRequest("ResetPW", urlPath
                , cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }


    /**
     * 提交用户反馈消息
     *
     * @param content
     * @param callBack
     * @return
     */
    public HandleStatus requestFeedBack(String content, HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/app/feedbackAct!saveFeedback.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("content", content);
        // Only the free-text content is sent; the user is not named in the parameters.
        return buildGetRequest("FeedBack", urlPath, cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }


    //第三方登陆
    public HandleStatus requestAccessToken(
            String appid
            , String secret
            , String code
            , String grant_type
            , HandlerCallBack callBack) {
        // Exchanges an OAuth authorization code for an access token at the public WeChat API; the
        // reply is kept as a raw string for the caller to parse.
        UrlPath urlPath = new UrlPath("https://api.weixin.qq.com/", "sns/oauth2/access_token");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("appid", appid);
        cmdParams.put("secret", secret);
        cmdParams.put("code", code);
        cmdParams.put("grant_type", grant_type);
        // appid, secret, code and grant_type are handed to the GET builder in that order, like any
        // other parameters.
        return buildGetRequest("WX_AccessToken", urlPath
                , cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    /**
     * 获取微信用户信息
     *
     * @param access_token
     * @param openid
     * @param callBack
     * @return
     */
    public HandleStatus requestWXUserInfo(
            String access_token
            , String openid
            , HandlerCallBack callBack) {
        // Second WeChat step: the access_token and openid taken from requestAccessToken's reply
        // fetch the user's profile, again as a raw string.
        UrlPath urlPath = new UrlPath("https://api.weixin.qq.com/", "sns/userinfo");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("access_token", access_token);
        cmdParams.put("openid", openid);
        return buildGetRequest("WX_User_Info", urlPath
                , cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    /**
     * 通过第三方登陆登陆自己的平台
     *
     * @param weixin
     * @param qq
     * @param weibo
     * @param remoteurl
     * @param nickname
     * @param sex
     * @param callBack
     * @return
     */
    public HandleStatus requestLoginByOther(
            String weixin
            , String qq
            , String weibo
            , String remoteurl
            , String nickname
            , String sex
            , HandlerCallBack callBack) {
        // Logs into or registers on the app's own server with a third-party identity.
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/app/user!loginorregisterbysns.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        // Each third-party id is put only when it is not the empty string. "".equals(null) is
        // false, so a null id is still put, with a null value. For example weixin "abc", qq "" and
        // weibo "" send only weixin, then remoteurl, nickname and sex.
        if (!"".equals(weixin)) {
            cmdParams.put("weixin", weixin);
        }
        if (!"".equals(qq)) {
            cmdParams.put("qq", qq);
        }
        if (!"".equals(weibo)) {
            cmdParams.put("weibo", weibo);
        }
        cmdParams.put("remoteurl", remoteurl);
        cmdParams.put("nickname", nickname);
        cmdParams.put("sex", sex);
        // Parsed as a single User, like requestLogin.
        return buildGetRequest("Login_by_other", urlPath
                , cmdParams, null, TokenEnum.UNUSED, ResultEnum.OBJECT, User.class, callBack);
    }


    //修改
    public HandleStatus modifyProfile(
            Map<String, String> filePath
            , String head_pic_name
            , String nickname
            , String sex
            , int uid
            , String birthday
            , String education
            , String medicalHistory
            , FileUpLoadCallBack fileUpLoadCallBack
            , HandlerCallBack callBack) {
        // Profile edit with a picture upload, so it goes through buildUpFileRequest instead of the
        // GET builder.
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/common/account!modify.action");
        Map cmdParams = new LinkedHashMap<String, Object>();

        // head_pic_name travels as an ordinary parameter, while the file content comes from the
        // filePath map handed to the multipart request.
        cmdParams.put("head_pic_name", head_pic_name);
        cmdParams.put("nickname", nickname);
        cmdParams.put("sex", sex);
        cmdParams.put("uid", uid);
        cmdParams.put("birthday", birthday);
        cmdParams.put("education", education);
        cmdParams.put("medicalHistory", medicalHistory);
        Log.e(TAG, "modifyProfile:" + head_pic_name);
        // No UI params, no parse class and no retry policy; fileUpLoadCallBack is passed on to
        // MultiPartRequest next to the usual HandlerCallBack.
        return buildUpFileRequest("modifyProfile", urlPath,
                cmdParams, filePath, null,
                TokenEnum.UNUSED, ResultEnum.STRING, null, null,
                fileUpLoadCallBack, callBack);
    }

    /**
     * 获取用户信息
     *
     * @param uid
     * @param callBack
     * @return
     */
    public HandleStatus getProfile(int uid, HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/common/account!getinfo.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("uid", uid);
        // The profile comes back as a raw string, not parsed into User.
        return buildGetRequest("getProfile", urlPath, cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    /**
     * 修改密码
     *
     * @param oldPassword
     * @param newPassword
     * @param callBack
     * @return
     */
    public HandleStatus modifyPassword(String oldPassword, String newPassword, HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/common/account!modifyPwd.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("oldPassword", oldPassword);
        cmdParams.put("newPassword", newPassword);
        // Old and new passwords are sent as passed in, with no Utils.MD5 step in this method.
        return buildGetRequest("modifyPassword_1", urlPath, cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    /**
     * Creates a post. images goes out under the key imgs, and every argument is put even when
     * null.
     */
    public HandleStatus publish(String content
            , String tag
            , String images
            , String extraContent
            , String location
            , String voice
            , HandlerCallBack callBack) {

        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/bbs/BBSPublish!exec.action");

        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("content", content);
        cmdParams.put("tag", tag);
        cmdParams.put("imgs", images);
        cmdParams.put("extraContent", extraContent);
        cmdParams.put("location", location);
        cmdParams.put("voice", voice);

        return buildGetRequest("publish", urlPath, cmdParams, null, TokenEnum.UNUSED,
                ResultEnum.STRING, null, callBack);
    }

    /**
     * Builds the same parameters, action and description as publish.
     */
    public HandleStatus publishMusic(String content
            , String tag
            , String images
            , String extraContent
            , String location
            , String voice
            , HandlerCallBack callBack) {

        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/bbs/BBSPublish!exec.action");

        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("content", content);
        cmdParams.put("tag", tag);
        cmdParams.put("imgs", images);
        cmdParams.put("extraContent", extraContent);
        cmdParams.put("location", location);
        cmdParams.put("voice", voice);

        return buildGetRequest("publish", urlPath, cmdParams, null, TokenEnum.UNUSED,
                ResultEnum.STRING, null, callBack);
    }

    public HandleStatus getQiNIuToken(HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/app/eeg!findQiniuToken.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        // The only parameter is the fixed pair tag=dddd.
        cmdParams.put("tag", "dddd");
        return buildGetRequest("getQiNIuToken", urlPath, cmdParams, null, TokenEnum.UNUSED,
                ResultEnum.STRING, null, callBack);
    }

    public HandleStatus getQiNIuTokenOther(HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/app/eeg!findQiniuToken.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        // Same action and description as getQiNIuToken, but the only parameter is a fixed
        // bucketname pair instead of the tag pair.
        cmdParams.put("bucketname", "careu-eeg");
        return buildGetRequest("getQiNIuToken", urlPath, cmdParams, null, TokenEnum.UNUSED,
                ResultEnum.STRING, null, callBack);
    }


    /**
     * Edits an existing post; cardID is sent as bbsID right after content.
     */
    public HandleStatus editCard(String cardID, String content
            , String tag
            , String images
            , String extraContent
            , String location
            , String voice
            , HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/bbs/BBSPublish!edit.action");

        // Logs the action path at error level.
        Log.e(TAG, "urlpath:" + urlPath.getPath());
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("content", content);
        cmdParams.put("bbsID", cardID);
        cmdParams.put("tag", tag);
        cmdParams.put("imgs", images);
        // A null location becomes the empty string before it is put; voice and the other values
        // are put as given.
        cmdParams.put("location", location == null ? "" : location);
        cmdParams.put("voice", voice);

        return buildGetRequest("editCard", urlPath, cmdParams, null, TokenEnum.UNUSED,
                ResultEnum.STRING, null, callBack);
    }

    public HandleStatus getBalckList(HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/bbs/bbs!blockList.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        // The only parameter is the fixed pair none=none; getSystemNotice and getAppUpgradeInfo
        // send the same pair.
        cmdParams.put("none", "none");
        return buildGetRequest("getBalckList", urlPath, cmdParams, null,
                TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    public HandleStatus checkBalckList(int blockUserId, HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/bbs/bbs!checkBlockList.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        // Checks one user id against the block list; the reply is a raw string.
        cmdParams.put("blockUserID", blockUserId);
        return buildGetRequest("checkBalckList", urlPath, cmdParams, null,
                TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    public HandleStatus addBalckList(int userId, int blockUserId, HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/bbs/bbs!blockUser.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        // Sends both the acting user's id and the blocked id, while checkBalckList and
        // delBalckList send only the blocked id.
        cmdParams.put("userID", userId);
        cmdParams.put("blockUserID", blockUserId);
        return buildGetRequest("addBalckList", urlPath, cmdParams, null,
                TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    public HandleStatus delBalckList(int blockUserId, HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/bbs/bbs!unBlockUser.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("blockUserID", blockUserId);
        return buildGetRequest("delBalckList", urlPath, cmdParams, null,
                TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    public HandleStatus requestFavourite(HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/app/musicInt!getFavorite.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        // The scenario type is fixed to MEDITATION here; the reply is parsed as an array of
        // Favourite.
        cmdParams.put("scenarioType", "MEDITATION");
        return buildGetRequest("requestFavourite", urlPath, cmdParams, null,
                TokenEnum.UNUSED, ResultEnum.ARRAY, Favourite.class, callBack);
    }

    public HandleStatus requestFavouriteDetail(String scenarioType, HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/app/musicInt!getFavoriteDetail.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        // A fixed musicRes value goes first, then the scenario type; no paging values, unlike the
        // four-argument overload below.
        cmdParams.put("musicRes", "KUWO");
        cmdParams.put("scenarioType", scenarioType);
        return buildGetRequest("requestFavouriteDetail", urlPath, cmdParams, null,
                TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }


    /**
     * Paged form of the method above: same action and fixed musicRes, plus appPageNo and
     * appPageSize. Both forms pass the same description.
     */
    public HandleStatus requestFavouriteDetail(String scenarioType, int pageNo, int pageSize, HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/app/musicInt!getFavoriteDetail.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("musicRes", "KUWO");
        cmdParams.put("scenarioType", scenarioType);
        cmdParams.put("appPageNo", pageNo);
        cmdParams.put("appPageSize", pageSize);
        return buildGetRequest("requestFavouriteDetail", urlPath, cmdParams, null,
                TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    /**
     * The only synchronized method: it locks on the singleton while building and enqueueing, while
     * the network call itself runs later on the queue's threads, outside the lock.
     */
    public synchronized HandleStatus deleteFavourite(int favoriteID, HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "/careu-server/app/musicInt!delFavorite.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("favoriteID", favoriteID);
        return buildGetRequest("deleteFavourite", urlPath, cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    public HandleStatus uploadHistoryEEG(int userId, String eegRecords, HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "/careu-server/app/eeg!saveEEGRecordDetail.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("userID", userId);
        // eegRecords is one string the caller has already serialized; it is sent as a single
        // parameter.
        cmdParams.put("eegRecords", eegRecords);
        return buildGetRequest("uploadHistoryEEG", urlPath, cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    public HandleStatus getHistoryRecordHead(int userId, int pageNo, int pageSize, HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "/careu-server/app/eeg!getEEGHistoryRecord.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("userID", userId);
        cmdParams.put("appPageNo", pageNo);
        cmdParams.put("appPageSize", pageSize);
        // Paged EEG history headers for one user, read as a raw string.
        return buildGetRequest("getHistoryRecordHead", urlPath, cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    public HandleStatus getHistoryRecordSub(int userId, String createDate, int pageNo, int pageSize, HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "/careu-server/app/eeg!getEEGHistoryRecordWithDate.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("userID", userId);
        // createDate is sent as the caller formatted it; this method does not parse or check it.
        cmdParams.put("createDate", createDate);
        cmdParams.put("appPageNo", pageNo);
        cmdParams.put("appPageSize", pageSize);
        return buildGetRequest("getHistoryRecordSub", urlPath, cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    public HandleStatus getHistoryRecordDetail(int userId, String startTime, String stopTime, HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "/careu-server/app/eeg!getEEGRecordDetail.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("userID", userId);
        cmdParams.put("startTime", startTime);
        // Start and stop times are strings and are sent as given.
        cmdParams.put("stopTime", stopTime);
        return buildGetRequest("getHistoryRecordDetail", urlPath, cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    public HandleStatus getUserRank(int userId, HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/app/userInfo!findUserXp.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("userId", userId);
        return buildGetRequest("getUserRank", urlPath, cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    public HandleStatus getSyncRate(int userId, HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "/careu-server/app/eeg!findSynRate.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        // The EEG actions use the key userID while the rank, sync-write and share actions use
        // userId; each action expects its own spelling, so keys must be copied exactly when adding
        // calls.
        cmdParams.put("userID", userId);
        return buildGetRequest("getSyncRate", urlPath, cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    public HandleStatus setSyncRate(int userId, String type,int operate, HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "/careu-server/app/eeg!updateUserSyn.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("userId", userId);
        cmdParams.put("type", type);
        // operate is an int, so its decimal text is what reaches the parameters.
        cmdParams.put("operate", operate);
        return buildGetRequest("setSyncRate", urlPath, cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    public HandleStatus logout(HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "/careu-server/app/user!logout.action");
        // Passes null instead of a parameter map, so the request carries no parameters of its own.
        return buildGetRequest("logout", urlPath, null, null, TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    public HandleStatus shareIncreaseExperience(int uid, HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "/careu-server/app/musicInt!addShareMusicXp.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        // Only the user id is sent, under the key userId.
        cmdParams.put("userId", uid);
        return buildGetRequest("shareIncreaseExperience", urlPath, cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    public HandleStatus saveMusicRecord(int uid, String musicId, String sceneType, int status, int algorithm, long time, HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "/careu-server/app/eeg!saveListenerSongs.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("userId", uid);
        cmdParams.put("musicId", musicId);
        // sceneType is sent under the key tag and status under playStatus.
        cmdParams.put("tag", sceneType);
        cmdParams.put("playStatus", status);
        cmdParams.put("algorithm", algorithm);
        // playTime is the caller's start time as a decimal string. playTimeEnd is the device clock
        // in milliseconds when this method runs, not when the request is sent. For example
        // time=1000 and a clock of 61000 send playTime "1000" and playTimeEnd "61000".
        cmdParams.put("playTime", String.valueOf(time));
        cmdParams.put("playTimeEnd", String.valueOf(System.currentTimeMillis()));
        return buildGetRequest("saveMusicRecord", urlPath, cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    public HandleStatus sendMusicScore(String musicID, String rateType, int rateValue, HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/app/musicInt!saveRating.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("musicID", musicID);
        cmdParams.put("rateType", rateType);
        cmdParams.put("rateValue", rateValue);
        // rateValue is an int; the three values go out in put order.
        return buildGetRequest("sendMusicScore", urlPath, cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    public HandleStatus getSystemNotice(HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "/careu-server/app/user!findMessageNotice.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("none", "none");
        return buildGetRequest("getSystemNotice", urlPath, cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    public HandleStatus getBrainWaveHistory(int pageNum, int pageSize, int userId, HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "/careu-server/app/eeg!findHistoryeegData.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        // Paging here uses pageNum and pageSize, like the page-based requestArticleList, not
        // appPageNo.
        cmdParams.put("pageNum", pageNum);
        cmdParams.put("pageSize", pageSize);
        cmdParams.put("userId", userId);
        return buildGetRequest("getBrainWaveHistory", urlPath, cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    public HandleStatus saveBrainWaveHistory(long startTime, long endTime, String attention, String appreciation, String relax, String energy, String musicid, String scene, int userId, HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "/careu-server/app/eeg!saveHistoryeegData.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        // Both times go through String.valueOf; the four measurement values arrive as strings
        // already.
        cmdParams.put("starttime", String.valueOf(startTime));
        cmdParams.put("endtime", String.valueOf(endTime));
        cmdParams.put("attention", attention);
        cmdParams.put("appreciation", appreciation);
        cmdParams.put("relax", relax);
        cmdParams.put("energy", energy);
        cmdParams.put("musicid", musicid);
        cmdParams.put("scene", scene);
        cmdParams.put("userId", userId);
        return buildGetRequest("saveBrainWaveHistory", urlPath, cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    /**
     * Only the two file URLs are sent; the files themselves must have been uploaded elsewhere
     * beforehand.
     */
    public HandleStatus saveOriginalEEG(int uid, String musicId, String datFileUrl, String csvFileUrl, HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "/careu-server/app/eeg!saveOriginalEEG.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("userId", uid);
        cmdParams.put("musicId", musicId);
        cmdParams.put("datFileUrl", datFileUrl);
        cmdParams.put("csvFileUrl", csvFileUrl);
        return buildGetRequest("saveOriginalEEG", urlPath, cmdParams, null, TokenEnum.UNUSED, ResultEnum.STRING, null, callBack);
    }

    public HandleStatus getMusicById(String musicId, HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "/careu-server/app/music!findShareMusic.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("musicId", musicId);
        // Parsed as a single Music object.
        return buildGetRequest("getMusicById", urlPath, cmdParams, null, TokenEnum.UNUSED, ResultEnum.OBJECT, Music.class, callBack);
    }

    public HandleStatus getAppUpgradeInfo(HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "/careu-server/app/userInfo!findAppVersion.action");
        Map cmdParams = new LinkedHashMap<String, Object>();
        cmdParams.put("none", "none");
        // Sent as POST through buildPostRequest, with no body, no retry policy and caching off.
        return buildPostRequest("getAppUpgradeInfo",urlPath,cmdParams,null,null, TokenEnum.UNUSED,ResultEnum.STRING,null,null,false,callBack );
    }

    public HandleStatus saveBarage(String musicId,boolean isManual,int position,HandlerCallBack callBack) {
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/app/userInfo!addMusicBarrage.action");
        String s;
        // Maps the flag to the barrageType value: true gives MANUAL, false gives UMIND.
        if (isManual){
            s = "MANUAL";
        }else {
            s = "UMIND";
        }
        //{userId , musicId , barrageType(MANUAL,UMIND), barrageShow}
        Map map = new LinkedHashMap();
        // Every value in this map is a string, including the user id from AppConfig and the
        // position.
        map.put("userId",String.valueOf(AppConfig.getInstance().getUid()));
        map.put("musicId",musicId);
        map.put("barrageType",s);
        map.put("barrageShow",String.valueOf(position));

        // The description joins type and position, so isManual=true and position=3 give
        // "saveBarrageMANUAL3", and saves at different positions pass different descriptions.
        // POST, no body, caching off.
        return buildPostRequest("saveBarrage" + s + position ,urlPath,map,null,null, TokenEnum.UNUSED,ResultEnum.STRING,null,null,false,callBack );
    }

    public HandleStatus getBarrageForMusic(String musicId,HandlerCallBack callBack){
        UrlPath urlPath = new UrlPath("http://server.example/", "careu-server/app/userInfo!queryMusicBarrage.action");
        Map map = new LinkedHashMap();
        map.put("userId",String.valueOf(AppConfig.getInstance().getUid()));
        map.put("musicId",musicId);
        // The description is "getBarrageForMusic" followed by the music id; POST, no body, caching
        // off.
        return buildPostRequest("getBarrageForMusic" + musicId ,urlPath,map,null,null, TokenEnum.UNUSED,ResultEnum.STRING,null,null,false,callBack );
    }


    /**
     * Post 请求网络数据
     *
     * @param description  描述 命令 请求参数 动作的描述
     * @param urlPath      第一部分：网址的前部  第二部分 方法名字
     * @param spellParams  拼接参数
     * @param postBody     post 体
     * @param UiParams     命令的中间参数
     * @param tokenEnum    命令token
     * @param resultEnum   命令结果
     * @param aClass       命令解析对象Class
     * @param retryPolicy  超时策略
     * @param shouldCache  是否缓存
     * @param callBack     Fragment,activity 或其他需要回调的类实例
     * @return
     */
    private HandleStatus buildPostRequest(
            String description
            , UrlPath urlPath
            , Map<String, Object> spellParams
            , String postBody
            , Object[] UiParams
            , TokenEnum tokenEnum
            , ResultEnum resultEnum
            , Class aClass
            , RetryPolicy retryPolicy
            , boolean shouldCache
            , HandlerCallBack callBack) {
        // Obtained first because buildRequestParams takes it as an argument along with all the
        // caller's settings.
        HandleStatus handleStatus = RequestHelper.getInstance().getHandleStatus(description);
        RequestParams requestParams = RequestHelper.getInstance().buildRequestParams(description, urlPath, handleStatus, spellParams, UiParams, tokenEnum, resultEnum, aClass);
        // The listener holds the same RequestParams, so response handling sees the result kind and
        // parse class the caller chose.
        BeanListener beanListener = new BeanListener(requestParams, callBack);
        // Built only once RequestParams exists, since the URL is derived from them.
        String url = RequestHelper.getInstance().buildUrl(requestParams);
        // Method POST; the third constructor argument is null and postBody may be null, as every
        // caller in this class passes it.
        BeanRequest beanRequest = new BeanRequest(Request.Method.POST, url, null,postBody, requestParams, beanListener);
        // The request object's own description is set to the empty string, while the GET and
        // upload builders copy the real description.
        beanRequest.setDescription("");
        beanRequest.setShouldCache(shouldCache);
        // A null policy leaves the request's default retry policy in place.
        if (retryPolicy != null) {
            beanRequest.setRetryPolicy(retryPolicy);
        }
        // Tagging with the callback is what lets cancelRequest(HandlerCallBack) find this request
        // later.
        beanRequest.setTag(callBack);
        // All configuration comes before add, because once queued the request can be taken up by a
        // network thread at any time.
        requestQueue.add(beanRequest);
        // Returned as soon as the request is queued; the response arrives later through
        // beanListener.
        return requestParams.getStatus();
    }

    /**
     * 上传文件请求网络数据
     *
     * @param description
     * @param urlPath
     * @param spellParams
     * @param filePath
     * @param UiParams
     * @param tokenEnum
     * @param resultEnum
     * @param aClass
     * @param retryPolicy
     * @param upLoadCallBack
     * @param callBack
     * @return
     */
    private HandleStatus buildUpFileRequest(
            String description
            , UrlPath urlPath
            , Map<String, Object> spellParams
            , Map<String, String> filePath
            , Object[] UiParams
            , TokenEnum tokenEnum
            , ResultEnum resultEnum
            , Class aClass
            , RetryPolicy retryPolicy
            , FileUpLoadCallBack upLoadCallBack
            , HandlerCallBack callBack) {
        HandleStatus handleStatus = RequestHelper.getInstance().getHandleStatus(description);
        RequestParams requestParams = RequestHelper.getInstance().buildRequestParams(description, urlPath, handleStatus, spellParams, UiParams, tokenEnum, resultEnum, aClass);
        BeanListener beanListener = new BeanListener(requestParams, callBack);
        String url = RequestHelper.getInstance().buildUrl(requestParams);
        // MultiPartRequest gets the file map and the upload callback next to the listener; this
        // builder picks no HTTP method itself.
        MultiPartRequest multiPartRequest = new MultiPartRequest(url, null, requestParams, filePath, beanListener, upLoadCallBack);
        multiPartRequest.setDescription(description);
        // Caching is always off for uploads; callers have no parameter to change it.
        multiPartRequest.setShouldCache(false);
        if (retryPolicy != null) {
            multiPartRequest.setRetryPolicy(retryPolicy);
        }
        multiPartRequest.setTag(callBack);
        requestQueue.add(multiPartRequest);
        return requestParams.getStatus();
    }

    /**
     * Volley 请求网络数据
     *
     * @param description  描述 命令 请求参数 动作的描述
     * @param urlPath      第一部分：网址的前部  第二部分 方法名字
     * @param spellParams  拼接参数
     * @param UiParams     命令的中间参数
     * @param tokenEnum    命令token
     * @param resultEnum   命令结果
     * @param aClass       命令解析对象Class
     * @param retryPolicy  超时策略
     * @param shouldCache  是否缓存
     * @param callBack     Fragment,activity 或其他需要回调的类实例
     * @return
     */
    private HandleStatus buildGetRequest(
            String description
            , UrlPath urlPath
            , Map<String, Object> spellParams
            , Object[] UiParams
            , TokenEnum tokenEnum
            , ResultEnum resultEnum
            , Class aClass
            , RetryPolicy retryPolicy
            , boolean shouldCache
            , HandlerCallBack callBack) {
        // Full GET builder: same sequence as buildPostRequest, but it copies the description onto
        // the request and lets the caller choose caching and retry policy.
        HandleStatus handleStatus = RequestHelper.getInstance().getHandleStatus(description);
        RequestParams requestParams = RequestHelper.getInstance().buildRequestParams(description, urlPath, handleStatus, spellParams, UiParams, tokenEnum, resultEnum, aClass);
        BeanListener beanListener = new BeanListener(requestParams, callBack);
        String url = RequestHelper.getInstance().buildUrl(requestParams);
        Log.e(TAG, "buildGetRequest");
        // No method argument is given here, unlike buildPostRequest, which passes
        // Request.Method.POST.
        BeanRequest beanRequest = new BeanRequest(url, null, requestParams, beanListener);
        beanRequest.setDescription(description);
        beanRequest.setShouldCache(shouldCache);
        if (retryPolicy != null) {
            beanRequest.setRetryPolicy(retryPolicy);
        }
        // Tagged with the callback so cancelRequest(HandlerCallBack) can reach it, then queued
        // only after every setting is applied.
        beanRequest.setTag(callBack);
        requestQueue.add(beanRequest);
        return requestParams.getStatus();
    }

    /**
     * Get 请求网络数据
     *
     * @param description 描述 命令 请求参数 动作的描述
     * @param urlPath     第一部分：网址的前部  第二部分 方法名字
     * @param spellParams 拼接参数
     * @param UiParams    命令的中间参数
     * @param tokenEnum   命令token
     * @param resultEnum  命令结果
     * @param aClass      命令解析对象Class
     * @param callBack    Fragment,activity 或其他需要回调的类实例
     * @return
     */
    private HandleStatus buildGetRequest(
            String description
            , UrlPath urlPath
            , Map<String, Object> spellParams
            , Object[] UiParams
            , TokenEnum tokenEnum
            , ResultEnum resultEnum
            , Class aClass
            , HandlerCallBack callBack) {
        // Every public GET method comes through here, so all of them keep the queue's default
        // retry policy with caching on; a call that needs a custom policy or no caching must use
        // the ten-argument overload.
        return buildGetRequest(description, urlPath, spellParams, UiParams, tokenEnum, resultEnum, aClass, null, true, callBack);
    }
}
