/*
 * Shows a settings page titled with the system profile string, reusing the application feedback
 * layout, and turns on the save item in the options menu.
 */
package com.syretra.homesmart.fragment.systemsetting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;

public class SystemProfilesFragment extends Fragment {

    private View mRoot;

    /**
     * Both parameters are ignored.
     */
    public static SystemProfilesFragment newInstance(String param1, String param2) {
    SystemProfilesFragment fragment = new SystemProfilesFragment();
        return fragment;
    }


    public SystemProfilesFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRoot = inflater.inflate(R.layout.fragment_application_feedback, container, false);
        // Without this call the fragment's onCreateOptionsMenu is not invoked, so the save item
        // would not be made visible here.
        setHasOptionsMenu(true);

        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((SettingActivity)getActivity()).setCustomTitle(getString(R.string.system_profile));

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Expects save_settings to be in the menu already; Menu.findItem returns null for an id it
        // does not hold.
        menu.findItem(R.id.save_settings).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
