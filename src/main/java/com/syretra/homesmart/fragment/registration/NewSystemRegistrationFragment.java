/*
 * Runs first-time registration of a home controller from a form: it validates the buyer's details,
 * then drives a chain of background steps through listener callbacks. Each submit parses
 * provisioning, then loads shared data, then creates four default users one socket reply at a
 * time, then writes and uploads default profile files, and finally sends the registration packet.
 * A good verification reply opens the mismatch registration screen. The step flags and the user
 * counter persist across submits, so a retried submit resumes after the last finished step.
 * Callbacks may come from worker threads, so UI work is posted with runOnUiThread.
 */
package com.syretra.homesmart.fragment.registration;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.ConnectionActivity;
import com.syretra.homesmart.activity.LoadingActivity;
import com.syretra.homesmart.controller.DataController;
import com.syretra.homesmart.controller.ProfileController;
import com.syretra.homesmart.dao.MyHomeSmartDao;
import com.syretra.homesmart.listener.FtpFirmwareFileUploadListner;
import com.syretra.homesmart.listener.HomeSmartDialogListener;
import com.syretra.homesmart.listener.HttpResponseListener;
import com.syretra.homesmart.listener.LoginFlowListener;
import com.syretra.homesmart.listener.ParseProvisioningListener;
import com.syretra.homesmart.listener.SingltonLoadingListener;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.listener.SocketConnectivityListener;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.model.Profiles.Action;
import com.syretra.homesmart.model.Profiles.Device;
import com.syretra.homesmart.model.Profiles.Immediate;
import com.syretra.homesmart.model.Profiles.Profile;
import com.syretra.homesmart.model.Profiles.Schedule;
import com.syretra.homesmart.model.Profiles.SubProfile;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.requester.IReportNewBoxOrClientRegistratorRequester;
import com.syretra.homesmart.requester.ParseProvisioningRequester;
import com.syretra.homesmart.requester.SingltonLoadingRequester;
import com.syretra.homesmart.service.BackgroundService;
import com.syretra.homesmart.singleton.Singleton;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.CustomDialog;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.FTPFileUpload;
import com.syretra.homesmart.utility.FileUploadUsingCloud;
import com.syretra.homesmart.utility.ImmediateTextFileGenerator;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.ThemesUtils;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.ProfileUtil;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Class for registering new IReporter System
 * Parse provisioning JSON. Upload file for Slave gadget. Register user.
 *
 */
public class NewSystemRegistrationFragment extends Fragment implements HttpResponseListener, View.OnClickListener,
        SocketConnectionListener, SocketConnectivityListener, LoginFlowListener, FtpFirmwareFileUploadListner,
        ParseProvisioningListener, SingltonLoadingListener, HomeSmartDialogListener {

    private static final String TAG = "NewSystemRegistrationFragment";
    private View mRoot;
    private String registration_json;
    /**
     * Command code passed into the registration packet built in onClick; the local variable of the
     * same name in onSocketSuccess shadows it.
     */
    private String cmd = "8228";
    /**
     * Pick which field a scan result fills in onActivityResult.
     */
    private boolean isRequestForLicenceNo, isRequestForSerialNo;
    private String bad = "0100";
    private MenuItem item;
    private Handler handler = new Handler();
    private ProgressDialog progressDialog;
    /**
     * Tells the shared upload callbacks which upload is running: 1 means the profile upload
     * started in upload_profile_on_ftp; 0 means none.
     */
    private int runningUploadMethod = 0;
    /**
     * Position in the user creation sequence: 0 admin, 1 standard, 2 guest, 3 technical, and 4 or
     * more means all users exist and profile creation starts.
     */
    int createdUserCount = 0;
    /**
     * Four profile number/name pairs, keys 01 to 08 alternating number then name; written to the
     * Profile_info file by create_profile_info.
     */
    public final static String profileCreationPkt = "{\"01\":\"01\",\"02\":\"Reaching Home\",\"03\":\"02\",\"04\":\"Leaving Home\",\"05\":\"03\",\"06\":\"House Keeping\",\"07\":\"04\",\"08\":\"Night Time\"}";
    /**
     * Step flags kept for the fragment's lifetime; callParseProvisioning, create_profile_info and
     * upload_profile_on_ftp read them to skip steps that already succeeded.
     */
    private boolean isProfileCreated;
    private boolean isProfileUploaded;
    private boolean isProvisionParsed;
    private boolean isLoadedSinglton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.buyer_registration_layout, container, false);
        // Runs before initView, which then overwrites the phone, serial and licence fields.
        setDummyData();
        setHasOptionsMenu(true);
        // Clears the stored provisioning flag, so the first submit in this screen always parses
        // provisioning again.
        HomeSmartPreference.getInstance().setProvisionExist(false);
        // Submit stays unusable until the terms checkbox is ticked; the checkbox listener below
        // turns it on and off.
        mRoot.findViewById(R.id.submit_button).setClickable(false);
        CheckBox myCheckBox = (CheckBox) mRoot.findViewById(R.id.checkBox);
        myCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((CheckBox) mRoot.findViewById(R.id.checkBox)).setChecked(isChecked);
                mRoot.findViewById(R.id.submit_button).setClickable(isChecked);
                mRoot.findViewById(R.id.submit_button).setActivated(isChecked);
                mRoot.findViewById(R.id.submit_button).setEnabled(isChecked);
            }
        });

        initView();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("In Progress");
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        // The reply arrives in onSocketSuccess under the system health command and is stored by
        // setHwVersion.
        sendRequestForHWVersion();
        return mRoot;
    }

    private void sendRequestForHWVersion() {
        // Sends the system health request over the socket on the shared background executor, so no
        // network work runs on the UI thread.
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(new SocketUrl().getSystemHealthRequestData()));
    }


    private void initView() {
        final EditText editText = (EditText) mRoot.findViewById(R.id.et_phone);
        // Seeds the "+91" prefix that the text watcher below keeps and that onClick strips with
        // substring(3).
        editText.setText("+91");
        ((EditText) mRoot.findViewById(R.id.et_serialno)).setText(String.format("%s", HomeSmartPreference
                .getInstance().getSerialNo("")));
        ((EditText) mRoot.findViewById(R.id.et_licenceno)).setText(String.format("%s", HomeSmartPreference
                .getInstance().getLicenseNo("")));
        // Puts the cursor after the prefix so typing appends to it.
        Selection.setSelection(editText.getText(), editText.getText().length());
        // keep the country code prefix in the phone field
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Deleting into the prefix resets the field to just "+91"; setText fires this
                // watcher again, but the text then starts with "+91", so it does not loop.
                if (!s.toString().startsWith("+91")) {
                    editText.setText("+91");
                    Selection.setSelection(editText.getText(), editText.getText().length());

                }

            }

        });
        ((CheckBox) mRoot.findViewById(R.id.checkBox)).setChecked(false);
        mRoot.findViewById(R.id.submit_button).setClickable(false);
        mRoot.findViewById(R.id.submit_button).setActivated(false);
        mRoot.findViewById(R.id.submit_button).setEnabled(false);
    }

    /**
     * to set dummy data
     */
    private void setDummyData() {
        // Test values are filled only while the toast debug switch is on.
        if (CustomToast.isShowToast) {
            ((EditText) mRoot.findViewById(R.id.et_name)).setText("hello");
            ((EditText) mRoot.findViewById(R.id.et_phone)).setText("1234567890");
            ((EditText) mRoot.findViewById(R.id.et_email)).setText("tester@example.com");
            ((EditText) mRoot.findViewById(R.id.et_admin_passwrd_buyer_registration)).setText("1234#a");
            ((EditText) mRoot.findViewById(R.id.et_standart_passwrd_buyer_registration)).setText("1234#a");
            ((EditText) mRoot.findViewById(R.id.et_serialno)).setText("15HIS2100010");
            ((EditText) mRoot.findViewById(R.id.et_licenceno)).setText("LICENCE_NO_PLACEHOLDER");
        }
    }

    /**
     * Add Listeners To View Components
     */
    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPause, which removes the same six listener registrations added here.
        mRoot.findViewById(R.id.submit_button).setOnClickListener(this);
        mRoot.findViewById(R.id.tv_term_and_condition).setOnClickListener(this);
        HomeSmartApplication.getInstance().addUIListener(HttpResponseListener.class, this);
        HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
        HomeSmartApplication.getInstance().addUIListener(SocketConnectivityListener.class, this);
        HomeSmartApplication.getInstance().addUIListener(FtpFirmwareFileUploadListner.class, this);
        HomeSmartApplication.getInstance().addUIListener(ParseProvisioningListener.class, this);
        HomeSmartApplication.getInstance().addUIListener(SingltonLoadingListener.class, this);
        getActivity().setTitle(getResources().getString(R.string.buyer_title));
    }

    /**
     * Remove Listeners To View Components
     */

    @Override
    public void onPause() {
        super.onPause();
        HomeSmartApplication.getInstance().removeUIListener(HttpResponseListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(SocketConnectivityListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(FtpFirmwareFileUploadListner.class, this);
        HomeSmartApplication.getInstance().removeUIListener(ParseProvisioningListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(SingltonLoadingListener.class, this);

        // Resets a static flag of LoadingActivity whenever this screen pauses.
        LoadingActivity.isNextActivity = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * On Click Listeners Of View Components
     */
    @Override
    public void onClick(View v) {
        // Submit validates fields in order name, phone, email, admin password, standard password,
        // and stops at the first failure; only name and phone failures also show a toast.
        switch (v.getId()) {
            case R.id.submit_button:
                String name = ((EditText) mRoot.findViewById(R.id.et_name)).getText().toString().trim();
                String buyerPass = ((EditText) mRoot.findViewById(R.id.et_admin_passwrd_buyer_registration))
                        .getText().toString().trim();
                String stdPass = ((EditText) mRoot.findViewById(R.id.et_standart_passwrd_buyer_registration))
                        .getText().toString().trim();
                // Drops the three-character "+91" prefix: "+919876543210" becomes "9876543210".
                String phone = ((EditText) mRoot.findViewById(R.id.et_phone)).getText().toString().trim().substring(3);
                String email = ((EditText) mRoot.findViewById(R.id.et_email)).getText().toString().trim();

                Util.hideKeyboard(getActivity());
                if (!Util.isValidateName(name)) {
                    mRoot.findViewById(R.id.et_name).setFocusable(true);
                    ((EditText) mRoot.findViewById(R.id.et_name)).setError("Invalid Name");
                    Toast.makeText(getActivity(), "Invalid Name", Toast.LENGTH_LONG).show();
                } else if (!Util.isValidatePhoneNo(phone)) {
                    mRoot.findViewById(R.id.et_phone).setFocusable(true);
                    ((EditText) mRoot.findViewById(R.id.et_phone)).setError("Invalid Phone no");
                    Toast.makeText(getActivity(), "Invalid Phone no", Toast.LENGTH_LONG).show();
                } else if (!Util.isValidEmaillId(email)) {
                    mRoot.findViewById(R.id.et_email).setFocusable(true);
                    ((EditText) mRoot.findViewById(R.id.et_email)).setError("Invalid Email Id");
                } else if (!Util.isValidatePassword(buyerPass)) {
                    mRoot.findViewById(R.id.et_admin_passwrd_buyer_registration).setFocusable(true);
                    ((EditText) mRoot.findViewById(R.id.et_admin_passwrd_buyer_registration))
                            .setError("Invalid Password Lenght");
                } else if (!Util.isValidatePassword(stdPass)) {
                    mRoot.findViewById(R.id.et_standart_passwrd_buyer_registration).setFocusable(true);
                    ((EditText) mRoot.findViewById(R.id.et_standart_passwrd_buyer_registration))
                            .setError("Invalid Password Length");
                } else {
                    HomeSmartPreference.getInstance().setUserName(name);
                    HomeSmartPreference.getInstance().setUserEmail(email);
                    HomeSmartPreference.getInstance().setUserPhone(phone);
                    // The checkbox's selected state is passed to the packet builder as the restore
                    // flag.
                    boolean isReStoreCheck = mRoot.findViewById(R.id.checkBox).isSelected();
                    // Passwords are right-padded to at least 12 characters: "1234#a" becomes
                    // "1234#a" followed by six spaces; longer values are not cut. The packet is
                    // kept in registration_json and sent later by callRegistrationApi.
                    registration_json = SocketUrl.getNewSystemRegistration(
                            getActivity().getApplicationContext(), name, phone, email,
                            String.format("%-12s", buyerPass), String.format("%-12s", stdPass), isReStoreCheck, true, cmd, bad);
                    callParseProvisioning();
                }
                break;
            case R.id.tv_term_and_condition:
                CustomDialog.showDialog(getActivity(), getString(R.string.terms_and_condition_title),
                        "Lorem Ipsum is simply dummy text of the printing and typesetting industry. " +
                                "Lorem Ipsum has been the industry's standard dummy text ever since the 1500s," +
                                " when an unknown printer took a galley of type and scrambled it to make " +
                                "a type specimen book.", getString(R.string.agree), getString(R.string.close), this);
                break;
            default:
                break;
        }
    }

    /**
     * Picks the first unfinished step. Parsing runs only when neither the field flag nor the
     * stored preference marks provisioning as done. Otherwise it moves to loading, or, once
     * loading has succeeded, straight to user creation. The progress dialog shown here is hidden
     * by whichever step ends the chain.
     */
    private void callParseProvisioning() {
        showProgress();
        if (!isProvisionParsed && !HomeSmartPreference.getInstance().getProvisionExist()) {
            if (!HomeSmartPreference.getInstance().getProvisionExist()) {
                BackgroundExecutor.getInstance().execute(new ParseProvisioningRequester(getActivity()));
            } else {
                onSuccessParseProvisioning("");
            }
        } else {
            if (!isLoadedSinglton) {
                loadingSinglton();
            } else {
                registerUserAndUploadFiles();
            }
        }

    }

    /**
     * Mark the system as registered, report the new box and open the mismatch registration screen.
     */
    @Override
    public void onHTTPMacIdRegistrationSuccess(final MultiJsonModel responseLogin, String url) {
        // Registry and fragment changes run on the UI thread because this is reached from
        // onSocketSuccess.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HomeSmartPreference.getInstance().setRegistered(true);
                MismatchRegistrationFragment mismatchRegistrationFragment = new MismatchRegistrationFragment();
                // Hands this fragment's arguments on to the next screen.
                mismatchRegistrationFragment.setArguments(getArguments());
                // send IreportReport
                BackgroundExecutor.getInstance().execute(new IReportNewBoxOrClientRegistratorRequester(
                        getActivity(), SocketUrl.getUrlForIreportDevideInfo(),true, ((ConnectionActivity)
                        getActivity()).getLatLngString(), ConstantUtil.getDateByFormat("yyyy-MM-dd HH:mm:ss") + ""));
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                        .replace(R.id.content_frame, mismatchRegistrationFragment).commit();
            }
        });
    }

    /**
     * Mark the system as not registered and tell the user that registration failed
     */
    @Override
    public void onHTTPMacIdRegistrationFailed(String msg, String url) {
        // Takes the context before posting, so the runnable does not call getActivity again.
        final Context context = getActivity();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HomeSmartPreference.getInstance().setRegistered(false);
                CustomToast.showLongToastPermanent(context, "Your Registration is failed");
            }
        });
    }

    @Override
    public void onHTTPMacidUnAuthorization(String msg, String url) {
        Toast.makeText(getActivity(), "onHTTPMacidUnAuthorization", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSocketSuccess(String res) {
        // Routes each socket reply by its cmd field; the local cmd holds the reply's command, not
        // the cmd field.
        String cmd = Util.getJsonDataByField("cmd", res);
        if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_hc_verification_device))) {
            MultiJsonModel responseMulti = (MultiJsonModel) JsonUtil.toModel(res, MultiJsonModel.class);
            // Verification counts as successful only when the reply parses and its data map holds
            // exactly two entries.
            if (responseMulti != null && responseMulti.getData().size() == 2)
                onHTTPMacIdRegistrationSuccess(responseMulti, "");
            else
                onHTTPMacIdRegistrationFailed("Wrong entry!! Please try again", "");
        } else if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_create_user))) {
            // A data value of "1" means user creation failed; registration stops and the activity
            // is closed.
            if (Util.getJsonDataByField("data", res).equalsIgnoreCase("1")) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomToast.showLongToastPermanent(HomeSmartApplication.getInstance(),
                                getString(R.string.error_msg_when_creation_user_fill));
                        closeApp();
                    }
                });
            } else {
                // Each successful reply advances to the next user. Example: after the technical
                // user's reply the count goes from 3 to 4, and registerUserAndUploadFiles then
                // falls through to profile creation.
                createdUserCount++;
                if (createdUserCount <= 4) {
                    registerUserAndUploadFiles();
                }
            }
        } else if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_system_health))) {
            setHwVersion(res);
        }
    }

    private void setHwVersion(String respoce) {
        MultiJsonModel multiJsonModel = (MultiJsonModel) JsonUtil.toModel(respoce, MultiJsonModel.class);
        // Stores the value under key "02"; string concatenation turns a missing value into "null"
        // rather than throwing.
        HomeSmartPreference.getInstance().setHwVersion("" + multiJsonModel.getData().get("02"));
    }

    private void showLicenceAlert() {
        CustomDialog.showYesNoAlert(getActivity(), "Licence capacity is full", "Do u really want to replace the client",
                "Yes", "No", this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Keeps the menu item because onConnected and onDisConnected change its icon later from
        // other threads.
        item = menu.findItem(R.id.action_settings);
        setSocketConnectionIcon();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                setSocketConnectionIcon();
                break;
            // Home is consumed here with no action.
            case android.R.id.home:
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Display connection icon based on Socket connectivity
     */
    private void setSocketConnectionIcon() {
        // Reads the static socket state held by BackgroundService and applies the matching icon.
        if (BackgroundService.isSocketConnected) {
            onConnected();
        } else {
            onDisConnected();
        }
    }

    /**
     * Show the connected icon for the applied theme
     */
    @Override
    public void onConnected() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The icon depends on both the connection state and the applied theme.
                item.setIcon(Util.getSocketConnectivityIcon(true, ThemesUtils.getAppliedTheme()));
            }
        });
    }

    @Override
    public void onDisConnected() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                item.setIcon(Util.getSocketConnectivityIcon(false, ThemesUtils.getAppliedTheme()));
            }
        });
    }

    /**
     * Fill in the scanned Licence or Serial Number
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK is handled. The scanned text goes to the serial field
        // when only the serial flag is set, and to the licence field in every other case.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                String scanResult = data.getStringExtra("SCAN_RESULT");
                String scanResultFormat = data.getStringExtra("SCAN_RESULT_FORMAT");
                if (!isRequestForLicenceNo && isRequestForSerialNo) {
                    ((EditText) mRoot.findViewById(R.id.et_serialno)).setText(scanResult);
                } else {
                    ((EditText) mRoot.findViewById(R.id.et_licenceno)).setText(scanResult);
                }
                Logger.d(TAG, scanResult + "");
                Logger.d(TAG, scanResultFormat + "");
            }
        }
    }


    /**
     * To Create Profile Json Packets
     */
    private synchronized void create_profile_info() {
        // Synchronized together with the flag, so the profile info file is written at most once; a
        // later call (a retried submit) retries the upload or, once it is uploaded, registers.
        if (!isProfileCreated) {
            // A return value of 1 counts as success; only then is the flag set, so a failed write
            // is tried again on the next submit.
            int resultStatus = ProfileUtil.writeFileByDir(profileCreationPkt, ConstantUtil.EXTERNAL_PATH + getString(R.string.profiles_directory), "Profile_info");
            if (resultStatus == 1) {
                isProfileCreated = true;
                upload_profile_on_ftp();
            } else {
                hideProgress();
                CustomDialog.showAlertDialog(getActivity(), "Profile Status", "Profile Creation is failed! Try again");
            }
        } else {
            upload_profile_on_ftp();
        }
    }


    /**
     * To Upload Profile Json Packets On Local Server
     */
    private void upload_profile_on_ftp() {
        // An earlier successful upload skips straight to the registration packet.
        if (isProfileUploaded) {
            callRegistrationApi();
            hideProgress();
        } else {
            try {
                File file = new File(ConstantUtil.EXTERNAL_PATH + getString(R.string.profiles_directory), "Profile_info.txt");

                if (file.exists()) {
                    ArrayList<String> fileName = new ArrayList<>();
                    fileName.add(file.getAbsolutePath());
                    // Set before building and uploading files, so onSuccessUplodingFile and
                    // onErrorUploadingFile route the result to onUploadProfileStatus.
                    runningUploadMethod = 1;
                    // Also catches the IllegalStateException thrown by createDefaultFile when a
                    // profile file cannot be written, which shows the "Please try Again" alert.
                    createDefaultFileByProfileInfoPkt(fileName);
                } else {
                    hideProgress();
                    CustomDialog.showAlertDialog(getActivity(), "Profile File ", "Directory is not created! Please try Again");
                }
            } catch (Exception e) {
                hideProgress();
                Logger.e("upload_profile_on_ftp ", e.toString());
                CustomDialog.showAlertDialog(getActivity(), "Profile Uploading ", "Please try Again");
            }
        }

    }

    // entries come in pairs: profile number, then profile name
    private void getData(Map<String, String> jsonData, ArrayList<String> fileName) {
        // Reads the map two entries per loop: a number entry, then a name entry. With the
        // eight-entry profile packet this creates four profile files, then uploads them along with
        // the file list passed in.
        Iterator it;
        Map.Entry<String, String> me;
        String profileName;

        Map<String, String> map = jsonData;

        Set<Map.Entry<String, String>> set = map.entrySet();
        it = set.iterator();

        System.out.println("HashMap Key-Value Pairs : ");

        while (it.hasNext()) {
            me = (Map.Entry<String, String>) it.next();
            // The number is only parsed, which throws NumberFormatException on a non-numeric
            // value; the result is not kept.
            Integer.parseInt(me.getValue());
            // A second next() inside the loop means the map must hold an even number of entries.
            me = (Map.Entry<String, String>) it.next();
            profileName = me.getValue();
            createDefaultFile(profileName);
        }
        uploadFiles(fileName);

    }

    /**
     * Create default profile files from the profile info packet
     *
     * @param profileJson
     */
    private void createDefaultFileByProfileInfoPkt(final ArrayList<String> profileJson) {
        // Carries the same profile pairs as profileCreationPkt, wrapped in a packet header; it is
        // stored as the profile list before the names are read back.
        final String json = "{\"sid\":\"9000\",\"bad\":\"0100\",\"sad\":\"000\",\"cmd\":\"8200\",\"data\":{\"01\":\"01\",\"02\":\"Reaching Home\",\"03\":\"02\",\"04\":\"Leaving Home\",\"05\":\"03\",\"06\":\"House Keeping\",\"07\":\"04\",\"08\":\"Night Time\"}}";
        MultiJsonModel multiJsonModels = (MultiJsonModel) JsonUtil.toModel(json, MultiJsonModel.class);
        HomeSmartPreference.getInstance().setProfile_list_json(json);
        // profileNames must be set before getData, because createDefaultFile and uploadFiles both
        // index into it.
        profileNames = ProfileUtil.getOnlyProfilesName(ProfileUtil.getProfilesList(getActivity()));
        getData(multiJsonModels.getData(), profileJson);
    }

    private ArrayList<String> profileNames;

    private void showProgress() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null checks allow these helpers to run even if the dialog was never created.
                if (progressDialog != null)
                    progressDialog.show();
            }
        });

    }

    private void hideProgress() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onCreateProfileStatus(boolean isSuccess) {
    }

    @Override
    public synchronized void onUploadProfileStatus(boolean isSuccess) {
        Logger.d(TAG, "onUploadProfileStatus status " + isSuccess);

        // Recording the result lets a later submit skip the upload once it has succeeded.
        isProfileUploaded = isSuccess;
        if (isSuccess) {
            hideProgress();
            // The registration packet is sent only after the profile files are on the box.
            callRegistrationApi();

        } else if (!isSuccess) {
            hideProgress();
            CustomDialog.showAlertDialog(getActivity(), "Profile Uploading", "Please try Again");
        }
    }

    @Override
    public void onUploadProvisioningStatus(boolean isSuccess) {

    }


    /**
     * Requires registration_json from onClick; the reply comes back through onSocketSuccess under
     * the verification command.
     */
    private void callRegistrationApi() {
        Logger.d(TAG, "callRegistrationApi");
        final String json = "{\"sid\":\"9000\",\"bad\":\"0100\",\"sad\":\"000\",\"cmd\":\"8200\",\"data\":{\"01\":\"01\",\"02\":\"Reaching Home\",\"03\":\"02\",\"04\":\"Leaving Home\",\"05\":\"03\",\"06\":\"House Keeping\",\"07\":\"04\",\"08\":\"Night Time\"}}";
        // Stores the same default profile list packet used by createDefaultFileByProfileInfoPkt.
        HomeSmartPreference.getInstance().setProfile_list_json(json);
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(registration_json));
    }


    @Override
    public void onSuccessUplodingFile(String uploadIdentification) {
        // Sends the provisioning dump command on every upload success, before the result is routed
        // by runningUploadMethod.
        dumpProvisioningPacket();
        Logger.d(TAG, "enter in onSuccessUplodingFile ");
        switch (runningUploadMethod) {
            case 1:
                onUploadProfileStatus(true);
                break;
            case 2:

                break;
            default:
                // Any unknown upload mode resets the marker to idle.
                runningUploadMethod = 0;
                break;
        }
    }

    @Override
    public void onErrorUploadingFile(String errorCode) {

        Logger.d(TAG, "enter in onErrorUploadingFile ");
        // The error is handled on the UI thread because onUploadProfileStatus shows an alert
        // dialog.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (runningUploadMethod) {
                    case 1:
                        onUploadProfileStatus(false);
                        break;
                    default:
                        break;
                }

            }
        });

    }


    /**
     * Method For creating profile XML And text files
     */
    private void createDefaultFile(String mProfileName) {

        // Writes three files per profile: the XML file first, and only if it succeeds the
        // immediate and schedule text files.
        Profile profile = prepareInitDataOfFiles(mProfileName);
        // this is for xml file
        String xmlData = ProfileUtil.xmlBuilder(profile);
        int statusXML = ProfileUtil.writeFile(xmlData, false, mProfileName);
        if (statusXML == 1) {
            // The file number is the profile's 1-based position in profileNames. Example: "Leaving
            // Home" at index 1 gives 2. A name not in the list gives 0.
            int pos = profileNames.indexOf(mProfileName) + 1;
            // this is for immediate and schedule text files
            String txtData = new ImmediateTextFileGenerator().convertIntoTxt(profile);
            ProfileUtil.createTxtFile(txtData, ProfileController.getInstance()
                    .getExistingStatus(), 0, pos);

            String scData = getDefaultStringForSchedule();
            ProfileUtil.createTxtFile(scData, ProfileController.getInstance().getExistingStatus(), 1, pos);
            // uploadFiles uploads only when this flag is set, so at least one profile must have
            // been written in full.
            HomeSmartPreference.getInstance().setAppInstalledFirstTime(true);

        } else {
            Log.d("error", "failed");
            // Propagates through getData to the catch block in upload_profile_on_ftp.
            throw new IllegalStateException("Profile file is not written");
        }
    }

    /**
     * Method for setting profile Json Data
     *
     * @param mProfileName
     * @return profile object
     */
    private Profile prepareInitDataOfFiles(String mProfileName) {

        // Builds one profile with a single immediate sub-profile listing every slave gadget.
        Profile profile = new Profile();
        profile.setProfileName(mProfileName);

        ArrayList<SubProfile> subProfiles = new ArrayList<>();
        SubProfile subProfile = new Immediate();
        subProfile.setSubProfileName("immediate");

        ArrayList<Device> devices = new ArrayList<>();
        // Called before the mapping is read from Singleton on the next line.
        DataController.getInstance().setSlaveGadgetMapping();
        HashMap<String, ArrayList<Action>> deviceInfo = Singleton.getInstance().getSlaveGadgetMapping();

        for (Map.Entry<String, ArrayList<Action>> device : deviceInfo.entrySet()) {
            // DD000 and DA000 keep their own mapped actions; every other gadget gets the default
            // action list.
            if (device.getKey().equalsIgnoreCase("DD000")) {
                devices.add(new Device(device.getKey(), device.getValue()));
            } else if (device.getKey().equalsIgnoreCase("DA000")) {
                devices.add(new Device(device.getKey(), device.getValue()));
            } else {
                devices.add(new Device(device.getKey(), ProfileUtil.getActions()));
            }
        }
        // Sorting keeps gadget order the same in every generated file.
        Collections.sort(devices, Device.slaveComparator);
        subProfile.setDevices(devices);

        subProfiles.add(subProfile);

        profile.setSubProfiles(subProfiles);

        return profile;
    }

    // upload the profile info file and each profile's files to the box
    private synchronized void uploadFiles(ArrayList<String> profile) {
        // Upload list: the given paths first, then three files for each profile i (name.txt,
        // (i+1)ImmedProfData.txt, (i+1)SchedProfData.txt). With one info file and four profiles
        // that is 13 paths. The i+1 numbering matches the pos that createDefaultFile uses.
        final ArrayList<String> list;
        list = profileNames;
        if (HomeSmartPreference.getInstance().isAppInstalledFirstTime(false)) {
            final ArrayList<String> fileName = new ArrayList<>();
            fileName.addAll(profile);
            for (int i = 0; i < list.size(); i++) {
                fileName.add(ConstantUtil.EXTERNAL_PATH + getString(R.string.profiles_directory)
                        + "/" + list.get(i) + ".txt");
                fileName.add(ConstantUtil.EXTERNAL_PATH + getString(R.string.profiles_directory)
                        + "/" + (i + 1) + "ImmedProfData.txt");
                fileName.add(ConstantUtil.EXTERNAL_PATH + getString(R.string.profiles_directory)
                        + "/" + (i + 1) + "SchedProfData.txt");
            }

            // The upload runs on a new thread; its result returns through onSuccessUplodingFile or
            // onErrorUploadingFile.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // On the local network, files go by FTP to the stored box IP on port 21 as
                    // anonymous; otherwise they go to the cloud upload URL.
                    if (ConstantUtil.isConnectedToLocalNetwork) {
                        new FTPFileUpload(getActivity()).uploadMultipleFileWithFtp4j(fileName, HomeSmartPreference.getInstance().getBoxIp(""),
                                "anonymous", "", 21);
                    } else {
                        new FileUploadUsingCloud().uploadMultipleFiles(SocketUrl.getCloudFileUploadUrl(), fileName);
                    }
                }
            }).start();
        }

    }

    // default schedule packet with an empty action list for each slave
    private String getDefaultStringForSchedule() {

        // Builds the schedule text from every slave gadget with an empty action list. The devices
        // are sorted the same way as the immediate profile, and the result is written as each
        // profile's schedule file.
        Profile profile = new Profile();
        profile.setProfileName("Schedule");

        SubProfile subProfile = new Schedule();
        subProfile.setSubProfileName("Schedule");

        ArrayList<Device> devices = new ArrayList<>();
        HashMap<String, ArrayList<Action>> deviceInfo = Singleton.getInstance().getSlaveGadgetMapping();
        for (Map.Entry<String, ArrayList<Action>> device : deviceInfo.entrySet()) {
            devices.add(new Device(device.getKey(), new ArrayList<Action>()));
        }
        Collections.sort(devices, Device.slaveComparator);
        subProfile.setDevices(devices);
        ArrayList<SubProfile> subProfiles = new ArrayList<>();
        subProfiles.add(subProfile);
        profile.setSubProfiles(subProfiles);

        return ProfileUtil.scheduleTxtGenerator(profile);
    }

    @Override
    public void onSuccessParseProvisioning(String provisioningPath) {
        // Sets the field and the stored flag together, so callParseProvisioning skips parsing on a
        // retried submit.
        isProvisionParsed = true;
        HomeSmartPreference.getInstance().setProvisionExist(true);
        loadingSinglton();

    }

    private void dumpProvisioningPacket() {
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getUrlDumpProvisioning()));
    }

    private void loadingSinglton() {
        // The result returns through onSuccessLoading or onFailedLoading.
        BackgroundExecutor.getInstance().execute(new SingltonLoadingRequester(getActivity()));
    }

    @Override
    public void onFailedParseProvisioning(final String errorCode) {
        // Clearing the flag makes the next submit parse provisioning again.
        HomeSmartPreference.getInstance().setProvisionExist(false);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAlert( getString(R.string.provisioning_parsing), errorCode);
            }
        });
    }

    private void showAlert(final String title, final String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the dialog before the alert appears, so the user can retry the submit.
                hideProgress();
                CustomDialog.showAlertDialog(getActivity(), title, msg);

            }
        });
    }

    @Override
    public void onSuccessLoading() {
        // Set before posting, so a retried submit goes straight to user creation.
        isLoadedSinglton = true;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                registerUserAndUploadFiles();
            }
        });
    }

    @Override
    public void onFailedLoading(String errorCode) {
        isLoadedSinglton = false;
        // An empty title is used; the error code becomes the alert message.
        showAlert("", errorCode);
    }

    @Override
    public void onButtonOneClick() {
        // Ticks the terms checkbox, whose listener then enables the submit button.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((CheckBox) mRoot.findViewById(R.id.checkBox)).setChecked(true);
            }
        });
    }

    @Override
    public void onButtonTwoClick() {

    }

    @Override
    public void onButtonThreeClick(String tag) {



    }

    // creates the admin, standard, guest and technical users one by one, then the profiles
    private void registerUserAndUploadFiles() {
        // Sends exactly one create-user request per call, selected by createdUserCount;
        // onSocketSuccess advances the count and calls back here. The admin and technical users
        // get flags "1","1", the standard user "1","0", and the guest "0","0" with a blank
        // 12-space password over the guest device list.
        if (createdUserCount == 0)
            BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.createUser("0100",
                    "000", "00", ConstantUtil.DefaultUserType.admin.toString(),
                    String.format("%-12s", ((EditText) mRoot.findViewById(R.id.et_admin_passwrd_buyer_registration))
                            .getText().toString()), Util.getdevicesId("1", "1", MyHomeSmartDao.getInstance().getDeviceIdetifierListForGuest(false)))));
        else if (createdUserCount == 1) {
            BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.createUser("0100",
                    "000", "00", ConstantUtil.DefaultUserType.standard.toString(),
                    String.format("%-12s", ((EditText) mRoot.findViewById(R.id.et_standart_passwrd_buyer_registration))
                            .getText().toString()), Util.getdevicesId("1", "0", MyHomeSmartDao.getInstance().getDeviceIdetifierListForGuest(false)))));
        } else if (createdUserCount == 2) {
            BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.createUser("0100",
                    "000", "00", ConstantUtil.DefaultUserType.guest.toString(), String.format("%-12s", ""), Util.getdevicesId("0", "0", MyHomeSmartDao.getInstance().getDeviceIdetifierListForGuest(true)))));
        } else if (createdUserCount == 3) {
            // The technical user's password is already padded to 12 characters.
            BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.createUser("0100",
                    "000", "00", ConstantUtil.DefaultUserType.technical.toString(), "1234#a      ", Util.getdevicesId("1", "1", MyHomeSmartDao.getInstance().getDeviceIdetifierListForGuest(false)))));
        } else {
            // Reached once the count passes 3, after all four users have been created.
            create_profile_info();
        }

    }

    private void closeApp() {

        // Waits 3.5 s on a background thread so the long toast stays on screen, then finishes the
        // host activity.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(3500);
                    getActivity().finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

}
