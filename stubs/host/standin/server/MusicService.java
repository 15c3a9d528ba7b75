/*
 * Stand-in for the music service the client in cn.zenrevik.open calls (hosts *.zenrevik.cn): song URL,
 * cover, search, similar songs, lyrics, playlists, radios and login, each answered in the format the
 * client's parsers read, computed from the shared song catalogue (Catalogue, catalogue.tsv) and the
 * request. Host side only; StandInServer hands it the requests for the music hosts.
 * Playlists are the catalogue's albums (ids 7001...), radios its scenes (ids -6001, -6002...; -6001 is
 * the default radio); audio and covers are on the media host (MediaHosts).
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

public class MusicService implements HttpHandler {

    /** XOR key of the lyric query and of encoded lyrics (the client's). */
    private static final byte[] LYRIC_KEY = "yeelion".getBytes(StandardCharsets.US_ASCII);
    private static final Charset GBK = Charset.forName("GBK");

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String host = StandInServer.host(ex);
        String path = StandInServer.path(ex);
        String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
        byte[] body = null;
        String type = "text/plain; charset=utf-8";
        try {
            if (host.equals("pmi.zenrevik.cn") && path.equals("/mobi.s")) {
                // q is the raw Base64 (its '+' is not a space)
                String q = query.substring(query.indexOf("q=") + 2);
                body = mobile(params(new String(Base64.getDecoder().decode(q), StandardCharsets.UTF_8)));
                type = "application/octet-stream";
            } else if (host.equals("artistpicserver.zenrevik.cn") && path.equals("/pic.web")) {
                body = cover(StandInServer.params(ex));
            } else if (host.equals("search.zenrevik.cn") && path.equals("/r.s")) {
                body = search(StandInServer.params(ex));
            } else if (host.equals("rcm.zenrevik.cn") && path.equals("/rec.s")) {
                body = similar(StandInServer.params(ex));
            } else if (host.equals("newlyric.zenrevik.cn") && path.equals("/newlyric.lrc")) {
                body = lyric(params(new String(xor(Base64.getDecoder().decode(query)), StandardCharsets.UTF_8)));
                type = "application/octet-stream";
            } else if (host.equals("gxh2.zenrevik.cn") && path.equals("/newradio.nr")) {
                body = radio(StandInServer.params(ex));
                type = "text/plain; charset=gbk";
            } else if (host.equals("i.zenrevik.cn") && path.equals("/US/2014/api/login_kw_2014.jsp")) {
                body = login(StandInServer.params(ex));
            }
        } catch (IllegalArgumentException e) {
            body = null;
        }
        if (body == null) {
            StandInServer.send(ex, 404, "text/plain", new byte[0]);
        } else {
            StandInServer.send(ex, 200, type, body);
        }
    }

    // ---------------------------------------------------------------- mobi.s

    private static byte[] mobile(Map<String, String> p) throws IOException {
        String type = p.getOrDefault("type", "");
        if (type.equals("convert_url2")) {
            Catalogue.Song s = Catalogue.byKuwoId(number(p.get("rid")));
            if (s == null) {
                return null;
            }
            return utf8("format=mp3\r\nbitrate=128\r\nurl=" + MediaHosts.songUrl(s, false) + "\r\n");
        }
        StringBuilder xml = new StringBuilder("<root><section>");
        if (type.equals("recommend")) {
            for (String album : albums()) {
                xml.append(songlist(album));
            }
        } else if (type.equals("sub_list") && "8".equals(p.get("id"))) {
            List<String> scenes = scenes();
            for (String scene : page(scenes, (int) number(p.get("start")), (int) number(p.get("count")))) {
                long id = -6001 - scenes.indexOf(scene);
                xml.append("<radio radio_id=\"").append(id).append("\" name=\"").append(attr(scene))
                        .append("\" img=\"").append(img(radioSongs(id))).append("\" digest=\"5\"/>");
            }
        } else if (type.equals("sub_list")) {
            List<Catalogue.Song> songs = albumSongs(number(p.get("id")));
            for (Catalogue.Song s : page(songs, (int) number(p.get("start")), (int) number(p.get("count")))) {
                xml.append("<music rid=\"").append(s.kuwoId).append("\" name=\"").append(attr(s.name))
                        .append("\" artist=\"").append(attr(s.artist)).append("\" album=\"").append(attr(s.album))
                        .append("\" duration=\"").append(s.seconds).append("\"/>");
            }
        } else {
            return null;
        }
        xml.append("</section></root>");
        return zlib(utf8(xml.toString()));
    }

    private static String songlist(String album) {
        long id = 7001 + albums().indexOf(album);
        return "<Songlist id=\"" + id + "\" name=\"" + attr(album) + "\" img=\"" + img(albumSongs(id))
                + "\" digest=\"8\"/>";
    }

    // ---------------------------------------------------------------- plain text and JSON

    /** The cover's URL; for a song it has no picture of, an empty list (the client casts every answer to an image reply). */
    private static byte[] cover(Map<String, String> p) {
        Catalogue.Song s = Catalogue.byKuwoId(number(p.get("rid")));
        return utf8(s == null ? "" : MediaHosts.coverUrl(s));
    }

    private static byte[] search(Map<String, String> p) {
        String keyword = p.getOrDefault("all", "").trim().toLowerCase(Locale.ROOT);
        if (keyword.isEmpty()) {
            return utf8("ERROR: no keyword");
        }
        String ft = p.getOrDefault("ft", "");
        List<String> hits = new ArrayList<>();
        String artistPic = "";
        if (!ft.equals("playlist")) {
            for (Catalogue.Song s : Catalogue.songs()) {
                if ((s.name + "\n" + s.artist + "\n" + s.album).toLowerCase(Locale.ROOT).contains(keyword)) {
                    hits.add("{\"MUSICRID\":\"MUSIC_" + s.kuwoId + "\",\"SONGNAME\":" + json(s.name) + ",\"ARTIST\":"
                            + json(s.artist) + ",\"ALBUM\":" + json(s.album) + ",\"DURATION\":" + s.seconds + "}");
                    if (artistPic.isEmpty() && s.artist.toLowerCase(Locale.ROOT).contains(keyword)) {
                        artistPic = MediaHosts.coverUrl(s);
                    }
                }
            }
        }
        if (!ft.equals("music")) {
            for (String album : albums()) {
                if (album.toLowerCase(Locale.ROOT).contains(keyword)) {
                    long id = 7001 + albums().indexOf(album);
                    hits.add("{\"playlistid\":" + id + ",\"songnum\":" + albumSongs(id).size() + ",\"name\":"
                            + json(album) + ",\"pic\":" + json(img(albumSongs(id))) + "}");
                }
            }
        }
        int pn = (int) number(p.get("pn"));
        int rn = (int) number(p.get("rn"));
        return utf8("{\"PN\":" + pn + ",\"RN\":" + rn + ",\"TOTAL\":" + hits.size() + ",\"ARTISTPIC\":"
                + json(artistPic) + ",\"abslist\":[" + String.join(",", page(hits, pn * rn, rn)) + "]}");
    }

    private static byte[] similar(Map<String, String> p) {
        Catalogue.Song song = Catalogue.byKuwoId(number(p.get("rid")));
        List<String> items = new ArrayList<>();
        for (Catalogue.Song s : Catalogue.songs()) {
            if (song != null && s != song && !Collections.disjoint(s.scenes, song.scenes)) {
                items.add("{\"name\":" + json(s.name) + ",\"album\":" + json(s.album) + ",\"artist\":" + json(s.artist)
                        + ",\"musicrid\":" + s.kuwoId + "}");
            }
        }
        int pn = (int) number(p.get("pn"));
        int rn = (int) number(p.get("rn"));
        return utf8("{\"total\":" + items.size() + ",\"pn\":" + pn + ",\"rn\":" + rn + ",\"musiclist\":["
                + String.join(",", page(items, pn * rn, rn)) + "]}");
    }

    /** Accounts are not kept: a name with a password signs in, and the answer names the user. */
    private static byte[] login(Map<String, String> p) {
        String user = p.getOrDefault("username", "");
        String password = p.getOrDefault("password", "");
        if (user.isEmpty() || password.isEmpty()) {
            return utf8("{\"result\":\"fail\",\"msg\":\"用户名或密码为空\"}");
        }
        return utf8("{\"result\":\"succ\",\"msg\":" + json(user) + "}");
    }

    // ---------------------------------------------------------------- lyric and radio (GBK)

    /**
     * Header lines (the client reads line 1 and line 9), then the zlib-compressed GBK text. The LRC is
     * made from the song's tags; songs with an even rid get it encoded (lrcx=1: Base64 of the UTF-8 text
     * XORed with the key), the others plain (lrcx=0).
     */
    private static byte[] lyric(Map<String, String> p) throws IOException {
        Catalogue.Song s = Catalogue.byKuwoId(number(p.getOrDefault("rid", "").replace("MUSIC_", "")));
        if (s == null) {
            return utf8("TP=none\r\n");
        }
        String lrc = "[ti:" + s.name + "]\n[ar:" + s.artist + "]\n[al:" + s.album + "]\n[00:00.00]" + s.name + " - "
                + s.artist + "\n" + String.format(Locale.ROOT, "[%02d:%02d.00]", s.seconds / 60, s.seconds % 60) + "\n";
        boolean encoded = s.kuwoId % 2 == 0;
        String text = encoded ? Base64.getEncoder().encodeToString(xor(lrc.getBytes(StandardCharsets.UTF_8))) : lrc;
        String header = "TP=content\r\nrid=MUSIC_" + s.kuwoId + "\r\nduration=" + s.seconds + "\r\ncharset=gbk\r\n"
                + "format=lrc\r\nlines=" + lrc.split("\n").length + "\r\nsize=" + lrc.length() + "\r\nver=1\r\n"
                + "lrcx=" + (encoded ? 1 : 0) + "\r\ncompress=zlib\r\n\r\n";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header.getBytes(StandardCharsets.US_ASCII));
        out.write(zlib(text.getBytes(GBK)));
        return out.toByteArray();
    }

    /** One line per song of the radio's scene: rid, artist, name, album, seconds (tab-separated, GBK). */
    private static byte[] radio(Map<String, String> p) {
        StringBuilder text = new StringBuilder();
        for (Catalogue.Song s : page(radioSongs(number(p.get("fid"))), 0, (int) number(p.get("size")))) {
            text.append(s.kuwoId).append('\t').append(s.artist).append('\t').append(s.name).append('\t')
                    .append(s.album).append('\t').append(s.seconds).append("\r\n");
        }
        return text.toString().getBytes(GBK);
    }

    // ---------------------------------------------------------------- catalogue views

    private static List<String> albums() {
        List<String> list = new ArrayList<>();
        for (Catalogue.Song s : Catalogue.songs()) {
            if (!list.contains(s.album)) {
                list.add(s.album);
            }
        }
        return list;
    }

    private static List<Catalogue.Song> albumSongs(long id) {
        List<String> albums = albums();
        List<Catalogue.Song> list = new ArrayList<>();
        int i = (int) (id - 7001);
        for (Catalogue.Song s : Catalogue.songs()) {
            if (i >= 0 && i < albums.size() && s.album.equals(albums.get(i))) {
                list.add(s);
            }
        }
        return list;
    }

    private static List<String> scenes() {
        List<String> list = new ArrayList<>();
        for (Catalogue.Song s : Catalogue.songs()) {
            for (String scene : s.scenes) {
                if (!list.contains(scene)) {
                    list.add(scene);
                }
            }
        }
        return list;
    }

    private static List<Catalogue.Song> radioSongs(long id) {
        List<String> scenes = scenes();
        int i = (int) (-6001 - id);
        return i >= 0 && i < scenes.size() ? Catalogue.inScene(scenes.get(i)) : new ArrayList<Catalogue.Song>();
    }

    private static String img(List<Catalogue.Song> songs) {
        return songs.isEmpty() ? "" : MediaHosts.coverUrl(songs.get(0));
    }

    // ---------------------------------------------------------------- helpers

    private static <T> List<T> page(List<T> list, int start, int count) {
        int from = Math.min(Math.max(start, 0), list.size());
        return list.subList(from, count > 0 ? Math.min(from + count, list.size()) : list.size());
    }

    /** A query string the client ciphered (mobi.s q, lyric): its values as written. */
    private static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static byte[] xor(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] ^= LYRIC_KEY[i % LYRIC_KEY.length];
        }
        return data;
    }

    private static byte[] zlib(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(out)) {
            z.write(data);
        }
        return out.toByteArray();
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String attr(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    private static String json(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
