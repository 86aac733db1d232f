/*
 * Wraps android.os.CountDownTimer under a log tag. Each startTimer call cancels any running
 * countdown, then starts a fresh ten-second one that ticks every second and only logs each tick
 * and its finish.
 */
package com.syretra.homesmart.utility;

public class CountDownTimer {

    String TAG="";

    private android.os.CountDownTimer countDownTimer;


    public CountDownTimer(String tag){
        TAG=tag;
    }

    /**
     * Synchronized so that two concurrent calls cannot both start a countdown.
     */
    synchronized public void startTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new android.os.CountDownTimer(1000 * 10, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Logger.d(TAG, "countDownTimer Time remining for " + TAG +(millisUntilFinished / 1000));
                }

            @Override
            public void onFinish() {
                Logger.d(TAG, "Time Up countDownTimer for " + TAG);
                // Clearing the field lets the next startTimer skip the cancel.
                countDownTimer = null;
            }
        }.start();
    }
}
