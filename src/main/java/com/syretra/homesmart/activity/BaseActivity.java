/*
 * Base Activity for screens that talk to the home controller either over the local socket or
 * through the cloud, and that fall back from one to the other. When the local socket drops, a
 * ten-second timer polls for internet; finding it leads to the licence serial popup when server
 * activation isn't stored, or to a token request otherwise, and not finding it ends in an
 * exit/retry dialog. A static countdown shared by every instance sends a switch-user logout when
 * it runs out, and socket replies for logout and current user rebuild the Singleton's current
 * user. ConstantUtil.isConnectedToLocalNetwork is the flag these paths read and write.
 */
package com.syretra.homesmart.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.dalretra.tutorial_3.Tutorial3;
import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.dao.MyHomeSmartDao;
import com.syretra.homesmart.fragment.HomeSecurityFragment;
import com.syretra.homesmart.listener.DetectInactivity;
import com.syretra.homesmart.listener.HomeSmartDialogListener;
import com.syretra.homesmart.listener.ServerActivationResponceListner;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.listener.SocketConnectivityListener;
import com.syretra.homesmart.listener.TokenCreateListener;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.model.User;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.requester.ServerActivationRequester;
import com.syretra.homesmart.requester.TokenRequester;
import com.syretra.homesmart.service.BackgroundService;
import com.syretra.homesmart.singleton.Singleton;
import com.syretra.homesmart.utility.CheckInternetConnectivity;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.CustomDialog;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.SoundProfile;
import com.syretra.homesmart.utility.ThemesUtils;
import com.syretra.homesmart.utility.TypeFaceTextView;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseActivity extends Tutorial3 implements DetectInactivity, SocketConnectionListener, SocketConnectivityListener, ServerActivationResponceListner, TokenCreateListener{
	private AlertDialog alertDialog;
	private View dialogView;
	/**
	 * Set while the licence popup is open; it blocks a second popup, the token request and the
	 * connection dialog in showDialogue, and is cleared by the popup's add or cancel buttons.
	 */
	boolean isShowPopForAddLicence ;
	private Dialog dialog;

	/**
	 * Length of the logout countdown, read whenever startTimer builds a timer: 60000 ms (one
	 * minute) when CustomToast.isShowToast is set, otherwise 300000 ms (five minutes).
	 */
	private long startTime = CustomToast.isShowToast ? 60000 : 300000;
	private final long interval = 1 * 1000;	
	private  boolean isShowPopup;
	/**
	 * Ten-second internet poll started after the local socket drops; it is nulled when cancelled
	 * or finished so that a new one can replace it.
	 */
	private CountDownTimer countDownTimerInternetChecking;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, unlike the two listeners in onResume that are
		// removed in onPause, so activation replies still arrive while the Activity is paused.
		HomeSmartApplication.getInstance().addUIListener(ServerActivationResponceListner.class, this);
	}

	@Override
	protected void onResume() {
		HomeSmartApplication.getInstance().addUIListener(DetectInactivity.class,this);
		HomeSmartApplication.getInstance().addUIListener(TokenCreateListener.class, this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		HomeSmartApplication.getInstance().removeUIListener(DetectInactivity.class,this);
		HomeSmartApplication.getInstance().removeUIListener(TokenCreateListener.class, this);
		BackgroundService.isOpenCallAction = false;
		super.onPause();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// The restart happens only when a current user exists, its id is "01" and
		// Util.countdownTimer has been created; cancel then start runs that timer again from its
		// full length on every touch or key event.
		if(Singleton.getInstance().getCurrentUser()!=null&&Singleton.getInstance().getCurrentUser().getUserId().equalsIgnoreCase("01") && Util.countdownTimer != null  ){
			Logger.wrtOnFil("Cancel and start",Singleton.getInstance().getCurrentUser().getUserType());
			Util.countdownTimer.cancel();
			Util.countdownTimer.start();
		}
	}
	
	@Override
	public void onConnected() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Marks the local link as up before sending device authentication with the stored
				// UUID over the socket; requestToCloudIfLocalSocketDisconnected and
				// onSuccessTokenCreation set the flag back to false.
				ConstantUtil.isConnectedToLocalNetwork = true;
				BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getUrlForDeviceAuthentication(HomeSmartPreference.getInstance().getUUID())));
			}
		});
	}
	
	public void onKillApp() {
		Util.onKillApp(this);
	}

	/**
	 * A dropped local socket starts the ten-second internet poll rather than failing at once.
	 */
	@Override
	public void onDisConnected() {
		startTimerSocketBaseActivity();
	}
	
	/**
	 * Posts the cloud fallback to the main thread because it changes the menu icon and may open a
	 * dialog.
	 */
	private void requestToCloudIfLocalOnUI(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				requestToCloudIfLocalSocketDisconnected();
			}
		});
	}
	 
	/**
	 * Logout countdown: ticks only log the time left, and finishing sends the switch-user logout
	 * command over the socket, whose reply is handled in onSocketSuccess.
	 */
	public class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(countDownTimer != null) {
						countDownTimer.cancel();
					}
					// Relies on a current user being set, since the log line reads its type.
					Logger.wrtOnFil("Countdown over and sending request", Singleton.getInstance().getCurrentUser().getUserType());
					BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getSwitchUserLogoutData()));
				}
			});			
		}

		@Override
		public void onTick(long millisUntilFinished) {	
			Logger.d("basetest", "" + millisUntilFinished + "s");
		}
	}
	 /**
	  * Static, so one logout countdown is shared by every BaseActivity instance; startTimer
	  * replaces it and endTimer cancels and clears it.
	  */
	 static MyCountDownTimer  countDownTimer;
	@Override
	public void startTimer() {
		// Cancelling the old timer first keeps two countdowns from each sending a logout.
		if (countDownTimer != null) {
			countDownTimer.cancel();			
		}
		countDownTimer = new MyCountDownTimer(startTime, interval);
		countDownTimer.start();
		Logger.wrtOnFil("start countdown", "" +startTime+ "" +interval);
	}

	@Override
	public void endTimer() {
		if(countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		Logger.wrtOnFil("end countdown", "" +startTime+ "" +interval);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			 // Keeps the settings item so its connection icon can be swapped later. If the menu
			 // has no save item, findItem returns null and the exception is logged, and the super
			 // call still runs.
			 item = menu.findItem(R.id.action_settings);
			 menu.findItem(R.id.save_settings).setVisible(false); 
			setSocketConnectionIcon();
			return super.onCreateOptionsMenu(menu);
		} catch (Exception e) {
			Logger.e("", "" + e.toString());
		}
		return super.onCreateOptionsMenu(menu);
	}


private MenuItem item;

/**
 * Picks the icon from the local-network flag and the applied theme; does nothing before the menu
 * exists.
 */
private void setSocketConnectionIcon() {
	if (item != null) { 
		item.setIcon(Util.getSocketConnectivityIcon(ConstantUtil.isConnectedToLocalNetwork, ThemesUtils.getAppliedTheme()));
	}

}
	@Override
	public void onSocketSuccess(final String data) {
		Logger.d("BaseActivity", "BaseActivity on socket respoce " + data);
		// Posted through the application object to the main thread so the toasts and the current
		// user update happen there.
		HomeSmartApplication.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Util.getJsonDataByField("cmd", data);
				// Logout reply: on success the current user info is requested again, and that
				// reply comes back through the cmd_current_user branch below; a status matching
				// neither value is ignored.
				if (Util.getJsonDataByField("cmd", data).equals(CommandCollectionUtil.getCommandByName(R.string.cmd_switch_logout_user))) {
					String status = Util.getJsonDataByField("data", data);
					if (status.equalsIgnoreCase(ConstantUtil.LogoutStatus.Success.getValue())) {
						CustomToast.showLongToastPermanent(getApplicationContext(), getString(R.string.success_logout));
						BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getCurrentUserInfo("0100", "000", HomeSmartPreference.getInstance().getUUID())));
					}else if (status.equalsIgnoreCase(ConstantUtil.LogoutStatus.Failure.getValue())) {
						CustomToast.showLongToastPermanent(getApplicationContext(), getString(R.string.failed_logout));						
					}
				} else if (Util.getJsonDataByField("cmd", data).equals(CommandCollectionUtil.getCommandByName(R.string.cmd_current_user))) {
					// Current user reply: fields "01" and "02" of the data map become the first
					// two User arguments, "01" also picks the permission list, and the lists under
					// keys 1 and 2 of the split ids become the last two. The user is then stored
					// in the Singleton and its id in preferences.
					MultiJsonModel multiJsonModel = (MultiJsonModel) JsonUtil.toModel(data, MultiJsonModel.class);
					ArrayList<String> devAndSettingList = Util.convertJsonToModel(getUserPermissionFormLocalDb(multiJsonModel));
					HashMap<Integer, ArrayList<Integer>> seperatedSettings = Util.getDeviceAndSettingSeperated(devAndSettingList);
					User currentUser = new User(multiJsonModel.getData().get("01"), multiJsonModel.getData().get("02"), seperatedSettings.get(Integer.valueOf(1)), seperatedSettings.get(Integer.valueOf(2)));
					Singleton.getInstance().setCurrentUser(currentUser);
					HomeSmartPreference.getInstance().setCurrentUser(currentUser.getUserId());
				}
			}
		});
	}

	/**
	 * Local Network restarts the socket receiver; Internet runs the cloud fallback only while the
	 * local flag is false.
	 */
	private void showYesNoDialogForNetwork() {
		Logger.d("", "showYesNoDialogForNetwork in HomeActivity ");

		if (dialog != null && dialog.isShowing()) {

			dialog.dismiss();
		}

		new AlertDialog.Builder(BaseActivity.this, ThemesUtils.getThemeId(ThemesUtils.getAppliedTheme()))
				.setTitle("Try again").setMessage("").setPositiveButton("Local Network", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) { 
				dialog.dismiss();
				BackgroundService.getInstance().startSocketReciever();

			}
		}).setNegativeButton("Intenet", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				if (!ConstantUtil.isConnectedToLocalNetwork) {

				if (!ConstantUtil.isConnectedToLocalNetwork)
					requestToCloudIfLocalSocketDisconnected();
				}

			}
		}).setIcon(android.R.drawable.ic_dialog_alert).show();
	}
	
	 
	
	
	
	/**
	 * Does nothing without internet. With internet it switches the flag to cloud and refreshes the
	 * icon, then opens the licence popup when server activation isn't stored, or requests a token
	 * with the stored UUID otherwise; both steps are skipped while the popup is open.
	 */
	private void requestToCloudIfLocalSocketDisconnected() {
		CheckInternetConnectivity checkInternetConnectivity = new CheckInternetConnectivity(this);
		
		if (checkInternetConnectivity.isInternetAvailablee()) {
			ConstantUtil.isConnectedToLocalNetwork = false;
			if(item != null) {
				item.setIcon(Util.getSocketConnectivityIcon(ConstantUtil.isConnectedToLocalNetwork, ThemesUtils.getAppliedTheme()));
			}
			Logger.d("", "requestToCloudIfLocalSocketDisconnected in BaseActivity internet is connected");
			if(!HomeSmartPreference.getInstance().getServerActivationStatus(false) && !isShowPopForAddLicence ){
				alertPopForAddLicence();
			}
			else{
				if(!isShowPopForAddLicence ){
				BackgroundExecutor.getInstance().execute(new TokenRequester(SocketUrl.getUrlForDeviceAuthentication(HomeSmartPreference.getInstance().getUUID())));
				}
			}
		}
	}
	 
	 /**
	  * Any dialog still showing is dismissed and replaced. The new one can't be cancelled, an
	  * empty title hides the title view, and its button closes the dialog and finishes the
	  * Activity.
	  */
	 public  void showDialogOk(Context ctx, String tilte, String message,
				String btn1Text, HomeSmartDialogListener homeSmartDialogListener) {
		 if (dialog != null&&dialog.isShowing()) {
			 dialog.dismiss();
			 dialog=null;
		}
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.layout_ok_alert);

			TypeFaceTextView dialogTitle = (TypeFaceTextView) dialog
					.findViewById(R.id.id_dialog_title);
			dialogTitle.setText(tilte);
			TypeFaceTextView dialogMsg = (TypeFaceTextView) dialog
					.findViewById(R.id.id_dialog_msg);
			dialogMsg.setText(message);
			TypeFaceTextView btn1 = (TypeFaceTextView) dialog
					.findViewById(R.id.id_delete_txt_view);

			if (tilte.equals("")) {
				dialog.findViewById(R.id.id_dialog_title).setVisibility(
						View.GONE);
			}

			btn1.setText(btn1Text);
			btn1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
						
					dialog.dismiss();
					finish();
				}
			});

			dialog.show();
			dialog.setCancelable(false);

		}

	/**
	 * Builds the non-cancellable licence popup: the scanner button opens BarcodeScannerActivity
	 * with request code 0, handled in onActivityResult; add checks the serial and sends the
	 * activation request; cancel finishes the Activity. Failures while building it are only
	 * logged.
	 */
	private void alertPopForAddLicence() {
		try {
			Logger.e("", "alertPopForAddLicence in BaseActivity");
			isShowPopForAddLicence = true;
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogView = getLayoutInflater().inflate(R.layout.add_serial_no_popup, null);
			dialogBuilder.setView(dialogView);
			alertDialog = dialogBuilder.create();
			dialogView.findViewById(R.id.ib_sno_scanner).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(BaseActivity.this, BarcodeScannerActivity.class);
					startActivityForResult(intent, 0);
				}
			});
			dialogView.findViewById(R.id.tv_add_licence).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String SNo=((EditText)dialogView.findViewById(R.id.et_so_no)).getText().toString().trim();
					// An invalid serial only marks the field with an error and keeps the popup
					// open.
					if(!Util.isValidateSerialNo(SNo)) {
						dialogView.findViewById(R.id.et_so_no).setFocusable(true);
						((EditText)dialogView.findViewById(R.id.et_so_no)).setError("Invalid Serial No Length");
					}else {
						// The serial is kept in ConstantUtil.S_NO so onSuccessServerResponce can
						// store it again once activation succeeds.
						ConstantUtil.S_NO=(""+((EditText)dialogView.findViewById(R.id.et_so_no)).getText().toString().trim());
						HomeSmartPreference.getInstance().setSerialNo(((EditText)dialogView.findViewById(R.id.et_so_no)).getText().toString().trim());
						isShowPopForAddLicence = false;
						BackgroundExecutor.getInstance().execute(new ServerActivationRequester());
						alertDialog.dismiss();
					}
				}
			});
			dialogView.findViewById(R.id.tv_cancel_licence_popup).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isShowPopForAddLicence = false;
					finish();
				}
			});
			
			alertDialog.show();
			alertDialog.setCancelable(false);

		} catch (Exception e) {
			Logger.e("Base activity", ""+e.toString());
		}
	}

	
	@Override
	public void onSuccessServerResponce() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Stores the serial and marks activation as done, so later cloud fallbacks skip
				// the popup and go straight to the token request.
				HomeSmartPreference.getInstance().setSerialNo("" +ConstantUtil.S_NO);
				HomeSmartPreference.getInstance().setServerActivationStatus(true);
				if (alertDialog!=null) {
					alertDialog.dismiss();
					alertDialog.hide();
				}
				BackgroundExecutor.getInstance().execute(new TokenRequester(SocketUrl.getUrlForDeviceAuthentication(HomeSmartPreference.getInstance().getUUID())));
				(Toast.makeText(BaseActivity.this, "Server Activation is successfully", Toast.LENGTH_SHORT)).show();
			}
		});
	}

	@Override
	public void onErrorServerResponce() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				(Toast .makeText(BaseActivity.this, "Server Activation is failed", Toast.LENGTH_SHORT)).show();
				String title="Error";
				String msg="Error to Server Activation";
				String btn1="Exit";
				String btn2="Please Retry";
				// Exit finishes the Activity; Please Retry runs the cloud fallback again, which
				// reopens the popup or requests a token depending on the stored activation status.
				CustomDialog.showDialog(BaseActivity.this, title, msg, btn1, btn2, new HomeSmartDialogListener() {
					
					@Override
					public void onButtonOneClick() {
						isShowPopup = false;
						finish();
						
					}
					
					@Override
					public void onButtonTwoClick() {
						requestToCloudIfLocalSocketDisconnected();
					}
					@Override
					public void onButtonThreeClick(String cat) {
					}
				});
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the scanner started from the licence popup; result code 2 carries the
		// scanned text in SCAN_RESULT, which fills the serial field. Any exception from reading
		// the data or the popup view is logged and dropped.
		if (requestCode == 0) {
			if (resultCode == 2) {
				try {
					String result = data.getStringExtra("SCAN_RESULT");
					String format = data.getStringExtra("SCAN_RESULT_FORMAT");
					((EditText)dialogView.findViewById(R.id.et_so_no)).setText(result);
					Logger.d("NewSystemRegistrationFragment", ""+result);
					Logger.d("NewSystemRegistrationFragment", ""+format);
				} catch (Exception e) {
					Logger.e("BaseActivity", ""+e.toString());
				}
			}
		}
	}

	// Checks for internet for a fixed time after the local socket disconnects
	public synchronized void startTimerSocketBaseActivity() {
		
		// Built on the main thread so the timer's callbacks run there, after any earlier poll is
		// cancelled. Example: 10000 ms with 1000 ms ticks checks about once a second; the first
		// check that finds internet stops the timer and falls back to the cloud, and if none does,
		// onFinish checks once more and shows the connection dialog when still offline.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(countDownTimerInternetChecking != null) {

					countDownTimerInternetChecking.cancel();
					countDownTimerInternetChecking = null;
				}
					countDownTimerInternetChecking = new CountDownTimer(10000 , 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
							Logger.d("countDownTimerInternetChecking startTimerSocket", "countDownTimerInternetChecking Time remining is  " + (millisUntilFinished/1000));
						checkInternetWithCounter();
						}

						@Override
						public void onFinish() {
							Logger.d("countDownTimerInternetChecking startTimerSocket", "Time Up Base Activity countDownTimerInternetChecking ");
							countDownTimerInternetChecking = null;
							try {
	
								CheckInternetConnectivity checkInternetConnectivity = new CheckInternetConnectivity(BaseActivity.this);
								if (!checkInternetConnectivity.isInternetAvailablee()) {

									showDialogue();
								}
							} catch (Exception e) {
								Logger.e("", "" +e.toString());
							}
							
						}
					}.start();
				
			}
		});
	}
	
	/**
	 * Called on every tick; stopping the timer before the fallback keeps later ticks and onFinish
	 * from running as well.
	 */
	private void checkInternetWithCounter(){
		
		CheckInternetConnectivity checkInternetConnectivity = new CheckInternetConnectivity(this);
		if(checkInternetConnectivity.isInternetAvailablee()){
				if (countDownTimerInternetChecking != null) {
					countDownTimerInternetChecking.cancel();
					countDownTimerInternetChecking = null;
				}
				requestToCloudIfLocalOnUI();
		}
	}
	
	/**
	 * Removes the activation listener added in onCreate and stops the poll and licence popup so
	 * they don't outlive the Activity.
	 */
	@Override
	protected void onDestroy() {
		HomeSmartApplication.getInstance().removeUIListener(ServerActivationResponceListner.class, this);
		if (countDownTimerInternetChecking != null) {
			countDownTimerInternetChecking.cancel();
			countDownTimerInternetChecking = null;
		}
		if (alertDialog!=null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		super.onDestroy();
	}

	private void showDialogue(){
		// Skipped while the licence popup is open. Retry restarts the socket receiver when the
		// local flag is set, or otherwise starts another internet poll through onDisConnected;
		// Exit finishes the Activity.
		if (!isShowPopForAddLicence) { 
			try {
				String title="Unable To Connect";
				String msg="Please Connect With Either Local Network Or Internet";
				String btn1="Exit";
				String btn2="Retry";
				CustomDialog.showDialog(BaseActivity.this, title, msg, btn1, btn2, new HomeSmartDialogListener() {
					
					@Override
					public void onButtonOneClick() {						
							finish();						
					}
					
					@Override
					public void onButtonTwoClick() {

					if(ConstantUtil.isConnectedToLocalNetwork) 
							BackgroundService.getInstance().startSocketReciever();
						
					else
							onDisConnected();
							
					}
					@Override
					public void onButtonThreeClick(String cat) {
					}
				});
				
				
			} catch (Exception e) {
				Logger.e("Base Activity", ""+e.toString());
			}

		}

	}
	
	@Override
	public void onSuccessTokenCreation(final String json, final String token) {
		runOnUiThread(new Runnable() {
			 
			@Override
			public void run() {
				// A new cloud token means traffic now goes over the internet, so the local flag is
				// cleared before the token is stored.
				ConstantUtil.isConnectedToLocalNetwork = false;
				Logger.d("Base Activity", "token is inLoadingActivity");
			HomeSmartPreference.getInstance().setDeviceToken(token);
			}
		});
	}

	@Override
	public void onErrorTokenCreation(int status) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Logger.d("Base Activity", "Error token is not creating " );
			}
		});
	}

	/*Resets the incoming call state once the call was accepted by another device*/
	public void callacceptedByAnotherHideLayout() {

		// Stops the call audio, clears the ringing flags and bell time, marks both audio thread
		// checks and turns off full duplex audio, then stops the sound profile; stopPlayer is set
		// true here.
		callRejectAudio();

		HomeActivity.isReceivingCall=false;
		HomeSecurityFragment.isStayIncomming = false;
		HomeActivity.bell_press_time = -1;
		SoundProfile.stopPlayer = true;

		recvaudiothrd_check =true;
		sendaudiothrd_check =true;
		BackgroundService.full_duplex_audio =false;

		SoundProfile.getInstance(BaseActivity.this).onStop();
	}


	// Builds the device permission string for the user type, guests get the guest device list
	private String getUserPermissionFormLocalDb(MultiJsonModel multiJsonModel) {

		// Field "01" picks the arguments: "01" gives ("1","1") and "02" gives ("1","0") with
		// getDeviceIdetifierListForGuest(false), "03" gives ("0","0") with the list for true, and
		// any other value falls back to the "01" case.
		return (multiJsonModel.getData().get("01").equalsIgnoreCase("01"))?Util.getdevicesId("1", "1", MyHomeSmartDao.getInstance().getDeviceIdetifierListForGuest(false)):
			multiJsonModel.getData().get("01").equalsIgnoreCase("02")?Util.getdevicesId("1", "0", MyHomeSmartDao.getInstance().getDeviceIdetifierListForGuest(false)):multiJsonModel.getData().get("01").equalsIgnoreCase("03")?Util.getdevicesId("0", "0", MyHomeSmartDao.getInstance().getDeviceIdetifierListForGuest(true)):Util.getdevicesId("1", "1", MyHomeSmartDao.getInstance().getDeviceIdetifierListForGuest(false));

	}

}
