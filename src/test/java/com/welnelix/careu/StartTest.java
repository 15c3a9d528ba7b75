package com.welnelix.careu;

import static org.junit.Assert.assertEquals;

import com.welnelix.careu.activity.LoginActivity;
import com.welnelix.careu.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import standin.host.Host;
import standin.host.HostInstrumentation;

/** The start: from the launcher with no saved login, the app ends on the login screen over the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostInstrumentation.class)
public class StartTest {

    @Test
    public void firstStartEndsOnLoginOverMain() {
        Host host = Host.start();
        host.launch();
        for (int i = 0; i < 30 && !(host.top() instanceof LoginActivity); i++) {
            host.run(500);
        }
        assertEquals(Arrays.asList(MainActivity.class, LoginActivity.class),
                Arrays.asList(host.activities().get(0).getClass(), host.top().getClass()));
        assertEquals(2, host.activities().size());
    }
}
