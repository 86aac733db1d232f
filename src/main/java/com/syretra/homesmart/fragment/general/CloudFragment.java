/*
 * Shows the cloud settings screen and sets its title on resume. The buttons btn_eng, btn_hindi and
 * btn_establish_connection all use this fragment as their click listener, and onClick tells them
 * apart by view id.
 */
package com.syretra.homesmart.fragment.general;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;

public class CloudFragment extends Fragment implements View.OnClickListener {
	private View mRoot;

	public static CloudFragment newInstance(String param1, String param2) {
		CloudFragment fragment = new CloudFragment();
		return fragment;
	}

	public CloudFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mRoot = inflater.inflate(R.layout.fragment_cloud, container, false);
		
		mRoot.findViewById(R.id.btn_eng).setOnClickListener(this);
		mRoot.findViewById(R.id.btn_hindi).setOnClickListener(this);
		mRoot.findViewById(R.id.btn_establish_connection).setOnClickListener(this);
		return mRoot;
	}

	@Override
	public void onResume() {
		super.onResume();
	   ((SettingActivity)getActivity()).setCustomTitle(getString(R.string.cloud));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_eng:
			
			break;
			
		case R.id.btn_hindi:
			
			break;
			
		case R.id.btn_establish_connection:
			break;
		default:
			break;
		}

	}
}
