package com.syretra.homesmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.syretra.homesmart.activity.ConnectionActivity;
import com.syretra.homesmart.activity.HomeActivity;
import com.syretra.homesmart.activity.LoadingActivity;
import com.syretra.homesmart.dao.MyHomeSmartDao;
import com.syretra.homesmart.service.BackgroundService;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utils.HomeSmartPreference;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import standin.CloudStandIn;
import standin.HomeControllerStandIn;

/**
 * The app over the Internet, with the controller off the LAN (jobs J08, J09, J67-J69): server activation
 * with the box's serial, token, the relay of commands and the push of events through the cloud stand-in.
 * <p>
 * The app decides that the Internet is there by resolving www.google.com. The test JVM resolves names from
 * the hosts file that the system property jdk.net.hosts.file names (set in the pom's argLine, with name
 * caching off); these tests write that name into it, so the check succeeds without a network.
 */
public class CloudJobsTest extends JobTestBase {

    private static final String SERIAL = "16HIS2100777";
    private static final String LICENCE = "HS01-0000-0000-0000-0777";

    @Rule
    public TestName test = new TestName();

    private CloudStandIn cloud;

    /** The controller off the LAN, so the app must use the cloud; for J68 on the LAN, with a phone it does not know. */
    @Override
    protected void configure(HomeControllerStandIn controller) {
        boolean registration = test.getMethodName().startsWith("j68");
        controller.setOnLan(registration);
        if (!registration) {
            // the phone has been home before: it knows the controller's address, which it cannot reach now
            HomeSmartPreference.getInstance().setBoxIp("127.0.0.2");
        }
        if (registration) {
            controller.registerPhone("0b1c2d3e4f506172", "Owner phone");
        } else {
            super.configure(controller);
        }
        controller.setSerial(SERIAL);
        controller.setLicence(LICENCE);
        try {
            startCloud(controller);
            internet(true);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void stopCloud() throws IOException {
        internet(false);
        if (cloud != null) {
            cloud.stop();
        }
    }

    @Test
    public void j08_activatesWithTheSerialAndReachesHomeThroughTheCloud() {
        HomeActivity home = activateAndLogIn();
        assertNotNull(home);
        assertEquals(SERIAL, HomeSmartPreference.getInstance().getSerialNo(""));
        assertTrue(HomeSmartPreference.getInstance().getServerActivationStatus(false));
        assertFalse(ConstantUtil.isConnectedToLocalNetwork);
        // the login packets went over the relay, answered by the controller, each with the token the cloud gave
        assertTrue(cloudRelayed("8208"));
        assertTrue(cloudRelayed("7001"));
        assertFalse(cloud.getRequestLog().contains("CLOUD -> 9 "));
    }

    @Test
    public void j08_gadgetStatesTheControllerReportsReachTheScreenThroughTheCloud() {
        HomeActivity home = activateAndLogIn();
        // the light's wall switch: the controller reports the slave's status on the box's topic (the app
        // subscribes as the home screen resumes)
        repeatUntil("light shown on", () -> hc.changePort("0200", "001", 64, 1), () -> isOn(firstOnOffGadget(home)));
        // switched off over the relay: the controller's port changes and its report reaches the row
        assertTrue(cloudRelayed(tapFirstGadget(home)));
        assertEquals(0, hc.getPort("0200", "001", 64));
        host.waitUntil("light shown off", 10000, () -> !isOn(firstOnOffGadget(home)));
    }

    @Test
    public void j09_controllerEventPublishedOnTheSerialTopicReachesTheApp() {
        activateAndLogIn();
        String event = "{\"sid\":\"9000\",\"bad\":\"0100\",\"sad\":\"001\",\"cmd\":\"8216\",\"data\":{\"01\":\"192168001050\"}}";
        // the app subscribes when the home screen resumes; publish until its session has the topic
        repeatUntil("event taken", () -> cloud.publish(event), () -> "192.168.1.50".equals(HomeSmartPreference.getInstance().getDuIp("")));
    }

    @Test
    public void j67_everyPacketAndReplyIsLoggedToTheCloud() {
        activateAndLogIn();
        host.waitUntil("8208 logged", 5000, () -> appLogged("Request", "8208") > 0 && appLogged("Response", "8208") > 0);
        String entry = cloud.getLogEntries().get(0);
        assertTrue(entry, entry.contains("\"serial_no\":\"" + SERIAL + "\""));
        assertTrue(entry, entry.contains("\"imei_no\":\"5a1d2c3b4e6f7081\""));
    }

    @Test
    public void j68_registeredPhoneIsReportedToTheCloud() {
        launch();
        ConnectionActivity connection = host.waitForScreen(ConnectionActivity.class, 30000);
        // the background service replaces the start screens' link with its own: let it settle
        host.waitUntil("service link", 15000, () -> BackgroundService.isSocketConnected);
        stepFor(1000);
        ((EditText) connection.findViewById(R.id.et_serialno)).setText(SERIAL);
        ((EditText) connection.findViewById(R.id.et_licenceno)).setText(LICENCE);
        connection.findViewById(R.id.submit_button_verfication).performClick();
        host.waitUntil("phone form", 15000, () -> connection.findViewById(R.id.et_name) != null);
        ((EditText) connection.findViewById(R.id.et_name)).setText("Kitchen phone");
        ((EditText) connection.findViewById(R.id.et_phone)).setText("+919876543210");
        connection.findViewById(R.id.submit_button).performClick();
        host.waitForScreen(HomeActivity.class, 30000);
        host.waitUntil("report", 5000, () -> !cloud.getReports().isEmpty());
        String report = cloud.getReports().get(0);
        assertTrue(report, report.startsWith("/app/buyerInfo/addAppInfo "));
        assertTrue(report, report.contains("imei_no=5a1d2c3b4e6f7081") && report.contains("name=Kitchen+phone"));
    }

    @Test
    public void j69_logsQueuedWhileTheCloudWasUnreachableAreResentWhenWifiComesBack() throws Exception {
        HomeActivity home = activateAndLogIn();
        cloud.stop();
        // the command cannot reach the cloud, nor can its log entry: the entry is queued
        firstOnOffGadget(home).findViewById(R.id.tv_home).performClick();
        host.waitUntil("log entry queued", 10000, () -> MyHomeSmartDao.getInstance().getJsonArrayLog().length() > 0);
        startCloud(hc);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.wifi.STATE_CHANGE"));
        host.waitUntil("queued logs resent", 10000, () -> MyHomeSmartDao.getInstance().getJsonArrayLog().length() == 0);
        assertTrue(appLogged("Request", "2000") > 0);
    }

    @Test
    public void j08_wrongSerialIsRefusedAndTheAppStaysBehindTheGate() {
        LoadingActivity loading = reachSerialPopup();
        enterSerial("16HIS2100999");
        host.waitUntil("activation error", 10000, () -> dialogMessage().contains("Error to Server Activation"));
        assertFalse(HomeSmartPreference.getInstance().getServerActivationStatus(false));
        assertFalse(cloudAsked("/app/oauth/token"));
        assertFalse(cloudAsked("/app/api/mobile"));
        assertSame(loading, host.current());
    }

    @Test
    public void j08_noReplyFromTheControllerEndsInUnableToCommunicate() {
        hc.stop();
        reachSerialPopup();
        enterSerial(SERIAL);
        host.waitUntil("8208 relayed", 10000, () -> cloudAsked("/app/api/mobile"));
        host.advance(6000);
        host.waitUntil("auth timer", 5000, () -> dialogMessage().contains("Unable to communicate with System"));
        assertTrue(cloud.getRequestLog().contains("CLOUD -> 504 "));
    }

    @Test
    public void j08_expiredOrUnknownTokenIsRenewedAndTheCommandResent() {
        HomeActivity home = activateAndLogIn();
        // the home screen may take tokens of its own as it starts: the tokens expire once it has taken none for 2 s
        int taken;
        do {
            taken = Collections.frequency(cloud.getRequestLog(), "CLOUD <- /app/oauth/token ");
            stepFor(2000);
        } while (taken != Collections.frequency(cloud.getRequestLog(), "CLOUD <- /app/oauth/token "));
        cloud.expireTokens();
        String command = tapFirstGadget(home);
        host.waitUntil("reply after renewal", 10000, () -> appLogged("Response", command) > 0);
        assertTrue(cloud.getRequestLog().contains("CLOUD -> 8 "));
        // a token the cloud no longer knows: 9, then a new token
        cloud.forgetTokens();
        IntSupplier switchReplies = () -> appLogged("Response", "2000") + appLogged("Response", "2001");
        int replies = switchReplies.getAsInt();
        tapFirstGadget(home); // on or off, as the row shows the light by now
        host.waitUntil("reply after second renewal", 10000, () -> switchReplies.getAsInt() > replies);
        assertTrue(cloud.getRequestLog().contains("CLOUD -> 9 "));
    }

    // ---- helpers

    /** Starts the app; no controller answers on the LAN, so after the UDP timer it asks for the box's serial. */
    private LoadingActivity reachSerialPopup() {
        launch();
        LoadingActivity loading = host.waitForScreen(LoadingActivity.class, 5000);
        host.advance(10000);
        host.waitUntil("serial popup", 5000, () -> serialField() != null);
        return loading;
    }

    private void enterSerial(String serial) {
        EditText field = serialField();
        field.setText(serial);
        ((View) field.getRootView().findViewById(R.id.tv_add_licence)).performClick();
        host.step();
    }

    private HomeActivity activateAndLogIn() {
        reachSerialPopup();
        enterSerial(SERIAL);
        return host.waitForScreen(HomeActivity.class, 30000);
    }

    private EditText serialField() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? (EditText) dialog.findViewById(R.id.et_so_no) : null;
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    private void startCloud(HomeControllerStandIn controller) throws Exception {
        cloud = new CloudStandIn(controller, SERIAL, LICENCE);
        cloud.setVerbose(Boolean.getBoolean("host.verbose"));
        cloud.start();
    }

    /** Opens the first room and returns the row of its first on/off gadget: a tap on its name switches the gadget. */
    private View firstOnOffGadget(HomeActivity home) {
        RecyclerView rooms = (RecyclerView) home.findViewById(R.id.recycler_rooms);
        host.step();
        rooms.findViewHolderForAdapterPosition(0).itemView.performClick();
        host.step();
        RecyclerView gadgets = (RecyclerView) home.getSupportFragmentManager().findFragmentById(R.id.frame_viewpager)
                .getView().findViewById(R.id.recycler);
        for (int i = 0; i < gadgets.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = gadgets.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.itemView.findViewById(R.id.sb_text) != null) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no on/off gadget in the first room");
    }

    /** Taps the first on/off gadget of the first room; returns the switch command (2000 on, 2001 off) that the cloud relays for it. */
    private String tapFirstGadget(HomeActivity home) {
        int before = switchesRelayed();
        firstOnOffGadget(home).findViewById(R.id.tv_home).performClick();
        host.waitUntil("gadget command relayed", 10000, () -> switchesRelayed() > before);
        List<String> requests = cloud.getRequestLog();
        for (int r = requests.size() - 1; r >= 0; r--) {
            String line = requests.get(r);
            if (line.startsWith("CLOUD <- /app/api/mobile ") && line.contains("\"cmd\":\"200")) {
                int at = line.indexOf("\"cmd\":\"") + 7;
                return line.substring(at, line.indexOf('"', at));
            }
        }
        throw new AssertionError("nothing relayed");
    }

    /** How many switch commands (2000, 2001) the cloud has relayed. */
    private int switchesRelayed() {
        int count = 0;
        for (String line : cloud.getRequestLog()) {
            if (line.startsWith("CLOUD <- /app/api/mobile ") && line.contains("\"cmd\":\"200")) {
                count++;
            }
        }
        return count;
    }

    /** Whether the cloud relayed a packet of this command to the controller. */
    private boolean cloudRelayed(String cmd) {
        return cloudAsked("/app/api/mobile ", "\"cmd\":\"" + cmd + "\"") && hcReceived(cmd);
    }

    private boolean cloudAsked(String path) {
        return cloudAsked(path, "");
    }

    private boolean cloudAsked(String path, String bodyPart) {
        for (String line : cloud.getRequestLog()) {
            if (line.startsWith("CLOUD <- " + path) && line.contains(bodyPart)) {
                return true;
            }
        }
        return false;
    }

    /** How many addLogs bodies hold an entry of this type ("Request"/"Response") for this command. */
    private int appLogged(String type, String cmd) {
        int count = 0;
        for (String body : cloud.getLogEntries()) {
            if (body.contains("\"type\":\"" + type + "\"") && body.contains("\\\"cmd\\\":\\\"" + cmd + "\\\"")) {
                count++;
            }
        }
        return count;
    }

    /** Does this every half second of real time until the condition holds, for at most 15 s. */
    private void repeatUntil(String what, Runnable action, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            action.run();
            stepFor(500);
        }
    }

    /** Runs the app for this real time. */
    private void stepFor(long realMillis) {
        long end = System.currentTimeMillis() + realMillis;
        while (System.currentTimeMillis() < end) {
            host.step();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
