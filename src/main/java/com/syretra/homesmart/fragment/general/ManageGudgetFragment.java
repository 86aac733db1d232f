/*
 * Lists one device per room: the first device in each room's list from the singleton's room-wise
 * map, except rooms whose first device has room id "06". The list is rebuilt on every resume.
 * Tapping a row opens MangeGadgetsRenamerFragment with that room's id and name.
 */
package com.syretra.homesmart.fragment.general;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.adapter.ManageGadgetsAdapter;
import com.syretra.homesmart.model.provision.Device;
import com.syretra.homesmart.singleton.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ManageGudgetFragment extends Fragment implements AdapterView.OnItemClickListener {
	
	private View mRoot;
	private ListView listView;
	private ManageGadgetsAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mRoot = inflater.inflate(R.layout.fragment_manage_gudget, container, false);
		
		listView = (ListView) mRoot.findViewById(R.id.lv_home);
		listView.setOnItemClickListener(this);
		
		adapter = new ManageGadgetsAdapter(getActivity(), R.layout.item_manage_gadget, getData());
		listView.setAdapter(adapter);
		
		return mRoot;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds from the singleton each time the screen returns to the foreground, so changes
		// made elsewhere to the room map show up.
		refreshData();
		((SettingActivity)getActivity()).setCustomTitle(getString(R.string.manage_gudgets));
	}
	
	private void refreshData() {
		adapter.setData(getData());
		adapter.notifyDataSetChanged();
	}
	
	private ArrayList<Device> getData() {
		ArrayList<Device> list = new ArrayList<Device>();
		
		HashMap<String, ArrayList<Device>> map = Singleton.getInstance().getDeviceRoomWise();
		// The map is a HashMap, so row order follows its iteration order, not room id order.
		for (Map.Entry<String, ArrayList<Device>> entry : map.entrySet()) {
			ArrayList<Device> tempDeviceList = entry.getValue();
			
			// first device of each room, skipping room "06"
			if (tempDeviceList.size() > 0 && !tempDeviceList.get(0).getRoomId().trim().equalsIgnoreCase("06")) {
				// Empty rooms are skipped; the room id is trimmed and compared ignoring case.
				list.add(tempDeviceList.get(0));
			}
		}
		
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle b = new Bundle();
		// The list has no header, so position indexes straight into the adapter's data.
		b.putString("MESSAGE_PASSING", ((Device) adapter.getData().get(position)).getRoomId());
        b.putString("MESSAGE_PASSING1", ((Device) adapter.getData().get(position)).getRoomName());
		MangeGadgetsRenamerFragment fragment = new MangeGadgetsRenamerFragment();
		fragment.setArguments(b);
		// replace plus addToBackStack lets Back return to this list, whose onResume then refreshes
		// it.
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
	}
}
