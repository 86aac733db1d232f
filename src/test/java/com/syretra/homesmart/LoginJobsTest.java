/*
 * Runs the app's start-up path against the controller on loopback: splash to loading, discovery,
 * phone authentication, login, the firmware check and the door-unit address. Most tests start the
 * app through the base class and then poll, through host.waitUntil, the controller's packet log or
 * the app's preferences until a condition holds or the timeout fails the test. configure chooses
 * the controller's registered phones by the running test's name. The TestName rule wraps the
 * @Before methods, so that name is already set when the base class calls configure.
 */
package com.syretra.homesmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.dalretra.tutorial_3.Tutorial3;
import com.syretra.homesmart.activity.ConnectionActivity;
import com.syretra.homesmart.activity.LoadingActivity;
import com.syretra.homesmart.activity.SplashActivity;
import com.syretra.homesmart.dao.MyHomeSmartDao;
import com.syretra.homesmart.model.provision.Device;
import com.syretra.homesmart.utils.HomeSmartPreference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import standin.HomeControllerStandIn;

/** Start-up and login against the home-controller stand-in (jobs J01-J07). */
public class LoginJobsTest extends JobTestBase {

    @Rule
    public TestName test = new TestName();

    /** This phone registered on the controller; for J06 another phone is its owner's, and this one it does not know. */
    @Override
    protected void configure(HomeControllerStandIn controller) {
        // For j06 only another phone is registered, so this phone's id is unknown to the
        // controller.
        if (test.getMethodName().startsWith("j06")) {
            controller.registerPhone("0b1c2d3e4f506172", "Owner phone");
        } else {
            super.configure(controller);
        }
    }

    @Test
    public void j01_splashGoesOnToLoadingWhenItsMediaEnds() {
        // Starts the app directly rather than through launch(), so the splash's media time can be
        // advanced in steps: at half its length the splash must still show, and after one more
        // full length loading must have followed.
        host = AppHost.launch();
        host.advance(AppHost.SPLASH_MEDIA_MILLIS / 2);
        assertTrue(host.current() instanceof SplashActivity);
        host.advance(AppHost.SPLASH_MEDIA_MILLIS);
        assertTrue(host.current() instanceof LoadingActivity);
    }

    @Test
    public void j02_j03_findsTheControllerAndAuthenticatesThePhone() {
        launch();
        // Polls the packet log for up to 10 s; only then is the discovered controller address read
        // back from the preferences.
        host.waitUntil("8208 sent", 10000, () -> hcReceived("8208"));
        assertEquals("127.0.0.2", HomeSmartPreference.getInstance().getBoxIp(""));
        // the phone's id, padded to 16 characters, is what the controller is asked to know
        assertTrue(hc.getPacketLog().contains(
                "HC <- {\"sid\":\"9000\",\"bad\":\"0100\",\"sad\":\"001\",\"cmd\":\"8208\",\"data\":\"5a1d2c3b4e6f7081\"}"));
    }

    @Test
    public void j05_logsInLoadsTheControllersGadgetsAndReachesHome() {
        loginToHome();
        Set<String> rooms = new HashSet<>();
        // Room names go into a set, so duplicate rooms and their order do not matter; each gadget
        // is also printed through host.say.
        for (Device device : MyHomeSmartDao.getInstance().getList()) {
            rooms.add(device.getRoomName());
            host.say("gadget: " + device.getRoomName() + " / " + device.getDeviceName());
        }
        assertTrue(rooms.toString(), rooms.contains("Living Room") && rooms.contains("Bedroom") && rooms.contains("Kitchen"));
        assertEquals("02", HomeSmartPreference.getInstance().getCurrentUser());
        // Both commands must be in the controller's received log, in any order.
        assertTrue(hcReceived("8206") && hcReceived("7001"));
        // no profiles on the controller: the app made the default ones and uploaded them
        assertTrue(new File(folder.getRoot(), "hc-ftp/Profile_info.txt").exists());
    }

    @Test
    public void j06_aPhoneTheControllerDoesNotKnowGoesToRegistration() {
        launch();
        ConnectionActivity connection = host.waitForScreen(ConnectionActivity.class, 20000);
        // Registration must be opened with the extra "id" set to 1; the default of 0 here would
        // mean the extra is missing.
        assertEquals(1, connection.getIntent().getIntExtra("id", 0));
        assertFalse(hcReceived("8231"));
    }

    @Test
    public void j07_learnsTheDoorUnitAddressFromTheController() {
        loginToHome();
        assertEquals("127.0.0.1", HomeSmartPreference.getInstance().getDuIp(""));
        // The static Tutorial3.DU_IP is reset before each test by the base class, so a matching
        // value here was set during this login.
        assertEquals("127.0.0.1", Tutorial3.DU_IP);
    }

    @Test
    public void j04_anOlderControllerIsUpgradedWithTheBundledFirmware() {
        // 1.2.0 is below the 1.3.0 that the upgrade packet is checked for, so the upgrade dialog
        // is expected; the newer-controller test uses 1.4.0, above it.
        hc.setFirmwareVersion("1.2.0");
        launch();
        host.waitUntil("upgrade offered", 15000, this::upgradeOffered);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitUntil("8013 sent", 15000, () -> hcReceived("8013"));
        assertTrue(new File(folder.getRoot(), "hc-ftp/firmware.bin").exists());
        assertTrue(hc.getPacketLog().toString().contains("\"03\":\"1.3.0\""));
    }

    @Test
    public void firmwareCheck_exitLeavesAnOlderControllerAlone() {
        hc.setFirmwareVersion("1.2.0");
        launch();
        host.waitUntil("upgrade offered", 15000, this::upgradeOffered);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.step();
        assertFalse(host.current() instanceof LoadingActivity);
        assertFalse(hcReceived("8013"));
    }

    @Test
    public void firmwareCheck_aNewerControllerStillLogsIn() {
        hc.setFirmwareVersion("1.4.0");
        loginToHome();
        assertFalse(hcReceived("8013"));
    }

    @Test
    public void discovery_takesTheTwelveDigitAddressForm() throws Exception {
        // With the controller stopped, the announcement sent below is the only source from which
        // the app can learn a box address.
        hc.stop();
        host = AppHost.launch();
        host.advance(AppHost.SPLASH_MEDIA_MILLIS);
        byte[] announcement = "HC-ANNOUNCE-127000000009".getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            host.waitUntil("box_ip from the digits", 10000, () -> {
                // The packet is resent on every poll, so it is still received if the app starts
                // listening on port 2001 after the first send; the twelve digits 127000000009 must
                // be stored as 127.0.0.9.
                socket.send(new DatagramPacket(announcement, announcement.length, InetAddress.getByName("127.0.0.1"), 2001));
                return "127.0.0.9".equals(HomeSmartPreference.getInstance().getBoxIp(""));
            });
        }
    }

    /**
     * The dialog must be showing, belong to the current activity and carry exactly this message,
     * so a dialog from an earlier screen cannot match.
     */
    private boolean upgradeOffered() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() && activityOf(dialog.getContext()) == host.current()
                && "New HomeSmart Feature available!".equals(((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    private static Context activityOf(Context context) {
        // A dialog's context is a wrapper around its activity; base contexts are unwrapped until
        // an Activity or a non-wrapper is reached, and that last context is returned.
        while (context instanceof ContextWrapper && !(context instanceof android.app.Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }
}
