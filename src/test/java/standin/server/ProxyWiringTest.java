package standin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's URLs, unchanged, reach the stand-in server through the JVM's proxy settings: http and https. */
@RunWith(RobolectricTestRunner.class)
public class ProxyWiringTest {

    @Before
    public void startServer() {
        StandInServer.ensureStarted();
    }

    private static JSONObject get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        assertTrue(c.getHeaderField("Date") != null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        }
        return new JSONObject(out.toString("UTF-8"));
    }

    @Test
    public void plainHttpReachesTheAppServer() throws Exception {
        JSONObject advert = get("http://server.example/app-server/app/user!showAdvert.action");
        assertEquals("1", advert.getString("http_status"));
        assertTrue(advert.getJSONObject("data").getString("imgUrl").startsWith("http://media.example/"));
    }

    @Test
    public void httpsEndsAtTheStandInWithATrustedCertificate() throws Exception {
        JSONObject token = get("https://api.weixin.qq.com/sns/oauth2/access_token?appid=a&secret=s"
                + "&code=wxcode.lin&grant_type=authorization_code");
        assertEquals(token.getString("openid"), get("https://api.weixin.qq.com/sns/oauth2/access_token?appid=a&secret=s"
                + "&code=wxcode.lin&grant_type=authorization_code").getString("openid"));
        JSONObject info = get("https://api.weixin.qq.com/sns/userinfo?access_token=" + token.getString("access_token")
                + "&openid=" + token.getString("openid"));
        assertEquals("lin", info.getString("nickname"));
    }
}
