/*
 * Shows the devices grouped by room in an expandable list, titled with the profile name passed in
 * the arguments. prepareListData turns the Singleton's room-wise map into group headers and a
 * child map, and the adapter is built from both.
 */
package com.syretra.homesmart.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.syretra.homesmart.R;
import com.syretra.homesmart.adapter.ExapandableAdapter;
import com.syretra.homesmart.model.provision.Device;
import com.syretra.homesmart.singleton.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProfileFirstStageFragment extends Fragment {
    ExapandableAdapter listAdapter;
    ExpandableListView expListView;
    List<String> listDataHeader;
    HashMap<String, List<Device>> listDataChild;
    private View mRoot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.first_stage_profile_screen, container, false);
        ((TextView) mRoot.findViewById(R.id.profile_title)).setText(getArguments().getString("SELECTED_PROFILE"));
        expListView = (ExpandableListView) mRoot.findViewById(R.id.lvExp);
        prepareListData();
        listAdapter = new ExapandableAdapter(getActivity(), listDataHeader, listDataChild, 0);
        expListView.setAdapter(listAdapter);

        return mRoot;
    }

    /**
     * Each room's header and key is the room name of its first device, so every room list must be
     * non-empty. Rooms with id "06" are left out. Headers follow HashMap iteration order. Two
     * rooms with the same name give two headers, but only the later list stays in the child map.
     */
    private void prepareListData() {
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<>();

        HashMap<String, ArrayList<Device>> roomListById = Singleton.getInstance().getDeviceRoomWise();
        Iterator it = roomListById.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ArrayList<Device>> map = (Map.Entry<String, ArrayList<Device>>) it.next();
            ArrayList<Device> list = map.getValue();

            if(!list.get(0).getRoomId().equalsIgnoreCase("06"))
            {
                listDataHeader.add(list.get(0).getRoomName());
                listDataChild.put(list.get(0).getRoomName(), list);
            }
        }
    }


}
