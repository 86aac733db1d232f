package com.syretra.homesmart;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;

import com.syretra.homesmart.activity.HomeActivity;
import com.syretra.homesmart.activity.SettingActivity;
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

    /** Starts the app and logs in against the controller, up to the home screen. */
    protected HomeActivity loginToHome() {
        launch();
        return host.waitForScreen(HomeActivity.class, 30000);
    }

    /** Taps the entry of the home screen's drawer at this position. */
    protected void tapDrawerItem(HomeActivity home, int position) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.drawerList);
        host.step();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        host.step();
    }

    /** Logs in, opens the settings menu from the drawer and taps the entry with this title; returns the screen shown. */
    protected Fragment openSetting(int titleRes) {
        tapDrawerItem(loginToHome(), 0);
        SettingActivity settings = host.waitForScreen(SettingActivity.class, 5000);
        String title = settings.getString(titleRes);
        ExpandableListView menu = (ExpandableListView) settings.findViewById(R.id.expandable_list);
        android.widget.ExpandableListAdapter entries = menu.getExpandableListAdapter();
        for (int group = 0; group < entries.getGroupCount(); group++) {
            for (int child = 0; child < entries.getChildrenCount(group); child++) {
                if (title.equals(entries.getChild(group, child))) {
                    menu.expandGroup(group);
                    host.step();
                    int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
                    menu.performItemClick(null, flat, 0);
                    host.step();
                    return settings.getSupportFragmentManager().findFragmentById(R.id.content_frame);
                }
            }
        }
        throw new AssertionError("no settings entry " + title);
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
