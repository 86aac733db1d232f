/*
 * Hosts the settings screens and reacts to controller traffic while they are open. onCreate adds
 * one of four fragments chosen by the "id" extra, and onResume and onPause attach and detach the
 * activity as a UI listener with the application. Socket replies reach onSocketSuccess, which
 * sorts them by their "cmd" field into logout, factory reset, provisioning and device-registration
 * handling. Replacing a display unit is a chain of calls that share isDuCapacityFull,
 * selectedItem, the static dialog and CustomDialog.du_pkt: a "capacity full" verification result
 * sets the flag, a registered-device list reply then opens a chooser, the chosen entry is removed,
 * and a successful removal resends the held registration packet. The toolbar's settings icon shows
 * socket connectivity.
 */
package com.syretra.homesmart.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.dalretra.tutorial_3.Tutorial3;
import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.controller.DataController;
import com.syretra.homesmart.fragment.SettingFragment;
import com.syretra.homesmart.fragment.general.AboutFragment;
import com.syretra.homesmart.fragment.general.ForgetPasswordFragment;
import com.syretra.homesmart.fragment.general.ThemeFragment;
import com.syretra.homesmart.listener.BellRingListener;
import com.syretra.homesmart.listener.CloudResponseErrorListner;
import com.syretra.homesmart.listener.DuBusyInCallListner;
import com.syretra.homesmart.listener.HomeSmartDialogListener;
import com.syretra.homesmart.listener.LogoutTimeListener;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.listener.SocketConnectivityListener;
import com.syretra.homesmart.listener.TokenCreateListener;
import com.syretra.homesmart.listener.UdpResponceListner;
import com.syretra.homesmart.model.ActionFeedbackModel;
import com.syretra.homesmart.model.LutronResponseModel;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.model.SingleJsonModel;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.service.BackgroundService;
import com.syretra.homesmart.singleton.Singleton;
import com.syretra.homesmart.utility.AdminLoginTimer;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.CustomDialog;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.ExitFromApplication;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.ThemesUtils;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Purpose:All settings related Activity
 */
public class SettingActivity extends AppCompatActivity implements
        ExpandableListView.OnChildClickListener,
        UdpResponceListner, DuBusyInCallListner, BellRingListener, LogoutTimeListener, SocketConnectivityListener, SocketConnectionListener, HomeSmartDialogListener, TokenCreateListener, CloudResponseErrorListner {

    //region Private Variable
    private static final String TAG = "SettingActivity";
    ArrayList<String> listDataHeader;
    HashMap<String, List<String>> tDataChild;
    /**
     * Menu entry whose icon shows socket connectivity. It stays null until onCreateOptionsMenu
     * runs, so every icon update checks it first.
     */
    private MenuItem item;
    /**
     * Static, so it is shared by every instance of this activity; it is reset to false on each
     * create and on logout.
     */
    public static boolean isSession = false;
    SettingActivity _instance;
    /**
     * Set when a verification result reports code "4" in field "03". While it is true, a
     * registered-device list reply opens the replacement chooser. It is cleared by Cancel or No,
     * or after the held registration packet has been resent.
     */
    private boolean isDuCapacityFull;
    /**
     * Static so that the isShowing check in handleSocketResponse sees a chooser that is still on
     * screen, even across instances.
     */
    static Dialog dialog;
    /**
     * Static handle kept so that showYesNoDialog can dismiss an earlier confirmation before it
     * builds a new one.
     */
    static AlertDialog duDialog;
    /**
     * Entry picked in the replacement chooser. The Replace button sends a removal request for this
     * value, so it must hold a listed title before that button is pressed.
     */
    String selectedItem = "";
    //endregion Private Variable


    //region onCreate
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {

        _instance = this;

        // The status bar colour is set before super.onCreate, and only on Lollipop or later, where
        // the window call exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ConstantUtil.getColor(this, R.color.black));
        }
        super.onCreate(savedInstanceState);
        // The theme is applied after super.onCreate but before setContentView, so the layout is
        // inflated under the chosen theme.
        ThemesUtils.onActivityCreateSetTheme(this);
        isSession = false;
        setContentView(R.layout.activity_setting);
        setToolbar();

        // The initial fragment is added only on first creation. When savedInstanceState is not
        // null, the fragment manager restores the existing fragment, and adding another one would
        // stack a duplicate.
        Bundle bundle = getIntent().getExtras();
        //region When the fragment has been created
        if (savedInstanceState == null) {

            // The "id" extra picks the screen: 1 theme, 2 settings, 3 about, 4 forgotten password.
            // No extras, or any other value, leaves the content frame empty. Each initial fragment
            // goes on the back stack, which onBackPressed counts.
            if (bundle != null && bundle.getInt("id") == 2) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.content_frame, new SettingFragment())
                        .addToBackStack(null)
                        .commit();
            } else if (bundle != null && bundle.getInt("id") == 1) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.content_frame, new ThemeFragment())
                        .addToBackStack(null)
                        .commit();
            } else if (bundle != null && bundle.getInt("id") == 3) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.content_frame, new AboutFragment())
                        .addToBackStack(null)
                        .commit();
            } else if (bundle != null && bundle.getInt("id") == 4) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.content_frame, new ForgetPasswordFragment())
                        .addToBackStack(null)
                        .commit();
            }
        }
        //endregion When the fragment has been created

    }
    //endregion onCreate

    //region onResume
    @Override
    protected void onResume() {
        super.onResume();

        // Registers for eight listener types, and onPause removes each of them, so callbacks
        // arrive only while this activity is in the foreground. A new interface added here needs a
        // matching removal in onPause.
        HomeSmartApplication.getInstance().addUIListener(BellRingListener.class, this);
        HomeSmartApplication.getInstance().addUIListener(DuBusyInCallListner.class, this);
        HomeSmartApplication.getInstance().addUIListener(LogoutTimeListener.class, this);
        HomeSmartApplication.getInstance().addUIListener(SocketConnectivityListener.class, this);
        HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
        HomeSmartApplication.getInstance().addUIListener(TokenCreateListener.class,this);
        HomeSmartApplication.getInstance().addUIListener(CloudResponseErrorListner.class,this);
        HomeSmartApplication.getInstance().addUIListener(UdpResponceListner.class,this);

        // The keyboard is closed on every return to the screen, so no text field keeps the soft
        // input open.
        Util.hideKeyboard(this);
    }
    //endregion onResume

    //region onPause
    @Override
    protected void onPause() {
        super.onPause();

        HomeSmartApplication.getInstance().removeUIListener(BellRingListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(DuBusyInCallListner.class, this);
        HomeSmartApplication.getInstance().removeUIListener(LogoutTimeListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(TokenCreateListener.class,this);
        HomeSmartApplication.getInstance().removeUIListener(SocketConnectivityListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(CloudResponseErrorListner.class,this);
        HomeSmartApplication.getInstance().removeUIListener(UdpResponceListner.class,this);

        // Pausing also cancels the admin login timer, when one exists.
        if (AdminLoginTimer.getInstance() != null) {
            AdminLoginTimer.getInstance().cancel();
        }
    }
    //endregion onPause

    //region onBackPressed
    @Override
    public void onBackPressed() {

        // The soft keyboard is hidden first, so it does not stay over the screen that comes next.
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

        // A count of 1 means only the fragment added in onCreate is left. Popping it would leave
        // an empty frame, so the activity opens HomeActivity and finishes instead. Example:
        // settings plus one pushed fragment gives a count of 2, and one press pops back to
        // settings.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }

    }
    //endregion of  onBackPressed

    //region setToolbar
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.setting_toolbar);
        if (toolbar != null) {
            // The back icon comes from the current theme, and setting the toolbar as the action
            // bar is what makes the title call below work.
            toolbar.setNavigationIcon(Util.getIconByIdViaTheme(R.string.icon_back_navigation));
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(R.string.settings);
        }


    }
    //endregion end of Set Toolbar

    //region onCreateOptionsMenu(similar to Menu in Activity)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // menu_home is inflated here. The settings entry is kept in item for the connectivity
        // icon, and save_settings is hidden on this screen.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        item = menu.findItem(R.id.action_settings);
        menu.findItem(R.id.save_settings).setVisible(false);
        setSocketConnectionIcon();
        return super.onCreateOptionsMenu(menu);
    }
    //endregion onCreateOptionsMenu

    //region When Option Item are Selected Like ActionSetting and Back button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean out;
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's up arrow goes through onBackPressed, so it follows the same back-stack
            // rule as the system back key.
            case android.R.id.home:
                onBackPressed();
                out = true;
                break;
            default:
                out = super.onOptionsItemSelected(item);
                break;
        }
        return out;

    }
    //endregion

    //region setCustem Title
    //Need to set custom title
    public void setCustomTitle(String title) {
        // getSupportActionBar() returns null when no toolbar was set up. The exception that
        // follows is logged, not thrown, so fragments can call this at any time.
        try {
            getSupportActionBar().setTitle(title);
        } catch (Exception e) {
            Logger.e("", "" + e.toString());
        }
    }
    //end region Set Custom Title

    //region onChild Click pn ExpandList Click
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returning false reports the click as not handled, so the list's default handling
        // applies.
        return false;
    }
    //endregion onChild Click pn ExpandList Click

    //region onDestroy
    @Override
    protected void onDestroy() {
        Log.d(TAG, "Setting Activity OnDestroy");
        Util.hideKeyboard(this);
        super.onDestroy();
    }
    //endregion onDestroy

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // The countdown is cancelled and started again on every touch, key or trackball event, so
        // it measures idle time since the last interaction. The null checks skip this when no user
        // is logged in or no timer was created.
        if (Singleton.getInstance().getCurrentUser() != null) {
            if (Singleton.getInstance().getCurrentUser().getUserId().equalsIgnoreCase("01")) //whenever admin login
            {
                if (Util.countdownTimer != null) {
                    Logger.wrtOnFil("Cancel and start", Singleton.getInstance().getCurrentUser().getUserType());
                    Util.countdownTimer.cancel();
                    Util.countdownTimer.start();
                }
            }
        }
    }

    /**
     * Purpose:This function close keyboard so may have not focus of any editText.
     */
    public void hideKeyboard() {
        Util.hideKeyboard(this);
    }

    //region onViewClick
    @Override
    public void onLogoutSuccess() {
        // Logout cancels the admin timer and clears isSession before finishing, so a new create
        // starts without a session.
        if (AdminLoginTimer.getInstance() != null) {
            AdminLoginTimer.getInstance().cancel();
        }
        isSession = false;
        Log.d(TAG, "Setting Activity OnDestroy");
        Util.hideKeyboard(this);
        finish();
    }


    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        Logger.d(TAG, "onActivityResult in SettingActivity reqCode " + reqCode);
        // Request code 0 is the scan request. RESULT_OK shows a "Scan complete" toast, a cancel is
        // only logged, and other codes are ignored.
        if (reqCode == 0) {
            if (resultCode == RESULT_OK) {
                data.getStringExtra("SCAN_RESULT");
                data.getStringExtra("SCAN_RESULT_FORMAT");

                Toast.makeText(this, "Scan complete", Toast.LENGTH_LONG).show();

            } else if (resultCode == RESULT_CANCELED) {
                // Handle cancel
                Log.i("App", "Scan unsuccessful");
            }
        }
    }
    //endregion onViewClick

    //region setSocketConnectionIcon

    private void setSocketConnectionIcon() {
        // The icon is computed from ConstantUtil.isConnectedToLocalNetwork and the applied theme.
        // It is a no-op before the menu exists.
        if (item != null) {
            item.setIcon(Util.getSocketConnectivityIcon(ConstantUtil.isConnectedToLocalNetwork, ThemesUtils.getAppliedTheme()));
        }
    }

    //endregion setSocketConnectionIcon

    //region onSocketSuccess
    @Override
    public void onSocketSuccess(final String data) {
        // All handling runs inside runOnUiThread, because every branch touches dialogs, toasts,
        // finish() or shared flags that the UI thread also reads.
        Logger.d(TAG, " onSocketSuccess of SettingActivity " + data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The "cmd" field selects the branch. The meaning of the "data" field differs from
                // one command to the next.
                String cmd = Util.getJsonDataByField("cmd", data);


                if (cmd.equals(CommandCollectionUtil.getCommandByName(R.string.cmd_switch_logout_user))) {

                    String status = Util.getJsonDataByField("data", data);
                    // The screen closes only on the success status. A failure status, or any other
                    // value, leaves it open.
                    if (status.equalsIgnoreCase(ConstantUtil.LogoutStatus.Success.getValue())) {
                        SettingActivity.this.finish();
                    } else if (status.equalsIgnoreCase(ConstantUtil.LogoutStatus.Failure.getValue())) {

                    }
                } else if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_restore_factory))) {
                    MultiJsonModel multiJsonModel = (MultiJsonModel) JsonUtil.toModel(data, MultiJsonModel.class);
                    // Two conditions must hold: field "03" parses to 1, and
                    // ConstantUtil.IS_ADMIN_RESET is false. Integer.parseInt throws
                    // NumberFormatException if "03" is not a number.
                    if (Integer.parseInt(multiJsonModel.getData().get("03")) == 1 && ConstantUtil.IS_ADMIN_RESET == false) //only reset condition
                    {
                        afterResetProfileExitApplication(data);
                    }

                } else if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_get_dump_provisioning)) || cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_set_provision_version))) {
                    SettingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Either provisioning command ends the application through
                            // ExitFromApplication with a fixed message.
                            new ExitFromApplication(SettingActivity.this).exit("Your new provision file has been changed successfully.");
                        }
                    });
                } else {
                    // For every other command, the "data" field is passed on as the serial number.
                    // Only the registration alerts use it.
                    String serialno = Util.getJsonDataByField("data", data);
                    handleSocketResponse(data, cmd, serialno);       // check for cmd
                }
            }
        });
    }

    /**
     * Each reply's command string is checked against the known commands in turn. Removal and list
     * replies count only while CustomDialog.du_pkt holds a pending registration packet, and
     * commands that match no branch are dropped.
     */
    private void handleSocketResponse(String data, String cmd, String serialno) {

        if (CustomDialog.du_pkt != null && cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_remove_registered_device))) {
            manageDeviceRegistration(data);
        } else if (CustomDialog.du_pkt != null && cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_View_registered_device))) {
            MultiJsonModel multiJsonModel = (MultiJsonModel) JsonUtil.toModel(data, MultiJsonModel.class);
            // The dialog is not opened while one is already showing, so a repeated list response
            // does not open a second dialog.
            if (isDuCapacityFull && !(dialog != null && dialog.isShowing())) {

                // setData turns the reply's even-numbered fields into titles, and
                // DuCapacityFullDialog shows them as choices.
                DuCapacityFullDialog(setData(multiJsonModel.getData()));
            }
        } else if (cmd.equals(CommandCollectionUtil.getCommandByName(R.string.cmd_register_du_verification_result))) {
            MultiJsonModel multiJsonModel = (MultiJsonModel) JsonUtil.toModel(data, MultiJsonModel.class);
            // Field "02" is "0" on success. "1" means failure, with the reason in "03": "2"
            // licence, "3" both, and "4" capacity full. Code "4" shows no toast; it only sets the
            // flag and waits for a list reply. Other codes are silent.
            if (multiJsonModel != null && multiJsonModel.getData().get("02").equalsIgnoreCase("0")) {
                CustomToast.showLongToastPermanent(this, "VDP is successfully registered");
            } else if (multiJsonModel != null && multiJsonModel.getData().get("02").equalsIgnoreCase("1")) {
                if (multiJsonModel.getData().get("03").equalsIgnoreCase("2")) {
                    CustomToast.showLongToastPermanent(this, "VDP Licence Invalid");
                } else if (multiJsonModel.getData().get("03").equalsIgnoreCase("3")) {
                    CustomToast.showLongToastPermanent(this, "VDP both Invalid");
                } else if (multiJsonModel.getData().get("03").equalsIgnoreCase("4")) {
                    isDuCapacityFull = true;

                }
            }
        } else if (cmd.equals(CommandCollectionUtil.getCommandByName(R.string.cmd_get_lutron_status)) || cmd.equals(CommandCollectionUtil.getCommandByName(R.string.cmd_read_lutron_status))) {
            // Field "01" gets one leading zero when its length is not 3: "12" becomes "012", but
            // "5" becomes only "05". The map key is getBad() followed by that value, so a later
            // reply with the same pair overwrites the stored model.
            MultiJsonModel responseMulti = (MultiJsonModel) JsonUtil.toModel(data, MultiJsonModel.class);

            LutronResponseModel model = new LutronResponseModel(responseMulti.getBad(), responseMulti.getSad(),
                    responseMulti.getData().get("01").length() == 3 ? responseMulti.getData().get("01") : "0" + responseMulti.getData().get("01"),
                    responseMulti.getData().get("02"));
            DataController.getInstance().getLutronMap().put(responseMulti.getBad() + (responseMulti.getData().get("01").length() == 3 ? responseMulti.getData().get("01") : "0" + responseMulti.getData().get("01")), model);

        } else if (cmd.equals(CommandCollectionUtil.getCommandByName(R.string.cmd_register_du_with_license))) {

            // The with-licence and without-licence replies open the same alert layout. Only the
            // command string passed along differs.
            showDuDialog(serialno, cmd);

        } else if (cmd.equals(CommandCollectionUtil.getCommandByName(R.string.cmd_register_du_already_registered))) {
            MultiJsonModel multiJsonModel = (MultiJsonModel) JsonUtil.toModel(data, MultiJsonModel.class);
            String ip[] = ConstantUtil.splitStringEvery(multiJsonModel.getData().get("01"), 3);

            if (ip.length == 4) {
                Tutorial3.DU_IP = Integer.parseInt(ip[0]) + "." + Integer.parseInt(ip[1]) + "." + Integer.parseInt(ip[2]) + "." + Integer.parseInt(ip[3]);
                HomeSmartPreference.getInstance().setDuIp(Tutorial3.DU_IP);
                Logger.d(TAG, "Ip Exchanged " + Tutorial3.DU_IP);
            }
        } else if (cmd.equals(CommandCollectionUtil.getCommandByName(R.string.cmd_register_du_without_license))) {

            showDuDialog(serialno, cmd);
        }
    }

    /**
     * The alert gets the layout, the command and the serial number. This activity is the context
     * it is shown in.
     */
    private void showDuDialog(String serialno, String cmd) {

        CustomDialog.getInstance().showDuAlert(this, R.layout.du_attached_alert_layout, cmd, serialno);

    }

    /**
     * The callback may come from any thread, so the icon change is posted to the UI thread. It
     * always shows the connected icon, whatever the local-network flag says.
     */
    @Override
    public void onConnected() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (item != null) {
                    item.setIcon(Util.getSocketConnectivityIcon(true, ThemesUtils.getAppliedTheme()));
                }
            }
        });
    }

    @Override
    public void onDisConnected() {

    }

    /**
     * Button callbacks from dialogs that receive this activity as their HomeSmartDialogListener.
     * This one closes the screen.
     */
    @Override
    public void onButtonOneClick() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SettingActivity.this.finish();
            }
        });
    }

    /**
     * This button starts the background service's socket receiver again.
     */
    @Override
    public void onButtonTwoClick() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BackgroundService.getInstance().startSocketReciever();
            }
        });
    }

    @Override
    public void onButtonThreeClick(String password) {

    }

    /**
     * Shows a dialog with "Exit" and "Retry" labels. This activity is passed as the listener, so
     * its button presses arrive at onButtonOneClick and onButtonTwoClick.
     */
    private void showAlertDialog(final String title, final String msg) {
        CustomDialog.showDialog(this, title, msg, "Exit", "Retry", SettingActivity.this);
    }

    /**
     * The dialog is posted with runOnUiThread, so callers on any thread can use this. An exception
     * while posting is logged.
     */
    private void showAlertWithTwoButton(final String title, final String msg) {
        try {
            SettingActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAlertDialog(title, msg);
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, "showAlertWithTwoButton " + e.toString());
        }
    }

    /**
     * Builds the replacement chooser with entry 0 checked. selectedItem is set to the first entry
     * at once, so pressing Replace without touching the list removes that entry; an empty array
     * leaves it as "".
     */
    public Dialog onCreateDialogSingleChoice(final String array[]) {

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(this, ThemesUtils.getThemeId(ThemesUtils.getAppliedTheme()));
        setSelectedValue(array.length > 0 ? array[0] : "");
        builder.setTitle("Select Du for Replace")
                .setSingleChoiceItems(array, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position of the selected item
                        setSelectedValue(array[which]);
                    }
                })
                .setPositiveButton("Replace", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The removal request runs on the background executor. Its reply comes
                        // back through onSocketSuccess to manageDeviceRegistration.
                        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getUrlRemoveRegisteredDevice(selectedItem)));
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Clearing the flag on Cancel stops later list replies from opening the
                        // chooser again.
                        isDuCapacityFull = false;
                        dialog.dismiss();
                    }
                });

        // Create the AlertDialog
        return builder.create();
    }

    private void setSelectedValue(String item) {
        selectedItem = item;
    }

    /**
     * Any confirmation still showing is dismissed first, so at most one stays on screen. Yes asks
     * the controller for the registered-device list, and No clears the capacity flag.
     */
    private void showYesNoDialog() {
        if (duDialog != null && duDialog.isShowing())
            duDialog.dismiss();

        duDialog = new AlertDialog.Builder(this, ThemesUtils.getThemeId(ThemesUtils.getAppliedTheme()))
                .setTitle("DU Licence capacity is full")
                .setMessage("Do u really want to replace the client")

                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        getViewRegisteredDevice();
                        dialog.dismiss();
                    }

                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        isDuCapacityFull = false;
                        dialog.dismiss();
                    }
                })

                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();

    }

    /**
     * Titles are copied in list order, so index k in the chooser is the k-th model. The dialog is
     * not cancelable, so only Replace or Cancel closes it. It is kept in the static field that
     * handleSocketResponse checks.
     */
    private void DuCapacityFullDialog(ArrayList<ActionFeedbackModel> actionFeedbackModels) {
        String items[] = new String[actionFeedbackModels.size()];
        int k = 0;
        for (ActionFeedbackModel actionFeedbackModel : actionFeedbackModels) {
            items[k++] = actionFeedbackModel.getTitle();
        }

        dialog = onCreateDialogSingleChoice(items);
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * A "data" value of "0" means the device was removed. After that, if a replacement is in
     * progress and du_pkt holds more than one character, the held registration packet is sent.
     * du_pkt and the flag are then both cleared, so the packet is sent only once.
     */
    private void manageDeviceRegistration(String data) {
        SingleJsonModel multiJsonModel = (SingleJsonModel) JsonUtil.toModel(data, SingleJsonModel.class);
        if (multiJsonModel.getData().equalsIgnoreCase("0")) {
            Logger.d("", "Device is Removed Successfully");
            CustomToast.showLongToast(this,"Device is Removed Successfully");
            if (isDuCapacityFull && CustomDialog.du_pkt != null && CustomDialog.du_pkt.length() > 1) {
                Logger.d("", "Device registering request sent");
                BackgroundExecutor.getInstance().execute(new HCSocketRequester(CustomDialog.du_pkt));
                CustomDialog.du_pkt = null;
                isDuCapacityFull = false;
            }
        } else {
            Logger.d("", "Device is not Removed Successfully");
            CustomToast.showLongToast(this,"Device is not Removed Successfully");

        }
    }

    /**
     * Sends the list request on the background executor. The reply is handled in the list branch
     * of handleSocketResponse.
     */
    private void getViewRegisteredDevice() {
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getUrlViewRegisteredDevice()));
    }

    /**
     * Reads only the even keys "02", "04", … and steps i by 2 up to the map's size. For a size of
     * 4, i is 0 and 2, giving keys "02" and "04". For a size of 5, "06" is also read; a key that
     * is absent gives a null title.
     */
    private ArrayList<ActionFeedbackModel> setData(Map<String, String> data) {

        ArrayList<ActionFeedbackModel> list = new ArrayList<>();
        for (int i = 0; i < data.size(); i += 2) {
            // Keys below 10 get a leading zero. i = 8 gives "10", with no padding.
            String s = i + 2 < 10 ? "0" + (i + 2) : "" + (i + 2);
            list.add(new ActionFeedbackModel(data.get(s), "", false));
        }

        return list;
    }

    /**
     * A new token means the cloud path is in use, so the local-network flag is cleared before the
     * token is saved.
     */
    @Override
    public void onSuccessTokenCreation(String json,final String token) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ConstantUtil.isConnectedToLocalNetwork = false;
                Logger.d(TAG, "token is created");
                HomeSmartPreference.getInstance().setDeviceToken(token);
            }
        });

    }

    /**
     * On failure, the fixed string "DummyToken" is saved as the device token, and the Exit/Retry
     * alert lets the user close the screen or restart the socket receiver.
     */
    @Override
    public void onErrorTokenCreation(int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "Error token is not creating ");
                HomeSmartPreference.getInstance().setDeviceToken("DummyToken");
                showAlertWithTwoButton("Error", "Unable to authentication" + "Please try again");
            }
        });
    }

    /**
     * Cloud errors are shown as a long toast with the received message appended.
     */
    @Override
    public void onErrorMassage(final String errorMsg) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomToast.showLongToastPermanent(SettingActivity.this, "Error Found " + errorMsg);
            }
        });

    }

    /**
     * The socket receiver is started only when BackgroundService reports no connection, so an open
     * socket is not restarted by a repeated UDP reply.
     */
    @Override
    public void onSuccessGetUdp(String responce) {
        Logger.d(TAG, " onSuccessGetUdp");
        if (!BackgroundService.isSocketConnected) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BackgroundService.getInstance().startSocketReciever();
                }
            });
        }
    }

    @Override
    public void onErrorGetUdp() {

    }

    /**
     * A bell event is turned into an app-wide broadcast on the UI thread. The packet data is not
     * forwarded.
     */
    @Override
    public void onBellRingListener(final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openDuBellIncomingActivity();
            }
        });
    }

    /**
     * The broadcast carries only the "bell_packet" action and is sent through the application
     * context, not this activity.
     */
    private void openDuBellIncomingActivity() {
        Intent intent = new Intent().setAction("bell_packet");
        HomeSmartApplication.getInstance().sendBroadcast(intent);
    }

    @Override
    public void onPreviewStartedAckListener(String data) {

    }

    @Override
    public void onPreviewStopAckListener(String data) {

    }

    /**
     * A busy display unit is only logged; nothing on screen changes.
     */
    @Override
    public void onBusyDu(String busyPacket) {
        Logger.d(TAG, "Du busy in another call so we are disconnecting your call");
    }

    /**
     * Field "02" is parsed before anything is posted, so a field that is not a number throws here,
     * inside onSocketSuccess's runnable.
     */
    private void afterResetProfileExitApplication(final String data) {
        MultiJsonModel multiJsonModel = (MultiJsonModel) JsonUtil.toModel(data, MultiJsonModel.class);
        final int res = Integer.parseInt(multiJsonModel.getData().get("02"));

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Results 1 and 3 both exit with the same message, result 2 keeps the application
                // running, and any other value does nothing. Errors from the exit call are logged.
                switch (res) {
                    case 1:
                        try {
                            new ExitFromApplication(SettingActivity.this).exit("Reset Profile Done Successfully");

                        } catch (Exception e) {
                            Logger.e("Setting Activity", "" + e.toString());
                        }
                        break;
                    case 2:
                        break;
                    case 3:
                        try {
                            new ExitFromApplication(SettingActivity.this).exit("Reset Profile Done Successfully");

                        } catch (Exception e) {
                            Logger.e("Setting Activity", "" + e.toString());
                        }
                        break;
                }
            }
        });
    }
}
