/*
 * Collects a user name and phone number and takes this mobile device through registration with the
 * box, one asynchronous step at a time. callLoginFlow picks the first step whose done-flag is
 * still false: FTP download of the provisioning file, provisioning parse, singleton loading, the
 * registration packet, the current-user request, the user-list request and the profile-list
 * request. Each step's result arrives through a listener callback or onSocketSuccess, which sets
 * the flag and calls callLoginFlow again, so the chain moves forward until a profile-list reply
 * ends it in onSuccessFull and HomeActivity opens. Failure callbacks clear their flag and show a
 * message, so the next Submit resumes at that step while finished steps are skipped.
 * CountDownTimers limit the wait for socket replies.
 */
package com.syretra.homesmart.fragment.registration;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.ConnectionActivity;
import com.syretra.homesmart.activity.HomeActivity;
import com.syretra.homesmart.activity.LoadingActivity;
import com.syretra.homesmart.dao.MyHomeSmartDao;
import com.syretra.homesmart.fragment.systemsetting.RegisteredDeviceFragment;
import com.syretra.homesmart.listener.ClientMacIdRegistrationListener;
import com.syretra.homesmart.listener.FtpFileDownloadListner;
import com.syretra.homesmart.listener.FtpFirmwareFileUploadListner;
import com.syretra.homesmart.listener.HomeSmartDialogListener;
import com.syretra.homesmart.listener.ParseProvisioningListener;
import com.syretra.homesmart.listener.SingltonLoadingListener;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.listener.SocketConnectivityListener;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.model.SingleJsonModel;
import com.syretra.homesmart.model.User;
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
import com.syretra.homesmart.utility.FileUtils;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.ThemesUtils;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the listener for its own dialogs, socket replies, FTP results, singleton loading and
 * provisioning parsing; the flow only advances while it is registered with HomeSmartApplication,
 * which happens in onResume and is undone in onPause.
 */
public class MismatchRegistrationFragment extends Fragment implements ClientMacIdRegistrationListener,
        View.OnClickListener, SocketConnectionListener,
        SocketConnectivityListener, HomeSmartDialogListener, FtpFileDownloadListner
        , SingltonLoadingListener, ParseProvisioningListener, FtpFirmwareFileUploadListner {

    private static final String TAG = "MismatchRegistrationFragment";
    private View mRoot;
    /**
     * name and phone are refreshed from the form on every click; phone is held without its "+91"
     * prefix.
     */
    private String name, admin_pwd, phone;
    private ProgressDialog progressDialog;
    /**
     * Last registration packet sent; getRegisteredDevice passes it on to the replace screen, so it
     * must be set before that screen opens.
     */
    private String reg_req;
    /**
     * Menu item whose icon shows socket status; it stays null until onCreateOptionsMenu runs,
     * which is why onConnected and onDisConnected check it.
     */
    private MenuItem item;
    /**
     * Done-flags read by callLoginFlow in the order download, parse, singleton, registration,
     * current user, user list, profile list; fields keep their values across Submit clicks, so
     * finished steps are not repeated.
     */
    private boolean iscallPktGetProfile = false;
    private boolean isDownloadProvisioning = false;
    private boolean isLoadedSinglton, isParsedProvisioning;
    /**
     * Static, so one 5-second reply timeout is shared by every instance; startTimer replaces it
     * and hideProgress cancels it.
     */
    public static CountDownTimer countDownTimer;
    int createdUserCount = 0;

    private boolean isCurrentUserRec = false;
    private boolean isUserTypesDownload = false;
    private boolean isRegistraton = false;

    /**
     * Six-second timeouts for the current-user and user-list replies; their onSocketSuccess
     * branches cancel them.
     */
    private CountDownTimer countDownTimerForCurrentUser, countDownTimerForUserType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.device_registration_layout, container, false);
        getActivity().setTitle(R.string.mobile_device_registration);
        // Needed so onCreateOptionsMenu is called and the status item can be captured.
        setHasOptionsMenu(true);
        initProgressDialog();
        initView();
        return mRoot;
    }

    //    Init progress dialog for default profile upload
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("Default Profiles");
        progressDialog.setMessage("Backup for default profile is uploading");
        // Not cancelable, so the user cannot dismiss the spinner while a step is waiting for its
        // reply.
        progressDialog.setCancelable(false);
    }

    //    Init all view
    private void initView() {
        setSocketConnectionIcon();
        // Builds a new "Loading..." dialog in the same field; this is the instance showProgress
        // and hideProgress then work on.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("In Progress");
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        ((EditText) mRoot.findViewById(R.id.et_serialno)).setText(String.format("%s", HomeSmartPreference.getInstance().getSerialNo("")));
        ((EditText) mRoot.findViewById(R.id.et_licenceno)).setText(String.format("%s", HomeSmartPreference.getInstance().getLicenseNo("")));
        ((EditText) mRoot.findViewById(R.id.et_name)).setText(HomeSmartPreference.getInstance().getUserName());

        final EditText editText = (EditText) mRoot.findViewById(R.id.et_phone);
        // The stored phone is kept without prefix, so the prefix is added back for display.
        editText.setText("+91" + HomeSmartPreference.getInstance().getUserPhone());
        // Puts the cursor after the text so typing continues after the prefix.
        Selection.setSelection(editText.getText(), editText.getText().length());
        editText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Any edit that removes the prefix resets the field to just "+91"; for example
            // deleting the "+" from "+919876543210" leaves "919876543210", which becomes "+91".
            // This keeps onClick's substring(3) from failing.
            public void afterTextChanged(Editable s) {
                if (!s.toString().startsWith("+91")) {
                    editText.setText("+91");
                    Selection.setSelection(editText.getText(), editText.getText().length());
                }
            }
        });
    }

    @Override
    public void onResume() {
        // The click listener is attached on every resume; onClick only acts on the submit button.
        mRoot.findViewById(R.id.submit_button).setOnClickListener(this);

        // Callbacks reach this fragment only between here and onPause, so a reply that arrives
        // while paused does not advance the flow.
        HomeSmartApplication.getInstance().addUIListener(ClientMacIdRegistrationListener.class, this);
        HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
        HomeSmartApplication.getInstance().addUIListener(FtpFileDownloadListner.class, this);
        HomeSmartApplication.getInstance().addUIListener(SingltonLoadingListener.class, this);
        HomeSmartApplication.getInstance().addUIListener(ParseProvisioningListener.class, this);
        HomeSmartApplication.getInstance().addUIListener(FtpFirmwareFileUploadListner.class, this);

        super.onResume();
        setSocketConnectionIcon();
        // When CustomToast.isShowToast is set, the form is prefilled with fixed demo values after
        // the stored ones from initView.
        if (CustomToast.isShowToast) {
            setDemoData();
        }
    }

    /*Set Demo Data*/
    private void setDemoData() {
        ((EditText) mRoot.findViewById(R.id.et_name)).setText("client");
        ((EditText) mRoot.findViewById(R.id.et_phone)).setText("+910987654321");
    }

    @Override
    public void onPause() {
        // Mirrors the registrations in onResume so a paused fragment is no longer called back.
        HomeSmartApplication.getInstance().removeUIListener(ClientMacIdRegistrationListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(SocketConnectivityListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(FtpFileDownloadListner.class, this);
        HomeSmartApplication.getInstance().removeUIListener(SingltonLoadingListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(ParseProvisioningListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(FtpFirmwareFileUploadListner.class, this);
        LoadingActivity.isNextActivity = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRegistrationMismatch(String serialNo, String registrationNo) {

    }

    @Override
    public void onRegistrationNewSystem(String serialNo, String registrationNo) {

    }

    @Override
    public void onHTTPMacIdRegistrationSuccess(MultiJsonModel responseLogin, String msg) {
        // Marks the device as registered, sends the app-info report with the host's location
        // string and the current time, then opens HomeActivity and closes this activity; the cast
        // means the host must be a ConnectionActivity.
        final Context context = getActivity();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                HomeSmartPreference.getInstance().setRegistered(true);
                BackgroundExecutor.getInstance().execute(new IReportNewBoxOrClientRegistratorRequester(getActivity(),
                        SocketUrl.getUrlForIreportAppInfo(), false, ((ConnectionActivity) getActivity()).getLatLngString(),
                        "" + ConstantUtil.getDateByFormat("yyyy-MM-dd HH:mm:ss")));
                startActivity(new Intent(context, HomeActivity.class));
                getActivity().finish();
            }
        });

    }


    /**
     * Last step of the chain, reached from onSocketSuccess when the profile-list reply is not "1";
     * it does the same finishing work as onHTTPMacIdRegistrationSuccess.
     */
    public void onSuccessFull() {
        final Context context = getActivity();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                HomeSmartPreference.getInstance().setRegistered(true);
                BackgroundExecutor.getInstance().execute(new IReportNewBoxOrClientRegistratorRequester(getActivity(),
                        SocketUrl.getUrlForIreportAppInfo(), false, ((ConnectionActivity) getActivity()).getLatLngString(),
                        "" + ConstantUtil.getDateByFormat("yyyy-MM-dd HH:mm:ss")));
                startActivity(new Intent(getActivity(), HomeActivity.class));
                getActivity().finish();
            }
        });

    }

    @Override
    public void onHTTPMacIdRegistrationFailed(final String msg, String serialNo) {
        final Context context = getActivity();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                HomeSmartPreference.getInstance().setRegistered(false);
                Toast.makeText(context, "" + msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onHTTPMacidUnAuthorization(String serialNO, String registrationNo) {
        Toast.makeText(getActivity(), "onRegistrationNewSystem", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {
        // Both fields are read before the switch, so name and phone hold the current form values
        // whichever step the flow is at.
        name = ((EditText) mRoot.findViewById(R.id.et_name)).getText().toString();
        // Drops the three-character "+91" prefix kept by the TextWatcher, e.g. "+919876543210"
        // becomes "9876543210".
        phone = ((EditText) mRoot.findViewById(R.id.et_phone)).getText().toString().substring(3);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        switch (v.getId()) {
            case R.id.submit_button: {
                Util.hideKeyboard(getActivity());
                // Name is checked first, so a phone error is only shown once the name passes.
                if (!Util.isValidateName(name)) {
                    ((EditText) mRoot.findViewById(R.id.et_name)).setError("Invalid Name");
                    Toast.makeText(getActivity(), "Invalid Name", Toast.LENGTH_LONG).show();

                } else if (!Util.isValidatePhoneNo(phone)) {
                    ((EditText) mRoot.findViewById(R.id.et_phone)).setError("Invalid Phone no");
                    Toast.makeText(getActivity(), "Invalid Phone no", Toast.LENGTH_LONG).show();
                } else {
                    // Stored before starting the flow because registrationApi reads the name back
                    // from preferences rather than from its parameter.
                    HomeSmartPreference.getInstance().setUserName(name);
                    HomeSmartPreference.getInstance().setUserPhone("" + phone);
                    callLoginFlow();
                }
                break;
            }
        }
    }

    private void callLoginFlow() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call runs at most one step: the first flag that is still false selects it,
                // and the step's callback calls back here to reach the next one. With all flags
                // true nothing is sent apart from showing the spinner.
                try {
//                    Show progress dialog
                    showProgress();
//                    Call Download provisioining
                    if (!isDownloadProvisioning && getArguments().getInt("id") != 2) {
                        downloadProvisioning();
                    }
//                    Parse provisioning
                    else if (!isParsedProvisioning && getArguments().getInt("id") != 2) {
                        callParseProvisioningRequester();
                    }
//                    loading singalton
                    else if (!isLoadedSinglton) {
                        loadingSinglton();
                    }
//                    Call Registration api
                    else if (!isRegistraton) {
                        registrationApi(name, phone);
                    }
                    //                    Call Current user info
                    else if (!isCurrentUserRec) {
                        Logger.d(TAG, "Hit Packet for Current User");
                        // Asks for the current user with the device UUID and starts the six-second
                        // wait; the reply sets isCurrentUserRec and calls back here.
                        BackgroundExecutor.getInstance().execute(new HCSocketRequester(
                                SocketUrl.getCurrentUserInfo("0100", "000", HomeSmartPreference.getInstance().getUUID())));
                        startTimerSocketForCurrentUser();
//                    Update userlist
                    } else if (!isUserTypesDownload) {
                        Logger.d(TAG, "Hit Packet for user type download");

                        // Requests the user list; the reply is stored as the user type data and
                        // sets isUserTypesDownload.
                        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getUserList()));
                        startTimerSocketForUserType();
                    }
                    // call packet to get profile list
                    else if (!iscallPktGetProfile) {
                        // Last step; its reply either finishes registration or triggers the
                        // default profile work.
                        callPktGetProfile();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private void loadingSinglton() {
//       Call singalton
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loads the singleton on the background executor; completion is reported to
                // onSuccessLoading or onFailedLoading.
                BackgroundExecutor.getInstance().execute(new SingltonLoadingRequester(getActivity()));
            }
        });
    }

    private void registrationApi(String name, final String phone) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
// Register
                switch (getArguments().getInt("id")) {

                    case 1:
                        reg_req = SocketUrl.getUrlMisnatchRegistration(getActivity(),
                                HomeSmartPreference.getInstance().getUserName("temp_name")
                                , phone, "1").toString();
                        break;
                    case 2:
                        reg_req = SocketUrl.getUrlMisnatchRegistration(getActivity(),
                                HomeSmartPreference.getInstance().getUserName("temp_name")
                                , phone, "2").toString();
                        break;
                    case 3:
                        reg_req = SocketUrl.getUrlMisnatchRegistration(getActivity(),
                                HomeSmartPreference.getInstance().getUserName("temp_name")
                                , phone, "2").toString();
                        break;

                    default:
                        reg_req = SocketUrl.getUrlMisnatchRegistration(getActivity(),
                                HomeSmartPreference.getInstance().getUserName("temp_name")
                                , phone, "1").toString();
                        break;
                }

                // Sends the packet and starts the 5-second reply timeout; the registration reply
                // cancels it.
                BackgroundExecutor.getInstance().execute(new HCSocketRequester(reg_req));
                startTimer(reg_req);
            }
        });

    }

    @Override
    public void onSocketSuccess(String data2) {
        final String cmd = Util.getJsonDataByField("cmd", data2);
        if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_get_admin_password_verification))) {
            final String data = Util.getJsonDataByField("data", data2);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // "0" from the admin password check opens the registered-device list to pick
                    // one to replace; any other reply asks for the password again.
                    if (data.equalsIgnoreCase("0")) {
                        getRegisteredDevice();
                    } else {
                        showAlertForAdminValidation();
                    }
                }
            });

        } else if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_PROFILE_LIST)
        )) {
            // The profile-list reply ends the 5-second wait started in callPktGetProfile.
            if (countDownTimer != null)
                countDownTimer.cancel();
            SingleJsonModel singleJsonModel = (SingleJsonModel) JsonUtil.toModel(data2, SingleJsonModel.class);
            // A data value of "1" leads to the default profile being created while the spinner
            // shows; onSuccessUplodingFile later asks for the list again. Any other reply,
            // including one that does not parse, is stored and ends the flow.
            if (singleJsonModel != null && singleJsonModel.getData().equalsIgnoreCase("1")) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgress();
                        setDefaultProfieToHc();
                    }
                });

            } else {

                hideProgress();
                HomeSmartPreference.getInstance().setProfile_list_json(data2);
                iscallPktGetProfile = true;
                onSuccessFull();
            }

        } else if (Util.getJsonDataByField("cmd", data2).equals(CommandCollectionUtil.getCommandByName(R.string.cmd_current_user))) {
            // Stops the six-second timeout before handling the current-user reply.
            if (countDownTimerForCurrentUser != null)
                countDownTimerForCurrentUser.cancel();
            isCurrentUserRec = true;
            MultiJsonModel multiJsonModel = (MultiJsonModel) JsonUtil.toModel(data2, MultiJsonModel.class);
            // Builds the permission list from the local device table according to the user's field
            // "01", then splits it into the two lists kept under keys 1 and 2.
            ArrayList<String> allDeviceObj = Util.convertJsonToModel(getUserPermissionFormLocalDb(multiJsonModel));
            HashMap<Integer, ArrayList<Integer>> deviceAndSetting = Util.getDeviceAndSettingSeperated(allDeviceObj);
            // Fields "01" and "02" of the reply give the first two User values; the user is kept
            // in the Singleton and its id in preferences.
            User user = new User((String) multiJsonModel.getData().get("01"), (String) multiJsonModel.getData().get("02"),
                    deviceAndSetting.get(1), deviceAndSetting.get(2));
            Singleton.getInstance().setCurrentUser(user);
            HomeSmartPreference.getInstance().setCurrentUser(user.getUserId());
            callLoginFlow();
        } else if (Util.getJsonDataByField("cmd", data2).equals(CommandCollectionUtil.getCommandByName(R.string.cmd_user_list))) {
            if (countDownTimerForUserType != null)
                countDownTimerForUserType.cancel();
            isUserTypesDownload = true;
            // The whole reply text is kept as the user type data.
            HomeSmartPreference.getInstance().setUserType(data2);
            callLoginFlow();
        } else if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_device_registration))
                ) {
            if (countDownTimer != null)
                countDownTimer.cancel();
            // Set before the code is read; the "1", "2" and "4" branches reset it so the next
            // Submit sends the registration again.
            isRegistraton = true;
            String data = Util.getJsonDataByField("data", data2);
            // "0" moves on to the current-user request.
            if (Util.getJsonDataByField("data", data2).equalsIgnoreCase("0")) {
                callLoginFlow();
            } else if (Util.getJsonDataByField("data", data2).equalsIgnoreCase("1")) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLicenceCapacityFullAlert();
                        hideProgress();
                        CustomToast.showLongToastPermanent(getActivity(), "No More user can be registered");
                        isRegistraton = false;
                    }
                });
            } else if (Util.getJsonDataByField("data", data2).equalsIgnoreCase("2")) {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        isRegistraton = false;
                        CustomToast.showLongToastPermanent(getActivity(), " This device name is already Registered");
                    }
                });
            } else if (Util.getJsonDataByField("data", data2).equalsIgnoreCase("4")) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        isRegistraton = false;
                    }
                });
            } else {
                // Other codes are reported as a failed registration.
                onHTTPMacIdRegistrationFailed("Registration is failed!! Please try again", "");
            }
        } else if (Util.getJsonDataByField("cmd", data2).
                equals(CommandCollectionUtil.getCommandByName(R.string.cmd_get_provision_version))) {
//            Save provisioning version in shared pref
            HomeSmartPreference.getInstance().setProvisionVersion(Util.getJsonDataByField("data", data2));
            callLoginFlow();

        }


    }

    /**
     * "Yes" opens the admin password prompt; "No" leaves the form as it is.
     */
    private void showLicenceCapacityFullAlert() {
        CustomDialog.showYesNoAlert(getActivity(), "Licence capacity is full", "Do u really want to replace the client", "Yes", "No", new HomeSmartDialogListener() {
            @Override
            public void onButtonOneClick() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAlertForAdminValidation();
                    }
                });
            }

            @Override
            public void onButtonTwoClick() {

            }

            @Override
            public void onButtonThreeClick(String password) {

            }
        });
    }

    /**
     * Chooses the two flags for Util.getdevicesId from the user's field "01": "01" gives ("1","1")
     * and "02" gives ("1","0") on the list loaded with false, "03" gives ("0","0") on the list
     * loaded with true, and any other value is treated like "01".
     */
    private String getUserPermissionFormLocalDb(MultiJsonModel multiJsonModel) {
        return ((String) multiJsonModel.getData().get("01")).equalsIgnoreCase("01") ? Util.getdevicesId("1", "1",
                MyHomeSmartDao.getInstance().getDeviceIdetifierListForGuest(false)) :
                (((String) multiJsonModel.getData().get("01")).equalsIgnoreCase("02") ?
                        Util.getdevicesId("1", "0", MyHomeSmartDao.getInstance().getDeviceIdetifierListForGuest(false))
                        : (((String) multiJsonModel.getData().get("01")).equalsIgnoreCase("03")) ?
                        Util.getdevicesId("0", "0", MyHomeSmartDao.getInstance().getDeviceIdetifierListForGuest(true))
                        : Util.getdevicesId("1", "1", MyHomeSmartDao.getInstance().getDeviceIdetifierListForGuest(false)));
    }

    /**
     * The password given to the dialog is sent for verification; the result comes back to the
     * admin password branch of onSocketSuccess.
     */
    private void showAlertForAdminValidation() {
        CustomDialog.showDialogEditText(getActivity(),
                getResources().getString(R.string.msg_please_provide_admin_password), getResources().getString(R.string.please_enter_your_password),
                "Cancel", "Ok", new HomeSmartDialogListener() {
                    @Override
                    public void onButtonOneClick() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }

                    @Override
                    public void onButtonTwoClick() {

                    }

                    @Override
                    public void onButtonThreeClick(String password) {

                        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getUrlAdminPasswordVerification(password)));
                    }
                });

    }


    /**
     * Reads the socket state held by BackgroundService and updates the menu icon through the same
     * callbacks the socket listener uses.
     */
    private void setSocketConnectionIcon() {
        if (BackgroundService.isSocketConnected) {
            onConnected();
        } else {
            onDisConnected();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Captures the status item before refreshing, so the icon is correct as soon as the menu
        // exists.
        item = menu.findItem(R.id.action_settings);
        super.onCreateOptionsMenu(menu, inflater);
        setSocketConnectionIcon();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        setSocketConnectionIcon();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and settings are both consumed; only settings does anything, refreshing the status
        // icon. Other items go to the superclass.
        switch (item.getItemId()) {

            case android.R.id.home:
                break;
            case R.id.action_settings:
                setSocketConnectionIcon();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onConnected() {
        // Posted to the UI thread because socket callbacks can come from other threads; does
        // nothing until the menu item exists.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (item != null)
                    item.setIcon(Util.getSocketConnectivityIcon(true, ThemesUtils.getAppliedTheme()));
            }
        });

    }

    @Override
    public void onDisConnected() {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (item != null)
                    item.setIcon(Util.getSocketConnectivityIcon(false, ThemesUtils.getAppliedTheme()));

            }
        });
    }

    /**
     * The fragment's own dialog callback; the first button opens the registered-device list.
     */
    @Override
    public void onButtonOneClick() {
        getRegisteredDevice();
    }

    private void getRegisteredDevice() {
        // Opens the list in replace mode and passes the last registration packet along; adding to
        // the back stack lets back return to this form.
        RegisteredDeviceFragment replacefragment = new RegisteredDeviceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", "Replace");
        bundle.putString("MESSAGE_PASSING", reg_req);
        replacefragment.setArguments(bundle);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, replacefragment).addToBackStack(null).commit();
    }

    @Override
    public void onButtonTwoClick() {

    }

    @Override
    public void onButtonThreeClick(String password) {

    }

    // download provisioning file from the box over FTP
    private void downloadProvisioning() {
        // One remote file name and its local target, matched by index in the two lists.
        final ArrayList<String> list = new ArrayList<>();
        final ArrayList<File> listFile = new ArrayList<>();
        list.add("Port_prov.txt");
        listFile.add(new File(ConstantUtil.EXTERNAL_PATH + getString(R.string.provision_file_directory) + "/Port_prov.txt"));
        // The FTP transfer runs on its own thread; success or failure comes back through onSuccess
        // or onFailure.
        new Thread(new Runnable() {
            public void run() throws VerifyError {
                try {
                    // Uses port 21 with the anonymous login and an empty password against the box
                    // IP stored in preferences.
                    new FTPFileUpload(getActivity()).downloadMultipleFile(HomeSmartPreference.getInstance().getBoxIp(""), 21, "anonymous", "", list, listFile);
                } catch (Exception | VerifyError e) {
                    Logger.e("FTPFileUpload run thread", e.toString());
                }
            }
        }).start();
    }

    private void showProgress() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check avoids showing the dialog twice, since every step of callLoginFlow
                // calls this.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * Also cancels the shared 5-second timeout, so a reply or an error stops it from firing later.
     */
    private void hideProgress() {
        // getActivity can be null once the fragment is detached; the exception is logged.
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (countDownTimer != null)
                        countDownTimer.cancel();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });

        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }

    }

    private void showAlert(final String title, final String error) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                // Prefixes the error code with the R.string.error_code text.
                CustomDialog.showAlertDialog(getActivity(), title, getString(R.string.error_code) + error);
            }
        });
    }

    @Override
    public void onSuccess() {
        Logger.d(TAG, " onSuccess downloading from ftp");

        isDownloadProvisioning = true;
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getProvisionVersion()));

    }

    private void callParseProvisioningRequester() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the provisioning is already marked as existing, parsing is skipped and the
                // success path is taken right away on the UI thread.
                if (!HomeSmartPreference.getInstance().getProvisionExist())
                    BackgroundExecutor.getInstance().execute(new ParseProvisioningRequester(getActivity()));
                else
                    onSuccessParseProvisioning("");
            }
        });

    }

    @Override
    public void onFailure(final String errorCode) {
        Logger.d(TAG, " onFailure downloading from ftp");
        // Clearing the flag makes the next Submit start again with the download.
        isDownloadProvisioning = false;
        hideProgress();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAlert("", errorCode);
            }
        });
    }

    @Override
    public void onSuccessLoading() {
        Logger.d(TAG, " onSuccessLoading singlton");
        // Advances the chain to the registration packet.
        isLoadedSinglton = true;
        callLoginFlow();
    }

    private void callPktGetProfile() {
        // Call packet Get Profile api
        startTimer("callPktGetProfile");
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getProfileList()));
    }

    @Override
    public void onFailedLoading(final String errorCode) {
        Logger.d(TAG, " onFailedLoading singlton");
        hideProgress();
        // Clearing the flag makes the next Submit retry singleton loading while keeping the
        // provisioning steps done.
        isLoadedSinglton = false;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAlert("", errorCode);
            }
        });
    }

    @Override
    public void onSuccessParseProvisioning(String errorCode) {
        Logger.d(TAG, " onSuccessParseProvisioning");
        // Called with "" when parsing was skipped; either way the flow moves on to singleton
        // loading.
        isParsedProvisioning = true;
        callLoginFlow();
    }

    @Override
    public void onFailedParseProvisioning(final String errorCode) {
        hideProgress();
        Logger.d(TAG, " onFailedParseProvisioning");
        // Next Submit retries parsing, since the download flag stays set.
        isParsedProvisioning = false;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAlert("", errorCode);
            }
        });
    }

    private void finishCountDownTimer(CountDownTimer countDownTimer) {
        // Null check allows the first call before any timer exists.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

    }

    public void startTimer(final String strPkt) {
        // Cancels any pending timeout first, so only one 5-second timer is running at a time.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishCountDownTimer(countDownTimer);
                // Runs 5000 ms and ticks each 1000 ms; onTick logs whole seconds left, e.g. 3999
                // ms logs 3.
                countDownTimer = new CountDownTimer(5 * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        Logger.d("Timer", "Waiting for response => Time remining is  " + millisUntilFinished / 1000);
                    }

                    // On timeout the spinner closes and a toast is shown; no flag changes, so
                    // Submit sends the same step again.
                    public void onFinish() {
                        Logger.d("Timer", "Unable to get Response TimeOut");
                        hideProgress();
                        CustomToast.showLongToastTemp(HomeSmartApplication.getInstance(),
                                "Unable to get response from HC");
                    }
                }.start();
            }
        });

    }


    private void registerUserAndUploadFiles() {
        if (createdUserCount == 0) {
            BackgroundExecutor.getInstance().execute(new HCSocketRequester(
                    SocketUrl.createUser("0100", "000", "",
                            ConstantUtil.DefaultUserType.guest.toString(), "1234#a      ",
                            Util.getdevicesId("0", "0",
                                    MyHomeSmartDao.getInstance().getDeviceIdetifierListForGuest(true)))));
        } else if (createdUserCount == 1) {
            BackgroundExecutor.getInstance().execute(new HCSocketRequester(
                    SocketUrl.createUser("0100", "000", "", ConstantUtil.DefaultUserType.admin.toString(),
                            ((EditText) mRoot.findViewById(R.id.et_admin_passwrd_buyer_registration)).getText().toString(),
                            Util.getdevicesId("0", "0", MyHomeSmartDao.getInstance().getDeviceIdetifierListForGuest(false)))));
        } else if (createdUserCount == 2) {
            BackgroundExecutor.getInstance().execute(new HCSocketRequester(
                    SocketUrl.createUser("0100", "000", "", ConstantUtil.DefaultUserType.standard.toString(),
                            ((EditText) mRoot.findViewById(R.id.et_standart_passwrd_buyer_registration)).getText().toString(),
                            Util.getdevicesId("0", "0", MyHomeSmartDao.getInstance().getDeviceIdetifierListForGuest(false)))));
        } else if (createdUserCount == 3) {
            BackgroundExecutor.getInstance().execute(new HCSocketRequester(
                    SocketUrl.createUser("0100", "000", "", ConstantUtil.DefaultUserType.technical.toString(),
                            "1234#a      ",
                            Util.getdevicesId("0", "0", MyHomeSmartDao.getInstance().getDeviceIdetifierListForGuest(false)))));
        } else {

            BackgroundExecutor.getInstance().execute(new IReportNewBoxOrClientRegistratorRequester(getActivity(),
                    SocketUrl.getUrlForIreportAppInfo(), false, ((ConnectionActivity) getActivity()).getLatLngString(),
                    "" + ConstantUtil.getDateByFormat("yyyy-MM-dd HH:mm:ss")));
            startActivity(new Intent(getActivity(), HomeActivity.class));
            getActivity().finish();
        }
    }


    public synchronized void startTimerSocketForCurrentUser() {
        Logger.d(TAG, " countDownTimerForCurrentUser");
        // Replaces any earlier timer on the UI thread, where CountDownTimer is created.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (countDownTimerForCurrentUser != null) {
                    countDownTimerForCurrentUser.cancel();
                    countDownTimerForCurrentUser = null;
                }
                // Six seconds, ticking every second, for the current-user reply.
                countDownTimerForCurrentUser = new CountDownTimer(6 * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        Logger.d("countDownTimerForCurrentUser startTimerSocket", "Time remining is  " + millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        Logger.d("countDownTimerForCurrentUser startTimerSocket", "Time Up in Gudget Fragment");
                        HomeSmartApplication.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment may be detached when the timer ends, so no dialog
                                // is shown then.
                                if (getActivity() == null)
                                    return;
                                // Its only button closes the activity.
                                CustomDialog.showSingleButton(getActivity(),
                                        "Failed", "Unable to get Current User", "Exit", new HomeSmartDialogListener() {
                                            @Override
                                            public void onButtonOneClick() {
                                                if (getActivity() != null)
                                                    getActivity().finish();
                                            }

                                            @Override
                                            public void onButtonTwoClick() {

                                            }

                                            @Override
                                            public void onButtonThreeClick(String password) {

                                            }
                                        });

                            }
                        });
                        // Cleared so a later call sees no timer to cancel.
                        countDownTimerForCurrentUser = null;
                    }
                }.start();
            }
        });

    }


    /**
     * Same scheme as startTimerSocketForCurrentUser, for the user-list reply.
     */
    public synchronized void startTimerSocketForUserType() {
        Logger.d(TAG, " countDownTimerForUserType");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (countDownTimerForUserType != null) {
                    countDownTimerForUserType.cancel();
                    countDownTimerForUserType = null;
                }
                countDownTimerForUserType = new CountDownTimer(6 * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        Logger.d("countDownTimerForUserType startTimerSocket", "Time remining is  " + millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        Logger.d("countDownTimerForUserType startTimerSocket", "Time Up in Gudget Fragment");
                        HomeSmartApplication.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null)
                                    return;
                                // Its only button closes the activity.
                                CustomDialog.showSingleButton(getActivity(),
                                        "Failed", "Unable to get  User type", "Exit", new HomeSmartDialogListener() {
                                            @Override
                                            public void onButtonOneClick() {
                                                if (getActivity() != null)
                                                    getActivity().finish();
                                            }

                                            @Override
                                            public void onButtonTwoClick() {

                                            }

                                            @Override
                                            public void onButtonThreeClick(String password) {

                                            }
                                        });

                            }
                        });
                        countDownTimerForUserType = null;
                    }
                }.start();
            }
        });

    }

    @Override
    public void onSuccessUplodingFile(String s) {
        // After the upload the profile list is requested again, which starts a new 5-second
        // timeout.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callPktGetProfile();
            }
        });
    }

    @Override
    public void onErrorUploadingFile(String errorCode) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stops the spinner and offers exit or retry.
                hideProgress();
                profileInfoMissingPopup();
            }
        });
    }

    private void profileInfoMissingPopup() {
        hideProgress();
        // "Exit" closes the activity; "Retry" shows the spinner and asks for the profile list
        // again.
        CustomDialog.showDialog(getActivity(),
                "Unable To sync with Default Profile",
                "Please try again or exit from application",
                "Exit", "Retry",
                new HomeSmartDialogListener() {
                    @Override
                    public void onButtonOneClick() {

                        getActivity().finish();

                    }

                    @Override
                    public void onButtonTwoClick() {
                        showProgress();
                        callPktGetProfile();
                    }

                    @Override
                    public void onButtonThreeClick(String password) {

                    }
                });
    }

    private void setDefaultProfieToHc() {
        // Started when the profile-list reply is "1"; progress continues through the upload
        // callbacks.
        FileUtils.createDefaultProfile();
    }


}
