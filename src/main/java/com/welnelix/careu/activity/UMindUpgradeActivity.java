/*
 * Runs a firmware upgrade screen that downloads a hex-encoded firmware image and lets the user
 * start sending it over Bluetooth. onCreate starts a background download whose byte count and
 * checksum size the progress bar and fill in the version text. Tapping the button stops the
 * Bluetooth data stream. Upgrade progress then arrives as EventUpdateState events on the main
 * thread, which send the firmware info, advance the bar and show success or failure. The static
 * isUpdating flag, set only by those events, decides whether back and tap are handled directly or
 * guarded by a cancel dialog.
 */
package com.welnelix.careu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.welnelix.careu.CareU;
import com.welnelix.careu.R;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.dialog.CancelDialog;
import com.welnelix.careu.entity.EventUpdateState;
import com.welnelix.careu.upgrade.DownLoadManager;
import com.welnelix.careu.upgrade.UpdateInfo;
import com.welnelix.careu.utils.BluetoothUtil;
import com.welnelix.careu.utils.Utils;

import de.greenrobot.event.EventBus;

public class UMindUpgradeActivity extends StandardActivity implements View.OnClickListener {
    /**
     * Static, so its value is shared by every instance and kept after the activity finishes. It is
     * only changed by the event handler.
     */
    private static Boolean isUpdating = false;

    private static String TAG = UMindUpgradeActivity.class.getSimpleName();
    /**
     * Hex text from the server; an empty string is treated as a failed download.
     */
    private String buffer;

    @Bind(R.id.umind_back)
    ImageView umind_back;
    @Bind(R.id.iv_upgrade_title)
    ImageView iv_upgrade_title;
    @Bind(R.id.start_upgrade)
    Button start_upgrade;
    @Bind(R.id.umind_progress)
    ProgressBar umind_progress;
    @Bind(R.id.upgrade_size)
    TextView upgrade_size;
    @Bind(R.id.update_content)
    TextView update_content;
    @Bind(R.id.upgrade_version)
    TextView upgrade_version;

    /**
     * Firmware size in bytes and its checksum. Both are set on the download thread and stay 0
     * until it succeeds, which keeps the start button inactive.
     */
    private int length = 0;
    private int checkSum = 0;

    /**
     * Values compared with EventUpdateState.getState() in onEventMainThread.
     */
    private static final int UPDATING = 0;
    private static final int UPDATE_SUCCEED = 1;
    private static final int UPDATE_FAULT = 2;
    private static final int UPDATE_START = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bound widget fields are used right after this call, so the layout must be set first.
        setContentView(R.layout.umind_upgrade_activity);
        umind_back.setOnClickListener(this);
        start_upgrade.setOnClickListener(this);
        final AnimationDrawable animationDrawable = (AnimationDrawable) iv_upgrade_title.getDrawable();

        // Starting the animation is posted to the view's queue so it runs after onCreate returns,
        // not during it.
        iv_upgrade_title.post(new Runnable() {
            @Override
            public void run() {
                animationDrawable.start();
            }
        });

        setIntactTitle(animationDrawable,iv_upgrade_title, R.mipmap.update4);

        // Registration comes before the download and the upgrade events so no state event is
        // missed while this screen is open.
        EventBus.getDefault().register(this);
        getFirmwareBuffer();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.umind_back:
               cancelDialogShow();
                break;
            case R.id.start_upgrade:
                // Nothing happens until the download has produced a non-zero length. A repeat tap
                // is ignored once an upgrade event has set isUpdating.
                if (length != 0) {
                    Log.e(TAG, "start_upgrade isUpdating = " + isUpdating);
                    if (isUpdating)
                        return;
                    umind_progress.setVisibility(View.VISIBLE);
                    start_upgrade.setBackgroundResource(R.drawable.update_gray_button);
                    start_upgrade.setTextColor(Color.parseColor("#D1D2D4"));
                    // This tap only greys the button and stops the data stream. The firmware info
                    // itself is sent when an UPDATE_START event arrives.
                    BluetoothUtil.stopGetBluetoothData();
                }
                break;
        }
    }

    /**
     * Runs the network fetch on a new thread and routes every widget change through runOnUiThread.
     */
    protected void getFirmwareBuffer(){
        new Thread(){
            @Override
            public void run() {
                try {
                    // A null info or any exception from the download or decoding lands in the
                    // catch below and shows the same failure toast.
                    final UpdateInfo info = CareU.getInstance().getInfo();
                    buffer = DownLoadManager.getBufferFromServer(info.getUrl());
                    if ("".equals(buffer)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(UMindUpgradeActivity.this, R.string.get_version_failure, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        byte[] data = Utils.HexString2Bytes(buffer);
                        length = data.length;
                        checkSum = Utils.checkSum(data);
                        Log.e(TAG, "length = " + length + " checkSum = " + checkSum);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Rounds the byte count up to a whole multiple of twice the
                                // per-packet length. For example, with value 40 and length 100,
                                // max = (2 + 1) * 40 = 120.
                                int value = BluetoothUtil.perDataLength * 2;
                                int max = (length / value + (length % value > 0 ? 1 : 0)) * value;
                                umind_progress.setMax(max);
                                upgrade_version.setText(info.getVersion() + getString(R.string.update_version));
                                upgrade_size.setText(getString(R.string.update_package) + Utils.convertFileSize(length));
                                update_content.setText(info.getDescription());
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e(TAG, "e = " + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(UMindUpgradeActivity.this, R.string.get_version_failure, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }.start();
    }



    /**
     * Delivered on the main thread because of the EventBus onEventMainThread naming. The state
     * selects which of the four UI transitions runs.
     */
    public void onEventMainThread(EventUpdateState entity) {
        switch (entity.getState()) {
            case UPDATE_START:
                isUpdating = true;
                umind_progress.setVisibility(View.VISIBLE);
                start_upgrade.setText(getString(R.string.update_packaging));
                // Sends the length and checksum computed by getFirmwareBuffer, so it relies on the
                // download having finished.
                BluetoothUtil.sendFirmwareInfo(length, checkSum);
                break;
            case UPDATE_SUCCEED:
                isUpdating = false;
                // Clears the pending-update flag and returns result code 4 to the caller. The
                // screen then closes 1.5 seconds later, after the reset toast.
                AppConfig.getInstance().setFirmwareUpdate(false);
                Intent intent = getIntent();
                setResult(4, intent);
                start_upgrade.setText(getString(R.string.update_success));
                umind_progress.setVisibility(View.INVISIBLE);
                start_upgrade.setBackgroundResource(R.drawable.update_button);
                start_upgrade.setTextColor(Color.parseColor("#23EAF6"));
                Toast.makeText(this, R.string.update_reset, Toast.LENGTH_SHORT).show();
                start_upgrade.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1500);
                break;
            case UPDATE_FAULT:
                isUpdating = false;
                // Leaves the update marked as pending, resets the button so the user can try again
                // and restarts the Bluetooth data stream that the start tap stopped.
                AppConfig.getInstance().setFirmwareUpdate(true);
                start_upgrade.setText(getString(R.string.update_false));
                umind_progress.setVisibility(View.INVISIBLE);
                start_upgrade.setBackgroundResource(R.drawable.update_button);
                start_upgrade.setTextColor(Color.parseColor("#23EAF6"));
                umind_progress.setVisibility(View.INVISIBLE);
                BluetoothUtil.getBluetoothData();
                break;
            case UPDATING:
                isUpdating = true;
                // The progress value is measured against the rounded max set in getFirmwareBuffer.
                umind_progress.setProgress(entity.getProgress());
                break;
        }
    }

    /**
     * With no upgrade running the screen closes at once. Otherwise a confirm dialog must be
     * answered first.
     */
    private void cancelDialogShow() {
        if (!isUpdating) {
            finish();
        } else {
            final CancelDialog cancelDialog = new CancelDialog(this);
            cancelDialog.setOnPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming the cancel marks the update as pending, returns result 4, sets
                    // the Bluetooth state to 3 and disconnects. The dialog and screen close after
                    // one second so the toast can show.
                    AppConfig.getInstance().setFirmwareUpdate(true);
                    Intent intent = getIntent();
                    setResult(4, intent);
                    BluetoothUtil.state = 3;
                    BluetoothUtil.disConnectDevice();
                    Toast.makeText(UMindUpgradeActivity.this, R.string.update_false_reset, Toast.LENGTH_SHORT).show();
                    start_upgrade.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cancelDialog.dismiss();
                            finish();
                        }
                    }, 1000);
                }
            });
            cancelDialog.setOnNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                }
            });
            cancelDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery to this destroyed instance.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it goes through the same guard as the back icon instead of
        // closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            cancelDialogShow();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
