/*
 * Drives the firmware upgrade screen: it compares stored firmware and application versions,
 * downloads the newest firmware file and sends it to the box at the stored box IP over FTP.
 * onResume registers the fragment for socket, FTP-upload and latest-file callbacks and then asks
 * for the latest version and the box's current firmware version; onPause unregisters the same
 * three. The download button first checks DNS reachability and then hands the transfer to
 * FileDownloadManager, which reports percent progress through the Handler field. A finished upload
 * sends a firmware update socket request. If the reply's status is "0", the application exits.
 * Versions are read from and written to HomeSmartPreference, so each decision depends on the
 * values last stored there.
 */
package com.syretra.homesmart.fragment.systemsetting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.dataservice.IWsdl2CodeEvents;
import com.syretra.homesmart.listener.FirmwareLatestFileListner;
import com.syretra.homesmart.listener.FtpFirmwareFileUploadListner;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.ExitFromApplication;
import com.syretra.homesmart.utility.FTPFileUpload;
import com.syretra.homesmart.utility.FileDownloadManager;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.utils.UriUtil;
import com.syretra.homesmart.ws.BackgroundExecutor;
import com.syretra.homesmart.ws.LatestFirmwareVersion;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class FirmwareUpgradeFragment extends Fragment implements IWsdl2CodeEvents, View.OnClickListener, FtpFirmwareFileUploadListner, SocketConnectionListener, FirmwareLatestFileListner {


    /**
     * Static so code outside this instance can reach the running exit timer; set by
     * startTimerForExitApplication and cleared to null when it finishes.
     */
    public static CountDownTimer countDownTimer;
    private View mRoot;
    /**
     * Hidden when a socket reply arrives whose cmd equals the literal command string tested in
     * onSocketSuccess.
     */
    ProgressDialog progressDialog;
    /**
     * Becomes true once the download Handler receives a progress of exactly 100.
     */
    private boolean isFileDownloaded = false;

    public FirmwareUpgradeFragment() {
        // Required empty public constructor
    }

    /**
     * Both parameters are ignored; the fragment is returned with no arguments bundle.
     */
    public static FirmwareUpgradeFragment newInstance(String param1, String param2) {
        FirmwareUpgradeFragment fragment = new FirmwareUpgradeFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRoot = inflater.inflate(R.layout.firmware_upgrade_fragment, container, false);
        progressDialog = new ProgressDialog(getActivity());


        // detectAll with only penaltyLog writes StrictMode violations on this thread to the log
        // and does not crash or block.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll()
                .penaltyLog().build();
        StrictMode.setThreadPolicy(policy);
        progressDialog = new ProgressDialog(getActivity());


        // Warns on screen open when the stored latest firmware version is newer than the box's
        // stored current version, e.g. "2.1.0" against "2.0.9".
        if (compareVersions(HomeSmartPreference.getInstance().getLatestFirmwareVersion(""), HomeSmartPreference.getInstance().getCurrentFirmwareVersion("")) > 0) {
            CustomToast.showLongToastPermanent(getActivity(), getString(R.string.latest_firmware_is_present));

        }
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Click listeners are set on every resume, so each button keeps pointing at this instance
        // after the view is reused.
        mRoot.findViewById(R.id.bt_download).setOnClickListener(this);
        mRoot.findViewById(R.id.bt_upload).setOnClickListener(this);
        mRoot.findViewById(R.id.bt_go_to_playstore).setOnClickListener(this);
        ((SettingActivity) getActivity()).setCustomTitle(getString(R.string.firmware_upgrade));

        handleResponce();

        ((TextView) mRoot.findViewById(R.id.tv_latest_file)).setText(String.format(getString(R.string.latest_application_version_on_google_play_store), HomeSmartPreference.getInstance().getLatesApplicationVersion("Please Connect to internet")));
        ((TextView) mRoot.findViewById(R.id.tv_current_file)).setText(String.format(getString(R.string.current_application_version), "1.3.0"));

        // These three registrations are paired one-for-one with the removals in onPause, so
        // callbacks only reach the fragment while it is resumed.
        HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
        HomeSmartApplication.getInstance().addUIListener(FtpFirmwareFileUploadListner.class, this);
        HomeSmartApplication.getInstance().addUIListener(FirmwareLatestFileListner.class, this);
        // asked once the listeners are registered, so that the replies are not missed
        BackgroundExecutor.getInstance().execute(new LatestFirmwareVersion());
        // The reply arrives later through onSocketSuccess, which stores the version under the
        // firmware_version command.
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getFirmwareVersionRequestData()));

        // The returned flag is not used here; the call only sets clickability on the two progress
        // texts.
        isFirmwareUpToDate();
    }


    @Override
    public void onPause() {
        super.onPause();
        HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(FtpFirmwareFileUploadListner.class, this);
        HomeSmartApplication.getInstance().removeUIListener(FirmwareLatestFileListner.class, this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.bt_go_to_playstore:
                this.goToPlayStore();
                break;

            case R.id.bt_download://Download New Firmware File
                if (isInternetAvailablee()) {
                    downloadFirmWareFile();
                }
                break;
            case R.id.bt_upload:
                // Has no break of its own and continues into default, which breaks.
                uploadFirmWareFile();

            default:
                break;

        }
    }

    private void goToPlayStore() {
        // Opens the store only when the stored latest app version is above the fixed "1.3.0" shown
        // as the current version; an empty stored value compares lower, so the toast is shown
        // instead.
        if (compareVersions(HomeSmartPreference.getInstance().getLatesApplicationVersion(""), "1.3.0") > 0) {
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                     Uri.parse("market://details?id=" + getActivity().getPackageName()));
            startActivity(intent);
        } else {
            CustomToast.showLongToastPermanent(getActivity(),getString(R.string.your_application_is_updated));
        }
    }

    /**
     * Compares dot-separated versions part by part, padding the shorter one with "0", so "1.2"
     * equals "1.2.0". Numeric parts lose leading zeros ("007" becomes "7", "000" stays "0") and
     * the longer one wins, then equal lengths compare as strings, so "1.10" beats "1.9" because 2
     * digits exceed 1. Non-numeric parts compare case-insensitively. An empty string splits to one
     * empty part, which sorts below any non-empty part. Only the sign of the result is meaningful.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            if (x.matches("\\d+") && y.matches("\\d+")) {
                x = x.replaceFirst("^0+(?!$)", "");
                y = y.replaceFirst("^0+(?!$)", "");
                c = x.length() != y.length() ? x.length() - y.length() : x.compareTo(y);
            } else {
                c = x.compareToIgnoreCase(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    @Override
    public void onSuccessUplodingFile(String uploadIdentification) {

        // Reaching this callback means the box holds the file, so the box is asked to apply it;
        // the reply is handled in showResponceOnScreen.
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getFirmwareUpdateRequestData()));
        // Upload callbacks may come from the FTP worker thread, so view changes are posted to the
        // UI thread.
        HomeSmartApplication.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                ((TextView) mRoot.findViewById(R.id.tv_progress_upload)).setText("100" + " % Complete");
                ((ProgressBar) mRoot.findViewById(R.id.pb_upload)).setProgress(100);
            }
        });
    }

    @Override
    public void onErrorUploadingFile(String errorcode) {

        // Puts the upload bar back to 0 from the 10 percent set when the upload started.
        HomeSmartApplication.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                ((TextView) mRoot.findViewById(R.id.tv_progress_upload)).setText("0" + " % Complete");
                ((ProgressBar) mRoot.findViewById(R.id.pb_upload)).setProgress(0);
            }
        });
    }

    @Override
    public void onSocketSuccess(final String data) {

        HomeSmartApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every reply is parsed for "cmd" and "data". The three checks below are
                // independent, so one reply could match more than one.
                String version = Util.getJsonDataByField("data", data);
                if (Util.getJsonDataByField("cmd", data).equals(CommandCollectionUtil.getCommandByName(R.string.firmware_version))) {
                    HomeSmartPreference.getInstance().setCurrentFirmwareVersion(version);
                    ((TextView) mRoot.findViewById(R.id.tv_current_file)).setText(String.format(getString(R.string.current_application_version), "1.3.0"));
                }


                if (Util.getJsonDataByField("cmd", data).equals(CommandCollectionUtil.getCommandByName(R.string.firmware_update))) {
                    // Only firmware_update replies carry the keyed map that showResponceOnScreen
                    // reads.
                    MultiJsonModel multiJsonModel = (MultiJsonModel) JsonUtil.toModel(data, MultiJsonModel.class);
                    showResponceOnScreen(multiJsonModel);
                }
                if (Util.getJsonDataByField("cmd", data).equals("xxxx")) {
                    if (progressDialog != null) {
                        progressDialog.hide();
                    }
                }

            }

        });
    }

    private void showResponceOnScreen(MultiJsonModel multiJsonModel) {
        // Key "02" of the reply map holds the status. "0" starts the exit while the box upgrades,
        // and any other value shows a saving error.
        if (multiJsonModel.getData().get("02").equalsIgnoreCase("0")) {

            CustomToast.showLongToastPermanent(getActivity(),getString(R.string.firmware_upgradation_process));
                new ExitFromApplication(getActivity()).exit(getString(R.string.firmware_is_upgrading));
        } else {
            CustomToast.showLongToastPermanent(getActivity(), getString(R.string.error_to_saving_file));
        }
    }

    /**
     * Returns the version embedded in the downloaded file name when a file named for the stored
     * latest firmware version is present, otherwise "0.0.0". A null directory or a null file list
     * throws a NullPointerException that is caught here, so the default is returned.
     */
    private String getLocalFileName() throws NullPointerException {

        // "0.0.0" compares no higher than any stored current version, so uploadFirmWareFile does
        // nothing when no file is found.
        String returnString = "0.0.0";
        // where FileDownloadManager saves the firmware file
        File file = getActivity().getExternalFilesDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
        try {
            String[] filesList = file.list();
            if (filesList.length == 0) {
                Logger.d("Firmwareupgradefragment ", "The directory is empty");
            } else {
                for (String str : filesList) {
                    if (str.equalsIgnoreCase("HC" + "_" + HomeSmartPreference.getInstance().getLatestFirmwareVersion("") + ".hex")) {
// File exists: strip "HC_" prefix and ".hex" suffix to get the version
                        returnString = str.substring(3, str.length() - 4);
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return returnString;
    }

    @Override
    public void onSuccessGetLatestFirmwareFileName(String fileName) {


        // Posted to the activity's UI thread because the callback may arrive on a background
        // thread.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ((TextView) mRoot.findViewById(R.id.tv_latest_file)).setText(String.format(getString(R.string.latest_application_version_on_google_play_store), HomeSmartPreference.getInstance().getLatesApplicationVersion("Please Connect to internet")));
                Logger.d("FirmwareUpgradeFragment", "Latest file version is  " + fileName);

                // Hides the new-software section when the stored app version is not above "1.3.0";
                // an empty value counts as not newer.
                if (compareVersions(HomeSmartPreference.getInstance().getLatesApplicationVersion(""), "1.3.0") <= 0) {
                    ((LinearLayout) mRoot.findViewById(R.id.ll_new_software)).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Has an empty body, so calls from onResume and after starting a download do nothing.
     */
    private void handleResponce() {

    }

    /**
     * Created with no Looper argument, so messages run on the thread that constructs the fragment;
     * FileDownloadManager receives it to post progress.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            // arg1 carries the download percentage, from 0 to 100.
            int progress = msg.arg1;
            ((TextView) mRoot.findViewById(R.id.tv_download_progress)).setText(progress + " % Complete");
            ((ProgressBar) mRoot.findViewById(R.id.pb_download)).setProgress(progress);

            if (progress == 100) {
                isFileDownloaded = true;
            }

        }
    };

    /**
     * Returns true when the stored latest firmware is newer than the stored current one and makes
     * both progress texts clickable; otherwise makes them unclickable. Any exception is logged and
     * reported as false.
     */
    private boolean isFirmwareUpToDate() {

        try {
            if (compareVersions(HomeSmartPreference.getInstance().getLatestFirmwareVersion(""), HomeSmartPreference.getInstance().getCurrentFirmwareVersion("")) > 0) {

                // New File Version Exist
                mRoot.findViewById(R.id.tv_download_progress).setClickable(true);
                mRoot.findViewById(R.id.tv_progress_upload).setClickable(true);
                return true;
            } else {
                mRoot.findViewById(R.id.tv_download_progress).setClickable(false);
                mRoot.findViewById(R.id.tv_progress_upload).setClickable(false);
                return false;
            }
        } catch (Exception exp) {

            Logger.d(FirmwareUpgradeFragment.class.getSimpleName(), exp.toString());
        }
        return false;
    }

    /***
     * Download the latest firmware file
     */
    private void downloadFirmWareFile() {

        try {
            // The three branches cover older, equal and newer latest versions; only a newer one
            // with a non-empty stored latest version starts a download.
            if (compareVersions(HomeSmartPreference.getInstance().getLatestFirmwareVersion(""), HomeSmartPreference.getInstance().getCurrentFirmwareVersion("")) < 0) {
                CustomToast.showLongToastPermanent(getActivity(), getString(R.string.firmware_download_error_massage));
            } else if (compareVersions(HomeSmartPreference.getInstance().getLatestFirmwareVersion(""), HomeSmartPreference.getInstance().getCurrentFirmwareVersion("")) == 0) {
                CustomToast.showLongToastPermanent(getActivity(), getString(R.string.firmware_download_same_version_massage));
            } else {

                if (!HomeSmartPreference.getInstance().getLatestFirmwareVersion("").isEmpty()) {
                    // Progress arrives asynchronously through the handler, not as a return value.
                    new FileDownloadManager(handler).downloadFirmwareFile(getActivity(), UriUtil.getFirmWareUpdradeUrl(), mRoot);
                    handleResponce();

                }

            }


        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException is treated as the download manager being unavailable,
            // and the user is told to enable it.
            Logger.e("FirmwareUpgradeFragmet", "" + e.toString());
            CustomToast.showErrorToast(getActivity(), getString(R.string.enable_download_manager));

        } catch (Exception e) {
            Logger.e("", "" + e.toString());
        }
    }

    /***
     * Upload File In Local Box By Using FTP Protocol
     */
    private void uploadFirmWareFile() {

        try {
            // Uploads only when the file found on disk is newer than the box's current firmware.
            if (compareVersions(getLocalFileName(), HomeSmartPreference.getInstance().getCurrentFirmwareVersion("")) > 0) {
                final File file = new File(getActivity().getExternalFilesDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()), "HC" + "_" + HomeSmartPreference.getInstance().getLatestFirmwareVersion("") + ".hex");

                // FTP is network I/O, so it runs on its own thread. Completion is reported through
                // the FtpFirmwareFileUploadListner callbacks, not here.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            // Connects to port 21 as "anonymous" with an empty password and stores
                            // the file in the root directory "/".
                            new FTPFileUpload(getActivity()).uploadSingleFile(HomeSmartPreference.getInstance().getBoxIp(""), 21, "anonymous", "", "/", file);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                ((TextView) mRoot.findViewById(R.id.tv_progress_upload)).setText("10" + " % Complete");
                ((ProgressBar) mRoot.findViewById(R.id.pb_upload)).setProgress(10);

            }
        } catch (Exception e) {
            Logger.d("FirmwareUpgradeFragment", e.toString());
        }
    }

    /**
     * True only when the fixed directory exists and has at least one entry; listFiles returns null
     * for a missing path, which gives false.
     */
    private boolean isFileExist() {
        File fileObject = new File("/storage/emulated/0/Android/data/com.syretra.homesmart/files/data/data/com.syretra.homesmart/firmwarefile/");
        File fileList[] = fileObject.listFiles();
        return fileList != null && fileList.length != 0;

    }

    /**
     * A newer latest version grays out the download text and leaves upload clickable. Equal
     * versions disable both. An older latest version changes nothing.
     */
    private void disableOption() {


        try {


            if (compareVersions(HomeSmartPreference.getInstance().getLatestFirmwareVersion(""), HomeSmartPreference.getInstance().getCurrentFirmwareVersion("")) > 0) {

                // New File Version Exist
                mRoot.findViewById(R.id.tv_download_progress).setClickable(false);
                ((TextView) mRoot.findViewById(R.id.tv_download_progress)).setTextColor(Color.GRAY);
                mRoot.findViewById(R.id.tv_progress_upload).setClickable(true);
            } else if (compareVersions(HomeSmartPreference.getInstance().getLatestFirmwareVersion(""), HomeSmartPreference.getInstance().getCurrentFirmwareVersion("")) == 0) {
                mRoot.findViewById(R.id.tv_download_progress).setClickable(false);
                ((TextView) mRoot.findViewById(R.id.tv_download_progress)).setTextColor(Color.GRAY);
                mRoot.findViewById(R.id.tv_progress_upload).setClickable(false);
            }
        } catch (Exception exp) {

            Logger.d(FirmwareUpgradeFragment.class.getSimpleName(), exp.toString());
        }


    }

    /**
     * The four Wsdl2Code callbacks have empty bodies, so those events have no effect here.
     */
    @Override
    public void Wsdl2CodeStartedRequest() {

    }

    @Override
    public void Wsdl2CodeFinished(String methodName, Object Data) {

    }

    @Override
    public void Wsdl2CodeFinishedWithException(Exception ex) {

    }

    @Override
    public void Wsdl2CodeEndedRequest() {

    }

    private boolean isInternetAvailablee() {

        // Also refreshes the latest-version info each time the download button is checked.
        BackgroundExecutor.getInstance().execute(new LatestFirmwareVersion());

        boolean result = false;
        try {
            DNSResolver dnsRes;
            Thread t;
            // The lookup runs on a separate thread so the wait can be capped; join(1000) blocks
            // the caller for at most one second.
            dnsRes = new DNSResolver("www.google.com");
            t = new Thread(dnsRes);
            t.start();
            t.join(1000);
            // A lookup still unfinished after the timeout leaves null here, so the result is false
            // even if it later succeeds.
            InetAddress inetAddr = dnsRes.get();
            if (inetAddr == null) {
                CustomToast.showLongToastPermanent(getActivity(), "Please Connect to Internet");
            }
            if (inetAddr != null)
                result = true;
        } catch (Exception e1) {
            // An interruption during join lands here and is reported the same way as no
            // connection.
            CustomToast.showLongToastPermanent(getActivity(), "Please Connect to Internet");
        }
        return result;
    }

    /**
     * The lookup result is written by the worker thread and read by the caller; set and get are
     * synchronized so the read sees the write.
     */
    private static class DNSResolver implements Runnable {

        private String domain;
        private InetAddress inetAddr;

        public DNSResolver(String domain) {

            this.domain = domain;
        }

        @Override
        public void run() {

            try {
                // A failed lookup is swallowed and leaves inetAddr null, which the caller reads as
                // no connection.
                InetAddress addr = InetAddress.getByName(domain);
                set(addr);

            } catch (UnknownHostException e) {


            }

        }

        public synchronized void set(InetAddress inetAddr) {

            this.inetAddr = inetAddr;
        }

        public synchronized InetAddress get() {
            return inetAddr;
        }

    }

    private void exitFromApplicationUsingHelpActivity() {


        // The shutdown itself is left to Util.onKillApp with the current activity.
        Util.onKillApp(getActivity());
    }

    /**
     * Counts down 10 seconds in 1 second ticks and then kills the application. Calling it again
     * overwrites the static reference with a new timer.
     */
    public void startTimerForExitApplication() {
        countDownTimer = new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 9500 ms logs 9.
                long remaining = millisUntilFinished / 1000;
                Logger.d("Restarting Application ", "Time remining is  " + remaining);
            }

            public void onFinish() {
                Logger.d("Restarting Application", "Time Up");
                // Cleared before the exit so the static field does not keep a finished timer.
                countDownTimer = null;
                exitFromApplicationUsingHelpActivity();
            }
        }.start();

    }
}
