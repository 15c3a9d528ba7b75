/*
 * Checks for an app update for a logged-in user and offers it in a dialog. checkNewVersion runs
 * isUpgrade on a new thread, which asks ControlCenter's request center for upgrade info. On a JSON
 * response with http_status 1 it stores version name, APK URL, message and update status in
 * fields, and for status 1 or 2 shows an AppUpgradeDialog on the UI thread. Confirming starts
 * AppUpgradeService with the version name and APK URL; closing dismisses the dialog, except on
 * status 2, where it finishes the activity.
 */
package com.welnelix.careu.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welnelix.careu.R;
import com.welnelix.careu.control.ControlCenter;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.dialog.AppUpgradeDialog;
import com.welnelix.careu.service.AppUpgradeService;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkUpgradeUtil {
    private Activity mActivity;
    /**
     * Only 1 and 2 show the dialog; 2 also makes the close button finish the activity.
     */
    private int updateStatus;
    private String verName, apkUrl, verMsg;

    public ApkUpgradeUtil(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void checkNewVersion() {
        // Without a login no request is made at all.
        if (!AppConfig.getInstance().isLogin()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The thread only hosts the call; isUpgrade is public and can also be called
                // directly.
                isUpgrade();
            }
        }).start();
    }

    public void isUpgrade() {
        ControlCenter.getInstance(mActivity).getRequestCenter().getAppUpgradeInfo(new HandlerCallBack() {

            @Override
            public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
                try {
                    // A body that is not valid JSON raises JSONException, which is only logged, so
                    // no dialog appears.
                    JSONObject job = new JSONObject(result.toString());

                    int isSuccess = job.optInt("http_status", 0);
                    if (isSuccess == 1) {
                        JSONObject data = job.optJSONObject("data");
                        // optInt defaults to 0, so a missing updateStatus means no dialog.
                        updateStatus = data.optInt("updateStatus", 0);
                        verName = data.optString("verName");
                        apkUrl = data.optString("downLoadUrl");
                        verMsg = data.optString("verMsg");
                        // updateStatus 1 (optional) and 2 (forced) open the dialog. These fields
                        // stay in instance state and are read later by the dialog's listeners.
                        if (updateStatus == 1 || updateStatus == 2) {
                            showUpgradeDialog();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHandlerError(Object[] params, HandleStatus status, ErrorException errorException) {

            }

            @Override
            public void onHandlerFinish(Object[] params, HandleStatus status) {

            }
        });
    }

    private void showUpgradeDialog() {
        // The result callback may not arrive on the UI thread, so the dialog is built through
        // runOnUiThread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AppUpgradeDialog dialog = new AppUpgradeDialog(mActivity);
                dialog.show();
                // Title comes from a string resource formatted with verName.
                dialog.setTitleText(mActivity.getString(R.string.version_update_content, verName));
                dialog.setContentText(verMsg);

                dialog.setOnSureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The extras "VersionName" and "ApkUrl" carry the values stored from the
                        // response; the service must read these same keys.
                        Intent intent = new Intent(mActivity, AppUpgradeService.class);
                        intent.putExtra("VersionName", verName);
                        intent.putExtra("ApkUrl", apkUrl);
                        mActivity.startService(intent);
                        dialog.dismiss();
                    }
                });

                dialog.setOnCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Forced update: closing finishes the activity instead of letting the user
                        // continue.
                        if (updateStatus == 2) {
                            mActivity.finish();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });


            }
        });
    }

}
