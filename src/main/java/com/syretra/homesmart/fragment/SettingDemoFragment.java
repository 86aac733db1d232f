/*
 * Inflates the demo settings layout, hides the soft keyboard and sets the host activity's title on
 * resume. setExpandablePrepareListData builds headers and a child map for an expandable settings
 * list from string array resources.
 */
package com.syretra.homesmart.fragment;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;

import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.adapter.ExpandableListAdapter;
import com.syretra.homesmart.model.ThreeItemModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SettingDemoFragment extends Fragment implements View.OnClickListener {

    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    ArrayList<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    private View mRoot;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only inflates the layout and hides the keyboard; the list fields stay null here.
     */
    @TargetApi(23)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_setting_demo, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        return mRoot;
    }

    /**
     * Headers come from setting_list, while the children are keyed by the first three entries of
     * setting_child_list. A lookup by header therefore works only where those strings match.
     * setting_child_list needs at least three entries. Each array is copied into an ArrayList
     * because Arrays.asList gives a fixed-size list.
     */
    void setExpandablePrepareListData() {
        // Adding header data
        String[] arrayHeader = getResources().getStringArray(R.array.setting_list);
        String[] arrayChild = getResources().getStringArray(R.array.setting_child_list);
        String[] generalChild = getResources().getStringArray(R.array.general_setting_list);
        String[] systemChild = getResources().getStringArray(R.array.system_setting_list);
        String[] deviceChild = getResources().getStringArray(R.array.device_setting_list);

        listDataHeader = new ArrayList<>(Arrays.asList(arrayHeader));

        // Adding child data
        listDataChild = new HashMap<>();

        List<String> temp = new ArrayList<String>(Arrays.asList(generalChild));
        listDataChild.put(arrayChild[0], temp); // Header, Child data
        listDataChild.put(arrayChild[1], new ArrayList<String>(Arrays.asList(systemChild)));
        listDataChild.put(arrayChild[2], new ArrayList<String>(Arrays.asList(deviceChild)));
    }

    @Override
    public void onClick(View v) {

    }

    private ArrayList<ThreeItemModel> getData() {
        ArrayList<ThreeItemModel> list = new ArrayList<>();

        return list;
    }

    @Override
    public void onResume() {
        // The cast requires the host to be a SettingActivity; any other host throws
        // ClassCastException.
        super.onResume();
        ((SettingActivity) getActivity()).setCustomTitle(getResources().getString(R.string.settings));

    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
