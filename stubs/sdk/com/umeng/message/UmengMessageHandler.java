// Stand-in for the Umeng push SDK's message handler: the app extends it and registers it with
// PushAgent.setMessageHandler; each push reaches handleMessage on the main thread.
package com.umeng.message;

import android.content.Context;

public class UmengMessageHandler {

    public void handleMessage(Context context, UMessage message) {
    }
}
