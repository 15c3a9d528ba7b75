/*
 * Reacts to session-ending broadcasts by showing LoginoutTipsActivity. The two forced-logout
 * actions first call the server logout through the request center, and show the tips screen with
 * type 1 only if the JSON reply reports success. The server-close action shows the screen at once
 * with type 3 and the broadcast's message. In this code, AppStatusService sends the
 * not-in-foreground and server-close actions.
 */
package com.welnelix.careu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welnelix.careu.activity.LoginoutTipsActivity;
import com.welnelix.careu.control.ControlCenter;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginOutReceiver extends BroadcastReceiver {

    private ControlCenter controlCenter;
    private String TAG = LoginOutReceiver.class.getSimpleName();


    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        // Fetched from the shared ControlCenter instance on each broadcast.
        controlCenter = ControlCenter.getInstance(context);

        switch (action) {
            case "android.intent.action.ISINFORE.LOGINOUT":  //登录状态在被顶
            case "android.intent.action.NOTINFORE.LOGINOUT":   //未在前台被顶，或者未启动APP被挤

                // The reply arrives asynchronously; context is final so that the callback can
                // start the activity later.
                controlCenter.getRequestCenter().logout(new HandlerCallBack() {
                    @Override
                    public void onHandlerFinish(Object[] params, HandleStatus status) {

                    }

                    @Override
                    public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
                        try {
                            JSONObject jsonObj = new JSONObject(result.toString());
                            String httpMsg = jsonObj.optString("http_msg");
                            // optBoolean yields false when "status" is missing or is not a
                            // boolean, so no tips screen appears in that case.
                            boolean logoutResult = jsonObj.optBoolean("status");
                            if (logoutResult) {
                                Log.d(TAG, "context------->" + context);
                                Intent intent = new Intent(context, LoginoutTipsActivity.class);
                                intent.putExtra("type", 1);
                                // A receiver's context is not an Activity, so a new-task flag is
                                // required to start an activity from it.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Errors are ignored, so a failed logout request shows nothing.
                    @Override
                    public void onHandlerError(Object[] params, HandleStatus status, ErrorException errorException) {

                    }
                });


                break;
            case "android.intent.action.SERVE_CLOSE": //服务器主动关闭
                // getStringExtra gives null if the sender put no message.
                String message = intent.getStringExtra("message");
                Log.d(TAG, "message::" + message);
                Intent serveCloseIntent = new Intent(context, LoginoutTipsActivity.class);
                serveCloseIntent.putExtra("type", 3);
                serveCloseIntent.putExtra("message", message);
                serveCloseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(serveCloseIntent);
                break;
        }

    }


}
