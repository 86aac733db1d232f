/*
 * Drives the settings screens through the app's own views under Robolectric, then checks what
 * changed: the fragment in view, the toast text, the stored preferences, or what the controller
 * object hc received. Each test opens a screen with an inherited helper, clicks or types into its
 * views, and lets queued work run with host.step or host.waitUntil before asserting. configure
 * gives the controller a licence and a firmware version, which the About and password-reset tests
 * compare against later. The private helpers read the fragment in content_frame, the window
 * colour, field errors and toast text. They also force a list to lay out so that its child rows
 * exist before a test looks them up.
 */
package com.syretra.homesmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dalretra.tutorial_3.Tutorial3;
import com.syretra.homesmart.activity.HomeActivity;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.fragment.SettingFragment;
import com.syretra.homesmart.fragment.general.AboutFragment;
import com.syretra.homesmart.fragment.general.ForgetPasswordFragment;
import com.syretra.homesmart.fragment.general.ManageRoomsFragment;
import com.syretra.homesmart.fragment.general.ThemeFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syretra.homesmart.model.Status;
import com.syretra.homesmart.utils.HomeSmartPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.HomeControllerStandIn;

/** The general settings (jobs J39-J45): the menu, theme, About, password reset, rooms, feedback, technical support. */
public class GeneralSettingJobsTest extends JobTestBase {

    /**
     * The licence the controller is given in configure. j42 submits it as the correct one; a value
     * that is too short, such as "HS07-1234", is refused by the screen before anything is sent.
     */
    private static final String LICENCE = "HS07-1234-5678-9012-3456";
    /**
     * The firmware version the controller reports. The About screen and the stored
     * current-firmware preference must both end up showing it.
     */
    private static final String FIRMWARE = "7.4.2";

    @Override
    protected void configure(HomeControllerStandIn controller) {
        // The base setup runs first, then this class adds its licence and firmware version to the
        // same controller.
        super.configure(controller);
        controller.setLicence(LICENCE);
        controller.setFirmwareVersion(FIRMWARE);
    }

    // ---- J39 the settings menu

    @Test
    public void j39_menuOpensEachScreenByItsTitleAndBackLeadsHome() {
        // openSetting returns the fragment that the settings menu shows for the entry with this
        // title.
        Fragment theme = openSetting(R.string.theme);
        assertTrue(theme instanceof ThemeFragment);
        SettingActivity settings = (SettingActivity) host.current();
        // Back on a sub-screen stays inside SettingActivity and returns to the menu fragment;
        // host.step lets the fragment transaction finish before shown() reads content_frame.
        settings.onBackPressed();
        host.step();
        assertTrue(shown(settings) instanceof SettingFragment);
        ExpandableListView menu = (ExpandableListView) settings.findViewById(R.id.expandable_list);
        // The menu has three groups, and the first holds eight entries, so adding or removing an
        // entry changes these counts.
        assertEquals(3, menu.getExpandableListAdapter().getGroupCount());
        assertEquals(8, menu.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(settings.getString(R.string.settings), settings.getSupportActionBar().getTitle());
        // Opening an entry also sets the action bar title to that entry's title.
        tapMenuEntry(settings, R.string.manage_rooms);
        assertTrue(shown(settings) instanceof ManageRoomsFragment);
        assertEquals(settings.getString(R.string.manage_rooms), settings.getSupportActionBar().getTitle());

        // Two Backs: the first goes from Manage Rooms to the menu, and the second closes the
        // settings activity, which leaves HomeActivity current.
        settings.onBackPressed();
        host.step();
        settings.onBackPressed();
        host.step();
        assertTrue(host.current() instanceof HomeActivity);
    }

    // ---- J40 colour theme

    @Test
    public void j40_themeChoiceRestartsTheSettingsMenuInTheNewTheme() {
        ThemeFragment theme = (ThemeFragment) openSetting(R.string.theme);
        SettingActivity before = (SettingActivity) host.current();
        // btn_hindi selects the blue theme. The old activity finishes and a new SettingActivity
        // replaces it, reopened on the menu rather than on the theme screen, which is why `blue !=
        // before` is checked.
        theme.getView().findViewById(R.id.btn_hindi).performClick();
        host.step();
        SettingActivity blue = (SettingActivity) host.current();
        assertTrue(before.isFinishing() && blue != before);
        assertTrue(shown(blue) instanceof SettingFragment);
        assertEquals(blue.getColor(R.color.blue_window_background), background(blue));

        // From the blue screen, btn_eng selects the black theme. It restarts the activity again
        // and gives a different instance.
        tapMenuEntry(blue, R.string.theme).getView().findViewById(R.id.btn_eng).performClick();
        host.step();
        SettingActivity black = (SettingActivity) host.current();
        assertTrue(black != blue && shown(black) instanceof SettingFragment);
        assertEquals(black.getColor(R.color.black_window_background), background(black));
    }

    // ---- J41 About

    @Test
    public void j41_aboutShowsTheAppAndTheControllersFirmwareVersions() {
        HomeActivity home = loginToHome();
        // Drawer item 2 opens the settings directly on AboutFragment; waitForScreen allows up to
        // 5000 ms for the activity to start.
        tapDrawerItem(home, 2);
        final SettingActivity settings = host.waitForScreen(SettingActivity.class, 5000);
        final AboutFragment about = (AboutFragment) shown(settings);
        // The firmware version comes back from the controller asynchronously, so the test polls
        // the author field instead of asserting at once. The reply is also stored as the current
        // firmware version.
        host.waitUntil("firmware version shown", 5000,
                () -> text(about.getView(), R.id.author).contains(FIRMWARE));
        assertEquals(FIRMWARE, HomeSmartPreference.getInstance().getCurrentFirmwareVersion(""));
        // The app's own version is shown in the field with id verion, separate from the firmware.
        assertTrue(text(about.getView(), R.id.verion).contains("1.3.0"));
        ListView rows = (ListView) about.getView().findViewById(R.id.listview);
        // the header plus the three about_title_list rows
        assertEquals(4, rows.getAdapter().getCount());

        // the other drawer entry opens it too, and asks again
        hc.setFirmwareVersion("7.5.0");
        // After the controller's version is changed to 7.5.0, About is reopened from drawer item
        // 3. Waiting for "7.5.0" proves the screen asks the controller again instead of reusing
        // the stored 7.4.2.
        settings.onBackPressed();
        tapDrawerItem(host.waitForScreen(HomeActivity.class, 5000), 3);
        final AboutFragment again = (AboutFragment) shown(host.waitForScreen(SettingActivity.class, 5000));
        host.waitUntil("new firmware version shown", 5000, () -> text(again.getView(), R.id.author).contains("7.5.0"));
    }

    // ---- J42 reset a forgotten password with the licence number

    @Test
    public void j42_resetsAForgottenPasswordForTheChosenUser() {
        HomeActivity home = loginToHome();
        // Drawer item 1 opens the password-reset screen.
        tapDrawerItem(home, 1);
        SettingActivity settings = host.waitForScreen(SettingActivity.class, 5000);
        ForgetPasswordFragment reset = (ForgetPasswordFragment) shown(settings);
        Spinner users = (Spinner) reset.getView().findViewById(R.id.spinner);
        // guest and technical are not offered
        assertEquals(3, users.getAdapter().getCount());
        // Spinner entries are trimmed before comparison, so padding in the adapter's strings does
        // not matter. Index 1 is admin and index 2 is standard, which are the positions
        // submitReset selects.
        assertEquals("admin", ((String) users.getAdapter().getItem(1)).trim());
        assertEquals("standard", ((String) users.getAdapter().getItem(2)).trim());

        submitReset(reset, 1, LICENCE, "newadmin", "newadmin");
        // The controller holds each password padded with spaces to 12 characters: "newadmin" is 8
        // characters plus 4 spaces, and "std2" is 4 characters plus 8 spaces.
        host.waitUntil("admin password reset", 5000, () -> "newadmin    ".equals(hc.getPassword("01")));
        // A successful reset finishes the settings activity and shows the success message as a
        // toast.
        host.waitUntil("settings closed", 5000, settings::isFinishing);
        assertEquals(settings.getString(R.string.msg_Password_has_been_successfully_changed), latestToast());

        home = host.waitForScreen(HomeActivity.class, 5000);
        tapDrawerItem(home, 1);
        settings = host.waitForScreen(SettingActivity.class, 5000);
        // The second reset targets user 02 (standard); the assertion that follows shows that
        // admin's password stays unchanged.
        submitReset((ForgetPasswordFragment) shown(settings), 2, LICENCE, "std2", "std2");
        host.waitUntil("standard password reset", 5000, () -> "std2        ".equals(hc.getPassword("02")));
        assertEquals("newadmin    ", hc.getPassword("01"));
    }

    @Test
    public void j42_aWrongLicenceOrAMismatchedPasswordChangesNothing() {
        HomeActivity home = loginToHome();
        tapDrawerItem(home, 1);
        SettingActivity settings = host.waitForScreen(SettingActivity.class, 5000);
        ForgetPasswordFragment reset = (ForgetPasswordFragment) shown(settings);

        // too short for a licence: not sent
        submitReset(reset, 1, "HS07-1234", "pw", "pw");
        // Each refused submission leaves its message as the error on the field at fault.
        // submitReset clears old errors first, so each check sees only the latest result.
        assertEquals("Invalid License No", error(reset, R.id.et_licenceno));
        // the passwords differ: not sent
        submitReset(reset, 1, LICENCE, "one", "two");
        assertEquals("Password does not match!!!", error(reset, R.id.et_password));
        // The comparison is case-sensitive: "Secret1" and "secret1" count as a mismatch.
        submitReset(reset, 1, LICENCE, "Secret1", "secret1");
        assertEquals("Password does not match!!!", error(reset, R.id.et_password));
        // over 12 characters: not sent
        submitReset(reset, 1, LICENCE, "thirteenchars", "thirteenchars");
        assertEquals("Invalid Password", error(reset, R.id.et_password));
        // None of the four locally refused submissions reached the controller: it has received no
        // packet with command 8213.
        assertFalse(hcReceived("8213"));

        // a licence of the right form that is not this controller's: the controller refuses it
        submitReset(reset, 1, "HS07-0000-0000-0000-0000", "pw", "pw");
        host.waitUntil("refusal shown", 5000, () -> settings.getString(R.string.msg_Password_has_been_not_changed).equals(latestToast()));
        assertFalse(settings.isFinishing());
        assertNull(hc.getPassword("01"));
    }

    // ---- J43 manage rooms and gadgets

    @Test
    public void j43_renamedRoomAndGadgetAndABlockedGadgetShowOnTheHomeScreen() {
        // The entry titled manage_gudgets lists rooms; tapping a room opens a screen for renaming
        // it and its gadgets.
        Fragment gadgets = openSetting(R.string.manage_gudgets);
        SettingActivity settings = (SettingActivity) host.current();
        ListView rooms = (ListView) gadgets.getView().findViewById(R.id.lv_home);
        // Without a forced measure and layout the ListView has no child rows, and getChildAt(0)
        // would be null; row 0 is Living Room.
        layout(rooms);
        rooms.performItemClick(rooms.getChildAt(0), 0, 0); // Living Room
        host.step();
        // The room screen that replaced the list has its own room-name field and its own lv_home
        // list of gadget rows.
        View renamer = shown(settings).getView();
        ((EditText) renamer.findViewById(R.id.et_room_name_room)).setText("Study");
        ListView devices = (ListView) renamer.findViewById(R.id.lv_home);
        layout(devices);
        ((EditText) gadgetRow(devices, "Ceiling Light").findViewById(R.id.et_room_name)).setText("Desk lamp");
        ((ToggleButton) gadgetRow(devices, "Curtain").findViewById(R.id.tb_room_block)).setChecked(false);
        renamer.findViewById(R.id.btn_save).performClick();
        host.step();
        assertEquals("Operation is successfully", latestToast());

        // Three Backs: room screen to gadget list, gadget list to menu, then menu closes the
        // settings activity.
        for (int screen = 0; screen < 3; screen++) {
            settings.onBackPressed();
            host.step();
        }
        HomeActivity home = host.waitForScreen(HomeActivity.class, 5000);
        assertEquals(Arrays.asList("Study", "Bedroom", "Kitchen"), roomNames(home));
        assertGadgets(openRoom(home, "Study"), "Desk lamp", "Dimmer Light");
    }

    @Test
    public void j43_renamedRoomShowsOnTheHomeScreenWithItsGadgets() {
        Fragment manageRooms = openSetting(R.string.manage_rooms);
        SettingActivity settings = (SettingActivity) host.current();
        ListView rooms = (ListView) manageRooms.getView().findViewById(R.id.lv_home);
        layout(rooms);
        ((EditText) gadgetRow(rooms, "Bedroom").findViewById(R.id.et_room_name)).setText("Nursery");
        // The save button is looked up on the activity rather than on the fragment's view.
        settings.findViewById(R.id.btn_save).performClick();
        host.step();
        assertEquals("Rename successfully", latestToast());

        // Two Backs: Manage Rooms to menu, then menu closes the settings activity.
        for (int screen = 0; screen < 2; screen++) {
            settings.onBackPressed();
            host.step();
        }
        HomeActivity home = host.waitForScreen(HomeActivity.class, 5000);
        assertEquals(Arrays.asList("Living Room", "Nursery", "Kitchen"), roomNames(home));
        // The renamed room keeps its position and all four of its gadgets.
        assertGadgets(openRoom(home, "Nursery"), "Bed Lamp", "Fan", "Lutron Lamp", "Door Contact");
    }

    // ---- J44 alert feedback

    @Test
    public void j44_soundAndVibrationChoicesAreKeptPerSensor() {
        Fragment feedback = openSetting(R.string.application_feedback);
        SettingActivity settings = (SettingActivity) host.current();
        ExpandableListView list = (ExpandableListView) feedback.getView().findViewById(R.id.expandable_list);
        // Group 0 is expanded before layout so that its sensor rows are created as children.
        list.expandGroup(0);
        layout(list);
        // group row, then the sensors
        tap((CheckBox) list.getChildAt(1).findViewById(R.id.cb_audiable));
        tap((CheckBox) list.getChildAt(2).findViewById(R.id.cb_vibrate));
        String first = text(list.getChildAt(1), R.id.tv_title);
        String second = text(list.getChildAt(2), R.id.tv_title);

        // Leaving the screen stores the choices in the preferences as a JSON list of Status, which
        // is read back below.
        settings.onBackPressed();
        host.step();
        List<Status> saved = new Gson().fromJson(HomeSmartPreference.getInstance().getNotificationFeedback(),
                new TypeToken<List<Status>>() {}.getType());
        assertTrue(saved.size() >= 2);
        for (Status sensor : saved) {
            // Each sensor may have sound only if it is the first one and vibration only if it is
            // the second, so no other sensor picked up a flag. The device name is the failure
            // message.
            assertEquals(sensor.getDeviceName(), sensor.getDeviceName().equals(first), sensor.isAudiable());
            assertEquals(sensor.getDeviceName(), sensor.getDeviceName().equals(second), sensor.isVibrantORisChecked());
        }
    }

    @Test
    public void j44_touchSoundIsRefusedUnlessTheRingerIsNormal() {
        Fragment feedback = openSetting(R.string.application_feedback);
        AudioManager audio = (AudioManager) feedback.getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The ringer is silenced before the tap, so the app has to refuse touch sound.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        ExpandableListView list = (ExpandableListView) feedback.getView().findViewById(R.id.expandable_list);
        // With group 0 collapsed, child 0 is group 0's row, child 1 is group 1's row, and child 2
        // is group 1's first entry, whose vibrate box is the touch-sound control.
        list.collapseGroup(0);
        list.expandGroup(1);
        layout(list);
        CheckBox touch = (CheckBox) list.getChildAt(2).findViewById(R.id.cb_vibrate);
        tap(touch);
        // The refused tap leaves the box unchecked and explains why in a toast.
        assertFalse(touch.isChecked());
        assertEquals(feedback.getString(R.string.enable_general_setting_msg), latestToast());

        // In normal ringer mode the same tap is accepted.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        tap(touch);
        assertTrue(touch.isChecked());
    }

    // ---- J45 technical support

    @Test
    public void j45_setsTheControllerAndDoorUnitAddresses() {
        Fragment support = openSetting(R.string.technical_support_information);
        View root = support.getView();
        EditText address = (EditText) root.findViewById(R.id.et_port);
        // The field starts with the controller's address, 127.0.0.1.
        assertEquals("127.0.0.1", address.getText().toString());

        address.setText("localhost");
        // saveHc_ip stores the field as the controller (box) address.
        root.findViewById(R.id.saveHc_ip).performClick();
        assertEquals("localhost", HomeSmartPreference.getInstance().getBoxIp(""));

        address.setText("127.0.0.5");
        // The save button stores the same field as the door unit address, both in the preferences
        // and in Tutorial3.DU_IP.
        root.findViewById(R.id.save).performClick();
        assertEquals("127.0.0.5", HomeSmartPreference.getInstance().getDuIp(""));
        assertEquals("127.0.0.5", Tutorial3.DU_IP);
        // the restarted link logs in again, and the controller's answer (8216) stores the door unit it knows
        host.waitUntil("the controller's door unit address", 5000, () -> "127.0.0.1".equals(HomeSmartPreference.getInstance().getDuIp("")));

        // an empty address keeps the door unit's, yet clears the stored one
        address.setText(" ");
        root.findViewById(R.id.save).performClick();
        // The default "none" is not returned, so the stored value was set to an empty string
        // rather than removed, while DU_IP keeps the controller's 127.0.0.1.
        assertEquals("", HomeSmartPreference.getInstance().getDuIp("none"));
        assertEquals("127.0.0.1", Tutorial3.DU_IP);
    }

    @Test
    public void j45_sendsAnEightDigitKeypadPinOnly() {
        Fragment support = openSetting(R.string.technical_support_information);
        View root = support.getView();
        EditText pin = (EditText) root.findViewById(R.id.et_setpin);
        // Seven digits are refused with a toast before anything is sent.
        pin.setText("1234567");
        root.findViewById(R.id.bt_setpin).performClick();
        assertEquals("Please Enter 8 Digit Password", ShadowToast.getTextOfLatestToast());

        pin.setText("12345678");
        root.findViewById(R.id.bt_setpin).performClick();
        assertEquals("Security  Pin Changed", ShadowToast.getTextOfLatestToast());
        // The eight-digit PIN is sent to the controller at the end of a fixed packet prefix.
        host.waitUntil("pin received", 5000,
                () -> hc.getPacketLog().contains("HC <- 80010026001000000100009213" + "12345678"));
        // No logged packet ends with the refused seven-digit PIN, so the first attempt never left
        // the app.
        for (String line : hc.getPacketLog()) {
            assertFalse(line, line.endsWith("1234567"));
        }
    }

    @Test
    public void j45_locationFetchesTheControllersFilesButFindsNoFix() {
        Fragment support = openSetting(R.string.technical_support_information);
        // The location button ends with a toast saying that no location fix was found.
        support.getView().findViewById(R.id.btn_geo_location).performClick();
        host.step();
        assertEquals("Unable to get location", latestToast());
    }

    // ---- helpers

    private static Fragment shown(SettingActivity settings) {
        // The fragment currently in content_frame, or null if the activity shows none.
        return settings.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The colour that the screen's window shows behind its views. */
    private static int background(SettingActivity settings) {
        // The cast assumes the theme gives the window a plain colour as its background.
        return ((ColorDrawable) settings.getWindow().getDecorView().getBackground()).getColor();
    }

    /**
     * Fills every field and clears the errors left by earlier submissions before submitting, so
     * error() reports only this attempt. host.step then lets the click's work run.
     */
    private void submitReset(ForgetPasswordFragment reset, int user, String licence, String password, String again) {
        View root = reset.getView();
        ((Spinner) root.findViewById(R.id.spinner)).setSelection(user);
        ((EditText) root.findViewById(R.id.et_licenceno)).setText(licence);
        ((EditText) root.findViewById(R.id.et_password)).setText(password);
        ((EditText) root.findViewById(R.id.et_re_password)).setText(again);
        ((EditText) root.findViewById(R.id.et_licenceno)).setError(null);
        ((EditText) root.findViewById(R.id.et_password)).setError(null);
        root.findViewById(R.id.submit_button).performClick();
        host.step();
    }

    private static String error(ForgetPasswordFragment reset, int field) {
        // Null when the field has no error set.
        CharSequence error = ((EditText) reset.getView().findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast, plain or built from custom_toast_layout. */
    private static String latestToast() {
        // Null when no toast has been shown yet.
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A toast built from the custom layout carries its text in R.id.message; other toasts fall
        // back to the plain toast text.
        if (toast.getView() != null && toast.getView().findViewById(R.id.message) != null) {
            return text(toast.getView(), R.id.message);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Presses a box as a finger does (the app takes only pressed changes). */
    private void tap(CheckBox box) {
        // The checkbox is pressed during the click and released after it. host.step then runs
        // whatever the change queued.
        box.setPressed(true);
        box.performClick();
        box.setPressed(false);
        host.step();
    }

    private static void layout(View list) {
        // A fixed 1080 by 4000 pixel layout is tall enough for every row these tests look for, so
        // getChildAt and getChildCount see them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** The row of the manage-gadgets list that shows this gadget's name. */
    private static View gadgetRow(ListView devices, String name) {
        // Only rows that are laid out are searched. A name that is not found fails the test with
        // an AssertionError.
        for (int i = 0; i < devices.getChildCount(); i++) {
            if (name.equals(text(devices.getChildAt(i), R.id.et_room_name))) {
                return devices.getChildAt(i);
            }
        }
        throw new AssertionError("no gadget " + name);
    }
}
