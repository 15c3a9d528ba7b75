/*
 * Changes the signed-in user's password. Tapping the right-hand text validates the three inputs
 * and, if they pass, sends MD5 hashes of the old and new passwords to the request center with this
 * activity as callback. A successful reply rewrites the stored login parameters with the new hash
 * and closes the screen; a null reply, an error, a JSON problem or a zero status shows a failure
 * toast. The forgot-password link opens SetPasswordActivity, and this screen closes as well when
 * that one reports success.
 */
package com.welnelix.careu.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.welnelix.careu.R;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.utils.EncryptUtil;
import com.welnelix.careu.utils.SharedPreferencesUtil;
import com.welnelix.careu.utils.ToastUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends StandardActivity implements View.OnClickListener, HandlerCallBack {

    /**
     * The tag is the simple name of the nested class ModifyPassword, i.e. "ModifyPassword", not
     * this activity's name.
     */
    public static final String TAG = ModifyPassword.class.getSimpleName();
    public static final int REQUEST_RESET_PASSWORD = 101;

    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.iv_title)
    ImageView iv_title;
    @Bind(R.id.tvw_right)
    TextView tvw_right;
    @Bind(R.id.edt_oldPassword)
    EditText edt_oldPassword;
    @Bind(R.id.edt_newPassword)
    EditText edt_newPaddword;
    @Bind(R.id.edt_enterAgain)
    EditText edt_enterAgain;
    @Bind(R.id.tvw_forgetPassword)
    TextView tvw_forgetPassword;
    private HandleStatus status;
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_password_layout);

        iv_title.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable anim = (AnimationDrawable) iv_title.getDrawable();
                anim.start();
            }
        });

        initView();
    }

    private void initView() {
        tvw_forgetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @OnClick({R.id.iv_back, R.id.tvw_right, R.id.tvw_forgetPassword})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tvw_right:
                modifyPassword();
                break;
            case R.id.tvw_forgetPassword:
                Intent intent = new Intent(ModifyPasswordActivity.this, SetPasswordActivity.class);
                startActivityForResult(intent, REQUEST_RESET_PASSWORD);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the reset screen started for REQUEST_RESET_PASSWORD closes this
        // one; cancelling returns the user here.
        if (requestCode == REQUEST_RESET_PASSWORD && resultCode == RESULT_OK) finish();
    }

    @Override
    public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
        Log.e(TAG, "----------->" + result);
        if (result == null) {
            //请求失败
            ToastUtil.showShort(R.string.modify_password_failed);
        } else {
            try {
                // The reply must be a JSON string; a missing http_status reads as 0 and counts as
                // failure with the server's message shown, while a missing http_msg throws and
                // lands in the catch.
                JSONObject job = new JSONObject((String) result);
                int http_status = job.optInt("http_status", 0);
                String msg = job.getString("http_msg");
                Log.e(TAG, "http_status:" + http_status + "   msg:" + msg);
                if (http_status == 0) {
                    ToastUtil.showShort(msg);
                } else {
                    // Any nonzero status is success: the first two stored login values are kept
                    // and the third is replaced with the MD5 of the new password as typed.
                    String[] user = SharedPreferencesUtil.getInstance().getLoginParams();
                    SharedPreferencesUtil.getInstance().saveLoginParams(user[0], user[1], EncryptUtil.md5(edt_newPaddword.getText().toString()));
                    ToastUtil.showShort(R.string.modify_password_success);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showShort(R.string.modify_password_failed);
            }
        }
    }

    @Override
    public void onHandlerError(Object[] params, HandleStatus status, ErrorException errorException) {
        // params.length is logged as -1 when no params came back.
        Log.e(TAG, errorException.getCode() + "   params.length:" + (params == null ? -1 : params.length));
        ToastUtil.showShort(R.string.modify_password_failed);
    }

    @Override
    public void onHandlerFinish(Object[] params, HandleStatus status) {
        Log.e(TAG, "访问网络完成");
    }

    private void modifyPassword() {
        // Nothing is sent unless checkPassword passes; the outcome arrives later through the
        // HandlerCallBack methods.
        if (checkPassword()) {
            String oldPassword = edt_oldPassword.getText().toString();
            String newPassword = edt_newPaddword.getText().toString();
            status = controlCenter.getRequestCenter().modifyPassword(EncryptUtil.md5(oldPassword), EncryptUtil.md5(newPassword), this);
        }
    }

    //检查原密码和新密码是否合法
    private boolean checkPassword() {
        // Checks stop at the first failure in this order: old empty, new empty, new length outside
        // 6 to 20, repeat mismatch; e.g. a 5-character new password gets the length toast even
        // when both entries match. The old password has no length rule.
        boolean isGoBack = false;
        if (edt_oldPassword == null || "".equals(edt_oldPassword.getText().toString())) {
            //原密码为空
            ToastUtil.showShort(R.string.old_password_can_not_null);
        } else if (edt_newPaddword == null || "".equals(edt_newPaddword.getText().toString())) {
            //新密码为空
            ToastUtil.showShort(R.string.new_password_can_not_null);
        } else if (edt_newPaddword.getText().length() < 6 || edt_newPaddword.getText().length() > 20) {
            //密码长度错误
            ToastUtil.showShort("请设置一个6-20位的新密码");

        } else if (!edt_newPaddword.getText().toString().equals(edt_enterAgain.getText().toString())) {
            //两次新密码输入不一致
            ToastUtil.showShort(R.string.new_password_not_identical);
        } else {
            isGoBack = true;
        }
        return isGoBack;
    }

    public class ModifyPassword {

    }

    /**
     * 分享至微信
     *
     * @param flag 0：分享到微信好友 其他：分享至微信朋友圈
     */
    private void wechatShare(int flag) {
        // The WeChat API object is created and registered with the app id on each call.
        wxApi = WXAPIFactory.createWXAPI(ModifyPasswordActivity.this, "WECHAT_APP_ID");
        wxApi.registerApp("WECHAT_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://www.qq.com";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "这里填写标题";
        msg.description = "这里填写内容";
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // flag 0 targets a chat session and any other value the timeline; sendReq's result is only
        // logged.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        boolean result = wxApi.sendReq(req);
        Log.e(TAG, "分享结果：" + result);
    }
}
