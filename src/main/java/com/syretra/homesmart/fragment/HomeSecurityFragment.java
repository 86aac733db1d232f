package com.syretra.homesmart.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.adapter.DuLogsAdapter;
import com.syretra.homesmart.adapter.SimpleDividerItemDecoration;
import com.syretra.homesmart.listener.FTPDownloadListner;
import com.syretra.homesmart.model.dulog.DuLogs;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.DuLogTextFileParsing;
import com.syretra.homesmart.utility.FTPFileUpload;
import com.syretra.homesmart.utils.HomeSmartPreference;

import java.io.File;
import java.util.ArrayList;

/**
 * The Security tab of HomeActivity. The door unit's video and call buttons belong to the
 * activity; this page lists the door unit's event log. The stored log is shown at once, and each
 * time the tab is shown a fresh copy is fetched from the door unit over SFTP and shown when it
 * arrives.
 */
public class HomeSecurityFragment extends Fragment implements FTPDownloadListner {

    /**
     * True once the answer packet has been sent for the current call, so it is sent only once.
     * Reset when the call is dropped or declined.
     */
    public static boolean isStayIncomming;
    /**
     * True from the bell ring until the call ends; the answer and decline bar stays visible
     * meanwhile.
     */
    public static boolean isAnswerRunning;

    private DuLogsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.fragment_home_profile, container, false);
        RecyclerView recyclerView = (RecyclerView) mRoot.findViewById(R.id.recycler);
        adapter = new DuLogsAdapter(getActivity(), new ArrayList<DuLogs>());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        HomeSmartApplication.getInstance().addUIListener(FTPDownloadListner.class, this);
        showStoredLogs();
        if (getUserVisibleHint()) {
            downloadLogs();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        HomeSmartApplication.getInstance().removeUIListener(FTPDownloadListner.class, this);
    }

    /**
     * The pager marks the selected tab visible; the log is fetched only for the shown tab.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            downloadLogs();
        }
    }

    /**
     * Shows the log file last stored; a missing or unreadable file leaves the list as it is.
     */
    private void showStoredLogs() {
        DuLogTextFileParsing parsing = new DuLogTextFileParsing();
        if (parsing.getLogsFromTextFiles(ConstantUtil.DUConstant.DuLocalFileName)) {
            adapter.updateData(new ArrayList<>(parsing.getDuLogses()));
        }
    }

    /**
     * Fetches the door unit's log into the folder showStoredLogs reads. The result arrives on a
     * worker thread through onSuccessSFTPDownload or onErrorFTPDownload.
     */
    private void downloadLogs() {
        String logDir = ConstantUtil.EXTERNAL_PATH + getString(R.string.du_logs_directory);
        new File(logDir).mkdirs();
        new FTPFileUpload(getActivity()).downloadFileFromSftp(ConstantUtil.DUConstant.USERNAME, ConstantUtil.DUConstant.PASSWORD,
                HomeSmartPreference.getInstance().getDuIp(""), ConstantUtil.DUConstant.PORT, ConstantUtil.DUConstant.DuServerFileName,
                ConstantUtil.DUConstant.DuServerDirPath, ConstantUtil.DUConstant.DuLocalFileName, logDir);
    }

    @Override
    public void onSuccessFTPDownload() {
    }

    @Override
    public void onSuccessSFTPDownload() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showStoredLogs();
            }
        });
    }

    @Override
    public void onErrorFTPDownload() {
    }
}
