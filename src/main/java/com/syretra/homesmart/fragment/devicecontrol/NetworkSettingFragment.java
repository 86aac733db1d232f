/*
 * Reads and writes the device's network settings through socket packets: IP address, subnet mask,
 * default gateway and DNS server, plus a static/DHCP flag. On creation it wires the radio group
 * and input filters, then sends a GET packet. The reply reaches onSocketSuccess, which fills the
 * four fields. Save pads each address to three-digit octets and validates it, then sends a SET
 * packet with the fields in a fixed key order. The fragment is registered as a socket listener
 * only between onResume and onPause. A static countdown timer can later restart the app through
 * HelpActivity.
 */
package com.syretra.homesmart.fragment.devicecontrol;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.HelpActivity;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * A simple {@link Fragment} subclass. Use the
 * {@link NetworkSettingFragment#newInstance} factory method to create an
 * instance of this fragment.
 *
 */
public class NetworkSettingFragment extends Fragment implements SocketConnectionListener,View.OnClickListener{

	private View mRoot;
	/**
	 * Kept in step with the radio group: false when static IP is checked, true for any other
	 * choice. It is sent as the DHCP flag in the SET packet.
	 */
	private boolean isDhcpEnable;
	private String currentIp;
	/**
	 * Static, so it is shared by every instance. It is null whenever no exit countdown is running.
	 */
	public static CountDownTimer countDownTimer = null ;
	private RadioGroup radioGroup;
	private MultiJsonModel ipModel;
	private static final String TAG = "NetworkSettingFragment";

	public NetworkSettingFragment() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of this fragment.
	 *
	 * @param param1
	 *            Unused.
	 * @param param2
	 *            Unused.
	 * @return A new instance of fragment NetworkSettingFragment.
	 */
	public static NetworkSettingFragment newInstance(String param1,
			String param2) {
		NetworkSettingFragment fragment = new NetworkSettingFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		mRoot = inflater.inflate(R.layout.fragment_network_setting, container,
				false);

		// The views and the radio listener have to exist before the GET request goes out, because
		// the reply writes into those fields.
		initView();
		setEditText();
		setHasOptionsMenu(true);
		getNetworkSettings();
		return mRoot;

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The filters are reapplied before sending. setNetworkSettings then validates each field
		// and stops at the first bad one.
		case R.id.btn_save:
			setEditText();
			setNetworkSettings();
			break;
		// Passing null makes setResponseDataOnUI blank all four address fields.
		case R.id.btn_clear:
			setResponseDataOnUI(null);
			break;
		default:
			break;
		}
	}

	private void initView() {

		mRoot.findViewById(R.id.btn_save).setOnClickListener(this);
		mRoot.findViewById(R.id.btn_clear).setOnClickListener(this);
		radioGroup = (RadioGroup) mRoot
				.findViewById(R.id.radioGroup_network);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {

						// Static IP makes the four fields editable. Dynamic locks them, since
						// their values then come from the device.
						isDhcpEnable = checkedId == R.id.radio_static_ip ? false
								: true;
								switch (checkedId) {

								case R.id.radio_static_ip:
									setEditTextEditable(true);
									setEnableDisableView(false);

									break;

								case R.id.radio_dynamic_ip:
									setEditTextEditable(false);
									setEnableDisableView(true);
									break;
								default:
									break;
								}

					}
				});
		((RadioButton) mRoot.findViewById(R.id.radio_static_ip))
		.setChecked(true);
	}

	private void setEnableDisableView(boolean isDhcpEnable) {
	}

	/**
	 * Puts the same octet filter on all four address fields. Each call replaces the filters
	 * already set on a field.
	 */
	private void setEditText() {

		ipValidator(((EditText) mRoot.findViewById(R.id.et_ip_address)));
		ipValidator(((EditText) mRoot.findViewById(R.id.et_subnet_mask)));
		ipValidator(((EditText) mRoot.findViewById(R.id.et_default_gateway)));
		ipValidator(((EditText) mRoot.findViewById(R.id.et_dns_server)));
	}

	private void setEditTextEditable(boolean isEdittable) {
		if (isEdittable) {
			mRoot.findViewById(R.id.et_ip_address).setEnabled(true);
			mRoot.findViewById(R.id.et_subnet_mask).setEnabled(true);
			mRoot.findViewById(R.id.et_default_gateway).setEnabled(true);
			mRoot.findViewById(R.id.et_dns_server).setEnabled(true);

		} else {
			mRoot.findViewById(R.id.et_ip_address).setEnabled(false);
			mRoot.findViewById(R.id.et_subnet_mask).setEnabled(false);
			mRoot.findViewById(R.id.et_default_gateway).setEnabled(false);
			mRoot.findViewById(R.id.et_dns_server).setEnabled(false);

		}
	}

	/**
	 * Only sends the request. The reply is handled in onSocketSuccess when its cmd matches the
	 * get-network-setting command.
	 */
	public void getNetworkSettings() {

		BackgroundExecutor.getInstance().execute(
				new HCSocketRequester(SocketUrl.getPacketNetorkSettingGET()));
	}

	public String setIpInThreeDegits(String ip) {
		StringTokenizer stringTokenizer = new StringTokenizer(ip, ".");
		String IP = "";
		for (int i = 0; i < 4; i++) {
			if (stringTokenizer.hasMoreTokens()) {
				String iptest = stringTokenizer.nextToken();

				IP = String.format("%s%s", IP,
						String.format("%03d", Integer.parseInt(iptest)));
			}

			IP += ".";
		}

		// The loop always appends one dot more than needed, and this drops that last dot.
		return IP.substring(0, IP.length() - 1);

	}

	/**
	 * A LinkedHashMap keeps keys 01 to 05 in insertion order for the packet. Key 01 is always "0"
	 * here, and the DHCP choice travels separately as isDhcpEnable.
	 */
	public void setNetworkSettings() {
		Map<String, String> dataMap = new LinkedHashMap<String, String>();

		String dataVal = ((EditText) mRoot.findViewById(R.id.et_ip_address))
				.getText().toString().trim();
		dataMap.put("01", "0");
		String ip = setIpInThreeDegits(dataVal);
		// On failure the field shows an error and nothing is sent. On success the padded form is
		// written back into the field.
		if (!Util.isValidIP(ip)) {
			((EditText) mRoot.findViewById(R.id.et_ip_address))
					.setError("Please enter valid ip");
			return;
		} else {
			((EditText) mRoot.findViewById(R.id.et_ip_address)).setText(""
					+ ip);
		}
		dataMap.put("02", ip);
		dataVal = ((EditText) mRoot.findViewById(R.id.et_subnet_mask))
				.getText().toString().trim();
		ip = setIpInThreeDegits(dataVal);
		if (!Util.isValidIP(ip)) {
			((EditText) mRoot.findViewById(R.id.et_subnet_mask))
					.setError("Please enter valid sub mask");
			return;
		} else {
			((EditText) mRoot.findViewById(R.id.et_subnet_mask)).setText(""
					+ ip);
		}
		dataMap.put("03", ip);
		dataVal = ((EditText) mRoot.findViewById(R.id.et_default_gateway))
				.getText().toString();
		ip = setIpInThreeDegits(dataVal);
		if (!Util.isValidIP(ip)) {
			((EditText) mRoot.findViewById(R.id.et_default_gateway))
					.setError("Please enter valid default gateway");
			return;
		} else {
			((EditText) mRoot.findViewById(R.id.et_default_gateway))
					.setText("" + ip);
		}
		dataMap.put("04", ip);
		dataVal = ((EditText) mRoot.findViewById(R.id.et_dns_server)).getText()
				.toString();
		ip = setIpInThreeDegits(dataVal);
		if (!Util.isValidIP(ip)) {
			((EditText) mRoot.findViewById(R.id.et_dns_server))
					.setError("Please enter valid dns server");
			return;
		} else {
			((EditText) mRoot.findViewById(R.id.et_dns_server)).setText(String
					.format("%s", ip));
		}
		dataMap.put("05", ip);

		// Reached only when all four addresses pass Util.isValidIP. The reply arrives in
		// onSocketSuccess as the set-network-setting command.
		BackgroundExecutor.getInstance().execute(
				new HCSocketRequester(SocketUrl.getPacketNetorkSettingSET(
						isDhcpEnable, dataMap)));

	}

	@Override
	public void onResume() {
		// Registered before super.onResume and removed in onPause, so socket replies are handled
		// only while the screen is in the foreground.
		HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
		super.onResume();
		((SettingActivity) getActivity())
				.setCustomTitle(getString(R.string.network_setting));
	}

	@Override
	public void onPause() {
		HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class, this);
		super.onPause();
	}

	/**
	 * Rejects any edit whose result is not a partial dotted IPv4 address. Returning "" drops the
	 * typed text, while returning null keeps it.
	 */
	public void ipValidator(EditText ipAddress) {

		if (ipAddress != null) {

			InputFilter[] filters = new InputFilter[1];
			filters[0] = new InputFilter() {
				public CharSequence filter(CharSequence source, int start,
						int end, Spanned dest, int dstart, int dend) {
					// Only insertions are checked, so deleting characters is always allowed.
					if (end > start) {
						String destTxt = dest.toString();
						String resultingTxt = destTxt.substring(0, dstart)
								+ source.subSequence(start, end)
								+ destTxt.substring(dend);
						if (!resultingTxt
								.matches("^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?")) {
							return "";
						} else {
							String[] splits = resultingTxt.split("\\.");
							for (int i = 0; i < splits.length; i++) {
								String split = splits[i];
								if (Integer.valueOf(split) > 255) {
									return "";
								}
							}
						}
					}
					return null;
				}

			};
			ipAddress.setFilters(filters);

		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	/**
	 * Null clears the fields. Otherwise key 01 equal to "0" checks static IP, and any other value
	 * checks dynamic IP only if static is currently selected. Keys 02 to 05 fill the fields. A
	 * missing 01 key throws, and the catch in onSocketSuccess logs it.
	 */
	private void setResponseDataOnUI(MultiJsonModel multiJsonModel) {
		if(multiJsonModel == null) {
			((EditText) mRoot.findViewById(R.id.et_ip_address))
			.setText("");
			((EditText) mRoot.findViewById(R.id.et_subnet_mask)).setText("");
			((EditText) mRoot.findViewById(R.id.et_default_gateway)).setText("");
			((EditText) mRoot.findViewById(R.id.et_dns_server)).setText("");
		} else {
			ipModel = multiJsonModel;
			if (ipModel.getData().get("01").equalsIgnoreCase("0")) {
				((RadioButton) mRoot.findViewById(R.id.radio_static_ip)).setChecked(true);
			}else {
				// Checking dynamic IP fires the radio listener, which sets isDhcpEnable to true
				// and locks the fields.
				if(!isDhcpEnable) {
					((RadioButton) mRoot.findViewById(R.id.radio_dynamic_ip)).setChecked(true);
				}
			}
			Map<String, String> data = ipModel.getData();


			((EditText) mRoot.findViewById(R.id.et_ip_address))
			.setText(data.get("02"));
			((EditText) mRoot.findViewById(R.id.et_subnet_mask)).setText(data.get("03"));
			((EditText) mRoot.findViewById(R.id.et_default_gateway)).setText(data.get("04"));
			((EditText) mRoot.findViewById(R.id.et_dns_server)).setText(data.get("05"));

		}
	}

	@Override
	public void onSocketSuccess(final String data) {
		final String cmd = Util.getJsonDataByField("cmd", data);
		// The handler touches views and shows a toast, so the work is posted to the UI thread.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {

					// The response is routed by its cmd field: a get reply fills the form, a set
					// reply shows a confirmation toast, and any other command is ignored.
					if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_get_network_setting))) {
						MultiJsonModel multiJsonModel = (MultiJsonModel) JsonUtil
								.toModel(data, MultiJsonModel.class);

						setResponseDataOnUI(multiJsonModel);


						Logger.d(TAG, "Get IP successfully");
					} else if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_set_network_setting))) {
							CustomToast.showLongToast(getActivity(), "successfully saving");
							Logger.d(TAG, "successfully saving");

					}

				} catch (Exception e) {
					// Any exception, such as a parse failure, is only logged. The form keeps its
					// previous values.
					Logger.d(TAG, "onSocketSuccess" + e.toString());
				}
			}
		});
	}

	private void exitFromApplicationUsingHelpActivity() {

		Intent intent = new Intent(getActivity()
				.getApplicationContext(), HelpActivity.class);

		// NEW_TASK with CLEAR_TASK finishes every activity in the task, leaving HelpActivity
		// alone, which receives EXIT=true.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("EXIT", true);
		startActivity(intent);
	}
	/**
	 * Runs for 4000 ms with a tick every 1000 ms, then opens HelpActivity.
	 */
	public void startTimerForExitApplication() {
		countDownTimer = new CountDownTimer(4000, 1000) {

			public void onTick(long millisUntilFinished) {
				// Converts milliseconds to whole seconds for the log, for example 2999 ms logs 2.
				long time = millisUntilFinished / 1000;
				Logger.d("Restarting Application ",
						"Time remining is  " + time);
			}

			public void onFinish() {
				Logger.d("Restarting Application", "Time Up");
				// Cleared before exiting, so the static field reads null once the countdown is
				// over.
				countDownTimer = null;
				exitFromApplicationUsingHelpActivity();
			}
		}.start();
	}

}
