/*
 * Runs a panic button through three states, 0, 1 and 2, which are stored in HomeSmartPreference
 * and shown as a green, orange or red image with a matching label. A tap in state 0 only arms the
 * button to 1. A tap in state 1 sends an "on" command to each panic device and starts a 5 second
 * timer that resets to 0. The reply to that command advances the state, and a tap in state 2 sends
 * "off". The panic devices are those with id "506", filtered once on a background thread into a
 * static list shared by all instances.
 */
package com.syretra.homesmart.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.HomeActivity;
import com.syretra.homesmart.listener.HideShowScrollingListener;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.model.MyUtils;
import com.syretra.homesmart.model.provision.Device;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.singleton.Singleton;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.util.ArrayList;

public class PanicSwitchFragment extends Fragment implements View.OnClickListener, HideShowScrollingListener, SocketConnectionListener {

    /**
     * Static, so the list outlives the view and is filtered only while it is empty. Volatile, so
     * the background thread's swap is visible to the click path.
     */
    private static volatile ArrayList<Device> panicList = new ArrayList<>();
    private View mRoot;
    private Handler mHandler;
    private Runnable mRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As a retained instance, onCreate runs only once across configuration changes, so the
        // reset to 0 happens once per real creation.
        setRetainInstance(true);
        HomeSmartPreference.getInstance().setPanicStatus(0);
    }

    /**
     * Restores the image and label from the stored status. Any value other than 0, 1 or 2 leaves
     * the defaults. While no panic device has been found, each new view starts another filtering
     * thread.
     */
    private void initView() {
        switch (HomeSmartPreference.getInstance().getPanicStatus()) {
            case 0:
                setPanicStatus(R.drawable.ic_green);
                ((TextView) mRoot.findViewById(R.id.tv_panic_imergency)).setText(getString(R.string.use_for_emergency));
                break;

            case 1:
                setPanicStatus(R.drawable.ic_orange);
                ((TextView) mRoot.findViewById(R.id.tv_panic_imergency)).setText(getString(R.string.emergency));
                break;

            case 2:
                setPanicStatus(R.drawable.ic_red);
                ((TextView) mRoot.findViewById(R.id.tv_panic_imergency)).setText(getString(R.string.emergency));
                break;

        }

        if (panicList.size() == 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getPanicListPanicSocket();
                }
            }).start();
        }
    }

    @Override
    public void setRetainInstance(boolean retain) {
        super.setRetainInstance(retain);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_setting, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        HomeActivity.itemPosition = 10;
        ((TextView) mRoot.findViewById(R.id.tv_panic_imergency)).setText(getString(R.string.use_for_emergency));
        initView();
        // The reset action for the timer. It is rebuilt for each view, so it always updates the
        // current mRoot.
        mRunnable = new Runnable() {

            @Override
            public void run() {
                setPanicStatus(R.drawable.ic_green);
                HomeSmartPreference.getInstance().setPanicStatus(0);
                ((TextView) mRoot.findViewById(R.id.tv_panic_imergency)).setText(getString(R.string.use_for_emergency));
            }
        };
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
        // The click listener is attached on each resume, after the view exists.
        mRoot.findViewById(R.id.iv_panic_activate).setOnClickListener(this);
        getActivity().setTitle(getResources().getString(R.string.panic_switch));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Socket replies are handled only while the fragment is resumed.
        HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_panic_activate:
                callPanicSocket();
                break;
        }
    }

    /**
     * Advances the state cyclically (0 to 1, 1 to 2, 2 to 0), updating the image, the stored value
     * and the label together. For example, state 1 becomes a red image, a stored value of 2 and
     * the emergency label.
     */
    private void setPanicActivatorStatus() {
        switch (HomeSmartPreference.getInstance().getPanicStatus()) {
            case 0:
                setPanicStatus(R.drawable.ic_orange);
                HomeSmartPreference.getInstance().setPanicStatus(1);
                ((TextView) mRoot.findViewById(R.id.tv_panic_imergency)).setText(getString(R.string.emergency));
                break;

            case 1:
                setPanicStatus(R.drawable.ic_red);
                HomeSmartPreference.getInstance().setPanicStatus(2);
                ((TextView) mRoot.findViewById(R.id.tv_panic_imergency)).setText(getString(R.string.emergency));

                break;

            case 2:
                setPanicStatus(R.drawable.ic_green);
                HomeSmartPreference.getInstance().setPanicStatus(0);
                ((TextView) mRoot.findViewById(R.id.tv_panic_imergency)).setText(getString(R.string.use_for_emergency));
                break;

        }
    }

    private void setPanicStatus(int id) {
        ((ImageView) mRoot.findViewById(R.id.iv_panic_activate)).setImageResource(id);
    }

    /**
     * Sends one request per matching device, and each request reads the status as left by the one
     * before. With two devices in state 0, the first call arms to 1 and the second then sends
     * "on". With an empty list, a tap changes nothing.
     */
    private void callPanicSocket() {
        for (Device d : panicList) {
            if (d.getDeviceId().equalsIgnoreCase("506")) {
                requestOnSocket(d.getBusId(), d.getSlaveId(), d.getPort1());
            }
        }
    }

    /**
     * Builds a new list and assigns it in a single step, so readers see either the old list or the
     * whole new one.
     */
    private void getPanicListPanicSocket() {
        ArrayList<Device> list = Singleton.getInstance().getDeviceList();
        ArrayList<Device> result = new ArrayList<Device>();
        for (Device d : list) {
            if (d.getDeviceId().equalsIgnoreCase("506")) {
                result.add(d);
            }
        }
        panicList = result;

    }

    /**
     * The substring calls drop the first 4 characters of the bus id and the first 3 of the slave
     * id. Shorter ids throw StringIndexOutOfBoundsException. In state 2 the "off" request leaves
     * the stored status unchanged here.
     */
    private void requestOnSocket(String busId, String slaveId, String port1) {
        if (HomeSmartPreference.getInstance().getPanicStatus() == 0) {
            setPanicActivatorStatus();
        } else if (HomeSmartPreference.getInstance().getPanicStatus() == 1) {

            setPanicStatus(R.drawable.ic_red);
            ((TextView) mRoot.findViewById(R.id.tv_panic_imergency)).setText(getString(R.string.emergency));
            BackgroundExecutor.getInstance().execute(new HCSocketRequester(
                    SocketUrl.getUrlDiDeviceOnOff(busId.substring(4), slaveId.substring(3), port1, true)));
            // The stored status stays 1 here. The reply to this command moves it to 2, and the
            // timer sets it back to 0.
            setTimerForPanicSwitch(mHandler);
        } else if (HomeSmartPreference.getInstance().getPanicStatus() == 2) {
            BackgroundExecutor.getInstance().execute(new HCSocketRequester(
                    SocketUrl.getUrlDiDeviceOnOff(busId.substring(4), slaveId.substring(3), port1, false)));
        }
    }

    /**
     * The Handler is created on first use and bound to the calling thread's looper, which is the
     * UI thread for taps. Removing the callback first restarts the 5 × 1000 = 5000 ms window, so
     * that only one reset is pending.
     */
    private void setTimerForPanicSwitch(Handler handler) {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 5 * 1000);
    }

    @Override
    public void onDestroy() {
        // Resets the stored status so the next instance starts green.
        HomeSmartPreference.getInstance().setPanicStatus(0);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending reset so it never touches a view that has been torn down.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * When the drawer is closed, this slides down whichever of the activity's gadget and room bars
     * are visible.
     */
    @Override
    public void onHideListener() {

        if (!HomeActivity.isDrawerOpen) {
            if (getActivity().findViewById(R.id.ll_gudjet).getVisibility() == View.VISIBLE) {
                MyUtils.SlideDown(getActivity().findViewById(R.id.ll_gudjet), getActivity(), 0, R.anim.slide_down_gudget);
            }

            if (getActivity().findViewById(R.id.ll_room).getVisibility() == View.VISIBLE) {
                MyUtils.SlideDown(getActivity().findViewById(R.id.ll_room), getActivity(), 0, R.anim.slid_down);
            }

        }

    }

    /**
     * Only the room bar is restored here; the gadget bar is not slid back up.
     */
    @Override
    public void onShowListener() {
        if (!HomeActivity.isDrawerOpen) {

            if (getActivity().findViewById(R.id.ll_room).getVisibility() == View.GONE) {
                MyUtils.SlideUP(getActivity().findViewById(R.id.ll_room), getActivity(), 0, R.anim.slid_up);
            }
        }

    }

    @Override
    public void onScrollListenerXY(int x, int y) {

    }

    @Override
    public void onSocketSuccess(String data) {
        String cmd = Util.getJsonDataByField("cmd", data);
        // The reply to the panic "on" command advances the panic status on the UI thread.
        if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.di_input_on))) {
            // The state change touches views, so it is posted to the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    setPanicActivatorStatus();

                }
            });
        }
    }
}
