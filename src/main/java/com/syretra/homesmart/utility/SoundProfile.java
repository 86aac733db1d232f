/*
 * Rings the app's alert through one shared instance: the phone's ringer mode decides whether
 * onStart loops a ringtone, runs a repeating vibration or stays silent. onStart also starts a
 * one-second Timer. The ring ends when onStop sets the static stopPlayer flag or at the 29th tick,
 * and either way the timer calls onStop and notifies UI listeners with the tick count. The
 * MediaPlayer is built, started and paused at construction, then rebuilt on each ringtone start,
 * so the ringtone preference is read again every time.
 */
package com.syretra.homesmart.utility;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.listener.AlertListner;
import com.syretra.homesmart.listener.BellRingFromMediaPlayerListener;
import com.syretra.homesmart.listener.StartRingtoneListener;
import com.syretra.homesmart.notification.NotificationAlerts;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SoundProfile {
    /**
     * Shared with the Timer thread: onStart clears it and onStop sets it, and a set flag ends the
     * timer at its next tick.
     */
    public static boolean stopPlayer = false;
    /**
     * Ring flags set from the ringer mode by setRingByProfile; each branch there sets just one of
     * isVibrate, isRingtone and isSilent to true.
     */
    public boolean isVibrate;
    public boolean isRingtone;
    final String TAG = "SoundProfile";
    private boolean isSilent;
    private AudioManager myAudioManager;
    private Vibrator vibrator;
    private MediaPlayer mPlayer;
    private Uri mediaUri;
    private HashMap<String, String> systemRingTones;
    /**
     * Seconds ticked by the current timer; timerTask resets it.
     */
    private int count = 0;
    /**
     * Volume on a 0 to 100 scale, which setVolume maps onto MediaPlayer's 0.0 to 1.0 range.
     */
    private int MAX_VOLUME = 100;
    private int currVolume = 100;
    /**
     * The current ring's timer, kept so that a new ring can cancel the old one.
     */
    private Timer ringTimer;

    private static SoundProfile _instance;



    Context context;

    /**
     * The context passed in serves only here, for system services and the ringtone list; the
     * stored context is the application instance.
     */
    private SoundProfile(Context context) {
        this.context = HomeSmartApplication.getInstance();
        myAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        systemRingTones = this.getSystemRingTones(context);
        onCreateMediaPlayer();

    }

    /**
     * Only the first call's context is used. Later calls get the same instance until
     * onDestroySoundProfile clears it.
     */
    public static SoundProfile getInstance(Context context) {
        if (_instance == null) {
            _instance = new SoundProfile(context);
        }
        return _instance;
    }

    /**
     * Stops, releases the player and drops the instance, so the next getInstance builds a new
     * player.
     */
    public void onDestroySoundProfile() {
        onStop();
        isRingtone = false;
        if (mPlayer != null) {
            mPlayer.release();
        }
        _instance = null;
    }

    /**
     * A saved ringtone preference overrides uri; uri is used only when the preference is empty.
     */
    private void onCreateMediaPlayer(Uri uri) {
        if (HomeSmartPreference.getInstance().getRingtone().equalsIgnoreCase("")) {
            setMediaUri(uri);
        } else {
            setMediaUri(Uri.parse(HomeSmartPreference.getInstance().getRingtone()));
        }

        mPlayer = MediaPlayer.create(context.getApplicationContext(), getMediaUri());

        // fall back to the bundled ringtone when the chosen one cannot be played
        if (mPlayer == null) {
            mPlayer = MediaPlayer.create(context.getApplicationContext(), R.raw.ringtone1);
        }
    }

    /**
     * Primes the player: looping, started at zero volume and paused at once, then set to the level
     * from currVolume. Any exception is printed and ignored.
     */
    private void onCreateMediaPlayer() {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        onCreateMediaPlayer(uri);
        try {
            mPlayer.setLooping(true);
            mPlayer.setVolume(0, 0);
            mPlayer.start();
            mPlayer.pause();
            // Log-scaled level: 1 - ln(100 - currVolume) / ln(100). currVolume 0 gives 0, 90 gives
            // 0.5 and 99 or 100 give 1.0.
            float log1 = (float) (Math.log(Math.max(1, MAX_VOLUME - currVolume)) / Math.log(MAX_VOLUME));
            float vol_Level = (float) (1 - log1);
            mPlayer.setVolume(vol_Level, vol_Level);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Vibrates only when the last setRingByProfile found vibrate mode, and returns whether it did.
     */
    public boolean setVibrateWithDuration(long milliSecond) {
        boolean isDone = false;
        if (vibrator != null && isVibrate) {
            vibrator.vibrate(milliSecond);
            isDone = true;
        }
        return isDone;
    }

    public boolean setVibratePatternWithRepeat(long milliSecond) {
        boolean isDone = false;
        // Alternating wait and vibrate times in milliseconds, starting with a zero wait. Repeat
        // index 0 loops the whole pattern until vibrator.cancel() in onStop.
        long[] pattern = {0, 100, 1000, 300, 200, 100, 500, 200, 100};
        if (vibrator != null && isVibrate) {
            vibrator.vibrate(pattern, 0);
            isDone = true;
        }
        return isDone;
    }

    /**
     * Copies the ringer mode into the flags; a mode outside the three leaves them unchanged.
     * Returns false in every case.
     */
    public boolean setRingByProfile() {
        boolean isDone = false;
        int mod = myAudioManager.getRingerMode();
        if (mod == AudioManager.RINGER_MODE_NORMAL) {
            Log.d(TAG, "Current Status: Ring");
            isRingtone = true;
            isVibrate = false;
            isSilent = false;
        } else if (mod == AudioManager.RINGER_MODE_SILENT) {
            Log.d(TAG, "Current Status: Silent");
            isRingtone = false;
            isVibrate = false;
            isSilent = true;
        } else if (mod == AudioManager.RINGER_MODE_VIBRATE) {
            Log.d(TAG, "Current Status: Vibrate");
            isRingtone = false;
            isVibrate = true;
            isSilent = false;
        } else if (mod == 2) {
            Log.d(TAG, "Current Status: Vibrate");
        }
        return isDone;
    }

    /**
     * Same curve as at construction: currVolume 50 gives 1 - ln 50 / ln 100, about 0.15. Needs a
     * live mPlayer.
     */
    public void setVolume() {
        float log1 = (float) (Math.log(Math.max(1, MAX_VOLUME - currVolume)) / Math.log(MAX_VOLUME));
        float vol_Level = (float) (1 - log1);
        mPlayer.setVolume(vol_Level, vol_Level);
    }

    /**
     * Order matters: stopPlayer is cleared before the timer starts, so the first tick does not end
     * the ring, and setRingByProfile must run before the flag checks.
     */
    public void onStart() {
        // Hands the packet from SocketUrl.duCommunicationPkt to the background executor and does
        // not wait for it.
        BackgroundExecutor.getInstance().execute(
                new HCSocketRequester(
                        SocketUrl.duCommunicationPkt("1")));

        stopPlayer = false;
        setVolume();
        setRingByProfile();


        timerTask();
        if (isSilent) {
            Log.d(TAG, "Start in silent");
        }
        if (isVibrate && vibrator.hasVibrator()) {
            Log.d(TAG, "Start in vibration");
            setVibratePatternWithRepeat(30000);
        }

        if (isRingtone) {
            mPlayer.pause();
            Log.d(TAG, "Start in ringtone");
            if (!mPlayer.isPlaying()) {
                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                // A stopped MediaPlayer cannot start again without being prepared, so the player
                // is released and rebuilt here. The rebuild also picks up a changed ringtone
                // preference.
                mPlayer.release();
                onCreateMediaPlayer(uri);
                mPlayer.setLooping(true);
                setVolume();
                mPlayer.start();

            }
        }
        showAnswerUiListener();

    }

    /**
     * Only the first registered StartRingtoneListener is notified; the break ends the loop after
     * one call.
     */
    private void showAnswerUiListener() {
        for (StartRingtoneListener listener : HomeSmartApplication.getInstance().getUIListeners(StartRingtoneListener.class)) {
            listener.onStartRingtoneListener();
            break;
        }

    }


    /**
     * Undoes only what the current flags started, then sets stopPlayer so a running timer ends at
     * its next tick.
     */
    public void onStop() {

        if (isSilent) {
            Log.d(TAG, "Stop silent");
        }
        if (isVibrate) {
            Log.d(TAG, "stop vibration");
            vibrator.cancel();
        }
        if (isRingtone) {
            if (mPlayer.isPlaying()) {
                Log.d(TAG, "stop rongtone");
                mPlayer.stop();
            }
        }
        stopPlayer = true;
    }

    /**
     * These three change the phone's system ringer mode, which the next setRingByProfile reads.
     */
    public void setVibrate() {
        myAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    }

    public void setRing() {
        myAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    public void setSilent() {
        myAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    /**
     * Logs and returns the raw AudioManager ringer mode without touching the flags.
     */
    public int getRingMode() {
        int mod = myAudioManager.getRingerMode();
        if (mod == AudioManager.RINGER_MODE_NORMAL) {
            Log.d(TAG, "Current Status: Ring");
        } else if (mod == AudioManager.RINGER_MODE_SILENT) {
            Log.d(TAG, "Current Status: Silent");
        } else if (mod == AudioManager.RINGER_MODE_VIBRATE) {
            Log.d(TAG, "Current Status: Vibrate");
        } else if (mod == 2) {
            Log.d(TAG, "Current Status: Vibrate");
        }

        return mod;
    }

    /**
     * Volume keys adjust the music stream, showing the system volume UI, and return true as
     * handled; any other key returns false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDone = true;
        switch (keyCode) {

            case KeyEvent.KEYCODE_VOLUME_DOWN:

                myAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);

                break;

            case KeyEvent.KEYCODE_VOLUME_UP:

                myAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);

                break;

            default:
                isDone = false;
                break;
        }
        return isDone;
    }

    /**
     * Reloads the list from the application context when it is null or empty.
     */
    public HashMap<String, String> getRingTonesList() {
        if (systemRingTones == null || systemRingTones.size() < 1) {
            systemRingTones = this.getSystemRingTones(this.context);
        }
        return systemRingTones;
    }

    /**
     * Maps each ringtone title to the URI string in its cursor row; a repeated title keeps the
     * last row's URI. The cursor is closed after the loop.
     */
    private HashMap<String, String> getSystemRingTones(Context context) {
        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(RingtoneManager.TYPE_RINGTONE);

        Cursor cursor = manager.getCursor();
        HashMap<String, String> list = new HashMap<>();
        while (cursor.moveToNext()) {
            String notificationTitle = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            String notificationUri = cursor.getString(RingtoneManager.URI_COLUMN_INDEX);
            list.put(notificationTitle, notificationUri);
        }
        cursor.close();

        return list;
    }

    /**
     * A count of 29 or more reports a missed ring, and anything lower reports a stop. The
     * missed-call counter grows only at exactly 29, the tick at which the timer ends a ring.
     */
    public void callListener(int count) {
        for (BellRingFromMediaPlayerListener listener : HomeSmartApplication.getInstance().getUIListeners(BellRingFromMediaPlayerListener.class)) {
            if (count >= 29) {
                listener.onMissedBellRingFromMediaPlayerListener();
            } else if (count < 29) {
                listener.onStopMediaPlayerListener();
            }

        }
        if (count == 29) {
            NotificationAlerts.miscall_count++;
        }
    }

    /**
     * Alert listeners get a start at 29 or more ticks and a stop below that.
     */
    public void alertListener(int count) {
        for (AlertListner listener : HomeSmartApplication.getInstance().getUIListeners(AlertListner.class)) {
            if (count >= 29) {
                listener.onAlertReceiveStartMediaPlayer();
            } else if (count < 29) {
                listener.onStopMediaPlayer();
            }

        }
    }

    /**
     * Ticks once a second on the Timer's own thread, starting at once, and a new call cancels the
     * previous timer. The first tick runs with count 1, so the 29th comes about 28 seconds later.
     */
    public void timerTask() {
        count = 0;
        if (ringTimer != null) {
            ringTimer.cancel();
        }
        final Timer timer = new Timer();
        ringTimer = timer;
        TimerTask t1 = new TimerTask() {
            @Override
            public void run() {
                count++;
                Logger.d(TAG, "Count=" + count);
                if (stopPlayer) {
                    Logger.d(TAG, "stop is " + stopPlayer);
                    // A stop requested through onStop ends the timer here and passes on the count,
                    // which listeners read as a stop unless it has reached 29.
                    timer.cancel();
                    onStop();
                    callListener(count);
                }
                // Together the three tests mean a count of 29 or more. The ring ends at 29 and
                // tells both kinds of listener about the timeout.
                if (count > 30 || count == 29 || count == 30) {
                    Logger.d(TAG, "Count >30  is " + count);
                    timer.cancel();
                    onStop();
                    callListener(count);
                    alertListener(count);
                }
            }
        };
        timer.schedule(t1, 0, 1000);
    }

    public int getCurrVolume() {
        return currVolume;
    }

    /**
     * Applies the new level at once. A value above 100 gives full volume, and one below 0 gives a
     * negative level.
     */
    public void setCurrVolume(int currVolume) {
        this.currVolume = currVolume;
        setVolume();
    }

    public Uri getMediaUri() {
        return mediaUri;
    }

    public void setMediaUri(Uri mediaUri) {
        this.mediaUri = mediaUri;
    }
}
