/*
 * Builds request URLs through UrlParser.getUrlInstance().buildUrl with a fixed host and path and
 * varying parameter maps. LinkedHashMap keeps insertion order, so the expected query text has a
 * fixed order. The two tests show how each value type is written and how a null map differs from
 * an empty one.
 */
package com.welnelix.careu.control.network;

import static org.junit.Assert.assertEquals;

import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.core.RequestParams;
import com.welnelix.careu.control.network.core.ResultEnum;
import com.welnelix.careu.control.network.core.TokenEnum;
import com.welnelix.careu.control.network.core.UrlPath;
import com.welnelix.careu.control.network.parser.UrlParser;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request URL built from host, path and the query parameters, in their order. */
@RunWith(RobolectricTestRunner.class)
public class UrlParserTest {

    private static String url(Map<String, Object> params) throws Exception {
        UrlPath path = new UrlPath("http://server.example/", "careu-server/app/user!login.action");
        RequestParams requestParams = new RequestParams("d", path, new HandleStatus("d"), params, null,
                TokenEnum.UNUSED, ResultEnum.STRING, null);
        return UrlParser.getUrlInstance().buildUrl(requestParams);
    }

    @Test
    public void stringsEncodedNumbersRawListsJoined() throws Exception {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        // Strings are form-encoded: the space becomes "+", "&" becomes %26, and the non-ASCII
        // character becomes its UTF-8 bytes.
        params.put("content", "a b&音");
        params.put("uid", 7);
        // A HandleStatus value is left out entirely, key included.
        params.put("status", new HandleStatus("skipped"));
        // List elements are encoded one by one and joined with commas, so "/" becomes %2F and 3
        // stays as it is.
        params.put("imgs", Arrays.<Object>asList("x/1.png", 3));
        // Array elements are joined with commas but not encoded, so the space stays literal.
        params.put("ids", new String[]{"a b", "c"});
        // A Long keeps its key but gets an empty value, unlike the Integer uid.
        params.put("time", 5L);
        assertEquals("http://server.example/careu-server/app/user!login.action"
                + "?content=a+b%26%E9%9F%B3&uid=7&imgs=x%2F1.png,3&ids=a b,c&time=", url(params));
    }

    @Test
    public void noMapGivesHostAndPathAnEmptyMapNothing() throws Exception {
        assertEquals("http://server.example/careu-server/app/user!login.action", url(null));
        // An empty map gives an empty string, whereas null gives host and path alone.
        assertEquals("", url(Collections.<String, Object>emptyMap()));
    }
}
