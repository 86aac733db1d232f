/*
 * Shows alert notifications in a list built from a map that DataController keeps per input device,
 * and redraws that list when new alert data arrives. When the view is built, the DAO loads alerts
 * first, and then the map is read and handed to the adapter. Socket replies arrive through
 * onSocketSuccess, but only slave-status replies refresh the tab icon and list, and only when some
 * DI device has room entries. An alert saved in the database redraws the list without that check.
 * The socket listener is added in onResume and removed in onDestroy.
 */
package com.syretra.homesmart.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.HomeActivity;
import com.syretra.homesmart.adapter.NotificationAdapter;
import com.syretra.homesmart.controller.DataController;
import com.syretra.homesmart.dao.MyHomeSmartDao;
import com.syretra.homesmart.listener.DiAlarmAlertListner;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.model.NotificationModel;
import com.syretra.homesmart.model.provision.Device;
import com.syretra.homesmart.notification.NotificationAlerts;
import com.syretra.homesmart.singleton.Singleton;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationsFragment extends Fragment implements SocketConnectionListener, DiAlarmAlertListner {
    private ListView listView;
    private View mRoot;
    private ArrayList<Device> list;
    private NotificationAdapter adapter;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The static arrived flag is cleared every time this view is built.
        NotificationAlerts.notification_arrived = false;
        mRoot = inflater.inflate(R.layout.fragment_notification, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Writes the shared static HomeActivity.itemPosition; the panic screen writes the same
        // value.
        HomeActivity.itemPosition = 10;

        list = Singleton.getInstance().getDeviceList();
        listView = (ListView) mRoot.findViewById(R.id.listView_notification);
        // The adapter starts from the map that getData returns and later receives fresh maps from
        // refreshUiOnlyCell.
        adapter = new NotificationAdapter(getActivity(), R.layout.item_notification, getData());
        listView.setAdapter(adapter);

        return mRoot;
    }

    /**
     * The DAO call runs first and its return value is ignored, so the map is read from
     * DataController only after that load has run.
     */
    private HashMap<String, NotificationModel> getData() {

        MyHomeSmartDao.getInstance().getAlertNotificationList();

        HashMap<String, NotificationModel> updatedHashMap = DataController.getInstance().getUniqueDiList();

        return updatedHashMap;
    }

    private void setNotificationRefreshing() {
        if (hasNotification()) {
            HomeActivity.getInstance().setTabNotificationIcon();
            refreshUiOnlyCell();
        }
    }

    /**
     * Builds each lookup key from device id and number, so id "501" and number "2" give "501_2".
     * It returns true at the first DI device whose entry has a non-empty room name map, and false
     * when the DI list is empty. Every DI device needs an entry under its key, because the value
     * from get is used directly.
     */
    private boolean hasNotification() {
        boolean result = false;

        ArrayList<Device> listDi = Singleton.getInstance().getDiDeviceList();

        for (Device device : listDi) {
            if (DataController.getInstance().getUniqueDiList().get(device.getDeviceId() + "_" + device.getDeviceNumber()).getRoomNameMap().size() > 0) {
                result = true;
                break;
            }
        }


        return result;
    }

    /**
     * Goes through HomeActivity's runOnUiThread so the adapter is changed on the UI thread
     * whichever thread calls this. It passes the current map and then notifies, so the list
     * redraws.
     */
    private void refreshUiOnlyCell() {

        HomeActivity.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                adapter.refeshAdapter(DataController.getInstance().getUniqueDiList());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getResources().getString(R.string.notifications));
        // Replies are delivered only while this listener is registered.
        HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class, this);
    }

    @Override
    public void onSocketSuccess(String data) {
        // Reads the "cmd" field of the JSON reply. Other commands are ignored.
        String cmd = Util.getJsonDataByField("cmd", data);
        if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_get_slave_status))) {
            setNotificationRefreshing();
        }
    }

    @Override
    public void onSuccessAlertSavedInDb() {
        refreshUiOnlyCell();
    }
}
