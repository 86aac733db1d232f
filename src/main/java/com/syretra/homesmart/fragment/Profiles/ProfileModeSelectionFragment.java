/*
 * Shows the modes from R.array.profile_modes as a list under the title passed in the
 * SELECTED_PROFILE argument. A tap first asks the ProfileController singleton to generate a
 * profile for its current profile name. Only if the controller then holds a profile does it
 * replace content_frame with that mode's screen and add it to the back stack. "immediate" opens
 * ProfileFirstStageFragment, while "schedule" and every other mode go through
 * infalteScheduledAndDelayHomeScreen, which picks the scheduled or delay screen. On each resume
 * the activity title is set from the controller's profile name.
 */
package com.syretra.homesmart.fragment.Profiles;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.adapter.ProfileModeSelectionAdapter;
import com.syretra.homesmart.controller.ProfileController;
import com.syretra.homesmart.listener.RecyclerItemClickListener;
import com.syretra.homesmart.utility.CustomToast;

import java.util.Arrays;
import java.util.List;

/**
 * Lists the modes from R.array.profile_modes under the selected profile's title. Tapping a mode
 * regenerates the current profile and then opens that mode's setup screen.
 */
public class ProfileModeSelectionFragment extends Fragment {
    private View mRoot;
    private RecyclerView recyclerView;
    private ProfileModeSelectionAdapter profileModeSelectionAdapter;


    private List<String> profileModes;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout is shared with the delay screen, so its imageButton1 add button, notes text
        // and cancel button are hidden here to leave only the title and the list.
        mRoot = inflater.inflate(R.layout.second_stage_profile_screen, container, false);
        mRoot.findViewById(R.id.imageButton1).setVisibility(View.GONE);
        mRoot.findViewById(R.id.txt_notes_controller).setVisibility(View.GONE);
        mRoot.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        ((TextView)mRoot.findViewById(R.id.profile_title)).setText(getArguments().getString("SELECTED_PROFILE"));
        recyclerView=(RecyclerView)mRoot.findViewById(R.id.recycler_view);
        // Must run before the adapter is built, because the adapter is constructed from
        // profileModes.
        setProfileModes();
        profileModeSelectionAdapter=new ProfileModeSelectionAdapter(profileModes);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(profileModeSelectionAdapter);
        recyclerView.setClickable(true);


        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener(){
            @Override
            public void onItemClick(View view, int position) {
                Log.e("@@@@@","" + position);
                // The tapped mode string is matched case-insensitively below. Each branch still
                // needs a non-null profile from the controller, so a failed generation leaves the
                // user here with only the toast.
                String profile=profileModeSelectionAdapter.getItems(position);
                // Runs before the checks below, so the profile is there on the first tap. Any
                // failure becomes a generic toast rather than a crash.
                try {
                    ProfileController.getInstance().generateProfile(ProfileController.getInstance().getProfileName());
                }
                catch (Exception e1){
                    Log.d("lol",String.valueOf(e1.getMessage()));
                    CustomToast.showLongToastPermanent(getActivity(),"Exception");
                }

                if (profile.equalsIgnoreCase("immediate")) {
                    if (ProfileController.getInstance().getProfile()!=null) {
                        infalteImmediateHomeScreen(profile);
                    }
                }else if(profile.equalsIgnoreCase("schedule")){
                    if (ProfileController.getInstance().getProfile()!=null) {
                        infalteScheduledAndDelayHomeScreen(profile);
                    }}
                else
                {
                    // Any mode other than immediate or schedule reaches the same helper as
                    // schedule, which then sends it to the delay screen.
                    if (ProfileController.getInstance().getProfile()!=null) {
                        infalteScheduledAndDelayHomeScreen(profile);
                    }
                }
           }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));


        return mRoot;
    }


    /**
     * The cast assumes the host is a SettingActivity; any other host throws ClassCastException.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((SettingActivity) getActivity()).setCustomTitle(getTitle());
    }

    private void setProfileModes() {
        // Arrays.asList gives a fixed-size list backed by the resource array, so the adapter's
        // list cannot grow or shrink.
        profileModes = Arrays.asList(getResources().getStringArray(R.array.profile_modes));
    }

    private void infalteImmediateHomeScreen(String profile) {
        // Here SELECTED_PROFILE holds the mode string and SELECTED_PROFILE_NAME is "im". The delay
        // screen uses the same keys with a DemoDelay and "delay".
        Bundle bundle=new Bundle();
        bundle.putString("SELECTED_PROFILE", profile);
        bundle.putString("SELECTED_PROFILE_NAME", "im");

        Fragment f=new ProfileFirstStageFragment();
        f.setArguments(bundle);
        // Using replace with addToBackStack lets Back return to this mode list.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,
                f).addToBackStack(null).commit();
    }
    private void infalteScheduledAndDelayHomeScreen(String profile) {

        Fragment newletter_list_fragment;
            Bundle bundle=new Bundle();
        bundle.putString("SELECTED_PROFILE", profile);
        // Only "schedule", in any case, opens the scheduled screen. Every other mode gets the
        // delay screen, which shows the mode string as its title and uses that title as the key
        // for its saved delays.
        if (profile.equalsIgnoreCase("schedule")){
           newletter_list_fragment = new ProfileSecondStageScFragment();
            newletter_list_fragment.setArguments(bundle);
            if (ProfileController.getInstance().getProfile()!=null) {
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,
                        newletter_list_fragment).addToBackStack(null).commit();
        }}

        else {

            newletter_list_fragment = new ProfileSecondStageDelayFragment();
            newletter_list_fragment.setArguments(bundle);
            if (ProfileController.getInstance().getProfile()!=null) {
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,
                        newletter_list_fragment).addToBackStack(null).commit();
            }
        }

    }

    private String getTitle() {
        // The toolbar title is the controller's profile name, not the SELECTED_PROFILE text shown
        // in the layout's own title view.
        return ProfileController.getInstance().getProfileName();
    }



}
