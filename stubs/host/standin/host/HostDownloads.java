/*
 * Host side (stubs/host, test class path): Android's download service behind DownloadManager, which
 * Robolectric's ShadowDownloadManager only records. Each request the app enqueued is fetched from its URI
 * (through the stand-in server, as every request of this JVM) into its destination file, its status and
 * sizes are set, and ACTION_DOWNLOAD_COMPLETE with its id is broadcast to the app, as the system does on
 * success and on failure.
 */
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class HostDownloads {

    private HostDownloads() {
    }

    /** Carries out the oldest request not yet done and broadcasts its end; false when there is none. */
    static boolean next() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        for (long id = 0, seen = 0; seen < manager.getRequestCount(); id++) {
            DownloadManager.Request request = manager.getRequest(id);
            if (request == null) {
                continue;
            }
            seen++;
            ShadowDownloadManager.ShadowRequest state = shadowOf(request);
            if (state.getStatus() == DownloadManager.STATUS_SUCCESSFUL || state.getStatus() == DownloadManager.STATUS_FAILED) {
                continue;
            }
            try {
                long size = fetch(state.getUri().toString(), new File(state.getDestination().getPath()));
                state.setTotalSize(size);
                state.setBytesSoFar(size);
                state.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (IOException e) {
                System.out.println("[host] download failed: " + state.getUri() + ": " + e);
                state.setStatus(DownloadManager.STATUS_FAILED);
            }
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.getPackageName())
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            return true;
        }
        return false;
    }

    /** Writes what the URL answers into the file (its folder made as needed); the number of bytes. */
    private static long fetch(String url, File to) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (c.getResponseCode() / 100 != 2) {
            throw new IOException("HTTP " + c.getResponseCode());
        }
        to.getParentFile().mkdirs();
        long size = 0;
        try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(to)) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) != -1; size += n) {
                out.write(b, 0, n);
            }
        }
        return size;
    }
}
