/*
 * Resets a password: the user enters a licence number (typed or scanned), picks a user type and
 * types the new password twice. On submit the input is checked in order, and if all checks pass a
 * forget-password request is sent over the socket on a background executor. The reply comes back
 * through onSocketSuccess while the fragment is registered between onResume and onPause; a "0"
 * result shows success and closes the host activity. The scan button starts
 * BarcodeScannerActivity, and onActivityResult copies the scanned text into the licence field.
 */
package com.syretra.homesmart.fragment.general;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.BarcodeScannerActivity;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.adapter.UserTypeAdapter;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.util.ArrayList;

public class ForgetPasswordFragment extends Fragment implements View.OnClickListener, SocketConnectionListener {

    private View mRoot;
    private boolean isRequestForLicenceNo;
    private boolean isRequestForSerialNo;
    /**
     * Spinner entries; once setSpinner has run, position 0 is always the "Please Select" prompt.
     */
    private ArrayList<String> userLists = new ArrayList<>();
    ;
    private Spinner spinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mRoot = inflater.inflate(R.layout.fragment_forget_password, container, false);
        mRoot.findViewById(R.id.submit_button).setOnClickListener(this);
        mRoot.findViewById(R.id.imageButton_bar_licence).setOnClickListener(this);
        spinner = (Spinner) mRoot.findViewById(R.id.spinner);
        setDummyData();
        setSpinner();
        ConstantUtil.setShowHidePassword((EditText) mRoot.findViewById(R.id.et_password), (ImageView) mRoot.findViewById(R.id.iv_password_visible));
        ConstantUtil.setShowHidePassword((EditText) mRoot.findViewById(R.id.et_re_password), (ImageView) mRoot.findViewById(R.id.iv_re_enter_password_visible));
        return mRoot;
    }

    private void setDummyData() {

        // The licence field is pre-filled with a fixed value only when CustomToast.isShowToast is
        // true.
        if (CustomToast.isShowToast) {
            ((EditText) mRoot.findViewById(R.id.et_licenceno)).setText("LICENCE_NUMBER_PLACEHOLDER");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //setCustomTitle
        ((SettingActivity) getActivity()).setCustomTitle(getString(R.string.forget_password));
        // Paired with the removal in onPause, so replies are handled only while the screen is in
        // the foreground.
        HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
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
                // All three inputs are trimmed, so surrounding spaces never reach validation or
                // the request.
                String licenseno = ((EditText) mRoot.findViewById(R.id.et_licenceno)).getText().toString().trim();
                String newPassword = ((EditText) mRoot.findViewById(R.id.et_password)).getText().toString().trim();
                String reNewPassword = ((EditText) mRoot.findViewById(R.id.et_re_password)).getText().toString().trim();
                Util.hideKeyboard(getActivity());
                // Checks run in this order: licence, user type, password match, password format.
                // The first failure shows its message and returns, so at most one error appears
                // per tap.
                if (!Util.isValidateLicenseNo(licenseno)) {
                    mRoot.findViewById(R.id.et_licenceno).setFocusable(true);
                    ((EditText) mRoot.findViewById(R.id.et_licenceno)).setError("Invalid License No");
                    return;
                }
                // Position 0 is the "Please Select" prompt added by setSpinner, so a real user
                // type must be chosen.
                if (spinner.getSelectedItemPosition() == 0) {
                    CustomToast.showLongToastPermanent(getActivity(), "Please Select user type");
                    return;
                }
                // The match check is case-sensitive, so "Abc" and "abc" do not pass. Mismatch is tested before
                // password format, and the request is sent only if both checks pass.
                if (!newPassword.equals(reNewPassword)) {
                    mRoot.findViewById(R.id.et_password).setFocusable(true);
                    ((EditText) mRoot.findViewById(R.id.et_password)).setError("Password does not match!!!");
                    return;
                } else if (!Util.isValidatePassword(newPassword)) {
                    mRoot.findViewById(R.id.et_password).setFocusable(true);
                    ((EditText) mRoot.findViewById(R.id.et_password)).setError("Invalid Password");
                    return;
                } else {
                    callForgetPasswordPacket(licenseno, newPassword);
                }
                break;
            case R.id.imageButton_bar_licence:
                isRequestForLicenceNo = true;
                Intent openCameraIntent = new Intent(getActivity(), BarcodeScannerActivity.class);
                // Request code 0 is what onActivityResult checks to recognise the scan result.
                startActivityForResult(openCameraIntent, 0);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
		/* Retrieve scan result from intent */
        if (requestCode == 0) {
            // Only result code 2 is treated as a scan; any other code, such as a cancel, leaves
            // the field unchanged.
            if (resultCode == 2) {

                String scanResult = intent.getStringExtra("SCAN_RESULT");
                // The format is only logged.
                String resultFormat = intent.getStringExtra("SCAN_RESULT_FORMAT");

                ((EditText) mRoot.findViewById(R.id.et_licenceno)).setText(scanResult);
                Logger.d("NewSystemRegistrationFragment", scanResult + "");
                Logger.d("NewSystemRegistrationFragment", resultFormat + "");
            }
        }
    }

    /**
     * Launches an external scanner through the "com.google.zxing.client.android.SCAN" action. If
     * starting it throws, the error is logged, a toast is shown and a store page for the scanner
     * is opened instead.
     */
    private void getBarCodeReader() {
        isRequestForSerialNo = false;
        isRequestForLicenceNo = true;
        try {
            Intent intentt = new Intent("com.google.zxing.client.android.SCAN");
            intentt.putExtra("SCAN_MODE", "QR_CODE_MODE");
            intentt.putExtra("SCAN_MODE", "ONE_D_MODE");
            startActivityForResult(intentt, 0);

        } catch (Exception e) {
            Logger.e("AddLicenceFragment onClick ", e + "");
            CustomToast.showLongToastPermanent(getActivity(), "Please install scan or ");
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.zxing.client.android.SCAN")));
            } catch (ActivityNotFoundException ex) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.zxing.client.android.SCAN")));
            }
        }
    }

    private void callForgetPasswordPacket(String licenseno, String newPassword) {

        // The password is padded with spaces on the right to at least 12 characters: "abc123" is
        // sent followed by six spaces, while a longer password is sent unchanged. The selected
        // spinner text is sent as the user type.
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getUrlForgetPassword(spinner.getSelectedItem().toString(), licenseno, String.format("%-12s", newPassword))));
    }

    @Override
    public void onSocketSuccess(final String jsonData) {
        // cmd and data are parsed on the calling thread; only the UI changes below are posted to
        // the UI thread.
        final String cmd = Util.getJsonDataByField("cmd", jsonData);
        final String dataVal = Util.getJsonDataByField("data", jsonData);

        // Replies for other commands are ignored; the command comparison ignores case.
        if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_forget_password))) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A "0" data value finishes the host activity, closing the screen; any other
                    // value shows the failure toast and keeps the form open.
                    if (dataVal.equalsIgnoreCase("0")) {
                        CustomToast.showLongToastPermanent(getActivity(), getResources()
                                .getString(R.string.msg_Password_has_been_successfully_changed));
                        getActivity().finish();
                    } else {
                        CustomToast.showLongToastPermanent(getActivity(), getResources()
                                .getString(R.string.msg_Password_has_been_not_changed));
                    }
                }
            });

        }
    }

    /**
     * Builds the spinner entries: the "Please Select" prompt first, then the user types stored as
     * JSON in preferences, minus "guest" and "technical" (compared trimmed and ignoring case).
     * With nothing stored, only the prompt appears.
     */
    private void setSpinner() {
        userLists = new ArrayList<>();
        ;
        final ArrayList<Object> userTypeList = new ArrayList<>();
        userLists.add("Please Select");
        final String data = HomeSmartPreference.getInstance().getUserType();
        if (!data.equalsIgnoreCase("")) {
            final MultiJsonModel multiJsonModel = (MultiJsonModel) JsonUtil.toModel(data, MultiJsonModel.class);
            // Reads every second key starting at "02", padded to two digits: i=0 reads "02", i=2
            // reads "04" and i=8 reads "10". With a data map of size 6, the loop reads "02", "04"
            // and "06".
            for (int i = 0; i < multiJsonModel.getData().size(); i += 2) {
                String index = "";
                if (i + 2 < 10) {
                    index = "0" + (i + 2);
                } else {
                    index = (i + 2) + "";
                }
                String typeString = (String) multiJsonModel.getData().get(index);
                // Matching entries are left out of the list, so they cannot be chosen for a reset.
                if (typeString.trim().equalsIgnoreCase("guest") || typeString.trim().equalsIgnoreCase("technical")) {
                    continue;
                } else {
                    userLists.add(multiJsonModel.getData().get(index));
                }
            }
        }
        UserTypeAdapter adapter = new UserTypeAdapter(getActivity(), userLists);
        spinner.setAdapter(adapter);

    }


}
