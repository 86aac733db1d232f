/*
 * Shows the profile name passed in the "MESSAGE_PASSING" argument as "<name> Profile" and, on
 * resume, sets the host's title to "<name> Profile Setting"; arguments must be set before the
 * fragment is shown, and the host must be a SettingActivity.
 */
package com.syretra.homesmart.fragment.devicecontrol.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;

public class ArrivingProfileSettingFragment extends Fragment {

    private View mRoot;
    private String profileName;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_arriving_profile_setting, container, false);

        // profileName is filled here, so onResume, which runs later, can build the title from it.
        profileName = getArguments().getString("MESSAGE_PASSING");
        ((TextView) mRoot.findViewById(R.id.textView9)).setText(profileName + " Profile");
        return mRoot;
    }


    @Override
    public void onResume() {
        ((SettingActivity) getActivity()).setCustomTitle(profileName + " Profile Setting");
        super.onResume();
    }
}
