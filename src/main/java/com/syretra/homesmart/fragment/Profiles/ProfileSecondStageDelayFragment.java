/*
 * Lists the delays saved under one key, the trimmed text of the title view set from the
 * SELECTED_PROFILE argument. The imageButton1 button opens a dialog with two WheelViews. Pressing
 * its save button writes both selections through MyHomeSmartDao under that key and then reloads
 * the list from the DAO. Tapping a listed delay passes it as a Parcelable to
 * ProfileFirstStageFragment, tagged "delay", on the back stack. Reads and writes both take the key
 * from the title view, so changing that text changes which rows are read and written.
 */
package com.syretra.homesmart.fragment.Profiles;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.syretra.homesmart.R;
import com.syretra.homesmart.adapter.SecondStageDelayAdapter;
import com.syretra.homesmart.dao.MyHomeSmartDao;
import com.syretra.homesmart.listener.RecyclerItemClickListener;
import com.syretra.homesmart.model.Profiles.DemoDelay;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utils.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProfileSecondStageDelayFragment extends Fragment {
    private View mRoot;
    private RecyclerView recyclerView;
    private SecondStageDelayAdapter secondStageDelayAdapter;
    private List<DemoDelay> demoDelayList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // SELECTED_PROFILE must be present, because the title text set from it is read back as the
        // DAO key.
        mRoot = inflater.inflate(R.layout.second_stage_profile_screen, container, false);
        ((TextView)mRoot.findViewById(R.id.profile_title)).setText(getArguments().getString("SELECTED_PROFILE"));
        mRoot.findViewById(R.id.txt_notes_controller).setVisibility(View.GONE);
        recyclerView=(RecyclerView)mRoot.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        // Starts with the delays saved for this profile. The adapter holds this same list, which
        // setdemoDelayList refills in place.
        demoDelayList=MyHomeSmartDao.getInstance().getCreatedDelayList(((TextView)mRoot.findViewById(R.id.profile_title)).getText().toString().trim());
        secondStageDelayAdapter=new SecondStageDelayAdapter(demoDelayList);
        recyclerView.setAdapter(secondStageDelayAdapter);
        recyclerView.setClickable(true);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener(){
            @Override
            public void onItemClick(View view, int position) {
                Log.e("@@@@@","" + position);
               // Reads the adapter's item at the tapped position, so that position must index the
               // list the adapter currently shows.
               DemoDelay profile=secondStageDelayAdapter.getItems(position);

                 Bundle bundle=new Bundle();
                // The immediate path puts a String under SELECTED_PROFILE, while this path puts
                // the DemoDelay itself under the same key.
                bundle.putParcelable("SELECTED_PROFILE", profile);
                bundle.putString("SELECTED_PROFILE_NAME", "delay");
                Fragment f=new ProfileFirstStageFragment();
                f.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,
                        f).addToBackStack(null).commit();

            }
            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        mRoot.findViewById(R.id.imageButton1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(v);
            }
        });
        return mRoot;
    }



    private void showDialog(final View v) {
        // Inflated with a null parent because the dialog supplies the container through setView.
        View outerView = LayoutInflater.from(v.getContext()).inflate(R.layout.time_picker_delay_layout, null);
        final WheelView wv = (WheelView) outerView.findViewById(R.id.hr);
        final WheelView wm = (WheelView) outerView.findViewById(R.id.min);
        // The wheel with id hr is filled from R.array.delay_minutes and the one with id min from
        // R.array.mins. Both get offset 1 and start at selection 1.
        wv.setOffset(1);
        wv.setItems(Arrays.asList(getResources().getStringArray(R.array.delay_minutes)));
        wv.setSeletion(1);

        wm.setOffset(1);
        wm.setItems(Arrays.asList(getResources().getStringArray(R.array.mins)));
        wm.setSeletion(1);

        // AlertDialog builds its views during show(), so findViewById on the dialog works only
        // after this call.
        final AlertDialog dialog = new AlertDialog.Builder(v.getContext()).setView(outerView).show();
        ((Button) dialog.findViewById(R.id.btn_save)).setText(getResources().getText(R.string.set));
        // This handler replaces any default close on btn_save. The dialog is dismissed only after
        // the save and the list reload have run.
        dialog.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Logger.d("ProfileSecondStageDelayFragment ", wv.getSeletedItem() + ":"+wm.getSeletedItem()+" ");
                saveProfileDelayDataInDb(wv,wm);
                dialog.dismiss();
            }
        });


    }

    private void saveProfileDelayDataInDb(WheelView wv, WheelView wm) {
        String profileName=((TextView)mRoot.findViewById(R.id.profile_title)).getText().toString().trim();
        // Both selections are stored as strings; "" + item turns a null selection into the text
        // "null".
        MyHomeSmartDao.getInstance().insertValuesIntoTimeDelayProfileSetting(profileName,""+ wv.getSeletedItem(),
                ""+wm.getSeletedItem());
        // Reloads from the DAO instead of appending locally, so the list shows the rows as stored.
        setdemoDelayList();
    }

    private void setdemoDelayList() {
        String profileName=((TextView)mRoot.findViewById(R.id.profile_title)).getText().toString().trim();
        ArrayList<DemoDelay> demoDelayDbList=MyHomeSmartDao.getInstance().getCreatedDelayList(profileName);
        // A null or empty result keeps the current rows and only shows a toast, so this method
        // never empties the list.
        if (demoDelayDbList!=null&&demoDelayDbList.size()>0) {
            demoDelayList.clear();
            demoDelayList.addAll(demoDelayDbList);
            // The adapter also gets the fresh DAO list here, alongside the shared list refilled
            // above, before notifyDataSetChanged redraws every row.
            secondStageDelayAdapter.refreshUi(demoDelayDbList);
            secondStageDelayAdapter.notifyDataSetChanged();
        }else{
            Toast.makeText(getActivity(),"list is 0",Toast.LENGTH_LONG).show();
        }
    }







}
