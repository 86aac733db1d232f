/*
 * Drives the app's settings screens through Robolectric: each test opens a screen with
 * openSetting, works its views and dialogs, and then waits with host.waitUntil until the result
 * shows up as a toast, a list row or a value read back from hc. The tests rely on what configure
 * sets up: a provisioning file, two passwords, two licences, an owner and three registered phones.
 * The firmware tests also start a CloudStandIn server, which the app reaches over HTTP, and
 * stopCloud shuts it down afterwards. A screen that returns to the settings menu after a confirmed
 * change has to be reached again with openAgain before the test can check what was stored.
 */
package com.syretra.homesmart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.adapter.RegisteredDoorUnitsAdapter;
import com.syretra.homesmart.model.SystemHealthModel;
import com.syretra.homesmart.utils.HomeSmartPreference;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import standin.CloudStandIn;
import standin.HomeControllerStandIn;

/** The system settings against the home-controller stand-in (jobs J46-J54). */
public class SystemSettingJobsTest extends JobTestBase {

    /**
     * Both licences are issued in configure. The tests add them through the licence screen and
     * expect the app to accept them; a number ending in 0009 is never issued, so the tests use it
     * for the refusal paths.
     */
    private static final String DU_LICENCE = "DU01-2345-6789-ABCD-0001";
    private static final String CAMERA_LICENCE = "CM01-2345-6789-ABCD-0002";
    /**
     * This phone is registered under "Owner" in configure. It is therefore the first row of the
     * registered-phone list, and unregistering it is the case that closes the app.
     */
    private static final String THIS_PHONE = AppHost.DEVICE_ID;
    /**
     * The same bytes serve as the file CloudStandIn hands out and as the file the upload test
     * places in the download folder. Either way the copy that reaches hc-ftp can be compared byte
     * for byte.
     */
    private static final byte[] FIRMWARE = "HC firmware 1.4.0\n".getBytes(StandardCharsets.UTF_8);

    /** A house of two slaves with a curtain each, the slave lines named the way the curtain screen looks them up ("AB-"). */
    private static final String PROVISIONING = "Two rooms with a curtain each\r\n"
            + "B0000200,\r\n"
            + "AB-001,\r\n"
            + "<01>011-001-]064,\r\n"
            + "<01>050-001-]066-]067,\r\n"
            + "AB-002,\r\n"
            + "<02>050-002-]064-]065,\r\n"
            + "<02>009-001-]066,\r\n"
            + "^\r\n"
            + "<01-Living Room>\r\n"
            + "<02-Bedroom>\r\n"
            + "^^\r\n"
            + "<011-001$Ceiling Light>\r\n"
            + "<050-001$Living Curtain>\r\n"
            + "<050-002$Bedroom Curtain>\r\n"
            + "<009-001$Fan>\r\n";

    /**
     * Set only by startCloud. JUnit 4 creates a new test instance for each test, so the field
     * stays null in every test that never starts the server, and stopCloud then skips the
     * shutdown.
     */
    private CloudStandIn cloud;

    /**
     * Writes PROVISIONING into the hc-ftp folder under the temporary root. The curtain and room
     * names the J52 and J53 screens list come from there, and that folder is also where the
     * firmware upload lands. Users "01" and "02" get the passwords that J46 expects as admin and
     * standard user.
     */
    @Override
    protected void configure(HomeControllerStandIn controller) {
        try {
            Files.write(new File(folder.getRoot(), "hc-ftp/Port_prov.txt").toPath(), PROVISIONING.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Files.write throws a checked IOException, which configure cannot declare, so the
            // exception is rethrown unchecked and fails the setup.
            throw new IllegalStateException(e);
        }
        controller.setPassword("01", "admin1");
        controller.setPassword("02", "user12");
        controller.issueLicence("DU", DU_LICENCE);
        controller.issueLicence("CAM", CAMERA_LICENCE);
        controller.setOwner("Owner", "9876543210");
        controller.registerPhone(THIS_PHONE, "Owner");
        controller.registerPhone("0b1c2d3e4f506172", "Asha");
        controller.registerPhone("1c2d3e4f50617283", "Ravi");
    }

    // ---- J46 change a user's password

    @Test
    public void j46_changesThePasswordsOfAdminAndStandardUser() {
        // The spinner entries are padded: "admin     " is five letters plus five spaces, ten
        // characters in all. changePassword matches that text exactly. The stored password is then
        // compared in its padded form, with "secret99" plus four spaces making twelve.
        Fragment screen = openSetting(R.string.change_admin_password);
        changePassword(screen, "admin     ", "admin1", "secret99");
        host.waitUntil("admin password changed", 5000, () -> "secret99    ".equals(hc.getPassword("01")));
        host.waitUntil("success toast", 5000, () -> toastShown(R.string.password_changed_success));

        // A successful change returns to the menu, so the screen is reopened before the next
        // change. The toast check above would keep passing for the rest of the test, because
        // toastShown looks at every toast shown so far.
        screen = openAgain(R.string.change_admin_password);
        changePassword(screen, "standard  ", "user12", "newuser7");
        host.waitUntil("standard password changed", 5000, () -> "newuser7    ".equals(hc.getPassword("02")));
        // the first change holds: the old admin password no longer verifies
        screen = openAgain(R.string.change_admin_password);
        // The admin password was already changed to "secret99", so "admin1" as the current
        // password must be refused. The stored value is then expected to be unchanged.
        changePassword(screen, "admin     ", "admin1", "other123");
        host.waitUntil("refusal", 5000, () -> toastShown(R.string.invalid_old_password));
        assertEquals("secret99    ", hc.getPassword("01"));
    }

    /**
     * Both bad inputs are caught in the app before anything is sent. The checks read the latest
     * plain toast right after the click, with no wait, and then hcReceived must report no 8204.
     */
    @Test
    public void j46_unconfirmedOrShortPasswordIsNotSent() {
        Fragment screen = openSetting(R.string.change_admin_password);
        changePassword(screen, "admin     ", "admin1", "secret99", "secret98");
        assertEquals("New Password and Confirm Password should be same", ShadowToast.getTextOfLatestToast());
        // "abc12" has five characters, one short of the six the message asks for; the confirmation
        // matches, so only the length rule applies.
        changePassword(screen, "admin     ", "admin1", "abc12", "abc12");
        assertEquals("New Password should be 6 character", ShadowToast.getTextOfLatestToast());
        assertFalse(hcReceived("8204"));
    }

    // ---- J47 synchronise the controller's clock

    @Test
    public void j47_setsTheControllersClockToThePhonesTime() {
        // The controller time is shown as dd/MM/yy HH:mm:ss, 17 characters. The startsWith check
        // leaves out the last seconds digit so that a clock which has already ticked a few seconds
        // still matches.
        View root = openSetting(R.string.date_and_time).getView();
        EditText controllerTime = (EditText) root.findViewById(R.id.et_hcTime);
        EditText phoneTime = (EditText) root.findViewById(R.id.et_deviceTime);
        // a controller whose clock was never set counts from 01/01/20 00:00:00
        host.waitUntil("controller time", 5000, () -> controllerTime.getText().toString().startsWith("01/01/20 00:0"));
        root.findViewById(R.id.btn_date_and_time).performClick();
        // The check below parses both fields with the same pattern. It passes when the controller
        // time read back after the sync lies within 5000 of the phone time shown beside it.
        host.waitUntil("synchronised", 5000, () -> toastShown("RTC sync successful"));
        SimpleDateFormat shown = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
        host.waitUntil("controller time read back", 5000, () -> Math.abs(shown.parse(controllerTime.getText().toString()).getTime()
                - shown.parse(phoneTime.getText().toString()).getTime()) < 5000);
    }

    /**
     * Waits until the first full 17-character time is shown, then pushes a reply whose data
     * "0101201200" has only ten digits. The app must show its error toast and leave the earlier
     * text in place.
     */
    @Test
    public void j47_aControllerTimeNotOfTwelveDigitsIsNotShown() {
        View root = openSetting(R.string.date_and_time).getView();
        EditText controllerTime = (EditText) root.findViewById(R.id.et_hcTime);
        host.waitUntil("controller time", 5000, () -> controllerTime.getText().length() == 17);
        String shown = controllerTime.getText().toString();
        hc.push("{\"sid\":\"9000\",\"bad\":\"0200\",\"sad\":\"001\",\"cmd\":\"8103\",\"data\":\"0101201200\"}");
        host.waitUntil("refusal", 5000, () -> toastShown("Something went wrong"));
        assertEquals(shown, controllerTime.getText().toString());
    }

    // ---- J49 view and add licences

    @Test
    public void j49_addsLicencesThatTheControllerListsAfterItsOwn() {
        // Before anything is added, the list holds one row, the controller's own licence, shown as
        // "HC". Each added licence is appended after it, so the expected order is HC, DU, CAM.
        View root = openSetting(R.string.add_modify_license).getView();
        RecyclerView list = (RecyclerView) root.findViewById(R.id.recycler_license);
        host.waitUntil("licence list", 5000, () -> list.getAdapter().getItemCount() == 1);
        addLicence(root, DU_LICENCE);
        host.waitUntil("added", 5000, () -> toastShown("Add License Successfully"));
        host.waitUntil("listed", 5000, () -> list.getAdapter().getItemCount() == 2);
        addLicence(root, CAMERA_LICENCE);
        host.waitUntil("listed", 5000, () -> list.getAdapter().getItemCount() == 3);
        // One more step lets the RecyclerView bind its view holders. Without it, rowText could
        // find no holder at positions 1 and 2.
        host.step();
        assertEquals("HC", rowText(list, 0, R.id.tv_device_name));
        assertEquals("DU", rowText(list, 1, R.id.tv_device_name));
        assertEquals(DU_LICENCE, rowText(list, 1, R.id.tv_licence_no));
        assertEquals("CAM", rowText(list, 2, R.id.tv_device_name));
    }

    /**
     * "DU01-2345-6789-ABCD-0009" has the right length but was never issued, so the refusal comes
     * from the controller's reply. "DU01-2345" has nine characters and is rejected in the dialog,
     * shown as an error on the field.
     */
    @Test
    public void j49_licenceNotIssuedForThisControllerOrOfWrongLengthIsRefused() {
        View root = openSetting(R.string.add_modify_license).getView();
        RecyclerView list = (RecyclerView) root.findViewById(R.id.recycler_license);
        host.waitUntil("licence list", 5000, () -> list.getAdapter().getItemCount() == 1);
        addLicence(root, "DU01-2345-6789-ABCD-0009");
        host.waitUntil("refused", 5000, () -> toastShown("Add License failed"));
        // the dialog stays open for another try; a number of the wrong length is not sent
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_licence_no)).setText("DU01-2345");
        dialog.findViewById(R.id.tv_add_licence).performClick();
        host.step();
        assertEquals("Invalid License Length", ((EditText) dialog.findViewById(R.id.et_licence_no)).getError().toString());
        dialog.findViewById(R.id.tv_cancel_licence_popup).performClick();
        // After cancelling, the screen is reopened so the list is fetched again. Still one row
        // proves neither attempt added a licence.
        RecyclerView again = (RecyclerView) openAgain(R.string.add_modify_license).getView().findViewById(R.id.recycler_license);
        host.waitUntil("listed", 5000, () -> again.getAdapter().getItemCount() == 1);
    }

    // ---- J50 list and unregister phones

    @Test
    public void j50_unregistersAnotherPhone() {
        // configure registers three phones, Owner, Asha and Ravi, in that order. Removing row 1
        // should leave Owner at 0 and Ravi moved up to 1.
        View root = openSetting(R.string.msg_registered_device).getView();
        ListView list = (ListView) root.findViewById(R.id.lv_registered_device);
        host.waitUntil("phone list", 5000, () -> list.getAdapter().getCount() == 3);
        assertEquals("Asha", phoneName(list, 1));
        unregister(list, 1);
        host.waitUntil("removed", 5000, () -> toastShown("Device is Removed Successfully"));
        host.waitUntil("listed again", 5000, () -> list.getAdapter().getCount() == 2);
        assertEquals("Owner", phoneName(list, 0));
        assertEquals("Ravi", phoneName(list, 1));
    }

    /**
     * The ids are "2d3e4f50617283" plus a two-digit i, 16 characters like the others. With i from
     * 10 to 29, twenty are added, giving 3 + 20 = 23 rows, the last at index 22 named "Phone 29".
     */
    @Test
    public void j50_listsEveryPhoneOfALargeHousehold() {
        // twenty more phones: the controller's list no longer fits one read of the socket
        for (int i = 10; i < 30; i++)
            hc.registerPhone("2d3e4f50617283" + i, "Phone " + i);
        View root = openSetting(R.string.msg_registered_device).getView();
        ListView list = (ListView) root.findViewById(R.id.lv_registered_device);
        host.waitUntil("phone list", 5000, () -> list.getAdapter().getCount() == 23);
        assertEquals("Phone 29", phoneName(list, 22));
    }

    /**
     * Both confirmation dialogs come from the same row, Ravi at index 2. The later dialog is
     * confirmed first and succeeds; the earlier one then asks to remove a phone that is already
     * gone and gets the failure toast. The list ends with two rows either way.
     */
    @Test
    public void j50_aPhoneUnregisteredTwiceIsRefusedTheSecondTime() {
        View root = openSetting(R.string.msg_registered_device).getView();
        ListView list = (ListView) root.findViewById(R.id.lv_registered_device);
        host.waitUntil("phone list", 5000, () -> list.getAdapter().getCount() == 3);
        // two taps on the same row give two confirmations
        View row = list.getAdapter().getView(2, null, list);
        row.findViewById(R.id.btn_unregister).performClick();
        host.step();
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        row.findViewById(R.id.btn_unregister).performClick();
        host.step();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.waitUntil("removed", 5000, () -> toastShown("Device is Removed Successfully"));
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.waitUntil("refused", 5000, () -> toastShown("Device is not Removed Successfully"));
        host.waitUntil("listed again", 5000, () -> list.getAdapter().getCount() == 2);
    }

    /**
     * Row 0 is this phone, so unregistering it ends the app rather than refreshing the list. The
     * activity is taken before the tap, because host.current() may no longer return it once it
     * finishes.
     */
    @Test
    public void j50_unregisteringThisPhoneClosesTheApp() {
        View root = openSetting(R.string.msg_registered_device).getView();
        ListView list = (ListView) root.findViewById(R.id.lv_registered_device);
        host.waitUntil("phone list", 5000, () -> list.getAdapter().getCount() == 3);
        android.app.Activity settings = host.current();
        unregister(list, 0);
        // finishAffinity: the settings go, and Android closes the rest of the task with them
        host.waitUntil("app closed", 5000, settings::isFinishing);
    }

    // ---- J51 door units

    @Test
    public void j51_addsDoorUnitsUpToCapacityThenReplacesOne() {
        // with a door-unit licence on the controller, a door unit is registered without one
        addLicence(openSetting(R.string.add_modify_license).getView(), DU_LICENCE);
        // The licence screen stays on top after adding, so openAgain pops back to the menu before
        // the door-unit screen is opened.
        host.waitUntil("licence added", 5000, () -> toastShown("Add License Successfully"));
        View root = openAgain(R.string.msg_registered_door_units).getView();
        RegisteredDoorUnitsAdapter list = (RegisteredDoorUnitsAdapter) ((RecyclerView) root.findViewById(R.id.rv_registered_du)).getAdapter();
        // Compares the adapter's data list instead of drawn rows, so no view holder has to be
        // bound. The controller starts with one door unit, 16HDU2100001.
        host.waitUntil("door unit list", 5000, () -> list.getDataList().equals(Arrays.asList("16HDU2100001")));

        Dialog form = addDoorUnit(root);
        assertEquals(View.GONE, form.findViewById(R.id.edt_lic_no).getVisibility());
        submitDoorUnit(form, "admin1", "16HDU2100002", null);
        host.waitUntil("registered", 5000, () -> toastShown("VDP is successfully registered"));
        host.waitUntil("listed", 5000, () -> list.getDataList().equals(Arrays.asList("16HDU2100001", "16HDU2100002")));

        // the controller is full: the user replaces the first door unit with the new one
        submitDoorUnit(addDoorUnit(root), "admin1", "16HDU2100003", null);
        // With two door units listed, a third submit gets the capacity answer, shown in a
        // support-library AlertDialog. The wait checks that type so the form dialog, which is
        // still the latest, does not satisfy it.
        host.waitUntil("capacity full", 5000, () -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step();
        host.waitUntil("replaced", 5000, () -> list.getDataList().equals(Arrays.asList("16HDU2100002", "16HDU2100003")));
        assertEquals(Arrays.asList("16HDU2100002", "16HDU2100003"), hc.doorUnit().getDoorUnits());
    }

    /**
     * No licence is added here, yet the door unit is still removed. The step before the click
     * binds row 0, and the negative button of the confirmation is the one that confirms.
     */
    @Test
    public void j51_removesADoorUnit() {
        View root = openSetting(R.string.msg_registered_door_units).getView();
        RecyclerView list = (RecyclerView) root.findViewById(R.id.rv_registered_du);
        host.waitUntil("door unit list", 5000, () -> list.getAdapter().getItemCount() == 1);
        host.step();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_unregister).performClick();
        host.step();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.waitUntil("removed", 5000, () -> toastShown("Door unit is remove successfully"));
        host.waitUntil("listed again", 5000, () -> list.getAdapter().getItemCount() == 0);
        assertTrue(hc.doorUnit().getDoorUnits().isEmpty());
        assertFalse(hcReceived("8212")); // the home screen behind does not take it for its replace
    }

    /**
     * Without a door-unit licence the form shows the licence field, and the field must be filled.
     * "DU01-2345" is rejected on the phone with an immediate toast. The full-length number that
     * was never issued is refused by the controller, and the door-unit list stays as it was.
     */
    @Test
    public void j51_withoutADoorUnitLicenceTheControllerWantsAValidOne() {
        View root = openSetting(R.string.msg_registered_door_units).getView();
        RecyclerView list = (RecyclerView) root.findViewById(R.id.rv_registered_du);
        host.waitUntil("door unit list", 5000, () -> list.getAdapter().getItemCount() == 1);
        Dialog form = addDoorUnit(root);
        assertEquals(View.VISIBLE, form.findViewById(R.id.edt_lic_no).getVisibility());
        submitDoorUnit(form, "admin1", "16HDU2100002", "DU01-2345");
        assertTrue(toastShown("Please enter valid license number !"));
        submitDoorUnit(form, "admin1", "16HDU2100002", "DU01-2345-6789-ABCD-0009");
        host.waitUntil("refused", 5000, () -> toastShown("VDP Licence Invalid"));
        assertEquals(Arrays.asList("16HDU2100001"), hc.doorUnit().getDoorUnits());
    }

    // ---- J52 curtain travel times

    @Test
    public void j52_calibratesTheTravelTimeOfEachCurtain() {
        // The two rows are the Living Curtain and Bedroom Curtain names from PROVISIONING. The
        // time is shown as three zero-padded digits, so the starting 30 reads "030 sec(s)" and a
        // picked 45 reads "045 sec(s)". Each confirmed pick returns to the menu, hence waitForMenu
        // and openAgain between picks.
        RecyclerView list = (RecyclerView) openSetting(R.string.calibrate_curtains).getView().findViewById(R.id.rv_curtains);
        waitForRows(list, 2);
        assertEquals("Living Curtain", rowText(list, 0, R.id.tv_du_title));
        assertEquals("030 sec(s)", rowText(list, 0, R.id.tv_calib_time));
        pickInDialog(list, 0, R.id.iv_edit_curtain_time, 45);
        host.waitUntil("set", 5000, () -> toastShown("Curtain calibration set successfully"));
        waitForMenu();

        list = (RecyclerView) openAgain(R.string.calibrate_curtains).getView().findViewById(R.id.rv_curtains);
        waitForRows(list, 2);
        // Only the return to the menu is awaited for the second pick. The final reopen proves that
        // both values were stored and read back.
        pickInDialog(list, 1, R.id.iv_edit_curtain_time, 60);
        waitForMenu();

        list = (RecyclerView) openAgain(R.string.calibrate_curtains).getView().findViewById(R.id.rv_curtains);
        waitForRows(list, 2);
        assertEquals("045 sec(s)", rowText(list, 0, R.id.tv_calib_time));
        assertEquals("Bedroom Curtain", rowText(list, 1, R.id.tv_du_title));
        assertEquals("060 sec(s)", rowText(list, 1, R.id.tv_calib_time));
    }

    // ---- J53 economy-mode temperature per room

    @Test
    public void j53_setsTheEconomyTemperatureOfEachRoom() {
        // Rooms come from the "<01-Living Room>" and "<02-Bedroom>" lines of PROVISIONING. A
        // temperature is shown as the number, a space and a degree sign, so 24 reads "24 °". As
        // with the curtains, each confirmed pick returns to the menu.
        RecyclerView list = (RecyclerView) openSetting(R.string.configure_economy_mode).getView().findViewById(R.id.rv_economy_mode);
        waitForRows(list, 2);
        assertEquals("Living Room", rowText(list, 0, R.id.tv_room_name));
        assertEquals("24 \u00B0", rowText(list, 0, R.id.tv_temperature));
        pickInDialog(list, 0, R.id.iv_edit_temperature, 20);
        host.waitUntil("set", 5000, () -> toastShown("Economy mode temperature set successfully"));
        waitForMenu();

        list = (RecyclerView) openAgain(R.string.configure_economy_mode).getView().findViewById(R.id.rv_economy_mode);
        waitForRows(list, 2);
        pickInDialog(list, 1, R.id.iv_edit_temperature, 27);
        waitForMenu();

        list = (RecyclerView) openAgain(R.string.configure_economy_mode).getView().findViewById(R.id.rv_economy_mode);
        waitForRows(list, 2);
        assertEquals("20 \u00B0", rowText(list, 0, R.id.tv_temperature));
        assertEquals("Bedroom", rowText(list, 1, R.id.tv_room_name));
        assertEquals("27 \u00B0", rowText(list, 1, R.id.tv_temperature));
    }

    // ---- J54 system health

    @Test
    public void j54_showsTheHealthOfTheControllerAndEachSlave() {
        // Three groups: the controller first, then one group per slave. Child index is the
        // packet's field number minus one within a block: field "03" (firmware) is child 2, field
        // "05" (serial) is child 4, and fields "06" and "07" are children 5 and 6.
        ExpandableListView modules = (ExpandableListView) openSetting(R.string.system_health).getView().findViewById(R.id.system_health_expandable_list);
        host.waitUntil("health", 5000, () -> modules.getExpandableListAdapter().getGroupCount() == 3);
        android.widget.ExpandableListAdapter health = modules.getExpandableListAdapter();
        assertEquals("INDUS", health.getGroup(0));
        assertEquals("1.3.0", value(health, 0, 2));
        assertEquals("16HIS2100245", value(health, 0, 4));
        assertEquals("eLITE 2", health.getGroup(2));
        assertEquals("002", value(health, 2, 3));
        assertEquals("Active", value(health, 2, 5));
        assertEquals("Normal", value(health, 2, 6));

        // a third slave: four blocks of seven
        hc.push("{\"sid\":\"9000\",\"bad\":\"0100\",\"sad\":\"001\",\"cmd\":\"8016\",\"data\":{"
                + "\"01\":\"0100\",\"02\":\"1.0\",\"03\":\"1.3.0\",\"04\":\"000\",\"05\":\"16HIS2100245\",\"06\":\"1\",\"07\":\"1\","
                + "\"11\":\"0200\",\"12\":\"1.0\",\"13\":\"1.0.0\",\"14\":\"001\",\"15\":\"SL\",\"16\":\"1\",\"17\":\"1\","
                + "\"21\":\"0200\",\"22\":\"1.0\",\"23\":\"1.0.0\",\"24\":\"002\",\"25\":\"SL\",\"26\":\"1\",\"27\":\"1\","
                + "\"31\":\"0200\",\"32\":\"1.0\",\"33\":\"1.0.0\",\"34\":\"003\",\"35\":\"SL\",\"36\":\"1\",\"37\":\"1\"}}");
        host.waitUntil("four modules", 5000, () -> modules.getExpandableListAdapter().getGroupCount() == 4);
        assertEquals("eLITE 3", modules.getExpandableListAdapter().getGroup(3));
        assertEquals("003", value(modules.getExpandableListAdapter(), 3, 3));
    }

    /**
     * The push holds only two blocks and the count drops from 3 to 2, so the list is rebuilt from
     * the latest packet rather than added to. As the asserts show, state "2" reads "Not active",
     * health "2" reads "Critical", state "7" is left blank and health "1" in this packet reads
     * "Hazard".
     */
    @Test
    public void j54_stateAndHealthCodesAreNamedAndUnknownOnesLeftBlank() {
        ExpandableListView modules = (ExpandableListView) openSetting(R.string.system_health).getView().findViewById(R.id.system_health_expandable_list);
        host.waitUntil("health", 5000, () -> modules.getExpandableListAdapter().getGroupCount() == 3);
        hc.push("{\"sid\":\"9000\",\"bad\":\"0100\",\"sad\":\"001\",\"cmd\":\"8016\",\"data\":{"
                + "\"01\":\"0100\",\"02\":\"1.0\",\"03\":\"1.3.0\",\"04\":\"000\",\"05\":\"16HIS2100245\",\"06\":\"2\",\"07\":\"2\","
                + "\"11\":\"0200\",\"12\":\"1.0\",\"13\":\"1.0.0\",\"14\":\"001\",\"15\":\"SL\",\"16\":\"7\",\"17\":\"1\"}}");
        host.waitUntil("health again", 5000, () -> modules.getExpandableListAdapter().getGroupCount() == 2);
        android.widget.ExpandableListAdapter health = modules.getExpandableListAdapter();
        assertEquals("Not active", value(health, 0, 5));
        assertEquals("Critical", value(health, 0, 6));
        assertEquals("", value(health, 1, 5));
        assertEquals("Hazard", value(health, 1, 6));
    }

    // ---- J48 firmware / app upgrade

    @Test
    public void j48_offersTheNewerAppAndUploadsTheLatestFirmwareToTheController() throws Exception {
        // The cloud's firmware is 1.4.0 and its app version is 1.5.0. tv_latest_file shows the app
        // version, while the firmware version is kept in HomeSmartPreference; both must arrive
        // before the store button is tried.
        startCloud("1.4.0", "1.5.0");
        View root = openSetting(R.string.firmware_upgrade).getView();
        host.waitUntil("latest versions", 5000, () -> text(root, R.id.tv_latest_file).endsWith(": 1.5.0")
                && "1.4.0".equals(HomeSmartPreference.getInstance().getLatestFirmwareVersion("")));
        root.findViewById(R.id.bt_go_to_playstore).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.syretra.homesmart", store.getDataString());

        // the firmware file as the download saved it
        Files.write(new File(downloadFolder(), "HC_1.4.0.hex").toPath(), FIRMWARE);
        root.findViewById(R.id.bt_upload).performClick();
        host.waitUntil("firmware upgrading", 10000, () -> toastShown(R.string.firmware_upgradation_process));
        assertArrayEquals(FIRMWARE, Files.readAllBytes(new File(folder.getRoot(), "hc-ftp/HC_1.4.0.hex").toPath()));
        assertTrue(hc.getPacketLog().stream().anyMatch(line -> line.startsWith("HC -> ") && line.contains("\"cmd\":\"8013\"")
                && line.contains("\"03\":\"1.4.0\"") && line.contains("\"02\":\"0\"")));
    }

    /**
     * The app version 1.3.0 is not newer, so the upgrade row is hidden. internet(true) comes
     * before the download tap, and playDownloadManager carries out the one request the app makes.
     * The progress text reaching "100 % Complete" shows the app read the status set there.
     * Canonical files are compared so that differing path spellings of the same file still match.
     */
    @Test
    public void j48_downloadsTheLatestFirmwareFromTheCloud() throws Exception {
        startCloud("1.4.0", "1.3.0");
        View root = openSetting(R.string.firmware_upgrade).getView();
        // the app is up to date, so its upgrade row goes
        host.waitUntil("latest versions", 5000, () -> "1.4.0".equals(HomeSmartPreference.getInstance().getLatestFirmwareVersion(""))
                && root.findViewById(R.id.ll_new_software).getVisibility() == View.GONE);
        internet(true);
        root.findViewById(R.id.bt_download).performClick();
        File saved = playDownloadManager();
        host.waitUntil("downloaded", 5000, () -> text(root, R.id.tv_download_progress).equals("100 % Complete"));
        assertArrayEquals(FIRMWARE, Files.readAllBytes(saved.toPath()));
        assertEquals(new File(downloadFolder(), "HC_1.4.0.hex").getCanonicalFile(), saved.getCanonicalFile());
    }

    /** Versions are compared part by part as numbers, so 1.10.0 is newer than 1.3.0. */
    @Test
    public void j48_versionOnePointTenIsNewerThanOnePointThree() throws Exception {
        // The version has two digits in its middle part. A text comparison would put "1.10.0"
        // before "1.3.0", so the visible upgrade row and the accepted download show the parts are
        // compared as numbers.
        startCloud("1.10.0", "1.10.0");
        View root = openSetting(R.string.firmware_upgrade).getView();
        host.waitUntil("latest versions", 5000, () -> text(root, R.id.tv_latest_file).endsWith(": 1.10.0")
                && "1.10.0".equals(HomeSmartPreference.getInstance().getLatestFirmwareVersion("")));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_new_software).getVisibility());
        root.findViewById(R.id.bt_go_to_playstore).performClick();
        assertEquals("market://details?id=com.syretra.homesmart", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        internet(true);
        root.findViewById(R.id.bt_download).performClick();
        playDownloadManager();
        host.waitUntil("downloaded", 5000, () -> text(root, R.id.tv_download_progress).equals("100 % Complete"));
        // The file saved by playDownloadManager is the one uploaded, so unlike the first upload
        // test nothing is written by hand. The packet check looks for 1.10.0 in field "03".
        root.findViewById(R.id.bt_upload).performClick();
        host.waitUntil("firmware upgrading", 10000, () -> toastShown(R.string.firmware_upgradation_process));
        assertTrue(hc.getPacketLog().stream().anyMatch(line -> line.startsWith("HC -> ") && line.contains("\"cmd\":\"8013\"")
                && line.contains("\"03\":\"1.10.0\"")));
    }

    /**
     * The controller reports firmware 1.3.0, as the system-health tests show, and the cloud offers
     * the same version. The download tap must then show the same-version toast and leave the
     * DownloadManager with zero requests. The store tap only shows that the app is up to date.
     */
    @Test
    public void j48_noDownloadOfTheFirmwareTheControllerAlreadyHas() throws Exception {
        startCloud("1.3.0", "1.3.0");
        View root = openSetting(R.string.firmware_upgrade).getView();
        host.waitUntil("latest versions", 5000, () -> text(root, R.id.tv_latest_file).endsWith(": 1.3.0"));
        root.findViewById(R.id.bt_go_to_playstore).performClick();
        assertTrue(toastShown(R.string.your_application_is_updated));
        internet(true);
        root.findViewById(R.id.bt_download).performClick();
        host.step();
        assertTrue(toastShown(R.string.firmware_download_same_version_massage));
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(downloads).getRequestCount());
    }

    // ---- helpers

    private void startCloud(String firmwareVersion, String appVersion) throws Exception {
        // Boolean.getBoolean reads the system property "host.verbose", so the server's logging is
        // off unless that property is set to true.
        cloud = new CloudStandIn(hc, "16HIS2100245", "HS01-0000-0000-0000-0001");
        cloud.setVerbose(Boolean.getBoolean("host.verbose"));
        cloud.setLatestVersions(firmwareVersion, appVersion);
        cloud.setFirmwareFile(FIRMWARE);
        cloud.start();
    }

    /**
     * Runs after each test. internet(false) goes first, so the app is cut off before the server it
     * talks to is stopped. Tests that never started a cloud skip both steps.
     */
    @After
    public void stopCloud() throws IOException {
        if (cloud != null) {
            internet(false);
            cloud.stop();
        }
    }

    /** Where the app's download of the firmware file lands (the DownloadManager destination it asks for). */
    private static File downloadFolder() {
        // getExternalFilesDir is given the public downloads path as its type argument, which
        // resolves to a folder inside the app's external files directory. mkdirs creates it so
        // Files.write can save into it directly.
        File folder = RuntimeEnvironment.getApplication().getExternalFilesDir(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
        folder.mkdirs();
        return folder;
    }

    /** Plays Android's DownloadManager for the app's one request: fetches its URL and saves it where asked; returns the file. */
    private File playDownloadManager() throws IOException {
        // Waits until exactly one request is queued. Ids are then scanned from 0 upward until
        // getRequest returns one, a loop that ends because a request is known to exist.
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        host.waitUntil("download requested", 5000, () -> shadowOf(downloads).getRequestCount() == 1);
        DownloadManager.Request request = null;
        for (long id = 0; request == null; id++) {
            request = shadowOf(downloads).getRequest(id);
        }
        ShadowDownloadManager.ShadowRequest shadow = Shadow.extract(request);
        // The request must ask for the cloud's /syretra/downloadhc URL. The file is fetched over
        // real HTTP from that URL and written to the destination the app asked for.
        assertEquals("http://" + CLOUD_HOST + "/syretra/downloadhc", shadow.getUri().toString());
        File saved = new File(shadow.getDestination().getPath());
        saved.getParentFile().mkdirs();
        try (InputStream in = new URL(shadow.getUri().toString()).openStream()) {
            // Files.copy without options refuses to overwrite, so the destination must not already
            // exist; each test gets a fresh one.
            Files.copy(in, saved.toPath());
        }
        // Total size and bytes so far are set to the same length, and the status to successful.
        // The app's progress query then sees a finished download and shows "100 % Complete".
        shadow.setTotalSize(saved.length());
        shadow.setBytesSoFar(saved.length());
        shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        return saved;
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if it is not
     * in root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }


    /** Waits until the screen has gone back to the settings menu (what a confirmed setting does). */
    private void waitForMenu() {
        // A back-stack count of 1 means only the menu's entry is left, the state openAgain also
        // reduces to before tapping a menu entry.
        host.waitUntil("back at the menu", 5000, () -> ((android.support.v4.app.FragmentActivity) host.current())
                .getSupportFragmentManager().getBackStackEntryCount() == 1);
    }

    /**
     * The child object must be a SystemHealthModel. The value is the displayed text, so an unnamed
     * code comes back as "".
     */
    private String value(android.widget.ExpandableListAdapter health, int group, int child) {
        return ((SystemHealthModel) health.getChild(group, child)).getSystemHealthDataValue();
    }

    /** Waits for the list (drawn 2 s after the reply, behind a progress dialog) to show this many rows. */
    private void waitForRows(RecyclerView list, int rows) {
        // Each poll moves the clock 500 ahead, so the 2 s delay passes after about four polls. The
        // final step binds the view holders that rowText and pickInDialog look up.
        host.waitUntil(rows + " rows", 5000, () -> {
            host.advance(500);
            return list.getAdapter().getItemCount() == rows;
        });
        host.step();
    }

    /** Taps the row's edit button, picks the value in the dialog's number picker and confirms. */
    private void pickInDialog(RecyclerView list, int position, int editId, int value) {
        // The step after the click lets the dialog show, so getLatestDialog returns it and not an
        // older one. setValue changes the picker directly, without scrolling.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(editId).performClick();
        host.step();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.numberpicker)).setValue(value);
        dialog.findViewById(R.id.btn_ok).performClick();
        host.step();
    }

    /**
     * The wait also requires edt_serial_no, because the latest dialog may still be an earlier one,
     * such as a confirmation or the licence dialog, until the form appears.
     */
    private Dialog addDoorUnit(View root) {
        root.findViewById(R.id.ib_add_door_unit).performClick();
        host.waitUntil("door-unit form", 5000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.edt_serial_no) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A null licence leaves the licence field untouched. That case is for a controller that
     * already holds a door-unit licence, when the form hides the field.
     */
    private void submitDoorUnit(Dialog form, String password, String serial, String licence) {
        ((EditText) form.findViewById(R.id.edt_password)).setText(password);
        ((EditText) form.findViewById(R.id.edt_serial_no)).setText(serial);
        if (licence != null) {
            ((EditText) form.findViewById(R.id.edt_lic_no)).setText(licence);
        }
        form.findViewById(R.id.bt_ok).performClick();
        host.step();
    }


    /**
     * A step is needed after each click: first so the licence dialog is showing before it is read,
     * then so the add request goes out. The same dialog object is kept for any later retry.
     */
    private void addLicence(View root, String licence) {
        root.findViewById(R.id.ib_add_licence).performClick();
        host.step();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_licence_no)).setText(licence);
        dialog.findViewById(R.id.tv_add_licence).performClick();
        host.step();
    }

    /**
     * Reads the bound view holder. It returns null for a position that is off screen or not yet
     * laid out, so callers step or waitForRows first.
     */
    private String rowText(RecyclerView list, int position, int viewId) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId)).getText().toString();
    }

    /**
     * Builds a fresh row from the adapter, with no view to recycle, rather than reading the one on
     * screen. trim drops the spaces around the name so it can be compared with plain names.
     */
    private String phoneName(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString().trim();
    }

    /** Taps the row's unregister button and confirms ("Ok"). */
    private void unregister(ListView list, int position) {
        // The row is built from the adapter, as in phoneName. Its button triggers the same
        // confirmation as the one on screen, and the step lets that dialog show before it is
        // taken.
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(R.id.btn_unregister).performClick();
        host.step();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.step();
    }


    /**
     * Passes the new password as its own confirmation, for tests that are not about a mismatch.
     */
    private void changePassword(Fragment screen, String user, String current, String password) {
        changePassword(screen, user, current, password, password);
    }

    /**
     * Selects the spinner entry whose text equals user exactly, padding included; if several
     * match, the last one wins. The assert fails the test when no entry matched. Then the three
     * fields are filled and the change is submitted.
     */
    private void changePassword(Fragment screen, String user, String current, String password, String confirm) {
        View root = screen.getView();
        Spinner users = (Spinner) root.findViewById(R.id.spinner);
        for (int i = 0; i < users.getCount(); i++) {
            if (user.equals(users.getItemAtPosition(i))) {
                users.setSelection(i);
            }
        }
        assertEquals(user, users.getSelectedItem());
        ((EditText) root.findViewById(R.id.et_current_password)).setText(current);
        ((EditText) root.findViewById(R.id.et_new_password)).setText(password);
        ((EditText) root.findViewById(R.id.et_re_enter_password)).setText(confirm);
        root.findViewById(R.id.btn_change_admin_password).performClick();
        host.step();
    }

    /** Opens a settings screen again from the menu once the current one has gone back to it. */
    private Fragment openAgain(int titleRes) {
        // Pops every screen above the menu's back-stack entry at once, then steps so the menu is
        // settled. Only then is the entry tapped through tapMenuEntry.
        android.support.v4.app.FragmentManager fragments =
                ((android.support.v4.app.FragmentActivity) host.current()).getSupportFragmentManager();
        while (fragments.getBackStackEntryCount() > 1) {
            fragments.popBackStackImmediate();
        }
        host.step();
        return tapMenuEntry((SettingActivity) host.current(), titleRes);
    }

    /** Whether a toast with this text has been shown (plain or the app's custom toast view). */
    private boolean toastShown(String text) {
        // Looks at every toast shown so far in the test. Custom toasts are matched on their
        // R.id.message text; for plain ones, ShadowToast.showedToast compares their text.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            View view = toast.getView();
            TextView message = view == null ? null : (TextView) view.findViewById(R.id.message);
            if (message != null && text.equals(message.getText().toString())) {
                return true;
            }
        }
        return ShadowToast.showedToast(text);
    }

    /**
     * Resolves the resource in the running application, so the text compared is what the app
     * displays.
     */
    private boolean toastShown(int textRes) {
        return toastShown(RuntimeEnvironment.getApplication().getString(textRes));
    }
}
