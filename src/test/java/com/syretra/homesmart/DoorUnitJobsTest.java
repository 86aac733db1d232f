/*
 * Drives the app through its door-bell, audio, door-latch, full-screen, alert and door-unit
 * registration flows under Robolectric. Each test logs in or rings through the base-class helpers,
 * clicks views, then polls with host.waitUntil until an expected line shows up in hc's packet log,
 * or a notification or toast appears, or audio has flowed. Audio is faked at the platform edge:
 * startDoorUnit feeds a constant microphone pattern into every AudioRecord read and counts the
 * bytes written to any AudioTrack, and stopDoorUnit sets the Tutorial3 thread flags and removes
 * both hooks. configure writes a Port_prov.txt with an added door-latch entry into the hc-ftp
 * folder. The private helpers at the end search hc's packet log by line prefix and substrings.
 */
package com.syretra.homesmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.tutorial_3.Tutorial3;
import com.syretra.homesmart.activity.BellIncomingCallActivity;
import com.syretra.homesmart.activity.HomeActivity;
import com.syretra.homesmart.activity.LoadingActivity;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.activity.VideoFullScreenActivity;
import com.syretra.homesmart.utils.HomeSmartPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import standin.CloudStandIn;
import standin.DoorUnitStandIn;
import standin.HomeControllerStandIn;

/** Door-bell calls, audio, latch, full screen, owner details and door-unit registration (jobs J27-J38). */
public class DoorUnitJobsTest extends JobTestBase {

    /** What the phone's microphone hears: 20 ms at a time, a constant pattern. */
    private static final byte MIC_SAMPLE = 0x11;

    /**
     * Made and started anew before each test and stopped after it; tests read what it received
     * through getReceivedPackets and getReceivedAudio, and push audio with sendAudio.
     */
    private DoorUnitStandIn du;
    /**
     * JUnit makes a fresh test instance for each test, so this stays null except in the cloud
     * alert test; that is why stopDoorUnit checks it.
     */
    private CloudStandIn cloud;
    /**
     * Running total of audio bytes written to any AudioTrack; tests only check that it is above
     * zero. It is atomic because the listener adds from whichever thread writes audio, while the
     * test's polling lambdas read it.
     */
    private final AtomicInteger speakerBytes = new AtomicInteger();
    /**
     * Kept in a field so stopDoorUnit can remove this exact listener instance; a new lambda there
     * would be a different object.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker =
            (track, audio, format) -> speakerBytes.addAndGet(audio.length);

    @Override
    protected void configure(HomeControllerStandIn controller) {
        super.configure(controller);
        // The password that the registration tests type; j38_wrongAdminPasswordIsRefused sets its
        // own before logging in.
        controller.setPassword("01", "admin123");
        // the house has a door latch: DI 2 tells it is open, DO 71 opens it
        try {
            // The source file is read relative to the working directory, and Files.write
            // overwrites any Port_prov.txt already in hc-ftp under the temporary root.
            File root = new File(folder.getRoot(), "hc-ftp");
            String prov = new String(Files.readAllBytes(new File("stubs/standin/Port_prov.txt").toPath()), StandardCharsets.UTF_8);
            // Both insertions are keyed on existing text: the latch's port entry goes just before
            // the <03>508-001 entry, and its name goes right after the Window Contact name. If an
            // anchor is absent, replace leaves the text as it was.
            prov = prov.replace("<03>508-001-[001,", "<01>052-001-[002-]071,\n<03>508-001-[001,")
                    .replace("<508-001$Window Contact>", "<508-001$Window Contact>\n<052-001$Door Latch>");
            Files.write(new File(root, "Port_prov.txt").toPath(), prov.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Rethrown unchecked because configure declares no checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void startDoorUnit() throws IOException {
        // Every read sleeps 20 ms, so the app's send loop runs at a steady pace instead of
        // spinning. It then fills exactly the requested range and reports the full size as read,
        // so reads are never short.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag for the calling audio thread; the buffer is
                    // still filled and returned.
                    Thread.currentThread().interrupt();
                }
                // For offset 0 and size 320, bytes 0 to 319 become MIC_SAMPLE and 320 is returned.
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, MIC_SAMPLE);
                return sizeInBytes;
            }
        });
        // The hooks are static on the shadows, so they must be removed in stopDoorUnit or they
        // would reach later tests.
        ShadowAudioTrack.addAudioDataListener(speaker);
        du = new DoorUnitStandIn();
        du.start();
    }

    @After
    public void stopDoorUnit() {
        // ends the app's audio threads
        Tutorial3.recvaudiothrd_check = true;
        Tutorial3.sendaudiothrd_check = true;
        // Removes the same listener object that was added, then clears the microphone source; du
        // is stopped only after the app's audio flags are set.
        ShadowAudioTrack.removeAudioDataListener(speaker);
        ShadowAudioRecord.clearSource();
        du.stop();
        if (cloud != null)
            cloud.stop();
    }

    // ---- J27-J31: calls

    @Test
    public void j27_ringOpensCallBarAndAnswerSendsAndReceivesAudio() throws Exception {
        // After a ring the home screen is expected on pager page index 2, the third page.
        HomeActivity home = ringAtHome();
        assertEquals(2, ((android.support.v4.view.ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());

        click(home, R.id.tv_answer); // push-to-talk: the phone speaks first
        host.waitUntil("answer sent", 5000, () -> hcReceivedCall("2"));
        assertEquals(home.getString(R.string.listening), text(home, R.id.tv_answer));
        host.waitUntil("phone audio at the door unit", 5000, () -> du.getReceivedPackets() >= 3);
        // Only the last byte is checked: it equals MIC_SAMPLE once the received audio came from
        // the faked microphone.
        byte[] heard = du.getReceivedAudio();
        assertEquals(MIC_SAMPLE, heard[heard.length - 1]);

        click(home, R.id.tv_answer); // now the door unit is heard
        assertEquals(home.getString(R.string.speaking), text(home, R.id.tv_answer));
        // sendAudio runs inside the poll, so packets keep arriving however long the app's receive
        // side takes to start writing to the speaker.
        host.waitUntil("door unit audio in the speaker", 5000, () -> {
            du.sendAudio(2);
            return speakerBytes.get() > 0;
        });
        // Once the call is answered, the decline button carries the drop-call label;
        // j27_callEndsAfterFiveMinutes checks that it goes back to the decline label.
        assertEquals(home.getString(R.string.dropcall), text(home, R.id.tv_decline));
    }

    @Test
    public void j27_fullDuplexAnswerStartsBothDirections() throws Exception {
        HomeActivity home = ringAtHome();
        click(home, R.id.tv_ptt); // full duplex
        assertFalse(HomeSmartPreference.getInstance().getIsPushToTalk());
        click(home, R.id.tv_answer);
        // The full-duplex frame is matched as a substring of any line the controller received.
        host.waitUntil("full-duplex frame", 5000, () -> hcReceivedRaw("800100190010000001000092105"));
        host.waitUntil("audio both ways", 5000, () -> {
            du.sendAudio(2);
            return speakerBytes.get() > 0 && du.getReceivedPackets() > 0;
        });
        // In full duplex there is no talk/listen toggle, so the answer button is expected to be
        // gone.
        assertEquals(View.GONE, home.findViewById(R.id.tv_answer).getVisibility());
    }

    @Test
    public void j27_callEndsAfterFiveMinutes() {
        HomeActivity home = ringAtHome();
        click(home, R.id.tv_answer);
        host.waitUntil("answer sent", 5000, () -> hcReceivedCall("2"));
        // App time moves by 240 000 ms and no "6" may have been sent yet; the next 61 000 ms
        // brings the total to 301 000 ms, which is 1 s past the five-minute limit.
        host.advance(4 * 60 * 1000);
        assertFalse(hcReceivedCall("6"));
        host.advance(60 * 1000 + 1000);
        host.waitUntil("call ended", 5000, () -> hcReceivedCall("6"));
        assertEquals(View.GONE, home.findViewById(R.id.ll_btn_decline_answer).getVisibility());
        // Ending the call puts the button back to its pre-answer decline label.
        assertEquals(home.getString(R.string.decline), text(home, R.id.tv_decline));
    }

    @Test
    public void j28_declineRejectsTheRing() {
        HomeActivity home = ringAtHome();
        click(home, R.id.tv_decline);
        host.waitUntil("reject sent", 5000, () -> hcReceivedCall("4"));
        assertEquals(View.GONE, home.findViewById(R.id.ll_btn_decline_answer).getVisibility());
        // BELL_INCOMING is a static flag on HomeActivity that must be cleared once the ring is
        // rejected.
        assertFalse(HomeActivity.BELL_INCOMING);
        // A rejected ring must not also send "6", the code the call-end tests wait for.
        assertFalse(hcReceivedCall("6"));
    }

    @Test
    public void j33_anUnansweredRingIsAMissedCallInTheStatusBar() {
        HomeActivity home = ringAtHome();
        // the ring plays for 29 s of real time (the bell's own timer) before it counts as missed
        host.waitUntil("missed call", 45000, () -> hcReceivedCall("3"));
        assertEquals(View.GONE, home.findViewById(R.id.ll_btn_decline_answer).getVisibility());
        // Exactly one notification is expected, and the intent its tap would launch must carry the
        // extra "notification" set to 2; getIntExtra returns the default 0 when the extra is
        // absent, so a missing extra fails.
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(2, tap.getIntExtra("notification", 0));
    }

    @Test
    public void j33_sensorReportedOnceOnTheLanAfterTheUserLeavesIsAnAlertInTheStatusBar() {
        loginToHome().onBackPressed(); // the user leaves the app
        // Lets the back press finish before the port change is made.
        host.step();
        hc.changePort("0200", "001", 1, 1); // the window contact opens, reported once
        // The application context is used because no activity is in front any more.
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        host.waitUntil("alert", 10000, () -> !shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals("DeviceName : Window Contact", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());
    }

    @Test
    public void j33_sensorReportedThroughTheCloudWhileNoScreenIsOpenIsAnAlertInTheStatusBar() throws Exception {
        // the phone has been home before; now it reaches the controller only through the cloud
        HomeSmartPreference.getInstance().setBoxIp("127.0.0.2");
        hc.stop();
        hc.setOnLan(false);
        hc.start();
        // The serial given here is the same one typed into et_so_no below, and j36 reads the same
        // serial and licence back from the preferences.
        cloud = new CloudStandIn(hc, "16HIS2100245", "HS01-0000-0000-0000-0001");
        cloud.start();
        internet(true);
        launch();
        host.waitForScreen(LoadingActivity.class, 5000);
        // Moves app time forward 10 s on the loading screen before the serial dialog is awaited.
        host.advance(10000);
        host.waitUntil("serial asked", 5000, () -> ShadowDialog.getLatestDialog().findViewById(R.id.et_so_no) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_so_no)).setText("16HIS2100245");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_licence).performClick();
        host.waitForScreen(HomeActivity.class, 30000).onBackPressed(); // the user leaves the app
        host.step();
        // the window contact (DI 1 of slave 0200:001) opens; the app's subscription may still be on its way
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Each poll repeats the port change and sleeps 200 ms, so across the 15 s limit about 75
        // reports can go out; the first notification ends the wait.
        host.waitUntil("alert", 15000, () -> {
            hc.changePort("0200", "001", 1, 1);
            Thread.sleep(200);
            return !shadowOf(notifications).getAllNotifications().isEmpty();
        });
        android.app.Notification alert = shadowOf(notifications).getAllNotifications().get(0);
        // Only the end of the title is fixed; whatever precedes it is not checked.
        assertTrue(shadowOf(alert).getContentTitle().toString().endsWith("Alert from HomeController"));
        assertEquals("DeviceName : Window Contact", shadowOf(alert).getContentText().toString());
    }

    @Test
    public void j28_dropAfterAnswerEndsTheCall() {
        HomeActivity home = ringAtHome();
        click(home, R.id.tv_answer);
        host.waitUntil("phone audio at the door unit", 5000, () -> du.getReceivedPackets() > 0);
        click(home, R.id.tv_decline);
        host.waitUntil("end sent", 5000, () -> hcReceivedCall("6"));
        // The microphone counts as stopped once a 150 ms window passes with no new packet, which
        // is about seven of the 20 ms reads. The poll keeps trying until one window is quiet.
        host.waitUntil("microphone stopped", 5000, () -> {
            int before = du.getReceivedPackets();
            Thread.sleep(150);
            return du.getReceivedPackets() == before;
        });
        assertEquals(View.GONE, home.findViewById(R.id.ll_btn_decline_answer).getVisibility());
    }

    @Test
    public void j28_callTakenOnAnotherPhoneHidesTheCallBar() {
        HomeActivity home = ringAtHome();
        hc.doorUnit().answeredElsewhere();
        host.waitUntil("call bar hidden", 5000,
                () -> home.findViewById(R.id.ll_btn_decline_answer).getVisibility() == View.GONE);
        // The phone must not have sent its own answer for a call taken elsewhere.
        assertFalse(hcReceivedCall("2"));
    }

    @Test
    public void j28_secondRingWhileRingingIsIgnored() {
        HomeActivity home = ringAtHome();
        // Counts the "1" lines before the second ring, so the later comparison shows that no new
        // one was added.
        int rings = countCalls("1");
        hc.doorUnit().ring();
        // countPushes reaching 2 means both rings were relayed as cmd 1000 lines, so the app did
        // receive the second one.
        host.waitUntil("ring relayed", 5000, () -> countPushes("\"02\":\"001\"") == 2);
        // A short advance gives the app time to react to the second ring before the counts are
        // compared.
        host.advance(100);
        assertEquals(rings, countCalls("1"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_btn_decline_answer).getVisibility());
    }

    @Test
    public void j29_muteSilencesTheMicrophoneDuringACall() {
        HomeActivity home = ringAtHome();
        click(home, R.id.tv_answer);
        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        // Both conditions are polled together, so muting starts from a live, unmuted microphone.
        host.waitUntil("microphone on", 5000, () -> du.getReceivedPackets() > 0 && !audio.isMicrophoneMute());
        click(home, R.id.tv_mute);
        // The static Tutorial3 flag turns true after the first mute click.
        assertTrue(Tutorial3.microphone_status);
        // AudioManager's mute state is polled rather than asserted at once, so a change that lands
        // a little after the click still passes.
        host.waitUntil("microphone muted", 5000, audio::isMicrophoneMute);
        click(home, R.id.tv_mute);
        host.waitUntil("microphone back on", 5000, () -> !audio.isMicrophoneMute());
    }

    @Test
    public void j30_latchInFullScreenOpensTheDoorLatch() {
        HomeActivity home = loginToHome();
        // Makes sure the latch added in configure has been loaded before full screen opens.
        host.waitUntil("door latch known", 10000,
                () -> !com.syretra.homesmart.controller.DataController.getInstance().getDoorLatchList().isEmpty());
        click(home, R.id.ib_fullscreen);
        VideoFullScreenActivity full = host.waitForScreen(VideoFullScreenActivity.class, 5000);
        slide(full.findViewById(R.id.slidebutton_door_latch));
        // Cmd 2000 with data "071" matches the DO number configure gave the latch.
        host.waitUntil("latch opened", 5000, () -> hcReceivedLine("\"cmd\":\"2000\"", "\"data\":\"071\""));
    }

    @Test
    public void j31_fullScreenTakesTheCallAndMinimizes() {
        HomeActivity home = loginToHome();
        click(home, R.id.ib_fullscreen);
        VideoFullScreenActivity full = host.waitForScreen(VideoFullScreenActivity.class, 5000);
        // No ring has come yet, so full screen starts without a call bar.
        assertEquals(View.GONE, full.findViewById(R.id.ll_btn_decline_answer).getVisibility());
        hc.doorUnit().ring();
        host.waitUntil("call bar", 5000,
                () -> full.findViewById(R.id.ll_btn_decline_answer).getVisibility() == View.VISIBLE);
        click(full, R.id.tv_answer);
        host.waitUntil("answer sent", 5000, () -> hcReceivedCall("2") && du.getReceivedPackets() > 0);
        assertEquals(full.getString(R.string.dropcall), text(full, R.id.tv_decline));
        host.advance(5 * 60 * 1000 + 1000); // the call limit
        host.waitUntil("call ended", 5000, () -> hcReceivedCall("6"));
        click(full, R.id.ib_fullscreen); // minimize
        HomeActivity back = host.waitForScreen(HomeActivity.class, 5000);
        assertFalse(hcReceivedCall("4")); // the hidden home screen left the call to full screen
        hc.doorUnit().ring();
        host.waitUntil("call bar at home", 5000,
                () -> back.findViewById(R.id.ll_btn_decline_answer).getVisibility() == View.VISIBLE);
        // A fresh ring shows the plain decline label, not the drop-call label from the full-screen
        // call.
        assertEquals(back.getString(R.string.decline), text(back, R.id.tv_decline));
        click(back, R.id.tv_decline);
        host.waitUntil("reject sent", 5000, () -> hcReceivedCall("4"));
    }

    @Test
    public void j32_ringWhileHomeIsHiddenOpensTheIncomingCallScreen() {
        BellIncomingCallActivity bell = ringInSettings();
        click(bell, R.id.tv_answer);
        host.waitUntil("phone audio at the door unit", 5000, () -> hcReceivedCall("2") && du.getReceivedPackets() > 0);
        click(bell, R.id.tv_decline);
        // Dropping a call on the incoming-call screen returns the user to settings.
        host.waitForScreen(SettingActivity.class, 5000);
        host.waitUntil("call dropped", 5000, () -> hcReceivedCall("6"));
        assertFalse(hcReceivedCall("4"));
    }

    @Test
    public void j32_declineOnTheIncomingCallScreenRejectsTheRing() {
        click(ringInSettings(), R.id.tv_decline);
        host.waitForScreen(SettingActivity.class, 5000);
        host.waitUntil("reject sent", 5000, () -> hcReceivedCall("4"));
        assertFalse(hcReceivedCall("6"));
    }

    // ---- J36-J38: owner details, configuration, door-unit registration

    @Test
    public void j36_ownerDetailsAreFetchedFromTheController() {
        hc.setOwner("Asha Rao", "9123456780");
        loginToHome();
        // The owner name and phone set on hc are expected in the preferences after login;
        // getSerialNo and getLicenseNo take a default, so an empty value fails.
        host.waitUntil("owner stored", 5000, () -> "Asha Rao".equals(HomeSmartPreference.getInstance().getUserName()));
        assertEquals("9123456780", HomeSmartPreference.getInstance().getUserPhone());
        assertEquals("16HIS2100245", HomeSmartPreference.getInstance().getSerialNo(""));
        assertEquals("HS01-0000-0000-0000-0001", HomeSmartPreference.getInstance().getLicenseNo(""));
    }

    @Test
    public void j37_changedConfigurationAsksToSync() {
        launch();
        // the login has read the configuration version; then another phone changes the configuration
        host.waitUntil("version read", 30000, () -> hcReceived("8011"));
        hc.setProvisionVersion("002");
        host.waitForScreen(HomeActivity.class, 30000);
        // positiveButton is null until a support AlertDialog is showing, so the null check comes
        // before the text is read.
        host.waitUntil("sync asked", 10000, () -> positiveButton() != null && "OK".contentEquals(positiveButton().getText()));
        positiveButton().performClick();
        host.step();
        // After OK, the latest dialog must be a ProgressDialog that is showing.
        Dialog exiting = ShadowDialog.getLatestDialog();
        assertTrue(exiting instanceof android.app.ProgressDialog && exiting.isShowing());
    }

    @Test
    public void j38_detectedDoorUnitIsRegistered() {
        loginToHome();
        registerDoorUnit("16HDU2100002", "admin123");
        // Polls hc's list of door units for the new serial, then the success toast.
        host.waitUntil("registered", 5000, () -> hc.doorUnit().getDoorUnits().contains("16HDU2100002"));
        host.waitUntil("told", 5000, () -> toastShown("VDP is successfully registered"));
    }

    @Test
    public void j38_fullControllerReplacesADoorUnit() {
        loginToHome();
        registerDoorUnit("16HDU2100002", "admin123");
        // The controller starts with one door unit (j38_wrongDoorUnitLicenceIsRefused expects a
        // size of 1), so a size of 2 means this one was added.
        host.waitUntil("registered", 5000, () -> hc.doorUnit().getDoorUnits().size() == 2);
        registerDoorUnit("16HDU2100003", "admin123");
        // A third registration triggers the capacity question, and "Yes" accepts replacing a unit.
        host.waitUntil("capacity full asked", 5000, () -> "Yes".contentEquals(positiveButton().getText()));
        positiveButton().performClick();
        host.waitUntil("door units listed", 5000, () -> "Replace".contentEquals(positiveButton().getText()));
        positiveButton().performClick(); // the first one is chosen
        // The list must equal exactly the second and third serials, so the unit present at the
        // start was the one removed and the new one was appended.
        host.waitUntil("replaced", 5000, () -> hc.doorUnit().getDoorUnits().equals(Arrays.asList("16HDU2100002", "16HDU2100003")));
        host.waitUntil("told", 5000, () -> toastShown("VDP is replace successfully"));
    }

    @Test
    public void j38_wrongDoorUnitLicenceIsRefused() {
        loginToHome();
        // Detected with true; this test fills a second field, index 1, with the licence.
        hc.doorUnit().detectDoorUnit("16HDU2100002", true);
        Dialog dialog = waitForRegistrationDialog();
        EditText[] fields = editTexts(dialog);
        fields[0].setText("admin123");
        fields[1].setText("DU01-0000-0000-9999-0000"); // 24 characters, but issued for no door unit
        dialog.findViewById(R.id.btn_ok).performClick();
        host.waitUntil("refused", 5000, () -> toastShown("VDP Licence Invalid"));
        // Still only the door unit that was there before.
        assertEquals(1, hc.doorUnit().getDoorUnits().size());
    }

    @Test
    public void j38_wrongAdminPasswordIsRefused() {
        hc.setPassword("01", "secret1");
        loginToHome();
        registerDoorUnit("16HDU2100002", "secret2");
        // The refusal is seen as a line the controller sent with cmd 8215 and "03" set to "1".
        host.waitUntil("refused", 5000, () -> hcSent("\"cmd\":\"8215\"", "\"03\":\"1\""));
        assertFalse(hc.doorUnit().getDoorUnits().contains("16HDU2100002"));
        // The same serial can be registered again once the right password is given.
        registerDoorUnit("16HDU2100002", "secret1");
        host.waitUntil("registered", 5000, () -> hc.doorUnit().getDoorUnits().contains("16HDU2100002"));
    }

    @Test
    public void j38_emptyAdminPasswordIsNotSent() {
        loginToHome();
        hc.doorUnit().detectDoorUnit("16HDU2100002", false);
        Dialog dialog = waitForRegistrationDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        host.step();
        // An empty password is caught on the phone: the first field shows an error, the dialog
        // stays open, and no cmd 8212 line naming the serial reached the controller.
        assertEquals("Invalid Password Length", String.valueOf(editTexts(dialog)[0].getError()));
        assertTrue(dialog.isShowing());
        assertFalse(hcReceivedLine("\"cmd\":\"8212\"", "16HDU2100002"));
    }

    // ---- helpers

    /** Logs in, opens the settings (the home screen is hidden) and makes the door unit ring: the incoming-call screen opens. */
    private BellIncomingCallActivity ringInSettings() {
        // Drawer item 0 opens settings, which hides the home screen before the ring.
        tapDrawerItem(loginToHome(), 0);
        host.waitForScreen(SettingActivity.class, 5000);
        hc.doorUnit().ring();
        BellIncomingCallActivity bell = host.waitForScreen(BellIncomingCallActivity.class, 5000);
        assertEquals(View.VISIBLE, bell.findViewById(R.id.ll_btn_decline_answer).getVisibility());
        // The ringing acknowledgement "1" must still reach the controller from this screen.
        host.waitUntil("ringing acknowledged", 5000, () -> hcReceivedCall("1"));
        return bell;
    }

    /** Slides a switch's thumb with a finger, from its right end to its left. */
    private void slide(View view) {
        // All three events share the down time; the move and the lift come 100 ms and 200 ms
        // later. For a view 200 px wide and 60 px high, the finger goes down at (199, 30), moves
        // to (0, 30) and lifts there.
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() - 1, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 0, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 0, y, 0));
        host.step();
    }

    /**
     * Detects a door unit without a licence field, waits for the registration dialog, types the
     * password into its first field and confirms; the caller polls for the outcome.
     */
    private void registerDoorUnit(String serial, String password) {
        hc.doorUnit().detectDoorUnit(serial, false);
        Dialog dialog = waitForRegistrationDialog();
        editTexts(dialog)[0].setText(password);
        dialog.findViewById(R.id.btn_ok).performClick();
        host.step();
    }

    /**
     * A showing dialog with a btn_ok marks the registration dialog; the latest dialog is read
     * again after the wait because the lambda cannot hand its local back.
     */
    private Dialog waitForRegistrationDialog() {
        host.waitUntil("registration asked", 5000, () -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.isShowing() && latest.findViewById(R.id.btn_ok) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Collects EditText children of tv_message's parent in layout order: index 0 is the password
     * and index 1 the licence, when that field is present. Only direct children are scanned.
     */
    private static EditText[] editTexts(Dialog dialog) {
        ViewGroup parent = (ViewGroup) dialog.findViewById(R.id.tv_message).getParent();
        java.util.List<EditText> fields = new java.util.ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++)
            if (parent.getChildAt(i) instanceof EditText)
                fields.add((EditText) parent.getChildAt(i));
        return fields.toArray(new EditText[0]);
    }

    /** The positive button of the dialog the home screen shows last. */
    private static Button positiveButton() {
        // Returns null unless the latest dialog is a showing support AlertDialog, so callers can
        // poll without the cast failing.
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest instanceof android.support.v7.app.AlertDialog && latest.isShowing())
            return ((android.support.v7.app.AlertDialog) latest).getButton(DialogInterface.BUTTON_POSITIVE);
        return null;
    }

    /** Whether the app has shown a toast with this text. */
    private static boolean toastShown(String text) {
        // Toasts with no view are skipped; the text is compared with the view's R.id.message
        // TextView, and contentEquals compares a CharSequence without calling toString.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null
                    && text.contentEquals(((TextView) toast.getView().findViewById(R.id.message)).getText()))
                return true;
        }
        return false;
    }

    private void click(android.app.Activity screen, int id) {
        // The step after each click lets posted work run before the next assertion.
        screen.findViewById(id).performClick();
        host.step();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Counts lines the controller sent ("HC -> ") that carry cmd 1000 and the given part; each
     * relayed ring adds one.
     */
    private int countPushes(String part) {
        int n = 0;
        for (String line : hc.getPacketLog())
            if (line.startsWith("HC -> ") && line.contains("\"cmd\":\"1000\"") && line.contains(part))
                n++;
        return n;
    }

    /**
     * True only if one received line ("HC <- ") contains every part; parts spread over different
     * lines do not count. With no parts, any received line matches.
     */
    private boolean hcReceivedLine(String... parts) {
        for (String line : hc.getPacketLog()) {
            if (!line.startsWith("HC <- "))
                continue;
            boolean all = true;
            for (String part : parts)
                all &= line.contains(part);
            if (all)
                return true;
        }
        return false;
    }

    /**
     * Mirrors hcReceivedLine for sent lines; starting all from the prefix test folds the direction
     * check into the same conjunction.
     */
    private boolean hcSent(String... parts) {
        for (String line : hc.getPacketLog()) {
            boolean all = line.startsWith("HC -> ");
            for (String part : parts)
                all &= line.contains(part);
            if (all)
                return true;
        }
        return false;
    }

    /**
     * Single-substring form, used for a raw frame that is not split into fields.
     */
    private boolean hcReceivedRaw(String frame) {
        for (String line : hc.getPacketLog())
            if (line.startsWith("HC <- ") && line.contains(frame))
                return true;
        return false;
    }
}
