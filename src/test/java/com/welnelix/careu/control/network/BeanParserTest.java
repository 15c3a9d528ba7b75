/*
 * Calls BeanParser.parser directly on response bodies for each ResultEnum, with RequestParams
 * naming the bean class to build. A body whose http_status is anything but 1 must raise CodeError.
 * Text that is not JSON, or data that does not fit the kind, must raise ParseError. A STRING
 * result bypasses the envelope check. codeError and assertParseError turn those exceptions into
 * assertions.
 */
package com.welnelix.careu.control.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.core.RequestParams;
import com.welnelix.careu.control.network.core.ResultEnum;
import com.welnelix.careu.control.network.core.TokenEnum;
import com.welnelix.careu.control.network.core.UrlPath;
import com.welnelix.careu.control.network.core.volley.ParseError;
import com.welnelix.careu.control.network.error.CodeError;
import com.welnelix.careu.control.network.parser.BeanParser;
import com.welnelix.careu.control.network.request.BeanRequest;
import com.welnelix.careu.entity.Comment;
import com.welnelix.careu.entity.Fans;
import com.welnelix.careu.entity.Music;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The envelope {http_status, http_msg, data} of the app server's answers, by result kind. */
@RunWith(RobolectricTestRunner.class)
public class BeanParserTest {

    private static Object parse(ResultEnum kind, Class<?> bean, String body) throws Exception {
        RequestParams params = new RequestParams("d", new UrlPath("http://server.example/", "p"), new HandleStatus("d"),
                null, null, TokenEnum.UNUSED, kind, bean);
        // The BeanRequest exists only to construct the parser; its listener is null because no
        // result is delivered here.
        return new BeanParser(new BeanRequest("http://server.example/p", null, params, null)).parser(params, body);
    }

    private static CodeError codeError(String body) throws Exception {
        try {
            parse(ResultEnum.OBJECT, Music.class, body);
        } catch (CodeError e) {
            return e;
        }
        // Reached only when parse returned normally, which counts as a failure for these bodies.
        throw new AssertionError("no CodeError for " + body);
    }

    private static void assertParseError(ResultEnum kind, String body) throws Exception {
        try {
            parse(kind, Music.class, body);
            fail("no ParseError for " + body);
        } catch (ParseError expected) {
        }
    }

    @Test
    public void statusOtherThanOneIsACodeErrorWithTheMessage() throws Exception {
        CodeError error = codeError("{\"http_status\":0,\"http_msg\":\"密码错误\",\"data\":{}}");
        assertEquals(0, error.getCode());
        assertEquals("密码错误", error.getMsg());
        // A status sent as the string "2" is read as the number 2, and the text comes from
        // "message" when "http_msg" is absent.
        error = codeError("{\"http_status\":\"2\",\"message\":\"m\"}");
        assertEquals(2, error.getCode());
        assertEquals("m", error.getMsg());
        // A body with no http_status at all yields code 0, so it counts as a failure rather than a
        // success.
        assertEquals(0, codeError("{\"data\":{}}").getCode());
        // Text that is not JSON is a ParseError, not a CodeError.
        assertParseError(ResultEnum.OBJECT, "not json");
    }

    @Test
    public void dataBecomesBeansOrAList() throws Exception {
        Music music = (Music) parse(ResultEnum.OBJECT, Music.class,
                "{\"http_status\":1,\"data\":{\"musicID\":\"m7\",\"music_id\":7,\"name\":\"n\",\"duration\":\"215\"}}");
        assertEquals("m7", music.getMusicID());
        assertEquals(7, music.getMusic_id());
        assertEquals("215", music.getDuration());
        // favoriteID is absent from the data, so the bean keeps its default of -1.
        assertEquals(-1, music.getFavoriteID());

        Fans fans = (Fans) parse(ResultEnum.OBJECT, Fans.class,
                "{\"http_status\":1,\"data\":{\"currentPageNo\":2,\"datas\":[{\"uid\":5,\"nickname\":\"a\"}]}}");
        assertEquals(5, fans.getDatas().get(0).getUid());

        // For ARRAY the list is read from "datastr" here, and the "ct" timestamp in the
        // T-separated form must parse into a Comment.
        List<?> comments = (List<?>) parse(ResultEnum.ARRAY, Comment.class,
                "{\"http_status\":1,\"datastr\":[{\"autoid\":3,\"userid\":4,\"ct\":\"2017-03-01T12:30:45.000\"}]}");
        assertEquals(4, ((Comment) comments.get(0)).getUserid());
        // An empty array with ARRAY gives an empty list, whereas the same body with OBJECT is a
        // ParseError, as shown below.
        assertTrue(((List<?>) parse(ResultEnum.ARRAY, Music.class, "{\"http_status\":1,\"data\":[]}")).isEmpty());
    }

    @Test
    public void emptyOrMissingDataIsAParseError() throws Exception {
        // An empty string or an empty array cannot fill an OBJECT bean.
        assertParseError(ResultEnum.OBJECT, "{\"http_status\":1,\"data\":\"\"}");
        assertParseError(ResultEnum.OBJECT, "{\"http_status\":1,\"data\":[]}");
        assertParseError(ResultEnum.ARRAY, "{\"http_status\":1,\"data\":\"\"}");
        // For ARRAY, a missing data key is also a ParseError, not an empty list.
        assertParseError(ResultEnum.ARRAY, "{\"http_status\":1}");
    }

    @Test
    public void aStringResultIsTheBodyAsItCame() throws Exception {
        String body = "{\"http_status\":0,\"http_msg\":\"x\"}";
        // Even with http_status 0, STRING returns the body unchanged and raises no CodeError.
        assertEquals(body, parse(ResultEnum.STRING, null, body));
    }
}
