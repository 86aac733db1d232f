/*
 * Shows the front door unit's settings menu as a list of labels taken from a string array
 * resource. Tapping a row opens the matching settings screen in the activity's content frame. Only
 * position 5 has a case, which opens KeypadAccess. onResume sets the activity title, so the title
 * returns when the user comes back to this menu.
 */
package com.syretra.homesmart.fragment.devicecontrol.frontdoorunit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.adapter.SimpleTextViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class FrontDoorUnit extends Fragment {
    private View mRoot;
    SimpleTextViewAdapter simpleTextViewAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_front_door_unit, container, false);
        setHasOptionsMenu(true);
        ListView FrontDoorList = (ListView) mRoot.findViewById(R.id.front_door_unit_list);
        // Copies the resource array into an ArrayList, so the adapter gets a list that can be
        // resized.
        simpleTextViewAdapter = new SimpleTextViewAdapter(getActivity(), R.layout.simple_textview1, new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.front_door_unit_device_setting_list))));
        FrontDoorList.setAdapter(simpleTextViewAdapter);
        FrontDoorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Positions follow the order of the front_door_unit_device_setting_list array, so
                // reordering that array changes which row opens which screen.
                switch (position) {
                    case 5:
                        // The transaction is added to the back stack, so pressing Back returns to
                        // this list.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new KeypadAccess()).addToBackStack(null).commit();
                        break;
                }
            }
        });
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((SettingActivity) getActivity()).setCustomTitle(getString(R.string.front_door_unit));
    }


}
