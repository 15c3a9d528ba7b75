/*
 * Host-side stand-in: the one HTTP server behind every host the app names (its app server, the media,
 * firmware and file hosts, WeChat's and Weibo's APIs, qiniu's upload host, the music service). Nothing in
 * src/main points at it: ensureStarted() points the JVM's standard proxy properties at it, and the app's
 * URLs stay as they are. Plain requests arrive in absolute form; https arrives as CONNECT, and TLS ends here
 * with the certificate the build makes (pom: keystore in target/standin-tls, trust store in surefire's argLine).
 */
package standin.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class StandInServer {

    /** The proxy port, kept as a system property: each Robolectric sandbox loads this class again. */
    private static final String PORT = "standin.server.port";
    private static final String PASSWORD = "standin";

    private StandInServer() {
    }

    /**
     * Routing table, first match wins: host ("*." matches any subdomain), path prefix, handler.
     * Handlers read the request through host(), path(), params() and answer through send().
     */
    private static Object[][] routes() {
        MediaHosts media = new MediaHosts();
        SnsApis sns = new SnsApis();
        QiniuUpload qiniu = new QiniuUpload();
        return new Object[][]{
                {"server.example", "/", new AppServer()},
                {"api.weixin.qq.com", "/sns/", sns},
                {"api.weibo.com", "/2/", sns},
                {"upload.qiniu.com", "/", qiniu},
                {"up.qiniu.com", "/", qiniu},
                {"*.zenrevik.cn", "/", new MusicService()},
                {"media.example", "/", media},
                {"firmware.example", "/", media},
                {"files.example", "/", media},
                {"share.example", "/", media},
                {"share-server.example", "/", media},
                {"publish.example", "/", media},
        };
    }

    /** Starts the server once per JVM and points http(s).proxyHost/Port at it; later calls reuse it. */
    public static void ensureStarted() {
        synchronized (System.class) {
            String port = System.getProperty(PORT);
            if (port == null) {
                port = String.valueOf(start());
                System.setProperty(PORT, port);
            }
            for (String scheme : new String[]{"http", "https"}) {
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", port);
            }
        }
    }

    private static int start() {
        try {
            final Object[][] routes = routes();
            final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", ex -> dispatch(routes, ex));
            server.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "standin-http")));
            final ServerSocket front = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            final SSLContext tls = tls();
            // started from a daemon thread, so the server's own dispatcher thread is a daemon too
            Thread starter = daemon(server::start, "standin-start");
            starter.start();
            starter.join();
            final int back = server.getAddress().getPort();
            daemon(() -> {
                while (true) {
                    try {
                        final Socket client = front.accept();
                        daemon(() -> relay(client, back, tls), "standin-relay").start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "standin-proxy").start();
            log("listening on 127.0.0.1:" + front.getLocalPort());
            return front.getLocalPort();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server", e);
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    /** The keystore the build makes (system property standin.tls.keystore); without it https is refused. */
    private static SSLContext tls() throws Exception {
        String path = System.getProperty("standin.tls.keystore");
        if (path == null) {
            log("no standin.tls.keystore: https is not served");
            return null;
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        // the JVM's providers (under Robolectric Conscrypt comes first, and the JDK's own TLS then fails to start)
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /**
     * One proxy connection: a CONNECT gets "200", then TLS ends here; either way the (decrypted) bytes go
     * on to the HTTP server, which sees absolute URIs for plain requests and a Host header for https.
     */
    private static void relay(Socket client, int back, SSLContext tls) {
        Socket in = client;
        try {
            InputStream raw = client.getInputStream();
            byte[] head = readLine(raw);
            String line = new String(head, StandardCharsets.ISO_8859_1);
            if (line.startsWith("CONNECT ")) {
                while (readLine(raw).length > 2) {
                    // skip the CONNECT request's headers
                }
                if (tls == null) {
                    client.getOutputStream().write("HTTP/1.1 502 No TLS\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    client.close();
                    return;
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), true);
                ssl.setUseClientMode(false);
                in = ssl;
                head = new byte[0];
            }
            final Socket server = new Socket(InetAddress.getLoopbackAddress(), back);
            server.getOutputStream().write(head);
            final Socket front = in;
            daemon(() -> pipe(front, server), "standin-pipe").start();
            pipe(server, front);
        } catch (IOException | RuntimeException e) {
            log("proxy connection failed: " + e);
            close(in);
        }
    }

    private static byte[] readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1; ) {
            line.write(c);
            if (c == '\n') {
                break;
            }
        }
        return line.toByteArray();
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buf = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // the other side went away
        }
        close(from);
        close(to);
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static void dispatch(Object[][] routes, HttpExchange ex) throws IOException {
        try {
            String host = host(ex);
            String path = path(ex);
            for (Object[] r : routes) {
                String h = (String) r[0];
                boolean hostMatches = h.startsWith("*.") ? host.endsWith(h.substring(1)) : host.equals(h);
                if (hostMatches && path.startsWith((String) r[1])) {
                    ((HttpHandler) r[2]).handle(ex);
                    return;
                }
            }
            send(ex, 404, "text/plain", ("no stand-in for " + host + path).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The host asked for: from the absolute URI (plain proxy request) or the Host header (https). */
    public static String host(HttpExchange ex) {
        String host = ex.getRequestURI().getHost();
        if (host == null) {
            host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        }
        return host.toLowerCase();
    }

    /** The decoded path with runs of '/' collapsed ("//careu-server/..." is normal). */
    public static String path(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        return path == null ? "/" : path.replaceAll("/{2,}", "/");
    }

    /** Query parameters, then those of an urlencoded body; each value decoded as UTF-8. */
    public static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        decode(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decode(new String(body(ex), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void decode(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    public static byte[] body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Sends a whole answer: no caching, a Content-Length, a Date (the server adds one), no body for HEAD. */
    public static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", contentType);
        h.set("Cache-Control", "no-cache");
        if ("HEAD".equals(ex.getRequestMethod())) {
            h.set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    public static void log(String message) {
        System.out.println("[stand-in server] " + message);
    }
}
