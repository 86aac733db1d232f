/*
 * Counts down an admin session and clears SettingActivity.isSession when it runs out. The
 * singleton's duration is read from the logout-time preference once, when the class loads, and its
 * onFinish also notifies every registered LogoutTimeListener. startTimer instead builds a fresh
 * timer from the current preference value, cancelling any earlier one, and that timer only clears
 * the flag and its own reference when it ends.
 */
package com.syretra.homesmart.utility;

import android.os.CountDownTimer;
import android.util.Log;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.listener.LogoutTimeListener;
import com.syretra.homesmart.utils.HomeSmartPreference;

public class AdminLoginTimer extends CountDownTimer 
{
 public static CountDownTimer countDownTimer=null;
 /**
  * Declared before _instance so it is already set when the static initializer builds the
  * singleton; later preference changes do not reach _instance.
  */
 static long time=HomeSmartPreference.getInstance().getLogoutTime();
private static AdminLoginTimer _instance = new AdminLoginTimer(time, 1000);
	

	public static AdminLoginTimer getInstance() {

		return _instance;
	}
	public AdminLoginTimer(long millisInFuture, long countDownInterval) 
	{
		super(millisInFuture, countDownInterval);
	}
	@Override
	public void onTick(long millisUntilFinished) 
	{ 
		// Integer division, so 4999 ms remaining logs as 4.
		Log.d("AdminLoginTimer", "Time remining is  "+millisUntilFinished/1000+ "   "+SettingActivity.isSession  );
	}
	@Override
	public void onFinish()
	{
		SettingActivity.isSession=false;
		
		 Log.d("AdminLoginTimer", "Time Up"+SettingActivity.isSession);
		

			for (LogoutTimeListener listener : HomeSmartApplication
					.getInstance().getUIListeners(LogoutTimeListener.class)) {
				listener.onLogoutSuccess();
			}
	}
	public static void startTimer(){
		
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			countDownTimer=null;
			 long time=HomeSmartPreference.getInstance().getLogoutTime();
			 countDownTimer = new CountDownTimer(time, 1000)
		        { 
				@Override
				public void onTick(long millisUntilFinished) {
					Log.d("AdminLoginTimer", "Time remining is  "+millisUntilFinished/1000+ "   "+SettingActivity.isSession);
					
				}
				@Override
				public void onFinish() {
					SettingActivity.isSession=false;
					
					 Log.d("AdminLoginTimer", "Time Up"+SettingActivity.isSession);
					 countDownTimer=null;
				}
		        }.start();
	}

}
