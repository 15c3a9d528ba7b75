package com.welnelix.careu.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.umeng.message.PushAgent;

/** A server push (signed in elsewhere, server closed) is left in the keys AppStatusService polls. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void serverClosePushIsKeptForAppStatusService() {
        PushAgent agent = PushAgent.getInstance(RuntimeEnvironment.getApplication());
        agent.enable();
        Map<String, String> extra = new HashMap<>();
        extra.put("pushCode", "3");
        extra.put("content", "服务器维护中");
        assertTrue(agent.deliverMessage("", extra));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true", SharedPreferencesUtil.getInstance().get("haspush"));
        assertEquals("3", SharedPreferencesUtil.getInstance().get("pushCode"));
        assertEquals("服务器维护中", SharedPreferencesUtil.getInstance().get("content"));
    }

    @Test
    public void otherPushesLeaveTheKeys() {
        PushAgent agent = PushAgent.getInstance(RuntimeEnvironment.getApplication());
        agent.enable();
        agent.deliverMessage("{\"type\":\"COMMENT\"}", new HashMap<String, String>());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", SharedPreferencesUtil.getInstance().get("haspush"));
    }
}
