/*
 * Runs a diagnosis of one module picked from a spinner and shows whether it passed. Selecting an
 * item turns its position into a two-digit module number, the button sends a diagnosis request
 * with that number through the background executor, and the answer arrives later in
 * onSocketSuccess, which writes Pass or Fail into the result view. Socket replies are only handled
 * between onResume and onPause.
 */
package com.syretra.homesmart.fragment.systemsetting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.adapter.SystemDiagnosisAdapter;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DiagnosisFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DiagnosisFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener, SocketConnectionListener {
    private static final String TAG = "DiagnosisFragment";
    private View mRoot;
    /**
     * Two-digit module number sent with the diagnosis request, kept in step with the spinner
     * selection.
     */
    private String moduleNo;

    public DiagnosisFragment() {
        // Required empty public constructor
    }

    /**
     * Both parameters are ignored; the fragment is created without arguments.
     */
    public static DiagnosisFragment newInstance(String param1, String param2) {
        DiagnosisFragment fragment = new DiagnosisFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRoot = inflater.inflate(R.layout.fragment_system_diagonosis, container, false);
        initView();
        return mRoot;
    }

    private void initView() {
        final Spinner staticSpinner = (Spinner) mRoot.findViewById(R.id.diagnosis_spinner);

        // Creating adapter for spinner
        final SystemDiagnosisAdapter adapter = new SystemDiagnosisAdapter(getActivity(), R.layout.item_only_one_text, new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.diagnosis_array))));
        // attaching data adapter to spinner
        staticSpinner.setAdapter(adapter);
        staticSpinner.setOnItemSelectedListener(this);
        staticSpinner.setSelection(0);
        // Set directly so a request sent before any selection callback still targets the first
        // module, matching setSelection(0).
        moduleNo = "01";
        ((TextView) mRoot.findViewById(R.id.tv_diagnosis_result)).setText("");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so diagnosis replies are only handled while the
        // fragment is resumed.
        HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
        mRoot.findViewById(R.id.btn_diagnosis).setOnClickListener(this);
        ((SettingActivity) getActivity()).setCustomTitle(getString(R.string.diagnosis));
    }

    @Override
    public void onPause() {
        super.onPause();
        HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class, this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions start at 0 while module numbers start at 1 and are zero-padded to two digits:
        // position 0 gives "01", position 8 gives "09" and position 9 gives "10".
        int i = position + 1;
        moduleNo = i > 9 ? i + "" : "0" + i;
        ((TextView) mRoot.findViewById(R.id.tv_diagnosis_result)).setText("");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_diagnosis:
                // The request carries only the selected module number; the outcome is shown later
                // by onSocketSuccess.
                BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getUrlSystemDiagonosis(moduleNo)));
                break;
        }

    }

    @Override
    public void onSocketSuccess(String data) {
        String cmd = Util.getJsonDataByField("cmd", data);
        // Only replies whose cmd matches the diagnosis command are handled; other socket traffic
        // is ignored.
        if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_system_diagonosis))) {
            // A data value of "1" is shown as Fail and any other value as Pass.
            final String result = Util.getJsonDataByField("data", data);
            Logger.d(TAG, "Diagnosis successfully with status " + result);

            // The result is posted to the main thread since views may only be changed there.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((TextView) mRoot.findViewById(R.id.tv_diagnosis_result)).setText("Result : " + (result.equalsIgnoreCase("1") ? "Fail" : "Pass"));
                }
            });
        }
    }
}
