/*
 * Startup screen that finds the home controller and walks the app through a fixed chain of
 * requests before opening the home screen. It listens for UDP replies on the local network; if
 * none arrive in time, it falls back to the internet (cloud) path. Replies reach it through the
 * listener interfaces it registers with the application, and most of them call callLoginFlow. That
 * method checks a row of step flags and issues only the first missing request; each completion
 * callback sets its flag and calls back in. CountDownTimers guard the requests, pktRequest tells
 * the shared Retry button which step to redo, and nextActivity picks the screen to open.
 */
package com.syretra.homesmart.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.PersistableBundle;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.dalretra.tutorial_3.Tutorial3;
import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.dao.MyHomeSmartDao;
import com.syretra.homesmart.listener.ClientMacIdRegistrationListener;
import com.syretra.homesmart.listener.CloudResponceListner;
import com.syretra.homesmart.listener.DialogListener;
import com.syretra.homesmart.listener.FtpFileDownloadListner;
import com.syretra.homesmart.listener.FtpFirmwareFileUploadListner;
import com.syretra.homesmart.listener.FtpProvisionFileUploadListner;
import com.syretra.homesmart.listener.HomeSmartDialogListener;
import com.syretra.homesmart.listener.IpfinderListener;
import com.syretra.homesmart.listener.LoadingCompletionListener;
import com.syretra.homesmart.listener.ProvisionFileParsedAndSaveListener;
import com.syretra.homesmart.listener.ProvisioningParsingProcessListener;
import com.syretra.homesmart.listener.RequestNotRespondingListener;
import com.syretra.homesmart.listener.ServerActivationResponceListner;
import com.syretra.homesmart.listener.SingltonLoadingListener;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.listener.SocketConnectivityListener;
import com.syretra.homesmart.listener.TokenCreateListener;
import com.syretra.homesmart.listener.UdpResponceListner;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.model.SingleJsonModel;
import com.syretra.homesmart.model.User;
import com.syretra.homesmart.model.provision.Device;
import com.syretra.homesmart.notification.NotificationAlerts;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.requester.ParseProvisioningRequester;
import com.syretra.homesmart.requester.ServerActivationRequester;
import com.syretra.homesmart.requester.SingltonLoadingRequester;
import com.syretra.homesmart.requester.TokenRequester;
import com.syretra.homesmart.service.BackgroundService;
import com.syretra.homesmart.singleton.Singleton;
import com.syretra.homesmart.socketconnection.UDPMessenger;
import com.syretra.homesmart.utility.CheckInternetConnectivity;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.CustomDialog;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.ErrorDocumentationUtils;
import com.syretra.homesmart.utility.ExitFromApplication;
import com.syretra.homesmart.utility.FTPFileUpload;
import com.syretra.homesmart.utility.FileUtils;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.TypeFaceTextView;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.ProfileUtil;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;
import com.syretra.homesmart.ws.ConnectivityController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Callbacks from the socket, UDP, FTP, cloud and dialog helpers can arrive off the main thread, so
 * work that touches views or timers is posted with runOnUiThread.
 */
public class LoadingActivity extends Activity implements OnClickListener , SocketConnectionListener, SocketConnectivityListener, ClientMacIdRegistrationListener,
		OnItemClickListener, IpfinderListener, UdpResponceListner, RequestNotRespondingListener, LoadingCompletionListener,CloudResponceListner, TokenCreateListener,ProvisionFileParsedAndSaveListener,
		FtpFirmwareFileUploadListner,ProvisioningParsingProcessListener,HomeSmartDialogListener,FtpFileDownloadListner,SingltonLoadingListener,ServerActivationResponceListner,DialogListener,FtpProvisionFileUploadListner {
	/**
	 * pktRequest holds this value while the provisioning file is being parsed; callLoginFlow
	 * returns at once while it is set.
	 */
	private static final int PROCESS_PROVISIONING_PARSE = 21;
	/**
	 * pktRequest holds this value while the provisioning file is downloading over FTP;
	 * callLoginFlow returns at once while it is set.
	 */
	private static final int PROCESS_FTP_DOWNLOAD = 22;
	/**
	 * Static 10 s timer restarted by startTimer; its finish hides the progress dialog and toasts
	 * the name of the packet that went unanswered.
	 */
	public static CountDownTimer countDownTimerForProfleInfoPacket;
	public static final String TAG = LoadingActivity.class.getName();
	public static String Ip = null;
	/**
	 * Destination code read by callNextActivity: 0 opens HomeActivity, 1 to 3 open
	 * ConnectionActivity with that number as the "id" extra, and 999 (or any other value) opens
	 * nothing.
	 */
	private int nextActivity = 999;
	boolean byPass = false;
	boolean connectionFlag = true;
	private boolean isRunningAuthenticationApi = false;
	/**
	 * Set by the first UDP reply that is acted on, so later UDP and IP-found callbacks do not
	 * start the socket receiver again.
	 */
	private boolean isFindIpFromUDP = false;
	/**
	 * Failure marker read by onButtonTwoClick: 1 re-runs callLoginFlow, 2 (after a disconnect)
	 * clears the discovery flags, 3 (after a UDP timeout) restarts the UDP timer; 21 and 22 mark
	 * steps in flight.
	 */
	private int pktRequest = 0;
	/**
	 * Step flags for callLoginFlow, checked in field order: download, parse, singleton load,
	 * current user, user types; the profile list is requested once all are true.
	 */
	private boolean isDownloadProvisioning = false;
	private boolean isParsedProvisioning ;
	private boolean isLoadedSinglton;
	private boolean isSelectProvisioning;
	private boolean isCurrentUserRec = false;
	private boolean isUserTypesDownload = false;
	 /**
	  * Set the first time a socket auth reply has status "0"; later "0" replies go straight to
	  * callLoginFlow instead of alreadyRegisteredUser.
	  */
	 private boolean isAuthenticated;
	private UDPMessenger udpMessenger;
	public GetMassage msg;
	LoadingActivity loadingActivity  = null;
	public static boolean isNextActivity = false;

	// ////CountDownTimer for Socket communicatio time up IP not found
	public CountDownTimer countDownTimerSocket;
	/**
	 * 10 s wait for a UDP reply, started by startTimerSocketForUDP; when it runs out with no
	 * reply, the internet-check timer starts.
	 */
	public CustomTimer countDownTimerSocketUdp;
	private CountDownTimer countDownTimerForCurrentUser;
	private CountDownTimer countDownTimerForAuthPacket;
	private CountDownTimer countDownTimerForUserType;
	private ProgressDialog progressDialog = null;
	/**
	 * Request code passed to the FTP upload and matched in the int upload callbacks to tell a
	 * firmware upload apart.
	 */
	private final int FIRMWARE_FILE_UPLOAD_REQUEST = 0;
	/**
	 * Tab to open later, taken from the "notification" intent extra; 0 when the extra is absent.
	 */
	public static int   tab_page_id_to_be_open  =  0;
	private Dialog dialog;
	/**
	 * Progress dialog for the firmware upload only; progressDialog is a separate dialog for the
	 * default-profile backup.
	 */
	private ProgressDialog progress;
	private String S_NO = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because onResume looks up the next and click
		// views in it.
		setContentView(R.layout.loding_activity);
		tab_page_id_to_be_open = getIntent().getIntExtra("notification", 0);

		// When the preference flag for a provision upload is set, the screen shows only an Exit
		// dialog and starts no discovery, service or timer.
		if (HomeSmartPreference.getInstance().isProvisionUpload()) {
			CustomDialog.showSingleButton(this, "Failed", "Please  clean your app to continue !", "Exit",new HomeSmartDialogListener() {
				@Override
				public void onButtonOneClick() {
					finish();
					return;
				}

				@Override
				public void onButtonTwoClick() {
				}

				@Override
				public void onButtonThreeClick(String reason) {

				}
			});
		} else {
			// initView starts the UDP receiver and the background service before the UDP timer
			// begins, so a fast reply can arrive inside the 10 s window.
			initView();
			initProgressDialog();
			startTimerSocketForUDP();
		}
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	private void initView() {
		// With a provisioning file already on record, both the download and parse steps count as
		// done and callLoginFlow goes straight to the singleton load.
		if(HomeSmartPreference.getInstance().getProvisionExist())
		{
			isDownloadProvisioning = true;
			isParsedProvisioning = true;
		}

		// Clears the missed-call counter and notification id kept in NotificationAlerts.
		NotificationAlerts.miscall_count = 0;
		NotificationAlerts.notification_id = 0;
		// Stores the dotted latest firmware version from resources; checkFirmwareVersion compares
		// against a separate undotted resource.
		HomeSmartPreference.getInstance().setLatestFirmwareVersion(getResources().getString(R.string.latest_firmware_version_with_dot));
		nextActivity = 999;
		isFindIpFromUDP = false;
		loadingActivity = this;
		// The Provision_Files folder must exist before the file chooser or the FTP download writes
		// into it.
		createFolderForProvisioning();
		ProfileUtil.writeFileByDir(ErrorDocumentationUtils.errorInfoFile,ConstantUtil.APP_FILE_PATH, "ErrorMsg");

		// Get device UUID
		ConstantUtil.getDeviceUuid(this);

		// get UDP mesage send request
		getUdpMsg();

		// The UDP receiver was started just above; the DU address comes from preferences, with the
		// given literal as the default when none is stored.
		Tutorial3.DU_IP = HomeSmartPreference.getInstance().getDuIp("192.168.2.7");
		// Checks the running services by class name so a second BackgroundService start is not
		// requested.
		if(!isMyServiceRunning(BackgroundService.class)){
			startService(new Intent(getApplicationContext(),BackgroundService.class));
			Logger.d(TAG," new BackgroundService started  ");
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Fifteen listener types are registered here; onPause removes all of them except
		// SocketConnectivityListener, which stays until onDestroy so connect and disconnect events
		// still arrive while paused.
		HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class,this);
		HomeSmartApplication.getInstance().addUIListener(SocketConnectivityListener.class,this);
		HomeSmartApplication.getInstance().addUIListener(ProvisionFileParsedAndSaveListener.class, this);
		HomeSmartApplication.getInstance().addUIListener(ProvisioningParsingProcessListener.class, this);
		HomeSmartApplication.getInstance().addUIListener(TokenCreateListener.class,this);
		HomeSmartApplication.getInstance().addUIListener(RequestNotRespondingListener.class, this);
		// The click listeners are attached on each resume, but onClick has no cases, so these
		// clicks have no effect.
		findViewById(R.id.next).setOnClickListener(this);
		findViewById(R.id.click).setOnClickListener(this);
		HomeSmartApplication.getInstance().addUIListener(ClientMacIdRegistrationListener.class, this);
		HomeSmartApplication.getInstance().addUIListener(IpfinderListener.class, this);
		HomeSmartApplication.getInstance().addUIListener(UdpResponceListner.class, this);
		HomeSmartApplication.getInstance().addUIListener(LoadingCompletionListener.class, this);
		HomeSmartApplication.getInstance().addUIListener(ServerActivationResponceListner.class, this);
		HomeSmartApplication.getInstance().addUIListener(FtpFileDownloadListner.class, this);
		HomeSmartApplication.getInstance().addUIListener(FtpFirmwareFileUploadListner.class, this);
		HomeSmartApplication.getInstance().addUIListener(SingltonLoadingListener.class, this);
		HomeSmartApplication.getInstance().addUIListener(FtpProvisionFileUploadListner.class, this);
		HomeSmartPreference
		.getInstance();
		// When byPass is set, resuming opens the provisioning file chooser.
		if (byPass) {
			byPasMethod();
		}
	}

	@Override
	protected void onPause() {
		// Mirrors the registrations in onResume, so UI callbacks stop while another screen is in
		// front.
		HomeSmartApplication.getInstance().removeUIListener(ClientMacIdRegistrationListener.class, this);
		HomeSmartApplication.getInstance().removeUIListener(IpfinderListener.class, this);
		HomeSmartApplication.getInstance().removeUIListener(UdpResponceListner.class, this);
		HomeSmartApplication.getInstance().removeUIListener(TokenCreateListener.class, this);
		HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class, this);
		HomeSmartApplication.getInstance().removeUIListener(LoadingCompletionListener.class, this);
		HomeSmartApplication.getInstance().removeUIListener(ProvisioningParsingProcessListener.class, this);
		HomeSmartApplication.getInstance().removeUIListener(ProvisionFileParsedAndSaveListener.class, this);
		HomeSmartApplication.getInstance().removeUIListener(FtpFileDownloadListner.class, this);
		HomeSmartApplication.getInstance().removeUIListener(SingltonLoadingListener.class, this);
		HomeSmartApplication.getInstance().removeUIListener(ServerActivationResponceListner.class, this);
		HomeSmartApplication.getInstance().removeUIListener(RequestNotRespondingListener.class, this);
		HomeSmartApplication.getInstance().removeUIListener(FtpFirmwareFileUploadListner.class, this);
		HomeSmartApplication.getInstance().removeUIListener(FtpProvisionFileUploadListner.class,this);
		BackgroundService.isOpenCallAction = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// cancelAllTimers stops only the current-user, user-type and auth-packet timers; the
		// socket, UDP, internet-check and profile timers are left running.
		cancelAllTimers();
		nextActivity = 999;
		HomeSmartApplication.getInstance().removeUIListener(SocketConnectivityListener.class, this);
		super.onDestroy();
		finish();
		// Drops the self reference that onErrorServerResponce uses as the dialog context and
		// listener.
		destroyAllInstance();
	}

	private void destroyAllInstance() {
		loadingActivity = null;
	}

	/**
	 * Example: an auth reply with status "2" sets nextActivity to 2, and this opens
	 * ConnectionActivity with id 2 and finishes this screen.
	 */
	public void callNextActivity() {
		Logger.d(TAG, " callNextActivity");
		switch (nextActivity) {
		case 0:
			Logger.d(TAG, " Open HomeActivity Screen");
			cancelAllTimers();
			startActivity(new Intent(this, HomeActivity.class));
			finish();
			break;

		case 1:
			Logger.d(TAG, " Open MismatchActivity Screen");
			startActivity(new Intent(this, ConnectionActivity.class).putExtra("id", 1));
			cancelAllTimers();
			finish();
			break;
		case 2:
			startActivity(new Intent(this, ConnectionActivity.class).putExtra("id", 2));
			cancelAllTimers();
			finish();
			break;
		case 3:
			Logger.d(TAG, " Open MismatchActivity Screen");
			startActivity(new Intent(this, ConnectionActivity.class).putExtra("id", 3));
			cancelAllTimers();
			finish();
			break;
		default:
			// An unknown code does not navigate; it clears the two busy flags so a later IP or UDP
			// callback can start authentication again.
			isSelectProvisioning = false;
			isRunningAuthenticationApi = false;
			break;
		}
	}


	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onRegistrationMismatch(String data, String url) {
		Logger.d(TAG, " onRegistrationMismatch");
		// Empty data is ignored; any other text is read as a destination code, and text that is
		// not a number makes parseInt throw.
		if (!data.equalsIgnoreCase("")) {
			nextActivity = Integer.parseInt(data);
			callNextActivity();
		}
	}

	@Override
	public void onRegistrationNewSystem(String data, String url) {
		Logger.d(TAG, " onRegistrationNewSystem");
		if (!data.equalsIgnoreCase("")) {
			nextActivity = Integer.parseInt(data);
			callNextActivity();
		}
	}

	@Override
	public void onHTTPMacIdRegistrationSuccess(MultiJsonModel response, String url) {
		Logger.d(TAG, " onHTTPMacIdRegistrationSuccess");
		// Successful MAC id registration opens the home screen straight away.
		nextActivity = 0;
		callNextActivity();
	}

	@Override
	public void onHTTPMacIdRegistrationFailed(final String msg, String url) {
		Logger.d(TAG, " onHTTPMacIdRegistrationFailed");
		final Activity activity = this;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CustomToast.showLongToast(activity, "MacIdRegistrationFailed : " + msg);

			}
		});
	}

	@Override
	public void onHTTPMacidUnAuthorization(final String msg, String url) {
		Logger.d(TAG, " onHTTPMacidUnAuthorization");
		final Activity activity = this;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CustomToast.showLongToast(activity, "UnAuthorization failed : " + msg);

			}
		});
	}

	@Override
	public void onIpFindSuccess(String Ip) {
		Logger.d(TAG, " onIpFindSuccess");
		final String uuid = HomeSmartPreference.getInstance().getUUID();
		// Ignored while UDP discovery already succeeded, provisioning is being selected,
		// authentication is running or a popup is open; otherwise it sends one device
		// authentication request with the stored UUID.
		if(!isFindIpFromUDP && !isSelectProvisioning && !isRunningAuthenticationApi && !isShowPopup){
			 runOnUiThread(new Runnable() {

				@Override
				public void run() {
					BackgroundService.getInstance().startSocketReciever();
					// Set inside the posted runnable; it blocks repeat requests from later
					// IP-found callbacks until callNextActivity's default branch clears it.
					isSelectProvisioning = true;
					final String json = SocketUrl.getUrlForDeviceAuthentication(uuid);
					Logger.d(TAG, "onIpFindSuccess " + json);
					requesterOnSocket(json);
				}
			});
		}
	}

	@Override
	public void onIpFindError() {
		Logger.d(TAG, " onIpFindError");
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CustomToast.showLongToast(LoadingActivity.this, "Connection manager Ip Not found ");
			}
		});
	}

	@Override
	public synchronized void  onSocketSuccess(final String data) {
		Logger.d(TAG, " onSocketSuccess of LoadingActivity " + data);
		final String cmd = Util.getJsonDataByField("cmd", data);
		// For the profile list, data "1" means no usable profile list yet: the default profile is
		// created and the upload callback asks again; any other reply is stored and opens the home
		// screen.
		if(cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_PROFILE_LIST)))
		{
			SingleJsonModel singleJsonModel = (SingleJsonModel) JsonUtil.toModel(data, SingleJsonModel.class);
			if (singleJsonModel != null && singleJsonModel.getData().equalsIgnoreCase("1")) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						//Show Popup on UI
						showProgress();
						setDefaultProfieToHc();

					}
				});

				} else {
					// hideProgress also cancels the current-user timer, which is already finished
					// at this stage of the flow.
					hideProgress();
					isRunningAuthenticationApi = false;
					HomeSmartPreference.getInstance().setProfile_list_json(data);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							isNextActivity = true;
							nextActivity = 0;
							callNextActivity();

						}
					});
					if(countDownTimerSocket!=null)
						countDownTimerSocket.cancel();
				}
			}


		else if(cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_device_authentication)) && hitauthPacket)
		{
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							if (countDownTimerForAuthPacket != null) {
								countDownTimerForAuthPacket.cancel();
							}
							isRunningAuthenticationApi = false;
							String status = Util.getJsonDataByField("data", data);
							Logger.d(TAG, " cmd_device_authentication in onSocketSuccess in Loading : " + data);
							Logger.d(TAG, " Data status : " + status);
							// contains is a substring test, so any status holding a 0 digit (for
							// example "10") takes this branch and no number is parsed.
							if (status.contains("0")) {
								if (!isAuthenticated) {
									alreadyRegisteredUser();
								} else {
									callLoginFlow();
								}
							} else {
								isNextActivity = true;
								nextActivity = Integer.parseInt(status);
								callNextActivity();
							}
							if (countDownTimerSocket != null) {
								countDownTimerSocket.cancel();
							}
							if (countDownTimerForAuthPacket != null) {
								countDownTimerForAuthPacket.cancel();
							}
						} catch (Exception e) {
							Logger.e(TAG, e.toString());
						}
					}
				});
		}
		else if (cmd.equals(CommandCollectionUtil.getCommandByName(R.string.cmd_register_du_already_registered))) {
			isRunningAuthenticationApi = false;
			MultiJsonModel duStatusRespModel = (MultiJsonModel) JsonUtil.toModel(data, MultiJsonModel.class);
			String[] ip = ConstantUtil.splitStringEvery((String) duStatusRespModel.getData().get("01"), 3);
			if (ip.length == 4) {
				Tutorial3.DU_IP = Integer.parseInt(ip[0]) + "." + Integer.parseInt(ip[1]) + "." + Integer.parseInt(ip[2]) + "." + Integer.parseInt(ip[3]);
				HomeSmartPreference.getInstance().setDuIp(Tutorial3.DU_IP);
				Logger.d(TAG, "Ip Exchanged " + Tutorial3.DU_IP);
				try{ 
				BackgroundService.getInstance().startBellRingReciever();
				}catch(Exception e){
					Logger.e(TAG, ""+e.toString());
				}
			}
		}
		//CurrentUser method will start when user is authenticated
		else if(Util.getJsonDataByField("cmd", data).equals(CommandCollectionUtil.getCommandByName(R.string.cmd_current_user))) {
			// The 6 s current-user timer is cancelled before the reply is processed, so its exit
			// dialog does not appear.
			if(countDownTimerForCurrentUser!=null){
				countDownTimerForCurrentUser.cancel();
			}
		isCurrentUserRec = true;
		MultiJsonModel currectUserModel = (MultiJsonModel) JsonUtil.toModel(data,
				MultiJsonModel.class);
		// Permissions are built from the local device table according to the user type in field
		// "01"; the lists under keys 1 and 2 become the user's two lists.
		ArrayList<String> ab = Util.convertJsonToModel(getUserPermissionFormLocalDb(currectUserModel));
		HashMap<Integer, ArrayList<Integer>> hashmap = Util.getDeviceAndSettingSeperated(ab);
		User u = new User(currectUserModel.getData().get("01"),currectUserModel.getData().get("02"), hashmap.get(1),hashmap.get(2));
		Singleton.getInstance().setCurrentUser(u);
		HomeSmartPreference.getInstance().setCurrentUser(u.getUserId());
		// isCurrentUserRec is now true, so this callLoginFlow moves on to the user-type request.
		callLoginFlow();
		}
		else if(Util.getJsonDataByField("cmd", data).equals(CommandCollectionUtil.getCommandByName(R.string.cmd_user_list))) {
			if(countDownTimerForUserType!=null){
				countDownTimerForUserType.cancel();
			}
			isUserTypesDownload = true;
			// The raw user list reply is stored as-is, then the flow moves on to the profile
			// request.
			HomeSmartPreference.getInstance().setUserType(data);

			callLoginFlow();
		}
		else if(Util.getJsonDataByField("cmd", data).equals(CommandCollectionUtil.getCommandByName(R.string.cmd_get_provision_version))) {

			// This reply follows the provisioning download (see onSuccess) and resumes the chain
			// at the parse step.
			HomeSmartPreference.getInstance().setProvisionVersion(Util.getJsonDataByField("data", data));
			callLoginFlow();
		}
		else if(Util.getJsonDataByField("cmd", data).equals(CommandCollectionUtil.getCommandByName(R.string.firmware_version))){
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					// Both the socket and auth-packet timers stop here;
					// startRequestAfterConnectedHC starts a new socket timer if it sends an auth
					// request.
					if(countDownTimerSocket!=null)
						countDownTimerSocket.cancel();
					if(countDownTimerForAuthPacket!=null)
						countDownTimerForAuthPacket.cancel();
					String version = Util.getJsonDataByField("data", data);
					checkFirmwareVersion(version);
				}
			});
		}  else if (Util.getJsonDataByField("cmd", data).equals(CommandCollectionUtil.getCommandByName(R.string.firmware_update))) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The firmware-update reply decides between exiting the app for the upgrade
					// and showing an error toast.
					showResponceOnScreen((MultiJsonModel) JsonUtil.toModel(data, MultiJsonModel.class));
				}
			});
		}
	}

	private void alreadyRegisteredUser()
	{
		// Set before the posted work runs, so a second "0" auth reply arriving meanwhile goes to
		// callLoginFlow instead of coming back here.
		isAuthenticated = true;
		Logger.d(TAG, " alreadyRegisteredUser");
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The flag is set only on the cloud path (not on the local network) with both a
				// user name and a serial number stored; callLoginFlow runs in every case.
				if (!isRunningAuthenticationApi && !ConstantUtil.isConnectedToLocalNetwork
						&& !HomeSmartPreference.getInstance().getUserName("").isEmpty()
						&& !HomeSmartPreference.getInstance().getSerialNo("").isEmpty()) {
					isRunningAuthenticationApi = true;
				}
				callLoginFlow();
			}
		});
	}

	private synchronized void callLoginFlow()
	{
		// onConnected comes twice (from the socket thread and from startSocketReciever), so two
		// authentications answer: the second finds the provisioning file still downloading or
		// parsing, and leaves that step to the first
		if(pktRequest == PROCESS_FTP_DOWNLOAD || pktRequest == PROCESS_PROVISIONING_PARSE)
			return;
		// Fresh-install trace: download, then onSuccess asks for the provision version, whose
		// reply calls back; then parse, singleton load, current user, user types, and finally the
		// profile list, whose reply opens the home screen.
		if(!isDownloadProvisioning)
		{
			// Set before the thread starts, so a concurrent call sees the marker and returns;
			// onSuccess or onFailure replaces it.
			pktRequest = PROCESS_FTP_DOWNLOAD;
			Logger.d(TAG,"start downloadProvisioning in callLoginFlow");
			downloadProvisioning();
		}
		else if(!isParsedProvisioning)
		{
			Logger.d(TAG,"start callParseProvisioningRequester in callLoginFlow");
			pktRequest = PROCESS_PROVISIONING_PARSE;
			callParseProvisioningRequester();
		}
		else if(!isLoadedSinglton)
		{
			Logger.d(TAG,"start loadingSinglton in callLoginFlow");
			loadingSinglton();
		}
		else if(!isCurrentUserRec){
			Logger.d(TAG,"Hit Packet for Current User");
			// Sends the current-user request for this device's UUID; if no reply arrives within 6
			// s, the timer shows an exit-only dialog.
			BackgroundExecutor.getInstance().execute(new HCSocketRequester(
					SocketUrl.getCurrentUserInfo("0100","000", HomeSmartPreference
							.getInstance().getUUID())));
			startTimerSocketForCurrentUser();
		}
		else if(!isUserTypesDownload){
			Logger.d(TAG,"Hit Packet for user type download");
			BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getUserList()));
			startTimerSocketForUserType();
		}
		else
		{
			Logger.d(TAG,"Sending profile request in callLoginFlow");
			// Last step: a 3 s socket timer guards the profile request, and the busy flag keeps IP
			// and UDP callbacks from restarting authentication meanwhile.
			startTimerSocket();
			isRunningAuthenticationApi = true;
			BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getProfileList()));
		}
	}

	private synchronized void callParseProvisioningRequester()
	{
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// If the file is already on record, the parser is skipped and the success callback
				// is called directly, which clears the marker and continues the chain.
				if(!HomeSmartPreference.getInstance().getProvisionExist()) {
					BackgroundExecutor.getInstance().execute(new ParseProvisioningRequester(getApplicationContext()));
				}else{
					onProvisionFileParsedAndSaveListenerSuccess();
				}
			}
		});
	}

	/**
	 * Downloads the single provisioning file from the box address over FTP on port 21 with
	 * anonymous login into the external provision directory; the outcome arrives through onSuccess
	 * or onFailure.
	 */
	private void downloadProvisioning() {
        final ArrayList<String> filename = new ArrayList<String>();
        final ArrayList<File> localfilename = new ArrayList<File>();
		filename.add("Port_prov.txt");
		localfilename.add(new File(ConstantUtil.EXTERNAL_PATH+getString(R.string.provision_file_directory)+
				"/Port_prov.txt"));
        // The transfer runs on its own thread; an exception there is only logged.
        Thread ftpDownloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FTPFileUpload obj = new FTPFileUpload(getApplicationContext());
                    obj.downloadMultipleFile(HomeSmartPreference.getInstance().getBoxIp(""),21,"anonymous",
                            "",filename,localfilename);
                } catch (Exception e) {
                    Logger.e("FTPFileUpload run thread", e.toString());
                }
            }
        });
        ftpDownloadThread.start();
		
	}

	private void loadingSinglton()
	{
		BackgroundExecutor.getInstance().execute(new SingltonLoadingRequester(getApplicationContext()));
	}

	private void showAlert(final String title, final String msg)
	{
		try{
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The error-code text is prefixed to the message, and the dialog's Exit and
					// Retry buttons go to this activity's onButtonOneClick and onButtonTwoClick.
					showAlertDialog(title, getString(R.string.error_code)+msg);

				}
			});
		}catch(Exception e){
			Logger.e("", ""+e.toString());
		}
	}

	private void showAlertDialog(String title, String msg) {
		// Passing this as the listener makes the Retry button depend on the current pktRequest
		// value.
		CustomDialog.showDialog(this,title,msg, "Exit", "Retry",this);
	}

	@Override
	public void onSuccess() {
		// Clears the download marker set in callLoginFlow; asking for the provision version is
		// what moves the chain on, once its reply arrives.
		pktRequest = 0;
		Logger.d(TAG, " onSuccess downloading from ftp");
		isDownloadProvisioning = true;
		BackgroundExecutor.getInstance().execute(new HCSocketRequester(
				SocketUrl.getProvisionVersion()));

	}

	@Override
	public void onFailure(final String errorMsg) {
		pktRequest = 0;
		Logger.d(TAG, " onFailure downloading from ftp");
		isDownloadProvisioning = false;
		// The final value is 1, so Retry re-runs callLoginFlow, which downloads again because
		// isDownloadProvisioning is false.
		pktRequest = 1;
		showAlert(" ", getString(R.string.please_try_again)+" in downloading provioning in file => "+errorMsg);
		
	}

	@Override
	public void onSuccessLoading() {
		// Marks the singleton load done; the next callLoginFlow step is the current-user request.
		isLoadedSinglton = true;
		Logger.d(TAG, " onSuccessLoading singlton");
		callLoginFlow();
	}

	@Override
	public void onFailedLoading(String errorCode) {
		isLoadedSinglton = false;
		// Marker 1 makes Retry in the error alert run the singleton load again.
		pktRequest = 1;
		Logger.d(TAG, " onFailedLoading singlton");
		showAlert("", errorCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * Back is swallowed here (and in the key handlers below) so the user cannot leave the loading
	 * screen mid-flow.
	 */
	@Override
	public void onBackPressed() {
		Logger.d(TAG, " onBackPressed");
	}

	@Override
	public void onRequestNotResponding(final String data) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Shows the request's data in an alert built on the application context rather
				// than this activity.
				CustomDialog.showAlertDialog(getApplicationContext(), "RequestNotResponding", data);
			}
		});
	}

	public synchronized void next(View view) {
	}

	private String[] mFileList;
	/**
	 * Folder scanned by the provisioning file chooser; only names containing FTYPE, or subfolders,
	 * are listed.
	 */
	private File mPath = new File(Environment.getExternalStorageDirectory() + "/Provision_Files");
	private String mChosenFile;
	private String FTYPE = ".txt";

	private void onAutoSelectProvisionong(final String path) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Logger.d(TAG, " onItemClick");
		// Only shows a wait toast; the chooser's own click handler does the selection.
		CustomToast.showLongToast(this, "PLease Wait ....");

	}

	private void getUdpMsg() {
		// A fresh messenger listens on port 2001; replies arrive in onSuccessGetUdp, and a start
		// failure is only logged, which leaves the 10 s UDP timer to trigger the fallback.
		udpMessenger = null;
		udpMessenger = new UDPMessenger();
		try {
			udpMessenger.startMessageReceiver(this, "UDP massanger", 2001);
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
		}
	}

	/**
	 * While true, the UDP, IP-found and login entry points do nothing; the dialog button handlers
	 * clear it.
	 */
	private boolean isShowPopup = false;

	@Override
	public void onSuccessGetUdp(String responce) {
		Logger.d(TAG, " onSuccessGetUdp");
		// First reply: mark discovery done, stop the UDP timer and start the socket receiver; the
		// connection then arrives in onConnected.
		if(!isFindIpFromUDP && !isSelectProvisioning && !isRunningAuthenticationApi && !isShowPopup){
			isFindIpFromUDP = true;
			finishCountDownTimer(countDownTimerSocketUdp);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					BackgroundService.getInstance().startSocketReciever();
				}
			});
		}else if(BackgroundService.isSocketConnected && !isRunningAuthenticationApi && !isShowPopup){
			isRunningAuthenticationApi = true;
			ConstantUtil.isConnectedToLocalNetwork = true;
		}
	}

	@Override
	public void onErrorGetUdp() {
		// connectionFlag is not read elsewhere in this class; the toast is the only visible
		// effect.
		connectionFlag = false;
		Logger.d(TAG, " onErrorGetUdp");
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(LoadingActivity.this, "Udp Ip not found", Toast.LENGTH_LONG).show();
			}
		});

	}


	public synchronized void setSlaveResponse(String pidBadSad) {

		Logger.d(TAG, " setSlaveResponse");
		// next has an empty body, so without a network the method still goes on to send the
		// request.
		if (!ConnectivityController.isNetworkAvailable(this)) // if current device  isn't connected to wifi or Available networks
		{
			next(null);
		}

		Logger.d(TAG, "setSlaveResponse pidBadSad: " + pidBadSad);

		// A 3 s socket timer guards the slave status request; on timeout it sets pktRequest to 1
		// for Retry.
		startTimerSocket();
		isRunningAuthenticationApi = false;
		BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getSlaveStatusRequest(pidBadSad)));

	}

	private synchronized void requesterOnSocket(final String json) {


		Logger.d(TAG,  "requesterOnSocket in LoadingActivity");

		// Requests are queued on the shared BackgroundExecutor; replies come back through
		// onSocketSuccess.
		BackgroundExecutor.getInstance().execute(new HCSocketRequester(json));

	}

	private void loadFileListOnDialogue() {
		Logger.d(TAG, " loadFileListOnDialogue");
		// A missing folder leaves an empty list and shows no dialog.
		if (mPath.exists()) {
			FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					File sel = new File(dir, filename);
					// contains rather than endsWith, so a name such as "a.txt.bak" is also listed.
					return filename.contains(FTYPE) || sel.isDirectory();
				}

			};

			mFileList = mPath.list(filter);
			showDialogueForMuiltipleProvisioning();
		} else {
			mFileList = new String[0];
		}
	}

	private Dialog showDialogueForMuiltipleProvisioning() {


		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("You have Multiple provision file.. \n Please select atlest one ");
		builder.setCancelable(false);
		Dialog dialog = null;
		// With a null list the dialog is only created, never shown, and the user gets no chooser.
		if (mFileList == null) {
			dialog = builder.create();
			return dialog;
		}
		// The dialog cannot be cancelled, so the user must pick an entry; the full path of the
		// pick goes to onAutoSelectProvisionong.
		builder.setItems(mFileList, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mChosenFile = mFileList[which];
				dialog.cancel();
				onAutoSelectProvisionong(mPath + "/" + mChosenFile);
				Logger.e("isSelectProvisioning", "selected file path is : " + mPath + "/" + mChosenFile);
				Toast.makeText(LoadingActivity.this, "" + mChosenFile, Toast.LENGTH_LONG).show();
			}

		});

		dialog = builder.show();
		return dialog;
	}

	@Override
	public void onProvisionFileParsedAndSaveListenerSuccess() {
		// Clears the parse marker so callLoginFlow is not blocked, then continues with the
		// singleton load.
		pktRequest = 0;

		Logger.d(TAG,"onProvisionFileParsedAndSaveListenerSuccess");
		isParsedProvisioning= true;
		callLoginFlow();
	}

	@Override
	public void onProvisionFileParsedAndSaveListenerError() {
		// Marker 1 makes Retry in the alert parse the file again, since isParsedProvisioning is
		// false.
		pktRequest = 1;
		Logger.d(TAG, " onProvisionFileParsedAndSaveListenerError");
		Logger.d(TAG,"Fail to parse provision file");
		Logger.d(TAG, " onFailedParseProvisioning");
		isParsedProvisioning = false;
		showAlert("", ErrorDocumentationUtils.parseProvisioningErrorCode);

		
	}

	private void createFolderForProvisioning() {
		File folder = new File(Environment.getExternalStorageDirectory().toString() + "/Provision_Files");
		// mkdir creates only the last folder level, and its result is not checked.
		if (!folder.exists()) {
			folder.mkdir();
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent objEvent) {
		// Both key-up and key-down of Back are consumed and routed to onBackPressed, which only
		// logs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		} else {
			return super.onKeyUp(keyCode, objEvent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onAutoSelectProvisioning(
			ArrayList<String> filepathList, String path) {
		Logger.d(TAG, " onAutoSelectProvisioning");
		try {
			filepath = filepathList;
			// With no path given, the first list entry is used; an empty list throws, and the
			// catch below only logs it.
			if (path == null) {
				Logger.d(TAG, "onAutoSelectProvisioning "
						+ filepath.get(0));
				onAutoSelectProvisionong(filepath.get(0));
			} else {
				Logger.d(TAG, "onAutoSelectProvisioning " + path);
				onAutoSelectProvisionong(path);
			}

		} catch (Exception e) {
			Logger.d(TAG, e.toString());
		}
	}

	@Override
	public void onRequestRegisteringDevice(
			ArrayList<String> filepathList) {
		Logger.d(TAG, "onRequestRegisteringDevice");
		filepath = filepathList;
	}

	@Override
	public void onLoadFileListOnDialogue(ArrayList<String> filepathList) {
		Logger.d(TAG,"onLoadFileListOnDialogue");
		filepath = filepathList;
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				loadFileListOnDialogue();
				
			}
		});
	}
	
	/**
	 * Latest list of provisioning file paths passed in by the parsing-process callbacks.
	 */
	ArrayList<String> filepath = new ArrayList<String>();
	@Override
	public void onErrorInParsingProvisioning(final String error) {
		Logger.d(TAG,"onErrorInParsingProvisioning");
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				CustomToast.showLongToastPermanent(getApplicationContext(), "onErrorInParsingProvisioning : Please check your Provisioning file");
			}
		});
	}

	private void setSingltonData(String json) {

		ArrayList<Device> listRoom = MyHomeSmartDao.getInstance().getList();
		Logger.d(TAG, "Database list : " + listRoom.toString());
		// The device list is put into the singleton and the request sent only when the database
		// has no devices; otherwise the list is just logged.
		if (listRoom.size() == 0) {
			Singleton.getInstance().setDeviceList(listRoom);
			BackgroundExecutor.getInstance().execute(new HCSocketRequester(json));
		} else {
			Logger.e(TAG, "Error in Database : " + listRoom.toString());
		}

	}

	@Override
	public void onCompleteLoading() {
		Logger.d(TAG, " onCompleteLoading");

	}
	
	@Override
	public void onButtonOneClick() {
		// Exit from any dialog that uses this activity as its listener: clear the popup flag and
		// close the screen on the main thread.
		isShowPopup = false;
		Logger.d(TAG, " onButtonOneClick");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}

	@Override
	public void onButtonTwoClick() {
		Logger.d(TAG, " onButtonTwoClick  pktRequest :"+pktRequest);
		// Values 21 and 22 (step in flight) and 0 match no case, so Retry then only resets the
		// flags below.
		switch(pktRequest)
		{
			case 1:
				isRunningAuthenticationApi = false;
				// Case 1 follows a timed-out or failed step; the step flags still show which one
				// to run again.
				callLoginFlow();
				break;

			case 2:
				// Case 2 follows a disconnect; clearing these lets the next UDP or IP-found
				// callback start the socket and authentication again.
				isFindIpFromUDP = false;
				isSelectProvisioning = false;
				isRunningAuthenticationApi = false;
				break;

			case 3:
				// Case 3 follows a UDP timeout and waits another 10 s for a UDP reply.
				startTimerSocketForUDP();
				break;
		}
		isShowPopup = false;
		// Cleared after every Retry so an older failure is not replayed by a later dialog.
		pktRequest = 0;
		isRunningAuthenticationApi = false;
	}

	@Override
	public void onButtonThreeClick(String password) {
		Logger.d(TAG, " onButtonThreeClick");
		isShowPopup = false;
	}

	private void showAlertOk() {
		CustomDialog.showDialogOk(getApplicationContext(), "Dump Provisioning", getString(R.string.error_code), "OK",this);
	}

	private void byPasMethod() {
		// open alert box for selecting a provision file
		loadFileListOnDialogue();
	}

	//	#Socket Timer For HC Provisioning Request Send On Socket

	public synchronized void startTimerSocket(){
		// The 3 s timer is created on the main thread because CountDownTimer posts its ticks to
		// the thread that creates it; any earlier instance is cancelled first.
		Logger.d(TAG,  " startTimerSocket");
		runOnUiThread(new Runnable() {

	        @Override
	        public void run() {

				if(countDownTimerSocket!=null)
				{
					countDownTimerSocket.cancel();
					countDownTimerSocket = null;
				}
				countDownTimerSocket = new CountDownTimer(3000, 1000) {

					public void onTick(long millisUntilFinished) {

						Logger.d("countDownTimerSocket startTimerSocket", "Time remining is  " + millisUntilFinished / 1000);

					}

					public void onFinish() {
						Logger.d("countDownTimerSocket startTimerSocket", "Time Up in Gudget Fragment");
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// No dialog appears on timeout; the marker and cleared flag only
								// prepare a later Retry to re-run callLoginFlow.
								pktRequest = 1;
								isRunningAuthenticationApi = false;
							}
						});
						countDownTimerSocket = null;
					}
				}.start();
	        }
	    });

	}

	/**
	 * 6 s guard for the current-user reply; onSocketSuccess and hideProgress cancel it, otherwise
	 * an exit-only dialog appears.
	 */
	public synchronized void startTimerSocketForCurrentUser(){
		Logger.d(TAG,  " countDownTimerForCurrentUser");
		runOnUiThread(new Runnable() {

	        @Override
	        public void run() {

				if(countDownTimerForCurrentUser !=null)
				{
					countDownTimerForCurrentUser.cancel();
					countDownTimerForCurrentUser = null;
				}
				countDownTimerForCurrentUser = new CountDownTimer(6000, 1000) {

					public void onTick(long millisUntilFinished) {

						Logger.d("countDownTimerForCurrentUser startTimerSocket", "Time remining is  " + millisUntilFinished / 1000);

					}

					public void onFinish() {
						Logger.d("countDownTimerForCurrentUser startTimerSocket", "Time Up in Gudget Fragment");
						HomeSmartApplication.getInstance().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								CustomDialog.showSingleButton(LoadingActivity.this, "Failed", "Unable to get Current User", "Exit",new HomeSmartDialogListener() {
									@Override
									public void onButtonOneClick() {
										finish();
									}

									@Override
									public void onButtonTwoClick() {

									}

									@Override
									public void onButtonThreeClick(String reason) {

									}
								});
							}
						});
						countDownTimerForCurrentUser = null;
					}
				}.start();
	        }
	    });

	}

	/**
	 * 6 s guard for the user-type reply; the user_list branch of onSocketSuccess cancels it,
	 * otherwise an exit-only dialog appears.
	 */
	public synchronized void startTimerSocketForUserType(){
		Logger.d(TAG,  " countDownTimerForUserType");
		runOnUiThread(new Runnable() {

	        @Override
	        public void run() {

				if(countDownTimerForUserType !=null)
				{
					countDownTimerForUserType.cancel();
					countDownTimerForUserType = null;
				}
				countDownTimerForUserType = new CountDownTimer(6000, 1000) {

					public void onTick(long millisUntilFinished) {

						Logger.d("countDownTimerForUserType startTimerSocket", "Time remining is  " + millisUntilFinished / 1000);

					}

					public void onFinish() {
						Logger.d("countDownTimerForUserType startTimerSocket", "Time Up in Gudget Fragment");
						HomeSmartApplication.getInstance().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								CustomDialog.showSingleButton(LoadingActivity.this, "Failed", "Unable to get  User type", "Exit",new HomeSmartDialogListener() {
									@Override
									public void onButtonOneClick() {
										finish();
									}

									@Override
									public void onButtonTwoClick() {

									}

									@Override
									public void onButtonThreeClick(String reason) {

									}
								});
							}
						});
						countDownTimerForUserType = null;
					}
				}.start();
	        }
	    });
	}

    @Override
    public void onSuccessUplodingFile(final String uploadIdentification) {
        // After the default profile is uploaded, the profile list is requested again; a reply that
        // is no longer "1" opens the home screen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callPktGetProfile();
            }
        });
    }

    @Override
    public void onErrorUploadingFile(final String errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
				// The upload failed, so the spinner is hidden and the user can retry or exit.
				hideProgress();
				profileInfoMissingPopup();
            }
        });
    }

	private void setDefaultProfieToHc(){
		// Creates the default profile; the upload outcome arrives in onSuccessUplodingFile or
		// onErrorUploadingFile with a String argument.
		FileUtils.createDefaultProfile();
	}

	private void profileInfoMissingPopup(){
		hideProgress();
		CustomDialog.showDialog(this, "Unable To sync with Default Profile", "Please try again or exit from application", "Exit", "Retry", new HomeSmartDialogListener() {
			@Override
			public void onButtonOneClick() {
				finish();
			}

			@Override
			public void onButtonTwoClick() {
				// Retry shows the spinner again and repeats only the profile request, not the
				// upload.
				showProgress();
				callPktGetProfile();
			}

			@Override
			public void onButtonThreeClick(String reason) {

			}
		});
	}

	private void callPktGetProfile(){
		BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getProfileList()));
	}

	public void startTimer(final String requestPkt) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Cancels any previous instance of the static timer before a new one replaces it.
				finishCountDownTimer(countDownTimerForProfleInfoPacket);
				countDownTimerForProfleInfoPacket = new CountDownTimer(10000, 1000) {

					public void onTick(long millisUntilFinished) {
						Logger.d("Timer", "Waiting for response => Time remining is  " + millisUntilFinished / 1000);
					}

					public void onFinish() {
						Logger.d("Timer", "Unable to get Response TimeOut");
						hideProgress();
						CustomToast.showLongToastTemp(HomeSmartApplication.getInstance(),
								"Unable to get response of the packet of HC of " + requestPkt);
					}
				}.start();
			}
		});
	}


	/**
	 * Timer for the UDP wait; one instance is reused by startTimerSocketForUDP until onFinish
	 * clears the field.
	 */
	class CustomTimer extends CountDownTimer {

		public CustomTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			Logger.d("Loadind class", "Time remining for udp   " + millisUntilFinished / 1000);
		}

		@Override
		public void onFinish() {
			Logger.d("Loadind class", "Time Up for UDP recive");
			try {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only when no UDP reply was handled: mark the UDP timeout for Retry and
						// start the 12 s internet-check timer.
						if(!isFindIpFromUDP) {
							pktRequest = 3;
							startTimerSocketLoadingActivity();
						}
					}
				});
				// Clearing the field makes the next startTimerSocketForUDP build a new instance.
				countDownTimerSocketUdp = null;
			} catch (Exception e) {
				Logger.e("", "class CustomTimer extends CountDownTimer " + e.toString());
			}
		}
	}

	public class GetMassage extends UDPMessenger {
		/**
		 * Passes the constructor arguments straight to UDPMessenger and adds nothing else.
		 */
		public GetMassage(final Context context, final String tag, final int multicastPort)
					throws IllegalArgumentException {
				super(context, tag, multicastPort);
		}
	}

	private void notGettingUdp() {
		// With internet, the cloud path is taken and the local flag cleared; without it the user
		// may exit or retry.
		if(new CheckInternetConnectivity(this).isInternetAvailablee())
		{
			ConstantUtil.isConnectedToLocalNetwork = false;
			Logger.d(TAG, "Internet is connected   ");
			connectToCloud();
		}
		else
			CustomDialog.showDialog(this, "Unable To Connect", "Please Connect With Either Local Network Or Internet", "Exit", "Retry", new HomeSmartDialogListener() {
				@Override
				public void onButtonOneClick() {
					finish();
				}

				@Override
				public void onButtonTwoClick() {

					// Retry restarts the local socket receiver if a local connection was seen,
					// otherwise runs this check again.
					if(ConstantUtil.isConnectedToLocalNetwork)
						BackgroundService.getInstance().startSocketReciever();
					else
						notGettingUdp();
				}

				@Override
				public void onButtonThreeClick(String reason) {

				}
			});
	}

	public void showDialogOk(Context context, String title, String message,
								 String btn1Text, HomeSmartDialogListener listener) {
		// Any dialog still showing is dismissed first so only one is held in the field.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_ok_alert);
		TypeFaceTextView mTitle = (TypeFaceTextView) dialog.findViewById(R.id.id_dialog_title);
		mTitle.setText(title);

		TypeFaceTextView mMsg = (TypeFaceTextView) dialog.findViewById(R.id.id_dialog_msg);
		mMsg.setText(message);

		TypeFaceTextView btn1 = (TypeFaceTextView) dialog.findViewById(R.id.id_delete_txt_view);

		// An empty title hides the title view.
		if (title.equals("")) {
			dialog.findViewById(R.id.id_dialog_title).setVisibility(
					View.GONE);
		}
		btn1.setText(btn1Text);

		btn1.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// The only button closes the dialog and the activity, whatever listener was passed
				// in.
				dialog.dismiss();
				finish();
			}
		});

		dialog.show();
		dialog.setCancelable(false);
	}

	private void connectToCloud()
	{
			// An activated device with a stored serial goes straight to the login flow.
			if(HomeSmartPreference.getInstance().getServerActivationStatus(false)
					&& !HomeSmartPreference.getInstance().getSerialNo("").isEmpty()){
				loginAuthApiCall();
			}
			else {
				Logger.d(TAG, "Sno is no saved Popup is showing for sno");
				// With no serial stored, the serial popup opens unless it is already showing; an
				// unactivated device that has a serial does nothing here.
				if (HomeSmartPreference.getInstance().getSerialNo("").isEmpty()) {
					if (!isShowPopForAddLicence) {
						HomeSmartApplication.getInstance().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								alertPopForAddLicence();
							}
						});
					}
				}
			}
	}

	public synchronized void startTimerSocketForUDP(){
		Logger.d(TAG,  " startTimerSocketForUDP");
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// An existing timer is cancelled and started again from the full 10 s; a new one
				// is built only when the field is null.
				if(countDownTimerSocketUdp!=null){
					countDownTimerSocketUdp.cancel();
				}else{
					countDownTimerSocketUdp = new CustomTimer(10000, 1000);
				}
				countDownTimerSocketUdp.start();
			}
		});
	}

	private void finishCountDownTimer(CountDownTimer countDownTimerT) {
		Logger.d("", " finishCountDownTimer : ");
		// Null-safe cancel; the field itself is not cleared.
		if (countDownTimerT != null) {
			countDownTimerT.cancel();
			Logger.d("", " finishCountDownTimer : countDownTimerT.cancel()");
		}
	}

	@Override
	public void onConnected() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Starts the 6 s auth guard and marks the local network; the firmware-version
				// reply decides whether authentication is sent.
				startTimerSocketForAuthPacket();
				Logger.d(TAG, "onConnected Start request for HC Verfication");
				ConstantUtil.isConnectedToLocalNetwork = true;
				getHCFirmwareVersion();
			}
		});
	}

	private void startRequestAfterConnectedHC()
	{
		Logger.e(TAG, "isAuthenticated : " + isAuthenticated);
		Logger.e(TAG, "isDownloadProvisioning : " + isDownloadProvisioning);
		Logger.e(TAG, "isLoadedSinglton : " + isLoadedSinglton);
		// hitauthPacket is static, so once set it stays true for later instances in the same
		// process and socket auth replies are handled.
		hitauthPacket = true;
		Logger.d(TAG,"hitauthPacket "+hitauthPacket);
		// Already authenticated: nothing is sent here, and the 6 s auth timer was cancelled by the
		// firmware reply.
		if (!isAuthenticated) {

			Logger.d(TAG, "startRequestAfterConnectedHC ");
			final String uuid = HomeSmartPreference.getInstance().getUUID();
			final String json = SocketUrl.getUrlForDeviceAuthentication(uuid);
			// A 3 s socket timer guards the auth request; the auth reply cancels it.
			startTimerSocket();

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					requesterOnSocket(json);
				}
			});
		}
	}

	@Override
	public void onDisConnected() {
		Logger.d(TAG, "onDisConnected ");
		// Marker 2 makes the next Retry clear the discovery flags so a new connection can restart
		// the flow.
		pktRequest = 2;
	}

	private void showAlertWithTwoButton(final String title, final String msg)
	{
		Logger.d(TAG, " showAlertWithTwoButton");
		try{
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showAlertDialog(title, msg);

				}
			});
		}catch(Exception e){
			Logger.e(TAG, "showAlertWithTwoButton "+e.toString());
		}
	}

	@Override
	public void onSuccessTokenCreation(String data, final String token) {
		// A created token means the cloud path is in use, so the local-network flag is cleared and
		// the token stored.
		isRunningAuthenticationApi = false;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ConstantUtil.isConnectedToLocalNetwork = false;
				Logger.d(TAG, "token is created in LoadingActivity");
				HomeSmartPreference.getInstance().setDeviceToken(token);
			}
		});
	}

	@Override
	public void onErrorTokenCreation(int status) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				isRunningAuthenticationApi = false;
				Logger.d(TAG, "Error token is not creating ");
				// The fixed text is stored as the device token before the retry dialog appears.
				HomeSmartPreference.getInstance().setDeviceToken("DummyToken");
				CustomToast.showLongToastPermanent(LoadingActivity.this, "Error token is not creating ");
				showAlertWithTwoButton("Error", "Unable to authenticationPlease try again");
			}
		});
		
	}

	public void loginAuthApiCall() {
		// Ignored while provisioning is selected, authentication is running or a popup is open;
		// otherwise the UDP timer is stopped and the chain is started on the main thread.
		if(!isSelectProvisioning && !isRunningAuthenticationApi && !isShowPopup) {
			finishCountDownTimer(countDownTimerSocketUdp);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
						callLoginFlow();
				}
			});
		}
	}

	@Override
	public synchronized void onCloudResponceSuccess(final String data) {
		Logger.d(TAG, " onCloudSuccess of LoadingActivity " + data);
		final String cmd = Util.getJsonDataByField("cmd", data);
		if(cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_PROFILE_LIST)))
		{
			HomeSmartPreference.getInstance().setProfile_list_json(data);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					isNextActivity = true;
					nextActivity = 0;
					callNextActivity();

				}
			});
			if(countDownTimerSocket!=null)
				countDownTimerSocket.cancel();
		}
		else if(cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_device_authentication)))
		{
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						String status = Util.getJsonDataByField("data", data);
						Logger.d(TAG, " Data status : " + status);
						// Here a status without "{" is a numeric destination: "0" opens the home
						// screen directly and "2" opens ConnectionActivity with id 2. A JSON
						// object means the device is already registered.
						if (!status.contains("{")) {
							isNextActivity = true;
							nextActivity = Integer.parseInt(status);
							callNextActivity();
						} else {
							if (!isAuthenticated) {
								alreadyRegisteredUser();
							}
						}
						if (countDownTimerSocket != null)
							countDownTimerSocket.cancel();
					} catch (Exception e) {
						Logger.e(TAG, e.toString());
					}
				}
			});
		}
		else if (cmd.equals(CommandCollectionUtil.getCommandByName(R.string.cmd_register_du_already_registered))) {
			MultiJsonModel duStatusRespModel = (MultiJsonModel) JsonUtil.toModel(data, MultiJsonModel.class);
			// Same address rebuild as the socket path: four 3-character groups become a dotted
			// address with leading zeros removed.
			String[] ip = ConstantUtil.splitStringEvery((String) duStatusRespModel.getData().get("01"), 3);
			if (ip.length == 4) {
				Tutorial3.DU_IP = Integer.parseInt(ip[0]) + "." + Integer.parseInt(ip[1]) + "." + Integer.parseInt(ip[2]) + "." + Integer.parseInt(ip[3]);
				HomeSmartPreference.getInstance().setDuIp(Tutorial3.DU_IP);
				Logger.d(TAG, "Ip Exchanged " + Tutorial3.DU_IP);
				try{
				BackgroundService.getInstance().startBellRingReciever();
				}catch(Exception e){
					Logger.e(TAG, ""+e.toString());
				}
			}
		}
		
	}

	@Override
	public void onCloudResponceError(int status) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Retry in this alert follows whatever pktRequest already holds.
				showAlert("ERROR", "Cloud server is not resopning ");
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	//Popup for add licence & serial no add

	private boolean isShowPopForAddLicence = false;
	/**
	 * Serial-number popup and its inflated view; onActivityResult writes the scanned code into
	 * this view.
	 */
	private AlertDialog alertDialog;
	private View dialogView;
	private void alertPopForAddLicence() {
		try {
			// Set before the dialog is built so the internet-check and cloud paths do not open a
			// second copy.
			isShowPopForAddLicence = true;
			Logger.e("", "alertPopForAddLicence in Loading");
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			LayoutInflater inflater = this.getLayoutInflater();
			dialogView = inflater.inflate(R.layout.add_serial_no_popup, null);
			dialogBuilder.setView(dialogView);
			// When CustomToast.isShowToast is set, the field starts filled with a fixed value.
			if(CustomToast.isShowToast)
				((EditText)dialogView.findViewById(R.id.et_so_no)).setText("16HIS2100245");
			alertDialog = dialogBuilder.create();

			dialogView.findViewById(R.id.ib_sno_scanner).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LoadingActivity.this, BarcodeScannerActivity.class);
					// Scanner results come back to onActivityResult with request code 0.
					startActivityForResult(intent, 0);
				}
			});
			dialogView.findViewById(R.id.tv_add_licence).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String SNo = ((EditText) dialogView.findViewById(R.id.et_so_no)).getText().toString().trim();
					// Invalid input leaves the popup open with an error on the field.
					if (Util.isValidateSerialNo(SNo) == false) {
						dialogView.findViewById(R.id.et_so_no).setFocusable(true);
						((EditText) dialogView.findViewById(R.id.et_so_no)).setError("Invalid Serial No Length");
					} else {
						// The serial is kept both in ConstantUtil.S_NO, which
						// onSuccessServerResponce stores again, and in preferences before the
						// activation request is queued.
						ConstantUtil.S_NO = "" + ((EditText) dialogView.findViewById(R.id.et_so_no)).getText().toString();
						HomeSmartPreference.getInstance().setSerialNo(ConstantUtil.S_NO);
						BackgroundExecutor.getInstance().execute(new ServerActivationRequester());
						isShowPopForAddLicence = false;
						alertDialog.dismiss();
					}
				}
			});
			dialogView.findViewById(R.id.tv_cancel_licence_popup).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					isShowPopForAddLicence = false;
					// Cancelling the serial popup closes the whole screen.
					finish();
				}
			});

			alertDialog.show();
			isShowPopForAddLicence = true;
			alertDialog.setCancelable(false);
		} catch (Exception e) {
			isShowPopForAddLicence = false;
			Logger.e("", "alertPopForAddLicence " + e.toString());
		}

	}

	@Override
	public void onSuccessServerResponce() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Stores the serial and activation state, then starts the token request with the
				// auth payload under a 6 s auth timer.
				HomeSmartPreference.getInstance().setSerialNo(ConstantUtil.S_NO);
				HomeSmartPreference.getInstance().setServerActivationStatus(true);
				if (alertDialog != null) {
					alertDialog.dismiss();
					alertDialog.hide();
				}

				//call Authentication packet here after Post on Server, once the token is there
				hitauthPacket = true;
				BackgroundExecutor.getInstance().execute(new TokenRequester(SocketUrl.getUrlForDeviceAuthentication(HomeSmartPreference.getInstance().getUUID())));
				startTimerSocketForAuthPacket();

			}
		});

	}

	@Override
	public void onErrorServerResponce() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Uses this activity as listener, so Exit finishes and Retry follows the current
				// pktRequest.
				CustomDialog.showDialog(loadingActivity, "Erroe", "Error to Server Activation ", "Exit",
						"Please Retry", loadingActivity);
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == 0) {

			// Result code 2 is the scanner's success value here; the scanned text replaces the
			// serial field's content.
			if (resultCode == 2) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				((EditText) dialogView.findViewById(R.id.et_so_no)).setText(contents);
				Logger.d("NewSystemRegistrationFragment", "" + contents);
				Logger.d("NewSystemRegistrationFragment", "" + format);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onRestoreInstanceState(savedInstanceState, persistentState);
	}

	@Override
 protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		// The base restore runs only when a bundle is present.
		if (savedInstanceState != null) {
			super.onRestoreInstanceState(savedInstanceState);
		}
	}

	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Compares class names against every running service the system reports.
		for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	private void cancelAllTimers()
	{
		if(countDownTimerForCurrentUser!=null)
		countDownTimerForCurrentUser.cancel();

		if(countDownTimerForUserType!=null)
		countDownTimerForUserType.cancel();

		if(countDownTimerForAuthPacket!=null)
		countDownTimerForAuthPacket.cancel();
	}
	//============================= Timer For socket connection CHECK INTERNET SHOW POPUP IF NO SO CONNECTED WITH HC=====================================

	private CountDownTimer countDownTimerInternetCheckingLoadingActivity;

	/**
	 * 12 s internet check after the UDP wait: each 1 s tick tests connectivity and, on success,
	 * cancels itself and takes the cloud path; if none appears, a connect dialog follows.
	 */
	public synchronized void startTimerSocketLoadingActivity() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (countDownTimerInternetCheckingLoadingActivity != null) {
					countDownTimerInternetCheckingLoadingActivity.cancel();
					countDownTimerInternetCheckingLoadingActivity = null;
				}
				countDownTimerInternetCheckingLoadingActivity = new CountDownTimer(12000, 1000) {

					public void onTick(long millisUntilFinished) {

						Logger.d("countDownTimerInternetCheckingLoadingActivity startTimerSocket", "countDownTimerInternetCheckingLoadingActivity Time remining is  "
						+ millisUntilFinished / 1000);
						// Checking on every tick lets the cloud path start within about a second
						// of internet becoming available rather than after the full 12 s.
						checkInternetWithCounter();
					}

					public void onFinish() {
						Logger.d("countDownTimerInternetCheckingLoadingActivity startTimerSocket", "Time Up countDownTimerInternetCheckingLoadingActivity ");
						// Cleared before the dialog so a Retry can start a new timer.
						countDownTimerInternetCheckingLoadingActivity = null;
						try {
							HomeSmartApplication.getInstance().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showDialogue();
								}
							});
						} catch (Exception e) {
							Logger.e("", "" + e.toString());
						}
					}
				}.start();
			}
		});
	}

	private void checkInternetWithCounter() {
		// The timer is cancelled and cleared before the cloud request so no further tick repeats
		// it.
		if (new CheckInternetConnectivity(this).isInternetAvailablee()) {
			if (countDownTimerInternetCheckingLoadingActivity != null) {
				countDownTimerInternetCheckingLoadingActivity.cancel();
				countDownTimerInternetCheckingLoadingActivity = null;
			}
			requestToCloudIfLocalOnUI();
		}
	}

	private void showDialogue() {
		// Skipped while the serial popup is open, so two dialogs do not stack.
		if (!isShowPopForAddLicence) {
			try {
				CustomDialog.showDialog(LoadingActivity.this, "Unable To Connect",
						"Please Connect With Either Local Network Or Internet", "Exit", "Retry",
						new HomeSmartDialogListener() {
							@Override
							public void onButtonOneClick() {
								finish();
							}

							@Override
							public void onButtonTwoClick() {
								// Retry goes back to the local socket if a local connection was
								// seen, otherwise restarts the 12 s internet check.
								if (ConstantUtil.isConnectedToLocalNetwork)
									BackgroundService.getInstance().startSocketReciever();
								else
									startTimerSocketLoadingActivity();
							}

							@Override
							public void onButtonThreeClick(String reason) {

							}
						});
			} catch (Exception e) {
				Logger.e("Base Activity", "" + e.toString());
			}
		}
	}

	private void requestToCloudIfLocalOnUI() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				requestToCloudIfLocalSocketDisconnected();
			}
		});
	}

	private void requestToCloudIfLocalSocketDisconnected() {
		// Connectivity is checked again because this runs later on the main thread.
		if (new CheckInternetConnectivity(this).isInternetAvailablee()) {
			ConstantUtil.isConnectedToLocalNetwork = false;
			Logger.d("",
					"requestToCloudIfLocalSocketDisconnected in LoadingActivity internet is connected");
			// An unactivated device must enter a serial first; an activated one sends the token
			// request unless the serial popup is showing.
			if (!HomeSmartPreference.getInstance()
					.getServerActivationStatus(false) && !isShowPopForAddLicence) {
					HomeSmartApplication.getInstance().runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									alertPopForAddLicence();
								}
							});
			} else {
				if (!isShowPopForAddLicence) {
					hitauthPacket = true;
					BackgroundExecutor
							.getInstance()
							.execute(
									new TokenRequester(
											SocketUrl
													.getUrlForDeviceAuthentication(HomeSmartPreference
															.getInstance()
															.getUUID())));

					startTimerSocketForAuthPacket();
				}
			}
		}
	}

	@Override
	public void onSuccessUplodingFile(int requestCode) {
		// After a firmware upload, the controller is asked to apply it; its reply reaches
		// showResponceOnScreen.
		if(requestCode == FIRMWARE_FILE_UPLOAD_REQUEST) {
			BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getFirmwareUpdateRequestData()));
		}
		Log.d("FileUploading", "Success");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The progress dialog stays up with new text until the app exits for the upgrade.
				if(progress!=null && progress.isShowing()){
					progress.setMessage("Please wait...");
				}
			}
		});
	}

	@Override
	public void onErrorUploadingFile(final int requestCode) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(progress!=null && progress.isShowing()) {
					progress.dismiss();
				}
				// Only a firmware upload failure offers Exit or Retry; Retry uploads the file
				// again.
				if(requestCode == FIRMWARE_FILE_UPLOAD_REQUEST) {
					showErrorDialogForFileUploading();
				}
			}
		});
	}

	private void showErrorDialogForFileUploading() {
		try {
			CustomDialog.showDialog(LoadingActivity.this, "Unable To Connect",
					"Please Connect With Either Local Network Or Internet", "Exit", "Retry",
					new HomeSmartDialogListener() {
						@Override
						public void onButtonOneClick() {
							finish();
						}

						@Override
						public void onButtonTwoClick() {

							uploadFirmWareFile();
						}

						@Override
						public void onButtonThreeClick(String reason) {

						}
					});
		} catch (Exception e) {
			Logger.e("Base Activity", "" + e.toString());
		}
	}

	//==========================GET HomeSmart Current  Firmware version from final socket call start request to server==============

	private void getHCFirmwareVersion(){
		// The firmware-version reply arrives in onSocketSuccess and is passed to
		// checkFirmwareVersion.
		BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getFirmwareVersionRequestData()));
	}

	private void checkFirmwareVersion(String version)
	{
		// Whitespace and dots are removed before the numeric compare; for example "1.2.3" becomes
		// 123.
		String  currentVersion = version.replaceAll("[\\s.]","");
		String latestFirmwareVersion = getString(R.string.latest_firmware_version);
		if(currentVersion != null && latestFirmwareVersion != null)
		{
			// The resource holds the version without dots, so both values compare as plain
			// integers.
			int latestVer = Integer.parseInt(latestFirmwareVersion);
			int currentVer = Integer.parseInt(currentVersion);
			// Installed firmware newer than or equal to the bundled one continues to
			// authentication; older firmware prompts for an upgrade and sends no auth request.
			if(latestVer<currentVer)
			{
				try
				{
					startRequestAfterConnectedHC();
				}catch (Exception e){
					e.printStackTrace();
					Logger.e(TAG, "" + e.toString());
				}
			}
			else if(latestVer>currentVer)
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try{
							showAlertDialogForFirmwareUpgrade("Alert !", "New HomeSmart Feature available!");
						}catch (Exception e)
						{
							e.printStackTrace();
							Logger.e(TAG,""+e.toString());
						}
					}
				});
			else
				startRequestAfterConnectedHC();
		}
		else{
			startRequestAfterConnectedHC();
		}
	}

	private void uploadFirmWareFile()
	{
		// The progress dialog cannot be cancelled; it stays until the upload callback dismisses it
		// or the app exits.
		progress = new ProgressDialog(this);
		progress.setCancelable(false);
		progress.setMessage("Upload firmware file to HC");
		progress.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File f;
					AssetManager am = getAssets();
					// The bundled firmware asset is copied into the cache directory, because the
					// FTP upload works from a file path.
					InputStream inputStream = am.open(getString(R.string.latest_firmware_assets_path));
					f= createFileFromInputStream(inputStream);
					if(f.exists()) {
						ArrayList<String> list = new ArrayList<>();
						list.add(f.getAbsolutePath());
						FTPFileUpload obj = new FTPFileUpload(LoadingActivity.this);
						// The result comes back through the int upload callbacks with
						// FIRMWARE_FILE_UPLOAD_REQUEST.
						obj.uploadMultipleFileWithFtp4j(list, HomeSmartPreference.getInstance().getBoxIp(""), "anonymous", "", 21,FIRMWARE_FILE_UPLOAD_REQUEST);
					}
				} catch(IOException e) {
					e.printStackTrace();
					Logger.d("FirmwareUpgradeFragment", e.toString());
				}
			}
		}).start();
	}

	private void showAlertDialogForFirmwareUpgrade(String title,String msg)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// set dialog message
		alertDialogBuilder.setMessage(msg);
		// Upgrade uploads the bundled firmware; Exit closes the screen; the dialog cannot be
		// dismissed any other way.
		alertDialogBuilder.setPositiveButton("Upgrade",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				uploadFirmWareFile();
			}
		});

		alertDialogBuilder.setNegativeButton("Exit",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				finish();
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
		alertDialog.setCancelable(false);
	}

	/**
	 * Two-button dialog whose buttons dismiss it and then report to the given listener; this
	 * activity's handlers open the store on the positive button.
	 */
	private void showDialogForApplicationUpgrade(Context context, String title, String message, String btn1Text,
			String btn2Text, final DialogListener listener)
	{
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.delete_image_dialog);
		TypeFaceTextView mTitle = (TypeFaceTextView) dialog.findViewById(R.id.id_dialog_title);
		mTitle.setText(title);

		TypeFaceTextView mMsg = (TypeFaceTextView) dialog.findViewById(R.id.id_dialog_msg);
		mMsg.setText(message);

		TypeFaceTextView btn1 = (TypeFaceTextView) dialog.findViewById(R.id.id_delete_txt_view);
		TypeFaceTextView btn2 = (TypeFaceTextView) dialog.findViewById(R.id.id_cancel_txt_view);

		if (title.equals("")) {
			dialog.findViewById(R.id.id_dialog_title).setVisibility(
					View.GONE);
		}
		btn1.setText(btn1Text);
		btn2.setText(btn2Text);

		btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The dialog is already dismissed; onButtonPositiveClick dismisses it again, which
				// has no further effect.
				listener.onButtonPositiveClick(dialog);
			}
		});

		btn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onButtonNegativeClick(dialog);
			}
		});

		dialog.show();
		dialog.setCancelable(false);
	}

	@Override
	public void onButtonPositiveClick(Dialog dialog) {
		if(dialog != null) {
			dialog.dismiss();
		}
		// Opens the app's own store page through the market scheme.
		goToPlayStore();
	}

	@Override
	public void onButtonNegativeClick(Dialog dialog) {
		if(dialog != null) {
			dialog.dismiss();
		}
	}

	private void showProgress()
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
                // Shows the spinner only if it was created and is not already visible.
                if(progressDialog!=null && !progressDialog.isShowing()){
                    progressDialog.show();
                }
			}
		});
	}

	private void hideProgress(){

		try{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Hiding the spinner also stops the current-user timer, because both end the
					// default-profile wait.
					if(countDownTimerForCurrentUser!=null) {
						countDownTimerForCurrentUser.cancel();
					}

                    if (progressDialog!=null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
				}
			});

		}catch (Exception e){
			Logger.e(TAG, e.toString());
		}
	}

	private void initProgressDialog(){
		// Created once; later calls keep the same dialog.
		if(progressDialog == null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle("Default Profiles");
            progressDialog.setMessage("Backup for default profile is uploading");
            progressDialog.setCancelable(false);
		}
	}

	private void showResponceOnScreen(MultiJsonModel model) {
		// Field "02" equal to "0" means the controller accepted the firmware: the app tells the
		// user and exits so the upgrade can run.
		if (model.getData().get("02").equalsIgnoreCase("0")) {

			CustomToast.showLongToastPermanent(this, getString(R.string.firmware_upgradation_process));
			new ExitFromApplication(this).exit(getString(R.string.firmware_is_upgrading));
		}
		else
		{
			CustomToast.showLongToastPermanent(this, getString(R.string.error_to_saving_file));
		}
	}

	private void goToPlayStore() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
		startActivity(intent);
	}

	/**
	 * Copies the stream in 1024-byte chunks into a cache file named after the asset path; read
	 * returns -1 at the end, which stops the loop.
	 */
	private File createFileFromInputStream(InputStream inputStream) {
		try {
			File f = new File(getCacheDir(), getString(R.string.latest_firmware_assets_path));
			OutputStream outputStream = new FileOutputStream(f);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}
			outputStream.close();
			inputStream.close();
			return f;
		} catch (IOException e) {
			// An I/O failure returns null instead of a file.
			return null;
		}
	}

	/**
	 * 6 s guard for authentication; the auth and firmware-version replies cancel it, otherwise an
	 * exit-only dialog appears.
	 */
	public synchronized void startTimerSocketForAuthPacket(){
		Logger.d(TAG,  " countDownTimerForCurrentUser");
		runOnUiThread(new Runnable() {

	        @Override
	        public void run() {

				if(countDownTimerForAuthPacket !=null)
				{
					countDownTimerForAuthPacket.cancel();
					countDownTimerForAuthPacket = null;
				}
				countDownTimerForAuthPacket = new CountDownTimer(6000, 1000) {

					public void onTick(long millisUntilFinished) {

						Logger.d("countDownTimerForAuthPacket startTimerSocket", "Time remining is  " + millisUntilFinished / 1000);

					}

					public void onFinish() {
						Logger.d("countDownTimerForAuthPacket startTimerSocket", "Time Up countDownTimerForAuthPacket");
						CustomDialog.showSingleButton(LoadingActivity.this, "Failed", "Unable to communicate with System", "Exit",new HomeSmartDialogListener() {
							@Override
							public void onButtonOneClick() {
								finish();
							}

							@Override
							public void onButtonTwoClick() {

							}

							@Override
							public void onButtonThreeClick(String reason) {

							}
						});
						countDownTimerForAuthPacket = null;
					}
				}.start();
	        }
	    });

	}

	/**
	 * Gate for socket auth replies, set only when this flow sends an auth or token request.
	 */
	private static boolean hitauthPacket =false;

	/**
	 * Reads the asset named textFileName plus ".txt" line by line and rejoins the lines with CRLF,
	 * ending the last line too, before writing it as the provisioning file.
	 */
	public void copyProvisionFileFromAssetsToDirectory(Context con, String textFileName)throws Exception {
		StringBuilder buf=new StringBuilder();
		InputStream json=con.getAssets().open(textFileName+".txt");
		BufferedReader in=
				new BufferedReader(new InputStreamReader(json, "UTF-8"));
		String str;

		while ((str=in.readLine()) != null) {
			buf.append(str+"\r\n");
		}
		Log.v("",""+buf);
		in.close();

		createProvisionFileFromString(buf.toString());
	}

	private void createProvisionFileFromString(String stringData) {
		ProfileUtil.writeFileByDir(stringData,
				ConstantUtil.EXTERNAL_PATH+getString(R.string.provision_file_directory), "Port_prov");
	}

	private String getUserPermissionFormLocalDb(MultiJsonModel multiJsonModel) {

		// User type in field "01": "01" and any unknown value use flags 1,1 with the non-guest
		// list; "02" uses 1,0 with the same list; "03" uses 0,0 with the guest list.
		if(multiJsonModel.getData().get("01").equalsIgnoreCase("01")) {
			return Util.getdevicesId(
					"1",
					"1",
					MyHomeSmartDao.getInstance().getDeviceIdetifierListForGuest(false));
		}else if(multiJsonModel.getData().get("01").equalsIgnoreCase("02")){
			return Util.getdevicesId(
					"1",
					"0",
					MyHomeSmartDao.getInstance().getDeviceIdetifierListForGuest(false));
		}else if(multiJsonModel.getData().get("01").equalsIgnoreCase("03")){
			return Util.getdevicesId(
					"0",
					"0",
					MyHomeSmartDao.getInstance().getDeviceIdetifierListForGuest(true));
		}else{
			return Util.getdevicesId(
					"1",
					"1",
					MyHomeSmartDao.getInstance().getDeviceIdetifierListForGuest(false));
		}
	}
}
