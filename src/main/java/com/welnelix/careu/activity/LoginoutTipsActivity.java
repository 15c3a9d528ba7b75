/*
 * Shows a small prompt screen whose content and button meaning depend on the integer "type" extra.
 * Type 1 offers to log back in with saved credentials or log out. Type 2 runs a two-step prompt
 * before carrying out or cancelling a pending music action. Type 3 shows a passed-in message with
 * a single close button. Re-login goes through the request center, which calls back
 * onHandlerResult or onHandlerError; either callback updates AppConfig, the push alias and the IM
 * login as needed, then finishes the screen.
 */
package com.welnelix.careu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.welnelix.careu.CareU;
import com.welnelix.careu.R;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.entity.EventBusType;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.entity.MusicPlayEventBusEntity;
import com.welnelix.careu.entity.User;
import com.welnelix.careu.utils.IMUtils;
import com.welnelix.careu.utils.SharedPreferencesUtil;
import com.welnelix.careu.utils.ToastUtil;
import com.welnelix.careu.wxapi.WXEntryActivity;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class LoginoutTipsActivity extends StandardActivity implements View.OnClickListener, HandlerCallBack, IMUtils.IMLogResult{

    @Bind(R.id.loginout_btn_cancel)
    TextView cancelbtn;
    @Bind(R.id.loginout_btn_sure)
    TextView surebtn;
    @Bind(R.id.tv_content)
    TextView tv_content;
    @Bind(R.id.tv_title)
    TextView tv_title;

    @Bind(R.id.serve_close_content)
    TextView serve_close_content;
    @Bind(R.id.serve_close_sure)
    TextView serve_close_sure;

    @Bind(R.id.logout_or_wifi_layout)
    LinearLayout logout_or_wifi_layout;
    @Bind(R.id.serve_close_layout)
    LinearLayout serve_close_layout;

    /**
     * Handle of the account login request; onHandlerResult identifies the callback by comparing
     * against it by reference.
     */
    private HandleStatus loginNormal;
    private PushAgent mPushAgent;
    /**
     * Music action to perform or cancel; it is read only for type 2 and stays null otherwise.
     */
    private String mAction;
    /**
     * mList, position and seekTo are passed on to playContinue for the TYPE_PLAY_NEW and
     * TYPE_PLAY_SEEKTO actions.
     */
    private List<Music> mList;
    private int position;
    private int seekTo;
    /**
     * Handle of the latest third-party login request, matched by reference in onHandlerResult.
     */
    private HandleStatus loginByOther;
    private static final String TAG = "LoginoutTipsActivity";
    /**
     * Set once in onCreate. Values other than 1 to 3 leave the layout as inflated and make the
     * type-gated buttons and back press do nothing.
     */
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginout_dialog_tips);
        // A missing extra gives 0, which matches none of the branches below.
        mType = getIntent().getIntExtra("type", 0);
        if (mType == 1) {
            // Types 1 and 3 both write "false" to the haspush preference.
            SharedPreferencesUtil.getInstance().write("haspush", "false");
            tv_content.setVisibility(View.GONE);
            serve_close_layout.setVisibility(View.GONE);
            logout_or_wifi_layout.setVisibility(View.VISIBLE);
        } else if (mType == 2) {
            serve_close_layout.setVisibility(View.GONE);
            logout_or_wifi_layout.setVisibility(View.VISIBLE);
            mAction = getIntent().getStringExtra("action");
            position = getIntent().getIntExtra("position", 0);
            seekTo = getIntent().getIntExtra("seekTo", 0);
            // The cast is unchecked, so a list with other element types only fails when the music
            // service uses it.
            mList = (List<Music>) getIntent().getSerializableExtra("list");
            mAction = getIntent().getStringExtra("action");
            // The button texts set here are what onClick later compares against to tell the first
            // prompt step from the second.
            tv_title.setText(R.string.title);
            tv_content.setText(R.string.wifi_first_tips);
            cancelbtn.setText(R.string.tips_cancel);
            surebtn.setText(R.string.sure);
        } else if (mType == 3) {
            SharedPreferencesUtil.getInstance().write("haspush", "false");
            serve_close_layout.setVisibility(View.VISIBLE);
            logout_or_wifi_layout.setVisibility(View.GONE);
            String message = getIntent().getStringExtra("message");
            serve_close_content.setText(message);
        }
        Log.d(TAG, "mAction : " + mAction);
    }

    /**
     * One handler serves three buttons. The sure and cancel buttons mean different things for type
     * 1 and type 2, while serve_close_sure always just finishes.
     */
    @OnClick({R.id.loginout_btn_sure, R.id.loginout_btn_cancel, R.id.serve_close_sure})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginout_btn_sure:
                if (mType == 1) {
                    reLogin();
                } else if (mType == 2) {
                    // Type 2 keeps its step in the button labels. A tap on sure while it reads
                    // R.string.sure swaps in the second tip and relabels cancel to close_all and
                    // sure to only_one. A tap on the relabeled sure runs playAction.
                    if (surebtn.getText().toString().equals(getString(R.string.sure))) {
                        tv_content.setText(R.string.wifi_second_tips);
                        cancelbtn.setText(R.string.close_all);
                        surebtn.setText(R.string.only_one);
                    } else {
                        playAction();
                    }
                }
                break;
            case R.id.loginout_btn_cancel:
                // A type 1 cancel logs out: it posts TYPE_LOGIN_OUT on EventBus, clears the login
                // flag and saved params, and opens LoginActivity in a new task.
                if (mType == 1) {
                    EventBus.getDefault().post(new EventBusType("TYPE_LOGIN_OUT"));
                    SharedPreferencesUtil.getInstance().write("login", "false");
                    AppConfig.getInstance().setLogin(false);
                    SharedPreferencesUtil.getInstance().saveLoginParams("", "", "");
                    Intent loginIntent = new Intent(LoginoutTipsActivity.this, LoginActivity.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(loginIntent);
                    finish();
                } else if (mType ==2) {
                    // At the first step, cancel (label tips_cancel) abandons the action. At the
                    // second step, cancel (now close_all) plays and also calls
                    // setNoWifiPlay(true), whereas sure (only_one) plays without it.
                    if (cancelbtn.getText().toString().equals(getString(R.string.tips_cancel))) {
                        cancelAction();
                    } else {
                        playAction();
                        AppConfig.getInstance().setNoWifiPlay(true);
                    }
                }
                break;
            case R.id.serve_close_sure:
                finish();
                break;
        }
    }

    /**
     * Posts MusicPlayEventBusEntity codes chosen by mAction, then finishes. Random, previous and
     * next share code 11; TYPE_PLAY_NEW posts 1 then 12; TYPE_PLAY_SEEKTO posts 1; any other
     * action posts nothing.
     */
    private void cancelAction() {
        switch (mAction) {
            case "TYPE_PLAY_RANDOM":
            case "PREV_MUSIC":
            case "NEXT_MUSIC":
                EventBus.getDefault().post(new MusicPlayEventBusEntity(11));
                break;
            case "TYPE_PLAY_NEW":
                EventBus.getDefault().post(new MusicPlayEventBusEntity(1));
                EventBus.getDefault().post(new MusicPlayEventBusEntity(12));
                break;
            case "TYPE_PLAY_SEEKTO":
                EventBus.getDefault().post(new MusicPlayEventBusEntity(1));
                break;
        }
        finish();
    }

    /**
     * Starts the stored action on the music player service or the music service, then finishes.
     * The three track-navigation actions post the plain Integer 14 rather than a
     * MusicPlayEventBusEntity, so only subscribers to Integer receive it.
     */
    private void playAction() {
        if (mAction == null) {

        }
        switch (mAction) {
            case "TYPE_PLAY_RANDOM":
                CareU.getInstance().getMusicPlayerService().playRandomMusic();
                EventBus.getDefault().post(14);
                break;
            case "PREV_MUSIC":
                CareU.getInstance().getMusicPlayerService().playPreMusic();
                EventBus.getDefault().post(14);
                break;
            case "NEXT_MUSIC":
                CareU.getInstance().getMusicPlayerService().playNextMusic();
                EventBus.getDefault().post(14);
                break;
            // TYPE_PLAY_NEW posts nothing after handing over mList, while TYPE_PLAY_SEEKTO resumes
            // at position and seekTo and posts entity code 13.
            case "TYPE_PLAY_NEW":
                CareU.getInstance().getiMusicService().playContinue(mList);
                break;
            case "TYPE_PLAY_SEEKTO":
                CareU.getInstance().getiMusicService().playContinue(mList, position, seekTo);
                EventBus.getDefault().post(new MusicPlayEventBusEntity(13));
        }
        finish();
    }


    /**
     * 使用已保存的登录参数重新登录
     */
    private void reLogin() {
        // Index 0 holds the login type and index 1 the id; index 2 is passed on as the last
        // credential argument. An empty id requests nothing and leaves the screen open.
        String loginParams[] = SharedPreferencesUtil.getInstance().getLoginParams();
        Log.e(TAG, "准备登录,登录类型为:" + loginParams[0] + "   openid:" + loginParams[1]);
        if (loginParams[1] == null || "".equals(loginParams[1])) {
            return;
        }
        String loginType = loginParams[0];
        int type = -1;
        // Saved type strings map as "1"→1, "2"→2, "3"→3 and "4"→0; any other string leaves -1, and
        // no request is sent. For example, a saved "4" becomes 0 and calls requestLogin(params[1],
        // params[2]).
        switch (loginType) {
            case "1":
                type = 1;
                break;
            case "2":
                type = 2;
                break;
            case "3":
                type = 3;
                break;
            case "4":
                type = 0;
                break;
        }
        switch (type) {
            case 0:
                loginNormal = controlCenter.getRequestCenter().requestLogin(loginParams[1], loginParams[2], this);
                break;
            case 1:
                // For types 1, 2 and 3 the saved id goes into the first, third or second argument
                // of requestLoginByOther, with the other two left empty. Nickname and sex come
                // from AppConfig.
                loginByOther = controlCenter.getRequestCenter().requestLoginByOther(loginParams[1], "", "", loginParams[2], AppConfig.getInstance().getNickname(), AppConfig.getInstance().getSex(), this);
                break;
            case 2:
                loginByOther = controlCenter.getRequestCenter().requestLoginByOther("", "", loginParams[1], loginParams[2], AppConfig.getInstance().getNickname(), AppConfig.getInstance().getSex(), this);
                break;
            case 3:
                loginByOther = controlCenter.getRequestCenter().requestLoginByOther("", loginParams[1], "", loginParams[2], AppConfig.getInstance().getNickname(), AppConfig.getInstance().getSex(), this);
                break;
        }

    }

    /**
     * Runs for any successful request that had this activity as its callback; result is cast to
     * User without a check.
     */
    @Override
    public void onHandlerResult(final Object p[], HandleStatus what, Object result) {
        Log.e(TAG, "登录成功");
        ToastUtil.showShort(R.string.relogin_success);
        final User user = (User) result;
        final String umPushAlias = user.getUmPushAlias();
        final String umPushAliasType = user.getUmPushAliasType();
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setNotificationPlaySound(1);
        // If push is already enabled, the alias saved under umPushAlias is removed first, with
        // failures only printed. The new exclusive alias is then set and saved. Otherwise push is
        // enabled, and the alias is set once registration reports back.
        if (mPushAgent.isEnabled()) {
            Log.d(TAG, "mPushAgent.isEnabled():umPushAlias------->" + umPushAlias + " umPushAliasType-------->" + umPushAliasType);
            try {
                mPushAgent.deleteAlias(SharedPreferencesUtil.getInstance().get("umPushAlias"), umPushAliasType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPushAgent.enable();
            mPushAgent.setExclusiveAlias(umPushAlias, umPushAliasType);
            SharedPreferencesUtil.getInstance().write("umPushAlias", umPushAlias);
        } else {
            mPushAgent.enable(new IUmengRegisterCallback() {
                @Override
                public void onRegistered(final String registrationId) {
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
        // The request is identified by comparing what to the saved handles by reference. Only the
        // account login also stores login type, nickname, picture and sex; the other paths keep
        // AppConfig's existing nickname and sex.
        if (what == loginNormal) {
            AppConfig.getInstance().setLoginType("login_type_careu");
            AppConfig.getInstance().setLogin(true);
            AppConfig.getInstance().setUid(user.getUid());
            AppConfig.getInstance().setAccount(user.getAccount());
            AppConfig.getInstance().setFansNum(user.getFansNO());
            AppConfig.getInstance().setFollowNum(user.getFollowNO());
            AppConfig.getInstance().setNickname(user.getNickName());
            AppConfig.getInstance().setPictureUrl(user.getPictureURL());
            AppConfig.getInstance().setSex(user.getSex());
            Log.e(TAG, "uid:" + user.getUid() + "   account:" + user.getAccount() + "   pic:" + user.getPictureURL());
            IMUtils.loginIM(this);
        } else if (what == loginByOther) {
            AppConfig.getInstance().setLogin(true);
            AppConfig.getInstance().setUid(user.getUid());
            AppConfig.getInstance().setAccount(user.getAccount());
            AppConfig.getInstance().setFansNum(user.getFansNO());
            AppConfig.getInstance().setFollowNum(user.getFollowNO());
            IMUtils.loginIM(this);
            Log.e(TAG, "name:" + user.getNickName() + "  uid:" + user.getUid() + "   account:" + user.getAccount());
        } else if (what == WXEntryActivity.login) {
            AppConfig.getInstance().setLogin(true);
            AppConfig.getInstance().setUid(user.getUid());
            AppConfig.getInstance().setAccount(user.getAccount());
            AppConfig.getInstance().setFansNum(user.getFansNO());
            AppConfig.getInstance().setFollowNum(user.getFollowNO());
            IMUtils.loginIM(this);
        }
        // Finishes even when what matches none of the handles, after the push alias has already
        // been updated.
        finish();
    }

    @Override
    public void onHandlerError(Object[] p, HandleStatus what, ErrorException errorException) {
        // Any failure clears the login state and saved params and opens LoginActivity, like a type
        // 1 cancel but without the EventBus logout post.
        Log.e(TAG, "重新登录失败");
        ToastUtil.showShort(R.string.relogin_fail);
        SharedPreferencesUtil.getInstance().write("login", "false");
        AppConfig.getInstance().setLogin(false);
        SharedPreferencesUtil.getInstance().saveLoginParams("", "", "");
        Intent loginIntent = new Intent(LoginoutTipsActivity.this, LoginActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(loginIntent);
        finish();
    }

    /**
     * Left empty; finishing is done in the result and error callbacks.
     */
    @Override
    public void onHandlerFinish(Object[] p, HandleStatus what) {

    }

    /**
     * The outcome of the IM login started in onHandlerResult is not acted on here.
     */
    @Override
    public void onLoginSuccess() {

    }

    @Override
    public void onLoginFailed() {

    }
    /**
     * Back follows the cancel path for each type. Type 1 logs out like cancel but without the
     * EventBus post. Type 2 cancels the pending action at either step, unlike cancel at step two,
     * which plays. Type 3 just finishes, and other types leave the screen open.
     */
    @Override
    public void onBackPressed() {
        if (mType == 1) {
            SharedPreferencesUtil.getInstance().write("login", "false");
            AppConfig.getInstance().setLogin(false);
            SharedPreferencesUtil.getInstance().saveLoginParams("", "", "");
            Intent loginIntent = new Intent(LoginoutTipsActivity.this, LoginActivity.class);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(loginIntent);
            finish();
        } else if (mType == 2) {
            cancelAction();
        } else if (mType == 3) {
            finish();
        }
    }
}
