/*
 * Exercises the home screen end to end against the controller object hc. Tests log in, open rooms
 * or tabs and click row views, then wait for the controller's port values, its packet log or the
 * app's DataController state to change. Work flows both ways: the app sends commands, and replies
 * or pushed status packets update the rows. Most checks therefore poll with host.waitUntil for up
 * to 5000 ms and fetch rows again through openGadgets instead of keeping old views. In the packet
 * log, lines starting "HC <- " are packets the controller received and "HC -> " are packets it
 * sent. configure gives user 01 the password that j24 logs in with.
 */
package com.syretra.homesmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;
import android.view.View;
import android.widget.TextView;

import com.syretra.homesmart.activity.HomeActivity;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.adapter.TabHostPagerAdapter;
import com.syretra.homesmart.controller.DataController;
import com.syretra.homesmart.utility.ThemesUtils;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.HomeSmartPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.HomeControllerStandIn;

/** The home screen against the home-controller stand-in: rooms, gadgets, profiles, users, notifications (jobs J16-J26). */
public class HomeJobsTest extends JobTestBase {

    /**
     * The bus of every slave in these tests. It is used for hc port lookups and in DataController
     * keys such as "0:0200:001".
     */
    private static final String BUS = "0200";

    @Test
    public void j16_roomsInOrderEachOpensItsOwnGadgets() {
        HomeActivity home = loginToHome();
        // Rooms appear in a fixed order, and each shows only its own gadgets.
        assertEquals(Arrays.asList("Living Room", "Bedroom", "Kitchen"), roomNames(home));
        assertGadgets(openRoom(home, "Living Room"), "Ceiling Light", "Curtain", "Dimmer Light");
        assertGadgets(openRoom(home, "Kitchen"), "Air Conditioner", "Geyser", "Hood Light", "Window Contact");
    }

    @Test
    public void j17_switchesGadgetsOfTwoSlavesOnAndOff() {
        HomeActivity home = loginToHome();
        RecyclerView living = openRoom(home, "Living Room");
        // Tapping a gadget's title toggles it. The test first waits for port 64 of slave 001 to
        // reach 1, then for the row, fetched again, to show it on.
        row(living, "Ceiling Light").findViewById(R.id.tv_home).performClick();
        waitForPort("001", 64, 1);
        host.waitUntil("Ceiling Light on", 5000, () -> isOn(row(openGadgets(home), "Ceiling Light")));

        RecyclerView kitchen = openRoom(home, "Kitchen");
        row(kitchen, "Hood Light").findViewById(R.id.tv_home).performClick();
        waitForPort("002", 64, 1);
        // Port 64 of slave 002 was switched, and port 64 of slave 001 keeps its 1, so ports are
        // kept per slave.
        assertEquals("the other slave's port 64 is not touched", 1, hc.getPort(BUS, "001", 64));
        host.waitUntil("Hood Light on", 5000, () -> isOn(row(openGadgets(home), "Hood Light")));

        row(openGadgets(home), "Hood Light").findViewById(R.id.tv_home).performClick();
        waitForPort("002", 64, 0);
        host.waitUntil("Hood Light off", 5000, () -> !isOn(row(openGadgets(home), "Hood Light")));

        // a sensor's row sets its (virtual) input
        row(openGadgets(home), "Window Contact").findViewById(R.id.tv_home).performClick();
        // The sensor row sets input port 1 of slave 001 to 1.
        waitForPort("001", 1, 1);
    }

    @Test
    public void j17_aSwitchTheControllerDoesNotAnswerFallsBackAfterFourSeconds() throws Exception {
        HomeActivity home = loginToHome();
        RecyclerView kitchen = openRoom(home, "Kitchen");
        // the controller no longer has slave 002
        File provisioning = new File(folder.getRoot(), "hc-ftp/Port_prov.txt");
        // Removing the line "AB-002," from the controller's provisioning file makes the controller
        // stop answering for slave 002.
        String text = new String(Files.readAllBytes(provisioning.toPath()), StandardCharsets.UTF_8);
        Files.write(provisioning.toPath(), text.replace("AB-002,\n", "").getBytes(StandardCharsets.UTF_8));

        row(kitchen, "Hood Light").findViewById(R.id.tv_home).performClick();
        // The switch command 2000 for slave 002 is still sent, even though no answer will come.
        host.waitUntil("switch sent", 5000, () -> hcSent("HC <- ", "\"sad\":\"002\",\"cmd\":\"2000\""));
        // The waiting dialog is still up after 2.5 s and gone after 4 s in total. The row then
        // shows the state the controller reported, which is off, and port 64 stays 0.
        host.advance(2500);
        assertTrue("waiting for the controller", ShadowDialog.getLatestDialog().isShowing());
        host.advance(1500);
        assertFalse("no longer waiting", ShadowDialog.getLatestDialog().isShowing());
        assertFalse("the state the controller reported", isOn(row(openGadgets(home), "Hood Light")));
        assertEquals(0, hc.getPort(BUS, "002", 64));
    }

    @Test
    public void j18_dimsTheHybridLightAndTheLutronLamp_minusAtZeroSendsNothing() {
        HomeActivity home = loginToHome();
        // One plus step from zero: the controller's port 152 receives 30, while the row shows 25%.
        row(openRoom(home, "Living Room"), "Dimmer Light").findViewById(R.id.btn_plus).performClick();
        waitForPort("001", 152, 30);
        host.waitUntil("Dimmer Light at 25%", 5000, () -> percent(row(openGadgets(home), "Dimmer Light")).equals("25%"));

        View lutron = row(openRoom(home, "Bedroom"), "Lutron Lamp");
        // At 0% a minus tap keeps showing 0%, and the count of packets with command 03 stays the
        // same.
        int sent = hcCount("03");
        lutron.findViewById(R.id.btn_minus).performClick();
        assertEquals("0%", percent(lutron));
        assertEquals("below 0% nothing is sent", sent, hcCount("03"));
        lutron.findViewById(R.id.btn_plus).performClick();
        host.waitUntil("Lutron Lamp at 25%", 5000, () -> percent(row(openGadgets(home), "Lutron Lamp")).equals("25%"));
        // a tap on a lit lamp's title switches it off (02), the bridge reports level 0
        row(openGadgets(home), "Lutron Lamp").findViewById(R.id.tv_home).performClick();
        host.waitUntil("Lutron Lamp off", 5000, () -> percent(row(openGadgets(home), "Lutron Lamp")).equals("0%"));
        // Tapping the title of the switched-off lamp turns it back on at full level, 100%.
        row(openGadgets(home), "Lutron Lamp").findViewById(R.id.tv_home).performClick();
        host.waitUntil("Lutron Lamp on", 5000, () -> percent(row(openGadgets(home), "Lutron Lamp")).equals("100%"));
    }

    @Test
    public void j19_opensHoldsAndClosesTheCurtain() {
        HomeActivity home = loginToHome();
        View curtain = row(openRoom(home, "Living Room"), "Curtain");
        // Open sets port 66, hold clears port 66, and close sets port 67 while port 66 stays 0, so
        // open and close each use their own port.
        curtain.findViewById(R.id.btn_open).performClick();
        waitForPort("001", 66, 1);
        row(openGadgets(home), "Curtain").findViewById(R.id.btn_hold).performClick();
        waitForPort("001", 66, 0);
        row(openGadgets(home), "Curtain").findViewById(R.id.btn_close).performClick();
        waitForPort("001", 67, 1);
        assertEquals(0, hc.getPort(BUS, "001", 66));
    }

    @Test
    public void j20_setsModePowerAndTemperatureOfTheAirConditioner_notAbove30() {
        HomeActivity home = loginToHome();
        // Choosing heat mode sends command 12 with field 04 set to 5, and the row then shows 24℃.
        row(openRoom(home, "Kitchen"), "Air Conditioner").findViewById(R.id.iv_heat_mode).performClick();
        host.waitUntil("AC state shown", 5000, () -> percent(row(openGadgets(home), "Air Conditioner")).equals("24\u2103"));
        assertTrue(hcSent("\"cmd\":\"12\"", "\"04\":\"5\""));

        // The air conditioner counts as on once its light_container is selected and a command 12
        // with field 01 set to 1 has been sent.
        row(openGadgets(home), "Air Conditioner").findViewById(R.id.tv_home).performClick();
        host.waitUntil("AC on", 5000, () -> row(openGadgets(home), "Air Conditioner").findViewById(R.id.light_container).isSelected()
                && hcSent("\"cmd\":\"12\"", "\"01\":\"1\""));

        // Six plus taps raise 24℃ to 30℃. Each step must show the new value and send it in field
        // 02 as its first two characters, for example "25℃" becomes "25".
        for (int temperature = 25; temperature <= 30; temperature++) {
            row(openGadgets(home), "Air Conditioner").findViewById(R.id.btn_plus).performClick();
            final String shown = temperature + "\u2103";
            host.waitUntil(shown, 5000, () -> percent(row(openGadgets(home), "Air Conditioner")).equals(shown)
                    && hcSent("\"cmd\":\"12\"", "\"02\":\"" + shown.substring(0, 2) + "\""));
        }
        // At 30℃ a further plus leaves the display at 30℃ and the count of packets with command 03
        // unchanged.
        int sent = hcCount("03");
        row(openGadgets(home), "Air Conditioner").findViewById(R.id.btn_plus).performClick();
        host.step();
        assertEquals("30\u2103", percent(row(openGadgets(home), "Air Conditioner")));
        assertEquals("above 30 nothing is sent", sent, hcCount("03"));
    }

    @Test
    public void j22_asksEverySlaveAndShowsChangesTheControllerReports() {
        HomeActivity home = loginToHome();
        // After login the app asks both slaves for their status with command 8004.
        host.waitUntil("status of both slaves asked", 5000,
                () -> hcSent("\"sad\":\"001\",\"cmd\":\"8004\"", "HC <- ") && hcSent("\"sad\":\"002\",\"cmd\":\"8004\"", "HC <- "));
        openRoom(home, "Bedroom");
        // Changing the port on the controller's side stands for the wall switch. The change
        // reaches the Fan row, while Bed Lamp stays off.
        hc.changePort(BUS, "001", 69, 1); // the fan's wall switch
        host.waitUntil("Fan shown on", 5000, () -> isOn(row(openGadgets(home), "Fan")));
        assertFalse(isOn(row(openGadgets(home), "Bed Lamp")));
        hc.changePort(BUS, "001", 69, 0);
        host.waitUntil("Fan shown off", 5000, () -> !isOn(row(openGadgets(home), "Fan")));
    }

    @Test
    public void j23_activatesAProfileByItsOwnIdAfterOneWasRemoved_theActiveOneIsNotSentAgain() throws Exception {
        // the controller's profiles 01, 02 and 04: the third was removed
        Files.write(new File(folder.getRoot(), "hc-ftp/Profile_info.txt").toPath(), ("{\"01\":\"01\",\"02\":\"Reaching Home\","
                + "\"03\":\"02\",\"04\":\"Leaving Home\",\"05\":\"04\",\"06\":\"Night Time\"}").getBytes(StandardCharsets.UTF_8));
        HomeActivity home = loginToHome();
        RecyclerView profiles = (RecyclerView) page(home, 0).findViewById(R.id.recycler);
        // The file lists three profiles, so the adapter must show three rows.
        host.waitUntil("profile list", 5000, () -> profiles.getAdapter().getItemCount() == 3);

        // Night Time is the third row but has id 04. The command 7000 must carry "04" in field 02,
        // and the preferences then hold profile number 4.
        profileRow(profiles, "Night Time").findViewById(R.id.slidebutton).performClick();
        host.waitUntil("Night Time active", 5000, () -> HomeSmartPreference.getInstance().getProfileNo() == 4);
        assertTrue(hcSent("HC <- ", "\"cmd\":\"7000\"", "\"02\":\"04\""));
        assertTrue("every slave reports the profile", hcSent("HC -> ", "\"sad\":\"002\",\"cmd\":\"8004\"", "\"01\":\"04\""));
        host.waitUntil("Night Time shown active", 5000, () -> isActiveLook(profileRow(profiles, "Night Time")));

        // A second tap on the already active profile sends no further 7000 within 100 ms.
        int sent = hcCount("7000");
        profileRow(profiles, "Night Time").findViewById(R.id.slidebutton).performClick();
        host.advance(100);
        assertEquals("the active profile is not sent again", sent, hcCount("7000"));

        profileRow(profiles, "Leaving Home").findViewById(R.id.slidebutton).performClick();
        // Activating Leaving Home (id 02) moves the active look from Night Time to it.
        host.waitUntil("Leaving Home active", 5000, () -> HomeSmartPreference.getInstance().getProfileNo() == 2
                && isActiveLook(profileRow(profiles, "Leaving Home")) && !isActiveLook(profileRow(profiles, "Night Time")));
    }

    @Test
    public void j24_switchesToTheAdminWhoIsLoggedOutAfterTheLogoutTime_wrongPasswordRefused() {
        HomeActivity home = loginToHome();
        View user = page(home, 1);
        // A wrong password is refused with a toast, and the controller's current user stays 02.
        switchUser(user, "admin", "wrong");
        host.waitUntil("refusal shown", 5000, () -> home.getString(R.string.wrong_password).equals(latestToast()));
        assertEquals("02", hc.getCurrentUser());

        switchUser(page(home, 1), "admin", "1234");
        // The User page shows the new user type once the switch to admin (01) is accepted.
        host.waitUntil("admin shown", 5000, () -> ((TextView) TabHostPagerAdapter._instance.getItem(1).getView().findViewById(R.id.usertType))
                .getText().toString().trim().equals("admin"));
        assertEquals("01", hc.getCurrentUser());
        // the tabs keep their icons through the switch: each tap lights its own (tab, icon view, icon code)
        for (int[] tab : new int[][] {{0, R.id.tab1, 0}, {2, R.id.tab3, 2}, {3, R.id.tab5, 4}, {1, R.id.tab2, 1}}) {
            // Selecting each tab must show the icon that Util maps for that code under the current
            // theme.
            page(home, tab[0]);
            assertEquals(Util.getTabIconIdByCode(tab[2], true, ThemesUtils.getAppliedTheme()),
                    shadowOf(((ImageView) home.findViewById(tab[1])).getDrawable()).getCreatedFromResId());
        }

        // the admin session ends after the logout time, also while the settings are open
        tapDrawerItem(home, 0);
        host.waitForScreen(SettingActivity.class, 5000);
        // After five minutes the controller's user is back to 02, and the settings have closed,
        // which leaves home current.
        host.advance(5 * 60000); // the logout time that the app starts with
        host.waitUntil("logged out, settings closed", 5000, () -> "02".equals(hc.getCurrentUser()) && host.current() == home);

        // With no admin session left, Logout fails with the failed_logout toast.
        TabHostPagerAdapter._instance.getItem(1).getView().findViewById(R.id.btn_logout_acess).performClick();
        host.waitUntil("nothing to log out", 5000, () -> home.getString(R.string.failed_logout).equals(latestToast()));
    }

    @Test
    public void j25_anOpenSensorMarksTheTabAndStaysListedWithItsRoomThroughOtherSlavesReports_aPortWithoutSensorIsNot() {
        HomeActivity home = loginToHome();
        ImageView tab = (ImageView) home.findViewById(R.id.tab5);
        // The resource of the notification tab's alert icon under the current theme.
        int alert = Util.getNotificationTabIconIdByCode(ThemesUtils.getAppliedTheme());

        // Input 1 of slave 002 has no sensor. Once its status is taken, the tab must not show the
        // alert icon.
        hc.changePort(BUS, "002", 1, 1); // no sensor on DI 1 of slave 002
        host.waitUntil("status taken", 5000, () -> "1".equals(diOfSlave("002").substring(0, 1)));
        host.step();
        assertFalse(shadowOf(tab.getDrawable()).getCreatedFromResId() == alert);

        // Opening the window contact on slave 001 puts the alert on the tab and lists the sensor
        // with its room, Kitchen. Door Contact is not listed with Bedroom.
        hc.changePort(BUS, "001", 1, 1); // the window contact opens
        host.waitUntil("alert on the tab", 5000, () -> shadowOf(tab.getDrawable()).getCreatedFromResId() == alert);
        ListView list = (ListView) page(home, 3).findViewById(R.id.listView_notification);
        host.waitUntil("listed", 5000, () -> listedSensor(list, "Window Contact").contains("Kitchen"));
        assertFalse(listedSensor(list, "Door Contact").contains("Bedroom"));

        // A later report from slave 002 must not clear slave 001's open window contact from the
        // list.
        hc.changePort(BUS, "002", 1, 0); // the other slave's report leaves the window contact open
        host.waitUntil("status taken", 5000, () -> "0".equals(diOfSlave("002").substring(0, 1)));
        host.step();
        assertTrue(listedSensor(list, "Window Contact").contains("Kitchen"));
    }

    @Test
    public void j26_theSecurityTabShowsTheVideoAndAsksTheDoorUnitForIt_notDuringATalk() {
        HomeActivity home = ringAtHome(); // the ring shows the Security tab
        // The ring opens the Security tab with the video visible.
        View video = home.findViewById(R.id.surface_frame);
        assertEquals(View.VISIBLE, video.getVisibility());
        // a talk: the call answered, the phone speaks, then listens to the door unit
        home.findViewById(R.id.tv_answer).performClick();
        host.step();
        home.findViewById(R.id.tv_answer).performClick();
        host.waitUntil("answer sent", 5000, () -> hcReceivedCall("2"));
        // During the talk, leaving the Security tab hides the video and returning shows it again.
        // Neither move sends command 1001 or 1002.
        int asked = hcCount("1001");
        int stopped = hcCount("1002");
        page(home, 0);
        assertEquals(View.GONE, video.getVisibility());
        page(home, 2);
        host.advance(100);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(asked, hcCount("1001"));
        assertEquals(stopped, hcCount("1002"));

        // After the call is dropped, leaving the tab sends 1002 and returning sends 1001 with the
        // phone's local IP in field 02.
        home.findViewById(R.id.tv_decline).performClick(); // the call dropped
        page(home, 0);
        host.waitUntil("preview stopped", 5000, () -> hcCount("1002") > stopped);
        page(home, 2);
        host.waitUntil("preview asked", 5000, () -> hcCount("1001") > asked && hcSent("HC <- ", "\"sid\":\"9001\"",
                "\"cmd\":\"1001\"", "\"02\":\"" + HomeSmartPreference.getInstance().getLocalIp("") + "\""));
    }

    @Test
    public void statusDecoding_lastDigitIsTheFirstPort_analogGroupsCountFromTheEnd_aShortStatusIsIgnored() {
        HomeActivity home = loginToHome();
        openRoom(home, "Living Room");
        // The last of the 32 output digits is port 64. The analog string "000000000075" gives 75
        // to port 152, which is shown as 75%.
        hc.push(status("001", "00000000000000000000000000000001", "000000000075"));
        host.waitUntil("port 64 on, port 152 at 75", 5000, () -> isOn(row(openGadgets(home), "Ceiling Light"))
                && percent(row(openGadgets(home), "Dimmer Light")).equals("75%"));

        // A status with only 31 digits is dropped. Pushing a status for slave 002 after it, then
        // waiting for that one to arrive, shows the 31-digit packet was handled first.
        hc.push(status("001", "0000000000000000000000000000111", "000000000000"));
        hc.push(status("002", "00000000000000000000000000000001", "000000000000"));
        host.waitUntil("next status taken", 5000, () -> "1".equals(doOfSlave("002").substring(0, 1)));
        // Slave 001 still holds its earlier state: port 64 on ("1000") and the dimmer at 75%.
        assertEquals("the 31-digit status is ignored", "1000", doOfSlave("001").substring(0, 4));
        assertEquals("75%", percent(row(openGadgets(home), "Dimmer Light")));
    }

    // ---- helpers

    /** The row of the gadget with this name (waiting for the list to show it). */
    private View row(RecyclerView gadgets, String name) {
        // A one-element array lets the lambda hand the found row back, because a lambda cannot
        // assign to a local variable of the enclosing method.
        View[] found = new View[1];
        host.waitUntil("gadget " + name, 5000, () -> {
            for (int i = 0; i < gadgets.getAdapter().getItemCount(); i++) {
                View row = holder(gadgets, i).itemView;
                if (name.equals(((TextView) row.findViewById(R.id.tv_home)).getText().toString())) {
                    found[0] = row;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private void waitForPort(String slave, int port, int value) {
        // Polls the controller's port value for this slave on bus 0200.
        host.waitUntil("port " + port + " of slave " + slave + " = " + value, 5000, () -> hc.getPort(BUS, slave, port) == value);
    }
    @Override
    protected void configure(HomeControllerStandIn controller) {
        super.configure(controller);
        // User 01 (admin) gets password "1234", which j24's second login uses.
        controller.setPassword("01", "1234");
    }

    /** A status 8004 of a slave of bus 0200 as the controller sends it, inputs off. */
    private static String status(String slave, String digitalOutputs, String analogOutputs) {
        // Digital outputs go in field 02 and analog outputs in field 04. Fields 01, 03 and 05 are
        // all zeros, so every input is off.
        return "{\"sid\":\"9000\",\"bad\":\"0200\",\"sad\":\"" + slave + "\",\"cmd\":\"8004\",\"data\":{\"01\":\"00\",\"02\":\""
                + digitalOutputs + "\",\"03\":\"0000000000000000\",\"04\":\"" + analogOutputs + "\",\"05\":\"000000\"}}";
    }

    /** The DO status the app holds for a slave of bus 0200, port 64 first. */
    private static String doOfSlave(String slave) {
        // Reads the first response model's entry for key "0:0200:" plus the slave.
        return DataController.getInstance().getResponseModels().get(0).getMapModels().get("0:0200:" + slave).getDostatus();
    }

    /** The DI status the app holds for a slave of bus 0200, port 1 first. */
    private static String diOfSlave(String slave) {
        return DataController.getInstance().getResponseModels().get(0).getMapModels().get("0:0200:" + slave).getDiStatus();
    }

    /** The view of a tab's page of the home screen (0 Home, 1 User, 2 Security, 3 Notifications), the tab selected. */
    private View page(HomeActivity home, int position) {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(position).select();
        host.step();
        return TabHostPagerAdapter._instance.getItem(position).getView();
    }

    private View profileRow(RecyclerView profiles, String name) {
        // Searches only the rows the holder helper returns, and fails with an AssertionError if
        // none shows the name.
        for (int i = 0; i < profiles.getAdapter().getItemCount(); i++) {
            View row = holder(profiles, i).itemView;
            if (name.equals(((TextView) row.findViewById(R.id.tv_home)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no profile " + name);
    }

    private static boolean isActiveLook(View profileRow) {
        // A profile counts as active when its title is drawn in white.
        return ((TextView) profileRow.findViewById(R.id.tv_home)).getCurrentTextColor() == Color.WHITE;
    }

    /** Picks the user in the User tab's spinner, types the password and taps Login. */
    private void switchUser(View userPage, String name, String password) {
        Spinner spinner = (Spinner) userPage.findViewById(R.id.spinner);
        // There is no break, so the last matching entry is the one selected. host.step lets the
        // selection take effect before the password is typed.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (name.equals(spinner.getAdapter().getItem(i).toString().trim())) {
                spinner.setSelection(i);
            }
        }
        host.step();
        ((EditText) userPage.findViewById(R.id.access_login_pwd)).setText(password);
        userPage.findViewById(R.id.btn_login_acess).performClick();
        host.step();
    }

    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Joins every text in the toast's view tree, so custom-layout toasts can be compared as
        // one string.
        return toast == null ? null : String.join("", texts(toast.getView()));
    }

    /**
     * Collects texts depth-first, with a view's own text before its children's.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The texts of the notification row of this sensor. */
    private String listedSensor(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the convertView builds a fresh row for every position, so rows that
            // are off screen are searched too.
            List<String> row = texts(list.getAdapter().getView(i, null, list));
            if (row.contains(name)) {
                return row.toString();
            }
        }
        // An empty string when no row names the sensor, so any contains check on the result is
        // false.
        return "";
    }

    /** The value a dimmer or air-conditioner row shows ("25%", "24\u2103"). */
    private static String percent(View row) {
        return ((TextView) row.findViewById(R.id.txt_percent)).getText().toString();
    }

    /** How many packets with this command the controller has received. */
    private int hcCount(String cmd) {
        // Counts only received packets. The quotes around the value make "03" match "cmd":"03" but
        // not "cmd":"8003".
        int count = 0;
        for (String line : hc.getPacketLog()) {
            if (line.startsWith("HC <- ") && line.contains("\"cmd\":\"" + cmd + "\"")) {
                count++;
            }
        }
        return count;
    }

    /** Whether a logged packet contains all these parts. */
    private boolean hcSent(String... parts) {
        // True only when a single line contains every part. A direction prefix such as "HC <- "
        // can be passed as one of the parts.
        for (String line : hc.getPacketLog()) {
            boolean all = true;
            for (String part : parts) {
                all &= line.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
