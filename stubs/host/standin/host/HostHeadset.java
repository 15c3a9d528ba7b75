/*
 * Host side (stubs/host, test class path): a STAND-IN FOR THE EEG HEADSET, a device near the phone, not
 * the maker's firmware. The app reaches it as it would the real one, through Android's Bluetooth:
 * discovery finds it, bonding pairs it, and its Serial Port Profile (RFCOMM) socket carries the
 * headset's protocol, written here from the app's callers:
 * - command frames from the app (AA AA L payload CHK, L the whole frame's length): version (51), start
 *   streaming (40), stop (41, acknowledged after the frame being sent), firmware info (50) and firmware
 *   chunks (22), each answered with a 62-byte frame; a frame with a bad checksum is dropped unanswered;
 * - data frames while streaming (AA AA L payload CHK, L the payload's length): raw EEG (80) at 256
 *   samples a second, 64 to a frame; once a second the poor-signal value (02), attention (04), meditation
 *   (05) and the eight band powers (83); the battery (89) at first and every 10 s.
 * Everything it sends is computed from a small model of what its electrodes pick up: a wave (delta,
 * theta, alpha, beta; whole periods in a second), blinks (one slow swing) and jaw grits (a 50 Hz burst)
 * when the test makes the wearer do them, and the contact of the electrodes. The band powers come from the last second of that
 * wave, attention and meditation from the band powers. A firmware image received whole with the right
 * checksum is installed (its first 4 bytes name its version), and the headset restarts.
 *
 * Robolectric's Bluetooth shadows do not play a device: its adapter finds nothing, its bond has no
 * broadcasts, and its sockets are one shared object fed through pipes that fail once a reading thread
 * ends. So a test that uses the headset names these shadows too:
 *   @Config(shadows = {HostInstrumentation.class, HostHeadset.Radio.class, HostHeadset.Device.class, HostHeadset.Link.class})
 * Radio (the phone's adapter) reports the headsets in range during a discovery, Device bonds with one
 * and opens a socket of its own for each connection, Link joins that socket to the headset.
 */
package standin.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class HostHeadset {

    private static final int RATE = 256;
    private static final int PER_FRAME = 64;
    /** The headsets in range of the phone in this run, by address. */
    private static final Map<String, HostHeadset> NEAR = new ConcurrentHashMap<>();
    private static Object run;

    public final String address;
    public final String name;
    private final short rssi;
    private volatile boolean on = true;
    private volatile String version = "V1.1";
    /** Its battery's voltage (4.2 full, 3.4 empty). */
    private final double volts = 4.0;
    private volatile int contact;
    private volatile Session session;
    /** What the wearer does next: a blink, a grit (sample times of the model); the next chunk garbled. */
    private volatile long blinkAt = -1;
    private volatile long gritFrom = -1;
    private volatile long gritTo = -1;
    private volatile boolean garble;
    private volatile int attention;
    private volatile int meditation;

    private HostHeadset(String address, String name, short rssi) {
        this.address = address;
        this.name = name;
        this.rssi = rssi;
    }

    /**
     * A headset switched on near the phone. The phone's Bluetooth is on (Robolectric's adapter starts off).
     * Robolectric makes a new adapter for each test while the app's BluetoothUtil keeps the one its class
     * got when it first loaded in this JVM; a new process would load it again, so the host gives it this
     * run's adapter (the one these shadows play).
     */
    public static HostHeadset near(String address, String name, int rssi) {
        if (run != RuntimeEnvironment.getApplication()) {
            // the headsets of an earlier run (test) are out of range of this one
            for (HostHeadset earlier : NEAR.values()) {
                earlier.off();
            }
            NEAR.clear();
            run = RuntimeEnvironment.getApplication();
        }
        BluetoothAdapter phone = BluetoothAdapter.getDefaultAdapter();
        ((ShadowBluetoothAdapter) Shadow.extract(phone)).setEnabled(true);
        try {
            ReflectionHelpers.setStaticField(Class.forName("com.welnelix.careu.utils.BluetoothUtil"), "bluetoothAdapter", phone);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        HostHeadset headset = new HostHeadset(address, name, (short) rssi);
        ((ShadowBluetoothDevice) Shadow.extract(headset.device())).setName(name);
        NEAR.put(address, headset);
        return headset;
    }

    /** The phone's view of this headset (the device the app gets for its address). */
    public BluetoothDevice device() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    /** Switched off: the link drops and nothing answers until it is switched on. */
    public void off() {
        on = false;
        Session s = session;
        if (s != null) {
            s.close();
        }
    }

    public boolean connected() {
        Session s = session;
        return s != null && !s.closed();
    }

    public boolean streaming() {
        Session s = session;
        return s != null && s.streaming;
    }

    public String version() {
        return version;
    }

    /** The electrodes' contact as the poor-signal value: 0 worn well, up to 200 off the head. */
    public void contact(int poorSignal) {
        this.contact = poorSignal;
    }

    /** The wearer blinks now (one swing up and down of 400 in a quarter second). */
    public void blink() {
        Session s = session;
        blinkAt = s == null ? -1 : s.sample() + RATE / 8;
    }

    /** The wearer grits his teeth now, for ms. */
    public void grit(int ms) {
        Session s = session;
        long at = s == null ? -1 : s.sample() + RATE / 8;
        gritTo = at + ms * RATE / 1000;
        gritFrom = at;
    }

    /** The next firmware chunk from the phone arrives garbled (interference on the radio). */
    public void garbleNextChunk() {
        garble = true;
    }

    /** The attention and meditation it last sent (0 to 100). */
    public int attention() {
        return attention;
    }

    public int meditation() {
        return meditation;
    }

    // ---------------------------------------------------------------- the electrodes

    /** The raw sample n (256 a second): the wave, a blink or grit under way, a little noise. */
    private double sample(long n) {
        double t = (double) n / RATE;
        double v = 15 * Math.sin(2 * Math.PI * 2 * t) + 20 * Math.sin(2 * Math.PI * 6 * t)
                + 40 * Math.sin(2 * Math.PI * 10 * t) + 30 * Math.sin(2 * Math.PI * 20 * t);
        v += 5 * Math.sin(n * 12.9898) * Math.cos(n * 78.233);
        long b = n - blinkAt;
        if (blinkAt >= 0 && b >= 0 && b < RATE / 4) {
            v += 400 * Math.sin(2 * Math.PI * 4 * b / RATE);
        }
        if (gritFrom >= 0 && n >= gritFrom && n < gritTo) {
            v += 450 * Math.sin(2 * Math.PI * 50 * (n - gritFrom) / RATE);
        }
        return v;
    }

    /**
     * The power of the last second of samples in the eight bands (delta 1-3 Hz, theta 4-7, low and high alpha
     * 8-9 and 10-12, low and high beta 13-17 and 18-30, low and mid gamma 31-40 and 41-50), from its spectrum.
     */
    private static long[] bands(double[] second) {
        int[] edges = {1, 4, 8, 10, 13, 18, 31, 41, 51};
        long[] power = new long[8];
        for (int band = 0; band < 8; band++) {
            double sum = 0;
            for (int k = edges[band]; k < edges[band + 1]; k++) {
                double re = 0;
                double im = 0;
                for (int i = 0; i < second.length; i++) {
                    re += second[i] * Math.cos(2 * Math.PI * k * i / second.length);
                    im -= second[i] * Math.sin(2 * Math.PI * k * i / second.length);
                }
                sum += (re * re + im * im) / second.length;
            }
            power[band] = Math.min(0xFFFFFF, Math.round(sum));
        }
        return power;
    }

    // ---------------------------------------------------------------- frames

    /** A data frame: AA AA, the payload's length, the payload, its checksum. */
    private static byte[] dataFrame(byte[] payload) {
        byte[] frame = new byte[payload.length + 4];
        frame[0] = (byte) 0xAA;
        frame[1] = (byte) 0xAA;
        frame[2] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        frame[frame.length - 1] = checksum(payload, 0, payload.length);
        return frame;
    }

    /** A 62-byte reply frame: AA AA 3E, the payload padded with zeros to 58 bytes, its checksum. */
    private static byte[] reply(int... payload) {
        byte[] frame = new byte[62];
        frame[0] = (byte) 0xAA;
        frame[1] = (byte) 0xAA;
        frame[2] = 0x3E;
        for (int i = 0; i < payload.length; i++) {
            frame[3 + i] = (byte) payload[i];
        }
        frame[61] = checksum(frame, 3, 58);
        return frame;
    }

    private static byte checksum(byte[] b, int from, int length) {
        int sum = 0;
        for (int i = from; i < from + length; i++) {
            sum += b[i] & 0xFF;
        }
        return (byte) ~sum;
    }

    // ---------------------------------------------------------------- the link

    /** One direction of an RFCOMM link: what one end writes the other reads; closing either end ends it. */
    static final class Pipe {
        private final byte[] buffer = new byte[1 << 16];
        private int head;
        private int size;
        private volatile boolean closed;

        final InputStream in = new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                synchronized (Pipe.this) {
                    while (size == 0 && !closed) {
                        try {
                            Pipe.this.wait();
                        } catch (InterruptedException e) {
                            throw new IOException("interrupted");
                        }
                    }
                    if (size == 0) {
                        throw new IOException("bt socket closed, read return: -1");
                    }
                    int n = Math.min(len, size);
                    for (int i = 0; i < n; i++) {
                        b[off + i] = buffer[(head + i) % buffer.length];
                    }
                    head = (head + n) % buffer.length;
                    size -= n;
                    return n;
                }
            }

            @Override
            public int available() throws IOException {
                synchronized (Pipe.this) {
                    if (closed && size == 0) {
                        throw new IOException("socket closed");
                    }
                    return size;
                }
            }

            @Override
            public void close() {
                Pipe.this.close();
            }
        };

        final OutputStream out = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                synchronized (Pipe.this) {
                    if (closed) {
                        throw new IOException("Broken pipe");
                    }
                    if (size + len > buffer.length) {
                        throw new IOException("the link's buffer is full");
                    }
                    for (int i = 0; i < len; i++) {
                        buffer[(head + size + i) % buffer.length] = b[off + i];
                    }
                    size += len;
                    Pipe.this.notifyAll();
                }
            }

            @Override
            public void close() {
                Pipe.this.close();
            }
        };

        synchronized void close() {
            closed = true;
            notifyAll();
        }

        /** Waits up to ms for bytes to read (or the end). */
        synchronized void await(long ms) throws InterruptedException {
            if (size == 0 && !closed) {
                wait(ms);
            }
        }

        synchronized int room() {
            return buffer.length - size;
        }
    }

    /** One connection of the phone to this headset: the two directions and the headset's side of it. */
    final class Session extends Thread {
        final Pipe toPhone = new Pipe();
        final Pipe toHeadset = new Pipe();
        private final long start = System.nanoTime();
        private final ByteArrayOutputStream command = new ByteArrayOutputStream();
        volatile boolean streaming;
        private long from;
        private long sent;
        private long nextBattery;
        private boolean stopAsked;
        private long stopAt;
        private long restartAt = Long.MAX_VALUE;
        private boolean dropped;
        private int imageLength = -1;
        private int imageChecksum;
        private ByteArrayOutputStream image;

        Session() {
            super("standin-headset");
            setDaemon(true);
        }

        /** The model's sample time now: samples since the connection began, 256 a second. */
        long sample() {
            return (System.nanoTime() - start) * RATE / 1000000000L;
        }

        boolean closed() {
            return toHeadset.closed || toPhone.closed;
        }

        void close() {
            toPhone.close();
            toHeadset.close();
        }

        @Override
        public void run() {
            byte[] b = new byte[1024];
            try {
                while (!closed() && System.nanoTime() < restartAt) {
                    int n = toHeadset.in.available();
                    if (n > 0) {
                        heard(b, toHeadset.in.read(b, 0, Math.min(n, b.length)));
                    }
                    if (streaming) {
                        stream();
                    }
                    if (stopAsked && System.nanoTime() >= stopAt) {
                        stopAsked = false;
                        toPhone.out.write(reply(0x41, 0x02, 0x00, 0x02));
                    }
                    toHeadset.await(4);
                }
            } catch (IOException | InterruptedException e) {
                // the link is gone
            } finally {
                close();
            }
        }

        /** Bytes from the phone: gathered into command frames (AA AA L ... CHK, L the whole length). */
        private void heard(byte[] b, int n) throws IOException {
            for (int i = 0; i < n; i++) {
                int size = command.size();
                if ((size < 2 && (b[i] & 0xFF) != 0xAA) || (size == 2 && (b[i] & 0xFF) < 5)) {
                    command.reset();
                    continue;
                }
                command.write(b[i]);
                byte[] frame = command.toByteArray();
                if (frame.length > 2 && frame.length == (frame[2] & 0xFF)) {
                    command.reset();
                    if (garble && frame[3] == 0x22) {
                        garble = false;
                        frame[frame.length / 2] ^= 0x5A;
                    }
                    if (checksum(frame, 3, frame.length - 4) == frame[frame.length - 1]) {
                        command(frame);
                    } else {
                        dropped = true;
                    }
                }
            }
        }

        private void command(byte[] f) throws IOException {
            switch (f[3] & 0xFF) {
                case 0x51:
                    byte[] v = version.getBytes(StandardCharsets.US_ASCII);
                    toPhone.out.write(reply(0x51, 0x04, v[0], v[1], v[2], v[3]));
                    break;
                case 0x40:
                    if (!streaming) {
                        streaming = true;
                        from = sample();
                        sent = from;
                        nextBattery = from;
                    }
                    break;
                case 0x41:
                    // the frame under way goes out first, then the acknowledgement
                    if (streaming) {
                        raw();
                    }
                    streaming = false;
                    stopAsked = true;
                    stopAt = System.nanoTime() + 150000000L;
                    break;
                case 0x50:
                    imageLength = (f[7] & 0xFF) << 16 | (f[8] & 0xFF) << 8 | (f[9] & 0xFF);
                    imageChecksum = f[10] & 0xFF;
                    image = new ByteArrayOutputStream();
                    dropped = false;
                    toPhone.out.write(reply(0x50, 0x02, 0x00, imageLength > 0 && imageLength <= (1 << 18) ? 0x02 : 0x00));
                    break;
                case 0x22:
                    chunk(f);
                    break;
                default:
                    break;
            }
        }

        /**
         * A firmware chunk (56 bytes; the last one padded). A resend (its error count above 0) takes the place
         * of the chunk before it, unless that one was dropped garbled. The image whole: installed if its
         * checksum holds, and the headset restarts.
         */
        private void chunk(byte[] f) throws IOException {
            if (image == null) {
                toPhone.out.write(reply(0x22, 0x02, 0x00, 0x00));
                return;
            }
            byte[] got = image.toByteArray();
            int keep = got.length;
            if (f[4] != 0 && !dropped) {
                keep = Math.max(0, got.length - 56);
            }
            dropped = false;
            image.reset();
            image.write(got, 0, keep);
            image.write(f, 5, Math.min(56, imageLength - keep));
            if (image.size() < imageLength) {
                toPhone.out.write(reply(0x22, 0x02, 0x00, 0x02));
                return;
            }
            byte[] whole = image.toByteArray();
            boolean good = (checksum(whole, 0, whole.length) & 0xFF) == imageChecksum;
            toPhone.out.write(reply(0x22, 0x02, 0x00, good ? 0x02 : 0x00));
            image = null;
            if (good) {
                version = new String(whole, 0, 4, StandardCharsets.US_ASCII);
                restartAt = System.nanoTime() + 500000000L;
            }
        }

        /** The frames due since the last: raw in 64-sample frames, each second's values after its last raw frame. */
        private void stream() throws IOException {
            while (sent + PER_FRAME <= sample()) {
                raw();
                if ((sent - from) % RATE == 0) {
                    send(dataFrame(second(sent)));
                }
                if (sent >= nextBattery) {
                    int adc = (int) Math.round(volts * 4096 / 6.6);
                    send(dataFrame(new byte[]{(byte) 0x89, 2, (byte) (adc >> 8), (byte) adc}));
                    nextBattery += 10 * RATE;
                }
            }
        }

        /** The next raw frame: 64 samples from the last sent. */
        private void raw() throws IOException {
            byte[] raw = new byte[2 + 2 * PER_FRAME];
            raw[0] = (byte) 0x80;
            raw[1] = (byte) (2 * PER_FRAME);
            for (int i = 0; i < PER_FRAME; i++) {
                int s = (int) Math.round(HostHeadset.this.sample(sent + i));
                raw[2 + 2 * i] = (byte) (s >> 8);
                raw[3 + 2 * i] = (byte) s;
            }
            send(dataFrame(raw));
            sent += PER_FRAME;
        }

        /** The values of the second ending at sample end: poor signal, attention, meditation, band powers. */
        private byte[] second(long end) {
            double[] wave = new double[RATE];
            for (int i = 0; i < RATE; i++) {
                wave[i] = HostHeadset.this.sample(end - RATE + i);
            }
            long[] p = bands(wave);
            double alpha = p[2] + p[3];
            double beta = p[4] + p[5];
            int poor = contact;
            attention = poor > 0 ? 0 : (int) Math.round(100 * beta / (alpha + beta + 1));
            meditation = poor > 0 ? 0 : (int) Math.round(100 * alpha / (alpha + beta + p[1] + 1));
            byte[] payload = new byte[8 + 24];
            payload[0] = 0x02;
            payload[1] = (byte) poor;
            payload[2] = 0x04;
            payload[3] = (byte) attention;
            payload[4] = 0x05;
            payload[5] = (byte) meditation;
            payload[6] = (byte) 0x83;
            payload[7] = 24;
            for (int band = 0; band < 8; band++) {
                payload[8 + 3 * band] = (byte) (p[band] >> 16);
                payload[9 + 3 * band] = (byte) (p[band] >> 8);
                payload[10 + 3 * band] = (byte) p[band];
            }
            return payload;
        }

        /** A data frame out, unless the phone has let the link's buffer fill (then it is lost, as on the air). */
        private void send(byte[] frame) throws IOException {
            if (toPhone.room() >= frame.length) {
                toPhone.out.write(frame);
            }
        }
    }

    /** The phone connects: a new session, in place of one left open (the headset serves one phone). */
    private Session accept() throws IOException {
        if (!on) {
            throw new IOException("read failed, socket might closed or timeout, read ret: -1");
        }
        Session old = session;
        if (old != null) {
            old.close();
        }
        Session s = new Session();
        session = s;
        s.start();
        return s;
    }

    // ---------------------------------------------------------------- the phone's side: Android's Bluetooth

    private static void broadcast(Intent intent) {
        new Handler(Looper.getMainLooper()).post(() -> RuntimeEnvironment.getApplication().sendBroadcast(intent));
    }

    /** The phone's adapter: a discovery reports the headsets switched on in range, and ends (by itself after 12 s). */
    @Implements(BluetoothAdapter.class)
    public static class Radio extends ShadowBluetoothAdapter {
        private int discoveries;

        @Resetter
        public static void reset() {
            ShadowBluetoothAdapter.reset();
            for (HostHeadset h : NEAR.values()) {
                h.off();
            }
            NEAR.clear();
        }

        @Implementation
        @Override
        protected boolean startDiscovery() {
            if (!isEnabled()) {
                return false;
            }
            super.startDiscovery();
            int discovery = ++discoveries;
            broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
            for (HostHeadset h : NEAR.values()) {
                if (h.on) {
                    broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, h.device())
                            .putExtra(BluetoothDevice.EXTRA_NAME, h.name).putExtra(BluetoothDevice.EXTRA_RSSI, h.rssi));
                }
            }
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (discovery == discoveries) {
                    cancelDiscovery();
                }
            }, 12000);
            return true;
        }

        @Implementation
        @Override
        protected boolean cancelDiscovery() {
            if (isDiscovering()) {
                super.cancelDiscovery();
                broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            }
            return true;
        }

        @Implementation
        @Override
        protected Set<BluetoothDevice> getBondedDevices() {
            Set<BluetoothDevice> bonded = new HashSet<>(super.getBondedDevices());
            for (HostHeadset h : NEAR.values()) {
                if (h.device().getBondState() == BluetoothDevice.BOND_BONDED) {
                    bonded.add(h.device());
                }
            }
            return bonded;
        }
    }

    /** A device as the phone sees it: a headset in range pairs when asked; each connection gets a socket of its own. */
    @Implements(BluetoothDevice.class)
    public static class Device extends ShadowBluetoothDevice {
        @RealObject
        private BluetoothDevice real;

        @ForType(BluetoothDevice.class)
        public interface Android {
            @Direct
            BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid);
        }

        @Implementation
        @Override
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            return reflector(Android.class, real).createRfcommSocketToServiceRecord(uuid);
        }

        /** Pairing with a headset switched on in range: bonding at once, bonded half a second later. */
        @Implementation
        @Override
        protected boolean createBond() {
            HostHeadset h = NEAR.get(real.getAddress());
            if (h == null || !h.on || getBondState() != BluetoothDevice.BOND_NONE) {
                return super.createBond();
            }
            bond(BluetoothDevice.BOND_BONDING);
            new Handler(Looper.getMainLooper()).postDelayed(() -> bond(BluetoothDevice.BOND_BONDED), 500);
            return true;
        }

        @Implementation
        @Override
        protected boolean removeBond() {
            if (getBondState() == BluetoothDevice.BOND_NONE) {
                return false;
            }
            bond(BluetoothDevice.BOND_NONE);
            return true;
        }

        private void bond(int state) {
            int previous = getBondState();
            setBondState(state);
            broadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, real)
                    .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state).putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous));
        }
    }

    /** An RFCOMM socket: connecting to a headset in range opens a session with it; closing it ends the session. */
    @Implements(BluetoothSocket.class)
    public static class Link extends ShadowBluetoothSocket {
        @RealObject
        private BluetoothSocket real;
        private Session session;

        @Implementation
        @Override
        protected void connect() throws IOException {
            BluetoothDevice device = real.getRemoteDevice();
            HostHeadset h = device == null ? null : NEAR.get(device.getAddress());
            if (h == null) {
                throw new IOException("read failed, socket might closed or timeout, read ret: -1");
            }
            session = h.accept();
            super.connect();
        }

        @Implementation
        @Override
        protected InputStream getInputStream() {
            return session != null ? session.toPhone.in : super.getInputStream();
        }

        @Implementation
        @Override
        protected OutputStream getOutputStream() {
            return session != null ? session.toHeadset.out : super.getOutputStream();
        }

        @Implementation
        @Override
        protected void close() throws IOException {
            super.close();
            if (session != null) {
                session.close();
            }
        }
    }
}
