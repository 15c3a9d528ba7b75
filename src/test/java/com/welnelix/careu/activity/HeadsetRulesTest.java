/*
 * Drives the app through a Host and a HostHeadset to check the rules the headset jobs depend on.
 * Every raw sample posted on the event bus must reach the main thread, and a garbled firmware
 * chunk must be resent until the image arrives whole. A headset that is switched off or out of
 * reach must leave the app disconnected, and poor contact must show and then hide a banner.
 * Bluetooth that is off must be turned on through the system settings before the search runs, and
 * history must load its next page on pull-up. Each test gets its own host and headset, and
 * switchOff tears both down after every test.
 */
package com.welnelix.careu.activity;

import static com.welnelix.careu.activity.HeadsetJobsTest.connect;
import static com.welnelix.careu.activity.HeadsetJobsTest.waitFor;
import static com.welnelix.careu.activity.Steps.text;
import static com.welnelix.careu.activity.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.welnelix.careu.Bluetooth.GearEntity;
import com.welnelix.careu.Bluetooth.GearPacket;
import com.welnelix.careu.CareU;
import com.welnelix.careu.R;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.utils.BluetoothUtil;
import com.welnelix.careu.utils.SharedPreferencesUtil;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;
import standin.host.Host;
import standin.host.HostHeadset;
import standin.host.HostInstrumentation;
import standin.server.MediaHosts;

/** The rules the headset jobs rest on: whole data, the firmware exchange's resend, a lost or poor link, Bluetooth off, history pages. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostInstrumentation.class, HostHeadset.Radio.class, HostHeadset.Device.class, HostHeadset.Link.class},
        qualifiers = "w360dp-h640dp")
public class HeadsetRulesTest {

    // JUnit builds a new instance for each test method, so each test starts from a fresh Host.
    private final Host host = Host.start();
    // The headset each test pairs with; tests read its address and name back, and an off state set
    // inside a test lasts until switchOff.
    private final HostHeadset headset = HostHeadset.near("00:1A:7D:DA:71:13", "EEG Headset", -48);

    /** The headset switched off and the app left: no screen of this run stays subscribed to the next run's events. */
    @After
    public void switchOff() {
        headset.off();
        host.leave();
    }

    /** Raw samples in the packets as they are posted (on the reading thread) and as the main thread gets them. */
    public static class RawSamples {
        /**
         * Marked volatile because onEvent adds to it on the posting thread while the test reads it
         * on the main thread.
         */
        volatile int posted;
        int delivered;

        /**
         * Adds up two-byte samples in the packet's entities whose code is 0x80, cast to byte so it
         * matches -128 in a signed byte field; an entity with a 6-byte value adds 3, and any other
         * code adds 0.
         */
        private static int count(GearPacket packet) {
            int n = 0;
            for (GearEntity e : packet.list) {
                n += e.code == (byte) 0x80 ? e.value.length / 2 : 0;
            }
            return n;
        }

        public void onEvent(GearPacket packet) {
            posted += count(packet);
        }

        /**
         * EventBus calls this on the main thread for the same packets, so equal totals mean no
         * packet was lost between threads.
         */
        public void onEventMainThread(GearPacket packet) {
            delivered += count(packet);
        }
    }

    @Test
    public void everyRawSampleReachesTheMainThread() {
        Steps.guestOnMain(host);
        connect(host, headset);
        RawSamples samples = new RawSamples();
        EventBus.getDefault().register(samples);
        host.run(4000);
        // Switching off stops new packets, and the extra second lets main-thread deliveries
        // already queued catch up before the counts are compared.
        headset.off();
        host.run(1000);
        EventBus.getDefault().unregister(samples);
        // At least 768 samples must have been posted, so the stream really ran before the two
        // totals are compared.
        assertTrue(samples.posted >= 3 * 256);
        assertEquals(samples.posted, samples.delivered);
    }

    @Test
    public void aFirmwareChunkGarbledOnTheAirIsSentAgain() {
        Steps.guestOnMain(host);
        connect(host, headset);
        host.tap(R.id.upgrade);
        until(host, UMindUpgradeActivity.class);
        assertTrue(waitFor(host, () -> host.texts().contains("Package size:6.00KB")));
        // Only the next chunk sent is corrupted, so the version check at the end passes only if
        // the upgrade sends that chunk again.
        headset.garbleNextChunk();
        host.tap(R.id.start_upgrade);
        // Allows up to three waitFor spans for the return to BluetoothSettingActivity and stops as
        // soon as it is on top; the result of each wait is ignored.
        for (int i = 0; i < 3 && !(host.top() instanceof BluetoothSettingActivity); i++) {
            waitFor(host, () -> host.top() instanceof BluetoothSettingActivity);
        }
        assertEquals(text(R.string.update_reset), host.toast());
        assertEquals(MediaHosts.FIRMWARE_VERSION, headset.version());     // the image came whole
    }

    @Test
    public void aHeadsetSwitchedOffIsNoticedAndOneOutOfReachIsNotConnectedAtTheStart() {
        Steps.guestOnMain(host);
        connect(host, headset);
        host.tap(R.id.iv_equip_test);
        until(host, EquipmentTestingActivity.class);
        // Switching the headset off during the test must send the app back to the Bluetooth
        // settings screen and clear the connected flag.
        headset.off();
        until(host, BluetoothSettingActivity.class);
        assertFalse(BluetoothUtil.isConnectSuccess);
        host.leave();

        // the next start finds the saved headset still off
        SharedPreferencesUtil.getInstance().write("bluetooth_device_address", headset.address);
        Steps.guestOnMain(host);
        host.run(2000);
        assertFalse(BluetoothUtil.isConnectSuccess);
        assertEquals(null, CareU.getInstance().currentBluetoothDevice);
        // The main screen's Bluetooth icon must have been built from the unconnected image's
        // resource id.
        assertEquals(R.mipmap.bluetooth_unconnected, shadowOf(host.<ImageView>find(R.id.iv_bluetooth).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void poorContactShowsThePoorSignalBannerUntilItIsGood() {
        Steps.guestOnMain(host);
        connect(host, headset);
        // A contact value of 200 must show the poor-signal banner and 0 must hide it again;
        // waitFor polls until each state appears.
        headset.contact(200);
        assertTrue(waitFor(host, () -> host.find(R.id.linearLayout_poolSignal).isShown()));
        headset.contact(0);
        assertTrue(waitFor(host, () -> !host.find(R.id.linearLayout_poolSignal).isShown()));
    }

    @Test
    public void bluetoothOffIsTurnedOnInTheSystemSettingsAndTheSearchFollows() {
        Steps.guestOnMain(host);
        BluetoothAdapter phone = BluetoothAdapter.getDefaultAdapter();
        // Robolectric's adapter shadow reports Bluetooth as disabled, so the settings screen must
        // show its no-Bluetooth panel.
        shadowOf(phone).setEnabled(false);
        MusicJobs.press(host, R.id.iv_bluetooth);
        until(host, BluetoothSettingActivity.class);
        assertTrue(host.find(R.id.relativeLayout_nobluetooth).isShown());
        host.tap(R.id.button_goSetting);
        // The most recent intent sent outside the app must open the system Bluetooth settings.
        assertEquals("android.settings.BLUETOOTH_SETTINGS", host.outside().get(host.outside().size() - 1).getAction());
        shadowOf(phone).setEnabled(true);
        // Bluetooth is enabled before that outside screen is answered, so on return the app finds
        // it on; success means no dialog is showing and the headset's name is listed.
        host.answerOutside(0, null);
        assertTrue(waitFor(host, () -> host.dialog() == null && host.texts().contains(headset.name)));
    }

    @Test
    public void theHistoryLoadsItsNextPageWhenPulledUp() throws Exception {
        Steps.loginByPhone(host, Steps.account("secret1"), "secret1");
        // sixteen records saved earlier (from another phone of the user's)
        for (int i = 0; i < 16; i++) {
            HttpURLConnection c = (HttpURLConnection) new URL(MusicJobs.APP + "eeg!saveHistoryeegData.action?starttime=" + (1000L * i)
                    + "&endtime=" + (1000L * i + 900) + "&attention=" + i + "&appreciation=0&relax=50&energy=80&musicid=1001&scene=RELAX")
                    .openConnection();
            c.setRequestProperty("Cookie", AppConfig.getInstance().getToken());
            assertEquals(200, c.getResponseCode());
        }
        MusicJobs.press(host, R.id.brain_wave_layout);
        until(host, NewBrainWaveActivity.class);
        host.tap(R.id.ll_historyMindWave);
        until(host, BrainWaveHistoryActivity.class);
        ListView list = host.find(R.id.pullableListView);
        // The first page shows 15 of the 16 records.
        assertTrue(waitFor(host, () -> list.getCount() == 15));
        // Scrolling to the last row makes the upward drag, from 10 px above the bottom to 400 px
        // above it, count as a pull-up at the end of the list.
        list.setSelection(14);
        host.run(300);
        host.drag(list, list.getWidth() / 2f, list.getHeight() - 10, list.getWidth() / 2f, list.getHeight() - 400);
        assertTrue(waitFor(host, () -> list.getCount() == 16));
        // Waiting again and still counting 16 shows that the pull-up loaded the one remaining
        // record only once.
        host.run(500);
        assertEquals(16, list.getCount());
    }
}
