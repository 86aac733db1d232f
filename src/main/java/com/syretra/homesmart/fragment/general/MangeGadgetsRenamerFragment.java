/*
 * Edits one room: its name, its blocked flag and the names of its gadgets, all saved together by
 * one button. The room id and name arrive as fragment arguments. The gadget rows come from the
 * Singleton room map, and the room fields come from the DAO. Saving writes to the database first.
 * If any name changed successfully, the Singleton is rebuilt from the database and the screen is
 * refreshed from the new values.
 */
package com.syretra.homesmart.fragment.general;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.adapter.ManageGadgetsRenamerAdapter;
import com.syretra.homesmart.dao.MyHomeSmartDao;
import com.syretra.homesmart.model.User;
import com.syretra.homesmart.model.provision.Device;
import com.syretra.homesmart.singleton.Singleton;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.ThemesUtils;
import com.syretra.homesmart.utility.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class MangeGadgetsRenamerFragment extends Fragment implements
		View.OnClickListener {

	private static final String TAG = "MangeGadgetsRenamerFragment";

	private ListView listView;
	private View mRoot;
	private ManageGadgetsRenamerAdapter adapter;

	/**
	 * Both are set from the arguments in onCreateView. roomName is replaced by the edited name
	 * after a successful save.
	 */
	private String roomId, roomName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_mange_gadgets_renamer,
				container, false);

		// Read arguments
		Bundle b = getArguments();
		// The fragment must be created with arguments that carry these two keys; without a Bundle,
		// getArguments returns null and this line throws.
		roomId = b.getString("MESSAGE_PASSING");
		roomName = b.getString("MESSAGE_PASSING1");

		((SettingActivity) getActivity()).setCustomTitle(roomName + " Gadgets");

		// Runs after mRoot is inflated, because it looks up views inside it.
		initRoom();

		((ImageView) mRoot.findViewById(R.id.iv_icon_room))
				.setImageResource(Util.getIconIdByCode(roomId, false,
						ThemesUtils.getAppliedTheme()));

		listView = (ListView) mRoot.findViewById(R.id.lv_home);

		adapter = new ManageGadgetsRenamerAdapter(getActivity(),
				R.layout.item_manage_room, getData(roomId));

		listView.setAdapter(adapter);
		return mRoot;
	}

	/**
	 * Fills the name field from roomName and the toggle from the blocked status stored in the
	 * database. It is called again after saving, so the toggle shows what was actually persisted.
	 */
	private void initRoom() {
		// Room Name
		((EditText) mRoot.findViewById(R.id.et_room_name_room))
				.setText(roomName);

		// Room Block Status
		((ToggleButton) mRoot.findViewById(R.id.tb_room_block))
				.setChecked(MyHomeSmartDao.getInstance()
						.getBlockedStatusRoomListById(roomId));

	}

	/**
	 * Returns the map's list for this room, or null when the room has no entry. That list is
	 * shared with the Singleton, not a copy.
	 */
	private ArrayList<Device> getData(String roomId) {
		HashMap<String, ArrayList<Device>> mRoomWiseHashMap = Singleton
				.getInstance().getDeviceRoomWise();

		return mRoomWiseHashMap.get(roomId);
	}

	@Override
	public void onResume() {
		// Listeners are set both on the fragment's own buttons and on the activity's lookup of the
		// same ids. Whichever view carries btn_save or btn_cancel, the click reaches onClick here.
		mRoot.findViewById(R.id.btn_save).setOnClickListener(this);
		mRoot.findViewById(R.id.btn_cancel).setOnClickListener(this);
		super.onResume();

		getActivity().findViewById(R.id.btn_save).setOnClickListener(this);
		getActivity().findViewById(R.id.btn_cancel).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_cancel:
			// Cancel discards unsaved edits by leaving the screen.
			getActivity().onBackPressed();
			break;

		case R.id.btn_save:
			saveGadgetsNameInDB();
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
		// The singleton is cleared only when a non-empty replacement list is at hand, so it is
		// never left cleared without one; the logged-in user stays.
		if (mArrayList != null && mArrayList.size() > 0) {
			// The user is read before clearSinglton, because the clear would otherwise drop it.
			User currentUser = Singleton.getInstance().getCurrentUser();
			Singleton.clearSinglton();
			Logger.d(TAG, "Cleared Singlton class");
			Singleton.getInstance().setDeviceList(mArrayList);
			Singleton.getInstance().setCurrentUser(currentUser);
			Logger.d(TAG, "Singleton.getInstance().setRoomList(list)");
		}
	}

	/**
	 * Method save the all MangageRoom name
	 */
	private void saveGadgetsNameInDB() {
		// The adapter's rows hold the gadget names as edited.
		ArrayList<Device> mArrayList = adapter.getData();

		// Save Room Name Update
		String roomNameUpdate = ((EditText) mRoot
				.findViewById(R.id.et_room_name_room)).getText().toString();

		// GET Room Block Status Update
		String roomBlockStatus = ((ToggleButton) mRoot
				.findViewById(R.id.tb_room_block)).isChecked() ? "0" : "1";

		// Update Both Room and Gadgets here

		boolean isUpdateRoomName = MyHomeSmartDao.getInstance()
				.updateRoomNameInDB(roomNameUpdate, roomId);

		// All three updates always run; the block-status result is not used to decide success.
		boolean isUpdateGadgetName = MyHomeSmartDao.getInstance()
				.updateGadgetName(mArrayList);

		MyHomeSmartDao.getInstance().updateRoomBlockStatus(roomBlockStatus,
				roomId);

		// Success means either the room name or the gadget names were written. For example, a room
		// rename that succeeds with no gadget change still counts.
		if (isUpdateGadgetName || isUpdateRoomName) {
			Logger.d(TAG, " save all GadgetName in DB successfully");
			saveRoomNameInModel();
			CustomToast.showLongToastPermanent(getActivity(),
					"Operation is successfully");
			// roomName must be updated before initRoom, or the field would be reset to the old
			// name.
			roomName = roomNameUpdate;
			initRoom();
			adapter.notifyDataSetChanged();
		} else {
			Logger.d(TAG, " save all GadgetsName in DB  unSuccessfully");
			CustomToast
					.showLongToastPermanent(getActivity(), "Rename failed");
		}
	}
}
