/*
 * Logs the current user into the Hyphenate IM service, with the app's uid as user name and the
 * value EncryptUtil.md5 derives from it as password, and reports the outcome through an optional
 * IMLogResult. A successful login prepares local chat state and broadcasts the login action. An
 * unknown-account error (204) leads to a blocking account creation and a fresh login attempt,
 * unless isRegisteredByCode says to report failure instead.
 */
package com.welnelix.careu.utils;

import android.content.Intent;
import android.util.Log;

import chatuidemo.db.DemoDBManager;

import com.welnelix.careu.CareU;
import com.welnelix.careu.MEHelper;
import com.welnelix.careu.R;
import com.welnelix.careu.control.config.AppConfig;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

public class IMUtils {

    public final static String TAG = IMUtils.class.getSimpleName();
    public final static String LOGIN = "login";
    /**
     * Error code that loginIM treats as a missing account.
     */
    public static final int EM_NOT_EXISTS = 204;

    /**
     * Shared flag read on a missing-account error; when it is true, no account is created and the
     * login is reported as failed.
     */
    public static boolean isRegisteredByCode = false;

    /**
     * Result callbacks; loginIM accepts null and then reports nothing.
     */
    public static abstract interface IMLogResult {
        void onLoginSuccess();

        void onLoginFailed();
    }

    /**
     * Returns at once, without calling either callback, when the uid string is empty. The password
     * is recomputed from the uid on every attempt, so login and account creation use the same
     * credential for a given uid.
     */
    public final static void loginIM(final IMLogResult imLogResult) {
        final String uID = String.valueOf(AppConfig.getInstance().getUid());
        if (uID == null || "".equals(uID)) {
            return;
        }

        EMClient.getInstance().login(uID, EncryptUtil.md5(uID), new EMCallBack() {

            @Override
            public void onSuccess() {

                // Closes the database handle held by DemoDBManager before chat data for this user
                // is loaded.
                DemoDBManager.getInstance().closeDB();

                MEHelper.getInstance().setCurrentUserName(uID);

                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();


                // A failed nickname update is only logged and does not fail the login.
                boolean updatenick = EMClient.getInstance().updateCurrentUserNick(
                        CareU.currentUserNick.trim());

                if (!updatenick) {

                    Log.e("LoginActivity", "update current user nick fail");
                }

                MEHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();

                // Broadcast with action LOGIN so that receivers registered for it learn the login
                // finished.
                Intent intent = new Intent();
                intent.setAction(LOGIN);
                CareU.getInstance().sendBroadcast(intent);

                Log.e(TAG, "环信登陆成功------------>");

                if (imLogResult != null) {

                    imLogResult.onLoginSuccess();
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int erroCode, String erroeMessage) {

                if (erroCode == EM_NOT_EXISTS) {
                    if (isRegisteredByCode) {

                        /** 已通过code修改密码注册过的，不执行环信注册*/
                        ToastUtil.showShort(R.string.password_or_phone_number_wrong);
                        if (imLogResult != null) {
                            imLogResult.onLoginFailed();
                        }
                    } else {

                        try {
                            Log.e(TAG, "没有环信账号，重新注册");
                            // createAccount blocks and throws on failure; on success, the
                            // recursive call logs in again with a freshly read uid and the same
                            // callback.
                            EMClient.getInstance().createAccount(uID, EncryptUtil.md5(uID));
                            Log.e(TAG, "注册成功，准备登陆");
                            loginIM(imLogResult);
                        } catch (HyphenateException e) {
                            // Shows the login error message, not the account-creation error.
                            ToastUtil.showShort(erroeMessage);
                            e.printStackTrace();
                            if (imLogResult != null) {
                                imLogResult.onLoginFailed();
                            }
                        }
                    }
                } else {

                    if (imLogResult != null) {

                        imLogResult.onLoginFailed();
                    }
                }
            }
        });
    }
}
