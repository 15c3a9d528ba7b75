/*
 * Host-side stand-in for the app's static hosts: media.example (songs as MP3 with Range, covers, avatars,
 * the share logo, the app-upgrade APK), firmware.example (version.xml and the firmware image it names),
 * files.example (what was uploaded to qiniu, see QiniuUpload) and the share pages (share.example,
 * share-server.example, publish.example). Everything is made in code from the request; songs come at the pace
 * bandwidth() sets (a slow link), as fast as the loopback goes by default.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class MediaHosts implements HttpHandler {

    /** The firmware the manifest offers; the headset stand-in reports its own (4 ASCII characters). */
    public static final String FIRMWARE_VERSION = "V1.2";
    /** The newest app build findAppVersion knows (compared with the careu-code header). */
    static final int APP_VERSION_CODE = 2;
    static final String APP_VERSION_NAME = "1.1";

    private static final String BANDWIDTH = "standin.media.bandwidth";
    private static final String DOWN = "standin.media.down";
    private static final Pattern SONG = Pattern.compile("/music/(hq/)?(\\d+)\\.mp3");

    public static String songUrl(Catalogue.Song s, boolean high) {
        return "http://media.example/music/" + (high ? "hq/" : "") + s.id + ".mp3";
    }

    public static String coverUrl(Catalogue.Song s) {
        return "http://media.example/images/cover/" + s.id + ".png";
    }

    /**
     * The pace of the song streams, as a slow link gives them: bytes a second, 0 for as fast as the loopback goes
     * (the default). A system property, so the server every sandbox started reads it.
     */
    public static void bandwidth(int bytesPerSecond) {
        System.setProperty(BANDWIDTH, String.valueOf(bytesPerSecond));
    }

    /**
     * Whether a song's ranged requests (a download's, after its size is known) fail (503), as a link that went
     * down. A system property, as bandwidth's.
     */
    public static void down(boolean down) {
        System.setProperty(DOWN, String.valueOf(down));
    }

    static String avatarUrl(String name) {
        return "http://media.example/images/avatar/" + name + ".png";
    }

    static String apkUrl() {
        return "http://media.example/apk/CareU_" + APP_VERSION_NAME + ".apk";
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String host = StandInServer.host(ex);
        String path = StandInServer.path(ex);
        Matcher song = SONG.matcher(path);
        if (host.equals("files.example")) {
            byte[] file = QiniuUpload.stored(path.substring(1));
            if (file == null) {
                StandInServer.send(ex, 404, "text/plain", new byte[0]);
            } else {
                ranged(ex, "application/octet-stream", file.length, (from, to, out) -> out.write(file, (int) from, (int) (to - from)));
            }
        } else if (song.matches() && Boolean.getBoolean(DOWN) && ex.getRequestHeaders().getFirst("Range") != null) {
            StandInServer.send(ex, 503, "text/plain", new byte[0]);
        } else if (song.matches() && Catalogue.byId(Integer.parseInt(song.group(2))) != null) {
            mp3(ex, Catalogue.byId(Integer.parseInt(song.group(2))).seconds, song.group(1) != null);
        } else if (path.endsWith(".png")) {
            StandInServer.send(ex, 200, "image/png", png(96, 96, path.hashCode()));
        } else if (path.endsWith(".apk")) {
            StandInServer.send(ex, 200, "application/vnd.android.package-archive", apk());
        } else if (host.equals("firmware.example") && path.equals("/version.xml")) {
            String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<info>\n"
                    + "    <version>" + FIRMWARE_VERSION + "</version>\n"
                    + "    <url>http://firmware.example/firmware/" + FIRMWARE_VERSION + ".bin</url>\n"
                    + "    <description>" + FIRMWARE_VERSION + ": steadier signal, lower power use</description>\n"
                    + "</info>\n";
            StandInServer.send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
        } else if (host.equals("firmware.example") && path.equals("/firmware/" + FIRMWARE_VERSION + ".bin")) {
            StandInServer.send(ex, 200, "application/octet-stream", firmware());
        } else if (path.endsWith(".jsp") || path.endsWith(".action")) {
            sharePage(ex);
        } else {
            StandInServer.send(ex, 404, "text/plain", new byte[0]);
        }
    }

    interface Body {
        void write(long from, long to, java.io.OutputStream out) throws IOException;
    }

    /** 200 with Content-Length, or 206 with Content-Range for "Range: bytes=a-b" (416 past the end). */
    static void ranged(HttpExchange ex, String type, long length, Body body) throws IOException {
        long from = 0;
        long to = length;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
        if (m != null && m.matches()) {
            if (m.group(1).isEmpty()) {
                from = Math.max(0, length - Long.parseLong(m.group(2)));
            } else {
                from = Long.parseLong(m.group(1));
                to = m.group(2).isEmpty() ? length : Math.min(length, Long.parseLong(m.group(2)) + 1);
            }
            if (from >= length || from >= to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                StandInServer.send(ex, 416, type, new byte[0]);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (to - 1) + "/" + length);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(to - from));
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, to - from);
            body.write(from, to, ex.getResponseBody());
        }
    }

    /**
     * A silent MPEG-1 Layer III stream of the song's length: 48 kHz mono frames of 1152 samples, 32 kbit/s
     * (96 bytes a frame) or 128 kbit/s for the high-quality URL (384 bytes), each a header and zeros.
     */
    private static void mp3(HttpExchange ex, int seconds, boolean high) throws IOException {
        final byte[] header = {(byte) 0xFF, (byte) 0xFB, (byte) (high ? 0x94 : 0x14), (byte) 0xC0};
        final int frame = high ? 384 : 96;
        long frames = seconds * 48000L / 1152;
        final long rate = Long.getLong(BANDWIDTH, 0L);
        final long start = System.nanoTime();
        ranged(ex, "audio/mpeg", frames * frame, (from, to, out) -> {
            byte[] buf = new byte[8192];
            for (long pos = from; pos < to; ) {
                long due = rate <= 0 ? 0 : (pos - from) * 1000 / rate - (System.nanoTime() - start) / 1000000;
                if (due > 0) {
                    try {
                        Thread.sleep(due);
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
                int n = (int) Math.min(buf.length, to - pos);
                for (int i = 0; i < n; i++) {
                    int inFrame = (int) ((pos + i) % frame);
                    buf[i] = inFrame < 4 ? header[inFrame] : 0;
                }
                out.write(buf, 0, n);
                pos += n;
            }
        });
    }

    /** A w x h PNG of one colour taken from seed. */
    static byte[] png(int w, int h, int seed) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + w * 3];
            for (int x = 0; x < w; x++) {
                row[1 + x * 3] = (byte) (0x40 + (seed & 0x7F));
                row[2 + x * 3] = (byte) (0x40 + ((seed >> 8) & 0x7F));
                row[3 + x * 3] = (byte) (0x40 + ((seed >> 16) & 0x7F));
            }
            for (int y = 0; y < h; y++) {
                z.write(row);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        png.write(int4(data.length));
        png.write(t);
        png.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        png.write(int4((int) crc.getValue()));
    }

    private static byte[] int4(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    /** The firmware image: 6 KB made from the version, so its length and checksum are fixed; its header (first 4 bytes) names the version. */
    static byte[] firmware() {
        byte[] image = new byte[6 * 1024];
        int seed = FIRMWARE_VERSION.hashCode();
        for (int i = 0; i < image.length; i++) {
            seed = seed * 1103515245 + 12345;
            image[i] = (byte) (seed >> 16);
        }
        System.arraycopy(FIRMWARE_VERSION.getBytes(StandardCharsets.US_ASCII), 0, image, 0, 4);
        return image;
    }

    /** The upgrade package: a zip naming the version (nothing installs it under the host). */
    private static byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write((APP_VERSION_CODE + " " + APP_VERSION_NAME + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /** A share page (song or EEG share) built from its parameters. */
    private static void sharePage(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>CareU</title></head><body>");
        for (Map.Entry<String, String> e : p.entrySet()) {
            html.append("<p>").append(e.getKey()).append(": ")
                    .append(e.getValue().replace("&", "&amp;").replace("<", "&lt;")).append("</p>");
        }
        html.append("</body></html>");
        StandInServer.send(ex, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }
}
