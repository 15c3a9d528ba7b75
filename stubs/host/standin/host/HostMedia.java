/*
 * Host side (stubs/host, test class path): the media the app plays, as a device's player finds it.
 * Robolectric's ShadowMediaPlayer needs media info (a duration) for each data source: a stand-in media URL
 * (MediaHosts' song URLs) lasts as long as its song in the stand-in catalogue, a local file as long as its
 * size takes at the bit rate of its first MP3 frame header, an AMR-NB file (HostRecorder's) 20 ms a frame;
 * any other source fails in setDataSource with an IOException, as a real player's does. A stream (a stand-in
 * song URL) reports its buffering to the player's OnBufferingUpdateListener once a second while it plays, as
 * Android's player polls a network source (all of it is there at once from the local stand-in host: 100%); a
 * local file reports none.
 */
package standin.host;

import android.media.MediaPlayer;
import android.net.Uri;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import standin.server.Catalogue;
import standin.server.MediaHosts;

final class HostMedia {

    /** MPEG-1 Layer III bit rates in kbit/s (= bits per ms) by the header's bit-rate index. */
    private static final int[] KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};

    private HostMedia() {
    }

    static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String from = ReflectionHelpers.getField(source, "dataSource");
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(duration(from), 0);
            for (int at = 1000; from.startsWith("http") && at < info.duration; at += 1000) {
                info.scheduleEventAtOffset(at, (player, shadow) -> {
                    MediaPlayer.OnBufferingUpdateListener l = ReflectionHelpers.getField(player, "mOnBufferingUpdateListener");
                    if (l != null) {
                        l.onBufferingUpdate(player, 100);
                    }
                });
            }
            return info;
        });
    }

    /** The length in ms of what a data source holds. */
    static int duration(String source) {
        for (Catalogue.Song s : Catalogue.songs()) {
            if (source.equals(MediaHosts.songUrl(s, false)) || source.equals(MediaHosts.songUrl(s, true))) {
                return s.seconds * 1000;
            }
        }
        File file = new File(source.startsWith("file:") ? Uri.parse(source).getPath() : source);
        byte[] h = new byte[6];
        try (InputStream in = new FileInputStream(file)) {
            if (in.read(h) == 6 && Arrays.equals(h, HostRecorder.AMR_HEADER)) {
                return amr(in);
            }
            if ((h[0] & 0xFF) == 0xFF && (h[1] & 0xE0) == 0xE0) {
                int kbps = KBPS[(h[2] >> 4) & 0x0F];
                if (kbps > 0) {
                    return (int) (file.length() * 8 / kbps);
                }
            }
        } catch (IOException e) {
            return HostMedia.<RuntimeException>fail(new IOException("cannot open " + source, e));
        }
        return HostMedia.<RuntimeException>fail(new IOException("not playable media: " + source));
    }

    /** The length in ms of the AMR-NB frames that follow a file's header: 20 ms each. */
    private static int amr(InputStream in) throws IOException {
        int ms = 0;
        for (int b = in.read(); b != -1; b = in.read()) {
            int size = HostRecorder.AMR_FRAME[(b >> 3) & 0x0F];
            if (size == 0 || in.skip(size - 1) != size - 1) {
                throw new IOException("not an AMR-NB frame");
            }
            ms += 20;
        }
        return ms;
    }

    /** Throws a checked exception where the provider's signature has none (setDataSource declares it). */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> int fail(Throwable t) throws T {
        throw (T) t;
    }
}
