/*
 * Shows the devices of one room as a scrollable gadget list and turns user actions on them into
 * socket requests. getData builds the list from the user's allowed devices in Singleton and from
 * status caches in DataController. setRequestOnClick queues a request chosen by the device's port
 * method and starts a four-second timer, which shows a progress dialog when no reply has come
 * after about two seconds. onSocketSuccess stores each known reply in the DataController caches,
 * then rebuilds the list and hides the dialog. Socket and task callbacks arrive only between
 * onResume and onPause, while the fragment is registered with the application.
 */
package com.syretra.homesmart.fragment;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.common.collect.Collections2;
import com.google.gson.Gson;
import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.HomeActivity;
import com.syretra.homesmart.adapter.GadgetsRecyclerAdapter;
import com.syretra.homesmart.adapter.SimpleDividerItemDecoration;
import com.syretra.homesmart.controller.DataController;
import com.syretra.homesmart.dao.MyHomeSmartDao;
import com.syretra.homesmart.listener.ChangeTitleListener;
import com.syretra.homesmart.listener.HideShowScrollingListener;
import com.syretra.homesmart.listener.HidingScrollListener;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.listener.TaskCompletionListener;
import com.syretra.homesmart.model.DeviceGadgetList;
import com.syretra.homesmart.model.GudgetsModel;
import com.syretra.homesmart.model.LutronResponseModel;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.model.MyUtils;
import com.syretra.homesmart.model.NavDrawerItem;
import com.syretra.homesmart.model.ProfileResponseModel;
import com.syretra.homesmart.model.ResponseModel;
import com.syretra.homesmart.model.SingleJsonModel;
import com.syretra.homesmart.model.provision.Device;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.singleton.Singleton;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.DeviceFilter;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.ThemesUtils;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Scroll hide/show callbacks arrive through the application's HideShowScrollingListener registry.
 * Socket and task callbacks come through the application's listener registry while this fragment
 * is registered.
 */
public class GudgetFragment extends Fragment implements View.OnClickListener, HideShowScrollingListener,
		SocketConnectionListener, AbsListView.OnScrollListener, TaskCompletionListener {

	private static final String TAG = "GudgetFragment";
	private LinearLayoutManager mLayoutManager;
	private RecyclerView mRecyclerView;
	/**
	 * Static, so every instance shares it, and each call to onCreateView overwrites it with that
	 * fragment's "id" argument.
	 */
	public static String id;
	private String roomId;
	/**
	 * Static and shared like id; setHomeTitle sends this value to every ChangeTitleListener.
	 */
	private static String idTitle;
	private GadgetsRecyclerAdapter adapter;
	private ViewGroup header;
	private View mRoot;
	private RecyclerView recyclerView;
	public ListView listView;
	boolean flag;
	static NavDrawerItem item;
	private ProgressDialog progressDialog;
	/**
	 * One timer shared by all instances. startTimer cancels any running timer before replacing it,
	 * and progressDialogHide cancels and clears it.
	 */
	public static CountDownTimer countDownTimer;
	/**
	 * Gate for progressDialogShow. setRequestOnClick sets it to true and onSocketSuccess sets it
	 * back to false, so the timer can only show the dialog while a request is waiting for a reply.
	 */
	private boolean dialogueHide=false;

	/**
	 * Tab index 0 to 4 chosen by setTabIcon; any other value leaves every tab icon unchanged.
	 */
	private int tabPosition;
	static boolean flagIcon = false;
	static String gid;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A configuration change drops any pending wait: the dialog is hidden and the shared timer
		// is cancelled.
		progressDialogHide();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRoot = inflater.inflate(R.layout.fragment_home_profile, container,
				false);
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// roomId is read by getData, so it must be set before the adapter is built
		// below. The arguments must carry "id", "Title" and "MESSAGE_PASSING".
		id = this.getArguments().getString("id");
		roomId = id;

		idTitle = this.getArguments().getString("Title");
		tabPosition = this.getArguments().getInt("MESSAGE_PASSING");

		// Not cancelable, so while it shows, the user can only wait until a socket reply arrives
		// or the timer finishes.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setIndeterminate(false);
		progressDialog.setMessage("Loading...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		HomeActivity.itemPosition = 0;

		flagIcon = true;

		recyclerView = (RecyclerView) mRoot.findViewById(R.id.recycler);
		recyclerView.setVisibility(View.VISIBLE);

		// getData runs synchronously here and reads roomId, the Singleton device map and the
		// DataController caches; its own catch blocks mean the adapter may start with an empty or
		// partial list.
		adapter = new GadgetsRecyclerAdapter(getData(), this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getActivity(), LinearLayoutManager.VERTICAL, false);

		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new SimpleDividerItemDecoration(
				getActivity()));

		recyclerView.setSelected(true);
		// Each callback is sent to every HideShowScrollingListener registered with the
		// application, not straight to this fragment's own handlers.
		recyclerView.setOnScrollListener(new HidingScrollListener() {
			@Override
			public void onHide() {
				for (HideShowScrollingListener listener : HomeSmartApplication
						.getInstance().getUIListeners(
								HideShowScrollingListener.class)) {
					listener.onHideListener();
				}

			}

			@Override
			public void onShow() {
				for (HideShowScrollingListener listener : HomeSmartApplication
						.getInstance().getUIListeners(
								HideShowScrollingListener.class)) {
					listener.onShowListener();
				}
			}

			@Override
			public void onScrollXY(int dx, int dy) {
				for (HideShowScrollingListener listener : HomeSmartApplication
						.getInstance().getUIListeners(
								HideShowScrollingListener.class)) {
					listener.onScrollListenerXY(dx, dy);
				}
			}
		});

		return mRoot;
	}

	/**
	 * hide() keeps the dialog so it can be shown again. Clearing the shared timer stops a pending
	 * onFinish from refreshing the list again later. Errors are only logged.
	 */
	private void progressDialogHide() {
		try {
			if (progressDialog != null) {
				progressDialog.hide();
			}

			if (countDownTimer != null) {
				countDownTimer.cancel();
				countDownTimer = null;
			}
		} catch (Exception e) {
			Logger.e("progressDialogHide ", e.toString());
		}

	}

	/**
	 * A call does nothing unless a request is pending, that is, unless dialogueHide is true.
	 */
	private void progressDialogShow() {
		try {
			if (dialogueHide) {
				if (progressDialog != null) {
					progressDialog.show();
				}
			}

		} catch (Exception e) {
			Logger.e("progressDialogShow ", e.toString());
		}
	}

	/**
	 * Only the ImageView for this fragment's tab gets a new icon, from Util.getTabIconIdByCode
	 * with the applied theme.
	 */
	private void setTabIcon(boolean isSelected) {
		switch (tabPosition) {
		case 0:
			((ImageView) getActivity().findViewById(R.id.tab1))
					.setImageResource(Util.getTabIconIdByCode(0, isSelected,
							ThemesUtils.getAppliedTheme()));
			break;
		case 1:
			((ImageView) getActivity().findViewById(R.id.tab2))
					.setImageResource(Util.getTabIconIdByCode(1, isSelected,
							ThemesUtils.getAppliedTheme()));
			break;
		case 2:
			((ImageView) getActivity().findViewById(R.id.tab3))
					.setImageResource(Util.getTabIconIdByCode(2, isSelected,
							ThemesUtils.getAppliedTheme()));
			break;
		case 3:
			((ImageView) getActivity().findViewById(R.id.tab4))
					.setImageResource(Util.getTabIconIdByCode(3, isSelected,
							ThemesUtils.getAppliedTheme()));
			break;
		case 4:
			((ImageView) getActivity().findViewById(R.id.tab5))
					.setImageResource(Util.getTabIconIdByCode(4, isSelected,
							ThemesUtils.getAppliedTheme()));
			break;
		default:
			break;
		}
	}

	private void setPresetIcon(int profileIndex) {

	}

	@Override
	public void onResume() {
		super.onResume();
		setTabIcon(false);
		if (((HomeActivity) getActivity()).getShownStatus()) {
			setHomeTitle();
		}
		// Registration is paired with removal in onPause, so socket replies are not sent here
		// while the fragment is paused.
		HomeSmartApplication.getInstance().addUIListener(
				SocketConnectionListener.class, this);
		HomeSmartApplication.getInstance().addUIListener(
				TaskCompletionListener.class, this);

	}

	private void setHomeTitle() {
		for (ChangeTitleListener listener : HomeSmartApplication.getInstance()
				.getUIListeners(ChangeTitleListener.class)) {
			listener.onChangeTitleListener(idTitle);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		HomeSmartApplication.getInstance().removeUIListener(
				SocketConnectionListener.class, this);
		HomeSmartApplication.getInstance().removeUIListener(
				TaskCompletionListener.class, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * getProfileNo runs on a new thread, and the preset request is then handed to
	 * BackgroundExecutor, so the caller does not wait for either.
	 */
	private void setPresetApi(final int presetType) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				String profileno = getProfileNo(presetType);
				BackgroundExecutor.getInstance().execute(
						new HCSocketRequester(SocketUrl.getUrlPreset(
								"001", profileno)));
			}
		}).start();

	}

	/**
	 * Rooms "01" to "04" each own a block of four profile numbers, and presetType 0 to 3 picks one
	 * inside that block. For example, room "03" gives index 2, and preset 1 then gives "42". An
	 * unknown room or a preset outside 0 to 3 returns "0".
	 */
	private String getProfileNo(int presetType) {
		String profileno = "0";
		int profileIndex = -1;
		switch (roomId) {
		case "01":
			profileIndex = 0;
			break;

		case "02":
			profileIndex = 1;
			break;

		case "03":
			profileIndex = 2;
			break;

		case "04":
			profileIndex = 3;
			break;

		default:
			break;
		}
		switch (profileIndex) {
		case 0:
			switch (presetType) {
			case 0:
				profileno = "33";
				break;
			case 1:
				profileno = "34";
				break;
			case 2:
				profileno = "35";
				break;
			case 3:
				profileno = "36";
				break;

			default:
				break;
			}
			break;
		case 1:
			switch (presetType) {
			case 0:
				profileno = "37";
				break;
			case 1:
				profileno = "38";
				break;
			case 2:
				profileno = "39";
				break;
			case 3:
				profileno = "40";
				break;

			default:
				break;
			}
			break;
		case 2:
			switch (presetType) {
			case 0:
				profileno = "41";
				break;
			case 1:
				profileno = "42";
				break;
			case 2:
				profileno = "43";
				break;
			case 3:
				profileno = "44";
				break;

			default:
				break;
			}
			break;

		case 3:
			switch (presetType) {
			case 0:
				profileno = "45";
				break;
			case 1:
				profileno = "46";
				break;
			case 2:
				profileno = "47";
				break;
			case 3:
				profileno = "48";
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
		return profileno;
	}

	@Override
	public void onHideListener() {
		// Each bar slides down only if it is visible now, so repeated hide events don't animate it
		// again.
		if (getActivity().findViewById(R.id.ll_gudjet).getVisibility() == View.VISIBLE) {
			MyUtils.SlideDown(
					getActivity().findViewById(R.id.ll_gudjet),
					getActivity(),
					View.VISIBLE,
					R.anim.slide_down_gudget);
		}
		if (getActivity().findViewById(R.id.ll_room).getVisibility() == View.VISIBLE) {
			MyUtils.SlideDown(
					getActivity().findViewById(R.id.ll_room),
					getActivity(),
					View.VISIBLE,
					R.anim.slid_down);
		}

	}

	@Override
	public void onShowListener() {
		// Only the room bar comes back, and only when the drawer is closed and the bar is GONE;
		// the gadget bar hidden in onHideListener is not shown again here.
		if (!HomeActivity.isDrawerOpen) {
			if (getActivity().findViewById(R.id.ll_room).getVisibility() == View.GONE) {
				MyUtils.SlideUP(
						getActivity().findViewById(R.id.ll_room),
						getActivity(),
						View.VISIBLE,
						R.anim.slid_up);
			}
		}
	}

	@Override
	public void onScrollListenerXY(int dx, int dy) {

	}

	public void onGudgetItemClick(NavDrawerItem item, int type, String id) {

	}

	/**
	 * @category request set device port status
	 * */

	public void setRequestOnClick(Device d, String port, boolean status,
			int innerLgvacId, String voltage) {
		// The timer starts on the UI thread before anything else. Any later exception, such as a
		// short bus id or a bad number, is caught at the end, so nothing is sent, but the timer
		// still runs.
		try {
			Logger.d(TAG, "setRequestOnClick " + d.toString());
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						dialogueHide=true;
						startTimer();
					} catch (Exception e) {
						Logger.e("setRequestOnClick", e.toString());
					}
				}
			});
			// Pads the value to three digits: "7" becomes "007" and "45" becomes "045". Longer
			// values are left as they are.
			if (voltage.length() == 1) {
				voltage = "00" + voltage;
			} else {
				if (voltage.length() == 2) {
					voltage = "0" + voltage;
				}
			}

			MyHomeSmartDao.getInstance().updateDeviceClickCounter(d);
			// Takes the last four characters of the bus id. An id shorter than four characters
			// throws, and the outer catch handles it.
			String busId = d.getBusId()
					.substring(d.getBusId().length() - 4, d.getBusId().length()); // last 4 digits of the bus id
			// single json model for the socket message
			SingleJsonModel m = new SingleJsonModel("9000", busId,
					port, "" + (status ? "01" : "02"), port);
			// The request type depends only on port 1's method. A method not listed here sends
			// nothing.
			switch (d.getPort1Method()) {

			case "digitalOutput":
				BackgroundExecutor.getInstance().execute(
						new HCSocketRequester(SocketUrl.getUrlDODeviceOnOff(d, status, port)));
				break;

			case "digitalInput":
				// Takes the last three characters of the slave id, while the bus id comes from the
				// busId value above.
				BackgroundExecutor.getInstance().execute(
						new HCSocketRequester(SocketUrl.getUrlDiDeviceOnOff(busId,
								d.getSlaveId().substring(d.getSlaveId().length() - 3), d.getPort1(), status)));
				break;

			case "analogeOutput":// Hybrid

				// Only 100, 75, 50 and 25 have their own codes; any other value sends "00". For
				// example, "75" is padded to "075", parses to 75, and sends "08". Input that is
				// not a number throws before anything is queued.
				String hybridIntensity = voltage.substring(0,
						voltage.length());
				String NumberExt;
				int intensity = Integer.parseInt(hybridIntensity);
				if (intensity == 100) {
					NumberExt = "10";
				} else if (intensity == 75) {
					NumberExt = "08";
				} else if (intensity == 50) {
					NumberExt = "05";
				} else if (intensity == 25) {
					NumberExt = "03";
				} else {
					NumberExt = "00";
				}
				Logger.d(TAG, "request hybridIntensity " + NumberExt);
				// Here the ids drop their first four and three characters, which is not the same
				// as taking their last characters as above.
				BackgroundExecutor.getInstance().execute(
						new HCSocketRequester(SocketUrl
								.getSocketUrlForHybridSoftout(
										d.getBusId().substring(4),
										d.getSlaveId().substring(3),
										port,
										NumberExt)));
				break;

			case "analogInput": // Hybrid is Number
				// Sends the SingleJsonModel JSON built above, with its command set to the analog
				// input command.
				m.setCmd(CommandCollectionUtil
						.getCommandByName(R.string.ai_input));
				String json = m.toString();
				BackgroundExecutor.getInstance().execute(
						new HCSocketRequester(json));
				break;

			case "softOutput":
				// Device "101" with status on asks for status, using the padded voltage without
				// its first character ("075" becomes "75"). With status off it sends the full
				// padded voltage. The inner break ends the switch.
				if (d.getDeviceId().equalsIgnoreCase("101")) {
					if(status){
						BackgroundExecutor.getInstance().execute(
								new HCSocketRequester(SocketUrl
										.getStatusLutronLight(
												d.getBusId().substring(4),
												port,
												port,
												voltage.substring(1,
														voltage.length()))));
						break;
					}
					BackgroundExecutor.getInstance().execute(
							new HCSocketRequester(SocketUrl
									.getSocketUrlForLutronSoftout(d.getBusId().substring(4),
											port,
											port,
											voltage)));
					break;
				}
				if (d.getDeviceId().equalsIgnoreCase("152")) {
					// innerLgvacId picks the operation for device "152". Temperature and fan speed
					// use the last two characters of the padded voltage ("24" becomes "024", which
					// sends "24"). Swing uses the last character, and mode and vent use the whole
					// value. Other softOutput device ids send nothing.
					switch (innerLgvacId) {

					case 0:
						m.setCmd(CommandCollectionUtil
								.getCommandByName(status ? R.string.cmd_on_lgvac
										: R.string.cmd_off_lgvac));

						BackgroundExecutor.getInstance().execute(
								new HCSocketRequester(SocketUrl
										.getUrlLGVACOnOff(
												d.getPort1(),
												d.getBusId(),
												status)));
						break;
					case 1:
						m.setCmd(CommandCollectionUtil
								.getCommandByName(R.string.cmd_set_temperature_lgvac));

						BackgroundExecutor.getInstance().execute(
								new HCSocketRequester(SocketUrl
										.getUrlLGVACSetTemperature(
												d.getPort1(),
												d.getBusId(),
												voltage.substring(voltage
														.length() - 2))));
						break;
					case 2:
						m.setCmd(CommandCollectionUtil
								.getCommandByName(R.string.cmd_set_fan_speed_lgvac));

						BackgroundExecutor.getInstance().execute(
								new HCSocketRequester(SocketUrl
										.getUrlLGVACSetFanSpeed(d.getPort1(),
												d.getBusId(),
												voltage.substring(voltage
														.length() - 2))));
						break;
					case 3:
						m.setCmd(CommandCollectionUtil
								.getCommandByName(R.string.cmd_mode_selection_lgvac));

						BackgroundExecutor.getInstance().execute(
								new HCSocketRequester(SocketUrl
										.getUrlLGVACSetModeSelection(d.getPort1(),
												d.getBusId(),
												voltage)));
						break;

					case 4:
						m.setCmd(CommandCollectionUtil
								.getCommandByName(R.string.cmd_set_swing_lgvac));

						BackgroundExecutor.getInstance().execute(
								new HCSocketRequester(SocketUrl
										.getUrlLGVACSetSwing(d.getPort1(),
												d.getBusId(),
												voltage.substring(voltage
														.length() - 1))));
						break;
					case 5:
						m.setCmd(CommandCollectionUtil
								.getCommandByName(R.string.cmd_set_vent));

						BackgroundExecutor.getInstance().execute(
								new HCSocketRequester(SocketUrl
										.getUrlLGVACSetVent(d.getPort1(),
												d.getBusId(), "2",
												voltage)));
						break;

					default:
						break;
					}

				}

				break;

			default:
				break;
			}

		} catch (Exception e) {
			Logger.e(TAG, "IN request of gudget Fragment" + e.toString());
		}
	}

	/**
	 * get response from socket
	 */
	@Override
	public void onSocketSuccess(String data) {
		// The "cmd" field picks the branch. Profile activation, LG VAC, Lutron light (or the
		// literal "04") and AO batch replies are each handled; any other command only triggers the
		// refresh at the end.
		final String cmd = Util.getJsonDataByField("cmd", data);

		Logger.d("hybrid", data);
		if (cmd.equalsIgnoreCase(CommandCollectionUtil
				.getCommandByName(R.string.ACTIVATE_PROFILE))) {
			final MultiJsonModel responseMulti = (MultiJsonModel) JsonUtil
					.toModel(data, MultiJsonModel.class);
			// Field "01" holds the profile number counting from one, so "3" becomes index 2.
			int activeProfileNo = Integer.parseInt(responseMulti.getData().get(
					"01")) - 1;

			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setPresetIcon(activeProfileNo);
				}
			});

			// Keyed by bad alone, unlike the LG VAC reply below, which uses bad plus sad.
			DataController.getInstance().getLghvacMap()
					.put(responseMulti.getBad(), responseMulti);

		} else {

			if (cmd.equalsIgnoreCase(CommandCollectionUtil
					.getCommandByName(R.string.cmd_lgvac_response))) {
				MultiJsonModel responseMulti = (MultiJsonModel) JsonUtil.toModel(
						data, MultiJsonModel.class);
				// getData looks these entries up as the last four characters of the bus id plus
				// the last three characters of port 1, so bad and sad must match that form.
				DataController.getInstance().getLghvacMap()
						.put(responseMulti.getBad() + responseMulti.getSad(),
								responseMulti);
			} else {
				if (cmd.equalsIgnoreCase(CommandCollectionUtil
						.getCommandByName(R.string.cmd_lutron_light))
						|| cmd.equalsIgnoreCase("04")) {
					MultiJsonModel responseMulti = (MultiJsonModel) JsonUtil
							.toModel(data, MultiJsonModel.class);
					// A port that is not three characters long gets one leading zero: "12" becomes
					// "012" and "5" becomes "05". getData reads the entry back as the last four
					// bus-id characters plus port 1.
					String portNumber = responseMulti.getData().get("01")
							.length() == 3 ? responseMulti.getData().get(
							"01") : "0"
							+ responseMulti.getData().get("01");
					LutronResponseModel model = new LutronResponseModel(
							responseMulti.getBad(),
							responseMulti.getSad(),
							portNumber,
							responseMulti.getData().get(
									"02"));

					DataController.getInstance().getLutronMap()
							.put(responseMulti.getBad() + portNumber, model);
				} else {
					if (cmd.equalsIgnoreCase(CommandCollectionUtil
							.getCommandByName(R.string.ao_batch_fix))) {
						final MultiJsonModel model = (MultiJsonModel) JsonUtil
								.toModel(data, MultiJsonModel.class);
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								CustomToast.showLongToastPermanent(
										getActivity(), "get Response for AO");
							}
						});
					}
				}
			}
		}

		// Runs for every reply, whether or not its command was recognised, and lets the next
		// request's timer show the dialog again.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshUI();
				progressDialogHide();
				dialogueHide=false;
			}
		});
	}

	/**
	 * Posts through HomeActivity.getInstance() and rebuilds the whole list from the current caches
	 * with getData.
	 */
	public void refreshUI() {
		HomeActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Logger.d(TAG, "refreshUI");
				adapter.refresh(getData());
			}
		});
	}

	@Override
	public void onDestroy() {
		// Hiding first also cancels the shared timer; dismissing then releases the dialog's
		// window.
		progressDialogHide();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// State 2 is AbsListView.SCROLL_STATE_FLING.
		if (scrollState == 2) {
			flag = true;
		}
		Log.i("Scroll State", "" + scrollState);
		Log.d("onScrollStateChanged", "scrollState " + scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Builds the gadget list for the devices of the current room.
	 */
	public ArrayList<GudgetsModel> getData() {

		// The allowed device ids come from the current user. With no user the id list is empty,
		// and DeviceFilter gets that empty list.
		ArrayList<GudgetsModel> list = new ArrayList<GudgetsModel>();
		ArrayList<GudgetsModel> list1 = new ArrayList<GudgetsModel>();
		DeviceGadgetList gudgets = new DeviceGadgetList();
		Gson collection = new Gson();

		try {
			if (Singleton.getInstance().getCurrentUser() != null) {
				ArrayList<Integer> gudget2 = Singleton.getInstance()
						.getCurrentUser().getDevices();
				gudgets.setDeviceIdentifier(gudget2);
			} else {
				ArrayList<Integer> gudget2 = new ArrayList<Integer>();
				gudgets.setDeviceIdentifier(gudget2);
			}

			// A room missing from the map gives null. Guava's filter then throws, the outer catch
			// logs it, and an empty list is returned.
			ArrayList<Device> deviceList = Singleton.getInstance()
					.getDeviceRoomWise().get(roomId);
			DeviceFilter postId = new DeviceFilter(
					gudgets.getDeviceIdentifier());

			Collection<Device> filterByMovieID = Collections2.filter(
					deviceList, postId);
			ArrayList<Device> filteredArrayListPost = new ArrayList<Device>(
					filterByMovieID);
			// Each device has its own try block, so one bad device shows a toast and the rest are
			// still added.
			for (Device d : filteredArrayListPost) {
				try {
					// Devices whose block flag is "1" are left out of the list.
					if (!d.getdeviceIsBlock().equalsIgnoreCase("1")) {
						int response = 0;
						int deviceType = 1;
						int nType = 0;

						// Type rules: Normal with "101" gives 1, Normal with "152" gives 3, other
						// Normal gives 0. Hybrid with "050" gives 2, with nType from port 2. A
						// Hybrid whose port 1 is analogeOutput gives 1, with nType from port 1.
						// Anything else gives 1.
						if (d.getCategory().equalsIgnoreCase("Normal")
								&& d.getDeviceId().equalsIgnoreCase("101")) {
							deviceType = 1;
						} else {
							if (d.getCategory().equalsIgnoreCase("Normal")
									&& d.getDeviceId().equalsIgnoreCase("152")) {
								deviceType = 3;// lghvac
							} else {
								if (d.getCategory().equalsIgnoreCase("Normal")) {
									deviceType = 0;
								} else {// Hybrid
									if (d.getCategory().equalsIgnoreCase("Hybrid")
											&& d.getDeviceId().equalsIgnoreCase("050")) {
										deviceType = 2;

										nType = getPortStatusByPortMethod(
												d.getPort2Method(), d.getPort2(), d);
									} else {
										if (d.getCategory().equalsIgnoreCase("Hybrid")
												&& d.getPort1Method()
														.equalsIgnoreCase(
																"analogeOutput")) {
											deviceType = 1;
											nType = getPortStatusByPortMethod(
													d.getPort1Method(), d.getPort1(),
													d);
										} else {
											deviceType = 1;
										}
									}
								}

							}
						}
						response = 0;

						// Non-softOutput ports read the active profile. A "101" device reads the
						// Lutron intensity, and a "152" device reads field "01" of its LG VAC
						// entry, using "1" when that field is missing. A missing cache entry
						// throws inside the inner try, so the response stays 0.
						if (!d.getPort1Method().equalsIgnoreCase("softOutput")) {
							response = getPortStatusByPortMethod(
									d.getPort1Method(), d.getPort1(), d);
						} else {
							try {
								if (d.getDeviceId().equalsIgnoreCase("101")) {
									LutronResponseModel lutronResponse = DataController
											.getInstance()
											.getLutronMap()
											.get(d.getBusId()
													.substring(
															d.getBusId()
																	.length() - 4)
													+ d.getPort1());
									response = Integer
											.parseInt(lutronResponse
													.getIntensity());
								} else {
									if (d.getDeviceId().equalsIgnoreCase("152")) {
										MultiJsonModel lghvacModel = DataController
												.getInstance()
												.getLghvacMap()
												.get(d.getBusId()
														.substring(
																d.getBusId()
																		.length() - 4)
														+ d.getPort1()
																.substring(
																		d.getPort1()
																				.length() - 3));
										String res = lghvacModel.getData()
												.get("01");
										response = Integer.parseInt(res == null ? "1"
												: res);
									}
								}
							} catch (Exception e) {
								Logger.e(TAG, "getData()" + e.toString());
							}
						}
						// getPortStatusByPortMethod returns -1 when it has no status; the list
						// shows that as 0.
						if (response == -1) {
							response = 0;
						}

						// Every branch adds the same model, so the device id does not change what
						// is added.
						if (d.getDeviceId().equals("101")) {

							list.add(new GudgetsModel(response, nType, d,
									deviceType));
						} else {
							if (d.getDeviceId().equals("151")
									|| d.getDeviceId().equals("152")) {
								list.add(new GudgetsModel(response, nType, d,
										deviceType));
							} else {

								list.add(new GudgetsModel(response, nType, d,
										deviceType));

							}
						}
					}
				} catch (Exception e) {
					CustomToast.showLongToast(
							HomeActivity.getInstance(),
							e.toString());
				}
			}

		} catch (Exception e) {
			Logger.d("exception occured", "" + e.getMessage());
		}
		return Util.isDeviceTypeDI(list);

	}

	/**
	 * @Category this method use to get state of given port by port method like
	 *           "digitalOutput", "digitalInput", "analogeOutput"
	 * 
	 * @param port
	 * @param portMethod
	 * @return current state of port
	 * */

	private int getPortStatusByPortMethod(String portMethod, String port,
			Device device) {
		// Stays -1 when there is no profile, no entry for the device, an unhandled method, or a
		// parse error.
		int deviceStatus = -1;

		try {

			// The entry key is activeProfile + ":" + bus id from its fifth character + ":" + slave
			// id from its fourth character.
			ProfileResponseModel responseModel = (ProfileResponseModel) DataController
					.getInstance()
					.getResponseModels()
					.get(DataController.getInstance().getActiveprofile());
			ResponseModel activeProfileModel = responseModel.getMapModels().get(
					DataController.getInstance().getActiveprofile()
							+ ":"
							+ device.getBusId().substring(4)
							+ ":"
							+ device.getSlaveId().substring(3)
							);
			if (activeProfileModel != null) {
				int position;

				// softOutput maps to 4, which the next switch sends to default, so its status
				// stays -1.
				switch (portMethod) {
				case "digitalOutput":
					position = 0;
					break;
				case "digitalInput":
					position = 1;
					break;

				case "analogeOutput":
					position = 2;
					break;
				case "softOutput":
					position = 4;
					break;

				default:
					position = -1;
					break;
				}

				switch (position) {
				case 0:
					// Digital output ports are numbered from 64, so port "66" reads the third
					// character of the DO status string. Digital input ports are numbered from 1,
					// so port "3" also reads the third character.
					position = Integer.parseInt(port)-64;
					deviceStatus = Integer.parseInt(activeProfileModel
							.getDostatus().substring(position, position + 1));
					break;
				case 1:
					position = Integer.parseInt(port)-1;
					deviceStatus = Integer.parseInt(activeProfileModel
							.getDiStatus().substring(position, position + 1));
					break;

				case 2:
					deviceStatus = getAnalogPort(port, activeProfileModel.getAoStatus());
					break;

				default:

					break;

				}

			}

		} catch (Exception e) {
			Logger.e(TAG, "getPortStatusByPortMethod()" + e.toString());
		}
		return deviceStatus;
	}

	/**
	 * Port numbers are counted from 152, and the pieces are read from the end: port "152" reads
	 * the last three-character piece and "153" the one before. An index out of range or a piece
	 * that is not a number returns -1.
	 */
	private int getAnalogPort(String port, String aoStatus) {

		int response=-1;
		String[] AOPort = Util.splitEqualLength(aoStatus, 3);
		try {
			int key = Integer.parseInt(port) - 152;
				response=Integer.parseInt(AOPort[AOPort.length - (key + 1)]);
		} catch (Exception e) {
			Logger.d("getAOPort", "getAOPort : " + e.toString());
		}
		return response;

	}

	/**
	 * Counts down 4 seconds in 1-second ticks. With integer division the first tick shows 3, so
	 * the dialog is asked for from the second tick, about two seconds without a reply. Each later
	 * tick asks again, and dialogueHide gates each request.
	 */
	public void startTimer() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		countDownTimer = new CountDownTimer(4000L,
				1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				long countDown = millisUntilFinished / 1000;
				Logger.d("AdminLoginTimer", "Time remining is  "
						+ countDown);

				if (countDown < 3) {
					progressDialogShow();
				}

			}

			@Override
			public void onFinish() {
				Logger.d("AdminLoginTimer",
						"Time Up in Gudget Fragment");

				// Cleared first so that progressDialogHide does not cancel the timer that is
				// finishing now; the list is then rebuilt even though no reply arrived.
				countDownTimer = null;
				refreshUI();
				progressDialogHide();
			}
		}.start();
	}

	@Override
	public void onCompletion() {

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

}
