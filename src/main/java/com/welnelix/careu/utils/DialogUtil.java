/*
 * Requests system notices through the ControlCenter's request center and shows them one at a time
 * in a single SystemNoticeDialog, moving to the next notice each time its close listener fires.
 */
package com.welnelix.careu.utils;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welnelix.careu.control.ControlCenter;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.dialog.SystemNoticeDialog;
import com.welnelix.careu.entity.MessageNotice;

import java.util.List;

public class DialogUtil {
    /**
     * Static queue shared by every call: notices are removed from the front as they are shown, and
     * it is set back to null when the dialog is dismissed.
     */
    static List<MessageNotice> msgList = null;

    /**
     * 显示系统通知
     */
    public static void showSysNotice(final Activity mContext, ControlCenter cc) {
        cc.getRequestCenter().getSystemNotice(new HandlerCallBack() {
            @Override
            public void onHandlerResult(Object[] requestParams, HandleStatus status, Object result) {
                try {
                    JSONObject jsonObject = JSON.parseObject(result.toString());
                    // Only an http_status of 1 replaces the list. Otherwise msgList keeps whatever
                    // an earlier call left, and a null result also throws here and is caught.
                    if (jsonObject.getIntValue("http_status") == 1) {
                        msgList = JSON.parseArray(jsonObject.getString("data"), MessageNotice.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Example with three notices: the first is shown at once below, the first two
                // clicks show the second and third, and the third click finds the list empty and
                // dismisses the dialog.
                if (msgList != null && msgList.size() > 0) {
                    final SystemNoticeDialog sysDialog = new SystemNoticeDialog(mContext);
                    sysDialog.show();
                    sysDialog.setOnCloseListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (msgList.size() > 0) {
                                sysDialog.setTitleText(msgList.get(0).getTitle());
                                sysDialog.setContentText(msgList.get(0).getContent());
                                sysDialog.setAuthorText(msgList.get(0).getAuthor());
                                msgList.remove(0);
                            } else {
                                sysDialog.dismiss();
                                msgList = null;
                            }
                        }
                    });
                    sysDialog.setTitleText(msgList.get(0).getTitle());
                    sysDialog.setContentText(msgList.get(0).getContent());
                    sysDialog.setAuthorText(msgList.get(0).getAuthor());
                    msgList.remove(0);
                }
            }

            @Override
            public void onHandlerError(Object[] requestParams, HandleStatus status, ErrorException error) {

            }

            @Override
            public void onHandlerFinish(Object[] requestParams, HandleStatus status) {

            }
        });
    }
}
