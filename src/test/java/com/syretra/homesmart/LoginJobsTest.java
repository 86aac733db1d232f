package com.syretra.homesmart;

import static org.junit.Assert.assertEquals;

import com.syretra.homesmart.activity.HomeActivity;
import com.syretra.homesmart.activity.LoadingActivity;
import com.syretra.homesmart.utils.HomeSmartPreference;

import org.junit.Test;

/** Start-up and login against the home-controller stand-in (jobs J01-J07). */
public class LoginJobsTest extends JobTestBase {

    @Test
    public void j05_logsInAndReachesHome() {
        launch();
        host.waitForScreen(LoadingActivity.class, 5000);
        host.waitForScreen(HomeActivity.class, 30000);
        assertEquals("127.0.0.1", HomeSmartPreference.getInstance().getBoxIp(""));
    }
}
