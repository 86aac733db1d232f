package com.syretra.homesmart.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;

import com.syretra.homesmart.R;
import com.syretra.homesmart.utils.HomeSmartPreference;

import java.io.File;

/**
 * This class for starting of splash screen and its Prerequisites.
 */
public class SplashActivity extends Activity implements MediaPlayer.OnCompletionListener {

    /**
     * Sets a full screen layout without title for the Activity and resets the kill-app flag.
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.splash_activity);
		// The kill-app flag is cleared on every launch, so a value saved by an earlier session
		// does not carry over.
		HomeSmartPreference.getInstance().setKillApp(false);
		MediaPlayer splashSound = MediaPlayer.create(this, R.raw.ringtone1);
		splashSound.setOnCompletionListener(this);
		splashSound.start();
	}

    /**
     * On completion of splash screen it is used to launch loading activity.
     */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Finishing here keeps the splash screen out of the back stack, so Back from the loading
		// screen does not return to it.
		mp.release();
		startActivity(new Intent(SplashActivity.this, LoadingActivity.class));
		finish();
	}

    /**
     * Initialize the folder in sdcard folder.
     */
	private void createFolderForSplash() {
		File folder = new File(Environment.getExternalStorageDirectory()
				+ "/Provision_Files/");
		if (!folder.exists()) {
			folder.mkdir();
		}

	}
}
