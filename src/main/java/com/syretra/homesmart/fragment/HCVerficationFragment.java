/*
 * Runs the hub controller verification step. The user types or scans a serial and license number,
 * which are validated and sent as a socket request on the background executor; the reply comes
 * back through onSocketSuccess. On success the fragment either moves to the mismatch registration
 * screen or, for argument id 2, starts a provisioning chain: pick an asset file, copy it to
 * external storage, upload it by FTP, ask for a provisioning dump, set version "001", and open new
 * system registration. The socket and FTP listeners are registered only between onResume and
 * onPause, so replies that arrive while paused are not seen here.
 */
package com.syretra.homesmart.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.BarcodeScannerActivity;
import com.syretra.homesmart.fragment.registration.MismatchRegistrationFragment;
import com.syretra.homesmart.fragment.registration.NewSystemRegistrationFragment;
import com.syretra.homesmart.listener.FtpFirmwareFileUploadListner;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.FTPFileUpload;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.ThemesUtils;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.ProfileUtil;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class HCVerficationFragment extends Fragment implements SocketConnectionListener, View.OnClickListener, FtpFirmwareFileUploadListner {
    private View mRoot;
    /**
     * Captured from the fields on submit and passed to the verification request.
     */
    String serialno, licenseno;

    /**
     * Tell onActivityResult which field a single-value scan fills; both are set by the scan
     * buttons before the scanner starts.
     */
    private boolean isRequestForSerialNo, isRequestForLicenceNo;
    private AlertDialog duDialog;
    /**
     * Asset name of the provision file chosen in the dialog; it is set to the first entry when the
     * dialog is built, so Upload without a tap uses that file.
     */
    String selectedItem = "";
    private Dialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.hc_verification_layout, container, false);
        // Prefilling must happen after inflation because it looks up the fields in mRoot.
        setDummyData();
        return mRoot;
    }

    private void verificationRequest(String serialNo, String liceneNo) {
        // Runs off the UI thread; the result is not returned here but delivered later to
        // onSocketSuccess through the application's listener registry.
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getUrlHcVerification(serialNo, liceneNo)));
    }

    @Override
    public void onSocketSuccess(final String res) {
        // Callbacks can come from a worker thread, so all view and fragment work is posted to the
        // UI thread; the three command checks below are independent and each acts only on its own
        // reply.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String cmd = Util.getJsonDataByField("cmd", res);
                if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_hc_verification_device))) {
                    // The numbers are read again from the fields when the reply arrives, so what
                    // is stored is the current field text, not necessarily the values that were
                    // submitted.
                    HomeSmartPreference.getInstance().setSerialNo("" + ((EditText) mRoot.findViewById(R.id.et_serialno)).getText().toString().trim());
                    HomeSmartPreference.getInstance().setLicenseNo("" + ((EditText) mRoot.findViewById(R.id.et_licenceno)).getText().toString().trim());
                    MultiJsonModel responseMulti = (MultiJsonModel) JsonUtil.toModel(res, MultiJsonModel.class);
                    if (responseMulti != null) {
                        // Result code in data key "02": "1" means serial mismatch, "2" means
                        // license mismatch, and any other value counts as verified and routes by
                        // the "id" argument.
                        if (responseMulti.getData().get("02").equalsIgnoreCase("1")) {
                            CustomToast.showLongToastPermanent(getActivity(), "Serial no doesnot match");
                        } else if (responseMulti.getData().get("02").equalsIgnoreCase("2")) {
                            CustomToast.showLongToastPermanent(getActivity(), "License no doesnot match");
                        } else if (getArguments().getInt("id") == 1 || getArguments().getInt("id") == 3) {
                            MismatchRegistrationFragment mismatchRegistrationFragment = new MismatchRegistrationFragment();
                            // The same arguments are passed on so the next screen sees the same
                            // id.
                            mismatchRegistrationFragment.setArguments(getArguments());
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .setCustomAnimations(
                                            R.anim.enter, R.anim.exit,
                                            R.anim.pop_enter, R.anim.pop_exit
                                    )
                                    .replace(R.id.content_frame, mismatchRegistrationFragment).commit();
                        } else if (getArguments().getInt("id") == 2) {
                            ProvisionSelectionDialog();
                        }


                    } else {
                        CustomToast.showLongToastPermanent(getActivity(), "Response is null ");
                    }
                }
                if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_get_dump_provisioning))) {
                    String str = Util.getJsonDataByField("data", res);
                    // A dump reply of "0" is the trigger to set the provision version; other
                    // values end the chain here.
                    if (str.equalsIgnoreCase("0")) {
                        // Its reply is handled by the cmd_set_provision_version branch below.
                        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.setProvisionVersion("001")));
                    }
                }
                if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_set_provision_version))) {
                    // The device echoes the version it stored; only an echo of "001" saves it
                    // locally and moves on.
                    if (Util.getJsonDataByField("data", res).equalsIgnoreCase("001")) {
                        HomeSmartPreference.getInstance().setProvisionVersion("001");
                        NewSystemRegistrationFragment newSystemRegistrationFragment = new NewSystemRegistrationFragment();
                        newSystemRegistrationFragment.setArguments(getArguments());
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(
                                        R.anim.enter, R.anim.exit,
                                        R.anim.pop_enter, R.anim.pop_exit
                                )
                                .replace(R.id.content_frame, newSystemRegistrationFragment).commit();

                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "Error in saving provision file version", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                }

            }
        });


    }

    @Override
    public void onPause() {
        super.onPause();
        // Both registrations added in onResume are removed, so paused fragments stop receiving
        // socket and upload callbacks.
        HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(FtpFirmwareFileUploadListner.class, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Click listeners are rebound each time the fragment resumes; onClick separates the three
        // buttons by view id.
        mRoot.findViewById(R.id.imageButton_bar_serial).setOnClickListener(this);
        mRoot.findViewById(R.id.imageButton_bar_licence).setOnClickListener(this);
        mRoot.findViewById(R.id.submit_button_verfication).setOnClickListener(this);
        HomeSmartApplication.getInstance().addUIListener(FtpFirmwareFileUploadListner.class, this);
        HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
        getActivity().setTitle(getResources().getString(R.string.hc_verfication));
    }

    /**
     * to set serial no and liense no manualy
     */
    private void setDummyData() {
        // Prefilling happens only while this CustomToast flag is on; otherwise the fields start
        // empty.
        if (CustomToast.isShowToast) {
            ((EditText) mRoot.findViewById(R.id.et_serialno)).setText("16HIS2100245");
            ((EditText) mRoot.findViewById(R.id.et_licenceno)).setText("YOUR_LICENSE_NUMBER");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one used by both scan buttons; the scanner reports success with
        // result code 2.
        if (requestCode == 0) {
            if (resultCode == 2) {
                String scanResult = data.getStringExtra("SCAN_RESULT");
                String scanResultFormat = data.getStringExtra("SCAN_RESULT_FORMAT");
                // A comma-separated scan fills both fields: "A,B" gives serial "A" and license
                // "B". StringTokenizer skips empty tokens, so ",B" puts "B" into the serial field
                // and leaves the license field empty.
                if (scanResult.contains(",")) {
                    String s_no = "", s = "";
                    StringTokenizer tokens = new StringTokenizer(scanResult, ",");
                    if (tokens.hasMoreTokens()) {
                        s_no = tokens.nextToken();
                    }
                    if (tokens.hasMoreTokens()) {
                        s = tokens.nextToken();
                    }

                    ((EditText) mRoot.findViewById(R.id.et_serialno)).setText(s_no);
                    ((EditText) mRoot.findViewById(R.id.et_licenceno)).setText(s);

                    Logger.d("NewSystemRegistrationFragment", "" + scanResult);
                    Logger.d("NewSystemRegistrationFragment", "" + scanResultFormat);
                } else {
                    // A single value goes to the serial field only when the serial button started
                    // the scan; in every other case, including both flags false, it goes to the
                    // license field.
                    if (!isRequestForLicenceNo && isRequestForSerialNo) {
                        ((EditText) mRoot.findViewById(R.id.et_serialno)).setText(scanResult);
                    } else {
                        ((EditText) mRoot.findViewById(R.id.et_licenceno)).setText(scanResult);
                    }

                    Logger.d("NewSystemRegistrationFragment", "" + scanResult);
                    Logger.d("NewSystemRegistrationFragment", "" + scanResultFormat);

                }


            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButton_bar_serial:
                isRequestForSerialNo = true;
                isRequestForLicenceNo = false;
                // Both buttons open the same scanner with request code 0; only the flags set just
                // above tell the result apart.
                startActivityForResult(new Intent(getActivity(), BarcodeScannerActivity.class), 0);
                break;
            case R.id.imageButton_bar_licence:
                isRequestForSerialNo = false;
                isRequestForLicenceNo = true;
                startActivityForResult(new Intent(getActivity(), BarcodeScannerActivity.class), 0);
                break;
            case R.id.submit_button_verfication:
                // Values are trimmed before validation, so surrounding spaces never count toward
                // the length checks.
                serialno = ((EditText) mRoot.findViewById(R.id.et_serialno)).getText().toString().trim();
                licenseno = ((EditText) mRoot.findViewById(R.id.et_licenceno)).getText().toString().trim();
                Util.hideKeyboard(getActivity());
                // The serial check returns ConstantUtil.VALID or an error text, and that text is
                // shown on the field as is.
                String serialNumberStatus = Util.serialNumberValidityCheck(serialno);
                if (serialNumberStatus.equalsIgnoreCase(ConstantUtil.VALID)) {
                    // The license is checked only after the serial passes, so only one field error
                    // is shown per submit.
                    if (Util.isValidateLicenseNo(licenseno)) {
                        verificationRequest(serialno, licenseno);
                    } else {
                        mRoot.findViewById(R.id.et_licenceno).setFocusable(true);
                        ((EditText) mRoot.findViewById(R.id.et_licenceno)).setError("Invalid License Length");
                    }
                } else {
                    mRoot.findViewById(R.id.et_serialno).setFocusable(true);
                    ((EditText) mRoot.findViewById(R.id.et_serialno)).setError(serialNumberStatus);
                }


                break;
        }
    }

    /**
     * Maps a validation code to message text, with the subject chosen by isLicence; for example
     * error 2 with isLicence true gives "Letters Should be Capital in Licence Number". Codes 1 and
     * any unlisted value give the same text.
     */
    private String getErrorMessage(int error, boolean isLicence) {
        String str = "";
        switch (error) {
            case 0:
                str = "Invalid Length";
                break;
            case 1:
                str = "Invalid" + (isLicence ? "Licence Number" : "Serial Number");
                break;
            case 2:
                str = "Letters Should be Capital in " + (isLicence ? "Licence Number" : "Serial Number");
                break;
            case 3:
                str = "VALID" + (isLicence ? "Licence Number" : "Serial Number");
                break;
            default:
                str = "Invalid" + (isLicence ? "Licence Number" : "Serial Number");
                break;
        }
        return str;
    }

    private void setSelectedValue(String item) {
        selectedItem = item;
    }


    /**
     * Lists the asset folder "provisionFiles" and shows a non-cancelable single-choice dialog, so
     * the dialog can only be left through Upload. An exception from listing the assets is caught
     * and printed, and no dialog is shown.
     */
    private void ProvisionSelectionDialog() {
        try {
            final String[] list = getActivity().getAssets().list("provisionFiles");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog = onCreateDialogSingleChoice(list);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
    * choose the provision file
    */
    public Dialog onCreateDialogSingleChoice(final String[] array) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), ThemesUtils.getThemeId(ThemesUtils.getAppliedTheme()));
        // The folder must hold at least one entry, because array[0] is read below as the default
        // selection.
        builder.setTitle("Select Provision File ")
                .setSingleChoiceItems(array, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setSelectedValue(array[which]);
                    }
                });
        // Set the action buttons
        builder.setPositiveButton("Upload", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    // A failed copy is only printed; the upload below still starts with whatever
                    // file is already at the target path.
                    copyProvisionFileFromAssetsToDirectory(getActivity(), "provisionFiles/" + selectedItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final ArrayList<String> list = new ArrayList<String>();
                // The upload always sends the fixed file name Port_prov.txt from the provision
                // directory, whichever asset was chosen.
                list.add(ConstantUtil.EXTERNAL_PATH + getString(R.string.provision_file_directory) + "/Port_prov.txt");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on its own thread because FTP is network I/O; anonymous login with
                        // an empty password on port 21 to the box IP stored in preferences, and
                        // the result comes back through onSuccessUplodingFile or
                        // onErrorUploadingFile.
                        new FTPFileUpload(getActivity()).uploadMultipleFileWithFtp4j(list, HomeSmartPreference.getInstance().getBoxIp(""), "anonymous", "", 21);
                    }
                }).start();
                // This dismisses the dialog passed to the click handler, which is the one shown
                // from ProvisionSelectionDialog.
                dialog.dismiss();
            }
        });
        // Matches the checked index 0 given to setSingleChoiceItems, so the stored choice and the
        // highlighted row agree before any tap.
        setSelectedValue(array[0]);
        return builder.create();
    }


    /**
     * Reads the asset line by line and rejoins the lines with "\r\n", so every line, including the
     * last, ends in CRLF whatever the asset used. The reader is closed only on the normal path; an
     * exception goes to the caller.
     */
    public void copyProvisionFileFromAssetsToDirectory(Context context, String textFileName) throws Exception {
        StringBuilder buf = new StringBuilder();
        InputStream json = context.getAssets().open(textFileName);
        BufferedReader in = new BufferedReader(new InputStreamReader(json, "UTF-8"));
        String str;
        while ((str = in.readLine()) != null) {
            buf.append(str + "\r\n");
        }
        Log.v("", "" + buf);
        in.close();
        createProvisionFileFromString(buf.toString());
    }

    private void createProvisionFileFromString(String stringData) {
        // Writes the text under the provision directory with base name "Port_prov", which the
        // upload step then reads as Port_prov.txt.
        ProfileUtil.writeFileByDir(stringData, ConstantUtil.EXTERNAL_PATH + getString(R.string.provision_file_directory), "Port_prov");
    }

    @Override
    public void onSuccessUplodingFile(String uploadIdentification) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A successful upload asks the device for a provisioning dump; the reply continues
                // the chain in onSocketSuccess.
                BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getUrlDumpProvisioning()));
            }
        });
    }

    @Override
    public void onErrorUploadingFile(String errorCode) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomToast.showShortToastPermanent(getActivity(), "Sorry Unable To Upload Provision File");
            }
        });
    }
}
