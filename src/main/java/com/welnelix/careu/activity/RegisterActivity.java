/*
 * Runs the registration screen, where the user enters a phone number, a verification code, a
 * password, an age and a gender, and ticks the agreement box. Clicks go through onClick, which
 * checks the input and then starts requests through controlCenter's request center with this
 * activity as the HandlerCallBack. onHandlerResult tells the two requests apart by comparing the
 * returned HandleStatus with the handles stored in requestVerifiCode and requestRegist. When a
 * code is sent, a Countdown thread locks the send button for sixty one-second ticks and posts
 * label updates through mHandler. When registration succeeds, the account and password go back to
 * the caller as the activity result. The destroyed flag is shared between the UI thread and the
 * countdown thread so the thread can stop once the screen is gone.
 */
package com.welnelix.careu.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welnelix.careu.R;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.utils.LoadingDialog;
import com.welnelix.careu.utils.SystemUtils;
import com.welnelix.careu.utils.ToastUtil;
import com.welnelix.careu.utils.Utils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

// 注册页面
public class RegisterActivity extends StandardActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, HandlerCallBack {

    private static final String TAG = "RegisterActivity";
    private ImageView back;//返回
    private EditText phoneNumber;//手机号
    private EditText verCode;//验证码
    private Button sendCode;//发送验证码
    private EditText passWord;//登录密码
    private Button agreeSend;//发送
    private Button describe;//协议
    private ImageView iv_title;
    private CheckBox checkBox;

    private EditText et_age;//年龄
    private RadioGroup rg_gender;//性别
    private RadioButton rb_male;
    private RadioButton rb_female;

    /**
     * Tracks the agreement checkbox through onCheckedChanged; registration is refused while it is
     * false, and it starts true.
     */
    private Boolean isCheck = true;
    /**
     * Set while a Countdown is ticking; the send-code click returns early while it is true, so two
     * countdowns cannot run at once.
     */
    private Boolean isRunning = false;
    /**
     * Bound to the UI thread's looper when the activity is built; the countdown thread posts its
     * button label updates here.
     */
    private Handler mHandler = new Handler();
    /**
     * Seconds left in the countdown; Countdown decrements it to zero and then sets it back to 60
     * for the next request.
     */
    private int count = 60;
    /**
     * Volatile because the UI thread sets it in onDestroy while the countdown thread reads it on
     * each loop pass.
     */
    private volatile boolean destroyed = false;
    private String macAddress;
    private LoadingDialog loadingDialog;
    /**
     * Handles returned by the request center; onHandlerResult compares the callback's status with
     * them by reference to tell which request has finished.
     */
    private HandleStatus requestVerifiCode;
    private HandleStatus requestRegist;
    private HandleStatus loginNormal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);
        back = (ImageView) findViewById(R.id.register_back);
        back.setOnClickListener(this);
        phoneNumber = (EditText) findViewById(R.id.register_phone);
        phoneNumber.setOnClickListener(this);
        verCode = (EditText) findViewById(R.id.register_ver_code);
        verCode.setOnClickListener(this);
        sendCode = (Button) findViewById(R.id.register_send_ver_code);
        sendCode.setOnClickListener(this);
        passWord = (EditText) findViewById(R.id.register_password);
        passWord.setOnClickListener(this);
        agreeSend = (Button) findViewById(R.id.agree_register);
        agreeSend.setOnClickListener(this);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(this);
        describe = (Button) findViewById(R.id.describe);
        describe.setOnClickListener(this);

        iv_title = (ImageView) findViewById(R.id.iv_title);
        // Starting the frame animation is deferred with post, so it runs on the UI thread after
        // onCreate returns and the view is attached.
        iv_title.post(new Runnable() {
            @Override
            public void run() {
                ((AnimationDrawable) iv_title.getBackground()).start();
            }
        });

        et_age = (EditText) findViewById(R.id.et_age);
        rg_gender = (RadioGroup) findViewById(R.id.rg_gender);
        rb_male = (RadioButton) findViewById(R.id.rb_male);
        rb_female = (RadioButton) findViewById(R.id.rb_female);

        setIntactTitle((AnimationDrawable) iv_title.getBackground(), iv_title, R.mipmap.text_register4);

        // The MAC address (or, where the platform hides it, the device id) is read once here and
        // sent with the registration request.
        macAddress = SystemUtils.getLocalMacAddressFromWifiInfo(this);

        initData();
    }

    private void initData() {
        loadingDialog = new LoadingDialog(this);
    }

    /*****************************************
     * 事件响应方法
     * @param v
     *******************************************/
    @Override
    public void onClick(View v) {

        // All three fields are read on every click, including back and agreement clicks, so the
        // register branch can use them directly.
        String account = phoneNumber.getText().toString().trim();
        String code = verCode.getText().toString().trim();
        String password = passWord.getText().toString().trim();

        switch (v.getId()) {

            case R.id.register_back://返回
                finish();
                break;

            case R.id.register_send_ver_code://发送验证码

                // A countdown is already running, so a second code request is ignored.
                if (isRunning) {
                    return;
                }
                //判断手机格式是否正确
                if (!Utils.verifyMobileNO(account)) {
                    Utils.makeToastId(getApplicationContext(), R.string.wrong_phone_format);
                } else {
                    // The loading dialog is shown only for this request; onHandlerFinish dismisses
                    // it after either request.
                    requestVerifiCode = controlCenter.getRequestCenter().requestVerifyCode(account, this);
                    loadingDialog.show();
                }
                break;

            case R.id.agree_register://注册

                //判断手机格式是否正确
                if (!Utils.verifyMobileNO(account)) {
                    Utils.makeToastId(getApplicationContext(), R.string.wrong_phone_format);
                } else if (!Utils.verifyCode(code)) {
                    Utils.makeToastId(getApplicationContext(), R.string.input_ver_code);
                } else if (!Utils.isValidPassWord(password)) {
                    Utils.makeToastId(getApplicationContext(), R.string.wrong_password_format);
                } else if (TextUtils.isEmpty(et_age.getText())) {
                    Utils.makeToastId(getApplicationContext(), R.string.age_hint);
                } else if (rg_gender.getCheckedRadioButtonId() == -1) {
                    Utils.makeToastId(getApplicationContext(), R.string.gender_hint);
                } else if (!isCheck) {
                    Utils.makeToastId(getApplicationContext(), R.string.agree_user_agreement);
                } else {
                    //设置年龄参数
                    AppConfig.getInstance().setAge(et_age.getText().toString());
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR) - Integer.parseInt(et_age.getText().toString());
                    AppConfig.getInstance().setBirth(year + "-01-01");
                    // With a gender already required above, any checked state other than male is
                    // sent as FEMALE.
                    String gender = rb_male.isChecked() ? "MALE" : "FEMALE";

                    requestRegist = controlCenter.getRequestCenter().requestRegist(account, password, code, macAddress,
                            et_age.getText().toString(), gender, this);
                }

                break;

            case R.id.describe://用户协议
                // Opens OfficialActivity with the TYPE extra set to TYPE_TERMS so that it shows
                // the user agreement.
                Intent intent = new Intent();
                intent.setClass(this, OfficialActivity.class);//实例Intent对象
                intent.putExtra(OfficialActivity.TYPE, OfficialActivity.TYPE_TERMS);
                startActivity(intent);//启动Activity
                break;
        }
    }

    /*******************************************
     * 用户协议勾选监听，记录是否同意协议
     * @param buttonView
     * @param isChecked
     ******************************************/
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isCheck = isChecked;
    }

    /**
     * Runs on a background thread that it starts itself. Each pass lowers count and sleeps about
     * one second, so a full run takes about sixty seconds. Label changes are posted to mHandler
     * because views may only be touched on the UI thread.
     */
    private class Countdown implements Runnable {
        @Override
        public void run() {
            while (count > 0 && !destroyed) {
                isRunning = true;
                count--;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This runs later on the UI thread and reads count at that time, not at
                        // the time it was posted.
                        sendCode.setText("剩余" + count + "秒");
                    }
                });
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // After destruction the button is not restored and count and isRunning are left as
            // they are, since the activity is gone.
            if (destroyed) {
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    sendCode.setText(getResources().getText(R.string.ver_code_again).toString());
                    // Reattaches the click listener that onHandlerResult removed when the code was
                    // sent.
                    sendCode.setOnClickListener(RegisterActivity.this);
                    sendCode.setTextColor(getResources().getColor(R.color.common_text_color));
                    sendCode.setBackgroundResource(R.mipmap.btn_set);
                }
            });
            count = 60;
            isRunning = false;
        }
    }

    /**
     * Handles messages by what: 0 reads a verCode JSON string and starts a countdown if its
     * http_msg equals the fixed sent text; 1 reads a register JSON string and finishes on the
     * fixed success text. In both cases the message is then shown.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data;
            data = msg.getData();
            switch (msg.what) {
                case 0:
                    String verCode = data.getString("verCode");
                    if (verCode != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(verCode);
                            if (jsonObject != null) {
                                if (jsonObject.getString("http_msg").equals("短信发送成功，请注意查收短信！")) {
                                    new Thread(new Countdown()).start();
                                }
                                Utils.makeToastString(RegisterActivity.this, jsonObject.getString("http_msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case 1:
                    String register = data.getString("register");
                    if (register != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(register);
                            if (jsonObject != null) {
                                if (jsonObject.getString("http_msg").equals("注册成功！")) {//注册成功
                                    finish();
                                }
                                Utils.makeToastString(RegisterActivity.this, jsonObject.getString("http_msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
        try {
            // The result's string form must be JSON. The http_msg is shown as a toast whether or
            // not the request succeeded, and a parse failure is only printed.
            JSONObject job = new JSONObject(result.toString());
            String status1 = job.optString("http_status");
            ToastUtil.showShort(job.optString("http_msg"));
            // An http_status of "1" means success; any other value, or a missing field (optString
            // gives ""), ends with only the toast.
            if ("1".equals(status1)) {//成功
                if (status == requestVerifiCode) {//请求验证码返回
                    // Removing the listener and greying the button blocks clicks until Countdown
                    // restores them.
                    sendCode.setOnClickListener(null);
                    sendCode.setTextColor(0XFF999999);
                    sendCode.setBackgroundColor(0XFF666666);
                    new Thread(new Countdown()).start();
                } else if (status == requestRegist) {//注册成功返回
                    // The trimmed account and password are returned with result code 0x11, so the
                    // calling screen can fill in its login fields.
                    Intent intent = new Intent();
                    intent.putExtra("Account", phoneNumber.getText().toString().trim());
                    intent.putExtra("Password", passWord.getText().toString().trim());
                    setResult(0x11, intent);
                    finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHandlerError(Object[] params, HandleStatus status, ErrorException errorException) {
        // Error code 100003 shows the localized out_of_time text; any other code shows the
        // exception's own message.
        if (errorException.getCode() == 100003) {//超时
            ToastUtil.showShort(R.string.out_of_time);
        } else {
            ToastUtil.showShort(errorException.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Set before the handler is cleared so the countdown loop stops.
        // removeCallbacksAndMessages(null) drops any label updates that are still pending.
        destroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onHandlerFinish(Object[] params, HandleStatus status) {
        // Called after each request, whether it succeeded or failed. Dismissing the dialog is
        // harmless for registration, which never showed it.
        loadingDialog.dismiss();
    }
}
