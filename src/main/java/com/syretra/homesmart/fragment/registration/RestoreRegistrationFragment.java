/*
 * Restores a device registration from a serial number and a licence number that the user enters.
 * On submit, both values are trimmed and checked by Util in turn. Only when both pass is a restore
 * request built from them, the stored user name and phone, and the device registration command;
 * that request then runs on the background executor. The reply arrives through onSocketSuccess
 * while the fragment is resumed, because it adds itself as a SocketConnectionListener in onResume
 * and removes itself in onPause. Skip goes to the home screen without restoring.
 */
package com.syretra.homesmart.fragment.registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.HomeActivity;
import com.syretra.homesmart.barcodereader.IntentIntegrator;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

public class RestoreRegistrationFragment extends Fragment implements View.OnClickListener, SocketConnectionListener {

    private static final String TAG = "RestoreRegistrationFragment";

    private View mRoot;

    /**
     * Prefills both fields with fixed values, but only while CustomToast.isShowToast is set;
     * otherwise the fields stay empty.
     */
    private void setDummyData() {
        if (CustomToast.isShowToast) {

        ((EditText)mRoot.findViewById(R.id.et_serialno)).setText("15HIS2100010");
            ((EditText)mRoot.findViewById(R.id.et_licenceno)).setText("0802B54G2EVSIOWSC4BK340Z");
    } }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_restore_registration, container, false);

            setDummyData();
        return mRoot;
    }


    @Override
    public void onResume() {
        // Click listeners are attached on every resume rather than at inflation, and setting them
        // again replaces the same listener.
        mRoot.findViewById(R.id.btn_skip).setOnClickListener(this);
        mRoot.findViewById(R.id.imageButton_bar_serial).setOnClickListener(this);
        mRoot.findViewById(R.id.imageButton_bar_licence).setOnClickListener(this);
        mRoot.findViewById(R.id.submit_button).setOnClickListener(this);
        HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_button:
                String serialno = ((EditText)mRoot.findViewById(R.id.et_serialno)).getText().toString().trim();
                String licenno = ((EditText)mRoot.findViewById(R.id.et_licenceno)).getText().toString().trim();
                // The serial is checked before the licence, so when both are wrong only the serial
                // message is shown.
                if (!Util.isValidateSerialNo(serialno)) {
                    Toast.makeText(getActivity(), "Invalid Serial No", Toast.LENGTH_LONG).show();
                } else if (!Util.isValidateLicenseNo(licenno)) {
                    Toast.makeText(getActivity(), "Invalid License No", Toast.LENGTH_LONG).show();
                } else {
                    //call restore registration server api
                    BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getRestoreRegistration(serialno, licenno, HomeSmartPreference.getInstance().getUserName(), HomeSmartPreference.getInstance().getUserPhone(), CommandCollectionUtil.getCommandByName(R.string.cmd_device_registration), "0100")));
                }
                break;
            case R.id.imageButton_bar_serial:
                // Both scan buttons start an identical scan built on the host activity, and the
                // fragment keeps no note of which field asked for it.
                IntentIntegrator scanIntegrator = new IntentIntegrator(getActivity());
                scanIntegrator.initiateScan();
                break;
            case R.id.imageButton_bar_licence:
                IntentIntegrator scanIntegratorLicense = new IntentIntegrator(getActivity());
                scanIntegratorLicense.initiateScan();
                break;
            case R.id.btn_skip:
                // The host activity is finished after HomeActivity starts, so Back does not return
                // to this screen.
                startActivity(new Intent(getActivity(), HomeActivity.class));
                getActivity().finish();
                break;

        }
    }

    /**
     * Called when the socket data successfully received.
     *
     * @param res
     */
    @Override
    public void onSocketSuccess(final String res) {
        final String cmd = Util.getJsonDataByField("cmd", res);
        // Only replies that carry the device registration command used by submit are handled; all
        // other socket traffic is ignored.
        if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_device_registration))) {
            final MultiJsonModel responseMulti = (MultiJsonModel) JsonUtil.toModel(res, MultiJsonModel.class);
            Logger.d(TAG, res);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Success means the reply parsed and its data map is empty; a null model or
                    // any entry in data counts as failure. The check runs inside runOnUiThread, so
                    // the toast is created on the main thread whichever thread delivered the
                    // reply.
                    if (responseMulti != null && responseMulti.getData().size() == 0) {
                        CustomToast.showLongToastPermanent(getActivity(), "Successfully Restored");
                    } else {
                        CustomToast.showLongToastPermanent(getActivity(), "Restoration Failed");
                    }
                }
            });
        }
    }
}
