/*
 * Host side (stubs/host, test class path): the device's microphone recorder. Robolectric's ShadowMediaRecorder
 * keeps a recorder's settings and states but writes nothing; a device writes what it heard to the output file.
 * This one, when an AMR-NB recording stops, writes the file a device would for the time recorded: the "#!AMR\n"
 * header and one 12.2 kbit/s frame (32 bytes) per 20 ms, of silence (the host has no microphone). HostMedia
 * reads such a file's length back for the player. A test that records names it beside HostInstrumentation in
 * its @Config shadows.
 */
package standin.host;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

@Implements(MediaRecorder.class)
public class HostRecorder extends ShadowMediaRecorder {

    static final byte[] AMR_HEADER = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
    /** Bytes of an AMR-NB frame (its header byte included) by frame type; 0 for types a file cannot hold. */
    static final int[] AMR_FRAME = {13, 14, 16, 18, 20, 21, 27, 32, 6, 0, 0, 0, 0, 0, 0, 1};

    private long started;

    @Implementation
    @Override
    protected void start() {
        super.start();
        started = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        if (getOutputFormat() != MediaRecorder.OutputFormat.AMR_NB || getOutputPath() == null) {
            return;
        }
        long frames = (SystemClock.uptimeMillis() - started) / 20;
        if (frames == 0) {
            // as a device's recorder: stopped before any audio came, there is no file to keep
            throw new RuntimeException("stop failed: nothing recorded");
        }
        byte[] frame = new byte[AMR_FRAME[7]];
        frame[0] = (byte) (7 << 3 | 0x04);
        try (OutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(AMR_HEADER);
            for (long i = 0; i < frames; i++) {
                out.write(frame);
            }
        } catch (IOException e) {
            throw new RuntimeException("cannot write " + getOutputPath(), e);
        }
    }
}
