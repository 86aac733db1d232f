/*
 * Lists every room and its gadgets from the local database in an expandable list so the user can
 * rename them. Saving rebuilds the provision file: it keeps the existing file's lines up to the
 * first line containing "^", then appends a room section and a gadget section. The new text
 * overwrites the file on external storage and is sent to the box over FTP on a worker thread. A
 * successful upload increments the stored provision version, which is sent as a socket command.
 * Only the reply to that command hands off to ExitFromApplication. Upload and socket callbacks are
 * registered only between onResume and onPause.
 */
package com.syretra.homesmart.fragment.systemsetting;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.adapter.RenameRoomsGadgetsAdapter;
import com.syretra.homesmart.dao.MyHomeSmartDao;
import com.syretra.homesmart.listener.FtpFirmwareFileUploadListner;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.model.provision.CheckRenameGadgetModel;
import com.syretra.homesmart.model.provision.RenameGadgetModel;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.ExitFromApplication;
import com.syretra.homesmart.utility.FTPFileUpload;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class RenameRoomsGadgetsFragment extends Fragment implements SocketConnectionListener, FtpFirmwareFileUploadListner, RenameRoomsGadgetsAdapter.IClickOkButton
{
    private ExpandableListView exl_edit_ports;
    private ProgressDialog progressBar;
    /**
     * Keyed by room id, with one entry for every room id in roomNameIdMap; initView creates it
     * empty before getRoomsMapFromDb fills it.
     */
    private HashMap<String, ArrayList<RenameGadgetModel>> roomGadgetMap;
    private HashMap<String, CheckRenameGadgetModel> roomNameIdMap;
    private View mRoot;
    private String port_prov;
    private Button btn_save;
    private ArrayList<String> profileNames;
    private RenameRoomsGadgetsAdapter editPortExpandableAdapter;
    private static final int PROVISION_FILE_UPLOAD_REQUEST = 0;
    private static final int DELETE_PROFILE_UPLOAD_REQUEST = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ((SettingActivity) getActivity()).setCustomTitle(getString(R.string.rename_rooms_gadgets));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        mRoot = inflater.inflate(R.layout.fragment_rename_rooms_gadgets, container, false);
        // initView must run first, because it finds the list view and creates roomGadgetMap, which
        // prepareExpandableList then fills and binds.
        initView();
        prepareExpandableList();
        mRoot.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The maps come from the adapter, which carries the user's edits, not from this
                // fragment's fields.
                HashMap<String, CheckRenameGadgetModel> roomNameIdMap=editPortExpandableAdapter.getRoomNameIdMap();
                HashMap<String, ArrayList<RenameGadgetModel>> roomGadgetMap=editPortExpandableAdapter.getListDataChild();
                writeProvisionFile(roomNameIdMap,roomGadgetMap);
            }
        });
        return mRoot;
    }

    //Create provision file of room name id map and mapping
    private void writeProvisionFile(HashMap<String, CheckRenameGadgetModel> roomNameIdMap,HashMap<String, ArrayList<RenameGadgetModel>> roomGadgetMap)
    {
        StringBuilder text = new StringBuilder();
        String header = getStringFromTxtFile(getActivity());
        // An empty header means the file was missing or could not be read, so nothing is written
        // or uploaded.
        if (header.isEmpty()) {
            return;
        }
        text.append(header);
        // This "^" line is where getStringFromTxtFile stops reading, so the next save picks up
        // this same header again.
        text.append("^\r\n");
        for (String roomId : roomGadgetMap.keySet()) {
            text.append("<" + roomId + "-" +roomNameIdMap.get(roomId).getRoomName() + ">");
            text.append("\r\n");
        }

        text.append("^^\r\n");
        for (String roomId : roomGadgetMap.keySet()) {
            ArrayList<RenameGadgetModel> list = roomGadgetMap.get(roomId);
            for (int i = 0; i < list.size(); i++) {
                text.append("<" + list.get(i).getDeviceId() + "-"+list.get(i).getDeviceNumber()+"$"+list.get(i).getDeviceName()+">");
                text.append("\r\n");
            }
        }
        Log.d("ChangeInPort", text.toString());
        uploadProvisionFileToHC(text.toString());
    }
    private void getRoomsMapFromDb()
    {
        // Replaces the field with the DAO's map, so both maps share the same room-id keys.
        roomNameIdMap=MyHomeSmartDao.getInstance().getRoomNameIdMap();
        Set<String> roomIdSet = roomNameIdMap.keySet();
        for (String roomId : roomIdSet) {
            roomGadgetMap.put(roomId, MyHomeSmartDao.getInstance().getRoomGadgetsMap(roomId));
        }
    }

    private void prepareExpandableList() {
        getRoomsMapFromDb();
        // The adapter receives these same map objects, plus this fragment as the callback that
        // enables Save.
        editPortExpandableAdapter = new RenameRoomsGadgetsAdapter(getActivity(), roomGadgetMap,roomNameIdMap,this);
        exl_edit_ports.setAdapter(editPortExpandableAdapter);
    }

    private void uploadProvisionFileToHC(String sBody) {
        // The dialog cannot be cancelled. It closes only on an upload error, a write failure, or
        // any socket reply.
        progressBar = new ProgressDialog(getActivity());
        progressBar.setMessage("Please wait...");
        progressBar.setCancelable(false);
        progressBar.show();
        try {
            File root = new File(ConstantUtil.EXTERNAL_PATH + getString(R.string.provision_file_directory));
            if (!root.exists()) {
                root.mkdirs();
            }

            // FileWriter truncates the same file the header was read from, which works because the
            // header was fully read before this call.
            File gpxfile = new File(root, "Port_prov.txt");
            FileWriter writer = new FileWriter(gpxfile);
            writer.append(sBody);
            writer.flush();
            writer.close();
            final ArrayList<String> list = new ArrayList<>();
            list.add(ConstantUtil.EXTERNAL_PATH + getString(R.string.provision_file_directory) + "/Port_prov.txt");
            // The FTP transfer runs on a new thread to keep network work off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Logs in anonymously with an empty password on port 21, using the box IP held
                    // in preferences.
                    new FTPFileUpload(getActivity()).uploadMultipleFileWithFtp4j(list, HomeSmartPreference.getInstance().getBoxIp(""), "anonymous", "", 21);
                }
            }).start();
        } catch (IOException e) {
            // If the local write fails, nothing is uploaded; the dialog is closed and an error
            // toast is shown.
            e.printStackTrace();
            if (progressBar != null && progressBar.isShowing()) {
                progressBar.dismiss();
            }
            Toast.makeText(getActivity(), "Provision file uploading error.\nPlease try after some time.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reads UTF-8 lines up to, but not including, the first line containing "^", and ends each
     * kept line with CRLF. For example, "H1", "H2", "^", "<1-Hall>" gives "H1\r\nH2\r\n". A
     * missing file shows a toast and returns "". An exception is only printed, and whatever was
     * read so far is returned.
     */
    public String getStringFromTxtFile(Context context) {
        StringBuilder buf = new StringBuilder();
        try {
            File dir = new File(ConstantUtil.EXTERNAL_PATH + context.getString(R.string.provision_file_directory));
            File pro_file = new File(dir, "Port_prov.txt");
            if (pro_file.exists()) {
                InputStream file = new FileInputStream(pro_file);
                BufferedReader in = new BufferedReader(new InputStreamReader(file, "UTF-8"));
                String line;

                // skipping port mapping in provision file
                while ((line = in.readLine()) != null) {
                    if (line.contains("^"))
                        break;
                    buf.append(line);
                    buf.append("\r\n");
                }
                in.close();
            } else {
                Toast.makeText(getActivity(), "Provision file does not exists !", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buf.toString();
    }

    private void initView() {
        exl_edit_ports = (ExpandableListView) mRoot.findViewById(R.id.exl_edit_ports);
        btn_save = (Button) mRoot.findViewById(R.id.btn_save);
        // Save stays dimmed and disabled until the adapter calls onEnableSaveButton.
        btn_save.setEnabled(false);
        btn_save.setAlpha(0.5f);
        roomGadgetMap = new HashMap<>();
    }

    @Override
    public void onSocketSuccess(final String res) {
        // The callback may arrive off the main thread, so the dialog and navigation work is posted
        // to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null && progressBar.isShowing()) {
                    progressBar.dismiss();
                }

                String cmd = Util.getJsonDataByField("cmd", res);
                // Only the set-provision-version reply leads to the exit message; any other
                // command just closes the dialog.
                if (cmd.equals(CommandCollectionUtil.getCommandByName(R.string.cmd_set_provision_version )))
                {
                    new ExitFromApplication(getActivity()).exit("Your system configuration has been changed successfully.");
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so a paused fragment gets no upload or socket
        // callbacks.
        HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(FtpFirmwareFileUploadListner.class, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        HomeSmartApplication.getInstance().addUIListener(FtpFirmwareFileUploadListner.class, this);
        HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
    }

    @Override
    public void onSuccessUplodingFile(String uploadIdentification) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Upload success continues the chain: the version command's reply is then handled
                // in onSocketSuccess.
                upgradeProvisionFileVersion();
            }
        });
    }

    @Override
    public void onErrorUploadingFile(String errorCode) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null && progressBar.isShowing()) {
                    progressBar.dismiss();
                }
                Toast.makeText(getActivity(), "Provision file uploading error.\nPlease try after some time.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void upgradeProvisionFileVersion() {
        String localProvisionVersion = HomeSmartPreference.getInstance().getProvisionVersion();
        // The stored version must be numeric, or parseInt throws NumberFormatException.
        int localProvisionVer = Integer.parseInt(localProvisionVersion);
        localProvisionVer++;
        // %03d zero-pads to at least three digits: "007" becomes 8 and is sent as "008", while
        // "999" becomes "1000" with no truncation.
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.setProvisionVersion(String.format(Locale.US, "%03d", localProvisionVer))));
    }


    @Override
    public void onEnableSaveButton()
    {
        btn_save.setEnabled(true);
        btn_save.setAlpha(1.0f);
    }
}
