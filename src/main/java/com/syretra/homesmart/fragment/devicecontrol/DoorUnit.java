/*
 * Shows the front door unit's settings as a list whose rows come from a string array resource.
 * Tapping a row swaps the host activity's content frame for the matching settings screen. Each
 * swap goes on the back stack, so Back returns to this list. On resume the host's title is set to
 * the door unit label, which needs the host to be a SettingActivity.
 */
package com.syretra.homesmart.fragment.devicecontrol;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.fragment.devicecontrol.frontdoorunit.CreateRestartPasscodeFragment;
import com.syretra.homesmart.fragment.devicecontrol.frontdoorunit.DUNetworkSettingFragment;
import com.syretra.homesmart.fragment.devicecontrol.frontdoorunit.DURestartFragment;
import com.syretra.homesmart.fragment.devicecontrol.frontdoorunit.KeypadAccess;
import com.syretra.homesmart.fragment.devicecontrol.frontdoorunit.RingtoneSettingFragment;

/**
 * A simple {@link Fragment} subclass listing the front door unit settings.
 * 
 */
public class DoorUnit extends Fragment {


	private View mRoot;

	public DoorUnit() {
		// Required empty public constructor
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mRoot = inflater.inflate(R.layout.fragment_front_door_unit, container, false);
		// Tells the host that this fragment takes part in building the options menu, although this
		// class does not override onCreateOptionsMenu.
		setHasOptionsMenu(true);
		
		ListView FrontDoorList = (ListView) mRoot.findViewById(R.id.front_door_unit_list);
		// Each array entry becomes one row, inflated from the door_unit_textview layout, with its
		// text written into the text_door_unit view.
		FrontDoorList.setAdapter(new ArrayAdapter(getActivity(), R.layout.door_unit_textview,R.id.text_door_unit,getResources().getStringArray(R.array.front_door_unit_device_setting_list)));
		FrontDoorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// Positions follow the order of the front_door_unit_device_setting_list array:
					// ringtone, network, restart, restart passcode, keypad access. Reordering that
					// array changes which screen a row opens. Any position past 4 does nothing.
					switch (position) {
					case 0:
						// replace() removes whatever fragment sits in content_frame, this list
						// included. addToBackStack(null) lets the Back button undo the swap and
						// bring the list back.
						getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new RingtoneSettingFragment()).addToBackStack(null).commit();
						break;
					case 1:
						getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new DUNetworkSettingFragment()).addToBackStack(null).commit();
						break;
					case 2:
						getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new DURestartFragment()).addToBackStack(null).commit();
						break;
					case 3:
						getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new CreateRestartPasscodeFragment()).addToBackStack(null).commit();
						break;
					case 4:
						getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new KeypadAccess()).addToBackStack(null).commit();
						break;
					default:
						break;
					}
				}
			});
		return mRoot;
		
	}

	
	/**
	 * The cast throws ClassCastException if this fragment is hosted by any activity other than
	 * SettingActivity.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((SettingActivity) getActivity())
				.setCustomTitle(getString(R.string.door_unit));
	}

}
