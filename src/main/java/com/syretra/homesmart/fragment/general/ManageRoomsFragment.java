/*
 * Lists one representative device per room so the rooms can be renamed, then writes the edited
 * names to the database and refreshes the shared device list. The list is built once, in
 * onCreateView, from the room-to-devices map held by Singleton. The save button belongs to the
 * hosting SettingActivity, so the click listener is attached in onResume rather than on the
 * fragment's own view. On a successful database write the model is reloaded from the DAO, so later
 * screens see the new names.
 */
package com.syretra.homesmart.fragment.general;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.adapter.ManageRoomsAdapter;
import com.syretra.homesmart.dao.MyHomeSmartDao;
import com.syretra.homesmart.model.provision.Device;
import com.syretra.homesmart.singleton.Singleton;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class ManageRoomsFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "ManageRoomsFragment";

	private View mRoot;
	private ListView listView;
	private ManageRoomsAdapter adapter;

	public ManageRoomsFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_manage_rooms, container,
				false);

		listView = (ListView) mRoot.findViewById(R.id.lv_home);
		adapter = new ManageRoomsAdapter(getActivity(),
				R.layout.item_manage_room, getData());
		listView.setAdapter(adapter);
		return mRoot;
	}

	/**
	 * Takes the first device of every non-empty room, for example {A:[d1,d2], B:[], C:[d3]} gives
	 * [d1, d3]. The row order follows HashMap iteration, so it is not guaranteed to match any room
	 * ordering.
	 */
	private ArrayList<Device> getData() {
		ArrayList<Device> list = new ArrayList<Device>();

		HashMap<String, ArrayList<Device>> mRoomWiseHashMap = Singleton
				.getInstance().getDeviceRoomWise();

		for (ArrayList<Device> deviceList : mRoomWiseHashMap.values()) {
			// Rooms with no devices are skipped because get(0) would throw on an empty list.
			if (deviceList.size() > 0) {
				list.add(deviceList.get(0));
			}
		}

		return list;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The save button lives in the activity layout, so the listener is re-attached each time
		// this fragment resumes and takes the button over from whichever fragment held it before.
		getActivity().findViewById(R.id.btn_save).setOnClickListener(this);
		((SettingActivity) getActivity())
				.setCustomTitle(getString(R.string.manage_rooms));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			saveRoomNameInDB();
			break;
		}
	}

	/**
	 * Method change Room Object in model 1. make new this object 2.public this
	 * object
	 */
	private void saveRoomNameInModel() {
		// make get RoomListObject from DB in M variable
		ArrayList<Device> mArrayList = MyHomeSmartDao.getInstance().getList();
		// A null or empty reload leaves the existing Singleton list untouched instead of wiping
		// it.
		if (mArrayList != null && mArrayList.size() > 0) {
			Singleton.getInstance().setDeviceList(mArrayList);
			Logger.d(TAG, "Singleton.getInstance().setRoomList(list)");
		}

	}

	/**
	 * Method save the all MangageRoom name
	 */
	private void saveRoomNameInDB() {
		// The adapter's list holds the names as edited in the rows, so it is the source for the
		// update.
		ArrayList<Device> mArrayList = adapter.getData();
		boolean isUpdate = MyHomeSmartDao.getInstance().updateRoomName(
				mArrayList);
		if (isUpdate) {
			Logger.d(TAG, " save all RoomName in DB successfully");
			// The model is refreshed only after the database write succeeds, so the two never
			// diverge toward unsaved names.
			saveRoomNameInModel();
			CustomToast.showLongToastPermanent(getActivity(),
					"Rename successfully");
		} else {
			Logger.d(TAG, " save all RoomName in DB  unSuccessfully");
			CustomToast.showLongToastPermanent(getActivity(),
					"Rename failed");
		}
	}
}
