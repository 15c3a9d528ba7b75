/*
 * Lists nearby Bluetooth devices, connects to the one the user taps, and shows the connection, its
 * signal quality and whether a firmware upgrade is offered. If Bluetooth is on, a search starts on
 * a background thread, and results return through onSearchOver, which filters them into the list
 * adapter. Tapping a device removes it from the list, shows it as the current device and starts a
 * connection. The outcome arrives as a "bluetooth_state" broadcast, and a failed connection puts
 * the device back at its old place in the list. EventBus events bring signal noise, firmware
 * version and disconnect news, while BluetoothUtil.isConnectSuccess and CareU's
 * currentBluetoothDevice hold the connection state shared with other screens.
 */
package com.welnelix.careu.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.welnelix.careu.Bluetooth.GearEntity;
import com.welnelix.careu.CareU;
import com.welnelix.careu.R;
import com.welnelix.careu.adapter.BluetoothSettingAdapter;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.entity.EventFirmwareVersion;
import com.welnelix.careu.entity.EventIsConnect;
import com.welnelix.careu.utils.BluetoothUtil;
import com.welnelix.careu.utils.LoadingDialog;
import com.welnelix.careu.view.BluetoothConnectingLoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BluetoothSettingActivity extends StandardActivity implements View.OnClickListener, BluetoothUtil.IBlutToothUtil, AdapterView.OnItemClickListener {

    /**
     * Request code for the system Bluetooth settings screen, routed to
     * handleBluetoothRequestResult by onActivityResult.
     */
    public static final int BLUETOOTH_SETTING_REQUEST = 2;
    private static final String TAG = BluetoothSettingActivity.class.getSimpleName();
    @Bind(R.id.linearLayout_poolSignal)
    LinearLayout linearLayout_poolSignal;
    @Bind(R.id.linearLayout_connectedBluetooth)
    LinearLayout linearLayout_connectedBluetooth;
    @Bind(R.id.linearLayout_unconnectedBluetooth)
    LinearLayout linearLayout_unconnectedBluetooth;
    @Bind(R.id.relativeLayout_nobluetooth)
    RelativeLayout relativeLayout_nobluetooth;
    @Bind(R.id.relativeLayout_noEquipment)
    RelativeLayout relativeLayout_noEquipment;
    @Bind(R.id.listView_bluetooth)
    ListView listView_bluetooth;
    @Bind(R.id.button_goSetting)
    Button button_goSetting;
    @Bind(R.id.textview_currentingEquipment)
    TextView textview_currentingEquipment;
    @Bind(R.id.textView_lowQuality)
    TextView textView_lowQuality;
    @Bind(R.id.imageView_right_choosen)
    ImageView imageView_right_choosen;
    @Bind(R.id.imageView_lowQuality)
    ImageView imageView_lowQuality;
    @Bind(R.id.imageView_back)
    ImageView imageView_back;
    @Bind(R.id.imageView_right)
    ImageView imageView_right;
    @Bind(R.id.textView_title)
    ImageView textView_title;
    @Bind(R.id.upgrade)
    View upgrade;
    @Bind(R.id.iv_equip_test)
    ImageView iv_equip_test;
    private LoadingDialog loadingDialog;
    /**
     * Index the tapped device had before it was removed from listDevice, used by resetMessage to
     * put it back after a failed connection.
     */
    private int currentClickPosition;
    /**
     * Stays null until the first onSearchOver, and is the same list object the search handed back.
     */
    private List<BluetoothDevice> listDevice;
    private BluetoothSettingAdapter bluetoothTestAdapter;
    private BluetoothDevice currentDevice;
    private BroadcastReceiver bluetoothConnectReceiver;
    private BluetoothConnectingLoadingDialog connectingLoadingDialog;
    /**
     * Blocks further item taps while an attempt is pending; cleared by a state broadcast, an
     * unbound result, or a manual refresh.
     */
    private boolean isConnecting;
    /**
     * Lets isShowByNoiseSignal change the icon and banner only when the signal crosses between
     * good and poor, not on every sample.
     */
    private boolean isGoodSignal = true;// 当前信号是否良好
    private boolean isBluetoothConnected = false;// 当前选中的蓝牙是否已经连接
    /**
     * Noise indices above this value count as a poor signal; 3 itself is still good.
     */
    public static final int POOR_SIGNAL = 3;
    /**
     * Serves both as the request code for the upgrade screen and as the result code that screen
     * must return for the device to be treated as disconnected.
     */
    public static final int FIRMWARE_UPDATE = 0x4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_setting_layout);
        // initView must run first because initData shows loadingDialog, which initView creates.
        initView();
        initData();
    }

    private void initView() {
        button_goSetting.setOnClickListener(this);
        imageView_back.setOnClickListener(this);
        imageView_right.setOnClickListener(this);
        upgrade.setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        iv_equip_test.setOnClickListener(this);
        connectingLoadingDialog = new BluetoothConnectingLoadingDialog(this);
    }

    private void initData() {
        Log.e(TAG, "initData--------------->");
        isConnecting = false;
        // The adapter starts with listDevice still null; real data arrives later through setData
        // in onSearchOver.
        bluetoothTestAdapter = new BluetoothSettingAdapter(getApplicationContext(), listDevice);
        listView_bluetooth.setAdapter(bluetoothTestAdapter);
        listView_bluetooth.setOnItemClickListener(this);
        // With Bluetooth off, no search is started and the "no bluetooth" panel invites the user
        // to open the settings screen.
        if (BluetoothUtil.isBluetoothOpened()) {
            loadingDialog.show();
            initBluetooth();
            linearLayout_unconnectedBluetooth.setVisibility(View.VISIBLE);
        } else {
            linearLayout_unconnectedBluetooth.setVisibility(View.GONE);
            relativeLayout_nobluetooth.setVisibility(View.VISIBLE);
        }
        bluetoothConnectReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {
                    case "bluetooth_state":
                        boolean state = intent.getBooleanExtra("bluetooth_is_connected", false);
                        Log.e(TAG, "蓝牙连接状态：" + state);
                        // Any final state ends the pending attempt, so list taps work again
                        // whether the connection succeeded or not.
                        isConnecting = false;
                        if (state) {
                            connectedSuccess();
                        } else {
                            connectedFailed();
                        }
                        break;
                    case "bluetooth_bind_state":
                        boolean isBinded = intent.getBooleanExtra("bluetooth_is_binded", false);
                        // A successful bind keeps isConnecting set, since the attempt is only
                        // finished when "bluetooth_state" arrives.
                        if (!isBinded) {
                            isConnecting = false;
                        }
                        break;
                    case BluetoothAdapter.ACTION_REQUEST_ENABLE:
                        Log.e(TAG, "蓝牙打开了");
                        break;
                    default:
                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("bluetooth_state");
        filter.addAction("bluetooth_bind_state");
        filter.addAction(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(bluetoothConnectReceiver, filter);
        // Needed for the onEvent and onEventMainThread handlers below. With this EventBus, onEvent
        // runs on the posting thread and onEventMainThread on the UI thread.
        EventBus.getDefault().register(this);

        showHasConnected();
    }

    /**
     * 显示已经连接的蓝牙设备
     */
    private void showHasConnected() {
        // Shows a device as connected only when a global device exists and the shared success flag
        // is set; either one alone is not enough.
        if (CareU.getInstance().currentBluetoothDevice != null && BluetoothUtil.isConnectSuccess) {
            currentDevice = CareU.getInstance().currentBluetoothDevice;
            setConnecDevieShow();
            imageView_right_choosen.setImageResource(R.mipmap.sel_device);

            isBluetoothConnected = true;
        }
    }

    /**
     * 显示是否需要升级图标
     */
    private void showUpdateIcon() {
        Log.e(TAG, "isConnectSuccess = " + BluetoothUtil.isConnectSuccess + " getFirmwareUpdate = " + AppConfig.getInstance().getFirmwareUpdate());
        // The icon needs both a live connection and the stored update flag that
        // onEventMainThread(EventFirmwareVersion) writes.
        if (BluetoothUtil.isConnectSuccess && AppConfig.getInstance().getFirmwareUpdate()) {
            this.upgrade.setVisibility(View.VISIBLE);
        } else {
            this.upgrade.setVisibility(View.INVISIBLE);
        }
    }

    private void initBluetooth() {
        // Hands this activity to BluetoothUtil before searching; onSearchOver and onBindOver are
        // the IBlutToothUtil callbacks the activity implements.
        BluetoothUtil.getInstance(this, this);
        // The search runs off the UI thread here, but the refresh button at imageView_right calls
        // startSearch directly on the UI thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                BluetoothUtil.startSearch();
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so that a connection change made while another screen was shown
        // is reflected.
        isBluetoothConnected = BluetoothUtil.isConnectSuccess;
        // Requires the title view's drawable to be an AnimationDrawable; any other drawable makes
        // this cast throw.
        AnimationDrawable animationDrawable = (AnimationDrawable) textView_title.getDrawable();
        animationDrawable.start();
        showUpdateIcon();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_equip_test:
                startActivity(new Intent(this, EquipmentTestingActivity.class));
                break;
            case R.id.imageView_back:
                finish();
                break;
            case R.id.upgrade:
                Intent intent = new Intent();
                intent.setClass(this, UMindUpgradeActivity.class);
                startActivityForResult(intent, FIRMWARE_UPDATE);
                break;
            case R.id.imageView_right:
                // Refreshing also clears isConnecting, so items can be tapped again even if an
                // earlier attempt never reported back.
                isConnecting = false;
                loadingDialog.show();
                BluetoothUtil.startSearch();
                break;
            case R.id.button_goSetting:
                goBluetoothSetting();
                break;
            default:
                break;
        }
    }

    private void goBluetoothSetting() {
        // The settings screen's result code is not relied on; handleBluetoothRequestResult checks
        // the adapter state instead.
        Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
        startActivityForResult(intent, BLUETOOTH_SETTING_REQUEST);
    }

    private void handleBluetoothRequestResult(int resultCode) {
        // The result code is ignored here: if the user came back without turning Bluetooth on, the
        // activity closes, and otherwise the search starts as in initData.
        if (!BluetoothUtil.isBluetoothOpened()) {
            Log.e(TAG, "没有打开蓝牙");
            finish();
        } else {
            Log.e(TAG, "打开了蓝颜");
            relativeLayout_nobluetooth.setVisibility(View.GONE);
            linearLayout_unconnectedBluetooth.setVisibility(View.VISIBLE);
            loadingDialog.show();
            this.initBluetooth();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case BLUETOOTH_SETTING_REQUEST:
                handleBluetoothRequestResult(resultCode);
                break;
            case FIRMWARE_UPDATE:
                Log.e(TAG, "onActivityResult = FIRMWARE_UPDATE");
                // When the upgrade screen returns result code 4, the connection is treated as
                // gone: the local and shared flags and the global device are cleared, and the
                // upgrade icon and connected row are hidden.
                if (resultCode == FIRMWARE_UPDATE) {
                    isBluetoothConnected = false;
                    BluetoothUtil.isConnectSuccess = false;
                    CareU.getInstance().currentBluetoothDevice = null;
                    showUpdateIcon();
                    linearLayout_connectedBluetooth.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSearchOver(List<BluetoothDevice> listDevice) {
        loadingDialog.dismiss();
        List<BluetoothDevice> tempList = new ArrayList<BluetoothDevice>();
        for (int i = 0; i < listDevice.size(); i++) {
            if ((listDevice.get(i).getName() == null || "".equals(listDevice.get(i).getName())) && (listDevice.get(i).getAddress() == null || "".equals(listDevice.get(i).getAddress()))) {
                tempList.add(listDevice.get(i));
            }
        }
        for (int i = 0; i < tempList.size(); i++) {
            listDevice.remove(tempList.get(i));
        }
        this.listDevice = listDevice;
        Log.e(TAG, "收索到：" + listDevice.size() + "个设备");
        if (listDevice.size() == 0) {
            relativeLayout_noEquipment.setVisibility(View.VISIBLE);
            relativeLayout_nobluetooth.setVisibility(View.GONE);
        } else {
            relativeLayout_noEquipment.setVisibility(View.GONE);
            relativeLayout_nobluetooth.setVisibility(View.GONE);
        }
        //移除当前选中的设备
        if (currentDevice != null) {
            listDevice.remove(currentDevice);
        }
        bluetoothTestAdapter.setData(listDevice);
    }

    @Override
    public void onBindOver(boolean isBinded, String message) {
        if (!isBinded) {
            connectedFailed();
        }
    }

    /**
     * Puts back the device that onItemClick removed; if no search has finished yet, listDevice is
     * null and nothing happens. For example, with two devices left and position 5, the device goes
     * in at index 2.
     */
    private void resetMessage(int position, BluetoothDevice device) {
        if (listDevice != null) {
            // A position beyond the current list size puts the device at the end.
            listDevice.add(Math.min(position, listDevice.size()), device);
            bluetoothTestAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap while an attempt is pending is ignored entirely, so the list and the current
        // device stay unchanged.
        if (!isConnecting) {
            connectingLoadingDialog.startStep1();
            currentClickPosition = position;
            currentDevice = listDevice.get(position);
            // Removing the tapped device keeps it out of the list while it is shown in the
            // connected row above.
            listDevice.remove(position);
            bluetoothTestAdapter.notifyDataSetChanged();
            setConnecDevieShow();

            imageView_right_choosen.setImageResource(R.mipmap.searching);
            showConnectingAnimation();
            // The shared flag is cleared and any old link is closed before the new connection
            // starts, so showHasConnected and showUpdateIcon do not report the old device in the
            // meantime.
            BluetoothUtil.isConnectSuccess = false;
            BluetoothUtil.disConnectDevice();
            BluetoothUtil.connectBluetoothDevice(currentDevice);
            isConnecting = true;
        }
    }

    /**
     * Falls back to the MAC address when the name is null or empty, and stores whichever is shown
     * in AppConfig.
     */
    private void setConnecDevieShow() {
        linearLayout_connectedBluetooth.setVisibility(View.VISIBLE);
        String name = currentDevice.getName();
        if (name == null || "".equals(name)) {
            name = currentDevice.getAddress();
        }
        AppConfig.getInstance().setDeviceName(name);
        textview_currentingEquipment.setText(name);
    }

    /**
     * Arrives on the posting thread, so the UI change is posted to the UI thread, and only while a
     * device counts as connected.
     */
    public void onEvent(final GearEntity entity) {
        // code 2 carries the signal noise index in value[0]
        if (isBluetoothConnected && entity.code == 2) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Masking with 0xff reads the byte as unsigned 0 to 255; for example, byte -2
                    // becomes 254, which is above POOR_SIGNAL.
                    isShowByNoiseSignal(entity.value[0] & 0xff);
                }
            });
        }
    }

    private void showConnectingAnimation() {
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // Spins around the icon's centre for up to 1000 one-second turns; connectedSuccess or
        // connectedFailed stops it early with clearAnimation.
        rotate.setRepeatCount(1000);
        rotate.setDuration(1000);
        imageView_right_choosen.startAnimation(rotate);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws if the receiver is not registered; that failure is swallowed
        // so that EventBus unregistration still runs.
        try {
            unregisterReceiver(bluetoothConnectReceiver);
        } catch (Exception ignored) {
        }

        EventBus.getDefault().unregister(this);
        bluetoothConnectReceiver = null;
    }

    private void connectedFailed() {
        // Reports failure to the dialog, restores the list entry, hides the connected row and
        // stops the spinning icon, in that order.
        this.dismissBluetoothDialog(false);
        resetMessage(currentClickPosition, currentDevice);
        linearLayout_connectedBluetooth.setVisibility(View.GONE);
        imageView_right_choosen.clearAnimation();

    }

    /**
     * If the dialog says it can move on, step 2 starts now; otherwise only its canNextStep flag is
     * set to true, so that a later check finds it ready.
     */
    private void dismissBluetoothDialog(Boolean isConnectSuccess) {
        connectingLoadingDialog.setBluetoothConnected(isConnectSuccess);
        if (connectingLoadingDialog.isCanNextStep()) {
            connectingLoadingDialog.startStep2();
        } else {
            connectingLoadingDialog.setCanNextStep(true);
        }
    }

    private void connectedSuccess() {
        // Ends the spinner and shows the selected-device icon. isBluetoothConnected turns on here,
        // which lets onEvent start passing signal readings.
        this.dismissBluetoothDialog(true);
        imageView_right_choosen.clearAnimation();
        imageView_right_choosen.setImageResource(R.mipmap.sel_device);
        isBluetoothConnected = true;
    }

    public void onEventMainThread(EventFirmwareVersion entity) {
        Log.e(TAG, "EventFirmwareVersion");
        String localVersion = entity.getFirmwareVersion();
        String serverVersion = CareU.getInstance().getServerFirmVersion();
        // An upgrade is offered only when both versions are non-empty and differ; for example,
        // "1.0" against "1.1" shows the icon, while an empty server version hides it.
        if (!"".equals(localVersion) && !"".equals(serverVersion) && !localVersion.equals(serverVersion)){
            upgrade.setVisibility(View.VISIBLE);
            AppConfig.getInstance().setFirmwareUpdate(true);
        }else{
            upgrade.setVisibility(View.INVISIBLE);
            AppConfig.getInstance().setFirmwareUpdate(false);
        }
    }

    public void onEventMainThread(EventIsConnect event) {
        Boolean isConnect = event.getIsConnect();
        // Only a disconnect is acted on: the connected row is hidden, while the list and flags
        // stay as they are.
        if (!isConnect) {
            linearLayout_connectedBluetooth.setVisibility(View.GONE);
        }
    }

    private void isShowByNoiseSignal(int index) {
        // For example, index 5 with a good signal switches to the poor icon and shows the banner;
        // further readings of 5 change nothing, and a reading of 2 brings back the normal icon and
        // hides the banner.
        if (index > POOR_SIGNAL) {
            if (isGoodSignal) {
                imageView_right_choosen.setImageResource(R.mipmap.sel_device_i);
                linearLayout_poolSignal.setVisibility(View.VISIBLE);
            }
            isGoodSignal = false;
        } else {
            if (!isGoodSignal) {
                imageView_right_choosen.setImageResource(R.mipmap.sel_device);
                linearLayout_poolSignal.setVisibility(View.GONE);
            }
            isGoodSignal = true;
        }
    }
}
