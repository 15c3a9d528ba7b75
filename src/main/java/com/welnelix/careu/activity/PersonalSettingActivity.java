/*
 * Runs the user's settings screen. initEvent looks up each row and switch and attaches listeners,
 * then initData restores saved switch states from AppConfig, so initData must run second.
 * Navigation rows open other screens through the startActivity(Class) overload. The switch
 * changes, logout and language choice write to AppConfig, SharedPreferencesUtil or EventBus. The
 * wireless switch is saved as on only when the user confirms its dialog. Logout and a language
 * change both end by finishing this screen.
 */
package com.welnelix.careu.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelix.careu.CareU;
import com.welnelix.careu.R;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.dialog.AlertDialog;
import com.welnelix.careu.dialog.SwitchDialog;
import com.welnelix.careu.entity.EventBusType;
import com.welnelix.careu.entity.LanguageChangeEvent;
import com.welnelix.careu.utils.BluetoothUtil;
import com.welnelix.careu.utils.LanguageUtil;
import com.welnelix.careu.utils.SharedPreferencesUtil;
import com.welnelix.careu.utils.ToastUtil;
import com.welnelix.careu.view.SwitchView;
import com.hyphenate.chat.EMClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人设置界面
 */
public class PersonalSettingActivity extends StandardActivity implements
        OnClickListener, SwitchView.OnStateChangedListener {

    /**
     * Holds the wireless-mode dialog so its own handlers can dismiss it; a new instance replaces
     * it each time wifiDialogShow runs.
     */
    private AlertDialog mAlertDialog;

    private ImageView back;
    // 修改用户信息区域
    private View changeInfoLayout;
    // 修改密码区域
    private View modifyPWLayout;
    // 选择语言区域
    private RelativeLayout relativeLayout_languageSelect;
    // 反馈区域
    private View feedBackLayout;
    // 关于
    private View aboutLayout;
    // 退出登录
    private Button logout;
    // 无线网络模式
    private SwitchView wifiSwitch;

    /**
     * Set to 1 in toggleToOn as soon as the dialog opens, before the user answers, and to 0 in
     * toggleToOff; the dialog's handlers leave it unchanged.
     */
    private int isFreeSwitch = 0;

    // 黑名单管理
    private View rl_blacklist;
    // 动画
    private ImageView ivTitle;
    //设备调试
    private TextView tv_device_debug;
    // idea弹跳音乐
    private SwitchView sv_idea;
    /**
     * The label's text follows the switch: the _off hint string while the switch is on, the _on
     * hint string while it is off.
     */
    private TextView tv_idea;
    // 眨眼提示
    private SwitchView sv_blink_grit;
    /**
     * Same rule as tv_idea, driven by the blink switch.
     */
    private TextView tv_blink_grit;
    //常见问题
    private View rl_common_problem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initEvent, because every findViewById call there
        // depends on it.
        setContentView(R.layout.personal_setting_layout);

        // initEvent must come first: initData reads ivTitle and the switches that it assigns.
        initEvent();
        initData();

        // Adds this screen to the listActivitys collection held by the CareU singleton.
        CareU.getInstance().listActivitys.add(this);
    }

    private void initEvent() {
        back = (ImageView) findViewById(R.id.personal_setting_back);
        back.setOnClickListener(this);

        wifiSwitch = (SwitchView) findViewById(R.id.wifi_switch);
        wifiSwitch.setOnStateChangedListener(this);

        tv_blink_grit = (TextView) findViewById(R.id.tv_blink_grit);
        tv_idea = (TextView) findViewById(R.id.tv_idea);
        sv_blink_grit = (SwitchView) findViewById(R.id.sv_blink_grit);
        // Each handler saves the choice to AppConfig and then sets the switch state and hint text,
        // so the stored value, the switch and the label stay in step.
        sv_blink_grit.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                AppConfig.getInstance().setSwitchBlinkGrit(true);
                sv_blink_grit.setState(true);
                tv_blink_grit.setText(R.string.blink_grit_remind_hint_off);
            }

            @Override
            public void toggleToOff() {
                AppConfig.getInstance().setSwitchBlinkGrit(false);
                sv_blink_grit.setState(false);
                tv_blink_grit.setText(R.string.blink_grit_remind_hint_on);
            }
        });
        sv_idea = (SwitchView) findViewById(R.id.sv_idea);
        // Same pattern as the blink switch. In toggleToOn the state is set before the value is
        // saved, which does not change the end result.
        sv_idea.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                sv_idea.setState(true);
                AppConfig.getInstance().setCanAutoCutSongAndCollectMusic(true);
                tv_idea.setText(R.string.idea_play_remind_hint_off);
            }

            @Override
            public void toggleToOff() {
                AppConfig.getInstance().setCanAutoCutSongAndCollectMusic(false);
                sv_idea.setState(false);
                tv_idea.setText(R.string.idea_play_remind_hint_on);
            }
        });

        changeInfoLayout = findViewById(R.id.change_info_layout);
        changeInfoLayout.setOnClickListener(this);

        modifyPWLayout = findViewById(R.id.personal_info_modify_password_layout);
        modifyPWLayout.setOnClickListener(this);

        relativeLayout_languageSelect = (RelativeLayout) findViewById(R.id.relativeLayout_languageSelect);
        relativeLayout_languageSelect.setOnClickListener(this);

        feedBackLayout = findViewById(R.id.feedback_layout);
        feedBackLayout.setOnClickListener(this);

        aboutLayout = findViewById(R.id.about_layout);
        aboutLayout.setOnClickListener(this);

        logout = (Button) findViewById(R.id.logout);
        logout.setOnClickListener(this);

        rl_blacklist = findViewById(R.id.rl_blacklist);
        rl_blacklist.setOnClickListener(this);

        ivTitle = (ImageView) findViewById(R.id.iv_setting_title);

        tv_device_debug = (TextView) findViewById(R.id.tv_device_debug);
        tv_device_debug.setOnClickListener(this);

        rl_common_problem = findViewById(R.id.rl_common_problem);
        rl_common_problem.setOnClickListener(this);
    }

    private void initData() {
        // The cast needs the layout to give ivTitle an AnimationDrawable, or a ClassCastException
        // is thrown here. Start is posted to the view's queue so it runs after onCreate returns
        // and the view is attached, which an AnimationDrawable needs before it animates.
        final AnimationDrawable animationDrawable = (AnimationDrawable) ivTitle.getDrawable();
        ivTitle.post(new Runnable() {
            @Override
            public void run() {
                animationDrawable.start();
            }
        });

        // Both branches amount to setState(getNoWifiPlay()); the confirmation dialog is opened
        // only through toggleToOn.
        if (AppConfig.getInstance().getNoWifiPlay()) {
            wifiSwitch.setState(true);
        } else {
            wifiSwitch.setState(false);
        }

        // 眨眼音乐、idea弹跳音乐
        boolean isBlinkGrit = AppConfig.getInstance().getSwitchBlinkGrit();
        sv_blink_grit.setState(isBlinkGrit);
        // Example: if getSwitchBlinkGrit returns true, the switch shows on and the label gets
        // blink_grit_remind_hint_off.
        tv_blink_grit.setText(isBlinkGrit ? R.string.blink_grit_remind_hint_off : R.string.blink_grit_remind_hint_on);
        boolean isAutoCut = AppConfig.getInstance().isCanAutoCutSongAndCollectMusic();
        tv_idea.setText(isAutoCut ? R.string.idea_play_remind_hint_off : R.string.idea_play_remind_hint_on);
        sv_idea.setState(isAutoCut);
    }

    /**
     * Passes the uid under the key "UID" and sets CLEAR_TOP plus SINGLE_TOP. If the target is
     * already in the task, the screens above it are removed and the existing instance gets
     * onNewIntent instead of being recreated.
     */
    private void startActivity(Class startClass) {
        Intent intent = new Intent(this, startClass);
        intent.putExtra("UID", AppConfig.getInstance().getUid());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void logout() {
        controlCenter.getRequestCenter().logout(new HandlerCallBack() {
            @Override
            public void onHandlerResult(Object[] pamars, HandleStatus handleStatus, Object result) {
                try {
                    JSONObject jsonObj = new JSONObject(result.toString());
                    String message = jsonObj.optString("http_msg");
                    boolean logoutResult = jsonObj.optBoolean("status");
                    ToastUtil.showShort(message);
                    if (logoutResult) {
                        // On success the order is: post the logout event, write "false" under
                        // "login", clear the AppConfig login flag, blank the saved login params,
                        // open LoginActivity, call AppConfig.exit, then finish this screen.
                        EventBus.getDefault().post(new EventBusType("TYPE_LOGIN_OUT"));
                        SharedPreferencesUtil.getInstance().write("login", "false");
                        AppConfig.getInstance().setLogin(false);
                        SharedPreferencesUtil.getInstance().saveLoginParams("", "", "");
                        startActivity(LoginActivity.class);
                        AppConfig.getInstance().exit();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request shows nothing and leaves the screen open.
            @Override
            public void onHandlerError(Object[] pamars, HandleStatus handleStatus, ErrorException errorException) {

            }

            @Override
            public void onHandlerFinish(Object[] pamars, HandleStatus handleStatus) {

            }
        });
        // Runs right after the request is issued, without waiting for the server, so the EMClient
        // session ends even when the server logout reports false or fails.
        EMClient.getInstance().logout(true);
    }


    @Override
    public void toggleToOn() {
        // Only opens the dialog; the setting and switch are set to on only by its positive button.
        wifiDialogShow();
        isFreeSwitch = 1;
    }

    @Override
    public void toggleToOff() {
        // Turning the mode off takes effect at once, with no confirmation.
        AppConfig.getInstance().setNoWifiPlay(false);
        wifiSwitch.setState(false);
        isFreeSwitch = 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_blacklist:
                startActivity(BlackListActivity.class);
                break;

            case R.id.personal_setting_back:
                finish();
                break;
            case R.id.relativeLayout_languageSelect:
                showLanguageChangeDialog();
                break;
            case R.id.tv_device_debug:
                // Reads the static isConnectSuccess flag from BluetoothUtil; while it is false,
                // only a toast is shown.
                if (!BluetoothUtil.isConnectSuccess) {
                    Toast.makeText(PersonalSettingActivity.this, getString(R.string.connect_device_debug),
                            Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(EquipmentTestingActivity.class);
                }
                break;

            case R.id.change_info_layout:
                startActivity(PersonalInfoActivity.class);
                break;

            case R.id.personal_info_modify_password_layout:
                // Only the "login_type_careu" login type may change its password; any other type
                // gets a toast. This screen is started with a plain Intent, so it gets no "UID"
                // extra and no flags.
                if ("login_type_careu".equals(AppConfig.getInstance().getLoginType())) {
                    Intent intent = new Intent(this, ModifyPasswordActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.showShort(R.string.noncareu_can_not_be_modified);
                }
                break;
            case R.id.rl_common_problem:
                startActivity(CommonProblemActivity.class);
                break;

            case R.id.feedback_layout:
                startActivity(FeedbackActivity.class);
                break;

            case R.id.about_layout:
                startActivity(AboutActivity.class);
                break;

            case R.id.logout:
                loginOutDialogShow();
                break;

            default:
                break;
        }
    }


    /**
     * 退出登录提示框
     */
    private void loginOutDialogShow() {
        // A fresh local dialog each time. Its positive handler calls logout without dismissing the
        // dialog, and closing it by cancel does nothing.
        AlertDialog alertDialog = new AlertDialog(this);
        alertDialog.show();
        alertDialog.setAskShow(true);
        alertDialog.setTitle(getString(R.string.title));
        alertDialog.setAskText(getString(R.string.loginout_tips));
        alertDialog.setSure(getString(R.string.sure));
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setOnPositiveListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();

            }
        });

    }

    /**
     * 创建无线网络模式弹出对话框
     */
    private void wifiDialogShow() {
        // The dialog has three exits. The positive button turns the switch on and saves true. The
        // back button, or a cancel through the back key or a touch outside (both enabled below),
        // turns it off and saves false.
        mAlertDialog = new AlertDialog(this);
        mAlertDialog.show();
        mAlertDialog.setAskShow(true);
        mAlertDialog.setTitle(getString(R.string.title));
        mAlertDialog.setAskText(getString(R.string.wifi_open_tips));
        mAlertDialog.setSure(getString(R.string.sure));
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.setOnPositiveListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                wifiSwitch.setState(true);
                mAlertDialog.dismiss();
                AppConfig.getInstance().setNoWifiPlay(true);
            }
        });

        mAlertDialog.setOnBackListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                wifiSwitch.setState(false);
                mAlertDialog.dismiss();
                AppConfig.getInstance().setNoWifiPlay(false);
            }
        });

        mAlertDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                wifiSwitch.setState(false);
                mAlertDialog.dismiss();
                AppConfig.getInstance().setNoWifiPlay(false);
            }
        });
    }

    /**
     * 切换语言对话框
     */
    private void showLanguageChangeDialog() {
        //list中存取文字的显示
        List<String> listItems = new ArrayList<>();
        // List position is the item index passed to onItemClick: 0 is simplified Chinese and 1 is
        // US English. These indexes are compared with AppConfig's language value, so the two must
        // use the same numbering.
        listItems.add(getResources().getString(R.string.chinese_simple));
        listItems.add(getResources().getString(R.string.englist_us));
        final SwitchDialog switchDialog = new SwitchDialog(this, listItems);
        //监听选择项点击事件
        switchDialog.setOnItemClickListener(new SwitchDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int item) {
                switchDialog.dismiss();
                // Example: if the current language is 0 and item 1 is picked, the language is
                // switched, the event is posted and the screen finishes after 100 ms. Picking 0
                // only dismisses the dialog.
                if (item != AppConfig.getInstance().getLanguage()) {
                    LanguageUtil.switchLanguage(PersonalSettingActivity.this.getApplicationContext(), item);
                    //语言变换后，发送语言变更事件
                    sendLanguageChangeMessage();
                    // tv_device_debug serves only as a handle for posting to the UI thread; finish
                    // runs 100 ms after the event is posted.
                    tv_device_debug.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 100);
                }
            }
        });

        // The title and current item are set after show.
        switchDialog.show();
        //设置标题文字
        switchDialog.setTitleText(getString(R.string.language_select));
        switchDialog.setCurrentItem(AppConfig.getInstance().getLanguage());
    }

    /**
     * 发送语言变更事件
     */
    private void sendLanguageChangeMessage() {
        // Posts on the default EventBus; any subscriber registered for LanguageChangeEvent
        // receives it.
        EventBus.getDefault().post(new LanguageChangeEvent());
    }
}
