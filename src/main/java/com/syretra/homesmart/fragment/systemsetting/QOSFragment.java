/*
 * Shows a QoS report from the box in a WebView. When the view is created it sends a QoS request
 * over the socket. It then loads qosFileHC.html from the qos folder under external storage if that
 * file exists. Otherwise it downloads qosFileHC.txt from the box by anonymous FTP on a background
 * thread into that path while a progress dialog shows. The download listener, registered from
 * onResume to onPause, shows the file on success and dismisses the dialog either way.
 */
package com.syretra.homesmart.fragment.systemsetting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.listener.FtpFileDownloadListner;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.FTPFileUpload;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Implements the download listener so that downloadAndSaveFile results come back through onSuccess
 * and onFailure.
 */
public class QOSFragment extends Fragment implements FtpFileDownloadListner {


    View mRoot;
    /**
     * Assigned only when a download starts, so it stays null when the saved file is shown straight
     * away.
     */
    ProgressDialog dialog;
    TextView txtView;

    String TAG="QOSFragment";

    public QOSFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment. The parameters are not used.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment QOSFragment.
     */
    public static QOSFragment newInstance(String param1, String param2) {
        QOSFragment fragment = new QOSFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRoot = inflater.inflate(R.layout.qos_fragment, container, false);

        // Sent on every view creation, whether or not the saved file is used; no reply is handled
        // in this class.
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(new SocketUrl().getQOSRequestData()));

         txtView=(TextView)mRoot.findViewById(R.id.tv_qos_data);

        // An existing file is shown as it is and not fetched again, so a newer report appears only
        // once the file is gone.
        if(fileExists(new File(ConstantUtil.EXTERNAL_PATH + getString(R.string.qos)),"/qosFileHC.html")){
            Log.d(TAG, "already downloaded");
            showHtmlQosFile();
        }
        else {

            Log.d(TAG, " downloading");
            // Indeterminate; dismissed by the listener callbacks or by the catch block below.
            dialog = ProgressDialog.show(getActivity(), "Downloading File..",
                    "Please wait...", true);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        File file = new File(ConstantUtil.EXTERNAL_PATH + getString(R.string.qos) + "/qosFileHC.html");
                        // mkdirs creates the qos folder and any missing parents before the
                        // download writes into it.
                        file.getParentFile().mkdirs();

                        // The remote text file is saved under the .html name, so the WebView loads
                        // it from that path.
                        new FTPFileUpload(getActivity()).downloadAndSaveFile(HomeSmartPreference.getInstance()
                                .getBoxIp(""),21,"anonymous","","qosFileHC.txt",file);

                    } catch (Exception e) {
                        // Only exceptions thrown on this thread dismiss the dialog here; outcomes
                        // reported through the listener are handled in onSuccess and onFailure.
                        e.printStackTrace();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        });

                    }
                }
            }).start();
        }

        return mRoot;
    }


    /**
     * Swaps any showing dialog for a parsing one. Then, on a background thread, it reads
     * qosFileHC1.txt from the public Downloads folder, joins its lines with no separator and puts
     * the text in tv_qos_data.
     */
    private void readText() {
        if(dialog.isShowing()){
            dialog.dismiss();
        }


        dialog= ProgressDialog.show(getActivity(), "Parsing Data..",
                "Please wait...", true);
        final TextView txtView=(TextView)mRoot.findViewById(R.id.tv_qos_data);

        new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedReader r= null;
                try {
                    r = new BufferedReader(new FileReader(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                            + "/qosFileHC1.txt"));

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                final StringBuilder total = new StringBuilder();
                String line;
                try {
                    while ((line = r.readLine()) != null) {
                        total.append(line);
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            txtView.setText(total.toString());
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();



    }

    /**
     * The WebView is made visible only when a load starts, so it stays hidden during a download.
     */
    private void showHtmlQosFile() {

        WebView wv=(WebView)mRoot.findViewById(R.id.wv_QOS);

       wv.loadUrl("file:///" + ConstantUtil.EXTERNAL_PATH + getString(R.string.qos) + "/qosFileHC.html");
        wv.setVisibility(View.VISIBLE);

    }



    @Override
    public void onResume() {
        super.onResume();
        // Download results are heard only between onResume and onPause.
        HomeSmartApplication.getInstance().addUIListener(FtpFileDownloadListner.class, this);
        ((SettingActivity) getActivity()).setCustomTitle(getString(R.string.qos));

    }

    @Override
    public void onPause() {
        super.onPause();
        HomeSmartApplication.getInstance().removeUIListener(FtpFileDownloadListner.class, this);
    }

    @Override
    public void onSuccess() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showHtmlQosFile();
                dialog.dismiss();
            }
        });

    }


    @Override
    public void onFailure(String errorMsg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Resolves filename as a child of path, so the leading slash in "/qosFileHC.html" still points
     * inside path.
     */
    public static boolean fileExists(File path,String filename) {
        File file = new File(path,filename);
        return file.exists();
    }

}
