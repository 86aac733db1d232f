/*
 * Lists curtains with their calibration times and sends a new time for one curtain over the socket
 * link. onResume registers the fragment for socket replies and asks for every curtain's time.
 * onSocketSuccess sorts replies by their "cmd" field: it fills the adapter from the get reply or
 * checks the set reply against the stored curtainCalibrationModel. The adapter reports a chosen
 * value through curtainCalibrationValue, which stores it and sends the set request. Each request
 * shows a non-cancelable spinner and starts a 15 s LoaderTimer; if finishLoaderTimer does not
 * cancel that timer in time, the timeout shows an error and pops the fragment.
 */
package com.syretra.homesmart.fragment.systemsetting;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.adapter.CurtainCalibrationAdapter;
import com.syretra.homesmart.dao.MyHomeSmartDao;
import com.syretra.homesmart.listener.CurtainListener;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.model.CurtainCalibrationModel;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class CurtainCalibrationFragment extends Fragment implements SocketConnectionListener, CurtainListener {
    private View mRoot;
    private RecyclerView rv_curtains;
    private ProgressDialog progressDialog;
    /**
     * Host activity saved in onAttach and used for the toasts and back-stack pops.
     */
    private FragmentActivity mActivity;
    /**
     * Handed, still empty, to the adapter in initCurtainList; setData later points this field at a
     * new list.
     */
    private ArrayList<CurtainCalibrationModel> curtainList = new ArrayList<>();
    private CurtainCalibrationAdapter adapter;
    private NumberPicker numberPicker;
    /**
     * Curtain from the last set request; the set reply must echo its slave address, port and timer
     * value to count as success.
     */
    private CurtainCalibrationModel curtainCalibrationModel;
    /**
     * Timeout for the pending request, or null when none runs; while it is null, startLoaderTimer
     * creates a new timer.
     */
    private LoaderTimer loaderTimer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_curtain_calibration, container, false);
        initView();
        initProgressDialog();
        initCurtainList();
        return mRoot;
    }

    private void initView() {
        rv_curtains = (RecyclerView) mRoot.findViewById(R.id.rv_curtains);
    }

    private void initCurtainList() {
        // This fragment is the adapter's CurtainListener, so chosen values come back through
        // curtainCalibrationValue.
        adapter = new CurtainCalibrationAdapter(getActivity(), curtainList, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rv_curtains.setLayoutManager(mLayoutManager);
        rv_curtains.setAdapter(adapter);
    }

    /**
     * Sends the read request for all curtains; the reply is handled in onSocketSuccess under the
     * get-all command.
     */
    private void getAllCurtainList() {
        showProgressDialog();
        startLoaderTimer();
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getAllCurtainCalibrationTime()));
    }

    private void setCurtainCalibration() {
        showProgressDialog();
        startLoaderTimer();
        // Sends the slave address, first port number and timer value from curtainCalibrationModel,
        // so that field must be set before the call, as curtainCalibrationValue does.
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.setCurtainCalibrationTime(curtainCalibrationModel.getSlaveAddress(), curtainCalibrationModel.getPortNumberOne(), curtainCalibrationModel.getTimerValue())));
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle();
        HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
        // Asked once the listener is registered, so that the reply is not missed, and after
        // onCreateView made the progress dialog and the adapter that the reply fills.
        getAllCurtainList();
    }

    /**
     * If the host is not a SettingActivity the cast throws; the error is logged and the title is
     * left unchanged.
     */
    private void setTitle() {
        try {
            ((SettingActivity) getActivity()).setCustomTitle(getString(R.string.calibrate_curtains));
        } catch (Exception e) {
            Logger.e("setTitle ", "Registration no problem");
        }
    }

    @Override
    public void onPause() {
        // Only the listener is removed here, so socket replies stop reaching this fragment once it
        // is paused.
        HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class, this);
        super.onPause();
    }

    // Entries come in groups of three keys ("01", "02", "03", ...) per curtain.
    private ArrayList<CurtainCalibrationModel> setData(Map<String, String> data) {
        // A fresh list replaces the field instead of clearing it, so the list object given to the
        // adapter in initCurtainList is not modified.
        curtainList=new ArrayList<>();
        // i steps 1, 4, 7 while it is at most the map size. With six entries, i = 1 reads "01" to
        // "03" and i = 4 reads "04" to "06". When the size is not a multiple of three, the last
        // group asks for keys past the end and gets null for them.
        for (int i = 1; i <= data.size(); i += 3) {
            // Each model takes the group's three values in key order, plus a device name that the
            // DAO finds from the first value prefixed with "AB-" and from the second value.
            curtainList.add(new CurtainCalibrationModel(data.get(String.format(Locale.getDefault(), "%02d", i)),
                    data.get(String.format(Locale.getDefault(), "%02d", i + 1)),
                    data.get(String.format(Locale.getDefault(), "%02d", i + 2)),
                    MyHomeSmartDao.getInstance().getDeviceNameForCurtainCalibration("AB-" + data.get(String.format(Locale.getDefault(), "%02d", i)), data.get(String.format(Locale.getDefault(), "%02d", i + 1)))));
        }

        return curtainList;
    }

    @Override
    public void onSocketSuccess(String data) {
        Logger.d("", "OnSocket in RegisteredDeviceFragment : " + data);
        // The "cmd" field of the reply picks the branch; any other command matches neither check
        // and is dropped.
        String cmd = Util.getJsonDataByField("cmd", data);
        final MultiJsonModel multiJsonModel;
        if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_get_all_curtain_calibration_time))) {
            multiJsonModel = (MultiJsonModel) JsonUtil.toModel(data, MultiJsonModel.class);
            // Posted to the main thread because the adapter, dialog and toasts are touched inside.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    prepareCurtainList(multiJsonModel.getData());
                }
            });
        } else if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_set_curtain_calibration_time))) {
            multiJsonModel = (MultiJsonModel) JsonUtil.toModel(data, MultiJsonModel.class);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    finishLoaderTimer();
                    // Success needs the reply's sad to equal the stored slave address, "01" to
                    // equal its port and "02" its timer value, all ignoring case. For example,
                    // port "2" with timer "30" passes only if the reply carries "01":"2" and
                    // "02":"30".
                    if (curtainCalibrationModel.getSlaveAddress().equalsIgnoreCase(multiJsonModel.getSad()) && curtainCalibrationModel.getPortNumberOne().equalsIgnoreCase(multiJsonModel.getData().get("01")) &&
                            curtainCalibrationModel.getTimerValue().equalsIgnoreCase(multiJsonModel.getData().get("02"))) {
                        Toast.makeText(mActivity, "Curtain calibration set successfully", Toast.LENGTH_SHORT).show();
                        mActivity.getSupportFragmentManager().popBackStack();
                    } else {
                        Toast.makeText(mActivity, "Curtain calibration failed", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }

    private void prepareCurtainList(final Map<String, String> data) {
        // This Handler is built on the main thread, so the task runs there 2000 ms later; the
        // spinner and timer stay up until it runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The rows come from the DAO overload that takes the whole reply map, not from
                // setData.
                adapter.setDataList(MyHomeSmartDao.getInstance().getDeviceNameForCurtainCalibration(data));
                dismissProgressDialog();
                finishLoaderTimer();
            }
        }, 2000);

    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Please wait...");
        // Not cancelable, so the spinner goes only on a handled reply or on the timeout.
        progressDialog.setCancelable(false);
    }

    private void showProgressDialog() {
        // The guards make repeated calls harmless and skip them while progressDialog is still
        // null.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void curtainCalibrationValue(CurtainCalibrationModel curtainCalibrationModel) {
        this.curtainCalibrationModel = curtainCalibrationModel;
        setCurtainCalibration();
    }

    /**
     * Runs on the main thread so that the CountDownTimer is created and started there. An existing
     * timer is cancelled and started again, which resets its 15 s count; otherwise a new 15 s
     * timer with 1 s ticks is made.
     */
    public synchronized void startLoaderTimer() {
        Logger.d("Curtain Loader", " Start Loader Timer");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loaderTimer != null) {
                    loaderTimer.cancel();
                } else
                    loaderTimer = new LoaderTimer(15 * 1000, 1 * 1000);
                loaderTimer.start();
            }
        });
    }

    /**
     * Set to null after cancelling so the next start builds a new timer rather than restarting
     * this one.
     */
    private void finishLoaderTimer() {
        Logger.d("Curtain Loader", " XXX Cancel Loader Timer XXX");
        if (loaderTimer != null) {
            loaderTimer.cancel();
            loaderTimer = null;
        }
    }

    class LoaderTimer extends CountDownTimer {

        public LoaderTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Logger.d("Curtain Loader", " Time remining -- " + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            // Reached when 15 s pass with no finishLoaderTimer call; it drops the spinner, shows
            // an error and leaves the screen.
            Logger.d("Curtain Loader", " ---Loader Times Up");
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        Toast.makeText(mActivity, "Unable to get response", Toast.LENGTH_SHORT).show();
                        mActivity.getSupportFragmentManager().popBackStack();
                    }
                });
                // Cleared so the next request creates a fresh timer; the catch covers getActivity
                // returning null after the fragment is detached.
                loaderTimer = null;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("Curtain Loader", "class LoaderTimer extends CountDownTimer " + e.toString());
            }
        }
    }
}
