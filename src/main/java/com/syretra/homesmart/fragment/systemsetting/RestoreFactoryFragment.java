/*
 * Runs a factory reset of the home controller from the settings screen and then rebuilds the
 * profile files. The user picks a reset scope in a radio group. The button then writes the current
 * profile names into a Profile_list_delete file and sends it to the box over FTP. When that upload
 * succeeds, the reset command goes out over the socket with a ten-second timeout, and a success
 * reply deletes the local profile files and creates default ones. The next upload success, with
 * isDeletionFileUploaded cleared, requests the profile list again and exits the app. Most
 * callbacks pass their work to the UI thread through runOnUiThread before they touch views or
 * dialogs.
 */
package com.syretra.homesmart.fragment.systemsetting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.listener.FtpFirmwareFileUploadListner;
import com.syretra.homesmart.listener.HomeSmartDialogListener;
import com.syretra.homesmart.listener.ProgressBarShowHideListener;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.model.Profiles.ProfileActivation;
import com.syretra.homesmart.model.SingleJsonModel;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.CustomDialog;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.ExitFromApplication;
import com.syretra.homesmart.utility.FTPFileUpload;
import com.syretra.homesmart.utility.FileUtils;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.ProfileUtil;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.io.File;
import java.util.ArrayList;

/**
 * onResume adds this fragment to the application's listener lists for socket replies, progress
 * events and FTP upload results, and onPause removes it from all three.
 */
public class RestoreFactoryFragment extends Fragment implements SocketConnectionListener, View.OnClickListener, ProgressBarShowHideListener, FtpFirmwareFileUploadListner {
    private RadioGroup radioGroup;
    /**
     * Ten-second reply timeout for the reset command. It is cancelled when a restore or
     * profile-list reply arrives, and again when the view is torn down.
     */
    private CountDownTimer countDownTimer;
    /**
     * A new dialog is created and shown, not cancellable, on each valid button press;
     * closeProgress is the only place that dismisses it.
     */
    private ProgressDialog progressBar;

    private View mRoot;
    /**
     * Two-digit scope code sent to the controller: "01" all data, "02" device data, "03" profile
     * data, "04" system data. An empty value means nothing has been chosen yet, and the button
     * refuses to start.
     */
    private String checkedValue = "";
    /**
     * Activity kept from onAttach; the timeout dialog's Exit button uses it to kill the app.
     */
    private Activity settingActivity;
    private ArrayList<ProfileActivation> profileActivations;
    /**
     * Built from the last profile list reply and null until one has been parsed; its toString()
     * becomes the content of the deletion file.
     */
    private ArrayList<String> profileNames;
    /**
     * Tells which upload has just finished. True means the deletion list, so the reset command
     * follows; false means the default profile files, so the app exits.
     */
    private boolean isDeletionFileUploaded = false;
    /**
     * Five-second timeout owned by startTimerForProfile.
     */
    private CountDownTimer profileInfoCountdownTimer;

    /**
     * Both parameters are ignored, and the fragment takes no arguments.
     */
    public static RestoreFactoryFragment newInstance(String param1, String param2) {
        RestoreFactoryFragment fragment = new RestoreFactoryFragment();
        return fragment;
    }

    public RestoreFactoryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRoot = inflater.inflate(R.layout.fragment_restore_factory, container, false);
        // Fetches the profile list up front so profileNames is filled before the reset button is
        // pressed. Without it the button reports that it cannot create a backup. The listener is
        // added first, as the reply may come before onResume.
        HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getProfileList()));
        // Runs after inflation because it looks up the radio group inside mRoot.
        initView();
        return mRoot;
    }

    private void initView() {

        radioGroup = (RadioGroup) mRoot.findViewById(R.id.rg_restore_factory);
        // A checked id outside the four cases leaves checkedValue unchanged.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_restore_profile_data:
                        checkedValue = "03";
                        break;
                    case R.id.rb_restore_device_data:
                        checkedValue = "02";
                        break;
                    case R.id.rb_restore_system_data:
                        checkedValue = "04";
                        break;
                    case R.id.rb_restore_all_data:
                        checkedValue = "01";
                        break;
                }
            }
        });
    }

    /**
     * Sends the reset command for the chosen scope and arms the reply timeout; with no scope
     * chosen it does nothing. Only the full reset ("01") adds a step, writing the default
     * Profile_info file first. The other three cases fall straight through to the command.
     */
    private void setRestoreFactorySetting() {
        if (!checkedValue.equalsIgnoreCase("")) {
            switch (checkedValue) {
                case "03":

                    break;
                case "02":

                    break;
                case "04":

                    break;
                case "01":
                    createDefaultFile();
                    break;
            }
            // Runs even when createDefaultFile has just reported a failure, so the reset still
            // goes out.
            BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.setRestoreFactorySetting(checkedValue, "1")));
            startTimer();
        }
    }

    /**
     * Writes a JSON map to Profile_info under APP_FILE_PATH. In it, keys 01 to 08 alternate
     * between a profile id and its name, which gives four profiles. A status other than 1 counts
     * as failure and only shows an alert.
     */
    public void createDefaultFile() {
        int file_status = ProfileUtil.writeFileByDir("{\"01\":\"01\",\"02\":\"Reaching Home\",\"03\":\"02\",\"04\":\"Leaving Home\",\"05\":\"03\",\"06\":\"House Keeping\",\"07\":\"04\",\"08\":\"Night Time\"}", ConstantUtil.APP_FILE_PATH, "Profile_info");
        if (file_status != 1) {
            CustomDialog.showAlertDialog(getActivity(), "Profile Status", "Profile Creation is failed! Try again");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((SettingActivity) getActivity()).setCustomTitle(getString(R.string.msg_restore_factory));
        mRoot.findViewById(R.id.btn_restore_factory).setOnClickListener(this);
        HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
        HomeSmartApplication.getInstance().addUIListener(ProgressBarShowHideListener.class, this);
        HomeSmartApplication.getInstance().addUIListener(FtpFirmwareFileUploadListner.class, this);
    }

    @Override
    public void onPause() {
        HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(ProgressBarShowHideListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(FtpFirmwareFileUploadListner.class, this);
        super.onPause();
    }

    /**
     * Clears the global admin-reset flag that onClick set, and cancels the reset timeout so its
     * onFinish does not run after the view is gone.
     */
    @Override
    public void onDestroyView() {
        ConstantUtil.IS_ADMIN_RESET = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Does nothing before the first valid button press, because no dialog exists until then.
     */
    public void closeProgress() {
        if (progressBar != null) {
            progressBar.dismiss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.settingActivity = activity;
    }

    /**
     * Handles two replies, chosen by their cmd field: the reset result and the profile list. Any
     * other cmd is ignored.
     */
    @Override
    public void onSocketSuccess(String data) {
        String cmd = Util.getJsonDataByField("cmd", data);
        if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_restore_factory))) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            MultiJsonModel multiJsonModel = JsonUtil.toModel(data, MultiJsonModel.class);
            // Field "02" of the reply holds the result code. Integer.parseInt throws
            // NumberFormatException if the field is absent or not numeric.
            final int res = Integer.parseInt(multiJsonModel.getData().get("02"));
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (res) {
                        // Codes 1 and 3 both count as success. For example, "02":"3" wipes and
                        // rebuilds the local profiles, while "02":"2" shows a failure toast and
                        // closes the dialog.
                        case 1:
                        case 3:

                            CustomToast.showLongToast(getActivity(), "Default Reset success");
                            // The dialog stays open and only its text changes, because the
                            // default-profile upload still has to finish.
                            progressBar.setMessage("Create And Upload Default Profile Files");
                            // Cleared before the new files are created, so the next upload success
                            // is handled as the final step.
                            isDeletionFileUploaded = false;
                            FileUtils.deleteFiles(ConstantUtil.EXTERNAL_PATH + getString(R.string.profiles_directory));
                            FileUtils.createDefaultProfile();
                            break;
                        default:
                            CustomToast.showLongToast(getActivity(), "Default Reset Fail");
                            closeProgress();
                            break;

                    }
                }
            });


        } else if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_PROFILE_LIST))) {
            // A profile list reply also cancels the reset timeout, even when a reset is in
            // progress.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            SingleJsonModel singleJsonModel = JsonUtil.toModel(data, SingleJsonModel.class);
            // Here a data value of "1" is handled as failure, unlike the restore reply, where 1
            // means success. The toast is shown and the screen is popped.
            if (singleJsonModel != null && singleJsonModel.getData().equalsIgnoreCase("1")) {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomToast.showLongToastPermanent(getActivity(), getString(R.string.error_msg_on_failed_profile_insertion));
                        getFragmentManager().popBackStack();
                    }
                });


            } else {
                try {
                    // The raw reply is saved to preferences before the two lists are rebuilt. If
                    // any step throws, the error is only logged, and profileNames keeps its
                    // previous value, possibly null.
                    HomeSmartPreference.getInstance().setProfile_list_json(data);
                    profileActivations = ProfileUtil.getProfilesList(getActivity());
                    profileNames = ProfileUtil.getProfileFiles(profileActivations);
                } catch (Exception e) {
                    Logger.e("Restore Factory Setting", "" + e.toString());

                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_restore_factory:
                // Three checks must pass before anything is uploaded: the profiles directory
                // exists, profileNames is non-empty, and the file write returns status 1. Each
                // failure closes the dialog and shows a toast.
                if (checkedValue.equalsIgnoreCase("")) {
                    CustomToast.showLongToastPermanent(getActivity(), "Please  select an option");
                } else {
                    // Set at the start of every attempt; only onDestroyView sets it back to false.
                    ConstantUtil.IS_ADMIN_RESET = true;
                    progressBar = new ProgressDialog(getActivity());
                    progressBar.setMessage("Saving");
                    progressBar.setCancelable(false);
                    progressBar.show();

                    File file_pro = new File(ConstantUtil.EXTERNAL_PATH + "/" + getString(R.string.profiles_directory));
                    if (file_pro.exists()) {
                        if (profileNames != null && profileNames.size()>0) {
                            // ArrayList.toString gives bracketed, comma-separated names, so two
                            // profiles A and B are written as "[A, B]".
                            int file_status = ProfileUtil.writeFileByDir(profileNames.toString(), ConstantUtil.EXTERNAL_PATH + getString(R.string.profiles_directory), "Profile_list_delete");
                            if (file_status == 1) {
                                ArrayList<String> localFilePathListModels = new ArrayList<>();
                                // writeFileByDir gets the name without an extension, while the
                                // path handed to the upload ends in .txt.
                                localFilePathListModels.add(ConstantUtil.EXTERNAL_PATH + getString(R.string.profiles_directory) + "/Profile_list_delete.txt");
                                // Set before the upload starts, so its success callback sends the
                                // reset command and does not exit.
                                isDeletionFileUploaded = true;
                                // Logs in to the stored box IP on port 21 as anonymous with an
                                // empty password.
                                new FTPFileUpload(getActivity()).uploadMultipleFileWithFtp4j(localFilePathListModels,
                                        HomeSmartPreference.getInstance().getBoxIp(""), "anonymous", "", 21);
                            } else {
                                closeProgress();
                                CustomToast.showLongToastPermanent(getActivity(), "Unable to create files");
                            }
                        } else {
                            closeProgress();
                            CustomToast.showLongToastPermanent(getActivity(), "Unable to create default backup \n please click on create home profiles");
                        }
                    } else {
                        closeProgress();
                        CustomToast.showLongToastPermanent(getActivity(), "Unable to create files");
                    }


                }
                break;
        }

    }

    @Override
    public void onShowProgress(String statusMessage) {

    }

    /**
     * Only the status "Profile File" has an effect: an alert on the application context. Other
     * statuses are ignored.
     */
    @Override
    public void onHideProgress(String status) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String valueFileType = status;
                switch (valueFileType) {
                    case "Profile File":
                        CustomDialog.showAlertDialog(HomeSmartApplication.getInstance(), "Profile File ", "Directory is not created! Please try Again");
                        break;
                }
            }
        });
    }


    /**
     * Both uploads end here, and isDeletionFileUploaded decides which step comes next.
     */
    @Override
    public void onSuccessUplodingFile(final String uploadIdentification) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (isDeletionFileUploaded) {
                    setRestoreFactorySetting();
                } else {
                    // Asks for the profile list again, then closes the dialog and exits. A failure
                    // inside ExitFromApplication is only logged.
                    BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getProfileList()));
                    CustomToast.showLongToastPermanent(getActivity(), "Reset Profile Done Successfully");
                    closeProgress();
                    try {
                        new ExitFromApplication(getActivity()).exit("Reset Profile Done Successfully");
                    } catch (Exception e) {
                        Logger.e("Profile factory", "" + e.toString());
                    }
                }

            }
        });
    }

    /**
     * A failed deletion-list upload abandons the reset before any command is sent. A failed
     * default-profile upload offers Retry, which rebuilds the files with the flag still false so a
     * later success exits, or Exit, which kills the app.
     */
    @Override
    public void onErrorUploadingFile(String uploadIdentification) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isDeletionFileUploaded) {
                    CustomToast.showLongToastPermanent(getContext(), "Unable to fetch existing files in profiles");
                    closeProgress();
                } else {
                    closeProgress();
                    CustomDialog.showYesNoAlert(getActivity(), "Failed to Upload", "Unable to upload default profiles", "Retry", "Exit", new HomeSmartDialogListener() {
                        @Override
                        public void onButtonOneClick() {
                            isDeletionFileUploaded = false;
                            FileUtils.createDefaultProfile();
                        }

                        @Override
                        public void onButtonTwoClick() {
                            Util.onKillApp(getActivity());
                        }

                        @Override
                        public void onButtonThreeClick(String spinnerValue) {

                        }
                    });
                }
            }
        });
    }


    /**
     * Built and started on the UI thread, so its tick and finish callbacks run there as well. The
     * one-second ticks only log the seconds left.
     */
    public void startTimer() {
        getActivity().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        countDownTimer = new CountDownTimer(10000L, 1000L) {
                            public void onTick(long millisUntilFinished) {
                                Logger.d("AdminLoginTimer", "Time remining is  " + millisUntilFinished / 1000);
                            }

                            // Reached only when no restore or profile-list reply cancelled the
                            // timer within ten seconds. It closes the dialog and pops the screen,
                            // then offers only an Exit button, which kills the app through the
                            // activity stored in onAttach.
                            public void onFinish() {
                                Logger.d("AdminLoginTimer", "Time Up in Gudget Fragment");
                                countDownTimer = null;
                                CustomToast.showLongToastPermanent(getActivity(), getString(R.string.error_msg_on_failed_profile_insertion));
                                closeProgress();
                                getFragmentManager().popBackStack();
                                CustomDialog.showDialogOk(getActivity(), "Exit", "Unable to syn files on local and HC", "Exit", new HomeSmartDialogListener() {
                                    @Override
                                    public void onButtonOneClick() {
                                        Util.onKillApp(settingActivity);
                                    }

                                    @Override
                                    public void onButtonTwoClick() {

                                    }

                                    @Override
                                    public void onButtonThreeClick(String spinnerValue) {

                                    }
                                });

                            }
                        };
                        countDownTimer.start();
                    }
                }
        );

    }
    /**
     * Five-second variant whose onFinish shows the same toast, closes the dialog and pops the back
     * stack, but opens no exit dialog.
     */
    public void startTimerForProfile() {
        getActivity().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        profileInfoCountdownTimer = new CountDownTimer(5000L, 1000L) {
                            public void onTick(long millisUntilFinished) {
                                Logger.d("AdminLoginTimer", "Time remining is  " + millisUntilFinished / 1000);
                            }

                            public void onFinish() {
                                Logger.d("AdminLoginTimer", "Time Up in Gudget Fragment");
                                profileInfoCountdownTimer = null;
                                CustomToast.showLongToastPermanent(getActivity(), getString(R.string.error_msg_on_failed_profile_insertion));
                                closeProgress();
                                getFragmentManager().popBackStack();


                            }
                        };
                        profileInfoCountdownTimer.start();
                    }
                }
        );

    }
}
