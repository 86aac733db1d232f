/*
 * A developer and technical-support screen inside SettingActivity that wires about twenty buttons,
 * toggles and sliders to a single onClick switch. The switch saves door-unit and box IPs and the
 * user type to HomeSmartPreference, restarts BackgroundService, uploads or downloads files over
 * FTP, changes sound-profile modes and themes, and shows the last known location. A
 * GoogleApiClient is built in onCreateView, connected in onStart and disconnected in onStop. Token
 * and FTP-upload listeners are registered in onResume and removed in onPause, and their callbacks
 * show toasts on the UI thread. State is shared through HomeSmartPreference, SoundProfile and
 * static fields of ConstantUtil and Tutorial3.
 */
package com.syretra.homesmart.fragment.general;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.appyvet.rangebar.RangeBar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.dalretra.tutorial_3.Tutorial3;
import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.listener.FtpFirmwareFileUploadListner;
import com.syretra.homesmart.listener.TokenCreateListener;
import com.syretra.homesmart.model.SingleJsonModel;
import com.syretra.homesmart.model.dulog.DuUserDetailModel;
import com.syretra.homesmart.service.BackgroundService;
import com.syretra.homesmart.test.TestVDPActivity;
import com.syretra.homesmart.test.Two_way_soft;
import com.syretra.homesmart.utility.CheckInternetConnectivity;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.FTPFileUpload;
import com.syretra.homesmart.utility.FileUploadUsingCloud;
import com.syretra.homesmart.utility.FileUtils;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.SoundProfile;
import com.syretra.homesmart.utility.ThemesUtils;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.ProfileUtil;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.widgets.MySwitch;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.logging.FileHandler;

/**
 * The class itself is the target for click, switch, token, FTP-upload, Play services connection
 * and location callbacks; the four location listener methods are empty and the connection
 * callbacks only log.
 */
public class TechnicalSupportInformation extends Fragment implements View.OnClickListener,  FtpFirmwareFileUploadListner, MySwitch.OnChangeAttemptListener, CompoundButton.OnCheckedChangeListener, TokenCreateListener, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, LocationListener {

    HashMap<String, String> systemRingTones;
    ArrayList<String> list ;
    private View mRoot;
    /**
     * User-name field, cached in onCreateView and read by the btn_save case to choose the
     * logged-in user and user type.
     */
    EditText type;
    /**
     * Assigned in onResume rather than onCreateView, so it is looked up again and given a fresh
     * change listener each time the fragment resumes.
     */
    SeekBar sb;

    /**
     * Neither parameter is read; each call returns a new fragment with no arguments bundle.
     */
    public static TechnicalSupportInformation newInstance(String param1, String param2) {
        TechnicalSupportInformation fragment = new TechnicalSupportInformation();
        return fragment;
    }

    public TechnicalSupportInformation () {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart()
    {
        // In the Fragment lifecycle onStart follows onCreateView, where initGoogleApiClient built
        // the client, so the field is non-null here; the fused-location lookup in onClick needs
        // this connection.
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    public void onStop()
    {
        // Pairs with connect in onStart, so the client is connected only while the fragment is
        // started.
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    private GoogleApiClient mGoogleApiClient;

    private void initGoogleApiClient() {
        // The null check keeps one client across view recreation, so a repeated onCreateView does
        // not replace the client that onStart and onStop already manage.
        if (mGoogleApiClient == null)
            mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        Logger.d("TechnicalSupportInformation", "connected");
    }

    @Override
    public void onConnectionSuspended(int i) {
        Logger.d("location", "failed to connect ,suspecd");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.d("location", "failed to connect");
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Has to run before onStart, which calls connect on the field without a null check.
        initGoogleApiClient();
        ThemesUtils.onActivityCreateSetTheme(getActivity());
        mRoot = inflater.inflate(R.layout.fragment_default, container, false);
        ((EditText) mRoot.findViewById(R.id.et_port)).setText(HomeSmartPreference.getInstance().getDuIp("Temp IP"));
        // Every view registered here has a matching case in onClick's switch on the view id.
        mRoot.findViewById(R.id.btn_eng).setOnClickListener(this);
        mRoot.findViewById(R.id.btn_hindi).setOnClickListener(this);
        mRoot.findViewById(R.id.on).setOnClickListener(this);
        mRoot.findViewById(R.id.bt_setpin).setOnClickListener(this);
        mRoot.findViewById(R.id.off).setOnClickListener(this);
        mRoot.findViewById(R.id.bt_restart_du).setOnClickListener(this);
        mRoot.findViewById(R.id.bt_set_m_player_ringtone).setOnClickListener(this);
        mRoot.findViewById(R.id.bt_set_m_player_vibrate).setOnClickListener(this);
        mRoot.findViewById(R.id.bt_set_m_player_silent).setOnClickListener(this);
        mRoot.findViewById(R.id.blueTheme).setOnClickListener(this);
        mRoot.findViewById(R.id.blackTheme).setOnClickListener(this);
        mRoot.findViewById(R.id.dutest).setOnClickListener(this);
        mRoot.findViewById(R.id.save).setOnClickListener(this);
        mRoot.findViewById(R.id.bt_test_du).setOnClickListener(this);
        mRoot.findViewById(R.id.saveHc_ip).setOnClickListener(this);
        mRoot.findViewById(R.id.uploadMultipleFile).setOnClickListener(this);
        mRoot.findViewById(R.id.uploadSingleFile).setOnClickListener(this);
        mRoot.findViewById(R.id.tb_audio_dual).setOnClickListener(this);
        mRoot.findViewById(R.id.btn_sample_rate).setOnClickListener(this);
        mRoot.findViewById(R.id.btn_geo_location).setOnClickListener(this);
        mRoot.findViewById(R.id.btn_save).setOnClickListener(this);
        mRoot.findViewById(R.id.btn_same_file_upload).setOnClickListener(this);
        // Cached in a field because btn_save reads it long after this method returns.
        type = (EditText) mRoot.findViewById(R.id.edit_user);
        ((EditText) mRoot.findViewById(R.id.et_sample_rate)).setText("" + Tutorial3.SAMPLE_RATE);
        ((ToggleButton) mRoot.findViewById(R.id.tb_audio_dual)).setChecked(HomeSmartPreference.getInstance().getIsPushToTalk());
        ((SeekBar) mRoot.findViewById(R.id.seekBar_volume_control)).setProgress(SoundProfile.getInstance(getActivity()).getCurrVolume());
        ((SeekBar) mRoot.findViewById(R.id.seekBar_volume_control)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Every progress change, from touch or from code, is written straight to
                // SoundProfile; the setProgress call that restores the stored volume runs before
                // this listener is attached, so the restore is not written back.
                SoundProfile.getInstance(getActivity()).setCurrVolume(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Needs mRoot, so it can only run after inflation.
        initRangeBar();
        ((ToggleButton) mRoot.findViewById(R.id.tb_aec)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking the echo-cancellation toggle clears the global
                // isConnectedToLocalNetwork flag, and unchecking sets it; checkInternet writes the
                // same static flag.
                ConstantUtil.isConnectedToLocalNetwork = !b;
            }
        });
        ((ToggleButton) mRoot.findViewById(R.id.tb_agc)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // This toggle only reports whether AutomaticGainControl is available and enables
                // nothing itself; on a device without AGC the same toast appears whether the
                // toggle is checked or unchecked.
                if (b) {
                    if (AutomaticGainControl.isAvailable()) {
                        CustomToast.showLongToastPermanent(getActivity(), "AGC is enabled");
                    } else
                        CustomToast.showLongToastPermanent(getActivity(), "Your Device Doesn't support AGC");
                } else if (AutomaticGainControl.isAvailable()) {
                    CustomToast.showLongToastPermanent(getActivity(), "AGC is disabled");
                } else
                    CustomToast.showLongToastPermanent(getActivity(), "Your Device Doesn't support AGC");
            }
        });
        ((ToggleButton) mRoot.findViewById(R.id.tb_ns)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same pattern as the AGC toggle, using NoiseSuppressor.isAvailable; no effect is
                // attached to any audio session here.
                if (b) {
                    if (NoiseSuppressor.isAvailable()) {
                        CustomToast.showLongToastPermanent(getActivity(), "NS is enabled");
                    } else
                        CustomToast.showLongToastPermanent(getActivity(), "Your Device Doesn't support NS");
                } else if (NoiseSuppressor.isAvailable()) {
                    CustomToast.showLongToastPermanent(getActivity(), "NS is disabled");
                } else
                    CustomToast.showLongToastPermanent(getActivity(), "Your Device Doesn't support NS");
            }
        });
        return mRoot;
    }

    /**
     * Sets up the test RangeBar: it selects pin index 0, then passes the inverse of isRangeBar to
     * setRangeBarEnabled, flipping the bar's mode relative to its layout setting. Every listener
     * attached below only logs.
     */
    private void initRangeBar() {
        ((RangeBar) mRoot.findViewById(R.id.slider_test)).setSeekPinByIndex(0);
        ((RangeBar) mRoot.findViewById(R.id.slider_test)).setRangeBarEnabled(!((RangeBar) mRoot.findViewById(R.id.slider_test)).isRangeBar());
        ((RangeBar) mRoot.findViewById(R.id.slider_test)).setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                Logger.d("RangeBar", "rightPinValue " + rightPinValue + " leftPinValue " + leftPinValue);
            }
        });
        ((RangeBar) mRoot.findViewById(R.id.slider_test)).setOnDropListener(new RangeBar.RangebarDropListener() {
            @Override
            public String onDrop(int rightPinValuee) {
                Logger.d("RangeBar", "rightPinValue  hello hi " + rightPinValuee);
                // The dropped pin value is only logged; null is handed back to the library.
                return null;
            }
        });
        mRoot.findViewById(R.id.slider_test).setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {
                Logger.d("RangeBar", "OnDragListener");
                // Returning true from onDrag accepts the drag, so this view keeps receiving the
                // later drag events, each of which is only logged.
                return true;
            }
        });
        mRoot.findViewById(R.id.slider_test).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Logger.d("RangeBar", "onFocusChange " + b);
            }
        });
        mRoot.findViewById(R.id.slider_test).setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View view, MotionEvent motionEvent) {
                Logger.d("RangeBar", "OnGenericMotionListener ");
                // Returning true marks every generic motion event, such as mouse, hover or
                // joystick input, as consumed, so it is not passed on to other handlers.
                return true;
            }
        });
        mRoot.findViewById(R.id.slider_test).setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Logger.d("RangeBar", "OnSystemUiVisibilityChangeListener " + visibility);
            }
        });
        mRoot.findViewById(R.id.slider_test).addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                Logger.d("RangeBar", "onViewAttachedToWindow ");
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                Logger.d("RangeBar", "onViewDetachedFromWindow ");
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registration here pairs with removal in onPause, so token and FTP-upload callbacks reach
        // this fragment only while it is resumed.
        HomeSmartApplication.getInstance().addUIListener(TokenCreateListener.class, this);
        HomeSmartApplication.getInstance().addUIListener(FtpFirmwareFileUploadListner.class, this);
        ((SettingActivity) getActivity()).setCustomTitle(getString(R.string.technical_support_information));
        sb = (SeekBar) mRoot.findViewById(R.id.myseek);
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing at 95 or below restores the home thumb; for example, dragging to 98
                // switches to the alert icon in onProgressChanged, releasing at 90 brings the home
                // icon back, and releasing at 98 leaves the alert icon.
                if (seekBar.getProgress() <= 95) {
                    seekBar.setThumb(getResources().getDrawable(R.drawable.ic_selected_home));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progess, boolean isTouch) {
                // Only values above 95 change the thumb during a drag; moving back to 95 or below
                // keeps the alert icon until the touch is released.
                if (progess > 95) {
                    seekBar.setThumb(getResources().getDrawable(R.drawable.ic_unselected_alert));
                }
            }
        });
    }

    /**
     * Finds the first sample rate in the list that AudioRecord supports
     * @return The supported audio sample rate, or -1 if none is supported
     */
    private int getMinSupportedSampleRate(){
        // Stays -1 when no rate in the array yields a usable buffer size.
        int rate = -1;
        int[] sampleRates = {8000, 11025, 16000, 22050, 32000, 37800, 44056, 44100, 47250, 4800,
                50000, 50400, 88200, 96000, 176400, 192000, 352800, 2822400, 5644800};
        // Rates are tried in array order, not numeric order, and the loop stops at the first
        // success; for example, if 8000 Hz mono returns a buffer size of 640, then 8000 is
        // returned and no other rate is probed. The 4800 entry is therefore tried after 47250.
        for (int sampleRate : sampleRates) {
            int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_DEFAULT);
            // getMinBufferSize reports failure as ERROR_BAD_VALUE or ERROR, both negative; the
            // extra bufferSize > 0 test also rejects a zero result.
            boolean initialized = bufferSize != AudioRecord.ERROR_BAD_VALUE && bufferSize !=
                    AudioRecord.ERROR;
            if (initialized && bufferSize > 0) {
                rate = sampleRate;
                break;
            }
        }
        return rate;
    }

    public void Downloader(String fileName) {


    }


    private void uploadToCloud() {
        // This local list shadows the field of the same name.
        ArrayList<String> list = new ArrayList<>();
        list.add(Environment.getExternalStorageDirectory() + File.separator + "Profile_info.txt");
        list.add("/storage/emulated/0/Download/Logs.txt");
        // Both paths go to the cloud URL from SocketUrl in a single multi-file upload call.
        new FileUploadUsingCloud().uploadMultipleFiles(
                SocketUrl.getCloudFileUploadUrl(), list);
    }

    private void uploadSameFile() {
        // FTP network I/O runs on a new thread because Android forbids network access on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(ConstantUtil.EXTERNAL_PATH + HomeSmartApplication.getInstance().getString(R.string.du_logs_directory));
                    ArrayList<String> arlist = new ArrayList<String>();

                    // listFiles returns null when the directory is missing or unreadable; the loop
                    // then throws NullPointerException, which the catch below logs, and nothing is
                    // uploaded.
                    File[] filesName = file.listFiles();
                    for (int i = 0; i < filesName.length; i++) {
                        arlist.add(filesName[i].toString());
                    }

                    FTPFileUpload mediaUtil = new FTPFileUpload(getActivity());
                    // Uploads every listed path to the stored box IP on port 21, the standard FTP
                    // port, with an anonymous login; getBoxIp is passed an empty fallback.
                    mediaUtil.uploadMultipleFileWithFtp4j(arlist, HomeSmartPreference.getInstance().getBoxIp(""), "anonymous", "", 21);
                } catch (Exception e) {
                    Logger.e("FTPFileUpload run thread", e.toString());
                } catch (VerifyError e) {
                    Logger.e("FTPFileUpload run thread", e.toString());
                }
            }
        }).start();
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(final View view) {

        // A new model is built for every click, but only the off case sets its command and data.
        SingleJsonModel singleJsonModel = new SingleJsonModel("9000", "0200", "001", "2000", "064");

        switch (view.getId()) {

            case R.id.bt_restart_du:
                // This case only logs a message.
                Logger.d("RangeBar", "onViewDetachedFromWindow ");

                break;
            case R.id.btn_hindi:
               Util.onKillApp(getActivity());
                break;
            case R.id.btn_eng:
                // Empties the backup directory under EXTERNAL_PATH, the same directory that the
                // btn_sample_rate case uploads and the btn_geo_location case downloads into.
                FileUtils.clearDirectory(ConstantUtil.EXTERNAL_PATH + getString(R.string.backupforhc_directory));
                break;
            case R.id.on:
                // testCrash throws, so this button raises an uncaught exception on the main
                // thread.
                testCrash();
                break;
            case R.id.off:
                // Only non-empty trimmed input sets command 2001 and the IP text as data before
                // the model is serialized.
                if (((EditText) mRoot.findViewById(R.id.et_port)).getText().toString().trim().length() > 0) {
                    singleJsonModel.setCmd("2001");
                    singleJsonModel.setData(((EditText) mRoot.findViewById(R.id.et_port)).getText().toString().trim());
                    String json = singleJsonModel.toString();
                }
                break;
            case R.id.bt_setpin:
                setKeyPadPin();
                break;
            case R.id.dutest:
                startActivity(new Intent(getActivity(), TestVDPActivity.class));
                break;

            case R.id.save:
                // Empty trimmed input leaves Tutorial3.DU_IP unchanged but still stores an empty
                // string in the preference, so the stored value and the static field can differ.
                String ip = ((EditText) mRoot.findViewById(R.id.et_port)).getText().toString().trim();
                if (ip.length() > 0) {
                    Tutorial3.DU_IP = ip;
                }
                HomeSmartPreference.getInstance().setDuIp("" + ip);
                // Stop followed by start makes Android create the service anew after the IP is
                // stored; startService on a service that is already running would only deliver
                // another start command to the existing instance.
                getActivity().getApplicationContext().stopService(new Intent(getActivity().getApplicationContext(), BackgroundService.class));
                getActivity().getApplicationContext().startService(new Intent(getActivity().getApplicationContext(), BackgroundService.class));
                break;
            case R.id.saveHc_ip:
                // Reads the same et_port field as the save case, so one text field supplies either
                // the door-unit IP or the box IP, depending on which button is pressed.
                String ipHc = ((EditText) mRoot.findViewById(R.id.et_port)).getText().toString().trim();
                HomeSmartPreference.getInstance().setBoxIp(ipHc);
                break;
            case R.id.tb_audio_dual:
                // A ToggleButton flips its checked state before click listeners run, so isChecked
                // already gives the new state here.
                HomeSmartPreference.getInstance().setIsPushToTalk(((ToggleButton) mRoot.findViewById(R.id.tb_audio_dual)).isChecked());
                break;
            case R.id.bt_test_du:
                getActivity().startActivity(new Intent(getActivity(), Two_way_soft.class));
                break;
            case R.id.bt_set_m_player_ringtone:
                SoundProfile.getInstance(getActivity()).isRingtone = true;
                SoundProfile.getInstance(getActivity()).isVibrate = false;
                SoundProfile.getInstance(getActivity()).isVibrate = false;
                SoundProfile.getInstance(getActivity()).onStart();
                break;
            case R.id.bt_set_m_player_vibrate:
                SoundProfile.getInstance(getActivity()).isRingtone = false;
                SoundProfile.getInstance(getActivity()).isVibrate = true;
                SoundProfile.getInstance(getActivity()).isVibrate = false;
                SoundProfile.getInstance(getActivity()).onStart();
                break;
            case R.id.bt_set_m_player_silent:
                SoundProfile.getInstance(getActivity()).isRingtone = false;
                SoundProfile.getInstance(getActivity()).isVibrate = false;
                SoundProfile.getInstance(getActivity()).isVibrate = true;
                SoundProfile.getInstance(getActivity()).onStart();
                break;
            case R.id.blueTheme:
                try {
                    // With the %g pattern, a 1000-byte limit and a count of 2, the handler rotates
                    // between logFile0.xml and logFile1.xml; constructing it opens the first file
                    // and a lock file, and close releases them. Any IOException or
                    // SecurityException is logged, and the theme change below still runs.
                    FileHandler handler =
                            new FileHandler(
                                    Environment.getExternalStorageDirectory() + "/logFile%g.xml", 1000, 2);
                    handler.close();
                } catch (Exception e) {
                    Logger.e("", "" + e.toString());
                }
                // The blue theme passes index 1 to changeToTheme and the black theme passes 0.
                ThemesUtils.changeToTheme(getActivity(), 1);
                break;
            case R.id.blackTheme:
                ThemesUtils.changeToTheme(getActivity(), 0);
                break;
            case R.id.uploadSingleFile:
                // Uploads a fixed file name to the DiffData path under DU_FTP_PATH, with false as
                // the third argument.
                Util.uploadFileViaFTP("testFtpUploading", ConstantUtil.DU_FTP_PATH + "DiffData", false);
                break;
            case R.id.uploadMultipleFile:
                // The uploadMultipleFile button clears application data rather than uploading
                // anything.
                HomeSmartApplication.getInstance().clearApplicationData();
                break;
            case R.id.btn_save:
                // The check ignores case against a space-padded guest name; a match stores the
                // lowercase padded form, so "GUEST      " is saved as "guest      ", while "guest"
                // without the trailing spaces falls to the else branch and is stored as typed.
                if(type.getText().toString().equalsIgnoreCase("guest      "))
                {
                    HomeSmartPreference.getInstance().setLoggedinuser("guest      ");

                HomeSmartPreference.getInstance().setUser(Util.getUserType("guest      "));}
                else {
                    HomeSmartPreference.getInstance().setLoggedinuser(type.getText().toString());
                    HomeSmartPreference.getInstance().setUser(Util.getUserType(type.getText().toString()));
                }
                break;
            case R.id.btn_same_file_upload:
                uploadSameFile();
                break;

            case R.id.btn_sample_rate:
                // Same body as uploadSameFile but for the backup directory, even though the button
                // id refers to sample rate.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            File file = new File(ConstantUtil.EXTERNAL_PATH + HomeSmartApplication.getInstance().getString(R.string.backupforhc_directory));
                            ArrayList<String> arlist = new ArrayList<String>();

                            // A missing backup directory gives a null array; the
                            // NullPointerException is caught and logged below and nothing is
                            // uploaded.
                            File[] filesName = file.listFiles();
                            for (int i = 0; i < filesName.length; i++) {
                                arlist.add(filesName[i].toString());
                            }

                            FTPFileUpload mediaUtil = new FTPFileUpload(getActivity());
                            mediaUtil.uploadMultipleFileWithFtp4j(arlist, HomeSmartPreference.getInstance().getBoxIp(""), "anonymous", "", 21);
                        } catch (Exception e) {
                            Logger.e("FTPFileUpload run thread", e.toString());
                        } catch (VerifyError e) {
                            Logger.e("FTPFileUpload run thread", e.toString());
                        }
                    }
                }).start();

                break;
            case R.id.btn_geo_location:
                try {
                    // Downloads every file in the FTP root "/" of the box into the backup
                    // directory, on the calling thread; any Exception is logged so that the
                    // location lookup below still runs.
                    new FTPFileUpload(getActivity()).downloadAllFtpFilesFromFolder(HomeSmartPreference.getInstance().getBoxIp(""), 21, "anonymous", "", "/", ConstantUtil.EXTERNAL_PATH + getString(R.string.backupforhc_directory) + "/");
                } catch (Exception e) {
                    Logger.e("FTPFileUpload run thread", e.toString());
                }
                try {
                    // This needs the client connected in onStart. It returns null when there is no
                    // last known fix, throws SecurityException without location permission and
                    // IllegalStateException while the client is not connected; all show the same
                    // toast.
                    Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                    if (mLastLocation != null) {
                        CustomToast.showLongToastPermanent(getActivity(), " Latitude " + String.valueOf(mLastLocation.getLatitude()) + " Longitude " + String.valueOf(mLastLocation.getLongitude()));
                    } else {
                        CustomToast.showLongToastPermanent(getActivity(), "Unable to get location");
                    }
                }catch(SecurityException | IllegalStateException e) {
                    Logger.d("location", "exception");
                    CustomToast.showLongToastPermanent(getActivity(), "Unable to get location");
                }
                break;
            default:
                break;

        }
    }


    /**
     * Parses a fixed three-entry user payload into DuUserDetailModel with JsonUtil.toModel,
     * serializes it again with toJson and logs the result; any exception is printed rather than
     * thrown.
     */
    private void checkJson()
    {
        String json = "{\n" +
                "\"sid\": \"9001\",\n" +
                "\"bad\": \"0100\",\n" +
                "\"sad\": \"slave addr\",\n" +
                "\"cmd\": \"9209\",\n" +
                "\"data\": [{\n" +
                "\"01\": \"123\",\n" +
                "\"02\": \"user name\",\n" +
                "\"03\": \"password\",\n" +
                "\"04\": \"01\"\n" +
                "}, {\n" +
                "\"01\": \"123\",\n" +
                "\"02\": \"user name\",\n" +
                "\"03\": \"password\",\n" +
                "\"04\": \"01\"\n" +
                "}, {\n" +
                "\"01\": \"123\",\n" +
                "\"02\": \"user name\",\n" +
                "\"03\": \"password\",\n" +
                "\"04\": \"01\"\n" +
                "}]\n" +
                "}";

       try {
           DuUserDetailModel usrModel =  (DuUserDetailModel) JsonUtil.toModel(json,DuUserDetailModel.class);
           String json1= JsonUtil.toJson(usrModel);
           Log.d("",json1);
       } catch (Exception e) {
           e.printStackTrace();
       }
    }


    private void setKeyPadPin() {
        // Requires exactly eight characters of untrimmed text, with no digit check; "1234 678" is
        // accepted, while "1234567" gets the error toast.
        if (((EditText) mRoot.findViewById(R.id.et_setpin)).getText().toString().length() == 8) {
            BackgroundService.getInstance().setKeyPadPinDu("" + ((EditText) mRoot.findViewById(R.id.et_setpin)).getText().toString());
            Toast.makeText(getActivity(), "Security  Pin Changed", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), "Please Enter 8 Digit Password", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replaces the locale in the activity's Resources configuration; views that are already
     * inflated keep their old strings until they are recreated.
     */
    public void setLocalee(String lang) {

        Locale myLocale = new Locale(lang);
        Resources res = getActivity().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing SettingActivity at the top of the stack and
     * clears anything above it; NO_HISTORY drops it from the back stack once the user leaves it;
     * NEW_TASK lets the intent start from a non-activity context.
     */
    private void refreshIntent(Context context) {
        Intent aa = new Intent(context, SettingActivity.class);
        aa.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        aa.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        aa.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        aa.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(aa);
    }

    @Override
    public void onChangeAttempted(boolean checked) {
        Toast.makeText(getActivity(), "onChechedChanged(checked = \" + isChecked + \")", Toast.LENGTH_LONG).show();


    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Successfully changed switch value
        Toast.makeText(getActivity(), "onChechedChanged(checked = " + isChecked + ")", Toast.LENGTH_LONG).show();

        // The second toast repeats the new state as checked or un checked.
        if (isChecked) {
            Toast.makeText(getActivity(), "checked", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), "un checked", Toast.LENGTH_LONG).show();
        }
    }

    /*
     * this method is used to Alert dialog box message
     */
    private void alertDialoge() {
        // Because the dialog is not cancelable, only Yes or No closes it; back presses and outside
        // touches do not.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Door Unit ");
        alertDialogBuilder
                .setMessage("Click yes to Restart")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The toast appears right after restartDu is called, whatever that call's
                        // outcome.
                        BackgroundService.getInstance().restartDu();
                        Toast.makeText(getActivity(), " System Restarted ", Toast.LENGTH_LONG).show();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the two registrations in onResume so that callbacks stop once the fragment
        // pauses.
        HomeSmartApplication.getInstance().removeUIListener(TokenCreateListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(FtpFirmwareFileUploadListner.class, this);
    }

    @Override
    public void onSuccessTokenCreation(String message, final String token) {

        // Posts to the activity's UI thread so the callback may arrive on any thread; a Toast
        // needs a looper thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.d("TechnicalSupport", "token recived");
                Toast.makeText(getActivity(), "Token is  " + token, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onErrorTokenCreation(final int status) {

            // Same UI-thread hop as onSuccessTokenCreation, showing the numeric status.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.d("TechnicalSupport", "" + status);
                    Toast.makeText(getActivity(), "error status code is " + status, Toast.LENGTH_LONG).show();
                }
            });

    }

    @Override
    public void onSuccessUplodingFile(String message) {


            // The message argument is not shown; every success produces the same fixed toast on
            // the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CustomToast.showLongToastPermanent(getActivity(), "File Uploded Succesfully ");
                }
            });

    }

    @Override
    public void onErrorUploadingFile(String status) {

            // The status argument is not shown; every failure produces the same fixed toast on the
            // UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CustomToast.showLongToastPermanent(getActivity(), "File Uploded Error ");
                }
            });

    }




    public void copyProvisionFileFromAssetsToDirectory(Context context, String textFileName) throws Exception {


        StringBuilder buf=new StringBuilder();
        // Opens assets/<textFileName>.txt and decodes it as UTF-8.
        InputStream json=context.getAssets().open(textFileName+".txt");
        BufferedReader in=
                new BufferedReader(new InputStreamReader(json, "UTF-8"));
        String str;

        // readLine strips each line terminator and CRLF is appended, so "a\nb" becomes
        // "a\r\nb\r\n": line endings are normalized and the last line gains a terminator.
        while ((str=in.readLine()) != null) {
            buf.append(str + "\r\n");
        }
        Log.v("", "" + buf);
        in.close();

        // Any read failure propagates through throws Exception before this write, so no partial
        // file is created.
        createProvisionFileFromString(buf.toString());

    }
    private void createProvisionFileFromString(String stringData)
    {
        // Writes the text as Port_prov in the provision directory under EXTERNAL_PATH; getString
        // requires the fragment to be attached.
        ProfileUtil.writeFileByDir(stringData,
                ConstantUtil.EXTERNAL_PATH +
                        getString(R.string.provision_file_directory),
                "Port_prov");
    }

    /*
     * this method is used to check whether internet is available or not
     */
    private void checkInternet()
    {
        // Only clears the flag when the internet is available; otherwise the previous value stays.
        if(new CheckInternetConnectivity(getActivity()).isInternetAvailablee()) {
            ConstantUtil.isConnectedToLocalNetwork = false;
        }
    }

    private void testCrash()
    {
        // Nothing in this class assigns the field list, so this call throws NullPointerException;
        // even a filled list would need at least six entries.
        list.get(5);
    }
}
