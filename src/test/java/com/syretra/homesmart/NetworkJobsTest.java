/*
 * Drives the app's settings and test screens under Robolectric against the controller object `hc`
 * and door-unit objects, checking the text each screen shows, the toasts it raises and which
 * command packets reach the controller. Each test opens a screen through `openSetting` or the
 * door-unit list, types into fields with `type`, clicks, then polls with `host.waitUntil` or
 * `host.step` until the app's asynchronous replies arrive; `waitForToast` and `waitForText` are
 * the usual polls. The `content`, `users` and `row` helpers look up whatever fragment currently
 * sits in the settings activity's content frame, so they are used only after a wait has brought
 * the expected screen. The audio tests start `DoorUnitStandIn` and other socket users, stop them
 * in `finally` blocks and then wait until the UDP ports they used can be bound again.
 */
package com.syretra.homesmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.tutorial_3.Tutorial3;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.fragment.devicecontrol.CurtainFragment;
import com.syretra.homesmart.fragment.devicecontrol.DoorUnit;
import com.syretra.homesmart.fragment.devicecontrol.PIRFragment;
import com.syretra.homesmart.fragment.devicecontrol.frontdoorunit.AddKeypadUserFragment;
import com.syretra.homesmart.fragment.devicecontrol.frontdoorunit.ChangePinFragment;
import com.syretra.homesmart.fragment.devicecontrol.frontdoorunit.CreateRestartPasscodeFragment;
import com.syretra.homesmart.fragment.devicecontrol.frontdoorunit.DUNetworkSettingFragment;
import com.syretra.homesmart.fragment.devicecontrol.frontdoorunit.DURestartFragment;
import com.syretra.homesmart.fragment.devicecontrol.frontdoorunit.KeypadAccess;
import com.syretra.homesmart.fragment.devicecontrol.frontdoorunit.RingtoneSettingFragment;
import com.syretra.homesmart.fragment.general.CloudFragment;
import com.syretra.homesmart.test.TestVDPActivity;
import com.syretra.homesmart.test.Two_way_soft;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utils.HomeSmartPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import standin.DoorUnitStandIn;
import standin.IntercomTestDoorUnit;

/**
 * The network and door-unit settings (J63, J64), the placeholder screens (J65),
 * "wipe and restart" (J66) and the test screens (J70, J71).
 */
public class NetworkJobsTest extends JobTestBase {

    /**
     * Timeout handed to every `host.waitUntil` and `host.waitForScreen` call in this class, on the
     * same clock that `host.advance(9000)` uses.
     */
    private static final long WAIT = 10000;

    // ---- J63 the controller's network settings

    @Test
    public void j63_savesControllerNetworkStaticThenDhcp() {
        View root = openSetting(R.string.network_setting).getView();
        // The screen first shows the controller's current address, each octet padded to three
        // digits, so waiting for it means the controller's reply has been loaded into the fields.
        waitForText(root, R.id.et_ip_address, "127.000.000.001");

        type(root, R.id.et_ip_address, "192.168.1.20");
        type(root, R.id.et_subnet_mask, "255.255.255.0");
        type(root, R.id.et_default_gateway, "192.168.1.1");
        type(root, R.id.et_dns_server, "8.8.8.8");
        // The save is answered asynchronously, so the test waits for the success toast rather than
        // checking right after the click.
        root.findViewById(R.id.btn_save).performClick();
        waitForToast("successfully saving");
        assertEquals("192.168.001.020", text(root, R.id.et_ip_address));

        root.findViewById(R.id.radio_dynamic_ip).performClick();
        // Choosing DHCP disables the static address fields, although their text is kept.
        assertFalse(root.findViewById(R.id.et_ip_address).isEnabled());
        // Without clearing, the identical toast from the first save would satisfy the next
        // `waitForToast` at once.
        ShadowToast.reset();
        root.findViewById(R.id.btn_save).performClick();
        waitForToast("successfully saving");

        // read back: the controller kept the static addresses and now uses DHCP
        root = reopen(R.string.network_setting).getView();
        waitForText(root, R.id.et_ip_address, "192.168.001.020");
        assertTrue(((RadioButton) root.findViewById(R.id.radio_dynamic_ip)).isChecked());
        assertEquals("008.008.008.008", text(root, R.id.et_dns_server));
    }

    @Test
    public void controllerNetwork_refusesAnIncompleteAddress_andClearEmptiesTheFields() {
        View root = openSetting(R.string.network_setting).getView();
        waitForText(root, R.id.et_ip_address, "127.000.000.001");

        // Only three octets are given, so the app's own check refuses the address before anything
        // is sent.
        type(root, R.id.et_ip_address, "10.0.0");
        root.findViewById(R.id.btn_save).performClick();
        // One step lets the click's handler set the field error.
        host.step();
        assertEquals("Please enter valid ip", ((EditText) root.findViewById(R.id.et_ip_address)).getError().toString());
        // Confirms the refusal happened in the app: the controller never saw an "8005" packet.
        assertFalse(hcReceived("8005"));

        // Clear empties every address field, including those the test never typed into.
        root.findViewById(R.id.btn_clear).performClick();
        assertEquals("", text(root, R.id.et_subnet_mask));
        assertEquals("", text(root, R.id.et_dns_server));
    }

    // ---- J64 the door-unit settings hub

    @Test
    public void j64_savesDoorUnitNetworkStaticThenDhcp() {
        View root = doorUnitItem(1, DUNetworkSettingFragment.class).getView();
        // The door unit starts with its own address, different from the controller's one in the
        // earlier test.
        waitForText(root, R.id.et_ip_address, "127.000.000.002");

        type(root, R.id.et_ip_address, "10.0.0.5");
        type(root, R.id.et_subnet_mask, "255.0.0.0");
        type(root, R.id.et_default_gateway, "10.0.0.1");
        type(root, R.id.et_dns_server, "10.0.0.2");
        root.findViewById(R.id.btn_save).performClick();
        waitForToast("successfully saving");
        assertTrue(hcReceived("9216"));

        // read back from the door unit: padded as the app sends it
        pressBack();
        // Leaving and tapping the item again makes the screen fetch the values anew from the door
        // unit, so this checks what was stored rather than what is still typed in the fields.
        root = tapDoorUnitItem(1, DUNetworkSettingFragment.class).getView();
        waitForText(root, R.id.et_ip_address, "010.000.000.005");
        assertEquals("010.000.000.002", text(root, R.id.et_dns_server));

        root.findViewById(R.id.radio_dynamic_ip).performClick();
        ShadowToast.reset();
        root.findViewById(R.id.btn_save).performClick();
        waitForToast("successfully saving");
        // The DHCP save is recognised in the packet log as a "9216" sent to the controller whose
        // data begins with "01":"1".
        assertTrue(hc.getPacketLog().stream().anyMatch(line -> line.startsWith("HC <- ")
                && line.contains("\"cmd\":\"9216\",\"data\":{\"01\":\"1\"")));
    }

    @Test
    public void j64_restartsDoorUnitAndSetsRestartPasscode() {
        View root = doorUnitItem(2, DURestartFragment.class).getView();
        root.findViewById(R.id.bt_du_restart).performClick();
        waitForToast("Du is Restarting Now!! Please wait for 2 minute");
        // After a restart the app leaves the restart screen and returns to the door-unit list.
        host.waitUntil("back on the door-unit list", WAIT, () -> content() instanceof DoorUnit);

        root = tapDoorUnitItem(3, CreateRestartPasscodeFragment.class).getView();
        // Eight characters, the length the passcode screen accepts.
        type(root, R.id.et_passcode, "20261217");
        root.findViewById(R.id.bt_save).performClick();
        waitForToast(" DU is Successfully restarted");
        host.waitUntil("back on the door-unit list", WAIT, () -> content() instanceof DoorUnit);
    }

    @Test
    public void restartPasscode_refusesAShortCode_andTheDoorUnitRefusesLetters() {
        View root = doorUnitItem(3, CreateRestartPasscodeFragment.class).getView();
        // Seven characters: refused by the app's length check with a toast, and no "9215" is sent.
        type(root, R.id.et_passcode, "2026121");
        root.findViewById(R.id.bt_save).performClick();
        host.step();
        assertEquals("Keypad password length should be 8 character !!", lastToast());
        assertFalse(hcReceived("9215"));

        // Eight letters pass the app's length check and are sent; this time the refusal comes back
        // from the door unit, and the screen stays open.
        type(root, R.id.et_passcode, "abcdefgh");
        root.findViewById(R.id.bt_save).performClick();
        waitForToast("DU is not Successfully restarted");
        assertTrue(content() instanceof CreateRestartPasscodeFragment);
    }

    @Test
    public void j64_addsChangesAndDeletesKeypadUsers() {
        doorUnitItem(4, KeypadAccess.class);
        // The keypad list starts with a single user, named master.
        waitForUsers("master");

        addUser("anna", "4321");
        // Each add returns to the list, and the list must show the users in the order they were
        // added.
        waitForUsers("master", "anna");
        addUser("boris", "667788");
        waitForUsers("master", "anna", "boris");

        // change anna's PIN from her row
        row(1).findViewById(R.id.iv_edit).performClick();
        // The edit icon on row 1 opens the change-PIN screen for the first added user.
        host.waitUntil("change PIN screen", WAIT, () -> content() instanceof ChangePinFragment);
        View pin = content().getView();
        type(pin, R.id.et_new_password, "5555");
        type(pin, R.id.et_confirm_password, "5555");
        pin.findViewById(R.id.bt_save).performClick();
        waitForToast("Password changed successfully");
        host.waitUntil("keypad list", WAIT, () -> content() instanceof KeypadAccess);
        // The list reloads after the change, so the row is polled until it shows the new PIN.
        host.waitUntil("anna's new PIN", WAIT, () -> "5555".equals(text(row(1), R.id.tv_password)));

        // delete boris; the user of id 1 has no delete button
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.iv_delete).getVisibility());
        // Row 2 is the second added user; deleting asks for confirmation in an `AlertDialog`.
        row(2).findViewById(R.id.iv_delete).performClick();
        host.step();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("boris is Successfullly deleted");

        // Reopening the keypad list re-reads it, proving the delete was stored and not only
        // removed from the view.
        pressBack();
        tapDoorUnitItem(4, KeypadAccess.class);
        waitForUsers("master", "anna");
    }

    @Test
    public void keypadUsers_refuseWrongPinLengthsAndAnExistingName() {
        doorUnitItem(4, KeypadAccess.class);
        waitForUsers("master");

        // Adding under the existing name with a five-digit PIN: the length rule fires first, so no
        // "9209" reaches the controller.
        content().getView().findViewById(R.id.ib_add_user).performClick();
        host.waitUntil("add user screen", WAIT, () -> content() instanceof AddKeypadUserFragment);
        View add = content().getView();
        type(add, R.id.et_keypad_user_name_msg, "master");
        type(add, R.id.et_new_password, "12345");
        type(add, R.id.et_confirm_password, "12345");
        add.findViewById(R.id.bt_save).performClick();
        host.step();
        assertEquals("Access key length is 4 or 6 only !!", lastToast());
        assertFalse(hcReceived("9209"));

        // A valid four-digit PIN gets past the length check, and the duplicate name is reported in
        // an asynchronous toast; the add screen stays open.
        type(add, R.id.et_new_password, "8888");
        type(add, R.id.et_confirm_password, "8888");
        add.findViewById(R.id.bt_save).performClick();
        waitForToast("user already exists");
        assertTrue(content() instanceof AddKeypadUserFragment);

        // a new PIN is judged on its own length, not on the confirmation's
        pressBack();
        waitForUsers("master");
        row(0).findViewById(R.id.iv_edit).performClick();
        host.waitUntil("change PIN screen", WAIT, () -> content() instanceof ChangePinFragment);
        View pin = content().getView();
        // The new PIN "12" is too short even though the confirmation "9999" has a valid length,
        // which shows that the check reads the new-PIN field.
        type(pin, R.id.et_new_password, "12");
        type(pin, R.id.et_confirm_password, "9999");
        pin.findViewById(R.id.bt_save).performClick();
        host.step();
        assertEquals("Passcode is not VALID try again !!", lastToast());
        // Both checks are local: neither refusal sends a "9210".
        type(pin, R.id.et_new_password, "1234");
        type(pin, R.id.et_confirm_password, "1234");
        pin.findViewById(R.id.bt_save).performClick();
        host.step();
        assertEquals("Passcode already exists try again !!", lastToast());
        assertFalse(hcReceived("9210"));
    }

    @Test
    public void j64_choosesTheBellRingtone() {
        // Registers `PhoneRingtones` under the "media" authority so the ringtone list reads its
        // two rows.
        Robolectric.buildContentProvider(PhoneRingtones.class).create("media");
        View root = doorUnitItem(0, RingtoneSettingFragment.class).getView();
        RecyclerView list = (RecyclerView) root.findViewById(R.id.ringtone_recyclerlistview);
        // Two items: the internal store gives two rows, and any other store URI gets an empty
        // cursor.
        assertEquals(2, list.getAdapter().getItemCount());

        View row = row(list, 0);
        String chosen = text(row, R.id.tv_title);
        row.performClick();
        host.step();
        // The rows are re-fetched after the click, so the check sees the rebound views: only the
        // chosen row's radio button is checked.
        assertTrue(((RadioButton) row(list, 0).findViewById(R.id.radio_logout)).isChecked());
        assertFalse(((RadioButton) row(list, 1).findViewById(R.id.radio_logout)).isChecked());
        String saved = HomeSmartPreference.getInstance().getRingtone();
        // The preference holds the internal media URI plus the row id; for "Andromeda" that id is
        // 1, giving .../media/1.
        assertEquals("content://media/internal/audio/media/" + PhoneRingtones.id(chosen), saved);
    }

    // ---- J65 the placeholder screens

    @Test
    public void j65_placeholderScreensOpenWithTheirTitles() {
        Fragment cloud = openSetting(R.string.cloud);
        assertTrue(cloud instanceof CloudFragment);
        // The cloud screen's connect button leaves the same screen and title in place.
        cloud.getView().findViewById(R.id.btn_establish_connection).performClick();
        host.step();
        assertTrue(content() instanceof CloudFragment);
        assertEquals(host.current().getString(R.string.cloud), title());

        // Each `reopen` goes back to the menu and opens the next entry; the action bar title is
        // expected to equal the entry's label.
        assertTrue(reopen(R.string.curtain) instanceof CurtainFragment);
        assertEquals(host.current().getString(R.string.curtain), title());
        assertTrue(reopen(R.string.pir_setting) instanceof PIRFragment);
        assertEquals(host.current().getString(R.string.pir_setting), title());
    }

    // ---- J66 "wipe and restart" after a configuration change

    @Test
    public void j66_configurationChangeWipesTheLocalFilesAfterTenSeconds() {
        loginToHome();
        final File folder = new File(ConstantUtil.EXTERNAL_PATH);
        assertTrue(folder.exists());

        // The controller pushes an unsolicited "8014" packet, which the app answers with a
        // `ProgressDialog` carrying the configuration-changed title.
        hc.push("{\"sid\":\"9000\",\"bad\":\"0100\",\"sad\":\"000\",\"cmd\":\"8014\",\"data\":\"0\"}");
        host.waitUntil("exit notice", WAIT, () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && "Your system configuration has been changed successfully.".equals(
                shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString()));

        // At 9000 the folder still exists; by 10500 it is gone, so the wipe runs between those two
        // points after the notice.
        host.advance(9000);
        assertTrue(folder.exists());
        host.advance(1500);
        assertFalse(folder.exists());
    }

    // ---- J70 the video / full-duplex test screen

    @Test
    public void j70_testScreenSwitchesSurfacesAndAnswersWithFullDuplexAudio() throws Exception {
        // Counts the bytes written to any `AudioTrack`, to tell when the door unit's audio has
        // actually been played.
        final AtomicInteger played = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
        final DoorUnitStandIn du = new DoorUnitStandIn();
        du.start();
        try {
            openSetting(R.string.technical_support_information).getView().findViewById(R.id.dutest).performClick();
            TestVDPActivity screen = host.waitForScreen(TestVDPActivity.class, WAIT);

            screen.findViewById(R.id.switchSurface).performClick();
            assertEquals(View.GONE, screen.findViewById(R.id.surface_view1).getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.surface_view2).getVisibility());

            // the door unit's address came from the controller at login
            assertEquals("127.0.0.1", Tutorial3.DU_IP);
            screen.findViewById(R.id.answer_test).performClick();
            // The exact packet text is matched, so any change in the request's encoding fails this
            // wait.
            host.waitUntil("full-duplex request", WAIT, () -> hc.getPacketLog().contains("HC <- 800100190010000001000092105"));
            host.waitUntil("the phone's audio at the door unit", WAIT, () -> du.getReceivedPackets() > 0);
            // One audio packet is sent per poll until one is played, since packets that arrive
            // before the app starts playing are not counted.
            host.waitUntil("the door unit's audio played", WAIT, () -> {
                du.sendAudio(1);
                return played.get() > 0;
            });

            screen.onBackPressed();
            host.step();
            // Leaving the screen must release UDP 5001; the wait fails if the port stays bound.
            waitUntilFree(5001);
        } finally {
            du.stop();
        }
    }

    // ---- J71 the stand-alone intercom test

    @Test
    public void j71_intercomTestLinksBackToTheCallingDoorUnit() throws Exception {
        final AtomicBoolean over = new AtomicBoolean();
        final AtomicInteger played = new AtomicInteger();
        // Each record read waits 20 and reports a full buffer, so the app's capture loop paces
        // itself like a microphone; once `over` is set, reads throw.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                if (over.get()) {
                    throw new IllegalStateException("the intercom test is over");
                }
                SystemClock.sleep(20);
                return sizeInBytes;
            }
        });
        // Playback is counted as in the J70 test, but throws after `over` is set, so no app audio
        // thread keeps playing after the test.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            if (over.get()) {
                throw new IllegalStateException("the intercom test is over");
            }
            played.addAndGet(data.length);
        });
        final DoorUnitStandIn du = new DoorUnitStandIn();
        final IntercomTestDoorUnit caller = new IntercomTestDoorUnit();
        du.start();
        Two_way_soft screen = null;
        try {
            openSetting(R.string.technical_support_information).getView().findViewById(R.id.bt_test_du).performClick();
            screen = host.waitForScreen(Two_way_soft.class, WAIT);
            // The screen's listener must be bound to 5556 before the caller dials, or the call
            // would find nothing there.
            waitUntilTaken(5556);

            caller.callPhone();
            // `isLinked` turns true once the phone has answered the caller.
            host.waitUntil("the phone's link", WAIT, caller::isLinked);
            host.waitUntil("the phone's audio at the door unit", WAIT, () -> du.getReceivedPackets() > 0);
            host.waitUntil("the door unit's audio played", WAIT, () -> {
                du.sendAudio(1);
                return played.get() > 0;
            });

            screen.findViewById(R.id.callreject).performClick();
            host.step();
            // Rejecting finishes the screen, restores normal audio mode and leaves the microphone
            // muted.
            assertFalse(host.current() instanceof Two_way_soft);
            AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
            assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
            assertTrue(audio.isMicrophoneMute());
            // rejecting ends the screen's call: its audio socket is closed
            // (its listener keeps 5556, which only this test calls)
            waitUntilFree(5001);
        } finally {
            // The flag is set first, so the extra packet that follows meets the throwing listener
            // in any thread still playing.
            over.set(true);
            du.sendAudio(1);
            caller.stop();
            du.stop();
            // Waits for 5001 again even after a passing run, so the next test can bind it.
            waitUntilFree(5001);
        }
    }

    // ---- helpers

    /** The phone's media store with two ringtones, as RingtoneManager reads it. */
    public static class PhoneRingtones extends ContentProvider {

        /**
         * The position in this array plus one is each title's `_ID`.
         */
        private static final String[] TITLES = {"Andromeda", "Beep-Beep"};

        /**
         * 1-based position of the title: "Beep-Beep" gives 2, and an unknown title gives 0,
         * because `indexOf` returns -1.
         */
        static int id(String title) {
            return java.util.Arrays.asList(TITLES).indexOf(title) + 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor has exactly the requested columns, so the empty cursor returned for other
            // URIs still has the shape the caller asked for.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the internal audio store has rows; queries on any other URI see no ringtones.
            if (!uri.toString().startsWith(MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString())) {
                return cursor;
            }
            for (String title : TITLES) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String column = projection[i];
                    // `_ID` gets the title's id; a quoted column name is a constant, returned
                    // without its quotes (a column "\"abc\"" gives abc); every other column gets
                    // the title.
                    row[i] = MediaStore.Audio.Media._ID.equals(column) ? (Object) id(title)
                            : column.startsWith("\"") ? column.substring(1, column.length() - 1) : title;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations hold no data: no MIME type, no inserted URI, and zero rows
            // changed.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private Fragment content() {
        // The fragment in the content frame; the cast fails if the current screen is not a
        // `SettingActivity`.
        return ((SettingActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Logs in, opens the door-unit settings and taps the item at this position. */
    private Fragment doorUnitItem(int position, Class<? extends Fragment> screen) {
        openSetting(R.string.door_unit);
        return tapDoorUnitItem(position, screen);
    }

    private Fragment tapDoorUnitItem(int position, final Class<? extends Fragment> screen) {
        host.waitUntil("door-unit list", WAIT, () -> content() instanceof DoorUnit);
        ListView list = (ListView) content().getView().findViewById(R.id.front_door_unit_list);
        // Builds the row view through the adapter and passes the position as the item id, which
        // goes through the list's item-click listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Polls with `isInstance`, so a subclass of the expected screen also counts as arrived.
        host.waitUntil(screen.getSimpleName(), WAIT, () -> screen.isInstance(content()));
        return content();
    }

    /** Back to the settings menu and taps the entry with this title again. */
    private Fragment reopen(int titleRes) {
        // Expands every group so each child gets a flat position, then steps so the list updates
        // before it is scanned.
        pressBack();
        SettingActivity settings = (SettingActivity) host.current();
        ExpandableListView menu = (ExpandableListView) settings.findViewById(R.id.expandable_list);
        for (int group = 0; group < menu.getExpandableListAdapter().getGroupCount(); group++) {
            menu.expandGroup(group);
        }
        host.step();
        String title = settings.getString(titleRes);
        for (int flat = 0; flat < menu.getCount(); flat++) {
            // Matches the item the adapter returns against the entry's label, so entries with
            // other titles are skipped.
            if (title.equals(menu.getItemAtPosition(flat))) {
                menu.performItemClick(null, flat, 0);
                host.step();
                return content();
            }
        }
        // Reached when no expanded entry carries the label.
        throw new AssertionError("no settings entry " + title);
    }

    private void pressBack() {
        ((SettingActivity) host.current()).getSupportFragmentManager().popBackStackImmediate();
        // Lets the back-stack change take effect before the next lookup.
        host.step();
    }

    private void addUser(String name, String pin) {
        content().getView().findViewById(R.id.ib_add_user).performClick();
        host.waitUntil("add user screen", WAIT, () -> content() instanceof AddKeypadUserFragment);
        View add = content().getView();
        type(add, R.id.et_keypad_user_name_msg, name);
        type(add, R.id.et_new_password, pin);
        type(add, R.id.et_confirm_password, pin);
        add.findViewById(R.id.bt_save).performClick();
        waitForToast("user successfully added");
        // Waits for the app to return to the list after the success toast, so the caller can use
        // `row` and `users` at once.
        host.waitUntil("keypad list", WAIT, () -> content() instanceof KeypadAccess);
    }

    private String title() {
        // Throws if the activity has no action bar or no title.
        return ((SettingActivity) host.current()).getSupportActionBar().getTitle().toString();
    }

    /** Waits until something holds this UDP port on loopback. */
    private void waitUntilTaken(final int port) {
        // Polls until binding the port fails.
        host.waitUntil("UDP " + port + " bound", WAIT, () -> !udpFree(port));
    }

    /** Waits until nothing holds this UDP port on loopback (sockets left to the collector are freed by it). */
    private void waitUntilFree(final int port) {
        host.waitUntil("UDP " + port + " free", WAIT, () -> {
            // Each poll asks for a collection before trying the port.
            System.gc();
            return udpFree(port);
        });
    }

    private static boolean udpFree(int port) {
        try {
            // A successful bind means no socket holds the port, and the socket is closed at once;
            // any `SocketException`, such as a bind failure, counts as taken.
            new DatagramSocket(port).close();
            return true;
        } catch (SocketException e) {
            return false;
        }
    }

    private RecyclerView users() {
        return (RecyclerView) content().getView().findViewById(R.id.recycler_keypad_access);
    }

    private View row(int position) {
        return row(users(), position);
    }

    private static View row(RecyclerView list, int position) {
        // Forces measure and layout so the adapter's rows get view holders;
        // `findViewHolderForAdapterPosition` returns null for a row that was never laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Waits, as a user does, until the list's loading spinner has gone and the list shows these users: a list that
     * comes after the next screen has opened is taken by that screen as its own reply.
     */
    private void waitForUsers(final String... names) {
        host.waitUntil("keypad users " + String.join(",", names), WAIT, () -> {
            // Checks the screen, then that the latest dialog (the loading spinner) is no longer
            // showing, then the count, then each row's name in order.
            if (!(content() instanceof KeypadAccess) || ShadowDialog.getLatestDialog().isShowing()
                    || users().getAdapter().getItemCount() != names.length) {
                return false;
            }
            for (int i = 0; i < names.length; i++) {
                if (!names[i].equals(text(row(i), R.id.tv_device_name))) {
                    return false;
                }
            }
            return true;
        });
    }

    private static void type(View root, int id, String value) {
        EditText field = (EditText) root.findViewById(id);
        // Empties the field before setting the new value.
        field.setText("");
        field.setText(value);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void waitForText(final View root, final int id, final String value) {
        host.waitUntil("text " + value, WAIT, () -> value.equals(text(root, id)));
    }

    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // Reads the message from the app's own toast layout through `R.id.message`; returns null
        // when no toast has been shown since the last reset.
        return ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    private void waitForToast(final String message) {
        // Passes only when the latest toast is this exact text; an earlier toast with the same
        // text also passes unless `ShadowToast.reset()` was called.
        host.waitUntil("toast " + message, WAIT, () -> message.equals(lastToast()));
    }
}
