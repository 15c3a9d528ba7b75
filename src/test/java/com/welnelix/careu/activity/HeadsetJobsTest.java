package com.welnelix.careu.activity;

import static com.welnelix.careu.activity.Steps.text;
import static com.welnelix.careu.activity.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarData;
import com.welnelix.careu.Bluetooth.BluetoothInfo;
import com.welnelix.careu.CareU;
import com.welnelix.careu.R;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.utils.SaveHitSongInfoUtil;
import com.welnelix.careu.utils.SharedPreferencesUtil;
import com.welnelix.careu.view.BarTable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.BooleanSupplier;

import standin.host.Host;
import standin.host.HostHeadset;
import standin.host.HostInstrumentation;
import standin.server.MediaHosts;

/** The headset's jobs, from the app's start, against the headset stand-in and the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostInstrumentation.class, HostHeadset.Radio.class, HostHeadset.Device.class, HostHeadset.Link.class},
        qualifiers = "w360dp-h640dp")
public class HeadsetJobsTest {

    private final Host host = Host.start();
    private final HostHeadset headset = HostHeadset.near("00:1A:7D:DA:71:13", "EEG Headset", -48);

    /** The headset switched off and the app left: no screen of this run stays subscribed to the next run's events. */
    @After
    public void switchOff() {
        headset.off();
        host.leave();
    }

    /** Runs the app until the condition holds (10 s at most); whether it does. */
    static boolean waitFor(Host host, BooleanSupplier condition) {
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) {
            host.run(250);
        }
        return condition.getAsBoolean();
    }

    /** Main → Bluetooth → the headset tapped in the list once the search shows it: connected, streaming, the dialog gone. */
    static void connect(Host host, HostHeadset headset) {
        MusicJobs.press(host, R.id.iv_bluetooth);
        until(host, BluetoothSettingActivity.class);
        assertTrue(waitFor(host, () -> host.texts().contains(headset.name)));
        host.tap(headset.name);
        assertTrue(waitFor(host, () -> headset.streaming() && host.dialog() == null));
    }

    /** Back to main, through the first-use guide it opens once a headset is connected. */
    static void backToMain(Host host) {
        host.back();
        throughTheGuide(host);
    }

    static void throughTheGuide(Host host) {
        waitFor(host, () -> host.top() instanceof TransparentActivity);
        for (int step = 0; step < 4 && host.top() instanceof TransparentActivity; step++) {
            host.tap(host.top().getWindow().getDecorView());
        }
        Steps.onMain(host);
    }

    private int background(int view) {
        return shadowOf(host.find(view).getBackground()).getCreatedFromResId();
    }

    /** The wearer does something until the app shows it took it (three times at most, as a user would). */
    private boolean act(Runnable wearer, BooleanSupplier taken) {
        for (int i = 0; i < 3 && !taken.getAsBoolean(); i++) {
            wearer.run();
            for (int t = 0; t < 20 && !taken.getAsBoolean(); t++) {
                host.run(250);
            }
        }
        return taken.getAsBoolean();
    }

    private String shown(int id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void scanPairConnectAndDisconnect() {
        Steps.guestOnMain(host);
        connect(host, headset);
        assertEquals(BluetoothDevice.BOND_BONDED, headset.device().getBondState());
        assertEquals(headset.name, shown(R.id.textview_currentingEquipment));
        // its firmware (V1.1) is older than the one the firmware host offers
        assertEquals("V1.1", CareU.getInstance().getLocalFirmVersion());
        assertTrue(host.find(R.id.upgrade).isShown());
        assertEquals(headset.address, SharedPreferencesUtil.getInstance().get("bluetooth_device_address"));

        host.tap(R.id.iv_equip_test);
        until(host, EquipmentTestingActivity.class);
        host.tap(R.id.tv_disconnect);
        until(host, BluetoothSettingActivity.class);
        assertEquals(text(R.string.disconnect_device), host.toast());
        assertTrue(waitFor(host, () -> !headset.connected()));
        assertEquals(BluetoothDevice.BOND_NONE, headset.device().getBondState());
        assertEquals("", SharedPreferencesUtil.getInstance().get("bluetooth_device_address"));
    }

    @Test
    public void theStartReconnectsTheHeadsetTheLastRunSaved() {
        // as a run ended without closing its screens (its process gone) leaves it
        SharedPreferencesUtil.getInstance().write("bluetooth_device_address", headset.address);
        SharedPreferencesUtil.getInstance().write("bluetooth_device_name", headset.name);
        host.launch();
        until(host, LoginActivity.class);
        host.tap(R.id.login_cancel);
        assertTrue(waitFor(host, headset::streaming));
        throughTheGuide(host);
        assertEquals(headset.device(), CareU.getInstance().currentBluetoothDevice);
        assertEquals(R.mipmap.bluetooth_connectd, shadowOf(host.<android.widget.ImageView>find(R.id.iv_bluetooth).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void equipmentTestShowsTheHeadsetItsBlinksAndGritsAndAppliesTheThresholds() {
        Steps.guestOnMain(host);
        connect(host, headset);
        backToMain(host);
        Steps.settings(host);
        host.tap(R.id.sv_blink_grit);
        host.tap(R.id.tv_device_debug);
        until(host, EquipmentTestingActivity.class);
        host.run(1500);
        assertEquals(headset.name, shown(R.id.tv_title));
        assertEquals("V1.1", shown(R.id.tv_firmware_version));
        assertEquals("79%", shown(R.id.tv_battery));       // 4.0 V
        assertEquals("0", shown(R.id.tv_noise));
        assertEquals(text(R.string.action_on_can_detect), shown(R.id.tv_tips));

        // a blink whose first swing is up: the left eye
        assertTrue(act(headset::blink, () -> background(R.id.iv_left_eye) == R.mipmap.equip_eye_off));
        assertTrue(act(() -> headset.grit(600), () -> background(R.id.iv_mouth) == R.mipmap.equi_mouth_off));

        // the least blink sensitivity: the same blink is no longer one
        View blink = host.find(R.id.sb_blink);
        blink.requestRectangleOnScreen(new android.graphics.Rect(0, 0, blink.getWidth(), blink.getHeight()), true);
        host.drag(blink, blink.getWidth() / 2f, blink.getHeight() / 2f, 0, blink.getHeight() / 2f);
        assertEquals(0, AppConfig.getInstance().getBlinkSetValue());
        host.run(2000);
        assertFalse(act(headset::blink, () -> background(R.id.iv_left_eye) == R.mipmap.equip_eye_off));
    }

    @Test
    public void blinkCollectsAndGritSkipsThePlayingSongWhoseEegIsUploaded() throws Exception {
        Steps.loginByPhone(host, Steps.account("secret1"), "secret1");
        Steps.settings(host);
        host.tap(R.id.sv_blink_grit);
        host.back();
        host.back();
        Steps.onMain(host);
        MusicJobs.press(host, R.id.imageView_musicPlay);
        MusicJobs.allowMobileData(host);
        connect(host, headset);
        backToMain(host);
        host.run(2000);
        Music first = MusicJobs.playing();

        assertTrue(act(headset::blink, first::isSelector));
        assertEquals("Collected", host.toast());
        // the bars follow the headset; its appreciation index is never computed (the algorithm's licence is refused)
        assertEquals(headset.meditation(), ((ProgressBar) host.find(R.id.relax_progress)).getProgress(), 2);
        assertEquals(headset.attention(), ((ProgressBar) host.find(R.id.focus_progress)).getProgress(), 2);
        assertEquals(0, ((ProgressBar) host.find(R.id.ap_progress)).getProgress());
        // the energy bar: the fatigue analysis is never started, so FatigueUtil makes up 80 to 90 from its 0
        int energy = ((ProgressBar) host.find(R.id.fatigue_progress)).getProgress();
        assertTrue(String.valueOf(energy), energy >= 80 && energy <= 90);

        ShadowLog.clear();
        // the wearer's attention while the song played (the grit's seconds read otherwise, and the model goes on after it)
        int attention = headset.attention();
        assertTrue(act(() -> headset.grit(600), () -> !MusicJobs.playing().getMusicID().equals(first.getMusicID())));
        // the skipped song's EEG (a hit song) goes to qiniu and its addresses to the server
        assertTrue(waitFor(host, () -> ShadowLog.getLogsForTag("SaveHitSongInfoUtil").stream()
                .anyMatch(l -> l.msg.contains("主打歌曲保存成功"))));
        String csv = MusicJobs.get(ReflectionHelpers.<String>getField(SaveHitSongInfoUtil.getInstance(), "csvFileUrl").replace(" ", "%20"));
        assertTrue(csv, csv.startsWith(first.getMusicID() + ",\n" + first.getName() + ",\n" + AppConfig.getInstance().getUid() + ","));
        assertTrue(csv, csv.contains(attention + ","));
    }

    @Test
    public void mindWaveScreensShowTheHeadsetLive() {
        Steps.guestOnMain(host);
        connect(host, headset);
        backToMain(host);
        MusicJobs.press(host, R.id.brain_wave_layout);
        until(host, NewBrainWaveActivity.class);
        // relax, appreciation (never computed: its licence is refused), pressure (attention), energy
        View hubView = host.find(R.id.brainWaveCenterView);
        assertTrue(waitFor(host, () -> ReflectionHelpers.<int[]>getField(hubView, "data")[0] > 0));
        int[] hub = ReflectionHelpers.getField(hubView, "data");
        assertEquals(headset.meditation(), hub[0], 2);
        assertEquals(0, hub[1]);
        assertEquals(headset.attention(), hub[2], 2);
        assertTrue(hub[3] > 0);

        host.tap(R.id.ll_primitiveMindWave);
        until(host, BrainWaveStateActivity.class);
        // the octagon's bands: delta, mid and low gamma, high and low beta, high and low alpha, theta; alpha leads
        assertTrue(waitFor(host, () -> ReflectionHelpers.<float[]>getField(host.top(), "waveData")[5] > 0));
        assertEquals(5, top(ReflectionHelpers.getField(host.top(), "waveData"), 0));
        host.tap(R.id.mixGraph);
        until(host, NativeMindWaveActivity.class);
        assertTrue(waitFor(host, () -> shown(R.id.textView_title).equals("0")));
        host.tap(R.id.textView_fft);
        BarTable barTable = host.find(R.id.barTable);
        // once a second of the wave is in, the 10 Hz alpha wave stands out
        assertTrue(waitFor(host, () -> ReflectionHelpers.<List<Integer>>getField(barTable, "listData") != null
                && top(ReflectionHelpers.<List<Integer>>getField(barTable, "listData").stream().mapToDouble(i -> i).toArray(), 1) == 10));
        host.screenshot();
        host.tap(R.id.textView_title);
        until(host, NoiseActivity.class);
        host.back();
        host.back();
        host.back();

        until(host, NewBrainWaveActivity.class);
        host.tap(R.id.ll_basicMindWave);
        until(host, DrawActivity.class);
        View chart = host.find(R.id.bar_chart);
        assertTrue(waitFor(host, () -> ReflectionHelpers.<BarData>getField(chart, "data").getDataSets().get(0).getYVals().get(1).getVal() > 0));
        BarData bar = ReflectionHelpers.getField(chart, "data");
        assertEquals(headset.attention(), bar.getDataSets().get(0).getYVals().get(1).getVal(), 2);
        assertEquals(headset.meditation(), bar.getDataSets().get(0).getYVals().get(2).getVal(), 2);
        host.tap(R.id.tv_radar);
        // low and high gamma, delta, theta, low and high alpha, low and high beta (log10 × 10 of their powers)
        assertTrue(waitFor(host, () -> java.util.Arrays.stream(ReflectionHelpers.<int[]>getStaticField(DrawActivity.class, "power"))
                .allMatch(p -> p % 10 == 0)));
        assertEquals(5, top(ReflectionHelpers.getStaticField(DrawActivity.class, "power"), 0));
        host.screenshot();
    }

    /** The index of the largest value from index from on. */
    private static int top(Object values, int from) {
        double[] v = values instanceof int[] ? java.util.Arrays.stream((int[]) values).asDoubleStream().toArray()
                : values instanceof float[] ? toDoubles((float[]) values) : (double[]) values;
        int best = from;
        for (int i = from; i < v.length && i < 64; i++) {
            best = v[i] > v[best] ? i : best;
        }
        return best;
    }

    private static double[] toDoubles(float[] f) {
        double[] d = new double[f.length];
        for (int i = 0; i < f.length; i++) {
            d[i] = f[i];
        }
        return d;
    }

    @Test
    public void brainWaveHistoryIsRecordedWhileMusicPlaysAndListedWithItsChart() throws Exception {
        Steps.loginByPhone(host, Steps.account("secret1"), "secret1");
        MusicJobs.press(host, R.id.imageView_musicPlay);
        MusicJobs.allowMobileData(host);
        connect(host, headset);
        backToMain(host);
        Music song = MusicJobs.playing();
        host.run(32000);                                    // 30 seconds with attention make a record
        MusicJobs.press(host, R.id.imageView_nextMusic);
        MusicJobs.press(host, R.id.brain_wave_layout);
        until(host, NewBrainWaveActivity.class);
        host.tap(R.id.ll_historyMindWave);
        until(host, BrainWaveHistoryActivity.class);
        assertTrue(waitFor(host, () -> host.texts().contains(song.getName())));
        host.tap(song.getName());
        until(host, BrainWaveHistoryDetailActivity.class);
        host.run(1000);
        // the song's record: the most and the mean of each value, and the chart of them
        assertEquals(song.getName(), shown(R.id.textView_musicName));
        assertEquals(headset.attention(), Integer.parseInt(shown(R.id.textView_attentionMax)), 2);
        assertEquals(headset.meditation(), Integer.parseInt(shown(R.id.textView_relaxMax)), 2);
        assertEquals("0", shown(R.id.textView_appreciationMax));
        host.screenshot();
    }

    @Test
    public void firmwareUpgradeSendsTheHostsImageToTheHeadset() {
        Steps.guestOnMain(host);
        connect(host, headset);
        host.tap(R.id.upgrade);
        until(host, UMindUpgradeActivity.class);
        assertTrue(waitFor(host, () -> host.texts().contains("Package size:6.00KB")));
        assertTrue(host.texts().contains(MediaHosts.FIRMWARE_VERSION + " firmware"));
        host.tap(R.id.start_upgrade);
        for (int i = 0; i < 3 && !(host.top() instanceof BluetoothSettingActivity); i++) {
            waitFor(host, () -> host.top() instanceof BluetoothSettingActivity);
        }
        until(host, BluetoothSettingActivity.class);
        assertEquals(text(R.string.update_reset), host.toast());
        assertEquals(MediaHosts.FIRMWARE_VERSION, headset.version());
        assertTrue(waitFor(host, () -> !headset.connected()));       // it restarts

        // connected again, it reports the new version and no upgrade is offered
        backToMain(host);
        connect(host, headset);
        assertEquals(MediaHosts.FIRMWARE_VERSION, CareU.getInstance().getLocalFirmVersion());
        assertFalse(host.find(R.id.upgrade).isShown());
    }

    @Test
    public void bindDevicePairsTheDeviceItIsGiven() {
        // nothing in the app opens it (the search result list it comes from is never filled): opened as it would be
        BluetoothInfo.getInstance().setDevice(headset.device());
        host.launch(new Intent(RuntimeEnvironment.getApplication(), BindDeviceActivity.class));
        assertTrue(waitFor(host, () -> headset.device().getBondState() == BluetoothDevice.BOND_BONDED));
        assertEquals("设备绑定成功!", host.toast());
        assertTrue(waitFor(host, () -> host.top() == null));
    }
}
