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
 * A simple {@link Fragment} subclass.
 * Use the {@link LightDummyFragment#newInstance} factory method to
 * create an instance of this fragment.
 * 
 */
public class LightDummyFragment extends Fragment {
	
	private View mRoot;

	public LightDummyFragment() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment.
	 *
	 * @param param1 Unused.
	 * @param param2 Unused.
	 * @return A new instance of fragment LightDummyFragment.
	 */
	public static LightDummyFragment newInstance(String param1, String param2) {
		// Both arguments are ignored and no arguments bundle is set.
		LightDummyFragment fragment = new LightDummyFragment();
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

		mRoot = inflater.inflate(R.layout.fragment_application_feedback, container,
				false);
		return mRoot;
	}
	/**
	 * Only a SettingActivity host works here; any other host makes the cast throw.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((SettingActivity) getActivity())
		.setCustomTitle(getString(R.string.light_dumming_setting));
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	
		// The host menu must contain save_settings, or findItem returns null and this line throws.
		menu.findItem(R.id.save_settings).setVisible(true);
		super.onCreateOptionsMenu(menu,
				inflater);
	}
}
