/*
 * Lists the licences held by the controller and lets the user add or change one, either by typing
 * it or by scanning a code, then sends it over the socket. onResume registers the fragment as a
 * socket listener and then requests the licence list. Replies come back through onSocketSuccess,
 * which uses the "cmd" field to decide whether to refresh the adapter or to report the result of a
 * set request. The add/modify dialog is kept in fields so that the scanner result and the set
 * reply can reach it later. onPause removes the listener, so replies that arrive while the
 * fragment is paused are not handled here.
 */
package com.syretra.homesmart.fragment.systemsetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.BarcodeScannerActivity;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.adapter.LicenseAdapter;
import com.syretra.homesmart.adapter.SimpleDividerItemDecoration;
import com.syretra.homesmart.listener.HideShowScrollingListener;
import com.syretra.homesmart.listener.HidingScrollListener;
import com.syretra.homesmart.listener.RecyclerItemClickListener;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.model.LicenceModel;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.util.ArrayList;

public class LicensingFragment extends Fragment implements SocketConnectionListener, View.OnClickListener {


    /**
     * Root view inflated in onCreateView; onResume looks up the add button in it, so the view must
     * exist before resume.
     */
    private View mRoot;
    private RecyclerView rcv_License;
    private LicenseAdapter licenseAdapter;
    /**
     * alertDialog and dialogView hold the most recently built dialog and its content. Each call to
     * alertPopForAddLicence replaces them, and onSocketSuccess and onActivityResult act on
     * whichever dialog is current.
     */
    private AlertDialog alertDialog;
    private View dialogView;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_licensing, container, false);

        initView();
        return mRoot;
    }

    /**
     * Runs the get-licence request on the background executor; the list arrives later in
     * onSocketSuccess, not as a return value.
     */
    private void requestForGetLicence() {
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(
                SocketUrl.getLicenceRequestData()));
    }

    private void initView() {

        rcv_License = (RecyclerView) mRoot
                .findViewById(R.id.recycler_license);

        // The adapter starts empty and is filled only when the get-licences reply is handled.
        licenseAdapter = new LicenseAdapter(new ArrayList<LicenceModel>(), getActivity());

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(
                getActivity());
        rcv_License.setLayoutManager(mLayoutManager);

        rcv_License.setAdapter(licenseAdapter);
        rcv_License.addItemDecoration(new SimpleDividerItemDecoration(
                getActivity()));
        rcv_License.setSelected(true);

        rcv_License.addOnItemTouchListener(new RecyclerItemClickListener(
                getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // A tapped row opens the same dialog as the add button and differs only in its
                // message text.
                LicenceModel licenceModel = licenseAdapter.getData().get(position);
                alertPopForAddLicence(view, getResources().getString(R.string.modify_licence_here));
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        // Scrolling notifies every HideShowScrollingListener registered with the application, with
        // onHide or onShow depending on the direction.
        rcv_License.setOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                for (HideShowScrollingListener listener : HomeSmartApplication
                        .getInstance()
                        .getUIListeners(HideShowScrollingListener.class)) {
                    listener.onHideListener();
                }
            }

            @Override
            public void onShow() {
                for (HideShowScrollingListener listener : HomeSmartApplication
                        .getInstance()
                        .getUIListeners(HideShowScrollingListener.class)) {
                    listener.onShowListener();
                }
            }

            @Override
            public void onScrollXY(int dx, int dy) {

            }

        });

    }

    @Override
    public void onResume() {

        ((SettingActivity) getActivity()).setCustomTitle(getString(R.string.add_modify_license));
        // The click listener is set on every resume; setting it again replaces the earlier one.
        mRoot.findViewById(R.id.ib_add_licence).setOnClickListener(this);

        HomeSmartApplication.getInstance().addUIListener(
                SocketConnectionListener.class, this);
        // The request runs in the background, asked once the listener is registered. Its reply is
        // handled in onSocketSuccess, which uses the adapter that initView creates.
        requestForGetLicence();

        super.onResume();
    }

    @Override
    public void onPause() {

        // Pairs with the registration in onResume, so socket callbacks reach this fragment only
        // while it is resumed.
        HomeSmartApplication.getInstance().removeUIListener(
                SocketConnectionListener.class, this);

        Util.hideKeyboard(getActivity());

        super.onPause();
    }

    // Response entries come in pairs keyed "01", "02", ...: name, then enable state
    private ArrayList<LicenceModel> getData(MultiJsonModel responseMulti) {

        ArrayList<LicenceModel> viewModels = new ArrayList<>();

        // Steps by two over the map size. For example, a size of 4 gives i=0, which reads keys
        // "01" and "02", and i=2, which reads "03" and "04", producing two models.
        int size = responseMulti.getData().size();
        for (int i = 0; i < size; i = i + 2) {

            String licName = responseMulti.getData().get(
                    String.format("%02d", i + 1));
            String enable = responseMulti.getData().get(
                    String.format("%02d", i + 1 + 1));

            viewModels.add(new LicenceModel(licName, enable));
        }
        return viewModels;
    }


    /**
     * Both branches post their UI work through runOnUiThread, because the adapter, toasts and
     * dialog must be touched on the main thread.
     */
    @Override
    public void onSocketSuccess(String data) {

        final MultiJsonModel responseMulti;

        // The "cmd" field picks the branch; a reply that matches neither command is ignored.
        String cmd = Util.getJsonDataByField("cmd", data);
        if (cmd.equalsIgnoreCase(CommandCollectionUtil
                .getCommandByName(R.string.get_licences))) {
            // Parsed once here and read later inside the Runnable, which is why it is final.
            responseMulti = (MultiJsonModel) JsonUtil.toModel(data,
                    MultiJsonModel.class);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    licenseAdapter.updateData(getData(responseMulti));
                }
            });
        }

        if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_set_license))) {

            final String status = Util.getJsonDataByField("data", data);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // A status of "0" means success; any other value shows the failure toast and
                    // leaves the dialog open so the user can try again.
                    if (status.equalsIgnoreCase("0")) {

                        CustomToast
                                .showLongToastPermanent(getActivity(),
                                        "Add License Successfully");

                        // After a successful set, the list is requested again so the new licence
                        // appears, and only then is the dialog closed.
                        requestForGetLicence();
                        alertDialog.dismiss();
                    } else {

                        CustomToast
                                .showLongToastPermanent(getActivity(),
                                        "Add License failed");

                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the add button is handled here.
        switch (v.getId()) {

            case R.id.ib_add_licence: {
                alertPopForAddLicence(v, getResources().getString(R.string.add_licence_here));
            }


        }
    }

    /**
     * Builds a fresh dialog on each call, with msg as its header. The scanner button opens
     * BarcodeScannerActivity with request code 0, and onActivityResult fills the result into this
     * dialog's field. The add button sends the set request and does not close the dialog;
     * onSocketSuccess closes it when the reply reports success.
     */
    private void alertPopForAddLicence(View v, String msg) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(v.getContext());

        dialogView = getActivity().getLayoutInflater().inflate(R.layout.add_licence_popup, null);

        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();

        TextView tv_msgId = (TextView) dialogView.findViewById(R.id.msgID);
        tv_msgId.setText(msg);

        dialogView.findViewById(R.id.ib_licence_scanner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(
                        new Intent(getActivity(), BarcodeScannerActivity.class), 0);
            }
        });

        dialogView.findViewById(R.id.tv_add_licence).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String licence = ((EditText) dialogView.findViewById(R.id.et_licence_no)).getText().toString().trim();
                // On invalid input, an error is shown on the field and nothing is sent.
                if (!Util.isValidateLicenseNo(licence)) {
                    dialogView.findViewById(R.id.et_licence_no).setFocusable(true);

                    ((EditText) dialogView.findViewById(R.id.et_licence_no)).setError("Invalid License Length");
                } else {
                    BackgroundExecutor.getInstance().execute(new HCSocketRequester(
                            SocketUrl.setLicenseUrl(licence)));
                }
            }
        });

        dialogView.findViewById(R.id.tv_cancel_licence_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the scanner launch, and only result code 2 is acted on. Any other
        // result leaves the field unchanged.
        if (requestCode == 0) {
            if (resultCode == 2) {
                // The scanned text only fills the field; the user still has to press add to send
                // it. The format value is logged only.
                String contents = data.getStringExtra("SCAN_RESULT");
                String format = data.getStringExtra("SCAN_RESULT_FORMAT");

                ((EditText) dialogView.findViewById(R.id.et_licence_no)).setText(contents);

                Logger.d("NewSystemRegistrationFragment", contents + "");
                Logger.d("NewSystemRegistrationFragment", format + "");
            }
        }
    }

}
