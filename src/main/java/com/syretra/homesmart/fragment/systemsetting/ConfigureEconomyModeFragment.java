/*
 * Shows each room's economy-mode AC temperature in a list and sends a new temperature for one room
 * over the socket link. On each resume the fragment registers for socket replies and asks for the
 * current values. onSocketSuccess sorts replies by their "cmd" field: it either fills the adapter
 * or checks the result of a set. The adapter reports a chosen value through
 * setConfigureEconomyModeModel, which keeps the model in a field until the set reply is compared
 * with it. Each request shows a non-cancelable spinner and starts a 15 second LoaderTimer; a reply
 * stops both, while a timeout shows an error and pops this fragment off the back stack.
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
import com.syretra.homesmart.adapter.ConfigureEconomyModeAdapter;
import com.syretra.homesmart.dao.MyHomeSmartDao;
import com.syretra.homesmart.listener.ConfigureEconomyModeListener;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.model.ConfigureEconomyModeModel;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Map;

public class ConfigureEconomyModeFragment extends Fragment implements SocketConnectionListener, ConfigureEconomyModeListener {
    private View mRoot;
    private RecyclerView rv_economy_mode;
    private ProgressDialog progressDialog;
    /**
     * Host activity saved in onAttach; the toasts and back-stack pops in socket replies and in the
     * timeout use it.
     */
    private FragmentActivity mActivity;
    /**
     * Empty list handed to the adapter when the view is built; rows arrive later through
     * adapter.setDataList.
     */
    private ArrayList<ConfigureEconomyModeModel> configureEconomyModeModelArrayList = new ArrayList<>();
    private ConfigureEconomyModeAdapter adapter;
    private NumberPicker numberPicker;
    /**
     * Row sent in the last set request, kept so that the set reply can be matched against its room
     * id and temperature; it is set to null once that reply is handled.
     */
    private ConfigureEconomyModeModel configureEconomyModeModel;
    /**
     * Timeout for the current request; null when none is running, which makes startLoaderTimer
     * build a new one.
     */
    private LoaderTimer loaderTimer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity=getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_economy_mode_ac_temperature, container, false);
        initView();
        initEconomyModeAcList();
        initProgressDialog();
        return mRoot;
    }
    private void initView(){
        rv_economy_mode=(RecyclerView)mRoot.findViewById(R.id.rv_economy_mode);
    }
    private void initEconomyModeAcList() {
        // This fragment is passed as the adapter's listener, so a row's chosen value comes back
        // through setConfigureEconomyModeModel.
        adapter = new ConfigureEconomyModeAdapter(getActivity(), configureEconomyModeModelArrayList, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rv_economy_mode.setLayoutManager(mLayoutManager);
        rv_economy_mode.setAdapter(adapter);
    }

    /**
     * Sends the read request on the background executor; the reply is handled in onSocketSuccess
     * under the get command, and the spinner stays up until the list is shown or the timer runs
     * out.
     */
    private void getEconomyModeAcTemperatureList(){
        showProgressDialog();
        startLoaderTimer();
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getEconomyProfileTemperatureValue()));
    }

    /**
     * Reads the room id and temperature from configureEconomyModeModel, so that field must be set
     * first, as setConfigureEconomyModeModel does right before calling here.
     */
    private void  setTemperature(){
        showProgressDialog();
        startLoaderTimer();
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.setEconomyProfileTemperatureValue(configureEconomyModeModel.getRoomId(),configureEconomyModeModel.getTemperatureValue())));
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle();
        HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
        // Asked once the listener is registered, so that the reply is not missed, and after
        // onCreateView made the progress dialog.
        getEconomyModeAcTemperatureList();
    }

    /**
     * The cast fails if the host is not a SettingActivity; the error is logged and the title is
     * left as it was.
     */
    private void setTitle() {
        try {
            ((SettingActivity) getActivity()).setCustomTitle(getString(R.string.configure_economy_mode));
        } catch (Exception e) {
            Logger.e("setTitle ", "Registration no problem");
        }
    }

    @Override
    public void onPause() {
        // Unregistering stops replies from reaching a paused fragment, and cancelling the timer
        // keeps a late timeout from showing a toast or popping the back stack.
        HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class, this);
        dismissProgressDialog();
        finishLoaderTimer();
        super.onPause();
    }



    @Override
    public void onSocketSuccess(String data) {
        Logger.d("", "OnSocket in RegisteredDeviceFragment : " + data);
        // The "cmd" field of the JSON reply picks the branch; replies with any other command fall
        // through both checks and are ignored.
        String cmd = Util.getJsonDataByField("cmd", data);
        final MultiJsonModel multiJsonModel;
        if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_get_economy_profile_temperature_value))) {
             multiJsonModel = (MultiJsonModel) JsonUtil.toModel(data, MultiJsonModel.class);
            // The UI work is posted with runOnUiThread because the adapter, dialog and toasts must
            // be touched on the main thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    prepareEconomyModeAcList(multiJsonModel.getData());

                }
            });
        } else if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_set_economy_profile_temperature_value))) {
            multiJsonModel=(MultiJsonModel)JsonUtil.toModel(data,MultiJsonModel.class);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    finishLoaderTimer();
                    // Success needs the reply to echo the sent room id under "01" and the
                    // temperature under "02", compared ignoring case. For example, a set of room
                    // "03" to "24" followed by the reply {"01":"03","02":"24"} closes the screen,
                    // while a reply carrying "02":"23" keeps the screen open and shows the failure
                    // toast.
                    if (configureEconomyModeModel.getRoomId().equalsIgnoreCase(multiJsonModel.getData().get("01"))&&configureEconomyModeModel.getTemperatureValue().equalsIgnoreCase(multiJsonModel.getData().get("02"))){
                        Toast.makeText(mActivity,"Economy mode temperature set successfully",Toast.LENGTH_SHORT).show();
                        mActivity.getSupportFragmentManager().popBackStack();
                    }else{
                        Toast.makeText(mActivity,"Temperature not saved",Toast.LENGTH_SHORT).show();
                    }
                    configureEconomyModeModel=null;
                }
            });
        }
    }
    private void prepareEconomyModeAcList(final Map<String,String> data){
        // The Handler is created inside the main-thread runnable, so the delayed task also runs on
        // the main thread; the list appears 2000 ms later, and the spinner and timer last until
        // then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Room names are looked up in the DAO from the reply's map, and the result
                // replaces the adapter's rows.
                adapter.setDataList(MyHomeSmartDao.getInstance().getRoomName(data));
                dismissProgressDialog();
                finishLoaderTimer();
            }
        },2000);
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Please wait...");
        // Not cancelable, so a back press cannot close it; only a reply, the timeout or onPause
        // dismisses it.
        progressDialog.setCancelable(false);
    }

    private void showProgressDialog() {
        // The guards keep repeated show and dismiss calls harmless and skip both calls before
        // initProgressDialog has run.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Posted to the main thread so that the CountDownTimer is built and started there and its
     * callbacks run there. A running timer is cancelled and restarted, which resets its 15 s
     * count; otherwise a new timer counts 15 s in 1 s ticks.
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
     * Sets the field to null after cancelling, so the next startLoaderTimer builds a fresh timer
     * instead of restarting this one.
     */
    private void finishLoaderTimer() {
        Logger.d("Curtain Loader", " XXX Cancel Loader Timer XXX");
        if (loaderTimer != null) {
            loaderTimer.cancel();
            loaderTimer = null;
        }
    }

    @Override
    public void setConfigureEconomyModeModel(ConfigureEconomyModeModel configureEconomyModeModel) {
        this.configureEconomyModeModel=configureEconomyModeModel;
        setTemperature();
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
            // Runs when the 15 s pass before finishLoaderTimer cancels the timer; it gives up on
            // the request and leaves the screen.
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
                // Set to null so the next request builds a new timer; the catch also covers
                // getActivity returning null once the fragment is detached.
                loaderTimer = null;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("Curtain Loader", "class LoaderTimer extends CountDownTimer " + e.toString());
            }
        }
    }
}
