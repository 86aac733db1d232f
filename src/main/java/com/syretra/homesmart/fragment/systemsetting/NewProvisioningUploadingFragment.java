/*
 * Lets the user pick a text file from the Provision_Files_New folder on external storage and push
 * it to the box, then resets the box's profiles in a chain of callbacks. On creation it asks the
 * box for its profile list, and the reply fills profileNames. Confirming an upload copies the
 * chosen file to Port_prov.txt and sends it by anonymous FTP. A successful upload triggers
 * resetProfile, which uploads Profile_list_delete.txt built from profileNames. When that upload
 * succeeds, a restore-factory request goes out, and its reply rebuilds the default profiles and
 * requests a provisioning dump, whose reply bumps the provision version.
 */
package com.syretra.homesmart.fragment.systemsetting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.adapter.ProvisionFileRecyclerAdapter;
import com.syretra.homesmart.listener.FtpProvisionFileUploadListner;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.model.Profiles.ProfileActivation;
import com.syretra.homesmart.model.SingleJsonModel;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.FTPFileUpload;
import com.syretra.homesmart.utility.FileUtils;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.ProfileUtil;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Listens for both socket replies and FTP upload results, so each step of the chain runs from a
 * callback registered with the application.
 */
public class NewProvisioningUploadingFragment extends Fragment implements
        SocketConnectionListener, FtpProvisionFileUploadListner {

    private View mRoot;
    private LinearLayout ll_bottom;
    private RecyclerView rv_prov_file;
    /**
     * Profile file names derived from the last profile-list reply; stays null until that reply
     * arrives, and resetProfile stops the chain while it is null or empty.
     */
    private ArrayList<String> profileNames;
    /**
     * Created in resetProfile and dismissed through closeProgress; the restore reply may change
     * its message while it is showing.
     */
    private ProgressDialog progressBar;

    private String[] mFileList;
    /**
     * Folder the provision files are listed from; onCreateView creates it if it is missing.
     */
    private File mPath = new File(Environment.getExternalStorageDirectory() + "/Provision_Files_New");
    /**
     * Name of the file picked in the adapter; set to empty again after each successful upload
     * step.
     */
    private String mChosenFile = "";
    /**
     * Matched as a substring, so a name such as a.txt.bak also passes the filter.
     */
    private String FTYPE = ".txt";
    private ProvisionFileRecyclerAdapter provisionFileRecyclerAdapter;
    /**
     * Collects the folder listing and is the list the adapter shows.
     */
    private ArrayList<String> fileArrList = new ArrayList<>();
    /**
     * Request codes given to the FTP uploader and handed back in the success or error callback,
     * which is how the two uploads are told apart.
     */
    private static final int PROVISION_FILE_UPLOAD_REQUEST = 0;
    private static final int DELETE_PROFILE_UPLOAD_REQUEST = 1;

    public NewProvisioningUploadingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_new_provisioning_uploading, container, false);

        rv_prov_file = (RecyclerView) mRoot.findViewById(R.id.rv_prov_file);
        ll_bottom = (LinearLayout) mRoot.findViewById(R.id.ll_bottom);

        // mkdir makes only the last folder level; if the folder still does not exist,
        // loadFileListOnDialogue falls back to an empty array.
        if (!mPath.exists())
            mPath.mkdir();

        // the reply may come before onResume
        HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
        // The reply is handled in onSocketSuccess and fills profileNames, which the later reset
        // step needs.
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getProfileList()));


        mRoot.findViewById(R.id.btn_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is read when the button is pressed, so the upload uses whichever
                // row is selected at that moment.
                mChosenFile = provisionFileRecyclerAdapter.getSelectedFile();
                if (!mChosenFile.equalsIgnoreCase("") && mChosenFile != null) {
                    // One listener serves both buttons; the which argument tells OK from Cancel.
                    showDialogOK("Are you sure to upload new provision file ?",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            uploadSelectedProvFile(mChosenFile);
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            dialog.dismiss();
                                            break;
                                    }
                                }
                            });
                } else {
                    Toast.makeText(getActivity(), "Please select atleast one file ! ", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Runs after rv_prov_file and ll_bottom are looked up, since it sets their content and
        // visibility.
        loadFileListOnDialogue();

        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((SettingActivity) getActivity()).setCustomTitle(getString(R.string.upload_provision_file));

        // Both registrations last until onPause removes them.
        HomeSmartApplication.getInstance().addUIListener(FtpProvisionFileUploadListner.class, this);
        HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        HomeSmartApplication.getInstance().removeUIListener(FtpProvisionFileUploadListner.class, this);
        HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class, this);
    }

    /**
     * Any read failure is shown in a toast, and nothing is uploaded.
     */
    private void uploadSelectedProvFile(String selectedFile) {

        try {
            // getStringFromFile rewrites every line ending as CRLF and adds one after the last
            // line.
            String filec = getStringFromFile(mPath + File.separator + selectedFile);
            Log.d("NewPortFile", filec);
            uploadProvisionFileToHC(filec);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Whatever file the user picked, the box receives it under the fixed name Port_prov.txt in the
     * provision directory.
     */
    private void uploadProvisionFileToHC(String sBody) {

        try {

            File root = new File(ConstantUtil.EXTERNAL_PATH + getString(R.string.provision_file_directory));
            if (!root.exists()) {
                root.mkdirs();
            }
            File gpxfile = new File(root, "Port_prov.txt");
            // FileWriter truncates an earlier Port_prov.txt, so only the current body is sent.
            FileWriter writer = new FileWriter(gpxfile);
            writer.append(sBody);
            writer.flush();
            writer.close();

            final ArrayList<String> list = new ArrayList<String>();
            // Same path as gpxfile, given as a string because the uploader takes a list of paths.
            list.add(ConstantUtil.EXTERNAL_PATH + getString(R.string.provision_file_directory) + "/Port_prov.txt");

            // FTP runs off the UI thread; the result returns through onSuccessUplodingFile or
            // onErrorUploadingFile with the request code passed here.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Anonymous login with an empty password on port 21, the standard FTP control
                    // port, to the box IP stored in preferences.
                    new FTPFileUpload(getActivity()).uploadMultipleFileWithFtp4j(list, HomeSmartPreference.getInstance()
                            .getBoxIp(""),
                            "anonymous", "", 21, PROVISION_FILE_UPLOAD_REQUEST);
                }
            }).start();

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Lists the entries of mPath that pass the filter and binds them to the list. If there are
     * none, it hides the bottom bar and shows a dialog titled with a message.
     */
    private void loadFileListOnDialogue() {

        if (mPath.exists()) {
            FilenameFilter filter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    File sel = new File(dir, filename);
                    // Folders pass the filter as well, so they appear beside the text files.
                    return filename.contains(FTYPE) || sel.isDirectory();
                }
            };
            mFileList = mPath.list(filter);
            // fileArrList is not cleared first, so names add to whatever it already holds.
            for (int i = 0; i < mFileList.length; i++) {
                fileArrList.add(mFileList[i]);
            }

            if (mFileList.length == 0) {
                ll_bottom.setVisibility(View.GONE);
                // mFileList is empty on this path, so the dialog shows a title and no items.
                showDialogueForMuiltipleProvisioning("No any file found ");
            } else {
                ll_bottom.setVisibility(View.VISIBLE);
                prepareProvFileList(fileArrList);
            }
        } else {
            mFileList = new String[0];
        }


    }


    /**
     * A new adapter is built on each call, and the upload button reads its selection from this
     * adapter.
     */
    private void prepareProvFileList(ArrayList<String> fileList) {

        provisionFileRecyclerAdapter = new ProvisionFileRecyclerAdapter(getActivity(), fileList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_prov_file.setLayoutManager(layoutManager);
        rv_prov_file.setAdapter(provisionFileRecyclerAdapter);
    }


    /**
     * Shows msg as the title with the names in mFileList as items; tapping one stores it in
     * mChosenFile and closes the dialog. When mFileList is null the dialog is built but not shown.
     */
    private Dialog showDialogueForMuiltipleProvisioning(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(msg);
        builder.setCancelable(true);
        if (mFileList == null) {
            return builder.create();
        }
        builder.setItems(mFileList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mChosenFile = mFileList[which];
                dialog.cancel();

                Logger.e("isSelectProvisioning", "selected file path is : " + mPath + "/" + mChosenFile);
                Toast.makeText(getActivity(), "" + mChosenFile, Toast.LENGTH_LONG).show();

            }
        });

        AlertDialog alert = builder.show();
        return alert;
    }


    /**
     * Second step after a provision upload succeeds: writes the profile names to
     * Profile_list_delete.txt and uploads it with DELETE_PROFILE_UPLOAD_REQUEST. Each failure
     * branch closes the progress dialog and shows a toast.
     */
    private void resetProfile() {

        progressBar = new ProgressDialog(getActivity());
        progressBar.setMessage("Please wait...");
        progressBar.setCancelable(false);
        // Not cancelable, so it stays up until closeProgress dismisses it.
        progressBar.show();

        File root_profiles_directory = new File(ConstantUtil.EXTERNAL_PATH + "/" + getString(R.string.profiles_directory));

        if (root_profiles_directory.exists()) {
            // Stops here if the profile-list reply has not arrived or listed no profiles.
            if (profileNames != null && profileNames.size() > 0) {
                // ArrayList.toString gives the bracketed, comma-separated form, for example [a,
                // b]; a return value of 1 counts as success.
                if (ProfileUtil.writeFileByDir(profileNames.toString(),
                        ConstantUtil.EXTERNAL_PATH + getString(R.string.profiles_directory), "Profile_list_delete") == 1) {
                    final ArrayList<String> list = new ArrayList<String>();
                    // Adds .txt to the base name that was passed to writeFileByDir.
                    list.add(ConstantUtil.EXTERNAL_PATH + getString(R.string.profiles_directory) + "/Profile_list_delete" + ".txt");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            new FTPFileUpload(getActivity()).uploadMultipleFileWithFtp4j(list, HomeSmartPreference
                                            .getInstance().getBoxIp(""), "anonymous", "",
                                    21, DELETE_PROFILE_UPLOAD_REQUEST);
                        }
                    }).start();

                } else {
                    closeProgress();
                    showToast("Unable to create files");
                }

            } else {
                closeProgress();
                showToast("Unable to create default backup \n please click on create home profiles");
            }
        } else {
            closeProgress();
            showToast("Unable to create files");
        }

    }

    /**
     * Posts to the UI thread, so it can be called from the FTP or socket thread.
     */
    private void showToast(final String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomToast.showLongToastPermanent(getActivity(), msg);
            }
        });
    }


    /**
     * Posts the dismissal to the UI thread and does nothing when no dialog exists or it is already
     * hidden, so repeated calls are harmless.
     */
    public void closeProgress() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null && progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }
        });
    }

    @Override
    public void onSuccessUplodingFile(final int requestCode) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (requestCode == PROVISION_FILE_UPLOAD_REQUEST) {
                    resetProfile();
                } else if (requestCode == DELETE_PROFILE_UPLOAD_REQUEST) {
                    // The progress dialog from resetProfile stays up while the restore request is
                    // sent.
                    setRestoreFactorySetting();
                }
                mChosenFile = "";

            }
        });
    }

    private void setRestoreFactorySetting() {
        // The reply is acted on in onSocketSuccess only when its "03" field parses to 2.
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.setRestoreFactorySetting("03", "2")));
    }

    @Override
    public void onErrorUploadingFile(final int requestCode) {
        closeProgress();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (requestCode == PROVISION_FILE_UPLOAD_REQUEST) {
                    Toast.makeText(getActivity(), "Provisioning uploading failed", Toast.LENGTH_LONG).show();
                } else if (requestCode == DELETE_PROFILE_UPLOAD_REQUEST) {
                    Toast.makeText(getActivity(), "Delete profile uploading failed", Toast.LENGTH_LONG).show();
                }

            }
        });
    }


    @Override
    public void onSocketSuccess(String data) {
        String cmd = Util.getJsonDataByField("cmd", data);
        String data1 = Util.getJsonDataByField("data", data);


        if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_get_dump_provisioning)) && data1.equalsIgnoreCase("0")) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    upgradeProvisionFileVersion();
                    CustomToast.showLongToastPermanent(getActivity(), "Provisioning uploaded successfully");
                }
            });
        } else if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_PROFILE_LIST))) {
            final SingleJsonModel singleJsonModel = (SingleJsonModel) JsonUtil.toModel(data, SingleJsonModel.class);
            // A data value of 1 is treated as a failed reply, and profileNames keeps its earlier
            // value.
            if (singleJsonModel != null && singleJsonModel.getData().equalsIgnoreCase("1")) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomToast.showLongToastPermanent(getActivity(), getString(R.string.error_msg_on_failed_profile_insertion));
                    }
                });

            } else {
                try {
                    // The raw reply is stored in preferences before the names are derived.
                    HomeSmartPreference.getInstance().setProfile_list_json(data);
                    // A parse error is only logged, leaving profileNames as it was.
                    ArrayList<ProfileActivation> profileActivations = ProfileUtil.getProfilesList(getActivity());
                    profileNames = ProfileUtil.getProfileFiles(profileActivations);
                } catch (Exception e) {
                    Logger.e("Restore Factory Setting", "" + e.toString());
                }
            }

        } else if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_restore_factory))) {
            final MultiJsonModel multiJsonModel = (MultiJsonModel) JsonUtil.toModel(data, MultiJsonModel.class);
            // A missing "03" key gives null, and Integer.parseInt(null) throws
            // NumberFormatException.
            if (Integer.parseInt((String) multiJsonModel.getData().get("03")) == 2) {
                final int res = Integer.parseInt((String) multiJsonModel.getData().get("02"));
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Results 1 and 3 take the same path; any other value shows a failure
                        // toast. Both paths close the progress dialog.
                        switch (res) {
                            case 1:
                            case 3:
                                if (progressBar != null && progressBar.isShowing()) {
                                    progressBar.setMessage("Create And Upload Default Profile Files");
                                }
                                // Deleting comes before createDefaultProfile, so the new default
                                // files are not removed by it.
                                FileUtils.deleteFiles(ConstantUtil.EXTERNAL_PATH + getString(R.string.profiles_directory));
                                FileUtils.createDefaultProfile();

                                // Its reply, with data 0, leads to upgradeProvisionFileVersion.
                                BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getUrlDumpProvisioning()));
                                // The dialog closes without waiting for the dump reply.
                                closeProgress();
                                break;
                            default:
                                CustomToast.showLongToast(getActivity(), "Default Reset Fail");
                                closeProgress();
                        }
                    }
                });
            }
        }
    }


    /**
     * Both buttons call the same listener, and setCancelable(false) means only a button closes the
     * dialog.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Parses the stored version as a decimal number, adds one and sends it zero-padded to three
     * digits: 007 becomes 008, 099 becomes 100, and 999 becomes 1000 with four digits. A
     * non-numeric stored value throws NumberFormatException.
     */
    private void upgradeProvisionFileVersion() {
        String localProvisionVersion = HomeSmartPreference.getInstance().getProvisionVersion();
        int localProvisionVer = Integer.parseInt(localProvisionVersion);
        localProvisionVer += 1;

        // Locale.US keeps the digits ASCII whatever the device locale is.
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl
                .setProvisionVersion(String.format(Locale.US, "%03d", localProvisionVer))));
    }

    /**
     * Reads line by line and ends each line with CRLF, so LF or CR input comes out with CRLF, and
     * an unterminated last line gains one. An empty stream gives an empty string. It uses the
     * platform default charset.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\r\n");
        }
        reader.close();
        return sb.toString();
    }

    public static String getStringFromFile(String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        // Closing the BufferedReader inside convertStreamToString also closes fin, so the close
        // that follows has no further effect.
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }
}
