/*
 * Process-wide five-minute countdown that ticks each second. Ticks only log the seconds left, and
 * on finish every CallTimerListener registered with the application gets onStopTimer. getInstance
 * does not start it; callers must call start.
 */
package com.syretra.homesmart.utility;

import android.os.CountDownTimer;
import android.util.Log;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.listener.CallTimerListener;

/**
 * Counts down during a call and notifies the call timer listeners when the time is up.
 *
 */
public class DuCallTimer extends CountDownTimer {

    /**
     * 300000 ms. It is declared before ourInstance so it is initialized first; otherwise the
     * instance would be built with 0.
     */
    static long time = (60 * 1000) * 5;
    public static CountDownTimer countDownTimer = null;
    private static DuCallTimer ourInstance = new DuCallTimer(time, 1000);

    public static DuCallTimer getInstance() {
        return ourInstance;
    }

    public DuCallTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long timeLeft = millisUntilFinished / 1000;
        Log.d("DU Call Timer", "Time remining is  " + timeLeft);
    }

    @Override
    public void onFinish() {
        for (CallTimerListener listener : HomeSmartApplication.getInstance().getUIListeners(CallTimerListener.class)) {
            listener.onStopTimer();
        }
    }
}
