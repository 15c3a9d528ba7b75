/*
 * Host side (stubs/host, test class path): the device's network going away and coming back. Down, the JVM's
 * proxy properties (the one setting that points the app at the stand-in server) name a loopback port nobody
 * listens on, so every connection the app opens is refused, as without a network; up points them at the
 * stand-in server again (Host.start does too). Nothing in src/main points here.
 */
package standin.host;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import standin.server.StandInServer;

public final class HostNetwork {

    private HostNetwork() {
    }

    public static void down() {
        int port;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port));
        }
    }

    public static void up() {
        StandInServer.ensureStarted();
    }
}
