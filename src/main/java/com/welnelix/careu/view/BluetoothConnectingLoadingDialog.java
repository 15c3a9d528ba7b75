/*
 * Switches the status text and spinner from runnables posted with a delay on the text view. The
 * caller calls startStep1 and later stores the result with setBluetoothConnected. It then reads
 * isCanNextStep: if true, the first-step timer has already fired and the caller calls startStep2;
 * if false, the caller calls setCanNextStep(true) so the timer starts the second step itself.
 */
package com.welnelix.careu.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welnelix.careu.R;

/**
 * 连接耳机时的两步对话框。第一步"正在连接"至少显示 STEP1_TIME；第二步显示连接结果，
 * STEP2_TIME 后关闭。第一步结束与连接结果到达谁先谁后都可以：先到的一方置 canNextStep，
 * 后到的一方见到它就开始第二步。
 */
public class BluetoothConnectingLoadingDialog extends Dialog {
    private static final int STEP1_TIME = 1500;
    private static final int STEP2_TIME = 1000;

    private TextView tv_state;
    private ProgressBar pb_connecting;
    private boolean canNextStep;
    /**
     * Boxed, and unboxed by startStep2's ternary; it starts false, so a run with no result
     * reported shows the failure text.
     */
    private Boolean bluetoothConnected = false;

    public BluetoothConnectingLoadingDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.bluetooth_connecting_dialog);
        tv_state = (TextView) findViewById(R.id.tv_state);
        pb_connecting = (ProgressBar) findViewById(R.id.pb_connecting);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 第一步：显示"正在连接"
     */
    public void startStep1() {
        // Reset so a flag left from an earlier run cannot cut short the minimum display time.
        canNextStep = false;
        tv_state.setText(R.string.bluetooth_connecting);
        pb_connecting.setVisibility(ProgressBar.VISIBLE);
        show();
        tv_state.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the result side already set the flag, it is waiting on this timer, so the
                // timer moves on; otherwise the flag tells the result side to move on itself.
                if (canNextStep) {
                    startStep2();
                } else {
                    canNextStep = true;
                }
            }
        }, STEP1_TIME);
    }

    /**
     * 第二步：显示连接结果后关闭
     */
    public void startStep2() {
        canNextStep = false;
        pb_connecting.setVisibility(ProgressBar.GONE);
        tv_state.setText(bluetoothConnected ? R.string.bluetooth_connect_success : R.string.bluetooth_connect_fail);
        tv_state.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Guarded because the dialog may already be closed by the time this delayed
                // runnable runs.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, STEP2_TIME);
    }

    public void setBluetoothConnected(Boolean bluetoothConnected) {
        this.bluetoothConnected = bluetoothConnected;
    }

    public boolean isCanNextStep() {
        return canNextStep;
    }

    public void setCanNextStep(boolean canNextStep) {
        this.canNextStep = canNextStep;
    }
}
