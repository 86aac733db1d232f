/*
 * Shows up to four profile tiles from the "profiles" argument list, sends a profile-activation
 * request over the socket when an unselected tile is tapped, and highlights the active profile.
 * onCreateView binds the widgets and resets them through setDefaultStatus, and onResume registers
 * for socket replies and highlights the stored profile number. A tap sets value, and
 * setButtonSelection then shows a modal dialog, starts a 5-second timer and queues the request on
 * a background executor. The dialog closes when the timer ends or when onSocketSuccess gets the
 * slave-status command, which also repaints the tiles. isRequestPending, countDownTimer and
 * progressDialog are shared by the UI thread, the worker thread and the timer.
 */
package com.syretra.homesmart.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.listener.AutoScroll;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.model.Profiles.ProfileActivation;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.singleton.Singleton;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.ThemesUtils;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.util.ArrayList;

public class SliderHomeProfilesFragment extends Fragment implements View.OnClickListener, SocketConnectionListener {
	private ImageView mImageview1, mImageview2, mImageview3, mImageview4;
	private TextView mTextview1, mTextview2, mTextview3, mTextview4;
	private LinearLayout mLL1, mLL2, mLL3, mLL4;
	private ProgressDialog progressDialog;
	/**
	 * Set true on the worker thread before the request is queued, and cleared by the timer's
	 * onFinish or the slave-status reply; if still true at the next tap, the old dialog is
	 * dismissed first.
	 */
	private boolean isRequestPending;
	ArrayList<ProfileActivation> profileActivations;
	CountDownTimer countDownTimer;
	/**
	 * List index of the tile last tapped, 0 to 3; the worker thread in setButtonSelection reads it
	 * to pick the profile id.
	 */
	private int value = 1;
	/**
	 * Null when the no-argument constructor is used, in which case refreshUI skips asking it to
	 * select a page.
	 */
	private AutoScroll autoScroll;

	public SliderHomeProfilesFragment() {
	}

	public SliderHomeProfilesFragment(AutoScroll autoScroll) {
		this.autoScroll = autoScroll;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View mRoot = inflater.inflate(R.layout.home_profile_layout, container, false);
		// Entries 0 to 3 of this list fill the four tiles in setDefaultStatus.
		profileActivations = getArguments().getParcelableArrayList("profiles");
		mTextview1 = (TextView) mRoot.findViewById(R.id.button1);
		mTextview2 = (TextView) mRoot.findViewById(R.id.button2);
		mTextview3 = (TextView) mRoot.findViewById(R.id.button3);
		mTextview4 = (TextView) mRoot.findViewById(R.id.button4);
		mLL1 = (LinearLayout) mRoot.findViewById(R.id.ll_grp1);
		mLL2 = (LinearLayout) mRoot.findViewById(R.id.ll_grp2);
		mLL3 = (LinearLayout) mRoot.findViewById(R.id.ll_grp3);
		mLL4 = (LinearLayout) mRoot.findViewById(R.id.ll_grp4);
		mImageview1 = (ImageView) mRoot.findViewById(R.id.img1);
		mImageview2 = (ImageView) mRoot.findViewById(R.id.img2);
		mImageview3 = (ImageView) mRoot.findViewById(R.id.img3);
		mImageview4 = (ImageView) mRoot.findViewById(R.id.img4);
		setDefaultStatus();
		return mRoot;
	}

	@Override
	public void onResume() {
		// Paired with the removal in onPause, so socket replies reach this fragment only while it
		// is resumed.
		HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
		getActivity().setTitle(getResources().getString(R.string.home_profile));
		try {
			// The stored profile number is 1-based, so subtracting 1 gives the index refreshUI
			// expects; for example, stored 6 becomes 5, which only the page with pos 1 paints, on
			// its second tile.
			refreshUI(HomeSmartPreference.getInstance().getProfileNo() - 1, true);
		} catch (Exception e) {
			Logger.e("", "" + e.toString());
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class, this);
		super.onPause();
	}

	@Override
	public void setMenuVisibility(final boolean visible) {
		super.setMenuVisibility(visible);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public boolean getUserVisibleHint() {
		return super.getUserVisibleHint();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// getActivity is null before attach, so the title is only set when attached and becoming
		// visible.
		if (getActivity() != null && isVisibleToUser) { // If we are becoming visible, then...
			getActivity().setTitle(getString(R.string.home_profile));
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onClick(View view) {
		// With no current user, or a user id equal to "03" ignoring case, a toast is shown and no
		// request is sent.
		if (Singleton.getInstance().getCurrentUser() == null || Singleton.getInstance().getCurrentUser().getUserId().equalsIgnoreCase("03"))
			CustomToast.showLongToastPermanent(getActivity(), "You are not authorized to access this service");
		else {
			// Each tile's layout and its text share a case, so tapping either one selects the same
			// profile index.
			switch (view.getId()) {
				case R.id.ll_grp1:
				case R.id.button1:
					value = 0;
					setButtonSelection(mTextview1);
					break;
				case R.id.ll_grp2:
				case R.id.button2:
					value = 1;
					setButtonSelection(mTextview2);
					break;
				case R.id.ll_grp3:
				case R.id.button3:
					value = 2;
					setButtonSelection(mTextview3);
					break;
				case R.id.ll_grp4:
				case R.id.button4:
					value = 3;
					setButtonSelection(mTextview4);
					break;
			}
		}
	}

	private void setButtonSelection(TextView mButton) {
		// A tile already marked selected sends nothing.
		if (!mButton.isSelected()) {
			// initProgressBar overwrites the dialog field, so a dialog left open by an earlier
			// request is dismissed here first.
			if (isRequestPending)
				hideProgress();
			initProgressBar();
			showProgress();

			// The request is built off the UI thread; startTimer posts the timer back to the UI
			// thread, since CountDownTimer delivers callbacks through a Handler on the thread that
			// creates it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					isRequestPending = true;
					startTimer();
					// The profile id is zero-padded to two digits, so an id of 3 becomes "03" in
					// the request JSON.
					String json = SocketUrl.getUrlProfileActivation("" + String.format("%02d", Integer.valueOf(profileActivations.get(value).getId())));
					Log.d("HomeProfileFragment", "Sending request for Activating profile with data" + json);
					BackgroundExecutor.getInstance().execute(new HCSocketRequester(json));
				}
			}).start();

		}
	}

	public void initProgressBar() {
		// A fresh non-cancelable dialog is made each time, so back presses and outside touches do
		// not close it; only hideProgress does.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Please Wait.. !!");
		progressDialog.setCancelable(false);

	}

	public void hideProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	public void showProgress() {
		if (progressDialog != null)
			progressDialog.show();
	}


	public void startTimer() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 5000 ms total with 1000 ms ticks; onTick is empty, so the timer only acts as a
				// timeout that closes the dialog when no slave-status reply arrives.
				countDownTimer = new CountDownTimer(5000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						Logger.d("Adapter Timer", "Time Up in Home Adapter Fragment");
						// Nulling the field lets onSocketSuccess skip cancelling a timer that has
						// already finished.
						countDownTimer = null;
						hideProgress();
						isRequestPending = false;
					}
				}.start();
			}
		});
	}

	@Override
	public void onSocketSuccess(final String data) {
		// Only replies whose "cmd" field matches the slave-status command are handled; all other
		// replies are ignored.
		String cmd = Util.getJsonDataByField("cmd", data);
		Logger.d("onSocketSuccess response", data);
		if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_get_slave_status))) {
			// Posted to the UI thread because it touches the dialog and the tile widgets.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideProgress();
					isRequestPending = false;
					Log.d("HomeProfileFragment", "Hiding Progress Bar");
					// With an empty profile list, the dialog closes but the timer keeps running
					// and the tiles stay as they were.
					if (profileActivations.size() > 0) {
						if (countDownTimer != null)
							countDownTimer.cancel();
						// All tiles are reset first so that only the newly active profile stays
						// highlighted.
						setDefaultStatus();
						refreshUI(HomeSmartPreference.getInstance().getProfileNo() - 1, true);
					}
				}
			});
		}
	}

	/**
	 * value is a profile index from 0 to 7: the page with pos 0 owns 0 to 3 and the page with pos
	 * 1 owns 4 to 7, and any other index changes nothing. The tile and the list entry are the
	 * index modulo 4, so 5 paints the second tile from list entry 1.
	 */
	private void refreshUI(int value, boolean status) {
		if (((getArguments().getInt("pos") == 0 && value < 4) || (getArguments().getInt("pos") == 1 && value >= 4))) {
			if (autoScroll != null)
				autoScroll.autoSelect(getArguments().getInt("pos") == 0 && value < 4 ? 0 : 1);
			switch (value) {
				case 0:
				case 4:
					setTextEnableDisableColor(mTextview1, status);
					refreshWidgets(mLL1, mImageview1, mTextview1, status, 0);
					break;
				case 1:
				case 5:
					setTextEnableDisableColor(mTextview2, status);
					refreshWidgets(mLL2, mImageview2, mTextview2, status, 1);
					break;
				case 2:
				case 6:
					refreshWidgets(mLL3, mImageview3, mTextview3, status, 2);
					setTextEnableDisableColor(mTextview3, status);
					break;
				case 3:
				case 7:
					refreshWidgets(mLL4, mImageview4, mTextview4, status, 3);
					setTextEnableDisableColor(mTextview4, status);
					break;
			}
		}
	}

	private void disableButtons() {
		mTextview1.setSelected(false);
		mTextview2.setSelected(false);
		mTextview3.setSelected(false);
		mTextview4.setSelected(false);
	}

	/**
	 * Only the first four list entries get tiles; each gets click listeners, cleared selection,
	 * black text and its unselected icon. A null list leaves the widgets untouched.
	 */
	public void setDefaultStatus() {
		if (profileActivations != null) {
			for (int i = 0; i < profileActivations.size(); i++)
				switch (i) {
					case 0:
						defaultWidgetStatus(mTextview1, mLL1, mImageview1, i);
						break;
					case 1:
						defaultWidgetStatus(mTextview2, mLL2, mImageview2, i);
						break;
					case 2:
						defaultWidgetStatus(mTextview3, mLL3, mImageview3, i);
						break;
					case 3:
						defaultWidgetStatus(mTextview4, mLL4, mImageview4, i);
						break;
				}
		}
	}

	/**
	 * White text marks the active tile and black text the others.
	 */
	private void setTextEnableDisableColor(TextView textView, boolean status) {
		if (status)
			textView.setTextColor(getActivity().getResources().getColor(R.color.white));
		else
			textView.setTextColor(getActivity().getResources().getColor(R.color.black));
	}

	/**
	 * Icon is chosen by profile id, status and the applied theme; any exception, such as an index
	 * beyond the list, is logged instead of thrown.
	 */
	private void refreshWidgets(LinearLayout linearLayout, ImageView imageView, TextView textView, boolean status, int pos) {
		try {
			linearLayout.setSelected(status);
			imageView.setImageResource(Util.getHomeProfileIconIdByCode(profileActivations.get(pos).getId(), status, ThemesUtils.getAppliedTheme()));
			textView.setText(profileActivations.get(pos).getpName());
			textView.setSelected(status);
		} catch (Exception e) {
			Logger.e("SlideHomeProfileFragment", "" + e.toString());
		}
	}

	/**
	 * Click listeners are only attached here, so a tile responds to taps only once this has run
	 * for it.
	 */
	private void defaultWidgetStatus(TextView mTextview, LinearLayout mLL, ImageView mImageview, int pos) {
		mTextview.setOnClickListener(this);
		mTextview.setSelected(false);
		mLL.setSelected(false);
		mLL.setOnClickListener(this);
		setTextEnableDisableColor(mTextview, false);
		mImageview.setImageResource(Util.getHomeProfileIconIdByCode(profileActivations.get(pos).getId(), false, ThemesUtils.getAppliedTheme()));
		mTextview.setText(profileActivations.get(pos).getpName());
	}

	public void setClickable() {
		Log.d("sdas", "asdasd");
	}
}
