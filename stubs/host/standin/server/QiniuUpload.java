/*
 * Host-side stand-in for qiniu's upload hosts as com.qiniu:qiniu-android-sdk 7.2.3 uses them: that version
 * has fixed zones (upload.qiniu.com, backup up.qiniu.com; no zone query) and posts a multipart form ("token",
 * "key", "file") for small files, or mkblk/bput/mkfile with "Authorization: UpToken ..." past 512 KB.
 * Tokens are the SDK's "ak:sign:base64(policy)" with the policy {"scope": bucket, "deadline": seconds},
 * signed here and checked here. Stored files are served back by MediaHosts at http://files.example/<bucket>/<key>.
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Uploads are kept only in this JVM's memory and are gone once the process exits, unlike qiniu,
 * which stores them durably. Only tokens signed with this class's own fixed key pair are accepted.
 */
public final class QiniuUpload implements HttpHandler {

    private static final String ACCESS_KEY = "standin-ak";
    private static final byte[] SECRET = "standin-sk".getBytes(StandardCharsets.UTF_8);
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final Map<String, ByteArrayOutputStream> BLOCKS = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger();

    /** An upload token for the bucket, valid for an hour. */
    static String token(String bucket) {
        JSONObject policy = new JSONObject();
        policy.put("scope", bucket);
        policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = b64(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + b64(hmac(encoded)) + ":" + encoded;
    }

    static String fileHost(String bucket) {
        return "http://files.example/" + bucket;
    }

    /** A stored file by "bucket/key", or null. */
    static byte[] stored(String bucketAndKey) {
        return FILES.get(bucketAndKey);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = StandInServer.path(ex);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        byte[] body = StandInServer.body(ex);
        JSONObject reply = new JSONObject();
        String bucket;
        if (path.equals("/") && "POST".equals(ex.getRequestMethod())) {
            Map<String, byte[]> form = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
            bucket = bucket(form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : null);
            if (bucket != null && form.containsKey("file")) {
                reply = save(bucket, form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : null, form.get("file"));
            }
        } else if ((bucket = bucket(auth == null ? null : auth.replaceFirst("^UpToken ", ""))) == null) {
            reply.put("error", "bad token");
        } else if (path.startsWith("/mkblk/")) {
            String ctx = "blk" + IDS.incrementAndGet();
            BLOCKS.put(ctx, new ByteArrayOutputStream());
            reply = chunk(ctx, 0, body);
        } else if (path.startsWith("/bput/")) {
            String[] p = path.split("/");
            reply = chunk(p[2], Long.parseLong(p[3]), body);
        } else if (path.startsWith("/mkfile/")) {
            String[] p = path.split("/");
            String key = null;
            for (int i = 3; i + 1 < p.length; i += 2) {
                if (p[i].equals("key")) {
                    key = new String(Base64.getUrlDecoder().decode(p[i + 1]), StandardCharsets.UTF_8);
                }
            }
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                ByteArrayOutputStream block = BLOCKS.remove(ctx.trim());
                if (block != null) {
                    file.write(block.toByteArray());
                }
            }
            if (file.size() == Long.parseLong(p[2])) {
                reply = save(bucket, key, file.toByteArray());
            }
        }
        if (reply.isEmpty()) {
            reply.put("error", bucket == null ? "bad token" : "bad upload");
        }
        ex.getResponseHeaders().set("X-Reqid", "standin-" + IDS.incrementAndGet());
        int status = reply.containsKey("error") ? (bucket == null ? 401 : 400) : 200;
        StandInServer.send(ex, status, "application/json", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** The bucket a valid, unexpired token names, or null. */
    private static String bucket(String token) {
        String[] parts = token == null ? new String[0] : token.trim().split(":");
        if (parts.length != 3 || !parts[0].equals(ACCESS_KEY) || !parts[1].equals(b64(hmac(parts[2])))) {
            return null;
        }
        JSONObject policy = JSON.parseObject(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8));
        return policy.getLongValue("deadline") < System.currentTimeMillis() / 1000 ? null : policy.getString("scope");
    }

    private static JSONObject chunk(String ctx, long offset, byte[] data) {
        JSONObject reply = new JSONObject();
        ByteArrayOutputStream block = BLOCKS.get(ctx);
        if (block != null && block.size() == offset) {
            block.write(data, 0, data.length);
            CRC32 crc = new CRC32();
            crc.update(data);
            reply.put("ctx", ctx);
            reply.put("checksum", b64(sha1(data)));
            reply.put("crc32", crc.getValue());
            reply.put("offset", block.size());
            reply.put("host", "http://upload.qiniu.com");
        }
        return reply;
    }

    /** Keeps the file under its key, or under its hash when the upload names no key (qiniu's default). */
    private static JSONObject save(String bucket, String key, byte[] data) {
        JSONObject reply = new JSONObject();
        reply.put("hash", etag(data));
        reply.put("key", keep(bucket, key == null || key.isEmpty() ? etag(data) : key, data));
        return reply;
    }

    static String keep(String bucket, String key, byte[] data) {
        // A second upload under an existing key always replaces the stored file here, whatever its
        // content. Qiniu, given a token whose scope names only the bucket, refuses a key that
        // already holds different content.
        FILES.put(bucket + "/" + key, data);
        StandInServer.log("stored " + fileHost(bucket) + "/" + key + " (" + data.length + " bytes)");
        return key;
    }

    /** qiniu's etag: base64url of 0x16 + sha1 (one 4 MB block) or 0x96 + sha1 of the blocks' sha1s. */
    private static String etag(byte[] data) {
        int block = 4 << 20;
        if (data.length <= block) {
            return b64(concat((byte) 0x16, sha1(data)));
        }
        ByteArrayOutputStream sums = new ByteArrayOutputStream();
        for (int off = 0; off < data.length; off += block) {
            byte[] part = new byte[Math.min(block, data.length - off)];
            System.arraycopy(data, off, part, 0, part.length);
            sums.write(sha1(part), 0, 20);
        }
        return b64(concat((byte) 0x96, sha1(sums.toByteArray())));
    }

    private static byte[] concat(byte first, byte[] rest) {
        byte[] out = new byte[rest.length + 1];
        out[0] = first;
        System.arraycopy(rest, 0, out, 1, rest.length);
        return out;
    }

    private static byte[] sha1(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        byte[] delimiter = ("\r\n--" + contentType.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int start = indexOf(data, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length + 2;
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = headEnd < 0 ? -1 : indexOf(data, delimiter, headEnd);
            if (next < 0) {
                break;
            }
            String head = new String(data, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                byte[] value = new byte[next - headEnd - 4];
                System.arraycopy(data, headEnd + 4, value, 0, value.length);
                parts.put(name.group(1), value);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
