package com.syretra.homesmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syretra.homesmart.activity.ConnectionActivity;
import com.syretra.homesmart.activity.HomeActivity;
import com.syretra.homesmart.fragment.HCVerficationFragment;
import com.syretra.homesmart.fragment.registration.MismatchRegistrationFragment;
import com.syretra.homesmart.fragment.registration.NewSystemRegistrationFragment;
import com.syretra.homesmart.fragment.systemsetting.RegisteredDeviceFragment;
import com.syretra.homesmart.service.BackgroundService;
import com.syretra.homesmart.utils.HomeSmartPreference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.HomeControllerStandIn;

/** Registration of a phone and of a new controller (jobs J10-J14). */
public class RegistrationJobsTest extends JobTestBase {

    private static final String SERIAL = "16HIS2100245";
    private static final String LICENCE = "HS01-7K2M-99QX-0A4B-31ZZ";
    // the app's UUID is the device id AppHost gives; another phone registered before it
    private static final String UUID = AppHost.DEVICE_ID;
    private static final String OTHER_UUID = "0f0e0d0c0b0a0908";

    @Rule
    public TestName test = new TestName();

    @Override
    protected void configure(HomeControllerStandIn controller) {
        // this phone unknown to a controller set up with another phone; J11/J12 meet a new controller, with no phone
        if (!test.getMethodName().matches("j1[12]_.*")) {
            controller.registerPhone(OTHER_UUID, "Old phone");
        }
        controller.setSerial(SERIAL);
        controller.setLicence(LICENCE);
    }

    @Test
    public void j10_verifiesControllerThenAsksForThePhone() {
        ConnectionActivity connection = verify(SERIAL, LICENCE);
        waitForFragment(connection, MismatchRegistrationFragment.class);
        assertEquals(SERIAL, HomeSmartPreference.getInstance().getSerialNo(""));
        assertEquals(LICENCE, HomeSmartPreference.getInstance().getLicenseNo(""));
    }

    @Test
    public void j11_provisionsNewControllerFromBundledFile() throws Exception {
        provision();
        assertEquals("001", HomeSmartPreference.getInstance().getProvisionVersion());
        String uploaded = new String(Files.readAllBytes(new File(folder.getRoot(), "hc-ftp/Port_prov.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(uploaded.startsWith("<01-Kitchen,\r\n<02-Hall,\r\n"));
        assertTrue(hcReceived("8014") && hcReceived("8012"));
    }

    @Test
    public void j12_registersOwnerOfNewSystemThenThisPhone() {
        ConnectionActivity connection = provision();
        fillOwner(connection, "tester@example.com");
        connection.findViewById(R.id.submit_button).performClick();
        waitForFragment(connection, MismatchRegistrationFragment.class);
        assertEquals("admin#1     ", hc.getPassword("01"));
        assertEquals("std#1       ", hc.getPassword("02"));
        assertTrue(new File(folder.getRoot(), "hc-ftp/Profile_info.txt").exists());
        registerPhone(connection, "Owner phone", "9876543210");
        host.waitForScreen(HomeActivity.class, 30000);
        assertEquals("Owner phone", hc.getPhoneName(UUID));
    }

    @Test
    public void j13_registersThisPhoneAndReachesHome() {
        ConnectionActivity connection = verify(SERIAL, LICENCE);
        waitForFragment(connection, MismatchRegistrationFragment.class);
        registerPhone(connection, "Kitchen phone", "9876543210");
        host.waitForScreen(HomeActivity.class, 30000);
        assertEquals("Kitchen phone", hc.getPhoneName(UUID));
        host.advance(2000);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing()); // nothing is left over the home screen
        }
    }

    @Test
    public void j14_replacesRegisteredPhoneWhenClientLicenceIsFull() {
        fillClientLicence();
        ConnectionActivity connection = verify(SERIAL, LICENCE);
        waitForFragment(connection, MismatchRegistrationFragment.class);
        registerPhone(connection, "New phone", "9876543210");
        answerLicenceFull("admin#1");
        waitForFragment(connection, RegisteredDeviceFragment.class);
        final ListView list = (ListView) connection.findViewById(R.id.lv_registered_device);
        host.waitUntil("registered phones", 10000, () -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_unregister).performClick();
        host.step();
        waitForAlert(connection.getString(R.string.msg_registered_device)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Ok"
        host.waitForScreen(HomeActivity.class, 30000);
        assertNull(hc.getPhoneName(OTHER_UUID));
        assertEquals("New phone", hc.getPhoneName(UUID));
    }

    // ---- the rules the jobs rest on

    /** Util.serialNumberValidityCheck and isValidateLicenseNo on the check screen: nothing is sent until both hold. */
    @Test
    public void j10_malformedSerialOrLicenceIsNotSent() {
        ConnectionActivity connection = verify("", LICENCE);
        EditText serial = (EditText) connection.findViewById(R.id.et_serialno);
        assertEquals("Invalid Length", String.valueOf(serial.getError()));
        submitCheck(connection, "16his2100245", LICENCE);
        assertEquals("Letters Should be Capital in Serial Number", String.valueOf(serial.getError()));
        submitCheck(connection, "16HIS21002-5", LICENCE);
        assertEquals("Invalid Serial Number", String.valueOf(serial.getError()));
        submitCheck(connection, SERIAL, LICENCE.substring(1));
        assertEquals("Invalid License Length", String.valueOf(((EditText) connection.findViewById(R.id.et_licenceno)).getError()));
        host.advance(1000);
        assertFalse(hcReceived("8228"));
    }

    /** The controller refuses numbers that are not its own; the check screen stays. */
    @Test
    public void j10_controllerRefusesWrongSerialThenWrongLicence() {
        ConnectionActivity connection = verify("16HIS2100999", LICENCE);
        host.waitUntil("serial refusal", 10000, () -> "Serial no doesnot match".equals(lastToast()));
        submitCheck(connection, SERIAL, "HS01-7K2M-99QX-0A4B-31ZY");
        host.waitUntil("licence refusal", 10000, () -> "License no doesnot match".equals(lastToast()));
        assertTrue(shown(connection) instanceof HCVerficationFragment);
    }

    /** An email longer than its 40 places is sent whole, and the owner is registered. */
    @Test
    public void j12_longEmailRegistersTheOwner() {
        ConnectionActivity connection = provision();
        fillOwner(connection, "maintenance.department.owner@villa-example.com");
        connection.findViewById(R.id.submit_button).performClick();
        waitForFragment(connection, MismatchRegistrationFragment.class);
        assertEquals("admin#1     ", hc.getPassword("01"));
    }

    /** The owner's form checks the email before any user is created. */
    @Test
    public void j12_malformedEmailCreatesNoUser() {
        ConnectionActivity connection = provision();
        fillOwner(connection, "villa.example.com");
        connection.findViewById(R.id.submit_button).performClick();
        host.advance(1000);
        assertEquals("Invalid Email Id", String.valueOf(((EditText) connection.findViewById(R.id.et_email)).getError()));
        assertFalse(hcReceived("8202"));
    }

    /** A phone number must have ten digits; a name another phone has is refused by the controller. */
    @Test
    public void j13_shortPhoneIsNotSentAndTakenNameIsRefused() {
        hc.registerPhone(OTHER_UUID, "Kitchen phone");
        ConnectionActivity connection = verify(SERIAL, LICENCE);
        waitForFragment(connection, MismatchRegistrationFragment.class);
        registerPhone(connection, "Hall phone", "987654321");
        assertEquals("Invalid Phone no", String.valueOf(((EditText) connection.findViewById(R.id.et_phone)).getError()));
        registerPhone(connection, "Kitchen phone", "9876543210");
        host.waitUntil("name refusal", 15000, () -> " This device name is already Registered".equals(lastToast()));
        assertNull(hc.getPhoneName(UUID));
        assertTrue(shown(connection) instanceof MismatchRegistrationFragment);
    }

    /** A wrong admin password is refused and asked for again; no phone is replaced. */
    @Test
    public void j14_wrongAdminPasswordReplacesNothing() {
        fillClientLicence();
        ConnectionActivity connection = verify(SERIAL, LICENCE);
        waitForFragment(connection, MismatchRegistrationFragment.class);
        registerPhone(connection, "New phone", "9876543210");
        final android.app.AlertDialog asked = answerLicenceFull("admin#2");
        final String title = asked.getContext().getString(R.string.msg_please_provide_admin_password);
        host.waitUntil("password asked again", 10000, () -> alert(title) != null && alert(title) != asked);
        assertFalse(hcReceived("8210"));
        assertEquals("Old phone", hc.getPhoneName(OTHER_UUID));
        assertNull(hc.getPhoneName(UUID));
    }

    // ---- helpers

    /** A controller whose one client licence is taken by the other phone; admin password "admin#1". */
    private void fillClientLicence() {
        hc.setClientLicences(1);
        hc.setPassword("01", "admin#1");
    }

    /** Says yes to replacing a phone and gives this admin password; returns the password dialog. */
    private android.app.AlertDialog answerLicenceFull(String password) {
        waitForAlert("Licence capacity is full").getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "Yes"
        android.app.AlertDialog asked = waitForAlert(host.current().getString(R.string.msg_please_provide_admin_password));
        firstEditText(asked.getWindow().getDecorView()).setText(password);
        asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "Ok"
        host.step();
        return asked;
    }

    /**
     * Waits for a shown dialog with this title and returns it (other dialogs may be on top: the
     * progress spinner, or the registration screen's answer to a packet it does not expect).
     */
    private android.app.AlertDialog waitForAlert(final String title) {
        host.waitUntil("dialog " + title, 15000, () -> alert(title) != null);
        return alert(title);
    }

    private static android.app.AlertDialog alert(String title) {
        android.app.AlertDialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.AlertDialog && dialog.isShowing()
                    && title.equals(String.valueOf(shadowOf((android.app.AlertDialog) dialog).getTitle()))) {
                found = (android.app.AlertDialog) dialog;
            }
        }
        return found;
    }

    private void submitCheck(ConnectionActivity connection, String serial, String licence) {
        ((EditText) connection.findViewById(R.id.et_serialno)).setText(serial);
        ((EditText) connection.findViewById(R.id.et_licenceno)).setText(licence);
        connection.findViewById(R.id.submit_button_verfication).performClick();
        host.step();
    }

    /** From the start, as a phone meeting a new controller, up to the owner's form. */
    private ConnectionActivity provision() {
        ConnectionActivity connection = verify(SERIAL, LICENCE);
        host.waitUntil("provision file choice", 15000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForFragment(connection, NewSystemRegistrationFragment.class);
        return connection;
    }

    private void fillOwner(ConnectionActivity connection, String email) {
        ((EditText) connection.findViewById(R.id.et_name)).setText("Villa");
        ((EditText) connection.findViewById(R.id.et_phone)).setText("+919876543210");
        ((EditText) connection.findViewById(R.id.et_email)).setText(email);
        ((EditText) connection.findViewById(R.id.et_admin_passwrd_buyer_registration)).setText("admin#1");
        ((EditText) connection.findViewById(R.id.et_standart_passwrd_buyer_registration)).setText("std#1");
        ((CheckBox) connection.findViewById(R.id.checkBox)).setChecked(true);
    }

    /** From the start to the controller check, with these numbers submitted. */
    private ConnectionActivity verify(String serial, String licence) {
        launch();
        host.waitForScreen(ConnectionActivity.class, 30000);
        waitForSettledLink();
        ConnectionActivity connection = (ConnectionActivity) host.current();
        waitForFragment(connection, HCVerficationFragment.class);
        submitCheck(connection, serial, licence);
        return connection;
    }

    /**
     * The background service, started late, opens a link of its own and drops the one the start
     * screens used (a reply on the dropped link is lost): waits until the service is up and its link
     * has held for a moment.
     */
    private void waitForSettledLink() {
        final long[] since = {0};
        host.waitUntil("settled link", 15000, () -> {
            if (BackgroundService.getInstance() == null || !BackgroundService.isSocketConnected) {
                since[0] = 0;
                return false;
            }
            if (since[0] == 0) {
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 500;
        });
    }

    private void registerPhone(ConnectionActivity connection, String name, String phone) {
        ((EditText) connection.findViewById(R.id.et_name)).setText(name);
        ((EditText) connection.findViewById(R.id.et_phone)).setText("+91" + phone);
        connection.findViewById(R.id.submit_button).performClick();
        host.step();
    }

    private Fragment shown(ConnectionActivity connection) {
        return connection.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private void waitForFragment(final ConnectionActivity connection, final Class<? extends Fragment> type) {
        host.waitUntil(type.getSimpleName(), 15000, () -> type.isInstance(shown(connection)));
    }

    /** The text of the last toast, plain or with the app's own toast view. */
    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        TextView message = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.message);
        return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
