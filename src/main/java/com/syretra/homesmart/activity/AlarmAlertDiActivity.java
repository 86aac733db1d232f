/*
 * Full-screen alarm screen that wakes the device, turns the screen on and shows over the lock
 * screen while an alert sound plays. onCreate takes a wake lock and disables the keyguard, and
 * onDestroy gives both back. Each onResume starts the sound profile and registers this screen as
 * an AlertListner with the application, and onPause unregisters it. Each of the two callbacks
 * stops the sound and closes the screen; the alert callback also posts a notification first.
 */
package com.syretra.homesmart.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.listener.AlertListner;
import com.syretra.homesmart.notification.NotificationAlerts;
import com.syretra.homesmart.utility.SoundProfile;

public class AlarmAlertDiActivity extends Activity implements AlertListner {

	private PowerManager.WakeLock wakeLock;
	private KeyguardManager keyguardManager;
	private KeyguardManager.KeyguardLock keyguardLock;
	private PowerManager powerManager;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		keyguardLock = keyguardManager.newKeyguardLock("AlarmAlertDiActivity");
		// Bright full wake lock that also turns the screen on when acquired and keeps it on
		// briefly after release. It has no timeout, so it is held until onDestroy releases it
		// together with the keyguard lock.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.FULL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.ON_AFTER_RELEASE, "INFO");
		wakeLock.acquire();
		keyguardLock.disableKeyguard();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.alarm_alert_di_activity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SoundProfile.getInstance(AlarmAlertDiActivity.this).onStart();
		// Registered only while in the foreground and removed in onPause, so alert callbacks reach
		// this screen only while it is visible.
		HomeSmartApplication.getInstance().addUIListener(AlertListner.class, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		HomeSmartApplication.getInstance().removeUIListener(AlertListner.class, this);
	}

	@Override
	protected void onDestroy() {
		wakeLock.release();
		keyguardLock.reenableKeyguard();
		super.onDestroy();
	}

	@Override
	public void onAlertReceiveStartMediaPlayer() {
		// Posted to the main thread before the sound profile or finish() is touched. stopPlayer is
		// set back to false after the sound stops, then the notification is shown and the screen
		// closes.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SoundProfile.getInstance(AlarmAlertDiActivity.this).onStop();
				SoundProfile.stopPlayer = false;
				new NotificationAlerts().showNotificationAlert(AlarmAlertDiActivity.this, "Alert !!!!!!", "Gas is leaked", R.drawable.ic_selected_alert, R.drawable.ic_selected_notification);
				finish();
			}
		});
	}

	@Override
	public void onStopMediaPlayer() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SoundProfile.getInstance(AlarmAlertDiActivity.this).onStop();
				finish();
			}
		});
	}
}
