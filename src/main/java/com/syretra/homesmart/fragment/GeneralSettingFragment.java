/*
 * Shows a general settings screen made of six header labels, each of which reveals its own section
 * panel. The screen also holds a horizontal list of system entries and four radio buttons.
 * onCreateView inflates the layout and fills the list with five placeholder entries, and onResume
 * then wires all click and check listeners, so both rely on mRoot being inflated first. A header
 * click resets every header and panel through defaultView before highlighting the chosen one, so
 * after a click at most one panel is visible. The radio handler keeps the four buttons mutually
 * exclusive by unchecking the others itself.
 */
package com.syretra.homesmart.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syretra.homesmart.R;
import com.syretra.homesmart.adapter.SystemViewRecyclerAdapter;
import com.syretra.homesmart.model.SystemViewRecyclerItemModel;

import java.util.ArrayList;
import java.util.List;

public class GeneralSettingFragment extends Fragment implements  View.OnClickListener ,
        android.widget.CompoundButton.OnCheckedChangeListener{

    private OnFragmentInteractionListener mListener;
    View mRoot;
    private RecyclerView recyclerview;
    SystemViewRecyclerAdapter adapter;
    /**
     * The same list object is handed to the adapter, so entries added here are the ones the list
     * shows. Because the instance is retained, the list outlives each recreated view.
     */
    List<SystemViewRecyclerItemModel> data = new ArrayList<>();
    private RadioGroup rg;
    /**
     * Saves nothing of its own. The list survives configuration changes through the retained
     * instance, not through the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public GeneralSettingFragment() {
        // Required empty public constructor
    }


    public static GeneralSettingFragment newInstance() {
        GeneralSettingFragment fragment = new GeneralSettingFragment();
        Bundle args = new Bundle();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and its data list, across configuration changes; onCreateView still
        // runs again each time, but fills the list only while it is empty.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRoot = inflater.inflate(R.layout.fragment_general_setting, container, false);
        // Keeps the soft keyboard hidden when this screen opens.
        getActivity().getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Horizontal and not reversed, so the entries scroll left to right. The application
        // context is used rather than the activity.
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        // On first creation data is empty, so getData adds the five placeholders. After a
        // configuration change the retained list is already full and is reused, which avoids
        // doubling it to ten entries.
        recyclerview = (RecyclerView)mRoot.findViewById(R.id.recycler_system_view);
        //Adapter of recycler View
        adapter = new SystemViewRecyclerAdapter( getActivity(), data.isEmpty() ? getData() : data);
        //Set adapter to RecyclerView
        recyclerview.setAdapter(adapter);
        recyclerview.setLayoutManager(layoutManager);
        return mRoot;
    }

    /**
     * Appends rather than replaces, so a second call leaves ten entries. For i = 0 the model holds
     * "ID0", "ADD0", "FW0", "HW0" and "Health0".
     */
    private void setDummyData() {
        for (int i = 0; i <5; i++) {
            data.add(new SystemViewRecyclerItemModel("ID" + i, "ADD" + i, "FW"+ i ,"HW"+i , "Health" + i));
        }
    }

    /**
     * Forwards the uri only when a listener is set; otherwise the press is dropped.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * defaultView runs first, turning all six headers white and hiding all six panels. The
     * matching case then colours only the clicked header and shows only its panel. A click from
     * any other view leaves every panel hidden.
     */
    @Override
    public void onClick(View v) {
        defaultView();
        switch (v.getId()){
            case R.id.tv_system_health:{
                ((TextView)mRoot.findViewById(R.id.tv_system_health)).setTextColor(getActivity().getResources().getColor(R.color.selected_text));
                (mRoot.findViewById(R.id.ll_system_health_item)).setVisibility(View.VISIBLE);
                break;
            }
            case R.id.tv_system_view:{
                ((TextView)mRoot.findViewById(R.id.tv_system_view)).setTextColor(getActivity().getResources().getColor(R.color.selected_text));
                (mRoot.findViewById(R.id.ll_system_view_item)).setVisibility(View.VISIBLE);
                break;
            }
            case R.id.tv_create_user:{
                ((TextView)mRoot.findViewById(R.id.tv_create_user)).setTextColor(getActivity().getResources().getColor(R.color.selected_text));
                (mRoot.findViewById(R.id.ll_create_user_logout)).setVisibility(View.VISIBLE);
                break;
            }

            case R.id.tv_cloud:{
                ((TextView)mRoot.findViewById(R.id.tv_cloud)).setTextColor(getActivity().getResources().getColor(R.color.selected_text));
                (mRoot.findViewById(R.id.ll_cloud_general_setting_item)).setVisibility(View.VISIBLE);
                break;
            }
            case R.id.tv_backup_restore:{
                ((TextView)mRoot.findViewById(R.id.tv_backup_restore)).setTextColor(getActivity().getResources().getColor(R.color.selected_text));
                (mRoot.findViewById(R.id.ll_backup_restore)).setVisibility(View.VISIBLE);
                break;
            }
            case R.id.tv_date_time:{
                ((TextView)mRoot.findViewById(R.id.tv_date_time)).setTextColor(getActivity().getResources().getColor(R.color.selected_text));
                (mRoot.findViewById(R.id.ll_date_time_general_setting_item)).setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Fills and returns the field itself, so each call adds five more entries to the list the
     * adapter may already hold.
     */
    public List<SystemViewRecyclerItemModel> getData() {
        setDummyData();
        return data;
    }

    /**
     * The cast assumes the view is a RadioButton. Unchecking the other buttons fires this handler
     * again for each of them with checked false, which skips every branch, so the calls do not
     * recurse.
     */
    public void onChecked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        // Check which radio button was clicked
        switch(view.getId()) {
            // For example, checking radio_two_hours unchecks the five, twelve and twenty-four hour
            // buttons, leaving it as the only checked one.
            case R.id.radio_two_hours:
                if (checked) {
                    ((RadioButton)mRoot.findViewById(R.id.radio_five_hours)).setChecked(false);
                    ((RadioButton)mRoot.findViewById(R.id.radio_twelve_hours)).setChecked(false);
                    ((RadioButton)mRoot.findViewById(R.id.radio_twenty_four_hours)).setChecked(false);
                }
                break;
            case R.id.radio_twelve_hours:
                if (checked) {
                    ((RadioButton)mRoot.findViewById(R.id.radio_five_hours)).setChecked(false);
                    ((RadioButton)mRoot.findViewById(R.id.radio_two_hours)).setChecked(false);
                    ((RadioButton)mRoot.findViewById(R.id.radio_twenty_four_hours)).setChecked(false);
                }
                break;
            case R.id.radio_five_hours:
                if (checked) {
                    ((RadioButton)mRoot.findViewById(R.id.radio_two_hours)).setChecked(false);
                    ((RadioButton)mRoot.findViewById(R.id.radio_twelve_hours)).setChecked(false);
                    ((RadioButton)mRoot.findViewById(R.id.radio_twenty_four_hours)).setChecked(false);
                }
                break;
            case R.id.radio_twenty_four_hours:
                if (checked) {
                    ((RadioButton)mRoot.findViewById(R.id.radio_five_hours)).setChecked(false);
                    ((RadioButton)mRoot.findViewById(R.id.radio_twelve_hours)).setChecked(false);
                    ((RadioButton)mRoot.findViewById(R.id.radio_two_hours)).setChecked(false);
                }
                break;
        }
    }

    /**
     * Ignores isChecked and rereads the state from the button inside onChecked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        onChecked(buttonView);
    }

    @Override
    public void onPause(){

        super.onPause();
    }
    /**
     * Runs after onCreateView, so mRoot exists here. Setting the listeners again on every resume
     * replaces the earlier ones rather than stacking them. The title is set on each resume so it
     * stays correct after returning from another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        (  (AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.general_settings));
        (mRoot.findViewById(R.id.tv_system_health)).setOnClickListener(this);
        (mRoot.findViewById(R.id.tv_system_view)).setOnClickListener(this);
        (mRoot.findViewById(R.id.tv_backup_restore)).setOnClickListener(this);
        (mRoot.findViewById(R.id.tv_create_user)).setOnClickListener(this);
        (mRoot.findViewById(R.id.tv_cloud)).setOnClickListener(this);
        (mRoot.findViewById(R.id.tv_date_time)).setOnClickListener(this);

        ((RadioButton)mRoot.findViewById(R.id.radio_two_hours)).setOnCheckedChangeListener(this);
        ((RadioButton)mRoot.findViewById(R.id.radio_five_hours)).setOnCheckedChangeListener(this);
        ((RadioButton)mRoot.findViewById(R.id.radio_twelve_hours)).setOnCheckedChangeListener(this);
        ((RadioButton)mRoot.findViewById(R.id.radio_twenty_four_hours)).setOnCheckedChangeListener(this);
    }

    /**
     * Resets all six headers to white and hides all six panels, giving onClick a clean state to
     * highlight from.
     */
    public void defaultView(){

        ((TextView)mRoot.findViewById(R.id.tv_system_health)).setTextColor(getActivity().getResources().getColor(R.color.white));
        (mRoot.findViewById(R.id.ll_system_health_item)).setVisibility(View.GONE);

        ((TextView)mRoot.findViewById(R.id.tv_system_view)).setTextColor(getActivity().getResources().getColor(R.color.white));
        (mRoot.findViewById(R.id.ll_system_view_item)).setVisibility(View.GONE);

        ((TextView)mRoot.findViewById(R.id.tv_create_user)).setTextColor(getActivity().getResources().getColor(R.color.white));
        (mRoot.findViewById(R.id.ll_create_user_logout)).setVisibility(View.GONE);

        ((TextView)mRoot.findViewById(R.id.tv_backup_restore)).setTextColor(getActivity().getResources().getColor(R.color.white));
        (mRoot.findViewById(R.id.ll_backup_restore)).setVisibility(View.GONE);

        ((TextView)mRoot.findViewById(R.id.tv_cloud)).setTextColor(getActivity().getResources().getColor(R.color.white));
        (mRoot.findViewById(R.id.ll_cloud_general_setting_item)).setVisibility(View.GONE);

        ((TextView)mRoot.findViewById(R.id.tv_date_time)).setTextColor(getActivity().getResources().getColor(R.color.white));
        (mRoot.findViewById(R.id.ll_date_time_general_setting_item)).setVisibility(View.GONE);

    }

    /**
     * Lets a host receive a uri from onButtonPressed; mListener must be set for anything to be
     * forwarded.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
