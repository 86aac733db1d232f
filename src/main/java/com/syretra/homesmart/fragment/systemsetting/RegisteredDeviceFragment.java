/*
 * Shows the devices registered with the home controller and lets the user remove one. Requests go
 * out as socket packets through BackgroundExecutor, and replies come back through onSocketSuccess,
 * which picks a branch by the reply's cmd field. A registration reply with data "0" starts
 * callLoginFlow, a chain that fetches the current user, then the user types, then the profile
 * list. Each reply sets a flag and calls the chain again, and each step has a countdown timer that
 * reports failure if no reply comes. The fragment adds its UI listeners in onResume and removes
 * them in onPause, so it listens only while resumed.
 */
package com.syretra.homesmart.fragment.systemsetting;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.ConnectionActivity;
import com.syretra.homesmart.activity.HomeActivity;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.adapter.RegisteredDevicesAdapter;
import com.syretra.homesmart.listener.FtpFirmwareFileUploadListner;
import com.syretra.homesmart.listener.HomeSmartDialogListener;
import com.syretra.homesmart.listener.RemoveDeviceListener;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.model.ActionFeedbackModel;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.model.SingleJsonModel;
import com.syretra.homesmart.model.User;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.requester.IReportNewBoxOrClientRegistratorRequester;
import com.syretra.homesmart.singleton.Singleton;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.CustomDialog;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.FileUtils;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the listener for device removal, socket replies and file-upload results, and owns the
 * timers and flags of the login chain.
 */
public class RegisteredDeviceFragment extends Fragment implements
		RemoveDeviceListener, SocketConnectionListener, View.OnClickListener,FtpFirmwareFileUploadListner {
	/**
	 * Built in onCreateView with the item button label. Its rows are replaced through setDataList
	 * whenever a view reply arrives.
	 */
	private RegisteredDevicesAdapter adapter;
	/**
	 * Rebuilt by setData on the thread that delivers the socket reply, then handed to the adapter
	 * on the UI thread.
	 */
	private ArrayList<ActionFeedbackModel> list = new ArrayList<ActionFeedbackModel>();
	private static final String TAG = "RegisteredDeviceFragment";
	/**
	 * Trimmed name from the last removal request. After a successful removal reply it is compared
	 * with the stored user name to decide whether the app must close.
	 */
	private String nameforRemoving;
	private View mRoot;
	/**
	 * Stays null when the fragment has no arguments. With arguments, a missing key yields "". Only
	 * a value longer than one character is sent as a packet after a successful removal.
	 */
	private String reg_req = null;
	ListView listView;
	/**
	 * countDownTimer guards the profile-list request for 5 s. The other two guard the current-user
	 * and user-list requests for 6 s each.
	 */
	private CountDownTimer countDownTimer,countDownTimerForCurrentUser,countDownTimerForUserType;
	private ProgressDialog progressDialog;
	/**
	 * The first three flags record which steps of callLoginFlow are done, so each call sends only
	 * the next missing request.
	 */
	private boolean iscallPktGetProfile = false;
	private boolean isCurrentUserRec=false;
	private boolean isUserTypesDownload=false;
	/**
	 * Set when onPause cancels a running current-user timer, so onResume knows to ask again.
	 */
	private boolean isCurrentUserTimerPaused = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mRoot = inflater.inflate(R.layout.fragment_registered_device,
				container, false);
		// Created before any call to showProgress, which silently skips a null dialog.
		initProgressDialog();
		listView = (ListView) mRoot.findViewById(R.id.lv_registered_device);
		nameforRemoving = "";
		String name;
		Bundle bundle = getArguments();
		// Without arguments the row button gets the unregister label. With arguments, "id"
		// supplies the label and falls back to the same string.
		if (bundle == null) {
			adapter = new RegisteredDevicesAdapter(getActivity(),
					R.layout.item_registered, list,
					getString(R.string.unregister));
		} else {
			name = bundle.getString("id", getString(R.string.unregister));
			reg_req = bundle.getString("MESSAGE_PASSING", "");
			adapter = new RegisteredDevicesAdapter(getActivity(),
					R.layout.item_registered, list, name);
		}
		listView.setAdapter(adapter);
		return mRoot;
	}

	/**
	 * The reply comes back to onSocketSuccess under cmd_View_registered_device and fills the list.
	 */
	private void getViewRegisteredDevice() {
		BackgroundExecutor.getInstance().execute(
				new HCSocketRequester(SocketUrl.getUrlViewRegisteredDevice()));

	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle();
		HomeSmartApplication.getInstance().addUIListener(
				RemoveDeviceListener.class, this);
		HomeSmartApplication.getInstance().addUIListener(
				SocketConnectionListener.class, this);
		HomeSmartApplication.getInstance().addUIListener(FtpFirmwareFileUploadListner.class, this);		
		// asked once the listener is registered, so that the reply is not missed
		getViewRegisteredDevice();
		if (isCurrentUserTimerPaused) {
			isCurrentUserTimerPaused = false;
			// A reply that came while paused was not heard, so the user is asked for again.
			if (!isCurrentUserRec)
				callLoginFlow();
		}
	}

	private void setTitle() {
		try {
			((SettingActivity) getActivity())
			.setCustomTitle(getString(R.string.msg_registered_device));	
		} catch (Exception e) {
			Logger.e("setTitle ", "Registration no problem");
		}
		
		
	}

	@Override
	public void onPause() {
		// Only the current-user timer is cancelled here. The user-type and profile timers keep
		// running while the fragment is paused.
		if (countDownTimerForCurrentUser != null) {
			countDownTimerForCurrentUser.cancel();
			countDownTimerForCurrentUser = null;
			isCurrentUserTimerPaused = true;
		}
		// The three listeners are removed in the same set that onResume added them.
		HomeSmartApplication.getInstance().removeUIListener(
				RemoveDeviceListener.class, this);
		HomeSmartApplication.getInstance().removeUIListener(
				SocketConnectionListener.class, this);
		HomeSmartApplication.getInstance().removeUIListener(FtpFirmwareFileUploadListner.class, this);		
		super.onPause();
	}

	@Override
	public void onRemoveDevice(String name) {
		nameforRemoving = name.trim();

		// CustomDialog.du_pkt is cleared only when the fragment was opened without arguments,
		// since reg_req is otherwise non-null.
		if (reg_req == null) {
			CustomDialog.du_pkt = null;
		}

		// An empty name shows no dialog. The "Ok" button (button two) sends the removal request,
		// and its reply is handled in onSocketSuccess.
		if (name.length() > 0) {
			CustomDialog.showDialog(getActivity(), getResources().getString(
					R.string.msg_registered_device), getResources().getString(
					R.string.do_you_want_to_remove), "Cancel", "Ok",
					new HomeSmartDialogListener() {

						@Override
						public void onButtonTwoClick() {
							Logger.e("",
									"Registered Device Screen trigger onButtonTwoClick()");
							BackgroundExecutor
							.getInstance()
							.execute(
									new HCSocketRequester(
											SocketUrl
													.getUrlRemoveRegisteredDevice(name)));

						}

						@Override
						public void onButtonOneClick() {
							Logger.e("",
									"Registered Device Screen trigger onButtonOneClick()");

						}

						@Override
						public void onButtonThreeClick(String data) {
							Logger.e("",
									"Registered Device Screen trigger onButtonThreeClick()");

						}

					});

		}
	}

	/**
	 * Reads every other entry, using two-digit keys from "02" upward. For a map of size 5, i takes
	 * the values 0, 2 and 4, so keys "02", "04" and "06" are read. A missing key gives a null name
	 * in the row.
	 */
	private void setData(Map<String, String> data) {
		list = new ArrayList<ActionFeedbackModel>();
		for (int i = 0; i < data.size(); i += 2) {
			String s = "";
			// Pads to two digits: i = 6 gives "08", while i = 8 gives "10" unchanged.
			if ((i + 2) < 10)
				s = "0" + (i + 2);
			else
				s = (i + 2) + "";
			list.add(new ActionFeedbackModel(data.get(s), "", false));

		}

	}


	/**
	 * Entered from onSocketSuccess when the registration reply carries data "0". It simply starts
	 * the login chain.
	 */
	public void onHTTPMacIdRegistrationSuccess(
			SingleJsonModel responseLogin, String url) {
		callLoginFlow();
	}

	/**
	 * Each call advances one step. A step's reply sets its flag and calls this method again, so
	 * the order is current user, then user list, then profile list. Exceptions inside the step are
	 * swallowed.
	 */
	private void callLoginFlow() {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					showProgress();

					if(!isCurrentUserRec)
					{
						Logger.d(TAG, "Hit Packet for Current User");
						BackgroundExecutor.getInstance().execute(
								new HCSocketRequester(SocketUrl.getCurrentUserInfo("0100", "000", HomeSmartPreference.getInstance().getUUID())));
						// The timer starts after the request is queued, and the current-user reply
						// cancels it.
						startTimerSocketForCurrentUser();

					}
					else if(!isUserTypesDownload)
					{
						Logger.d(TAG, "Hit Packet for user type download");
						BackgroundExecutor.getInstance().execute(
								 new HCSocketRequester(SocketUrl.getUserList()));
						startTimerSocketForUserType();
					}
					else if (!iscallPktGetProfile) {
						callPktGetProfile();
					}
				} catch (Exception ex) {

				}
			}
		});

	}

	@Override
	public void onSocketSuccess(String data) {
		Logger.d("", "OnSocket in RegisteredDeviceFragment : " + data);
		
		// The branches below are checked in order on the same cmd. Only a successful registration
		// reply returns early.
		String cmd = Util.getJsonDataByField("cmd", data);
		String val = CommandCollectionUtil
				.getCommandByName(R.string.cmd_device_registration);
		if (cmd.equalsIgnoreCase(val)) {
			SingleJsonModel jsonModel = (SingleJsonModel) JsonUtil.toModel(
					data, SingleJsonModel.class);
			// Only data "0" counts as success. Any other registration reply falls through to the
			// remaining checks.
			if (jsonModel != null
					&& jsonModel.getData().equalsIgnoreCase("0")) {
				onHTTPMacIdRegistrationSuccess(jsonModel, "");
				return;
			}
		}
		val = CommandCollectionUtil.getCommandByName(// registered device
				R.string.cmd_remove_registered_device);
		if (cmd.equalsIgnoreCase(val)) {
			SingleJsonModel jsonModel = (SingleJsonModel) JsonUtil.toModel(
					data, SingleJsonModel.class);
			if (jsonModel.getData().equalsIgnoreCase("0")) {
				// Removing the logged-in user's own name closes the whole task instead of
				// refreshing the list.
				if (HomeSmartPreference.getInstance()
						.getUserName()
						.equalsIgnoreCase(nameforRemoving)) {
					exitFromApp();
					
				} else if (reg_req != null
						&& reg_req.length() > 1) {
					Logger.d("","Device registering request sent");
					BackgroundExecutor.getInstance()
					.execute( new HCSocketRequester(reg_req));
				} else {
					
					
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Logger.d("","Device is Removed Successfully");
							CustomToast
							.showLongToast(getActivity(), "Device is Removed Successfully");
							// Re-requests the list so the removed device disappears once the view
							// reply arrives.
							getViewRegisteredDevice();
							
						}
					});
				}
				
	
			} 
			else {
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Logger.d("","Device is not Removed Successfully");
						CustomToast
						.showLongToast(getActivity(), "Device is not Removed Successfully");				
					}
				});
			}

		}

		// Showing registered devices
		val = CommandCollectionUtil
				.getCommandByName(R.string.cmd_View_registered_device);
		if (cmd.equalsIgnoreCase(val)) {
			MultiJsonModel jsonModel = (MultiJsonModel) JsonUtil.toModel(data,
					MultiJsonModel.class);
			setData(jsonModel.getData());
			// The list was rebuilt off the UI thread, so the adapter is updated and notified on
			// the UI thread.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.setDataList(list);
					adapter.notifyDataSetChanged();
				}
			});

		}
		val = CommandCollectionUtil
				.getCommandByName(R.string.cmd_register_du_verification_result);
		// This check uses case-sensitive equals, unlike the removal and view checks above.
		if (cmd.equals(val)) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Logger.d("","Device is Removed Successfully");
					CustomToast
					.showLongToast(getActivity(), "Device is Removed Successfully");
					getViewRegisteredDevice();
					
				}
			});
		}

		final String resp = data;
		val = CommandCollectionUtil.getCommandByName(R.string.cmd_PROFILE_LIST);
		// A profile-list reply stops its 5 s timer. Data "1" starts the default-profile upload.
		// Any other reply is stored as the profile list, marks the step done and finishes the
		// flow.
		if (cmd.equalsIgnoreCase(val)) {
			if (countDownTimer != null)
				countDownTimer.cancel();
			SingleJsonModel d = (SingleJsonModel) JsonUtil.toModel(resp,
					SingleJsonModel.class);
			if (d != null && d.getData().equalsIgnoreCase("1")) {
				// call profile upload
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showProgress();
						setDefaultProfieToHc();
					}
				});

			} else {
				hideProgress();
				HomeSmartPreference.getInstance().setProfile_list_json(resp);
				iscallPktGetProfile = true;
				onSuccessFull();
			}

		}
		else if(Util.getJsonDataByField("cmd", resp).equals(CommandCollectionUtil.getCommandByName(R.string.cmd_current_user)))
		{
			if (countDownTimerForCurrentUser != null)
				countDownTimerForCurrentUser.cancel();
			isCurrentUserRec = true;
			MultiJsonModel multiJsonModel = (MultiJsonModel) JsonUtil.toModel(resp, MultiJsonModel.class);
			ArrayList<String> deviceSettingRawList = Util.convertJsonToModel( multiJsonModel.getData().get("03"));
			HashMap<Integer,ArrayList<Integer>> deviceAndSettings = Util.getDeviceAndSettingSeperated(deviceSettingRawList);
			User currentUser = new User( multiJsonModel.getData().get("01"), multiJsonModel.getData().get("02"), deviceAndSettings.get(Integer.valueOf(1)),deviceAndSettings.get(Integer.valueOf(2)));
			Singleton.getInstance().setCurrentUser(currentUser);
			HomeSmartPreference.getInstance().setCurrentUser(currentUser.getUserId());
			callLoginFlow();
		}
		else if(Util.getJsonDataByField("cmd", resp).equals(CommandCollectionUtil.getCommandByName(R.string.cmd_user_list)))
		{
			if (countDownTimerForUserType != null)
				countDownTimerForUserType.cancel();
			// The raw reply string is stored as the user types before the chain moves on to the
			// profile list.
			isUserTypesDownload = true;
			HomeSmartPreference.getInstance().setUserType(resp);
			callLoginFlow();
		}
	}

	/**
	 * finishAffinity closes every activity in the task. It needs API 16, hence the annotation.
	 */
	private void exitFromApp() {
		getActivity().runOnUiThread(new Runnable() {
			@TargetApi(16)
			@Override
			public void run() {
				getActivity().finishAffinity();
				getActivity().finish();

			}
		});

	}

	@Override
	public void onClick(View view) {
		// Reads the view id but takes no action on any click.
		view.getId();
	}
	
	/**
	 * Runs on the UI thread for 6000 ms, logging once a second. On expiry it shows a single-button
	 * dialog whose Exit button finishes the host activity.
	 */
	public synchronized void startTimerSocketForCurrentUser() {
		Logger.d("", " countDownTimerForCurrentUser");
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Cancels any earlier current-user timer so at most one runs.
				if (countDownTimerForCurrentUser != null) {
					countDownTimerForCurrentUser.cancel();
					countDownTimerForCurrentUser = null;
				}

				countDownTimerForCurrentUser = new CountDownTimer(1000 * 6, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						Logger.d("countDownTimerForCurrentUser startTimerSocket",
								"Time remining is  "
										+ millisUntilFinished / 1000);
					}

					@Override
					public void onFinish() {
						Logger.d("countDownTimerForCurrentUser startTimerSocket",
								"Time Up in Gudget Fragment");
						HomeSmartApplication.getInstance().runOnUiThread(
								new Runnable() {

									@Override
									public void run() {
										CustomDialog
												.showSingleButton(
														getActivity(),
														"Failed",
														"Unable to get Current User",
														"Exit",
														new HomeSmartDialogListener() {

															@Override
															public void onButtonTwoClick() {

															}

															@Override
															public void onButtonThreeClick(
																	String password) {

															}

															@Override
															public void onButtonOneClick() {
																getActivity()
																		.finish();
															}
														});

									}
								});
						// Cleared so that a later onPause does not treat an expired timer as
						// paused.
						countDownTimerForCurrentUser = null;
					}
				}.start();

			}
		});
	}

	/**
	 * Works the same way for the user-list request, with its own field and failure text.
	 */
	public synchronized void startTimerSocketForUserType() {
		Logger.d(TAG, " countDownTimerForUserType");
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (countDownTimerForUserType != null) {
					countDownTimerForUserType.cancel();
					countDownTimerForUserType = null;
				}

				countDownTimerForUserType = new CountDownTimer(1000 * 6, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						Logger.d("countDownTimerForUserType startTimerSocket",
								"Time remining is  "
										+ millisUntilFinished / 1000);
					}

					@Override
					public void onFinish() {
						Logger.d("countDownTimerForUserType startTimerSocket",
								"Time Up in Gudget Fragment");
						HomeSmartApplication.getInstance().runOnUiThread(
								new Runnable() {

									@Override
									public void run() {
										CustomDialog
												.showSingleButton(
														getActivity(),
														"Failed",
														"Unable to get  User type",
														"Exit",
														new HomeSmartDialogListener() {

															@Override
															public void onButtonTwoClick() {

															}

															@Override
															public void onButtonThreeClick(
																	String password) {

															}

															@Override
															public void onButtonOneClick() {
																getActivity()
																		.finish();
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
	
	
	
	/**
	 * The 5 s timer starts before the request is sent, and the profile-list reply cancels it in
	 * onSocketSuccess.
	 */
	private void callPktGetProfile() {
		startTimer("callPktGetProfile");
		BackgroundExecutor.getInstance().execute(
				new HCSocketRequester(SocketUrl.getProfileList()));

	}

	/**
	 * requestPkt only appears in the timeout toast text. On expiry the progress dialog is hidden
	 * and nothing is retried.
	 */
	public void startTimer(final String requestPkt) {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Cancels the previous profile timer before replacing the field.
				finishCountDownTimer(countDownTimer);
				countDownTimer = new CountDownTimer(1000 * 5, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						Logger.d("Timer",
								"Waiting for response => Time remining is  "
										+ millisUntilFinished / 1000);

					}

					@Override
					public void onFinish() {
						Logger.d("Timer", "Unable to get Response TimeOut");
						hideProgress();
						CustomToast
								.showLongToastTemp(
										HomeSmartApplication.getInstance(),
										"Unable to get response of the packet of HC of "
												+ requestPkt);

					}
				}.start();

			}
		});
	}

	private void finishCountDownTimer(CountDownTimer countDownTimerT) {
		if (countDownTimerT != null)
			countDownTimerT.cancel();

	}

	/**
	 * Posts to the UI thread and shows the dialog only when it is not already visible.
	 */
	private void showProgress() {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (progressDialog != null) {
					if (!progressDialog.isShowing())
						progressDialog.show();
				}

			}
		});

	}

	/**
	 * Also cancels the profile timer, so hiding progress stops its timeout. Exceptions thrown
	 * while posting are logged instead of propagated.
	 */
	private void hideProgress() {
		try {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (countDownTimer != null)
						countDownTimer.cancel();
					if (progressDialog != null) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}
			});
		} catch (Exception ex) {
			Logger.e(TAG, ex.toString());
		}

	}
	

	/**
	 * Marks the app as registered and reports app info with the host's location string and the
	 * current time. It then opens HomeActivity and finishes the host. The host must be a
	 * ConnectionActivity here, or the cast throws.
	 */
	public void onSuccessFull() {
		// if executed post device registeration and all flow complete

		getActivity();
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				hideProgress();
				HomeSmartPreference.getInstance().setRegistered(true);
				BackgroundExecutor
						.getInstance()
						.execute(
								new IReportNewBoxOrClientRegistratorRequester(
										getActivity(),
										SocketUrl
												.getUrlForIreportAppInfo(),
										false,
										((ConnectionActivity) getActivity())
												.getLatLngString(),
										ConstantUtil
												.getDateByFormat("yyyy-MM-dd HH:mm:ss")
												+ ""));
				startActivity(new Intent(getActivity(), HomeActivity.class));
				getActivity().finish();
			}
		});
	}
	
	
	/**
	 * After a successful upload the profile list is requested again, with a fresh timer.
	 */
	@Override
	public void onSuccessUplodingFile(final String uploadIdentification) {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				callPktGetProfile();
			}
		});
	}

	/**
	 * An upload error hides progress and offers Retry or Exit.
	 */
	@Override
	public void onErrorUploadingFile(String errorCode) {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				hideProgress();
				profileInfoMissingPopup();

			}
		});
	}
	
	/**
	 * Retry resends the profile-list request with the progress dialog shown. Exit finishes the
	 * host activity.
	 */
	private void profileInfoMissingPopup() {
		hideProgress();
		CustomDialog.showDialog(getActivity(),
				"Unable To sync with Default Profile",
				"Please try again or exit from application",
				"Exit", "Retry", new HomeSmartDialogListener() {

					@Override
					public void onButtonTwoClick() {
						showProgress();
						callPktGetProfile();

					}

					@Override
					public void onButtonOneClick() {
						getActivity().finish();
					}

					@Override
					public void onButtonThreeClick(String password) {

					}
				});
	}
	
	/**
	 * Upload default profiles
	 */
	private void setDefaultProfieToHc() {
		// The fragment is registered as the upload listener, and its success and error callbacks
		// continue the flow.
		FileUtils.createDefaultProfile();
	}
	
	private void initProgressDialog() {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("Default Profiles");
		progressDialog.setMessage("Backup for default profile is uploading");
		// Not cancelable, so only hideProgress or a later dismissal closes it.
		progressDialog.setCancelable(false);
	}
}
