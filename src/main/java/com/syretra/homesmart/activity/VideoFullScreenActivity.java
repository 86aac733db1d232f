package com.syretra.homesmart.activity;

import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalretra.tutorial_3.Tutorial3;
import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.controller.DataController;
import com.syretra.homesmart.fragment.HomeSecurityFragment;
import com.syretra.homesmart.listener.BellRingFromMediaPlayerListener;
import com.syretra.homesmart.listener.BellRingListener;
import com.syretra.homesmart.listener.CallTimerListener;
import com.syretra.homesmart.listener.DropCallTabSwitchListner;
import com.syretra.homesmart.listener.DuBusyInCallListner;
import com.syretra.homesmart.listener.IncommingCallListener;
import com.syretra.homesmart.model.provision.Device;
import com.syretra.homesmart.notification.NotificationAlerts;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.service.BackgroundService;
import com.syretra.homesmart.utility.DuCallTimer;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.SoundProfile;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.widgets.MySwitch;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.util.Iterator;
import java.util.Set;

/**
 * This class for manage view which use for full screen video and responsible to
 * hold the real use case of different callback and perform action accordingly.
 */
public class VideoFullScreenActivity extends Tutorial3 implements OnClickListener, BellRingListener,
        IncommingCallListener,BellRingFromMediaPlayerListener,DuBusyInCallListner,CallTimerListener {

    private static final String TAG = "VideoFullScreenActivity";
    private KeyguardLock kl;
    private KeyguardManager km;
    private WakeLock wl;
    private PowerManager pm;
    private SurfaceView sv;
    private SurfaceHolder sh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, which is why it
        // comes before super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        launchOnlockedScreen();
        setContentView(R.layout.activity_video_full_screen);
        initSurface();
        initDoorLock();
        isExitOnFullScreen = true;
    }

    /**
     * Wakes the screen, disables the keyguard and lets the Activity show over the lock screen.
     */
    private void launchOnlockedScreen() {
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        kl = km.newKeyguardLock("BellIncomingCallActivity");

        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time. ON_AFTER_RELEASE lets it stay
        // on briefly after the lock is released.
        wl = pm.newWakeLock(
                PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP, "INFO");

        wl.acquire();
        kl.disableKeyguard();
        DU_IP = HomeSmartPreference.getInstance().getDuIp("192.168.1.3");
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

    }

    /**
     * Initialize component on Call decline view.
     */
    private void initViewDecline() {
        // The label text is captured only while the cached string is empty or a single character.
        // After that, the cached value overrides the layout text.
        if (HomeActivity.answerString.length() <= 1) {
            HomeActivity.answerString = ((TextView) findViewById(R.id.tv_answer)).getText().toString();
        }
        findViewById(R.id.ll_btn_decline_answer).setVisibility(
                (HomeActivity.BELL_INCOMING) ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.tv_answer)).setText(HomeActivity.answerString);
        if (!HomeSmartPreference.getInstance().getIsPushToTalk()) {
            ((TextView) findViewById(R.id.tv_ptt)).setTextColor(Color.WHITE);
            ((TextView) findViewById(R.id.tv_ptt)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.white_ptt, 0, 0);
        } else//PUSH TO TALK IS AVAILABLE Please don't Touch push to talk layout
        {
            ((TextView) findViewById(R.id.tv_ptt)).setTextColor(Color.BLUE);
            ((TextView) findViewById(R.id.tv_ptt)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.blue_ptt, 0, 0);
        }

        // A false flag means the receive thread was started by a full-duplex answer. In that case
        // the answer button is hidden and decline becomes Drop Call.
        if (!recvaudiothrd_check) {
            if (!recvaudiothrd_check) {
                if (!HomeSmartPreference.getInstance().getIsPushToTalk()) {
                    findViewById(R.id.tv_answer).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.tv_decline)).setText("Drop Call");
                }
            }
        }
    }

    /**
     * Prerequisites for DoorLatch.
     */
    private void initDoorLock() {
        findViewById(R.id.tv_answer).setOnClickListener(this);
        findViewById(R.id.tv_decline).setOnClickListener(this);
        findViewById(R.id.tv_ptt).setOnClickListener(this);

        findViewById(R.id.slidebuttonn).setVisibility(View.GONE);
        final MySwitch mySwitch_fullscreen = (MySwitch) findViewById(R.id.slidebutton_door_latch);
        // Clicks are disabled and the switch is fixated after toggling, so a user attempt only
        // triggers the change-attempt callback below.
        mySwitch_fullscreen.disableClick();
        mySwitch_fullscreen.fixate(true);
        mySwitch_fullscreen.toggle();
        mySwitch_fullscreen.setOnChangeAttemptListener(new MySwitch.OnChangeAttemptListener() {


            @Override
            public void onChangeAttempted(boolean isChecked) {
                Logger.d(TAG, "Sending request for open Door Latch");
                // Only one latch is opened: whichever key the map's key set returns first. Which
                // one that is depends on the map's iteration order.
                if (DataController.getInstance().getDoorLatchList().size() > 0) {
                    Set<String> latchset = DataController.getInstance().getDoorLatchList().keySet();
                    Iterator<String> iterator = latchset.iterator();
                    // only the first door latch is opened
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        Device latch = DataController.getInstance().getDoorLatchList().get(key);
                        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getUrlDoorLatchON(latch)));
                        break;
                    }
                }
            }
        });
    }

    /**
     * Called when the surface changes; delegates to the parent.
     */

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        super.surfaceChanged(holder, format, width, height);
    }

    /**
     * Pause activity, stop listeners.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Every listener removed here is added again in onResume, so callbacks reach this screen
        // only while it is in the foreground.
        HomeSmartApplication.getInstance().removeUIListener(IncommingCallListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(BellRingListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(DuBusyInCallListner.class, this);
        HomeSmartApplication.getInstance().removeUIListener(BellRingFromMediaPlayerListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(CallTimerListener.class, this);
    }

    /**
     * Resume activity and start listeners and update call decline view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        HomeSmartApplication.getInstance().addUIListener(BellRingFromMediaPlayerListener.class, this);
        HomeSmartApplication.getInstance().addUIListener(IncommingCallListener.class, this);
        HomeSmartApplication.getInstance().addUIListener(BellRingListener.class, this);
        HomeSmartApplication.getInstance().addUIListener(DuBusyInCallListner.class, this);
        HomeSmartApplication.getInstance().addUIListener(CallTimerListener.class, this);
        // Called after registration so the buttons reflect the shared call state, which may have
        // changed while paused.
        initViewDecline();
    }

    /**
     * Destroy activity .
     */
    @Override
    protected void onDestroy() {
        Logger.d("", "super.onDestroy() in FullScreenVideo");
        super.onDestroy();
        Logger.d("", "onDestroy() in FullScreenVideo");
        // Cleared only on destroy, mirroring the true set in onCreate.
        isExitOnFullScreen = false;
        if (wl.isHeld()) {
            wl.release();
        }
        kl.reenableKeyguard();
    }

    /**
     * Set action on View and Use with Call Decline action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_decline:
                dropCall();
                break;

            case R.id.tv_answer:
                HomeActivity.isReceivingCall = true;
                HomeActivity.bell_press_time = -1;
                // Packet 2 is sent here only on the first tap, while isStayIncomming is still
                // false. Setting it to true right after prevents a repeat from this line.
                if (!HomeSecurityFragment.isStayIncomming) {
                    BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.duCommunicationPkt("2")));
                    DuCallTimer.getInstance().start();
                }
                HomeSecurityFragment.isStayIncomming = true;
                // Both audio flags are set to true before branching, so only the branch taken
                // below clears a flag and starts that thread.
                recvaudiothrd_check = true;
                sendaudiothrd_check = true;
                if (HomeSmartPreference.getInstance().getIsPushToTalk()) {
                    pushToTalkFunctionalityEnable();
                } else {
                    duCallAnswered();
                }

                ((TextView) findViewById(R.id.tv_decline)).setText(R.string.dropcall);
                break;

            case R.id.tv_ptt:
                pttToggle();
                break;

        }

        // Runs after every click, including unknown ids, to keep the buttons in sync with the
        // flags.
        initViewDecline();
    }

    /**
     * Initialization of surface view.
     */
    private void initSurface() {
        sv = null;
        findViewById(R.id.tv_mute).setClickable(true);
        sv = (SurfaceView) findViewById(R.id.surface_security_activity1);
        sh = sv.getHolder();
        // This activity receives the surface callbacks. surfaceChanged passes them on to the
        // parent.
        sh.addCallback(this);
        setDataOfSurfaceView();
    }

    /**
     * Initialize the minimize button on the surface view.
     */

    private void setDataOfSurfaceView() {
        ImageButton btnFullScreen = (ImageButton) findViewById(R.id.ib_fullscreen);
        btnFullScreen.setVisibility(View.VISIBLE);
        btnFullScreen.setImageResource(R.drawable.minimize_arrows);
        findViewById(R.id.ib_fullscreen).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finishThisActivity();
            }
        });
    }

    /**
     *Finish activity closes the activity class.
     */
    private void finishThisActivity() {
        // Minimizing goes through onBackPressed, so any back handling in the parent also runs.
        onBackPressed();
    }

    /**
     *Push to talk functionality checked.
     */
    private void pttToggle() {
        // This only flips the stored mode and recolors the button. It does not start or stop any
        // audio.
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
     *On bell ring stop audio and remove call layout.
     */
    @Override
    public void onBellRingListener(final String data) {
        Logger.d(TAG, "onBellRingListener");
        // Set on the calling thread before posting, so a media-player stop callback that runs
        // before the UI task still keeps the call layout visible.
        HomeSecurityFragment.isAnswerRunning = true;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                stopAudioAndRemoveCallLayout();
                SoundProfile.getInstance(VideoFullScreenActivity.this).onStart();
                ((TextView) findViewById(R.id.tv_answer)).setText(R.string.answer);
                showViewIncomming();
            }
        });
    }

    /**
     * Called with the ack of stream preview start.
     */
    @Override
    public void onPreviewStartedAckListener(String data) {
        Logger.d(TAG, "onPreviewStartedAckListener " + data);
        final String ack = Util.getJsonDataByField("ack", data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ack.equalsIgnoreCase("1")) {
                }
            }
        });
    }

    /**
     * Called with the ack of stream preview stop.
     */
    @Override
    public void onPreviewStopAckListener(String data) {
        Logger.d(TAG, "onPreviewStopAckListener " + data);
        final String ack = Util.getJsonDataByField("ack", data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ack.equalsIgnoreCase("1")) {
                }
            }
        });

    }

    /**
     * Show view which make call decline layout visible.
     */
    public void showViewIncomming() {
        Logger.d(TAG, "showViewIncomming");
        // Posts through HomeActivity, so HomeActivity.getInstance() must be non-null whenever this
        // runs.
        HomeActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.ll_btn_decline_answer).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_answer).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Use for update call decline view.
     */
    public void showViewLookup() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!HomeSecurityFragment.isStayIncomming) {
                    findViewById(R.id.ll_btn_decline_answer).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.ll_btn_decline_answer).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * On occure of call Rejecting update call decline view.
     */
    private void duCallRejected(boolean isDrop) {
        callRejectAudio();
        HomeActivity.isReceivingCall = false; // During cut call we are set the
        // isReceivingCall variable to false
        HomeSecurityFragment.isStayIncomming = false; // during cut call and
        // swipe to left we
        // are set
        // isStayIncomming to false.
        HomeActivity.bell_press_time = -1;
        SoundProfile.stopPlayer = true;
        recvaudiothrd_check = true;
        sendaudiothrd_check = true;
        BackgroundService.full_duplex_audio = false;
        SoundProfile.getInstance(this).onStop();
        // isDrop true sends packet 4, false sends packet 6. In both cases the audio flags above
        // are already set to true.
        if (isDrop) {
            BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.duCommunicationPkt("4")));

        } else {
            BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.duCommunicationPkt("6")));
        }
        showViewLookup();
    }

    /**
     *On perform of call Answer this method is used.
     */
    private void duCallAnswered() {
        HomeActivity.bell_press_time = -1;
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.duCommunicationPkt("2")));

        callConnectAudio();
        BackgroundService.full_duplex_audio = true;
        BackgroundService.getInstance().fullDuplexAudioPacket();
        findViewById(R.id.tv_mute).setClickable(true);
        SoundProfile.stopPlayer = true;
        stopCount = -10;
        // Each thread flag is cleared just before its thread is started.
        recvaudiothrd_check = false;
        RecvAudio();
        sendaudiothrd_check = false;
        SendAudio();
        findViewById(R.id.tv_answer).setVisibility(View.GONE);
    }

    /**
     * On answer in push to talk mode, switches between listening and speaking.
     */
    private void pushToTalkFunctionalityEnable() {
        this.initDuDataOnCallAnswerAction();
        String answerText = ((TextView) findViewById(R.id.tv_answer)).getText().toString();

        // Push to talk switches on the answer label. Answer or Speaking changes the label to
        // Listening and starts the send thread. Listening changes it to Speaking and starts the
        // receive thread. Any other label starts nothing, but the text is still saved below.
        if (answerText.equalsIgnoreCase(getString(R.string.answer)) || answerText.equalsIgnoreCase(getString(R.string.speaking))) {
            ((TextView) findViewById(R.id.tv_answer)).setText(R.string.listening);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            sendaudiothrd_check = false;
            SendAudio();
        } else if (answerText.equalsIgnoreCase(getString(R.string.listening))) {
            ((TextView) findViewById(R.id.tv_answer)).setText(R.string.speaking);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            recvaudiothrd_check = false;
            RecvAudio();

        }

        // Saved in shared static state so that initViewDecline can restore this label on the next
        // resume.
        HomeActivity.answerString = ((TextView) findViewById(R.id.tv_answer)).getText().toString();
    }

    private void initDuDataOnCallAnswerAction() {
        callConnectAudio();
        findViewById(R.id.tv_mute).setClickable(true);
        SoundProfile.stopPlayer = true;
        HomeActivity.isReceivingCall = true;
    }


    @Override
    public void onIncommingCallListener() {
        try {
            // A failure while showing the incoming view is logged and otherwise ignored.
            showViewIncomming();

        } catch (Exception e) {
            Logger.e("onIncommingCallListener", e.toString());
        }
    }

    /**
     * On miss bell ring
     */
    @Override
    public void onMissedBellRingFromMediaPlayerListener() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HomeSecurityFragment.isStayIncomming = false;
                    HomeActivity.BELL_INCOMING = false;
                    NotificationAlerts notificationAlerts = new NotificationAlerts();
                    notificationAlerts.showNotification(VideoFullScreenActivity.this);
                    findViewById(R.id.ll_btn_decline_answer).setVisibility(
                            View.GONE);
                    // A missed ring clears the incoming state, posts a notification, hides the
                    // buttons and sends packet 3.
                    BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.duCommunicationPkt("3")));

                }
            });

        } catch (Exception e) {
            Logger.e(TAG, "" + e.toString());
        }
    }


    /**
     * On media player stopped hide the call layout unless an answer is running.
     */
    @Override
    public void onStopMediaPlayerListener() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // While an answer is running, the decline/answer row stays visible when the
                    // ringing player stops.
                    if (!HomeSecurityFragment.isAnswerRunning) {
                        findViewById(R.id.ll_btn_decline_answer).setVisibility(
                                View.GONE);
                    }

                }
            });

        } catch (Exception e) {
            Logger.e("onStopMediaPlayerListener", e.toString());
        }


    }

    /**
     *When call is picked up by another Du then stop audio and update call view.
     */
    private void callacceptedByAnotherHideLayout() {
        callRejectAudio();
        HomeActivity.isReceivingCall = false; // During cut call we are set the
        // isReceivingCall variable to false
        HomeSecurityFragment.isStayIncomming = false; // during cut call and
        // swipe to left we
        // are set
        // isStayIncomming to false.
        HomeActivity.bell_press_time = -1;
        SoundProfile.stopPlayer = true;
        recvaudiothrd_check = true;
        sendaudiothrd_check = true;
        BackgroundService.full_duplex_audio = false;
        SoundProfile.getInstance(this).onStop();
        callRejectAudio();
        showViewLookup();
    }

    /**
     * When call Busy.
     */
    @Override
    public void onBusyDu(String busyPacket) {

        Logger.d(TAG, "Du busy in another call so we are disconnecting your call");
        // Unlike a drop, this path sends no packet to the DU. It only stops local audio and
        // refreshes the layout.
        callacceptedByAnotherHideLayout();
    }

    /**
     *Listener for stop timer.
     */
    @Override
    public void onStopTimer() {
        // dropCall and initViewDecline touch views, so they are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dropCall();
                initViewDecline();
            }
        });

    }

    /**
     * Set Call drop view and notify drop call listeners.
     */
    private void dropCall() {
        HomeActivity.bell_press_time = -1;
        // There may be no timer instance, so the null check is needed before cancelling.
        if (DuCallTimer.getInstance() != null) {
            DuCallTimer.getInstance().cancel();
        }
        String declineText = ((TextView) findViewById(R.id.tv_decline)).getText().toString();
        // The label works as the call state. If it reads Decline, the call is rejected with isDrop
        // true and the label changes to Drop Call. If it reads Drop Call, the call is rejected
        // with isDrop false and the label reverts to Decline. If neither matches, no packet is
        // sent, but the shared state below is still reset.
        if (declineText.equalsIgnoreCase(getString(R.string.decline))) {
            ((TextView) findViewById(R.id.tv_decline)).setText(R.string.dropcall);
            duCallRejected(true);
        } else if (declineText.equalsIgnoreCase(getString(R.string.dropcall))) {
            ((TextView) findViewById(R.id.tv_decline)).setText(R.string.decline);
            recvaudiothrd_check = true;
            sendaudiothrd_check = true;
            duCallRejected(false);
        }
        HomeSecurityFragment.isAnswerRunning = false;
        HomeActivity.answerString = getString(R.string.answer);
        HomeActivity.isReceivingCall = false;
        HomeActivity.BELL_INCOMING = false;
        // Listeners are notified only after all shared call flags have been reset.
        for (DropCallTabSwitchListner listner : HomeSmartApplication.getInstance().getUIListeners(DropCallTabSwitchListner.class)) {
            listner.onDropCall();
        }
    }


    /**
     * On bell ring stops the audio and hides the call layout.
     */
    private void stopAudioAndRemoveCallLayout() {

        // The layout is hidden and audio stopped locally. No packet is sent, unlike
        // duCallRejected.
        findViewById(R.id.ll_btn_decline_answer).setVisibility(View.GONE);


        callRejectAudio();
        HomeActivity.isReceivingCall = false; // During cut call we are set the isReceivingCall variable to false
        HomeSecurityFragment.isStayIncomming = false; // during cut call and
        // swipe to left we are set isStayIncomming to false.
        SoundProfile.stopPlayer = true;
        recvaudiothrd_check = true;
        sendaudiothrd_check = true;
        BackgroundService.full_duplex_audio = false;
        SoundProfile.getInstance(VideoFullScreenActivity.this).onStop();

    }

}
