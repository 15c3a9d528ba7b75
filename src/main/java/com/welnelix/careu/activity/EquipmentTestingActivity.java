/*
 * Runs the device test screen and its control settings: live blink and teeth-clench feedback as
 * eye and mouth animations, a noise reading, battery, firmware version and an upgrade entry. Data
 * arrives over EventBus, registered in init and unregistered in onDestroy. Blink, grit and gear
 * events are delivered on the posting thread and are handed to the UI thread before they touch
 * views. The two seek bars store their values in AppConfig; the blink value is also pushed to the
 * algorithm, and the grit value is read back on each grit event. MainActivity.isBlinkOrGrit is
 * false while this screen exists.
 */
package com.welnelix.careu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.welnelix.careu.Bluetooth.GearEntity;
import com.welnelix.careu.CareU;
import com.welnelix.careu.R;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.entity.BlinkOrGritEntity;
import com.welnelix.careu.entity.EventFirmwareVersion;
import com.welnelix.careu.entity.EventIsConnect;
import com.welnelix.careu.utils.BluetoothUtil;
import com.welnelix.careu.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

// 设备测试界面&控制设置
public class EquipmentTestingActivity extends StandardActivity implements View.OnClickListener {

    @Bind(R.id.iv_back)
    ImageView iv_back;

    @Bind(R.id.tv_title)
    TextView tv_title;

    @Bind(R.id.iv_mouth)
    ImageView iv_mouth;

    @Bind(R.id.iv_left_eye)
    ImageView iv_left_eye;

    @Bind(R.id.iv_right_eye)
    ImageView iv_right_eye;

    @Bind(R.id.tv_mind_control)
    TextView tv_mind_control;

    @Bind(R.id.tv_action_control)
    TextView tv_action_control;

    @Bind(R.id.btn_setting)
    Button btn_setting;

    @Bind(R.id.tv_noise)
    TextView tv_noise;

    @Bind(R.id.tv_firmware_version)
    TextView tv_firmware_version;

    @Bind(R.id.tv_battery)
    TextView tv_battery;

    @Bind(R.id.ll_doubt)
    LinearLayout ll_doubt;

    @Bind(R.id.tv_tips)
    TextView tv_tips;

    @Bind(R.id.tv_disconnect)
    TextView tv_disconnect;

    @Bind(R.id.sb_grit)
    DiscreteSeekBar sb_grit;

    @Bind(R.id.sb_blink)
    DiscreteSeekBar sb_blink;

    @Bind(R.id.rl_upgrade)
    RelativeLayout rl_upgrade;

    @Bind(R.id.tv_upgrade)
    TextView tv_upgrade;
    public static final String ACTION_BLINK = "com.welnelix.careu.action.blink";
    public static final String ACTION_GRIT = "com.welnelix.careu.action.grit";
    /**
     * Serves both as the request code for the upgrade screen and as the result code that screen
     * must return for onActivityResult to treat the upgrade as finished.
     */
    public static final int FIRMWARE_UPDATE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_equipment_testing);
        init();
        initData();
    }

    private void init() {
        // Pairs with onDestroy, which sets the flag back to true.
        MainActivity.isBlinkOrGrit = false;
        EventBus.getDefault().register(this);

        sb_blink.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }

            // The value is applied only on release, so dragging does not resend the threshold on
            // every step. The algorithm is updated first, then the value is stored for later
            // launches.
            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
                setBlink(discreteSeekBar.getProgress());
                AppConfig.getInstance().setBlinkSetValue(discreteSeekBar.getProgress());
            }
        });

        sb_grit.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }

            // The grit value is only stored. onEvent reads it from AppConfig on each grit event,
            // so a change takes effect from the next event.
            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
                AppConfig.getInstance().setGritSetValue(discreteSeekBar.getProgress());
            }
        });
    }

    private void initData() {
        tv_title.setText(AppConfig.getInstance().getDeviceName());
        tv_firmware_version.setText(CareU.getInstance().getLocalFirmVersion());
        int battery = MainActivity.batteryPower;
        // A battery reading of 0 is shown as "--%", marking it as not yet known.
        if (battery == 0) {
            tv_battery.setText("--%");
        } else {
            tv_battery.setText(battery + "%");
        }
        // Applies the stored blink value at startup too, since the seek bar listener only acts
        // when the user releases the bar.
        setBlink(AppConfig.getInstance().getBlinkSetValue());
        sb_blink.setProgress(AppConfig.getInstance().getBlinkSetValue());
        sb_grit.setProgress(AppConfig.getInstance().getGritSetValue());
    }

    /**
     * Turns the seek value into the algorithm's blink threshold ratio, 2.8 minus a range. Value 0
     * keeps the range at 0, giving a ratio of 2.8. Value 10 gives (80+20)/100 = 1.0 and a ratio of
     * 1.8, and value 1 gives 0.82 and 1.98. The method returns without effect when the binder or
     * its algorithm is absent.
     */
    private void setBlink(int value) { //眨眼阈值系数

        if (MainActivity.mBTBinder == null || MainActivity.mBTBinder.getWelneLixAlgo() == null) {
            return;
        }
        float blinkRange = 0;
        if (value > 0) {
            blinkRange = (80 + value * 2f) / 100;
        }
        MainActivity.mBTBinder.getWelneLixAlgo().setBlinkThresholdRatio(2.8f - blinkRange);
    }

    /**
     * Refreshes the two on/off labels from AppConfig. It is called from onResume, so changes made
     * on the settings screen show when the user comes back.
     */
    private void setSwitch() {
        // 眨眼收藏和咬牙切歌
        boolean isCanAutoCutSong = AppConfig.getInstance().getSwitchBlinkGrit();
        tv_action_control.setText(getString(R.string.action_control, isOnOff(isCanAutoCutSong)));

        // 专注力
        boolean isCanCutSongCollectMusic = AppConfig.getInstance().isCanAutoCutSongAndCollectMusic();
        tv_mind_control.setText(getString(R.string.mind_control, isOnOff(isCanCutSongCollectMusic)));


    }

    private String isOnOff(boolean isOn) {
        return isOn ? getString(R.string.on) : getString(R.string.off);
    }

    /**
     * A single handler for the five click-bound views, chosen by view id.
     */
    @Override
    @OnClick({R.id.iv_back, R.id.btn_setting, R.id.ll_doubt, R.id.tv_disconnect, R.id.tv_upgrade})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_setting:
                launchActivity(PersonalSettingActivity.class);
                break;
            case R.id.tv_upgrade:
                Intent intent = new Intent();
                intent.setClass(this, UMindUpgradeActivity.class);
                startActivityForResult(intent, FIRMWARE_UPDATE);
                break;
            case R.id.ll_doubt:
                launchActivity(AboutEquipTestActivity.class);
                break;
            case R.id.tv_disconnect:
                // Disconnect acts only when a device is recorded and the connection flag is set;
                // otherwise the tap does nothing. After closing the link, this screen finishes and
                // the Bluetooth settings screen opens.
                if (CareU.getInstance().currentBluetoothDevice != null && BluetoothUtil.isConnectSuccess) {
                    BluetoothUtil.closeBluetooth(CareU.getInstance().currentBluetoothDevice);
                    ToastUtil.showLong(getString(R.string.disconnect_device));
                    finish();
                    launchActivity(BluetoothSettingActivity.class);
                }
                break;
        }
    }

    private void launchActivity(Class cla) {
        Intent intent = new Intent(this, cla);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setSwitch();
        showUpdateIcon();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        MainActivity.isBlinkOrGrit = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After an upgrade the connection state is cleared. showUpdateIcon then hides the upgrade
        // row, because isConnectSuccess is now false.
        if (requestCode == FIRMWARE_UPDATE && resultCode == FIRMWARE_UPDATE) { // 升级固件成功
            BluetoothUtil.isConnectSuccess = false;
            CareU.getInstance().currentBluetoothDevice = null;
            showUpdateIcon();
        }
    }

    /**
     * Flashes one eye: it shows the off image, runs a 600 ms scaleY animation to 1.0 and restores
     * the on image in the end action. true picks the left eye, and only the right eye uses an
     * accelerating interpolator.
     */
    private synchronized void startEyeAnim(boolean left) {
        if (left) {
            iv_left_eye.clearAnimation();
            iv_left_eye.setBackgroundResource(R.mipmap.equip_eye_off);
            iv_left_eye.animate().scaleY(1.0f).setDuration(600).withEndAction(new Runnable() {
                @Override
                public void run() {
                    iv_left_eye.setBackgroundResource(R.mipmap.equip_eye_on);
                }
            }).start();
        } else {
            iv_right_eye.clearAnimation();
            iv_right_eye.setBackgroundResource(R.mipmap.equip_eye_off);
            iv_right_eye.animate().scaleY(1.0f).setDuration(600)
                    .setInterpolator(new AccelerateInterpolator())
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            iv_right_eye.setBackgroundResource(R.mipmap.equip_eye_on);
                        }
                    }).start();
        }
    }

    /**
     * Shows the closed mouth for one second, then switches to the open image squeezed to 15%
     * height. It grows back to full height over 500 ms from a pivot at the top centre, so the
     * mouth opens downward.
     */
    private void startMouthAnim() {
        iv_mouth.clearAnimation();
        iv_mouth.setBackgroundResource(R.mipmap.equi_mouth_off);
        iv_mouth.postDelayed(new Runnable() {
            @Override
            public void run() {
                iv_mouth.setBackgroundResource(R.mipmap.equi_mouth_on);
                iv_mouth.setScaleY(0.15f);
                iv_mouth.setPivotX(iv_mouth.getWidth() / 2);
                iv_mouth.setPivotY(0);
                iv_mouth.animate().scaleY(1.0f).setDuration(500).setInterpolator(new AccelerateInterpolator()).start();
            }
        }, 1000);
    }

    /**
     * Nothing happens unless the blink/grit switch is on, Bluetooth is open and the device is
     * connected. Animations are posted with runOnUiThread because this handler runs on the posting
     * thread.
     */
    public void onEvent(final BlinkOrGritEntity event) {
        if (AppConfig.getInstance().getSwitchBlinkGrit()) { // 眨眼和咬牙切歌开关
            switch (event.getType()) {
                case 1: // 眨眼
                    if (BluetoothUtil.isBluetoothOpened() && BluetoothUtil.isConnectSuccess) {
                        Log.i("------------眨眼收藏：", event.getBlinkType() == 100 ? "右眼" : "左眼");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Blink type 101 animates the left eye and any other type the
                                // right eye. The log line above labels 100 as the right eye.
                                startEyeAnim(event.getBlinkType() == 101);
                            }
                        });
                    }
                    break;
                case 2: // 咬牙
                    if (BluetoothUtil.isBluetoothOpened() && BluetoothUtil.isConnectSuccess) {
                        Log.i("------------咬牙切歌：", event.getGritPower() + "," +
                                event.getGritMillisecond());
                        float GRIT_NORMAL = 1f;// 默认咬牙切歌设定值
                        // The threshold is 3.5 − (1 + 0.025 × grit setting). A setting of 20 gives
                        // an increment of 1.5 and a threshold of 2.0, so a power of 1.9 is dropped
                        // and 2.0 animates. Higher settings lower the threshold. The return exits
                        // the whole method, not just the switch.
                        float increment = GRIT_NORMAL + (0.025f * AppConfig.getInstance().getGritSetValue());// 计算之后，咬牙切歌设定值
                        if (event.getGritPower() < 3.5 - increment) { // 如果未达到咬牙切歌临界值
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startMouthAnim();
                            }
                        });
                    }
                    break;
            }
        }
    }

    public void onEvent(final GearEntity ge) {
        switch (ge.code) {
            case 2:
                // Packet code 2 carries the noise level in its first byte. Masking with 0xff reads
                // it as unsigned, 0..255.
                int delData1 = ge.value[0] & 0xff;
                noiseTips(delData1);
                break;
        }
    }

    /**
     * This handler runs on the main thread, so it can finish and start an activity directly. A
     * disconnect sends the user back to Bluetooth settings.
     */
    public void onEventMainThread(EventIsConnect event) {
        Boolean isConnect = event.getIsConnect();
        if (!isConnect) { // 断开连接
            showToast(R.string.disconnect_please_check);
            finish();
            launchActivity(BluetoothSettingActivity.class);
        }
    }

    public void onEventMainThread(EventFirmwareVersion entity) {

        String localVersion = entity.getFirmwareVersion();
        String serverVersion = CareU.getInstance().getServerFirmVersion();

        if ("".equals(localVersion) || "".equals(serverVersion)) {
            rl_upgrade.setVisibility(View.INVISIBLE);
            AppConfig.getInstance().setFirmwareUpdate(false);
            return;
        }

        // Any difference at all between the two version strings shows the upgrade row; the
        // versions are not ordered. The stored flag is what showUpdateIcon reads on later resumes.
        if (!localVersion.equals(serverVersion)) {
            rl_upgrade.setVisibility(View.VISIBLE);
            AppConfig.getInstance().setFirmwareUpdate(true);
        } else {
            rl_upgrade.setVisibility(View.INVISIBLE);
            AppConfig.getInstance().setFirmwareUpdate(false);
        }
    }

    private void showUpdateIcon() {
        // Requires both a live connection and the stored update flag, so after a disconnect the
        // row is hidden even if an update is pending.
        if (BluetoothUtil.isConnectSuccess && AppConfig.getInstance().getFirmwareUpdate()) { // 蓝牙连接状态&固件版本更新状态
            rl_upgrade.setVisibility(View.VISIBLE);
        } else {
            rl_upgrade.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The gear event arrives on the posting thread, so the label and the tip are set inside
     * runOnUiThread.
     */
    private void noiseTips(final int noise) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_noise.setText("" + noise);
                checkSwitch(noise);
            }
        });
    }

    //检测噪声大小
    private void checkSwitch(int delData) {
        // With the switch on, noise 0 gives the can-detect tip and any other value the unstable
        // tip. With the switch off, the off tip shows whatever the noise level.
        if (AppConfig.getInstance().getSwitchBlinkGrit()) { // 眨眼和咬牙切歌开关
            if (delData == 0) {
                showToast(R.string.action_on_can_detect);
            } else {
                showToast(R.string.unstable_cannot_detect);
            }
        } else {
            showToast(R.string.action_off_cannot_detect);
        }
    }

    /**
     * Writes the message into tv_tips rather than raising a toast, so each new tip replaces the
     * previous one.
     */
    private void showToast(final int resId) {
        tv_tips.setText(resId);
    }

    @Override
    protected void calculatePower(final GearEntity entity) {
        // Code -119 is the power packet. It is checked only for exactly two value bytes; the
        // number shown comes from MainActivity.batteryPower, not from these bytes.
        if (-119 == entity.code) { //处理电源
            if (entity.value == null || entity.value.length != 2) {
                return;
            }

            updateBattery(MainActivity.batteryPower);
        }
    }

    /**
     * Uses the same 0 to "--%" rule as initData and is posted with runOnUiThread, so it can be
     * called from any thread.
     */
    private void updateBattery(final int power) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (power == 0) {
                    tv_battery.setText("--%");
                } else {
                    tv_battery.setText(power + "%");
                }
            }
        });
    }
}
