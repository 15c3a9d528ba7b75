/*
 * Runs the login screen. It offers account and password login against the app's server, plus
 * sign-in through WeChat, QQ and Weibo, whose buttons appear only when the matching app is
 * installed. Each path sends a request through the request center and keeps the returned
 * HandleStatus. The reply comes back through onHandlerResult or onHandlerError, which compare that
 * status by identity to choose how the returned User is stored in AppConfig. On success,
 * goMainActivity starts push, saves the login params held in the static other* fields and opens
 * MainActivity. loginME then signs the uid into the Hyphenate chat client.
 */
package com.welnelix.careu.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import chatuidemo.db.DemoDBManager;

import com.welnelix.careu.CareU;
import com.welnelix.careu.MEApplication;
import com.welnelix.careu.MEHelper;
import com.welnelix.careu.R;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.entity.User;
import com.welnelix.careu.utils.EncryptUtil;
import com.welnelix.careu.utils.LoadingDialog;
import com.welnelix.careu.utils.SharedPreferencesUtil;
import com.welnelix.careu.utils.ToastUtil;
import com.welnelix.careu.utils.Utils;
import com.welnelix.careu.wxapi.WXEntryActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
TextWatcher, HandlerCallBack {
	
	private static String TAG = LoginActivity.class.getSimpleName();
	private EditText phoneEdit;
	private EditText passwordEdit;
	private ImageButton phoneDelete;
	private ImageButton passwordDelete;
	private Button loginButton;
	private Button regButton;
	private Button findPassWord;
	private ImageButton cancelButton;
	/**
	 * Handles returned by the request center. onHandlerResult compares the status it receives
	 * against these, and against WXEntryActivity.login, by reference to tell which login finished.
	 */
	private HandleStatus loginNormal;
	private HandleStatus loginByOther;

	/**
	 * Error code from the Hyphenate onError callback that loginME treats as a missing chat
	 * account, which leads to createAccount and a retry.
	 */
	public static final int EM_NOT_EXISTS = 204;
	/**
	 * Read only in loginME: when true, a missing chat account shows the wrong-credentials toast
	 * instead of creating the account.
	 */
	private boolean isRegisteredByCode = false;

	private User mUser;
	private PushAgent mPushAgent;
	
	/**
	 * Used both as the broadcast action sent after chat login succeeds and as the preference key
	 * set to "true" in goMainActivity.
	 */
	private static final String LOGIN = "login";
	
	/**
	 * showWhich matches these package names against the installed packages to decide which
	 * third-party buttons to show.
	 */
	public static final String SINA_WEIBO_PACKAGE_NAME = "com.sina.weibo";
	public static final String WEIXIN_PACKAGE_NAME = "com.tencent.mm";
	public static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";

	private LinearLayout weixinBu;
	private LinearLayout qqBu;
	private LinearLayout weiboBu;
	private LinearLayout linearLayout_otherLogin;
	
	private LoadingDialog loadingDialog;

	/**
	 * Static reference assigned in onCreate, so other code can reach the most recently created
	 * login screen.
	 */
	public static LoginActivity instance = null;
	
	/**
	 * Overload that takes a target class; it has the same effect as startIntent.
	 */
	private void startActivity(Class startClass) {
		Intent intent = new Intent(this, startClass);
		startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		instance = this;
		// Clears the last edit text and its timestamps, and blanks every preference key that
		// AppConfig lists, so values saved under those keys do not carry over into the new login.
		AppConfig.getInstance().setLastEdit("");
		AppConfig.getInstance().setLastEditTime(0);
		AppConfig.getInstance().setLastReplyEditTime(0);
		List<String> keyList = AppConfig.getInstance().getKeyList();
		for(String key : keyList){
			SharedPreferencesUtil.getInstance().write(key, "");
		}
		// 初始化视图
		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		// Both fields share this activity as their watcher, so afterTextChanged rechecks both
		// lengths after any edit.
		phoneEdit.addTextChangedListener(this);
		passwordEdit = (EditText) findViewById(R.id.password_edit);
		passwordEdit.addTextChangedListener(this);
		phoneDelete = (ImageButton) findViewById(R.id.phone_delete);
		phoneDelete.setOnClickListener(this);
		passwordDelete = (ImageButton) findViewById(R.id.password_delete);
		passwordDelete.setOnClickListener(this);
		loginButton = (Button) findViewById(R.id.login_button);
		loginButton.setOnClickListener(this);
		regButton = (Button) findViewById(R.id.regButton);
		// setFlags replaces the paint's flags with the underline flag alone.
		regButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		regButton.setOnClickListener(this);
		findPassWord = (Button) findViewById(R.id.findPassButton);
		findPassWord.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		findPassWord.setOnClickListener(this);
		cancelButton = (ImageButton) findViewById(R.id.login_cancel);
		cancelButton.setOnClickListener(this);

		weixinBu = (LinearLayout) findViewById(R.id.weixin_button);
		qqBu = (LinearLayout) findViewById(R.id.qq_button);
		weiboBu = (LinearLayout) findViewById(R.id.weibo_button);

		weixinBu.setOnClickListener(this);
		qqBu.setOnClickListener(this);
		weiboBu.setOnClickListener(this);

		linearLayout_otherLogin = (LinearLayout) findViewById(R.id.linearLayout_otherLogin);
		
		// initView must run here because it creates loadingDialog, which onResume dismisses right
		// after onCreate. The Tencent and Weibo handlers must also exist before any button can be
		// clicked.
		initTencent();
		initWeiBo();
		initView();
	}

	private void initView() {
		loadingDialog = new LoadingDialog(this);

		showWhich();
	}

	private void startIntent(Class startClass) {
		Intent intent = new Intent();
		intent.setClass(this, startClass);
		startActivity(intent);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each delete button is shown only while its field holds text. INVISIBLE rather than GONE
		// keeps the row layout from shifting.
		if (phoneEdit.length() == 0) {
			phoneDelete.setVisibility(View.INVISIBLE);
		} else {
			phoneDelete.setVisibility(View.VISIBLE);
		}
		if (passwordEdit.length() == 0) {
			passwordDelete.setVisibility(View.INVISIBLE);
		} else {
			passwordDelete.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_cancel:
			// Leaves without logging in: opens MainActivity, closes this screen and clears the
			// first-open flag.
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			AppConfig.getInstance().setFirstOpen(false);
			break;
		case R.id.phone_delete:
			phoneEdit.setText("");
			break;
		case R.id.password_delete:
			passwordEdit.setText("");
			break;
		case R.id.login_button:
			// Both values are trimmed before validation and hashing, so leading and trailing
			// spaces never become part of the password.
			String account = phoneEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString().trim();
			if (checkPhoneNumberAndPassword(account, password)) {
				// Only the MD5 digest of the password is sent. setLoginParams stores type "4", the
				// account and that digest, which goMainActivity later saves once onHandlerResult
				// reports success.
				loginNormal = controlCenter.getRequestCenter().requestLogin(account,
						Utils.MD5(password), this);
				setLoginParams("4", account, Utils.MD5(password));
				loadingDialog.show();
				loginButton.setText(getResources().getString(R.string.logining));
			}
			break;
		case R.id.regButton:
			Intent intent1 = new Intent(LoginActivity.this,RegisterActivity.class);
			// Request code 17 pairs with onActivityResult, which logs in automatically only when
			// the result code is also 17.
			startActivityForResult(intent1,17);	
			break;
		case R.id.findPassButton:
			startIntent(SetPasswordActivity.class);
			break;
		case R.id.weixin_button:// 微信按钮点击
			Log.e(TAG, "微信点击了");
			wxAuthorized();
			break;
		case R.id.qq_button:// QQ按钮点击
			Log.e(TAG, "QQ点击了");
			login();
			break;
		case R.id.weibo_button:// 微博按钮点击
			Log.e(TAG, "微博点击了");
			// The dialog opens before SSO starts. The Weibo callbacks dismiss it on their network
			// paths, and onResume covers the cancel and exception paths, which only log.
			loadingDialog.show();
			mSsoHandler.authorizeClientSso(new AuthListener());
			break;
		}
	}
	
	private void wxAuthorized() {
		SendAuth.Req req = new SendAuth.Req();
		// Asks for the user-info scope. No response callback is registered here, so this screen
		// only shows the dialog, and onResume dismisses it when the screen returns.
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		loadingDialog.show();
		CareU.getInstance().getApi().sendReq(req);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes any dialog left open by a third-party flow that left this screen and came back
		// without a callback here.
		loadingDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Logs in with the account and password that RegisterActivity returned, repeating the
	 * login_button steps but skipping checkPhoneNumberAndPassword. data must be non-null and carry
	 * both extras.
	 */
	private void registerAutoLogin(Intent data) {
		String account = data.getStringExtra("Account");
		String password = data.getStringExtra("Password");
		loginNormal = controlCenter.getRequestCenter().requestLogin(account,
				Utils.MD5(password), this);
		setLoginParams("4", account, Utils.MD5(password));
		loadingDialog.show();
		loginButton.setText(getResources().getString(R.string.logining));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the registration result (17/17) is handled here. Every other result goes to the
		// Tencent SDK with userLoginListener and, once initWeiBo has run, to the Weibo SsoHandler.
		if (requestCode == 17 && resultCode == 17) {
			registerAutoLogin(data);
		}else{
			Tencent.onActivityResultData(requestCode, resultCode, data, userLoginListener);

			 // SSO 授权回调
			 // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
			 if (mSsoHandler != null) {
				 mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			 }
		}

	}

	@Override
	public void onHandlerResult(Object[] params, HandleStatus status,
			Object result) {

		// The cast runs before the status check, so every success status must carry a User. Only
		// the account and password branch stores login type, nickname, picture and sex. The QQ and
		// Weibo flows already wrote those from the provider profile before sending their request.
		mUser = (User) result;
		if (status == loginNormal) {
			
			AppConfig.getInstance().setLoginType("login_type_careu");
			AppConfig.getInstance().setLogin(true);
			AppConfig.getInstance().setUid(mUser.getUid());
			AppConfig.getInstance().setAccount(mUser.getAccount());
			AppConfig.getInstance().setFansNum(mUser.getFansNO());
			AppConfig.getInstance().setFollowNum(mUser.getFollowNO());
			AppConfig.getInstance().setNickname(mUser.getNickName());
			AppConfig.getInstance().setPictureUrl(mUser.getPictureURL());
			AppConfig.getInstance().setSex(mUser.getSex());
			
			
			// goMainActivity finishes this activity before loginME starts, yet the chat callbacks
			// still use this instance's loadingDialog and sendBroadcast.
			Log.e(TAG, "uid:" + mUser.getUid() + "   account:" + mUser.getAccount()+"   pic:"+mUser.getPictureURL());
			
			//跳转
			goMainActivity();
			//加载ME登陆模块
			loginME();

		} else if (status == loginByOther) {
			
			AppConfig.getInstance().setLogin(true);
			AppConfig.getInstance().setUid(mUser.getUid());
			AppConfig.getInstance().setAccount(mUser.getAccount());
			AppConfig.getInstance().setFansNum(mUser.getFansNO());
			AppConfig.getInstance().setFollowNum(mUser.getFollowNO());

			//跳转
			goMainActivity();
			//加载ME登陆模块
			loginME();

			Log.e(TAG, "name:"+mUser.getNickName()+"  uid:" + mUser.getUid() + "   account:" + mUser.getAccount());
		} else if (status == WXEntryActivity.login) {
			

			AppConfig.getInstance().setLogin(true);
			AppConfig.getInstance().setUid(mUser.getUid());
			AppConfig.getInstance().setAccount(mUser.getAccount());
			AppConfig.getInstance().setFansNum(mUser.getFansNO());
			AppConfig.getInstance().setFollowNum(mUser.getFollowNO());
			
			
			//跳转
			goMainActivity();
			//加载ME登陆模块
			loginME();
		}
	}

	public void loginME() {
		// The chat login uses the app uid as username and its MD5 as password. The password can
		// therefore be rebuilt from the uid alone, and createAccount registers the same pair.
		final String uID = String.valueOf(AppConfig.getInstance().getUid());

		if (uID == null || "".equals(uID)) {
			return;
		}

		/**
		 * EMClient.getInstance().login(String username,String password)
		 * 需要两个参数，第一个：用户账号，第二个，用户密码
		 */

		EMClient.getInstance().login(uID, EncryptUtil.md5(uID),new EMCallBack() {

			@Override
			public void onSuccess() {


				// 关闭Loading对话框
				loadingDialog.dismiss();

				DemoDBManager.getInstance().closeDB();

				// The current user name is set to the uid only after a successful login, before
				// groups and conversations are loaded into the chat client.
				MEHelper.getInstance().setCurrentUserName(uID);
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();

				// CareU.currentUserNick must be non-null here because trim() is called on it. A
				// failed nick update is only logged.
				boolean updatenick = EMClient.getInstance().updateCurrentUserNick(CareU.currentUserNick.trim());
				if(!updatenick){
					Log.e("LoginActivity", "update current user nick fail");
				}
				MEHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
				
				Intent intent = new Intent();
				// Sends the LOGIN action so receivers learn that the chat login has completed.
				intent.setAction(LoginActivity.LOGIN);
				LoginActivity.this.sendBroadcast(intent);
				
				Log.e(TAG, "环信登陆成功------------>uid:"+uID);

			}

			@Override
			public void onError(int errorCode, String erroeMessage) {

				// For 204, the account is created synchronously with the same uid and MD5 pair,
				// and loginME runs again. A HyphenateException from createAccount ends the retry,
				// and its message is shown through dismissLoadingDialog.
				if (errorCode == EM_NOT_EXISTS) {
					if (isRegisteredByCode) {
						ToastUtil.showShort(R.string.password_or_phone_number_wrong);
					} else {
						try {
							Log.e(TAG, "没有环信账号，重新注册");
							EMClient.getInstance().createAccount(uID, EncryptUtil.md5(uID));// 同步方法
							Log.e(TAG, "注册成功，准备登陆");
							loginME();
						} catch (HyphenateException e) {
							e.printStackTrace();
							dismissLoadingDialog(e.getMessage());
						}
					}
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
				}
			}

			@Override
			public void onProgress(int arg0, String arg1) {
			}
		});
	}

	@Override
	public void onHandlerError(Object[] params, HandleStatus status,
			ErrorException errorException) {
		// Codes 100001, 100004 and any unlisted code show the server message, and 100003 shows
		// out_of_time. For example, code 0 with a message containing the literal checked below
		// shows password_or_phone_number_wrong. Every code then resets the button label and closes
		// the dialog.
		int code = errorException.getCode();

		switch (code) {
		case 100001:
		case 100004:
			ToastUtil.showShort(errorException.getMessage());
			break;
		case 100003:
			ToastUtil.showShort(R.string.out_of_time);
			break;
		case 0:
			// For code 0 the message must be non-null, since contains is called on it.
			if (errorException.getMessage().contains("密码")) {
				ToastUtil.showShort(R.string.password_or_phone_number_wrong);
			} else {
				ToastUtil.showShort(errorException.getMessage());
			}
			break;
		default:
			ToastUtil.showShort(errorException.getMessage());
			break;
		}

		loginButton.setText(this.getResources().getString(R.string.login1));
		loadingDialog.dismiss();
	}

	@Override
	public void onHandlerFinish(Object[] params, HandleStatus status) {
		// Runs when a request finishes, so the dialog closes even on paths that did not dismiss
		// it.
		loadingDialog.dismiss();
	}
	
	public void login() {
		loadingDialog.show();
		// Starts QQ login with scope "all". The result arrives at userLoginListener, which
		// onActivityResult also passes to Tencent.onActivityResultData.
		mTencent.login(this, "all", userLoginListener);
	}
	
	private Tencent mTencent;
	private IUiListener userLoginListener;
	private IUiListener userInfoListener;
	private String openID;
	private String accessToken;
	private UserInfo userInfo;

	private SsoHandler mSsoHandler;

	private AuthInfo mAuthInfo;

	private Oauth2AccessToken mAccessToken;

	private RequestListener uidListener;
	
	private void initTencent() {
		
		
		// Two chained listeners: userLoginListener takes the token, then userInfoListener takes
		// the profile and sends the third-party login request.
		mTencent = CareU.getInstance().getTencent();
		
		userLoginListener = new IUiListener() {
			@Override
			public void onComplete(Object value) {
				loadingDialog.dismiss();
				try {
					JSONObject json = (JSONObject)value;
					int ret = json.getInt("ret");
					// Only ret 0 continues; any other ret stops here with the dialog already
					// closed.
					if (ret == 0) {
						// 返回token、openid等参数
						openID = json.getString("openid");
						accessToken = json.getString("access_token");
						String expires = json.getString("expires_in");
						// openid and token are set on the shared Tencent object before UserInfo is
						// built, because UserInfo reads them through getQQToken.
						mTencent.setOpenId(openID);
						mTencent.setAccessToken(accessToken, expires);
						userInfo = new UserInfo(LoginActivity.this, mTencent.getQQToken());
						userInfo.getUserInfo(userInfoListener);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(UiError uiError) {
				loadingDialog.dismiss();
			}
			@Override
			public void onCancel() {}
		};

		//获得用户信息回调
		userInfoListener = new IUiListener() {
			@Override
			public void onComplete(Object value) {
				JSONObject json = (JSONObject)value;
				Log.d("Bean", json.toString());
				try {
					// ret is read but never checked. If the field is missing, a JSONException
					// skips the request.
					json.getInt("ret");

					String nickName = json.getString("nickname");
					String gender = json.getString("gender");
					String remoteUrl = json.getString("figureurl_qq_2");
					Log.d(TAG, "nickName:" + nickName);
					
					AppConfig.getInstance().setNickname(nickName);
					AppConfig.getInstance().setPictureUrl(remoteUrl);
					// Only the exact literal compared here maps to MALE; every other gender value
					// maps to FEMALE.
					AppConfig.getInstance().setSex("男".equals(gender)?"MALE":"FEMALE");
					//保存临时变量
					setLoginParams("3", openID, remoteUrl);
					// The openid goes in the second identifier argument, while the Weibo flow
					// passes its uid in the third.
					loginByOther = controlCenter.getRequestCenter().requestLoginByOther("", openID, "", remoteUrl, nickName, AppConfig.getInstance().getSex(), LoginActivity.this);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(UiError uiError) {}
			@Override
			public void onCancel() {}
		};
	}
	
	/**
	 * Weibo flow: parse the token, call get_uid with it, then call users/show with the token and
	 * uid, store the profile and send the third-party login.
	 */
	class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {

			mAccessToken = Oauth2AccessToken.parseAccessToken(values);

			mAccessToken.getPhoneNum();
			// An invalid session closes the dialog and ends the flow with no request.
			if (mAccessToken.isSessionValid()) {
				final String token = mAccessToken.getToken();
				mAccessToken.getRefreshToken();

				WeiboParameters wbps = new WeiboParameters("YOUR_WEIBO_APP_KEY");
				wbps.put("access_token", token);

				AsyncWeiboRunner awr = new AsyncWeiboRunner( LoginActivity.this);

				awr.requestAsync("https://api.weibo.com/2/account/get_uid.json", wbps, "GET", new RequestListener() {
					@Override
					public void onComplete(String s) {
						try {
							JSONObject json = new JSONObject(s);
							// uid is captured by the inner listener and reused for both
							// setLoginParams and the server request.
							long uid = json.getLong("uid");
							WeiboParameters wbps = new WeiboParameters("YOUR_WEIBO_APP_KEY");
							wbps.put("access_token", token);
							wbps.put("uid", uid);
							AsyncWeiboRunner awr = new AsyncWeiboRunner( LoginActivity.this);

							awr.requestAsync("https://api.weibo.com/2/users/show.json", wbps, "GET", new RequestListener() {
									@Override
									public void onComplete(String s) {

										loadingDialog.dismiss();
										try {
											JSONObject json = new JSONObject(s);
											//昵称
											String name = json.getString("name");
									
											//头像
											String remoteUrl = json.getString("avatar_large");
											//性别
											String gender = json.getString("gender");
											
											AppConfig.getInstance().setNickname(name);
											AppConfig.getInstance().setPictureUrl(remoteUrl);
											// Only "m" maps to MALE; any other value maps to
											// FEMALE.
											AppConfig.getInstance().setSex("m".equals(gender)?"MALE":"FEMALE");
											//保存临时变量
											setLoginParams("2", String.valueOf(uid), remoteUrl);
											loginByOther = controlCenter.getRequestCenter().requestLoginByOther("", "", String.valueOf(uid), remoteUrl, name, AppConfig.getInstance().getSex(), LoginActivity.this);
											
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									@Override
									public void onWeiboException(WeiboException arg0) {
										loadingDialog.dismiss();
									}
								});
						} catch (JSONException e) {
							e.printStackTrace();
							// A null message closes the dialog without a toast.
							dismissLoadingDialog(null);
						}
					}
					@Override
					public void onWeiboException(WeiboException arg0) {
						loadingDialog.dismiss();
					}
				});
			} else {
				loadingDialog.dismiss();
				String code = values.getString("code");
				if (!TextUtils.isEmpty(code)) {}
			}
		}
		@Override
		public void onCancel() {
			// Only logs; the dialog opened in onClick stays until onResume closes it.
			Log.e(TAG, "微博登陆 cancel");
		}
		@Override
		public void onWeiboException(WeiboException e) {
			Log.e(TAG, "微博登陆 onWeiboException");
		}
	}

	private void initWeiBo() {
		mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// The single SsoHandler is used by onClick to start authorization and by onActivityResult
		// to complete it.
		mSsoHandler = new SsoHandler(LoginActivity.this, mAuthInfo);
	}

	/**
	 * Checks in order and stops at the first failure: empty phone, phone rejected by Utils, empty
	 * password, then a password shorter than 6. Each failure shows a toast and shakes the field at
	 * fault. Example: a valid number with "12345" fails the length check.
	 */
	private boolean checkPhoneNumberAndPassword(String phoneNumber,
			String password) {
		boolean result = false;
		if (phoneNumber == null || "".equals(phoneNumber)) {
			ToastUtil.showShort(R.string.enter_phone_number);
			showShakeAnimation(phoneEdit);
		} else if (!Utils.isPhoneNumbervalidate(phoneNumber)) {
			ToastUtil.showShort(R.string.enter_validate_phone_number);
			showShakeAnimation(phoneEdit);
		} else if (password == null || "".equals(password)) {
			ToastUtil.showShort(R.string.enter_password);
			showShakeAnimation(passwordEdit);
		} else if (password.length() < 6) {
			ToastUtil.showShort(R.string.wrong_password);
			showShakeAnimation(passwordEdit);
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 获取手机上安装的第三方应用
	 */
	private void showWhich() {

		// Scans every installed package and shows a button only when its package is found. The
		// whole row is hidden when none is found. A null or empty list only logs and leaves
		// visibility as the layout set it.
		PackageManager pm = this.getPackageManager();
		List<PackageInfo> pinfo = pm.getInstalledPackages(0);
		boolean hasOtherLoginWay = false;

		if ((null != pinfo) && (0 != pinfo.size())) {
			for (int i = 0; i < pinfo.size(); i++) {
				String name = pinfo.get(i).packageName;
				if (WEIXIN_PACKAGE_NAME.equals(name)) {
					//微信登陆图标显示
					weixinBu.setVisibility(View.VISIBLE);
					hasOtherLoginWay = true;
				} else if (SINA_WEIBO_PACKAGE_NAME.equals(name)) {
					//微博登陆图标显示
					weiboBu.setVisibility(View.VISIBLE);
					hasOtherLoginWay = true;
				} else if (QQ_PACKAGE_NAME.equals(name)) {
					//qq登陆图标显示
					qqBu.setVisibility(View.VISIBLE);
					hasOtherLoginWay = true;
				}
			}
			if (!hasOtherLoginWay) {
				linearLayout_otherLogin.setVisibility(View.GONE);
			}else{
				linearLayout_otherLogin.setVisibility(View.VISIBLE);
			}
		} else {
			Log.e(TAG, "(null==pinfo)?" + (null == pinfo));
		}
	}
	
	/**
	 * Written by setLoginParams and read by goMainActivity. Because they are static, they keep the
	 * values from the last setLoginParams call across instances.
	 */
	public static String otherType;
	public static String otherID;
	public static String otherURL;
	
	private void goMainActivity() {

		Log.e(TAG, "goMainActivity");
		
		// Order: start push, clear first-open, then save login params and the LOGIN flag before
		// opening MainActivity. CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and
		// clears the screens above it, and finish removes this one.
		loadingDialog.dismiss();
		
		//登陆成功后启动推送
		startPush();
		
		//不是第一次打开app
		AppConfig.getInstance().setFirstOpen(false);
		//保存默认设置信息
		SharedPreferencesUtil.getInstance().saveLoginParams(otherType, otherID, otherURL);
		
		SharedPreferencesUtil.getInstance().write(LOGIN, "true");
		
		ToastUtil.showShort(R.string.login_success);

		//打开主页面
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  
		startActivity(intent);
		finish();
		
	}

	private void startPush() {
		// 未登录（如点击取消）时没有用户信息
		if (mUser == null) {
			return;
		}
		// With a null mUser the method has already returned, so both alias values come from the
		// logged-in User.
		final String umPushAlias = mUser.getUmPushAlias();
		final String umPushAliasType = mUser.getUmPushAliasType();
		mPushAgent = PushAgent.getInstance(getApplicationContext());
		
		mPushAgent.setNotificationPlaySound(1);
		
		// If push is already enabled, the alias saved for the previous account is deleted before
		// the new exclusive alias is set. Otherwise enable registers first and the alias is set in
		// the registration callback. Either way the new alias is saved under umPushAlias for the
		// next login.
		if (mPushAgent.isEnabled()) {
			Log.d(TAG, "mPushAgent.isEnabled():umPushAlias------->"
					+ umPushAlias + " umPushAliasType-------->"
					+ umPushAliasType);
			try {
				// A failure deleting the old alias is only printed and does not stop the new alias
				// from being set.
				mPushAgent.deleteAlias(SharedPreferencesUtil.getInstance()
						.get("umPushAlias"), umPushAliasType); // 老账号别名
			} catch (Exception e) {
				e.printStackTrace();
			}
			mPushAgent.enable(); // 开启推送
			mPushAgent.setExclusiveAlias(umPushAlias, umPushAliasType);
			SharedPreferencesUtil.getInstance().write("umPushAlias",
					umPushAlias); // 存储新别名
		} else {
			mPushAgent.enable(new IUmengRegisterCallback() {
				@Override
				public void onRegistered(final String registrationId) {
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							Log.d("device_token", "device_token--------->"
									+ registrationId);
							Log.d(TAG, "umPushAlias------->" + umPushAlias
									+ " umPushAliasType-------->"
									+ umPushAliasType);
							mPushAgent
									.setExclusiveAlias(umPushAlias,
											umPushAliasType);
							SharedPreferencesUtil.getInstance().write(
									"umPushAlias", umPushAlias);
						}
					});
				}
			});
		}
	}
	
	/**
	 * Static, so it needs no activity instance; it overwrites all three fields together. Type
	 * codes used here: "4" for account and password, "3" for QQ, "2" for Weibo.
	 */
	public static final void setLoginParams(String type,String openID,String url){
		// openid 和 url 可能是令牌或密码摘要，不写入日志
		Log.e(TAG, "setLoginParams--->type:"+type);
		otherID = openID;
		otherURL = url;
		otherType = type;
	}

	private void showShakeAnimation(View view) {
		// Loads the shake animation and plays it on the given field to point the user at the
		// invalid input.
		Animation shake = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.shake);
		view.startAnimation(shake);
	}

	private void dismissLoadingDialog(final String message) {
		// Posted to the UI thread so it can be called from the chat callbacks in loginME. A null
		// or empty message only closes the dialog.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadingDialog.dismiss();
				if (message != null && !"".equals(message)) {
					ToastUtil.showShort(message);
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, and MEApplication.exit is called instead of the
        // default back handling. Other keys fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
        	MEApplication.getInstance().exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
