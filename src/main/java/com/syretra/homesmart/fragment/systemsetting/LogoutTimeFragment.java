/*
 * Builds the logout-time options by pairing a string array of titles with fixed values in seconds.
 * It marks the option equal to the stored logout time and hands the list to LogoutAdapter for
 * display.
 */
package com.syretra.homesmart.fragment.systemsetting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.adapter.LogoutAdapter;
import com.syretra.homesmart.model.LogoutModel;
import com.syretra.homesmart.utils.HomeSmartPreference;

import java.util.ArrayList;

public class LogoutTimeFragment extends Fragment {


    private View mRoot;
    private LogoutAdapter adapter;
    private ListView listView;
    private ArrayList<LogoutModel> list;

    /**
     * Both parameters are ignored; this returns a plain new fragment.
     */
    public static LogoutTimeFragment newInstance(String param1, String param2) {
        LogoutTimeFragment fragment = new LogoutTimeFragment();
        return fragment;
    }

    public LogoutTimeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        mRoot = inflater.inflate(R.layout.fragment_logout_time_setting, container, false);

        listView = (ListView) mRoot.findViewById(R.id.listview);

        // Must run before the adapter is built, because it creates the list the adapter shows.
        setData();

        adapter = new LogoutAdapter(getActivity(), R.layout.item_logout, list);

        listView.setAdapter(adapter);


        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();


        ((SettingActivity) getActivity()).setCustomTitle(getString(R.string.logout_time_setting));

    }


    private void setData() {
        list = new ArrayList<>();

        String[] titles = getActivity().getResources().getStringArray(R.array.logout_title_list);
        // Values are in seconds and are matched to the titles by index, so the titles array must
        // have no more entries than this one.
        int[] value = {15, 30, 60, 120, 300, 600};

        // The stored time is divided by 1000 to compare with seconds; for example, 300000 gives
        // 300 and marks the fifth entry. If the value matches none of the options, no entry is
        // marked.
        int time = (int) HomeSmartPreference.getInstance().getLogoutTime() / 1000;

        for (int i = 0; i < titles.length; i++) {

            list.add(new LogoutModel(titles[i], false, value[i]));
            if (time == value[i]) {
                list.get(i).setRadioStatus(true);
            }
        }
    }

}
