package com.syretra.homesmart;

import com.syretra.homesmart.service.BackgroundService;
import com.syretra.homesmart.utils.HomeSmartPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import standin.HomeControllerStandIn;

/**
 * A job's test: the home-controller stand-in on loopback and the app started as Android would,
 * with the app's process-wide singletons fresh for every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected static final String CLOUD_HOST = "127.0.0.1:18080";

    protected HomeControllerStandIn hc;
    protected AppHost host;

    @Before
    public void startController() throws Exception {
        resetSingletons();
        // the cloud is a setting: loopback, where only a test's cloud stand-in may listen
        HomeSmartPreference.getInstance().setCloudIpAndPort(CLOUD_HOST);
        hc = new HomeControllerStandIn(folder.newFolder("hc-ftp"));
        hc.setVerbose(Boolean.getBoolean("host.verbose"));
        configure(hc);
        hc.start();
    }

    /** Sets the controller up before it starts. */
    protected void configure(HomeControllerStandIn controller) {
    }

    @After
    public void stopAll() {
        BackgroundService.isBackgroundRunning = false;
        if (host != null) {
            host.shutDown();
        }
        hc.stop();
    }

    /** Starts the app from its launcher screen and lets the splash media play to its end. */
    protected AppHost launch() {
        host = AppHost.launch();
        host.advance(AppHost.SPLASH_MEDIA_MILLIS);
        return host;
    }

    /** Whether the controller has received a packet with this command. */
    protected boolean hcReceived(String cmd) {
        for (String line : hc.getPacketLog()) {
            if (line.startsWith("HC <- ") && line.contains("\"cmd\":\"" + cmd + "\"")) {
                return true;
            }
        }
        return false;
    }

    private static void resetSingletons() throws Exception {
        String[] names = {
                "com.syretra.homesmart.utils.HomeSmartPreference",
                "com.syretra.homesmart.singleton.Singleton",
                "com.syretra.homesmart.dao.MyHomeSmartDao",
                "com.syretra.homesmart.dao.SQLiteHelper",
                "com.syretra.homesmart.dao.ProvisionDao",
                "com.syretra.homesmart.controller.DataController",
        };
        for (String name : names) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }
}
