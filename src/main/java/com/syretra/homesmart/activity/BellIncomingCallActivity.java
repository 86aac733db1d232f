/*
 * Runs the doorbell incoming-call screen: it wakes the device and shows over the lock screen,
 * starts SoundProfile, attaches a surface view, and lets the user answer, decline, switch
 * push-to-talk or open the door latch. onCreate clears any earlier call state and then builds the
 * views, while onResume and onPause add and remove the activity as a UI listener for ring,
 * missed-ring, busy and timer events. Answering sends a "2" communication packet and starts send
 * and receive audio through inherited methods; ending sends "4" or "6" depending on
 * HomeSecurityFragment.isStayIncomming. Call state lives in static flags shared with HomeActivity,
 * BackgroundService, HomeSecurityFragment and the superclass, so every exit path resets them.
 */
package com.syretra.homesmart.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalretra.tutorial_3.Tutorial3;
import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.dao.MyHomeSmartDao;
import com.syretra.homesmart.fragment.HomeSecurityFragment;
import com.syretra.homesmart.listener.BellRingFromMediaPlayerListener;
import com.syretra.homesmart.listener.BellRingListener;
import com.syretra.homesmart.listener.CallTimerListener;
import com.syretra.homesmart.listener.DuBusyInCallListner;
import com.syretra.homesmart.model.provision.Device;
import com.syretra.homesmart.notification.NotificationAlerts;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.service.BackgroundService;
import com.syretra.homesmart.utility.DuCallTimer;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.SoundProfile;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.widgets.MySwitch;
import com.syretra.homesmart.ws.BackgroundExecutor;

/**
 * Implements the listener interfaces so HomeSmartApplication can deliver events to it, but only
 * between onResume and onPause.
 */
public class BellIncomingCallActivity extends Tutorial3 implements
        View.OnClickListener, BellRingFromMediaPlayerListener,
        DuBusyInCallListner,CallTimerListener, BellRingListener {

    private static final String TAG = "BellActivity";

    private SurfaceHolder sh;
    private SurfaceView sv;
    /**
     * Disabled in onCreate and re-enabled in onDestroy, so the keyguard stays off for the whole
     * life of the screen.
     */
    private KeyguardManager.KeyguardLock kl;
    private PowerManager pm;
    private KeyguardManager km;
    /**
     * Acquired with no timeout in onCreate; released only in onDestroy.
     */
    private PowerManager.WakeLock wl;
    /**
     * Reset to false on each onCreate.
     */
    public static boolean isMissed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        kl = km.newKeyguardLock("BellIncomingCallActivity");
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired, and ON_AFTER_RELEASE keeps it
        // lit briefly after release.
        wl = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "INFO");
        wl.acquire();
        kl.disableKeyguard();
        // DU_IP is a superclass field; it is set here before initSurface registers the surface
        // callback.
        DU_IP = HomeSmartPreference.getInstance().getDuIp(
                "192.168.1.3");
        // These window flags work with the wake lock so the call screen appears over a locked,
        // dark device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.bell_incoming_call_activity);
        isMissed = false;
        // onResume reads this to show the answer/decline row; stopDuService, finish and onDestroy
        // set it back to false.
        BackgroundService.isOpenCallAction = true;
        Logger.d("BellIncomingCallActivity", "onCreate in BellIncomingCallActivity");
        // Clears state left by an earlier call and hides the button row before SoundProfile is
        // started; the reset calls SoundProfile.onStop, so it must come before onStart.
        // showViewIncomming then shows the row again.
        stopAudioAndRemoveCallLayout();
        SoundProfile.getInstance(this);
        SoundProfile.getInstance(this).onStart();
        ((TextView) findViewById(R.id.tv_answer))
                .setText(R.string.answer);
        showViewIncomming();
        initSurface();
        initDoorLock();
    }

    /**
     * The latch switch is made unclickable, fixed and toggled once, so a press does not change it
     * and only the change-attempt callback acts.
     */
    private void initDoorLock() {
        findViewById(R.id.tv_answer).setOnClickListener(this);
        findViewById(R.id.tv_decline).setOnClickListener(this);
        findViewById(R.id.tv_ptt).setOnClickListener(this);
        findViewById(R.id.slidebuttonn).setVisibility(View.GONE);
        MySwitch mySwitch_fullscreen = (MySwitch) findViewById(R.id.slidebutton_door_latch);
        mySwitch_fullscreen.disableClick();
        mySwitch_fullscreen.fixate(true);
        mySwitch_fullscreen.toggle();
        mySwitch_fullscreen.setOnChangeAttemptListener(new MySwitch.OnChangeAttemptListener() {
            @Override
            public void onChangeAttempted(boolean isChecked) {
                Logger.d(TAG, "Sending request for open Door Latch");
                Device device;
                // If no door latch device is stored, the attempt sends nothing.
                device = MyHomeSmartDao.getInstance().getDoorLatch();
                if (null != device) {
                    // The latch request runs on BackgroundExecutor, not on the UI thread.
                    BackgroundExecutor.getInstance()
                            .execute(
                                    new HCSocketRequester(SocketUrl
                                            .getUrlDoorLatchON(device)));
                }
            }
        });
    }

    /**
     * Passing this as the holder callback compiles only because the superclass implements
     * SurfaceHolder.Callback, so surface events are handled there.
     */
    private void initSurface() {
        sv = null;
        (findViewById(R.id.tv_mute)).setClickable(true);

        sv = (SurfaceView) findViewById(R.id.surface_security_activity1);
        sh = sv.getHolder();
        sh.addCallback(this);

    }

    /**
     * Listeners are added here and removed in onPause, so events arriving while the screen is
     * paused are not delivered to it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("BellIncomingCallActivity", "onResume in BellIncomingCallActivity");
        findViewById(R.id.tv_answer).setOnClickListener(this);
        findViewById(R.id.tv_decline).setOnClickListener(this);
        findViewById(R.id.tb_audio_improve).setOnClickListener(this);
        HomeSmartApplication.getInstance().addUIListener(
                BellRingFromMediaPlayerListener.class, this);
        HomeSmartApplication.getInstance().addUIListener(
                CallTimerListener.class, this);
        HomeSmartApplication.getInstance().addUIListener(
                DuBusyInCallListner.class, this);
        HomeSmartApplication.getInstance().addUIListener(
                BellRingListener.class, this);
        // After stopDuService has cleared the flag, resuming hides the answer/decline row.
        if (BackgroundService.isOpenCallAction) {
            findViewById(R.id.ll_btn_decline_answer).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_btn_decline_answer).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        Logger.d("BellIncomingCallActivity", "onPause in BellIncomingCallActivity");
        super.onPause();
        HomeSmartApplication.getInstance().removeUIListener(
                BellRingFromMediaPlayerListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(
                DuBusyInCallListner.class, this);
        HomeSmartApplication.getInstance().removeUIListener(
                CallTimerListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(BellRingListener.class, this);
    }

    /**
     * Sets both audio flags to true, clears the bell state and stops SoundProfile; onUserLeaveHint
     * calls it before finishing.
     */
    private void stopDuService() {
        Tutorial3.sendaudiothrd_check = true;
        Tutorial3.recvaudiothrd_check = true;
        HomeActivity.bell_press_time = -1;
        HomeActivity.BELL_INCOMING = false;
        SoundProfile.getInstance(this).onStop();
        BackgroundService.isOpenCallAction = false;
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // A flag is false only after the answer path started audio, so an end packet is sent only
        // for an answered call: "6" if it stayed incoming, otherwise "4".
        if (!Tutorial3.sendaudiothrd_check || !Tutorial3.recvaudiothrd_check) {
            BackgroundExecutor.getInstance().execute(new HCSocketRequester(
                    SocketUrl.duCommunicationPkt(HomeSecurityFragment.isStayIncomming ? "6" : "4")));
        }
        stopDuService();
        Logger.d("BellIncomingCallActivity", "onUserLeaveHint in BellIncomingCallActivity");
        // Leaving with Home ends the call screen instead of leaving it in the background.
        finish();
    }

    /**
     * Every exit path, including decline, busy and missed ring, goes through this override, so the
     * inherited playback fields and nativeFinalize are reset before the activity closes.
     */
    @Override
    public void finish() {

        Logger.d("BellIncomingCallActivity", "finish in BellIncomingCallActivity");
        is_playing_desired = false;
        count = 29;
        Tutorial3.recvaudiothrd_check = true;
        Tutorial3.sendaudiothrd_check = true;
        nativeFinalize();
        BackgroundService.isOpenCallAction = false;
        HomeActivity.bell_press_time = -1;
        HomeActivity.BELL_INCOMING = false;
        super.finish();
    }

    /**
     * Repeats the resets because the activity can be destroyed without finish. A preview-stop
     * request is always sent.
     */
    @Override
    protected void onDestroy() {

        // finish already set both flags to true, so this "4" packet is sent only when destruction
        // happens without finish during an answered call.
        if (!Tutorial3.sendaudiothrd_check || !Tutorial3.recvaudiothrd_check) {
            HCSocketRequester hcSocketRequester = new HCSocketRequester(
                    SocketUrl.duCommunicationPkt("4"));
            BackgroundExecutor.getInstance().execute(hcSocketRequester);
        }
        HomeSecurityFragment.isStayIncomming = false;
        BackgroundExecutor.getInstance().execute(
                new HCSocketRequester(SocketUrl.DUStopPreview()));
        Logger.d("BellIncomingCallActivity", "onDestroy in BellIncomingCallActivity");
        // Releasing only while held avoids the exception WakeLock.release throws when the lock is
        // not held.
        if (wl != null && wl.isHeld()) {
            wl.release();
        }
        if (kl != null) {
            kl.reenableKeyguard();
        }
        super.onDestroy();
        Tutorial3.sendaudiothrd_check = true;
        Tutorial3.recvaudiothrd_check = true;
        HomeActivity.bell_press_time = -1;
        HomeActivity.BELL_INCOMING = false;
        SoundProfile.getInstance(this).onStop();
        BackgroundService.isOpenCallAction = false;
        super.finish();
    }

    /**
     * Calls the base finish directly, skipping the overridden finish with its resets and
     * nativeFinalize.
     */
    protected void Quit() {
        super.finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tb_audio_improve:
                // Checked selects 8000 and unchecked selects 16000 for the inherited sampleRate.
                // The button text shows the chosen rate.
                if (((ToggleButton) findViewById(R.id.tb_audio_improve))
                        .isChecked()) {
                    sampleRate = 8000;
                    ((ToggleButton) findViewById(R.id.tb_audio_improve))
                            .setText("8000");
                } else {
                    sampleRate = 16000;
                    ((ToggleButton) findViewById(R.id.tb_audio_improve))
                            .setText("16000");
                }
                break;

            case R.id.tv_decline:
                dropCall();
                break;
            case R.id.tv_answer:
                HomeActivity.bell_press_time = -1;
                // The first answer tap sends "2" and starts DuCallTimer. Later taps find
                // isStayIncomming true and skip both, and that flag makes dropCall send "6"
                // instead of "4".
                if (!HomeSecurityFragment.isStayIncomming) {
                    HCSocketRequester hcSocketRequester = new HCSocketRequester(
                            SocketUrl.duCommunicationPkt("2"));
                    BackgroundExecutor.getInstance()
                            .execute(hcSocketRequester);
                    DuCallTimer.getInstance().start();
                }
                HomeActivity.isReceivingCall = true;
                HomeSecurityFragment.isStayIncomming = true;

                // Both flags are set to true first; the chosen path then sets to false only the
                // direction it starts.
                sendaudiothrd_check = true;
                recvaudiothrd_check = true;
                // The stored push-to-talk preference chooses a half-duplex cycle or full-duplex
                // audio.
                if (HomeSmartPreference.getInstance().getIsPushToTalk()) {
                    pushToTalkFunctionalityEnable();
                } else {
                    duCallAnswered();
                }
                break;
            case R.id.tv_ptt:
                pttToggle();
                break;
            default:
                break;
        }
    }

    /**
     * Flips the stored preference: white icon and text means off, blue means on. It applies at the
     * next answer tap because onClick reads the preference.
     */
    private void pttToggle() {
        if (HomeSmartPreference.getInstance().getIsPushToTalk()) {
            HomeSmartPreference.getInstance().setIsPushToTalk(false);
            ((TextView) findViewById(R.id.tv_ptt)).setTextColor(Color.WHITE);
            ((TextView) findViewById(R.id.tv_ptt)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.white_ptt, 0, 0);
        } else {
            HomeSmartPreference.getInstance().setIsPushToTalk(true);
            ((TextView) findViewById(R.id.tv_ptt)).setTextColor(Color.BLUE);
            ((TextView) findViewById(R.id.tv_ptt)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.blue_ptt, 0, 0);
        }
    }

    /**
     * Sends the full-duplex packet through a new BackgroundService object, waits 300 ms with both
     * flags still true, then sets them to false and starts sending and receiving.
     */
    private void fullDuplexAudio() {
        BackgroundService backGroundService = new BackgroundService();
        stopCount = -10;
        Tutorial3.sendaudiothrd_check = true;
        Tutorial3.recvaudiothrd_check = true;
        BackgroundService.full_duplex_audio = true;
        backGroundService.fullDuplexAudioPacket();
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Tutorial3.recvaudiothrd_check = false;
        Tutorial3.sendaudiothrd_check = false;
        SendAudio();
        RecvAudio();
    }

    /**
     * Sets the send flag to false before SendAudio and sends the send-audio packet through a new
     * BackgroundService object.
     */
    private void sendAudio() {
        BackgroundService backGroundService = new BackgroundService();
        Tutorial3.sendaudiothrd_check = false;
        BackgroundService.sendAudio = true;
        backGroundService.sendAudioPacket();
        SendAudio();
    }

    /**
     * Uses the shared BackgroundService instance, unlike sendAudio, and sets the receive flag to
     * false before RecvAudio.
     */
    private void receiveAudio() {
        BackgroundService.recieveAudio = true;
        BackgroundService.getInstance().reciveAudioPacket();
        Tutorial3.recvaudiothrd_check = false;
        RecvAudio();
    }

    /**
     * Wraps finish in runOnUiThread so listener callbacks can call it from any thread; on the UI
     * thread it runs at once.
     */
    private void finishActivityIncomming() {
        SoundProfile.getInstance(getApplicationContext()).onStop();
        HomeActivity.bell_press_time = -1;
        HomeActivity.BELL_INCOMING = false;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                finish();
            }
        });

    }

    /**
     * On a missed ring it stops the sound, posts a notification and closes the screen, all on the
     * UI thread.
     */
    @Override
    public void onMissedBellRingFromMediaPlayerListener() {
        final BellIncomingCallActivity activity = this;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "Timer is destroyed in BellIncomingCallActivity");
                SoundProfile.getInstance(activity).onStop();
                new NotificationAlerts().showNotification(activity);
                finishActivityIncomming();

            }
        });
    }

    @Override
    public void onStopMediaPlayerListener() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    @Override
    public void finishActivity(int requestCode) {
        super.finishActivity(requestCode);
    }

    /**
     * Hides the fullscreen button and shows the answer controls.
     */
    public void showViewIncomming() {
        findViewById(R.id.ll_btn_decline_answer).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_answer).setVisibility(View.VISIBLE);
        findViewById(R.id.ib_fullscreen).setVisibility(View.GONE);

    }

    /**
     * Connects call audio and stops the ring player; both answer paths call this.
     */
    private void initDuDataOnCallAnswerAction() {
        callConnectAudio();
        (findViewById(R.id.tv_mute)).setClickable(true);
        SoundProfile.stopPlayer = true;
        HomeActivity.isReceivingCall = true;
    }

    /**
     * push to talk button
     */
    private void pushToTalkFunctionalityEnable() {
        // The answer label works as a state. "Answer" or "Speaking" changes to "Listening" and
        // starts sending, and "Listening" changes to "Speaking" and starts receiving. Example: tap
        // 1 gives Listening and send, tap 2 gives Speaking and receive, tap 3 gives Listening
        // again.
        initDuDataOnCallAnswerAction();
        String message = ((TextView) findViewById(R.id.tv_answer)).getText()
                .toString();
        if (message.equalsIgnoreCase(getString(R.string.answer))
                || message.equalsIgnoreCase(getString(R.string.speaking))) {
            ((TextView) findViewById(R.id.tv_answer))
                    .setText(R.string.listening);
            try {
                // Blocks the UI thread for 200 ms before the send flag is cleared.
                Thread.sleep(200);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
            sendaudiothrd_check = false;
            SendAudio();
        } else if (message.equalsIgnoreCase(getString(R.string.listening))) {
            ((TextView) findViewById(R.id.tv_answer))
                    .setText(R.string.speaking);
            try {
                Thread.sleep(200);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
            recvaudiothrd_check = false;
            RecvAudio();
        }
        // Publishes the resulting label to HomeActivity.
        HomeActivity.answerString = ((TextView) findViewById(R.id.tv_answer))
                .getText().toString();

    }

    /**
     * Sends its own "2" packet whatever isStayIncomming is, then starts the receive thread before
     * the send thread.
     */
    private void duCallAnswered() {
        HomeActivity.bell_press_time = -1;
        HCSocketRequester hcSocketRequester = new HCSocketRequester(
                SocketUrl.duCommunicationPkt("2"));
        BackgroundExecutor.getInstance().execute(hcSocketRequester);
        callConnectAudio();
        BackgroundService.full_duplex_audio = true;
        BackgroundService.getInstance().fullDuplexAudioPacket();
        (findViewById(R.id.tv_mute)).setClickable(true);
        SoundProfile.stopPlayer = true;
        // stopCount is a superclass field set before either audio thread starts.
        stopCount = -10;
        recvaudiothrd_check = false;
        RecvAudio();
        sendaudiothrd_check = false;
        SendAudio();
        // Hiding the answer button makes full-duplex answering a one-tap action.
        findViewById(R.id.tv_answer).setVisibility(View.GONE);
    }

    /**
     * When the door unit reports it is busy, the screen closes; any exception from finish is
     * logged, not thrown.
     */
    @Override
    public void onBusyDu(final String busyPacket) {
        Logger.d(TAG, "Du busy in another call so we are disconnecting your call");

        try {
            finish();
        } catch (Exception e) {
            Logger.e("", "" + e.toString());
        }

    }

    /**
     * Runs the same resets as duCallRejected, but sends no packet and changes no views; dropCall
     * relies on it.
     */
    private void callacceptedByAnotherHideLayout() {
        callRejectAudio();
        HomeActivity.isReceivingCall = false;
        HomeSecurityFragment.isStayIncomming = false;
        HomeActivity.bell_press_time = -1;
        SoundProfile.stopPlayer = true;
        sendaudiothrd_check = true;
        recvaudiothrd_check = true;
        BackgroundService.full_duplex_audio = false;
        SoundProfile.getInstance(this).onStop();

    }

    /**
     * Shows the answer/decline row only while the call stays incoming.
     */
    public void showViewLookup() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!HomeSecurityFragment.isStayIncomming) {
                    findViewById(R.id.ll_btn_decline_answer).setVisibility(
                            View.GONE);
                } else {
                    findViewById(R.id.ll_btn_decline_answer).setVisibility(
                            View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onPreviewStartedAckListener(String data) {
    }

    @Override
    public void onPreviewStopAckListener(String data) {
    }

    /**
     * isDrop true sends "4" and false sends "6". Because isStayIncomming has just been cleared,
     * showViewLookup always hides the row here.
     */
    private void duCallRejected(boolean isDrop) {
        callRejectAudio();
        HomeActivity.isReceivingCall = false;
        HomeSecurityFragment.isStayIncomming = false;
        HomeActivity.bell_press_time = -1;
        SoundProfile.stopPlayer = true;
        sendaudiothrd_check = true;
        recvaudiothrd_check = true;
        BackgroundService.full_duplex_audio = false;
        SoundProfile.getInstance(this).onStop();
        if (isDrop) {
            BackgroundExecutor.getInstance().execute(
                    new HCSocketRequester(SocketUrl.duCommunicationPkt("4")));
        } else {
            BackgroundExecutor.getInstance().execute(
                    new HCSocketRequester(SocketUrl.duCommunicationPkt("6")));
        }

        showViewLookup();
    }

    /**
     * When DuCallTimer runs out, the call ends just as if Decline had been pressed.
     */
    @Override
    public void onStopTimer() {
        dropCall();
    }

    private void dropCall() {
        if (DuCallTimer.getInstance() != null) {
            DuCallTimer.getInstance().cancel();
        }
        HCSocketRequester hcSocketRequester = new HCSocketRequester(
                SocketUrl.duCommunicationPkt(HomeSecurityFragment.isStayIncomming ? "6" : "4"));
        BackgroundExecutor.getInstance().execute(hcSocketRequester);

        HomeActivity.bell_press_time = -1;
        callacceptedByAnotherHideLayout();
        SoundProfile.stopPlayer = true;
        sendaudiothrd_check = true;
        recvaudiothrd_check = true;
        HomeActivity.BELL_INCOMING = false;
        BackgroundService.full_duplex_audio = false;
        SoundProfile.getInstance(this).onStop();
        // The screen closes only if the decline label matches the decline or drop-call string; for
        // any other label the state is reset but the screen stays open.
        String message = ((TextView) findViewById(R.id.tv_decline)).getText().toString();
        if (message.equalsIgnoreCase(getString(R.string.decline))) {
            sendaudiothrd_check = true;
            recvaudiothrd_check = true;
            finishActivityIncomming();
        } else if (message.equalsIgnoreCase(getString(R.string.dropcall))) {
            sendaudiothrd_check = true;
            recvaudiothrd_check = true;
            finishActivityIncomming();
        }
    }

    /**
     * Hides the button row and resets audio and call flags to the idle state; onCreate and
     * onBellRingListener run it before starting a new ring.
     */
    private void stopAudioAndRemoveCallLayout() {
        findViewById(R.id.ll_btn_decline_answer).setVisibility(
                View.GONE);
        callRejectAudio();
        HomeActivity.isReceivingCall = false;
        HomeSecurityFragment.isStayIncomming = false;
        SoundProfile.stopPlayer = true;
        sendaudiothrd_check = true;
        recvaudiothrd_check = true;
        BackgroundService.full_duplex_audio = false;
        SoundProfile.getInstance(this).onStop();
    }


    /**
     * A new ring while the screen is open resets state, restarts SoundProfile and sets the label
     * back to Answer, so the push-to-talk cycle starts over.
     */
    @Override
    public void onBellRingListener(String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopAudioAndRemoveCallLayout();
                SoundProfile.getInstance(BellIncomingCallActivity.this);
                SoundProfile.getInstance(BellIncomingCallActivity.this).onStart();
                ((TextView) findViewById(R.id.tv_answer))
                        .setText(R.string.answer);
                showViewIncomming();
            }
        });
    }
}
