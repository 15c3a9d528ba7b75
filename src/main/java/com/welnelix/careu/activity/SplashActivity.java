/*
 * Runs the launch screen. If the app is opened through a link with a music id, it first fetches
 * that music. Otherwise it fades in a logo while a background thread asks the server whether to
 * show an advert. It then sends a logout request, and in the finish callback it opens the advert
 * or main screen or attempts an automatic login from stored parameters. A successful login stores
 * the user in AppConfig, registers a push alias and logs into IM, and the IM callbacks also lead
 * to the advert or main screen. The advert flag and URLs are written by the background thread and
 * read later on the main thread, so they stay at no advert if the request has not finished.
 */
package com.welnelix.careu.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.welnelix.careu.R;
import com.welnelix.careu.control.ControlCenter;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.entity.User;
import com.welnelix.careu.utils.IMUtils;
import com.welnelix.careu.utils.SharedPreferencesUtil;
import com.welnelix.careu.utils.ToastUtil;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity implements IMUtils.IMLogResult, HandlerCallBack {

    /**
     * Delay in milliseconds after the fade-in ends before the logout and routing step, so the
     * splash lasts about three seconds in total.
     */
    private static final int sleepTime = 2000;
    public static final String TAG = SplashActivity.class.getSimpleName();
    private ImageView alphaImageView;
    private ControlCenter controlCenter;


    private HandleStatus mLogoutStatus;
    private PushAgent mPushAgent;


    /**
     * Connection and accumulated response text for the advert query, used from the background
     * thread.
     */
    private HttpURLConnection urlConn;
    private String resultData = "";
    /**
     * Written by the advert thread and read on the main thread, hence volatile; it stays "N"
     * unless the server returns "Y".
     */
    private volatile String mIsAdvert = "N";
    private volatile String mImgUrl;
    private volatile String mAdvertUrl;
    private HandleStatus mProfileStatus;
    private HandleStatus loginNormal;
    private HandleStatus loginByOther;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_splash);
        alphaImageView = (ImageView) findViewById(R.id.alpha_animation);
        controlCenter = ControlCenter.getInstance(this);
        //添加第三方数据跳转
        parseUri();
    }

    private void init() {
        // The advert query runs alongside the animation, so it has roughly the 1000 ms fade plus
        // the 2000 ms delay to finish before its result is read.
        getIsShowAdvert();
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        // set animation duration
        alphaAnimation.setDuration(1000);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        // set animation listener
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Posting with a delay on the view keeps the next step on the main thread.
                alphaImageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goAdvertActivity();
                    }
                }, sleepTime);

            }
        });
        alphaImageView.startAnimation(alphaAnimation);
    }

    /**
     * 发请求获取是否显示广告页信息
     */
    private void getIsShowAdvert() {
        // Network I/O runs on a separate thread to keep it off the main thread; both timeouts are
        // 2000 ms, so a slow server leaves the advert flag at its default.
        new Thread() {
            @Override
            public void run() {
                InputStreamReader in = null;
                try {


                    URL url = new URL("http://server.example/app-server/app/user!showAdvert.action");

                    urlConn = (HttpURLConnection) url.openConnection();

                    urlConn.setDoOutput(true);
                    urlConn.setDoInput(true);
                    urlConn.setReadTimeout(2000);
                    urlConn.setConnectTimeout(2000);
                    urlConn.connect();
                    int responseCode = urlConn.getResponseCode();
                    Log.d(TAG, "responseCode---->" + responseCode);
                    // Only a 200 response is read; any other code or any exception leaves the
                    // advert fields untouched.
                    if (responseCode == 200) {
                        in = new InputStreamReader(urlConn.getInputStream());
                        BufferedReader buffer = new BufferedReader(in);
                        String inputLine = null;
                        while (((inputLine = buffer.readLine()) != null)) {
                            // Lines are joined without separators, which is enough for a JSON
                            // body.
                            resultData += inputLine;
                        }
                        Log.d(TAG, "resultData" + resultData);
                        pareJson(resultData);
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The reader is closed and the connection released whatever happened above;
                    // closing a reader already closed in the try block has no effect.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (urlConn != null) {
                        urlConn.disconnect();
                    }
                }
            }

        }.start();
    }

    //跳转到广告页
    private void goAdvertActivity() {
        loginOut();
    }

    private void loginOut() {

        // Routing is done in onHandlerFinish; the result and error callbacks do nothing.
        mLogoutStatus = controlCenter.getRequestCenter().logout(new HandlerCallBack() {
            @Override
            public void onHandlerResult(Object[] params, HandleStatus status, Object result) {

            }

            @Override
            public void onHandlerError(Object[] params, HandleStatus status, ErrorException errorException) {

            }

            @Override
            public void onHandlerFinish(Object[] params, HandleStatus status) {

                // When the stored first-open flag is true, login is skipped: the advert screen
                // opens if the flag is "Y", otherwise MainActivity. When it is false, an automatic
                // login is attempted.
                if (AppConfig.getInstance().getFirstOpen()) {

                    if (mIsAdvert.equals("Y")) {
                        Intent intent = new Intent(SplashActivity.this, AdvertisementActivity.class);
                        intent.putExtra("imgUrl", mImgUrl);
                        intent.putExtra("advertUrl", mAdvertUrl);

                        startActivity(intent);
                        finish();
                    } else {
                        MainActivity.launchActivity(SplashActivity.this);
                        finish();
                    }
                } else {
                    //登录
                    AppConfig.getInstance().setFirstOpen(false);
                    login();
                }
            }
        });
    }


    /**
     * 解析json数据
     */
    private void pareJson(String resultData) {
        JSONObject jsonObj = null;
        JSONObject dataJsonObj;
        try {
            jsonObj = new JSONObject(resultData.toString());
            if (jsonObj != null) {
                // The payload is used only when http_status is the string "1"; getString throws
                // JSONException for a missing key, the catch swallows it, and any field assigned
                // before the throw keeps its value.
                if (jsonObj.getString("http_status").equals("1")) {
                    //广告页数据
                    if (resultData.contains("data")) {
                        if (jsonObj.getString("data") != null) {
                            //解析下一级的JSON
                            dataJsonObj = new JSONObject(jsonObj.getString("data"));
                            mImgUrl = dataJsonObj.getString("imgUrl");
                            mAdvertUrl = dataJsonObj.getString("advertUrl");
                            Log.d(TAG, "imgUrl--------->" + mImgUrl + "  advertUrl----------->" + mAdvertUrl);
                        }
                    }

                    // This is read after the nested parse, so a failure there leaves the flag at
                    // "N".
                    mIsAdvert = jsonObj.getString("isAdvert");
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //判断登录类型并执行相应登录
    private void login() {
        // Stored parameters are the type, the openid and a third value passed on to each request;
        // an empty or null openid sends the user to the login screen.
        String[] loginParams = SharedPreferencesUtil.getInstance().getLoginParams();
        int logType = 0;
        Log.e(TAG, "准备登录,登录类型为:" + loginParams[0] + "   openid:" + loginParams[1]);
        if (loginParams[1] == null || "".equals(loginParams[1])) {
            goLoginActivity();
            return;
        }
        // Stored type strings map to request kinds: "4" becomes 0 for plain requestLogin, "1" to
        // "3" keep their number, and anything else becomes -1 and leads to the login screen. For
        // example, a stored "2" calls requestLoginByOther with the openid in third position.
        switch (loginParams[0]) {
            case "1":
                logType = 1;
                break;
            case "2":
                logType = 2;
                break;
            case "3":
                logType = 3;
                break;
            case "4":
                logType = 0;
                break;
            default:
                logType = -1;
                break;
        }
        switch (logType) {
            case 0:
                loginNormal = controlCenter.getRequestCenter()
                        .requestLogin(loginParams[1], loginParams[2], this);
                break;

            // The three third-party cases differ only in which of the first three arguments
            // carries the openid: the first for type 1, the third for type 2 and the second for
            // type 3.
            case 1:
                loginByOther = controlCenter.getRequestCenter().
                        requestLoginByOther(loginParams[1], "", "", loginParams[2],
                                AppConfig.getInstance().getNickname(), AppConfig.getInstance().getSex(), this);
                break;

            case 2:
                loginByOther = controlCenter.getRequestCenter().
                        requestLoginByOther("", "", loginParams[1], loginParams[2],
                                AppConfig.getInstance().getNickname(), AppConfig.getInstance().getSex(), this);

                break;

            case 3:
                loginByOther = controlCenter.getRequestCenter().
                        requestLoginByOther("", loginParams[1], "", loginParams[2],
                                AppConfig.getInstance().getNickname(), AppConfig.getInstance().getSex(), this);

                break;

            default:
                goLoginActivity();
                break;
        }
    }


    private void goLoginActivity() {
        // Finishing removes the splash from the back stack, so Back does not return to it.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();

    }

    @Override
    public void onLoginSuccess() {
        // IM login success and failure both continue to the advert or main screen.
        goMainActivity(false);
    }

    @Override
    public void onLoginFailed() {
        goMainActivity(true);
    }

    @Override
    public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
        Log.e(TAG, "登录成功");
        // The result is cast to User, and the push alias and its type are taken from it.
        final User user = (User) result;

        final String umPushAlias = user.getUmPushAlias();
        final String umPushAliasType = user.getUmPushAliasType();

        mPushAgent = PushAgent.getInstance(getApplicationContext());
        mPushAgent.setNotificationPlaySound(1);

        // When push is already enabled, the alias saved from an earlier login is deleted first,
        // with any failure only printed, before the new alias is set exclusively and saved for the
        // next run.
        if (mPushAgent.isEnabled()) {
            Log.d(TAG, "mPushAgent.isEnabled():" + "umPushAlias------->" + umPushAlias + " umPushAliasType-------->" + umPushAliasType);
            //更新别名
                try {
                    mPushAgent.deleteAlias(SharedPreferencesUtil.getInstance().get("umPushAlias"), umPushAliasType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            mPushAgent.enable();
            mPushAgent.setExclusiveAlias(umPushAlias, umPushAliasType);
            SharedPreferencesUtil.getInstance().write("umPushAlias", umPushAlias);


        } else {
            // Otherwise push is enabled with a registration callback, and the alias is set and
            // saved only after registration, through a Handler posted from inside that callback.
            mPushAgent.enable(new IUmengRegisterCallback() {
                @Override
                public void onRegistered(String registrationId) {

                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            Log.d("device_token", "device_token--------->" + registrationId);

                            Log.d(TAG, "umPushAlias------->" + umPushAlias + " umPushAliasType-------->" + umPushAliasType);

                            mPushAgent.setExclusiveAlias(umPushAlias, umPushAliasType);
                            SharedPreferencesUtil.getInstance().write("umPushAlias", umPushAlias);

                        }
                    });


                }
            });
        }
        // User details are copied into AppConfig before the IM login starts, so the next screens
        // can read them.
        AppConfig.getInstance().setLogin(true);
        AppConfig.getInstance().setUid(user.getUid());
        AppConfig.getInstance().setAccount(user.getAccount());
        AppConfig.getInstance().setFansNum(user.getFansNO());
        AppConfig.getInstance().setFollowNum(user.getFollowNO());
        AppConfig.getInstance().setNickname(user.getNickName());
        AppConfig.getInstance().setPictureUrl(user.getPictureURL());
        AppConfig.getInstance().setSex(user.getSex());
        // Passes this activity as the result listener, so onLoginSuccess or onLoginFailed runs
        // when the IM login ends.
        IMUtils.loginIM(this);
    }

    @Override
    public void onHandlerError(Object[] params, HandleStatus status, ErrorException errorException) {
        Log.e(TAG, "登录失败");
        AppConfig.getInstance().setLogin(false);
        // runOnUiThread shows the toast on the main thread whichever thread delivers this error,
        // and the flow still moves on to the advert or main screen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showShort(R.string.login_failed);
            }
        });
        goMainActivity(true);
    }

    @Override
    public void onHandlerFinish(Object[] params, HandleStatus status) {

    }


    private void goMainActivity(boolean needToWait) {
        Log.e(TAG, "goMainActivity:" + needToWait);
        // When the flag is "Y", the advert screen gets both URLs, which are null if the response
        // carried no data object; otherwise MainActivity opens. Either way the splash finishes.
        if (mIsAdvert.equals("Y")) {
            Log.d(TAG, "mIsAdvert------->" + mIsAdvert);
            Intent intent = new Intent(this, AdvertisementActivity.class);
            intent.putExtra("imgUrl", mImgUrl);
            intent.putExtra("advertUrl", mAdvertUrl);
            startActivity(intent);
            finish();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * 添加第三方数据跳转
     */
    private void parseUri() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                // A non-null MainActivity.conn is taken to mean the main screen is already
                // running; this is recorded in thirdIsStart as 1 or 0 before the music lookup.
                boolean isStart = MainActivity.conn != null;
                String musicId = uri.getQueryParameter("musicID");
                if (!TextUtils.isEmpty(musicId)) {
                    MainActivity.thirdIsStart = isStart ? 1 : 0;
                    final boolean startedBefore = isStart;
                    // Success and error both continue through startApp; a non-null result is
                    // stored in MainActivity.thirdMusic.
                    controlCenter.getRequestCenter().getMusicById(musicId, new HandlerCallBack() {
                        @Override
                        public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
                            if (result != null) {
                                Music music = (Music) result;
                                MainActivity.thirdMusic = music;
                            }
                            startApp(startedBefore);
                        }

                        @Override
                        public void onHandlerError(Object[] params, HandleStatus status, ErrorException errorException) {
                            startApp(startedBefore);
                        }

                        @Override
                        public void onHandlerFinish(Object[] params, HandleStatus status) {

                        }
                    });
                } else {
                    // A URI without a musicID, a missing URI or a missing intent all fall back to
                    // the normal splash flow.
                    init();
                }
            } else {
                init();
            }
        } else {
            init();
        }

    }

    private void startApp(boolean isStart) {
        // If the main screen was already running, the splash, advert check and login are skipped
        // and MainActivity opens directly; otherwise the normal splash starts.
        if (isStart) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            init();
        }
    }
}
