package com.syretra.homesmart.fragment.systemsetting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.adapter.SystemHealthExpandableAdapter;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.model.SystemHealthModel;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * SystemHealthFragment is used to show the system health information either it is in healthy or critical state depending upon
 * status byte received from HC.
 */

public class SystemHealthFragment extends Fragment implements SocketConnectionListener {
    private ExpandableListView expListView;
    private SystemHealthExpandableAdapter mAdapter;
    ArrayList<String> sectionHeaders;
    HashMap<String, ArrayList<SystemHealthModel>> childList;

    private View mRoot;

    public static SystemHealthFragment newInstance(String param1, String param2) {
        SystemHealthFragment fragment = new SystemHealthFragment();
        return fragment;
    }


    public SystemHealthFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRoot = inflater.inflate(R.layout.fragment_system_view_health, container, false);
        initView();
        return mRoot;
    }

    /**
     * sendRequest() used to request to the HC
     */
    private void sendRequest() {

        BackgroundExecutor.getInstance().execute(new HCSocketRequester(new SocketUrl().getSystemHealthRequestData()));
    }

    private void initView() {

        expListView = (ExpandableListView) mRoot.findViewById(R.id.system_health_expandable_list);
        sectionHeaders = new ArrayList<>();
        childList = new HashMap<String, ArrayList<SystemHealthModel>>();

        mAdapter = new SystemHealthExpandableAdapter(sectionHeaders, childList, getActivity());
        expListView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
        // asked once the listener is registered, so that the reply is not missed
        sendRequest();
        ((SettingActivity) getActivity()).setCustomTitle(getString(R.string.system_health));

    }

    /**
     * setData is used to update the view depending upon the response byte received from HC.
     *
     * @param data from HC
     */
    private void setData(Map<String, String> data) {

        // Numbers the eLITE sections from 1.
        int count = 1;

        // The lists are rebuilt on every reply rather than cleared, so no rows from an earlier
        // reply remain.
        sectionHeaders = new ArrayList<>();
        childList = new HashMap<String, ArrayList<SystemHealthModel>>();
        // Keys come in blocks of ten with seven fields each. With the ++i in the test plus i += 8,
        // ++i, the blocks start at 1, 11, 21, and so on. The first block reads keys "01" to "07",
        // the next "11" to "17". The loop runs while the block's seven keys fit in the entry
        // count. For example, with 17 entries it builds INDUS and eLITE 1, then stops at 20.
        for (int i = 0; (i / 10 + 1) * 7 <= data.size(); i += 8, ++i) {
            // Only the first block, starting at 1, is below 10. So exactly one INDUS section comes
            // before the eLITE ones, and its keys need a leading "0".
            if (++i < 10) {

                sectionHeaders.add("INDUS");
                ArrayList<SystemHealthModel> hc = new ArrayList<>();
                hc.add(new SystemHealthModel(getString(R.string.bus_add), data.get("0" + i)));
                hc.add(new SystemHealthModel(getString(R.string.hw_ver_), data.get(String.valueOf("0" + (i + 1)))));
                hc.add(new SystemHealthModel(getString(R.string.fw_ver_no), data.get(String.valueOf("0" + (i + 2)))));
                hc.add(new SystemHealthModel(getString(R.string.slave_add), data.get(String.valueOf("0" + (i + 3)))));
                hc.add(new SystemHealthModel(getString(R.string.serial_number_), data.get(String.valueOf("0" + (i + 4)))));
                hc.add(new SystemHealthModel(getString(R.string.device_state_), getDeviceStatusName(data.get(String.valueOf("0" + (i + 5))))));
                hc.add(new SystemHealthModel(getString(R.string.health_status), getHealthStatusName(data.get(String.valueOf("0" + (i + 6))))));

                childList.put("INDUS", hc);
            } else {
                sectionHeaders.add("eLITE " + count);
                ArrayList<SystemHealthModel> elites = new ArrayList<>();
                // Block starts from 11 upward are two digits long, so no padding is added.
                elites.add(new SystemHealthModel(getString(R.string.bus_add), data.get("" + i)));
                elites.add(new SystemHealthModel(getString(R.string.hw_ver_), data.get(String.valueOf("" + (i + 1)))));
                elites.add(new SystemHealthModel(getString(R.string.fw_ver_no), data.get(String.valueOf("" + (i + 2)))));
                elites.add(new SystemHealthModel(getString(R.string.slave_add), data.get(String.valueOf("" + (i + 3)))));
                elites.add(new SystemHealthModel(getString(R.string.serial_number_), data.get(String.valueOf("" + (i + 4)))));
                elites.add(new SystemHealthModel(getString(R.string.device_state_), getDeviceStatusName(data.get(String.valueOf("" + (i + 5))))));
                elites.add(new SystemHealthModel(getString(R.string.health_status), getHealthStatusName(data.get(String.valueOf("" + (i + 6))))));

                childList.put("eLITE " + count, elites);
                count++;
            }
        }


    }

    /**
     * The value must not be null: a switch on a null String throws NullPointerException, so a
     * missing key fails here. Codes other than "1" and "2" show as blank.
     */
    private String getDeviceStatusName(String value) {
        String statusName;

        switch (value) {
            case "1":
                statusName = "Active";
                break;
            case "2":
                statusName = "Not active";
                break;

            default:
                statusName = "";
                break;
        }
        return statusName;
    }


    /**
     * getHealthStatusName(String value) this method is used to get the heath status according to response byte
     *
     * @param value status byte
     * @return according to the response byte the status of any node may vary.
     */
    private String getHealthStatusName(String value) {
        // Unknown codes show as blank; a null value throws, as with the device status.
        String statusName;
        switch (value) {
            case "1":
                statusName = "Hazard";
                break;
            case "2":
                statusName = "Critical";
                break;
            case "3":
                statusName = "Urgent";
                break;
            case "4":
                statusName = "Normal";
                break;
            default:
                statusName = "";
                break;
        }
        return statusName;
    }

    @Override
    public void onPause() {
        super.onPause();
        HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class, this);
    }

    @Override
    public void onSocketSuccess(String data) {

        String cmd = Util.getJsonDataByField("cmd", data);
        if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_system_health))) {
            final MultiJsonModel multiJsonModel = JsonUtil.toModel(data, MultiJsonModel.class);
            // setData and the adapter update both run on the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setData(multiJsonModel.getData());
                    mAdapter.addHCSlaveHealth(sectionHeaders, childList);
                }
            });

        }
    }

}
