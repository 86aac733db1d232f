/*
 * Reads the real-time clock of the remote device over the socket link and shows it beside the
 * phone's own clock, and on a button press pushes the phone's current time to that device.
 * onResume registers the fragment as a SocketConnectionListener before sending the read request,
 * and onPause removes it. Every reply arrives in onSocketSuccess, which dispatches on the reply's
 * cmd field, and a successful set triggers a fresh read. The fragment also builds a single-choice
 * dialog that copies a provision file from the assets to external storage and uploads it over FTP
 * to the stored box address.
 */
package com.syretra.homesmart.fragment.systemsetting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.FTPFileUpload;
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

/**
 * Fragment for Displaying the Set and get time and date .
 *
 */
public class DateAndTimeFragment extends Fragment implements SocketConnectionListener, View.OnClickListener {

    /**
     * Inflated view for this Fragment.
     */
    private View mRoot;
    /**
     * Provision-file dialog; kept as a field because it is assigned inside a UI-thread Runnable.
     */
    private Dialog dialog;
    /**
     * Asset file name chosen in the provision dialog; reset to the first entry whenever the dialog
     * is built and read when Replace is pressed.
     */
    String selectedItem = "";
    private AlertDialog duDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.date_and_time_fragment, container, false);
        // Both time fields are disabled so they only show values set by code: the remote clock
        // from readDateTimeFromServer and the phone clock from setSmartDeviceTime.
        mRoot.findViewById(R.id.et_hcTime).setEnabled(false);
        mRoot.findViewById(R.id.et_deviceTime).setEnabled(false);
        return mRoot;
    }

    /**
     * The request is queued on the background executor; the answer comes back later through
     * onSocketSuccess under the rtc_get_time_date command.
     */
    private void getRtc() {
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getRtcUrl()));
    }

    private void setRtc() {
        String dateTime = "";
        // Splitting a time formatted as MM-dd-yyyy HH:mm:ss on '-' gives [MM, dd, 'yyyy
        // HH:mm:ss'], so the third part still carries the whole time of day.
        String[] dateParts = ConstantUtil.getDateByFormat("MM-dd-yyyy HH:mm:ss").split("-");
        // Dropping the first two year digits and every space and colon turns 'yyyy HH:mm:ss' into
        // 'yyHHmmss'.
        String hh = dateParts[2].substring(2).replace(" ", "").replace(":", "");
        // Day goes before month, giving the 12-character ddMMyyHHmmss string, the same length
        // readDateTimeFromServer checks for in replies.
        dateTime = dateParts[1].trim() + dateParts[0].trim() + hh;

        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.setRtcUrl(dateTime)));
    }

    @Override
    public void onResume() {
        super.onResume();
        ((SettingActivity) getActivity()).setCustomTitle(getString(R.string.date_and_time));
        ((View) mRoot.findViewById(R.id.btn_date_and_time)).setOnClickListener(this);

        HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
        // asked once the listener is registered, so that the reply is not missed
        getRtc();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume so socket replies only reach this fragment while
        // it is resumed.
        HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class, this);
    }


    @Override
    public void onSocketSuccess(final String data) {
        // Replies meant for every listener arrive here, so the cmd field picks the branch;
        // unmatched commands are ignored.
        final String cmd = Util.getJsonDataByField("cmd", data);
        final String statusResult;

        if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.rtc_get_time_date))) {
            // The read reply is handed to the main thread because readDateTimeFromServer changes
            // views and shows toasts.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    readDateTimeFromServer(data);
                }
            });

        } else if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.rtc_set_date))) {
            setRtcDate(data);
        } else if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.rtc_set_time))) {
            setRtcTime(data);
        } else if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.rtc_set_time_date))) {
            // A data value of "1" means the set succeeded; it is read before posting so the
            // Runnable can capture it as a final value.
            statusResult = Util.getJsonDataByField("data", data);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (statusResult.equalsIgnoreCase("1")) {
                        CustomToast.showLongToastPermanent(getActivity(), "RTC sync successful");
                        // Re-reading after a successful set refreshes the displayed device time
                        // with the value just written.
                        getRtc();
                    } else {
                        CustomToast.showLongToastPermanent(getActivity(), "Something went wrong");
                    }
                }
            });
        }
    }

    private void setRtcDate(final String data) {
    }

    private void setRtcTime(final String data) {
    }

    private void readDateTimeFromServer(final String data) {
        String status = Util.getJsonDataByField("data", data);
        final String datetime ;
        try {
            // Formatting runs before the length check, so a reply that makes the formatter throw
            // lands in the catch and shows the same error toast as a wrong-length reply.
            datetime = setCustomDateTime(status);
            if (status.length() == 12) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((EditText) mRoot.findViewById(R.id.et_hcTime)).setText(datetime);
                    }
                });
            } else {
                CustomToast.showLongToastPermanent(getActivity(), "Something went wrong");
            }
        } catch (Exception e) {
            Logger.e("", "" + e.toString());
            CustomToast.showLongToastPermanent(getActivity(), "Something went wrong");
        }finally {
            // Runs in finally, so the phone's own time is shown whether or not the device reply
            // could be parsed.
            setSmartDeviceTime();
        }
    }

    private void setSmartDeviceTime() {
        String dateTime = "";
        String[] dateParts = ConstantUtil.getDateByFormat("MM-dd-yyyy HH:mm:ss").split("-");
        // The split gives [MM, dd, 'yyyy HH:mm:ss']; reordering to day/month and cutting the
        // century yields dd/MM/yy HH:mm:ss, the same layout setCustomDateTime gives a ddMMyyHHmmss
        // reply.
        dateTime = dateTime + dateParts[1].trim() + "/";
        dateTime = dateTime + dateParts[0].trim() + "/";
        dateTime = dateTime + dateParts[2].trim().substring(2);

        ((EditText) mRoot.findViewById(R.id.et_deviceTime)).setText(dateTime);
    }

    /**
     * Joins two-character chunks: chunks 0 and 1 get '/', chunk 2 a space and the rest ':'. For
     * 'aabbccddeeff' the chunks are aa through ff and the result is 'aa/bb/cc dd:ee:ff'.
     */
    private String setCustomDateTime(String data) {
        String[] parts = ConstantUtil.splitStringEvery(data, 2);
        String datetimeFormated = "";
        for (int i = 0; i < parts.length - 1; i++) {
            if (i < 2) {
                datetimeFormated = datetimeFormated
                        + parts[i]
                        + "/";

            } else if (i == 2) {
                datetimeFormated = datetimeFormated
                        + parts[i]
                        + " ";

            } else {
                datetimeFormated = datetimeFormated
                        + parts[i]
                        + ":";
            }
        }
        // The last chunk is appended outside the loop so no trailing separator is left; if the
        // split yields no chunks this index is -1 and throws.
        datetimeFormated = datetimeFormated + parts[parts.length - 1];
        return datetimeFormated;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The reply to this request is handled in onSocketSuccess under rtc_set_time_date,
            // which toasts the outcome.
            case R.id.btn_date_and_time:
                setRtc();
                break;
        }
    }



    private void setSelectedValue(String item) {
        this.selectedItem = item;
    }
    /**
     * Shows a dialog for choosing a provision file from the assets.
     */
    private void ProvisionSelectionDialog() {

        try {
            // Lists the file names under the provisionFiles assets folder; an I/O failure is only
            // printed and no dialog appears.
            final String[] list = getActivity().getAssets().list("provisionFiles");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog = onCreateDialogSingleChoice(list);
                    // Not cancelable, so the dialog closes only through Replace or Cancel.
                    dialog.setCancelable(false);
                    dialog.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public Dialog onCreateDialogSingleChoice(final String[] array) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), ThemesUtils.getThemeId(ThemesUtils.getAppliedTheme()));
        builder.setTitle("Select Du for Replace")
                .setSingleChoiceItems(array, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setSelectedValue(array[which]);
                    }
                }).setPositiveButton("Replace", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                try {
                    // A failed copy is only printed; the upload below still runs.
                    copyProvisionFileFromAssetsToDirectory(getActivity(), "provisionFiles/" + selectedItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ArrayList<String> list = new ArrayList<>();
                // Points at the same external-storage directory that createProvisionFileFromString
                // writes into.
                list.add(ConstantUtil.EXTERNAL_PATH + getString(R.string.provision_file_directory_list) + "/yes.txt");
                FTPFileUpload ftpFileUpload = new FTPFileUpload(getActivity());
                // Anonymous login on port 21, the standard FTP control port, to the address from
                // HomeSmartPreference.
                ftpFileUpload.uploadMultipleFileWithFtp4j(list,
                        HomeSmartPreference.getInstance().getBoxIp(""),
                        "anonymous",
                        "",
                        21);
                dialog.dismiss();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // Matches the pre-checked index 0 given to setSingleChoiceItems, so Replace without a tap
        // uses the first file; an empty list makes this index throw.
        setSelectedValue(array[0]);
        return builder.create();
    }

    public void copyProvisionFileFromAssetsToDirectory(Context context, String textFileName) throws Exception {
        StringBuilder buf = new StringBuilder();
        InputStream input = context.getAssets().open(textFileName);
        BufferedReader in = new BufferedReader(new InputStreamReader(input, "UTF-8"));
        String line;

        while ((line = in.readLine()) != null) {
            // readLine strips line endings, so every line, the last included, is rewritten ending
            // in \r\n whatever the asset used.
            buf.append(line + "\r\n");
        }
        Log.v("", "" + buf);
        in.close();
        createProvisionFileFromString(buf.toString());
    }

    private void createProvisionFileFromString(String stringData) {
        ProfileUtil.writeFileByDir(stringData, ConstantUtil.EXTERNAL_PATH + getString(R.string.provision_file_directory_list), "yes");
    }
}
