package com.welnelix.careu.activity;

import static com.welnelix.careu.activity.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welnelix.careu.R;
import com.welnelix.careu.utils.BluetoothUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.host.Host;
import standin.host.HostHeadset;
import standin.host.HostInstrumentation;

/** The headset's jobs from the main screen, against the headset stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostInstrumentation.class, HostHeadset.Radio.class, HostHeadset.Device.class, HostHeadset.Link.class})
public class HeadsetJobsTest {

    private final Host host = Host.start();
    private final HostHeadset headset = HostHeadset.near("00:1A:7D:DA:71:13", "EEG Headset", -48);

    @After
    public void off() {
        headset.off();
        host.run(300);
    }

    @Test
    public void scanPairConnectStream() {
        Steps.guestOnMain(host);
        host.tap(R.id.iv_bluetooth);
        until(host, BluetoothSettingActivity.class);
        host.run(6000);
        host.screenshot();
        host.tap("EEG Headset");
        host.run(3000);
        host.screenshot();
        System.out.println("connected " + headset.connected() + " streaming " + headset.streaming() + " " + BluetoothUtil.isConnectSuccess);
        assertTrue(headset.streaming());
    }
}
