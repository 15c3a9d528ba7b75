/*
 * Host-side stand-in for the sign-in APIs the app calls over https: WeChat's OAuth API
 * (api.weixin.qq.com/sns/oauth2/access_token, /sns/userinfo) and Weibo's (api.weibo.com/2/account/get_uid.json,
 * /2/users/show.json). Contract with the SDK stand-ins: a WeChat auth code is "wxcode.<user name>", and the
 * openid and profile are derived from the name (same name, same openid); a Weibo access token is
 * "wbtoken.<uid>.<sign-in number>.<user name>" (new on each sign-in), whose uid and name the answers carry.
 */
package standin.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SnsApis implements HttpHandler {

    /** WeChat access tokens issued here, and the user each names. */
    private static final Map<String, String> WX_TOKENS = new ConcurrentHashMap<>();
    private static final AtomicInteger ISSUED = new AtomicInteger();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = StandInServer.path(ex);
        Map<String, String> p = StandInServer.params(ex);
        JSONObject reply = new JSONObject();
        int status = 200;
        if (path.equals("/sns/oauth2/access_token")) {
            String code = String.valueOf(p.get("code"));
            // Only the code's form and grant_type are checked here; appid and secret are ignored
            // and a code can be exchanged again and again, whereas WeChat needs a valid appid and
            // secret and takes each code once.
            if (!code.startsWith("wxcode.") || code.length() == 7 || !"authorization_code".equals(p.get("grant_type"))) {
                reply.put("errcode", 40029);
                reply.put("errmsg", "invalid code");
            } else {
                String name = code.substring(7);
                String token = "wxat." + ISSUED.incrementAndGet() + "." + digest(name).substring(0, 16);
                WX_TOKENS.put(token, name);
                reply.put("access_token", token);
                // Tokens issued here stay valid for the life of the JVM, whatever expires_in says;
                // WeChat's access tokens lapse after that many seconds.
                reply.put("expires_in", 7200);
                reply.put("refresh_token", "wxrt." + token.substring(5));
                reply.put("openid", openid(name));
                reply.put("scope", "snsapi_userinfo");
                reply.put("unionid", "u" + digest("union." + name).substring(0, 27));
            }
        } else if (path.equals("/sns/userinfo")) {
            String name = WX_TOKENS.get(String.valueOf(p.get("access_token")));
            if (name == null || !openid(name).equals(p.get("openid"))) {
                reply.put("errcode", name == null ? 40001 : 40003);
                reply.put("errmsg", name == null ? "invalid credential, access_token is invalid" : "invalid openid");
            } else {
                reply.put("openid", openid(name));
                reply.put("nickname", name);
                reply.put("sex", male(name) ? 1 : 2);
                reply.put("country", "CN");
                reply.put("headimgurl", MediaHosts.avatarUrl("wx-" + name));
                reply.put("unionid", "u" + digest("union." + name).substring(0, 27));
            }
        } else if (path.startsWith("/2/")) {
            // Any token of this form is accepted without ever having been issued, unlike Weibo,
            // which answers only tokens it granted.
            Matcher token = Pattern.compile("wbtoken\\.(\\d+)\\.\\d+\\.(.+)").matcher(String.valueOf(p.get("access_token")));
            String name = token.matches() ? token.group(2) : null;
            if (name == null) {
                status = 400;
                reply.put("error", "invalid_access_token");
                reply.put("error_code", 21332);
            } else if (path.equals("/2/account/get_uid.json")) {
                reply.put("uid", Long.parseLong(token.group(1)));
            } else if (path.equals("/2/users/show.json") && token.group(1).equals(p.get("uid"))) {
                reply.put("id", Long.parseLong(token.group(1)));
                reply.put("idstr", token.group(1));
                reply.put("screen_name", name);
                reply.put("name", name);
                reply.put("gender", male(name) ? "m" : "f");
                reply.put("profile_image_url", MediaHosts.avatarUrl("wb-" + name));
                reply.put("avatar_large", MediaHosts.avatarUrl("wb-" + name));
            } else {
                status = 400;
                reply.put("error", "uid parameter error");
                reply.put("error_code", 21335);
            }
            reply.put("request", path);
        } else {
            status = 404;
            reply.put("errcode", 404);
        }
        StandInServer.send(ex, status, "application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static String openid(String name) {
        return "o" + digest("wx." + name).substring(0, 27);
    }

    private static boolean male(String name) {
        return (digest(name).charAt(0) & 1) == 0;
    }

    private static String digest(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
