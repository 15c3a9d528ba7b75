package com.welnelix.careu.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.hyphenate.chat.EMClient;
import com.welnelix.careu.CareU;
import com.welnelix.careu.MEHelper;
import com.welnelix.careu.control.config.AppConfig;

/** Signing in to the chat with the app account: first time the chat account is made, then the profile follows. */
@RunWith(RobolectricTestRunner.class)
public class IMUtilsTest {

    @Test
    public void firstChatSignInMakesTheAccountAndTakesTheNickname() throws Exception {
        AppConfig.getInstance().setUid(4711);
        AppConfig.getInstance().setNickname("小明");
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] ok = new boolean[1];
        IMUtils.loginIM(new IMUtils.IMLogResult() {
            @Override
            public void onLoginSuccess() {
                ok[0] = true;
                done.countDown();
            }

            @Override
            public void onLoginFailed() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(ok[0]);
        assertTrue(EMClient.getInstance().isLoggedInBefore());
        assertEquals("4711", MEHelper.getInstance().getCurrentUserName());
        for (int i = 0; i < 50 && !"小明".equals(CareU.currentUserNick); i++) {
            Thread.sleep(20);
        }
        assertEquals("小明", CareU.currentUserNick);
    }
}
