/*
 * Shows the device access control settings screen: it inflates a static layout and, each time the
 * fragment resumes, sets the title of the hosting SettingActivity.
 */
package com.syretra.homesmart.fragment.systemsetting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;

public class DeviceAccessControlFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_access_control, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((SettingActivity) getActivity()).setCustomTitle(getString(R.string.device_access_control_settings));
    }
}
