/*
 * Shows the PIR settings layout and sets the host SettingActivity's title to the PIR label on
 * resume. It also makes the shared save_settings menu item visible. It has no logic beyond these
 * screen setup steps.
 */
package com.syretra.homesmart.fragment.devicecontrol;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;

/**
 * A simple {@link Fragment} subclass for the PIR settings.
 * 
 */
public class PIRFragment extends Fragment {


	private View mRoot;

	public PIRFragment() {
		// Required empty public constructor
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mRoot = inflater.inflate(R.layout.fragment_pir, container, false);
		// Without this call, onCreateOptionsMenu below would not run.
		setHasOptionsMenu(true);
		return mRoot;
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		((SettingActivity) getActivity())
		.setCustomTitle(getString(R.string.pir_setting));
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu must already contain save_settings, presumably from the host's menu. Otherwise
		// findItem returns null and setVisible throws.
		menu.findItem(R.id.save_settings).setVisible(true);
		super.onCreateOptionsMenu(menu, inflater);
	}
	

}
