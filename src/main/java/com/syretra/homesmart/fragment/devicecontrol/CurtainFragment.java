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
 * Use the {@link CurtainFragment#newInstance} factory method to
 * create an instance of this fragment.
 * 
 */
public class CurtainFragment extends Fragment {

	private View mRoot;

	public CurtainFragment() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of this fragment.
	 * 
	 * @param param1
	 *            Unused.
	 * @param param2
	 *            Unused.
	 * @return A new instance of fragment CurtainFragment.
	 */
	public static CurtainFragment newInstance(String param1, String param2) {
		CurtainFragment fragment = new CurtainFragment();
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

		mRoot = inflater.inflate(R.layout.fragment_application_feedback,
				container, false);
		// Without this call the framework never invokes onCreateOptionsMenu, so the save item
		// would not be made visible.
		setHasOptionsMenu(true);
		return mRoot;
	}

	/**
	 * The fragment must be hosted by SettingActivity; any other host makes this cast throw
	 * ClassCastException.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((SettingActivity) getActivity())
				.setCustomTitle(getString(R.string.curtain));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// The host menu must already contain save_settings, or findItem returns null and this line
		// throws.
		menu.findItem(R.id.save_settings).setVisible(true);
		super.onCreateOptionsMenu(menu, inflater);
	}
}
