/*
 * Lets a user reset a password with a phone number, an SMS code and a new password entered twice.
 * The send-code and confirm buttons each check input with Utils, then start a request through
 * controlCenter's request center and show a loading dialog. The returned HandleStatus is kept so
 * onHandlerResult can tell which request answered. An http_status of "1" on the code request greys
 * the button and starts a Countdown thread that shows the remaining seconds through mHandler and
 * restores the button at the end; on the reset request it sets RESULT_OK and finishes.
 */
package com.welnelix.careu.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.welnelix.careu.R;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.utils.LoadingDialog;
import com.welnelix.careu.utils.ToastUtil;
import com.welnelix.careu.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置新密码界面
 */
public class SetPasswordActivity extends StandardActivity implements
		View.OnClickListener, HandlerCallBack {
	private static final String TAG = "SetPasswordActivity";
	private ImageView back;
	private EditText phoneNumber;
	private EditText verifyCode;
	private EditText passWord;
	private EditText confirmPassword;
	private Button confirm;
	private Button getVerButton;
	private ImageView iv_title;
	private LoadingDialog loadingDialog;
	/**
	 * True while a Countdown loop runs; the send-code click checks it so no second code request
	 * starts before the timer ends.
	 */
	private Boolean isRunning = false;
	private HandleStatus requestFoundBack;// 找回密码
	private HandleStatus requestVerifiCode;//获取修改密码的验证码
	/**
	 * Created with the activity on the main thread, so Countdown uses it to post button text
	 * changes from its background thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Seconds left in the countdown; Countdown lowers it from 60 to 0 and sets it back to 60 when
	 * it finishes normally.
	 */
	private int count = 60;
	/**
	 * volatile so the Countdown thread sees the value that onDestroy sets on the main thread.
	 */
	private volatile boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_new_password_layout);
		back = (ImageView) findViewById(R.id.password_back);
		back.setOnClickListener(this);

		phoneNumber = (EditText) findViewById(R.id.password_phone);
		verifyCode = (EditText) findViewById(R.id.password_ver_code);
		passWord = (EditText) findViewById(R.id.new_password);
		confirmPassword = (EditText) findViewById(R.id.confirm_new_password);
		getVerButton = (Button) findViewById(R.id.password_send_ver_code);
		getVerButton.setOnClickListener(this);
		confirm = (Button) findViewById(R.id.password_confirm);
		confirm.setOnClickListener(this);
		iv_title = (ImageView) findViewById(R.id.iv_title);
		// The animation is started in a post so it runs after the view is attached and its
		// drawable is ready.
		iv_title.post(new Runnable() {

			@Override
			public void run() {
				((AnimationDrawable) iv_title.getDrawable()).start();
			}
		});
		initData();
	}

	/**
	 * 初始化需要用的数据
	 */
	private void initData() {
		loadingDialog = new LoadingDialog(this);
	}

	/**
	 * Each case parses a JSON string from the message bundle: what 0 reads "verCode" and starts a
	 * Countdown when http_msg equals the fixed SMS-sent text, and what 1 reads "resetPassword" and
	 * finishes when http_msg equals the fixed success text; in both cases http_msg is then shown
	 * as a toast.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			switch (msg.what) {
			case 0:
				String verCode = data.getString("verCode");
				if (verCode != null) {
					try {
						JSONObject jsonObject = new JSONObject(verCode);
						if (jsonObject != null) {
							if(jsonObject.getString("http_msg").equals("短信发送成功，请注意查收短信！")){
								new Thread(new Countdown()).start();
							}
							Utils.makeToastString(SetPasswordActivity.this,
									jsonObject.getString("http_msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				break;

			case 1:
				String resetPassword = data.getString("resetPassword");
				if (resetPassword != null) {
					try {
						JSONObject jsonObject = new JSONObject(resetPassword);
						if (jsonObject != null) {
							if(jsonObject.getString("http_msg").equals("密码修改成功，请使用新密码登录！")){
								finish();
							}
							Utils.makeToastString(SetPasswordActivity.this,
									jsonObject.getString("http_msg"));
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
	public void onClick(View v) {
		// All four fields are read on every click, even for back, though only the confirm branch
		// uses all of them.
		String phone = phoneNumber.getText().toString().trim();
		String verify = verifyCode.getText().toString().trim();
		String password = passWord.getText().toString().trim();
		String confirmPW = confirmPassword.getText().toString().trim();
		switch (v.getId()) {
		case R.id.password_back:
			finish();
			break;
		case R.id.password_send_ver_code:
			if (!isRunning) {
				if (Utils.verifyMobileNO(phone)) {
					//出现重复获取验证码时，避免重复创建线程。
					requestVerifiCode = controlCenter.getRequestCenter().requestVerifyCode4Reset(phone,this);
					loadingDialog.show();
				} else {
					Utils.makeToastId(getApplicationContext(),
							R.string.wrong_phone_format);
				}
			}
			break;
		case R.id.password_confirm:
			// Checks run in order and stop at the first failure, so only one toast appears; for
			// example a valid phone with a bad code shows input_ver_code and sends nothing.
			if (!Utils.verifyMobileNO(phone)) {
				Utils.makeToastId(getApplicationContext(),
						R.string.wrong_phone_format);
				break;
			}
			if (!Utils.verifyCode(verify)) {
				Utils.makeToastId(getApplicationContext(),
						R.string.input_ver_code);
				break;
			}
			if (!Utils.isValidPassWord(password)) {
				Utils.makeToastId(getApplicationContext(),
						R.string.input_password);
				break;
			}
			if (!Utils.isValidPassWord(confirmPW)) {
				Utils.makeToastId(getApplicationContext(),
						R.string.input_confirm_password);
				break;
			}

			// Both strings were trimmed above, so passwords that differ only by leading or
			// trailing spaces count as equal.
			if (!confirmPW.equals(password)) {
				Utils.makeToastId(getApplicationContext(), R.string.not_the_same);
				break;
			}
			// The HandleStatus is kept so onHandlerResult can match the answer to this request by
			// reference.
			requestFoundBack = controlCenter.getRequestCenter().requestResetPW(phone,password,verify,this);
			loadingDialog.show();
			break;
		}
	}

	@Override
	public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
		try {
			// The result is parsed as JSON and its http_msg is toasted for every answer, success
			// or not; a parse failure is only logged. optString gives an empty string for a
			// missing key, so a missing status counts as failure.
			JSONObject job = new JSONObject(result.toString());
			ToastUtil.showShort(job.optString("http_msg"));
			String code = job.optString("http_status");
			if ("1".equals(code)) {
				// Compared by identity with the stored HandleStatus objects; an answer that
				// matches neither does nothing beyond the toast.
				if(status==requestVerifiCode){
					// Removing the listener blocks further code requests until Countdown puts it
					// back at the end.
					getVerButton.setOnClickListener(null);
					getVerButton.setTextColor(0xff999999);
					getVerButton.setBackgroundColor(0xff666666);
					new Thread(new Countdown()).start();
				}else if(status==requestFoundBack) {
					Toast.makeText(getApplicationContext(), "重置密码成功", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHandlerError(Object[] params, HandleStatus status, ErrorException errorException) {
		ToastUtil.showShort("网络错误");
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		// Drops button updates Countdown has already posted; together with destroyed this keeps
		// the thread's work from reaching the views after destroy.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onHandlerFinish(Object[] params,HandleStatus status) {
		Log.e(TAG, "onHandlerFinish");
		// Closes the dialog that was shown when either request started.
		loadingDialog.dismiss();
	}

	private class Countdown implements Runnable {

		@Override
		public void run() {
			// Each pass lowers count, posts a text update and sleeps a second, so starting from 60
			// the button counts down for about a minute.
			while (count > 0 && !destroyed) {
				isRunning = true;
				count--;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						getVerButton.setText("剩余" + count + "秒");
					}
				});
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// After destroy the loop exits early, leaving count and isRunning as they were, since
			// the activity will not be used again.
			if (destroyed) {
				return;
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					getVerButton.setText(getResources().getText(R.string.ver_code_again).toString());
					getVerButton.setOnClickListener(SetPasswordActivity.this);
					getVerButton.setTextColor(getResources().getColor(R.color.common_text_color));
					getVerButton.setBackgroundResource(R.mipmap.btn_set);
				}
			});
			// Reset after the restore is posted so the next code request counts from 60 seconds
			// again.
			count = 60;
			isRunning = false;
		}
	}
}
