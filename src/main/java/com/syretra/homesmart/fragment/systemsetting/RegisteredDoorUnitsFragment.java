/*
 * Lists the door units registered on the home controller, removes them, and registers new ones,
 * all through socket requests. Each request runs on BackgroundExecutor as an HCSocketRequester.
 * Replies come back through onSocketSuccess, which picks a branch by the reply's "cmd" field and
 * switches to the UI thread before touching any view. The fragment gets replies only while
 * resumed, because its listeners are added in onResume and removed in onPause. A verification
 * reply with result "1" and code "4" starts a replace: pick a unit, remove it with isFromReplace
 * set, then resend registration using the stored serial number and padded password.
 */
package com.syretra.homesmart.fragment.systemsetting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.adapter.RegisteredDoorUnitsAdapter;
import com.syretra.homesmart.listener.HomeSmartDialogListener;
import com.syretra.homesmart.listener.RemoveDeviceListener;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.model.LicenceModel;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.model.SingleJsonModel;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.CustomDialog;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.ThemesUtils;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Map;

public class RegisteredDoorUnitsFragment extends Fragment implements RemoveDeviceListener, SocketConnectionListener, View.OnClickListener {

    private static final String TAG = "RegisteredDeviceFragment";
    private View mRoot;
    private RecyclerView registeredDuList;
    private RegisteredDoorUnitsAdapter adapter;
    private ImageButton ib_add_door_unit;
    /**
     * Starts empty and is handed to the adapter at creation; setData later replaces this reference
     * with a fresh list, so the adapter sees new data only through setDataList.
     */
    private ArrayList<String> registeredDuArrayList = new ArrayList<>();
    /**
     * Holds the trimmed name of the last unit offered for removal; the removal request itself is
     * built from the name exactly as received.
     */
    private String nameforRemoving;
    /**
     * Nothing in this class assigns it, so every call to onRemoveDevice clears
     * CustomDialog.du_pkt.
     */
    private String reg_req = null;
    private ProgressDialog progressDialog;
    /**
     * serialNumber and adminPassword keep the values from the last accepted registration dialog,
     * so the replace flow can re-register that unit once a removal succeeds.
     */
    private String serialNumber = "";
    private String adminPassword = "";
    /**
     * True from the Replace click until the removal reply arrives; it decides whether a successful
     * removal re-registers or only shows a toast.
     */
    private boolean isFromReplace = false;
    /**
     * The unit chosen in the replace picker; it is preset to the first entry each time the picker
     * is built.
     */
    private String selectedDu = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the button must be found before its listener is set, and the adapter must
        // exist before the list request (in onResume) can answer.
        mRoot = inflater.inflate(R.layout.fragment_registered_door_units, container, false);
        initView();
        initClickListener();
        initProgressDialog();
        prepareRegisteredDuList();
        // Resets the pending name each time the view is recreated.
        nameforRemoving = "";
        return mRoot;
    }

    private void initClickListener() {
        ib_add_door_unit.setOnClickListener(this);
    }

    private void initView() {
        ib_add_door_unit = (ImageButton) mRoot.findViewById(R.id.ib_add_door_unit);
    }

    /**
     * The adapter is built over the current list reference, and a vertical LinearLayoutManager
     * lays out one row per unit.
     */
    private void prepareRegisteredDuList() {
        registeredDuList = (RecyclerView) mRoot.findViewById(R.id.rv_registered_du);
        adapter = new RegisteredDoorUnitsAdapter(getActivity(), registeredDuArrayList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        registeredDuList.setLayoutManager(mLayoutManager);
        registeredDuList.setAdapter(adapter);
    }

    /**
     * Asynchronous: the list arrives later in onSocketSuccess under the list command. It is called
     * on resume, after any successful removal, and after a successful registration.
     */
    private void getViewRegisteredDoorUnit() {
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getUrlRegisteredDoorUnitList()));
    }

    /**
     * The licence reply decides whether the registration dialog shows the licence number field.
     */
    private void requestForGetLicence() {
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getLicenceRequestData()));
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle();
        HomeSmartApplication.getInstance().addUIListener(RemoveDeviceListener.class, this);
        HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
        // asked once the listener is registered, so that the reply is not missed
        getViewRegisteredDoorUnit();
    }


    /**
     * The cast fails when the host is not a SettingActivity; the exception is logged and the title
     * stays unchanged.
     */
    private void setTitle() {
        try {
            ((SettingActivity) getActivity()).setCustomTitle(getString(R.string.msg_registered_door_units));
        } catch (Exception ex) {
            Logger.e("setTitle ", "Registration no "+
                    "problem");
        }

    }

    @Override
    public void onPause() {
        // With both listeners removed, replies that arrive while the fragment is paused are never
        // handled here.
        HomeSmartApplication.getInstance().removeUIListener(RemoveDeviceListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class, this);
        super.onPause();
    }

    @Override
    public void onRemoveDevice(String name) {
        nameforRemoving = name.trim();
        if (reg_req == null) {
            CustomDialog.du_pkt = null;

        }
        // Checks the untrimmed name, so only an empty string skips the confirmation dialog.
        if (name.length() > 0) {
            CustomDialog.showDialog(getActivity(), getResources().getString(R.string.msg_registered_door_units),
                    getResources().getString(R.string.do_you_want_to_remove),
                    "Cancel",
                    "Ok",
                    new HomeSmartDialogListener() {
                        @Override
                        public void onButtonOneClick() {
                            Logger.e("", "Registered Device Screen trigger onButtonOneClick()");
                        }

                        @Override
                        public void onButtonTwoClick() {
                            Logger.e("", "Registered Device Screen trigger onButtonTwoClick()");
                            // The second button ("Ok") sends the remove request; its reply is
                            // handled in the remove branch of onSocketSuccess.
                            BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getUrlRemoveRegisteredDoorUnit(name)));
                        }

                        @Override
                        public void onButtonThreeClick(String data) {
                            Logger.e("", "Registered Device Screen trigger onButtonThreeClick()");
                        }
                    });
        }
    }

    /**
     * Rebuilds the unit list from two-digit keys starting at "02" and reads size-1 entries, so key
     * "01" is never read. Example: four entries with keys "01" to "04" give i = 0..2, reading
     * "02", "03" and "04". An empty map reads nothing, and a missing key adds null.
     */
    private void setData(Map<String, String> data) {
        registeredDuArrayList = new ArrayList<>();
        for (int i = 0; i < data.size() - 1; i++) {
            // Pads to two digits: i = 0 gives "02", i = 7 gives "09", and i = 8 gives "10".
            String s = i + 2 < 10 ? "0" + (i + 2) : i + 2 + "";
            registeredDuArrayList.add(data.get(s));
        }
    }

    @Override
    public void onSocketSuccess(final String data) {
        Logger.d("", "OnSocket in RegisteredDeviceFragment : " + data);
        // The branches below are independent ifs, each matching one command name, so a reply is
        // handled by whichever branch matches its cmd.
        String cmd = Util.getJsonDataByField("cmd", data);
        if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_remove_registered_du))) {
            SingleJsonModel multiJsonModel = (SingleJsonModel) JsonUtil.toModel(data, SingleJsonModel.class);
            // A data value of "0" means the controller removed the unit; any other value is
            // treated as a failure.
            if (multiJsonModel.getData().equalsIgnoreCase("0")) {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread, so the flag is read and cleared there before the
                        // follow-up request is queued.
                        if (isFromReplace) {
                            isFromReplace = false;
                            // "%-12s" left-justifies the password to at least 12 characters; "abc"
                            // becomes "abc" followed by nine spaces, and longer values are not
                            // cut.
                            BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getDuRegistrationWithoutLicenseData(serialNumber, String.format("%-12s", adminPassword))));
                        } else {
                            CustomToast.showLongToast(RegisteredDoorUnitsFragment.this.getActivity(), "Door unit is remove successfully");
                        }
                        // Refreshes the list after either a plain removal or a replace removal.
                        getViewRegisteredDoorUnit();

                    }
                });

            } else {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clears the replace flag on failure, so a later plain removal does not
                        // trigger a registration.
                        isFromReplace = false;
                        Logger.d("", "Device is not Removed Successfully");
                        CustomToast.showLongToast(RegisteredDoorUnitsFragment.this.getActivity(), "Door unit is not remove !");
                    }
                });
            }
        }

        if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_View_registered_du_list))) {
            MultiJsonModel multiJsonModel = (MultiJsonModel) JsonUtil.toModel(data, MultiJsonModel.class);
            // setData runs on the socket callback's thread; only the adapter update below is
            // posted to the UI thread.
            setData(multiJsonModel.getData());
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setDataList(registeredDuArrayList);
                }
            });
        }

        if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.get_licences))) {
            final MultiJsonModel responseMulti = (MultiJsonModel) JsonUtil.toModel(data, MultiJsonModel.class);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Ends true only when the licence list is non-empty and has no entry named
                    // "DU". Example: [CAM, DU] breaks at DU with false, [CAM] gives true, and an
                    // empty list keeps false.
                    boolean isShowLicense = false;
                    for (int i = 0; i < getData(responseMulti).size(); i++) {
                        if (getData(responseMulti).get(i).getDevice_name().equals("DU")) {
                            isShowLicense = false;
                            break;
                        } else {
                            isShowLicense = true;
                        }
                    }
                    // Opens the registration dialog, with the licence field shown only when
                    // isShowLicense is true.
                    showDialog(isShowLicense);
                }
            });
        }

        // In the reply, key "02" carries the result ("0" success, "1" failure) and key "03" the
        // failure code; codes other than 2, 3 and 4 show nothing.
        if (cmd.equals(CommandCollectionUtil.getCommandByName(R.string.cmd_register_du_verification_result))) {
            final MultiJsonModel multiJsonModel = (MultiJsonModel) JsonUtil.toModel(data, MultiJsonModel.class);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (multiJsonModel != null && "0".equalsIgnoreCase(multiJsonModel.getData().get("02"))) {
                        CustomToast.showLongToastPermanent(getActivity(), "VDP is successfully registered");
                        getViewRegisteredDoorUnit();
                    } else if (multiJsonModel != null && "1".equalsIgnoreCase(multiJsonModel.getData().get("02"))) {

                        if ("2".equalsIgnoreCase(multiJsonModel.getData().get("03"))) {
                            CustomToast.showLongToastPermanent(getActivity(), "VDP Licence Invalid");
                        } else if ("3".equalsIgnoreCase(multiJsonModel.getData().get("03"))) {
                            CustomToast.showLongToastPermanent(getActivity(), "VDP both Invalid");
                        } else if ("4".equalsIgnoreCase(multiJsonModel.getData().get("03"))) {
                            // Code "4" starts the replace flow, in which the user picks an
                            // existing unit to remove.
                            showYesNoDialog();
                        }

                    }
                }
            });
        }
    }

    /**
     * Yes passes the adapter's current list to the picker; No only closes the dialog.
     */
    private void showYesNoDialog() {
        new AlertDialog.Builder(getActivity(), ThemesUtils.getThemeId(ThemesUtils.getAppliedTheme()))
                .setTitle("DU Licence capacity is full")
                .setMessage("Do u really want to replace the client")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DuCapacityFullDialog(adapter.getDataList());
                        dialog.dismiss();
                    }

                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * Copies the unit names into an array for the single-choice list, then builds and shows the
     * picker on the UI thread as a dialog that cannot be cancelled.
     */
    private void DuCapacityFullDialog(ArrayList<String> arrayList) {
        final String[] array = new String[arrayList.size()];
        int k = 0;
        for (String duSerialNo : arrayList) {
            array[k++] = duSerialNo;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = onCreateDialogSingleChoice(array);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    /**
     * Expects a non-empty array, because item 0 is pre-checked and read directly. Replace queues
     * removal of the selected unit and marks it as part of a replace, so the success reply
     * re-registers the stored unit.
     */
    public Dialog onCreateDialogSingleChoice(final String[] array) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), ThemesUtils.getThemeId(ThemesUtils.getAppliedTheme()));
        builder.setTitle("Select Du for Replace")
                .setSingleChoiceItems(array, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each tap overwrites selectedDu, so Replace acts on the last item tapped.
                        setSelectedValue(array[which]);
                    }
                })
                .setPositiveButton("Replace", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getUrlRemoveRegisteredDoorUnit(getSelectedDu())));
                        // With this flag set, the remove branch of onSocketSuccess follows a
                        // successful removal with the registration request instead of a toast.
                        isFromReplace = true;
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel clears the flag, so no registration follows.
                        isFromReplace = false;
                        dialog.dismiss();
                    }
                });
        // Matches the pre-checked item 0, so pressing Replace without tapping an item targets the
        // first unit.
        setSelectedValue(array[0]);
        // Create the AlertDialog object and return it
        return builder.create();
    }

    public String getSelectedDu() {
        return selectedDu;
    }

    private void setSelectedValue(String selectedItem) {
        this.selectedDu = selectedItem;
    }

    /**
     * Pairs odd keys (device names, trimmed) with the following even keys (licences). Example:
     * four entries give i = 0, reading "01" and "02", then i = 2, reading "03" and "04". An odd
     * count leaves the last licence null.
     */
    private ArrayList<LicenceModel> getData(MultiJsonModel responseMulti) {
        ArrayList<LicenceModel> viewModels = new ArrayList<>();
        // Entries come in pairs: device name at odd key, licence at the following key
        for (int i = 0, j = responseMulti.getData().size(); i < j; i += 2) {
            String deviceNo = responseMulti.getData().get(String.format("%02d", i + 1)).trim();
            String licNo = responseMulti.getData().get(String.format("%02d", i + 2));
            viewModels.add(new LicenceModel(deviceNo, licNo));
        }
        return viewModels;
    }

    @Override
    public void onClick(View v) {
        // Only the add button is wired here; it starts registration by first asking for licences.
        switch (v.getId()) {
            case R.id.ib_add_door_unit:
                requestForGetLicence();
                break;
        }
    }

    /**
     * Builds a spinner dialog that cannot be cancelled and is not shown here.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("Default Profiles");
        progressDialog.setMessage("Backup for default profile is uploading");
        progressDialog.setCancelable(false);
    }

    /**
     * Validates in order: licence (only when its field is shown), then password, then serial
     * number. The first failure shows a toast and keeps the dialog open; valid input stores the
     * serial number and password, queues the request and then closes the dialog.
     */
    private void showDialog(final boolean isShowLicense) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.custom_dialog_fragment);
        dialog.setTitle("DU Registration");
        final EditText edt_lic_no = ((EditText) dialog.findViewById(R.id.edt_lic_no));
        final EditText edt_password = ((EditText) dialog.findViewById(R.id.edt_password));
        final EditText edt_serial_no = ((EditText) dialog.findViewById(R.id.edt_serial_no));

        if (isShowLicense)
            edt_lic_no.setVisibility(View.VISIBLE);
        else
            edt_lic_no.setVisibility(View.GONE);
        dialog.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The licence format check runs every time, but it blocks submission only when
                // isShowLicense is true.
                if (!Util.isValidateLicenseNo(edt_lic_no.getText().toString().trim()) && isShowLicense) {
                    CustomToast.showShortToastPermanent(getActivity(), "Please enter valid license number !");
                } else if (!Util.isValidatePassword(edt_password.getText().toString().trim())) {
                    CustomToast.showLongToastPermanent(getActivity(), "Please enter valid admin password !");
                } else if (!Util.serialNumberValidityCheck(edt_serial_no.getText().toString().trim()).equalsIgnoreCase(ConstantUtil.VALID)) {
                    CustomToast.showLongToastPermanent(getActivity(), "Please enter valid serial number !");
                } else {
                    // Saved for a possible replace, where they are resent after an existing unit
                    // is removed.
                    serialNumber = edt_serial_no.getText().toString().trim();
                    adminPassword = edt_password.getText().toString().trim();
                    // The licence variant also sends the licence number; both variants pass the
                    // serial number and a password formatted with "%-12s".
                    if (isShowLicense) {
                        BackgroundExecutor.getInstance().execute(new HCSocketRequester(
                                SocketUrl.getDuRegistrationWithLicenseData(edt_serial_no.getText().toString().trim(),
                                        String.format("%-12s", edt_password.getText().toString()).trim(),
                                        edt_lic_no.getText().toString().trim())));
                    } else {

                        // Password should be fill 12 length.

                        BackgroundExecutor.getInstance().execute(new HCSocketRequester(
                                SocketUrl.getDuRegistrationWithoutLicenseData(edt_serial_no.getText().toString().trim(),
                                        String.format("%-12s", edt_password.getText().toString().trim()))));
                    }
                    // Reached only after a request is queued; any validation failure leaves the
                    // dialog open for correction.
                    dialog.dismiss();
                }

            }
        });
        dialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
