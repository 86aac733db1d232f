/*
 * Tests of the app's system configuration settings, run under Robolectric against a simulated home
 * controller that keeps its files under "hc-ftp" in the test's temporary folder and logs every
 * packet. Each test opens one setting screen, acts on it through clicks, synthetic touches and
 * dialog buttons, then lets the app run with host.step, host.advance or host.waitUntil until a
 * toast, a packet or a file shows the result. Assertions then read the controller's files, its
 * packet log, or the profile files the app keeps under ConstantUtil.EXTERNAL_PATH. The file
 * helpers return null for a file that does not exist, so a wait can poll for a file to appear.
 */
package com.syretra.homesmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syretra.homesmart.activity.HomeActivity;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.fragment.registration.NewSystemRegistrationFragment;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utils.HomeSmartPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** The system configuration settings (jobs J55-J62) against the home-controller stand-in. */
public class ConfigurationJobsTest extends JobTestBase {

    @Test
    public void j55_diagnosesModules() throws Exception {
        final Fragment screen = openSetting(R.string.diagnosis);
        assertEquals("Result : Pass", diagnose(screen, 0));   // real time clock
        assertEquals("Result : Fail", diagnose(screen, 2));   // wi-fi: the controller is wired
        assertEquals("Result : Pass", diagnose(screen, 4));   // slave modules of Port_prov.txt
        // The diagnosis must also have reached the controller as a packet with command 8055.
        assertTrue(hcReceived("8055"));
    }

    @Test
    public void j55_slaveModulesFailWithoutProvisioning() throws Exception {
        final Fragment screen = openSetting(R.string.diagnosis);
        // The provisioning file is deleted only after the screen has opened, so the slave module
        // check at position 4 finds nothing to test.
        Files.delete(new File(folder.getRoot(), "hc-ftp/Port_prov.txt").toPath());
        assertEquals("Result : Fail", diagnose(screen, 4));
    }

    @Test
    public void j61_savesLogoutTime() {
        Fragment screen = openSetting(R.string.logout_time_setting);
        ListView list = (ListView) screen.getView().findViewById(R.id.listview);
        radioOf(list, 1).performClick();     // 30 s
        // This is read with no step in between, so the first choice is saved within the click
        // itself.
        assertEquals(30000L, HomeSmartPreference.getInstance().getLogoutTime());
        radioOf(list, 3).performClick();     // 120 s
        // The step lets the list rebind its rows, so the radio checks asserted below reflect the
        // new choice.
        host.step();
        assertEquals(120000L, HomeSmartPreference.getInstance().getLogoutTime());
        assertTrue(radioOf(list, 3).isChecked());
        assertFalse(radioOf(list, 1).isChecked());
        // a tap beside the radio only moves the mark, it saves nothing
        list.getChildAt(0).findViewById(R.id.ll_radio_logout_iten).performClick();
        host.step();
        assertEquals(120000L, HomeSmartPreference.getInstance().getLogoutTime());
    }

    @Test
    public void j56_showsQosReport() throws Exception {
        final Fragment screen = openSetting(R.string.qos);
        // The report is expected at this fixed path under the app's external folder; its length is
        // polled together with the web view's visibility below.
        final File report = new File(ConstantUtil.EXTERNAL_PATH + "QoS/qosFileHC.html");
        // Both conditions are needed: the web view can turn visible before the file is written,
        // and a non-empty file alone does not show that the screen displays it.
        host.waitUntil("QoS report shown", 20000,
                () -> screen.getView().findViewById(R.id.wv_QOS).getVisibility() == View.VISIBLE && report.length() > 0);
        // The report is built from the controller's reply to a 9000 packet.
        assertTrue(hcReceived("9000"));
        String html = new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("Slave 0200:001") && html.contains("Slave 0200:002"));
    }

    @Test
    public void j57_backsUpAndRestoresConfiguration() throws Exception {
        Fragment screen = openSetting(R.string.backup_restore);
        final File backup = new File(ConstantUtil.EXTERNAL_PATH + "BackupForHC/Port_prov.txt");
        screen.getView().findViewById(R.id.bt_backup).performClick();
        host.waitUntil("backup downloaded", 20000, () -> toastText().startsWith("Backup Downloaded"));
        // The downloaded copy must match the controller's provisioning file exactly, character for
        // character.
        assertEquals(hcFile("Port_prov.txt"), new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8));
        // the controller loses its provisioning, the restore brings it back
        String provisioning = hcFile("Port_prov.txt");
        Files.delete(new File(folder.getRoot(), "hc-ftp/Port_prov.txt").toPath());
        screen.getView().findViewById(R.id.bt_restore).performClick();
        host.waitUntil("restore done", 20000, () -> toastText().startsWith("Restore Process Done"));
        assertEquals(provisioning, hcFile("Port_prov.txt"));
        // The restore must have sent an 8052 packet to the controller.
        assertTrue(hcReceived("8052"));
    }

    @Test
    public void j58_renamesRoomsAndGadgetsOnController() throws Exception {
        Fragment screen = openSetting(R.string.rename_rooms_gadgets);
        // The header is the text before the first '^'; after the save, the file must still start
        // with it, trimmed and with carriage returns removed.
        String header = hcFile("Port_prov.txt").split("\\^")[0];
        ExpandableListView list = (ExpandableListView) screen.getView().findViewById(R.id.exl_edit_ports);
        // Flat position 0 is the first room's group row; once group 0 is expanded, position 1 is
        // its first gadget and position 2 its second.
        rename(list, 0, "Lounge");
        list.expandGroup(0);
        rename(list, 1, "Reading Lamp");
        // a name holding a delimiter of the provisioning file is refused, the dialog stays
        rowOf(list, 2).findViewById(R.id.iv_edit).performClick();
        host.step();
        EditText name = dialogEditText();
        name.setText("Desk-Lamp");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(screen.getString(R.string.invalid_rename), name.getError());
        ShadowDialog.getLatestDialog().dismiss();

        screen.getView().findViewById(R.id.btn_save).performClick();
        // The save is complete only when the controller's 8012 reply carrying data "002" appears
        // in its packet log.
        host.waitUntil("new provision version", 20000, () -> hc.getPacketLog().contains(
                "HC -> {\"sid\":\"9000\",\"bad\":\"0100\",\"sad\":\"000\",\"cmd\":\"8012\",\"data\":\"002\"}"));
        String provisioning = hcFile("Port_prov.txt");
        // The room name appears as "<01-Lounge>" and the gadget name as "$Reading Lamp>" in the
        // rewritten provisioning file.
        assertTrue(provisioning, provisioning.contains("<01-Lounge>") && provisioning.contains("$Reading Lamp>"));
        assertTrue(provisioning.contains("<02-Bedroom>") && provisioning.replace("\r", "").startsWith(header.trim()));
        assertFalse(provisioning.contains("Desk-Lamp"));
    }

    @Test
    public void j59_uploadsNewProvisioningFile() throws Exception {
        // Two choices are written to Provision_Files_New: Flat is a copy of the current
        // provisioning, and Villa is the same file with a "<04-Garage>" room added after the
        // kitchen.
        File choices = new File(Environment.getExternalStorageDirectory(), "Provision_Files_New");
        choices.mkdirs();
        String villa = hcFile("Port_prov.txt").replace("<03-Kitchen>", "<03-Kitchen>\n<04-Garage>");
        Files.write(new File(choices, "Flat.txt").toPath(), hcFile("Port_prov.txt").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(choices, "Villa.txt").toPath(), villa.getBytes(StandardCharsets.UTF_8));
        Fragment screen = openSetting(R.string.upload_provision_file);
        RecyclerView files = (RecyclerView) screen.getView().findViewById(R.id.rv_prov_file);
        host.step();
        // Both files are listed; the step before this lets the recycler lay out its rows.
        assertEquals(2, files.getAdapter().getItemCount());
        // nothing chosen yet: refused
        screen.getView().findViewById(R.id.btn_upload).performClick();
        assertEquals("Please select atleast one file ! ", ShadowToast.getTextOfLatestToast());

        // The profile list request sent as the screen opened must be answered before a file is
        // chosen.
        waitForProfileList();
        // The order of the rows is not assumed: Villa's row is found from its title, so the other
        // row is Flat.
        int villaRow = "Villa.txt".equals(((TextView) files.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getText().toString()) ? 0 : 1;
        files.findViewHolderForAdapterPosition(villaRow).itemView.findViewById(R.id.radio_logout).performClick();
        host.step();
        screen.getView().findViewById(R.id.btn_upload).performClick();
        host.step();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitUntil("new provision version", 30000, () -> hcReceived("8012"));
        // Carriage returns and surrounding whitespace are ignored, so only line content has to
        // match.
        assertEquals(villa.replace("\r", "").trim(), hcFile("Port_prov.txt").replace("\r", "").trim());
        // Besides the new version (8012), the upload must have sent 8046 and 8014 packets.
        assertTrue(hcReceived("8046") && hcReceived("8014"));
        // The upload is finished only when the default schedule profile file is back on the
        // controller.
        host.waitUntil("default profiles back", 20000, () -> hcFile("4SchedProfData.txt") != null);
    }

    @Test
    public void j60_restoresFactoryProfiles() throws Exception {
        Fragment screen = openSetting(R.string.msg_restore_factory);
        // no option chosen: refused
        screen.getView().findViewById(R.id.btn_restore_factory).performClick();
        // Two spaces in the expected text; toastText reads the app's custom toast view, not the
        // plain toast text.
        assertEquals("Please  select an option", toastText());
        waitForProfileList();
        // A user profile file is placed on the controller before the reset; the final assertion
        // checks that it survives.
        Files.write(new File(folder.getRoot(), "hc-ftp/Party.txt").toPath(), "<profile/>".getBytes(StandardCharsets.UTF_8));
        ((RadioButton) screen.getView().findViewById(R.id.rb_restore_profile_data)).performClick();
        host.step();
        // Scheduler time moves on one second before the restore is pressed.
        host.advance(1000);
        screen.getView().findViewById(R.id.btn_restore_factory).performClick();
        host.waitUntil("reset done", 30000, () -> toastText().startsWith("Reset Profile Done"));
        // The reset must have sent 8046 with data {"01":"03","02":"1"}.
        assertTrue(hc.getPacketLog().toString().contains("\"cmd\":\"8046\",\"data\":{\"01\":\"03\",\"02\":\"1\"}"));
        // After the reset, the controller's profile info is exactly the packet the registration
        // fragment keeps for creating profiles.
        assertEquals(NewSystemRegistrationFragment.profileCreationPkt, hcFile("Profile_info.txt"));
        assertTrue(hcFile("Party.txt") != null);
    }

    @Test
    public void j62_createsProfilesListedByController() throws Exception {
        Fragment screen = openSetting(R.string.profile_setting);
        final RecyclerView list = (RecyclerView) screen.getView().findViewById(R.id.recycler_view);
        // Four profiles are listed at the start, the defaults that loginToHome waits for.
        host.waitUntil("profiles listed", 20000, () -> list.getAdapter().getItemCount() == 4);
        // Earlier 7001 replies are counted, so the wait below can detect a fresh listing after the
        // upload.
        final int lists = replies("7001");
        createProfile(screen, "Party");
        // uploaded, then listed again from the controller
        host.waitUntil("Party on the controller", 20000,
                () -> hcFile("Profile_info.txt").contains("\"Party\"") && replies("7001") > lists);
        host.step();
        createProfile(screen, "Movie Night");
        host.waitUntil("Movie Night on the controller", 20000, () -> hcFile("Profile_info.txt").contains("\"Movie Night\""));
        // In the info file, keys 09/10 pair id 05 with Party and 11/12 pair id 06 with Movie
        // Night, in that order.
        assertTrue(hcFile("Profile_info.txt").contains("\"09\":\"05\",\"10\":\"Party\",\"11\":\"06\",\"12\":\"Movie Night\""));
        assertTrue(hcFile("Movie Night.txt") != null && hcFile("6ImmedProfData.txt") != null);
        // the list the controller gives back shows both
        host.waitUntil("listed", 20000, () -> list.getAdapter().getItemCount() == 6);
        // a name that is already taken, whatever its case, is refused
        createProfile(screen, "party");
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.msg_on_file_existence)));
        // The duplicate adds no row, so the list stays at six.
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void j62_immediateProfileSwitchesGadgetsOfTwoSlaves() throws Exception {
        Fragment editor = openProfileMode(0, 0);
        ExpandableListView gadgets = (ExpandableListView) editor.getView().findViewById(R.id.lvExp);
        // Taps go through tap, which dispatches real touch events, because these controls act on
        // touches rather than clicks.
        tap(gadgetRow(gadgets, "Ceiling Light").findViewById(R.id.sb_text));
        tap(gadgetRow(gadgets, "Dimmer Light").findViewById(R.id.btn_plus));
        tap(gadgetRow(gadgets, "Hood Light").findViewById(R.id.sb_text));
        editor.getView().findViewById(R.id.btn_save).performClick();
        // Success needs both the toast and the editor leaving the content frame.
        host.waitUntil("saved", 20000, () -> toastText().equals("Immediate Successfully saved") && shown() != editor);
        // the controller applied the save's diff: port 64 on, the dimmer at 25% with its own switch (65) on
        String data = hcFile("1ImmedProfData.txt");
        assertTrue(data, data.contains("u001:(]00=1&]01=1&]02=0&") && data.contains("]63=0&@01=025&@02=000")
                && data.contains("u002:(]00=1&]01=0&"));
    }

    @Test
    public void j62_scheduleProfileSwitchesGadgetsOfTwoSlavesAtItsTime() throws Exception {
        Fragment schedules = openProfileMode(0, 1);
        // This button adds a schedule and opens its time screen.
        schedules.getView().findViewById(R.id.imageButton1).performClick();
        host.step();
        Fragment time = shown();
        time.getView().findViewById(R.id.fromtime).performClick();
        host.step();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();   // 02:01 PM
        time.getView().findViewById(R.id.daily).performClick();
        time.getView().findViewById(R.id.btn_save).performClick();
        host.waitUntil("schedule listed", 20000, () -> shown() == schedules);
        // The file's content before the editor is saved, used to show that a refused save leaves
        // it unchanged.
        String empty = hcFile("1SchedProfData.txt");
        // a switch of a gadget that is not ticked takes no touch: the save changes nothing and the controller refuses it
        Fragment editor = openSchedule(schedules);
        tap(gadgetRow((ExpandableListView) editor.getView().findViewById(R.id.lvExp), "Ceiling Light").findViewById(R.id.sb_text));
        editor.getView().findViewById(R.id.btn_save).performClick();
        host.waitUntil("refused", 20000, () -> toastText().equals("No change in profile."));
        assertEquals(empty, hcFile("1SchedProfData.txt"));

        editor = openSchedule(schedules);
        for (String name : new String[] {"Ceiling Light", "Hood Light"}) {
            // Each row is fetched again before every tap rather than held, as the list may rebind
            // its rows after a tap.
            tap(gadgetRow((ExpandableListView) editor.getView().findViewById(R.id.lvExp), name).findViewById(R.id.checkStatus));
            tap(gadgetRow((ExpandableListView) editor.getView().findViewById(R.id.lvExp), name).findViewById(R.id.sb_text));
        }
        editor.getView().findViewById(R.id.btn_save).performClick();
        host.waitUntil("saved", 20000, () -> toastText().equals("Schedule Successfully saved") && shown() == schedules);
        // daily at 14:01 port 64 on, in the block of each slave
        assertEquals("0000006700000043002001-0000000000000015002-00000015000000150000000000000000140109:(]00=1);140109:(]00=1);.",
                hcFile("1SchedProfData.txt"));
    }

    @Test
    public void j62_delayProfileIsAddedListedEditedAndSaved() throws Exception {
        Fragment delays = openProfileMode(0, 2);
        delays.getView().findViewById(R.id.imageButton1).performClick();
        host.step();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();   // 1 min 1 s
        RecyclerView list = (RecyclerView) delays.getView().findViewById(R.id.recycler_view);
        // One minute one second is shown in the delay list's first row.
        assertEquals("After 01 mins 01 secs", ((TextView) holder(list, 0).itemView.findViewById(R.id.txt_profile_name)).getText().toString());
        tapRow(list, 0);
        Fragment editor = shown();
        ExpandableListView gadgets = (ExpandableListView) editor.getView().findViewById(R.id.lvExp);
        // These checkers respond to performClick, so no touch events are needed here.
        gadgetRow(gadgets, "Ceiling Light").findViewById(R.id.child_checker).performClick();
        gadgetRow(gadgets, "Hood Light").findViewById(R.id.child_checker).performClick();
        editor.getView().findViewById(R.id.btn_save).performClick();
        host.step();
        // no upload: the delay's text file and the profile are kept on the phone
        assertEquals("00000067002001-0000000000000012002-00000012000000120000000000000000061:([64=1);061:([64=1);",
                phoneFile("1DelayProfData.txt"));
        String xml = phoneFile("Reaching Home.txt");
        assertTrue(xml, xml.contains("<Delay Time=\"061\">") && xml.trim().endsWith("</ProfileInfo>"));

        // back from the delays to the profile's modes, and the delay screen opened again lists it
        host.current().onBackPressed();
        host.step();
        tapRow((RecyclerView) shown().getView().findViewById(R.id.recycler_view), 2);
        list = (RecyclerView) shown().getView().findViewById(R.id.recycler_view);
        assertEquals("After 01 mins 01 secs", ((TextView) holder(list, 0).itemView.findViewById(R.id.txt_profile_name)).getText().toString());
    }

    // ---- helpers

    /** Logs in; the login leaves the default profiles on a controller that had none: waits until they are all there. */
    @Override
    protected HomeActivity loginToHome() {
        // The base login runs first; the wait then polls until 4SchedProfData.txt exists on the
        // controller.
        HomeActivity home = super.loginToHome();
        host.waitUntil("default profiles on the controller", 20000, () -> hcFile("4SchedProfData.txt") != null);
        return home;
    }

    /** Waits until the controller has answered the profile list that the screen asked for as it opened. */
    private void waitForProfileList() {
        // The whole log is scanned for 7001 lines: asked becomes the index of the last one the
        // controller received ("HC <- "), answered the index of the last one it sent. The wait
        // ends once an answer follows the last request. Example: received at 0, sent at 1,
        // received at 2 gives asked 2 and answered 1, so it keeps waiting. With no 7001 lines both
        // are -1 and it also keeps waiting.
        host.waitUntil("profile list", 20000, () -> {
            List<String> log = hc.getPacketLog();
            int asked = -1;
            int answered = -1;
            for (int i = 0; i < log.size(); i++) {
                if (log.get(i).contains("\"cmd\":\"7001\"")) {
                    if (log.get(i).startsWith("HC <- ")) {
                        asked = i;
                    } else {
                        answered = i;
                    }
                }
            }
            return answered > asked;
        });
        // One more step lets the app process the reply it just received.
        host.step();
    }

    /** Opens the profile settings, taps the profile at this row, then the mode (0 immediate, 1 schedule, 2 delay); returns the screen shown. */
    private Fragment openProfileMode(int profile, int mode) {
        final RecyclerView list = (RecyclerView) openSetting(R.string.profile_setting).getView().findViewById(R.id.recycler_view);
        // Opening the settings starts a profile download behind a dialog; rows are tapped only
        // after that dialog has closed.
        host.waitUntil("profiles downloaded", 20000, () -> !ShadowDialog.getLatestDialog().isShowing());
        tapRow(list, profile);
        tapRow((RecyclerView) shown().getView().findViewById(R.id.recycler_view), mode);
        return shown();
    }

    /** Opens the gadgets of the first schedule of the schedule list shown. */
    private Fragment openSchedule(Fragment schedules) {
        // After a save, the schedule list must be back in the content frame before its first row
        // can be tapped.
        host.waitUntil("schedules", 20000, () -> shown() == schedules);
        tapRow((RecyclerView) schedules.getView().findViewById(R.id.recycler_view), 0);
        return shown();
    }

    /** Taps a view as a finger does; a row of a list that answers touches is tapped through its list. */
    private void tap(View view) {
        // Scheduler time moves 50 ms before each tap.
        host.advance(50);
        // A row whose parent is a RecyclerView gets the events through the list, at its centre in
        // the list's coordinates; any other view gets them itself, at its centre in its own
        // coordinates. Example: a row at left 0, top 120, 400 by 80, gives the list a touch at
        // (200, 160).
        View receiver = view.getParent() instanceof RecyclerView ? (View) view.getParent() : view;
        float x = (receiver == view ? 0 : view.getLeft()) + view.getWidth() / 2f;
        float y = (receiver == view ? 0 : view.getTop()) + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up share a location; the up event's time is 50 ms after the down's, as with a
        // short press.
        receiver.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        receiver.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.step();
    }

    private void tapRow(RecyclerView list, int position) {
        tap(holder(list, position).itemView);
    }

    private Fragment shown() {
        // The current activity must be a SettingActivity; the screen is whatever fragment fills
        // its content frame.
        return ((SettingActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The row of this gadget in the editor's room groups, its group opened and scrolled to. */
    private View gadgetRow(ExpandableListView gadgets, String name) {
        ExpandableListAdapter rooms = gadgets.getExpandableListAdapter();
        // Groups and children are searched in order, and the first child whose Device name matches
        // wins; no match ends in an AssertionError.
        for (int group = 0; group < rooms.getGroupCount(); group++) {
            for (int child = 0; child < rooms.getChildrenCount(group); child++) {
                if (name.equals(((com.syretra.homesmart.model.provision.Device) rooms.getChild(group, child)).getDeviceName())) {
                    gadgets.expandGroup(group);
                    // The step lets the expanded group's children join the flat list before the
                    // flat position is computed.
                    host.step();
                    // Flat position counts group rows and the expanded children before it.
                    // Example: group 0 expanded with three children, so the first child of group 1
                    // is flat row 5 (group 0 at 0, its children at 1 to 3, group 1 at 4).
                    int row = gadgets.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
                    // setSelection scrolls the row into view, so rowOf can find it among the
                    // visible children.
                    gadgets.setSelection(row);
                    return rowOf(gadgets, row);
                }
            }
        }
        throw new AssertionError("no gadget " + name);
    }

    /** How many replies with this command the controller has sent. */
    private int replies(String cmd) {
        int count = 0;
        for (String line : hc.getPacketLog()) {
            // Only lines the controller sent ("HC -> {") count; the packets it received are not
            // counted.
            if (line.startsWith("HC -> {") && line.contains("\"cmd\":\"" + cmd + "\"")) {
                count++;
            }
        }
        return count;
    }

    /** Creates a profile with this name through the screen's create dialog. */
    private void createProfile(Fragment screen, String name) {
        screen.getView().findViewById(R.id.imageButton1).performClick();
        host.step();
        android.app.Dialog dialog = null;
        // Earlier create dialogs stay in the shown list, so the last one still showing with a name
        // field is taken.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.name_txt) != null) {
                dialog = shown;
            }
        }
        ((EditText) dialog.findViewById(R.id.name_txt)).setText(name);
        dialog.findViewById(R.id.btn_create).performClick();
        host.step();
    }

    /** Picks the module at this position, runs the diagnosis and returns the result shown. */
    private String diagnose(Fragment screen, int position) {
        final TextView result = (TextView) screen.getView().findViewById(R.id.tv_diagnosis_result);
        ((Spinner) screen.getView().findViewById(R.id.diagnosis_spinner)).setSelection(position);
        host.step();
        // The result is cleared first; otherwise the previous module's result would end the wait
        // below at once.
        result.setText("");
        screen.getView().findViewById(R.id.btn_diagnosis).performClick();
        host.waitUntil("diagnosis result", 15000, () -> result.getText().length() > 0);
        return result.getText().toString();
    }

    private RadioButton radioOf(ListView list, int position) {
        // The step lets the list lay out its rows; getChildAt counts visible rows, so the position
        // matches only while the list is not scrolled.
        host.step();
        return (RadioButton) list.getChildAt(position).findViewById(R.id.radio_logout);
    }

    /** Renames the room or gadget on this row of the list through its edit dialog. */
    private void rename(ExpandableListView list, int flatPosition, String name) {
        rowOf(list, flatPosition).findViewById(R.id.iv_edit).performClick();
        host.step();
        dialogEditText().setText(name);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.step();
    }

    private View rowOf(ListView list, int position) {
        host.step();
        // An adapter position is turned into a visible child index. Example: position 5 with the
        // first visible at 3 gives child 2; rows off screen yield null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static EditText dialogEditText() {
        // The edit field is found by searching the latest dialog's whole view tree, whatever its
        // id.
        return firstEditText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The text of the app's latest (custom view) toast, or "" when none was shown. */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast without a custom view, or none at all, yields "", so waits on startsWith or
        // equals keep polling instead of failing.
        if (toast == null || toast.getView() == null) {
            return "";
        }
        TextView message = (TextView) toast.getView().findViewById(R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    private String hcFile(String name) throws Exception {
        // The controller's files lie under hc-ftp in the test's temporary folder.
        return read(new File(folder.getRoot(), "hc-ftp/" + name));
    }

    /** A profile file that the app keeps on the phone. */
    private static String phoneFile(String name) throws Exception {
        return read(new File(ConstantUtil.EXTERNAL_PATH + "Profiles/" + name));
    }

    private static String read(File file) throws Exception {
        // A missing file gives null, which tests use as "not there yet"; an existing file is read
        // whole as UTF-8.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }
}
