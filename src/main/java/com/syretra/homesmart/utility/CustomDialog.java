package com.syretra.homesmart.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.HomeActivity;
import com.syretra.homesmart.listener.HomeSmartDialogListener;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.utils.StringUtil;
import com.syretra.homesmart.ws.BackgroundExecutor;

/**
 * The app's alert dialogs. Each is shown on the UI thread, whatever thread calls, and cannot be
 * cancelled; a button press dismisses it and reports to the HomeSmartDialogListener. A dialog
 * needs an activity window, so for any other context the title and message are shown as a toast
 * instead. An empty title shows no title.
 */
public class CustomDialog {

    /**
     * The last door unit registration packet sent from showDuAlert. It is resent once the HC has
     * removed a door unit to make room, and cleared by the screens that finish the flow.
     */
    public static String du_pkt;

    /**
     * Licence field of the open door unit dialog, filled by the barcode scanner result in
     * HomeActivity. Null while no licence is asked for.
     */
    public static TextView license;

    private static CustomDialog instance;

    private AlertDialog duDialog;

    private CustomDialog() {
    }

    public static synchronized CustomDialog getInstance() {
        if (instance == null) {
            instance = new CustomDialog();
        }
        return instance;
    }

    /**
     * Button one reports onButtonOneClick, button two onButtonTwoClick.
     */
    public static void showDialog(Context context, String title, String message, String btn1Text,
                                  String btn2Text, HomeSmartDialogListener listener) {
        show(context, title, message, btn1Text, btn2Text, listener);
    }

    /**
     * Same buttons as showDialog: yes reports onButtonOneClick, no onButtonTwoClick.
     */
    public static void showYesNoAlert(Context context, String title, String message, String yesText,
                                      String noText, HomeSmartDialogListener listener) {
        show(context, title, message, yesText, noText, listener);
    }

    /**
     * One button reporting onButtonOneClick.
     */
    public static void showSingleButton(Context context, String title, String message, String btn1Text,
                                        HomeSmartDialogListener listener) {
        show(context, title, message, btn1Text, null, listener);
    }

    /**
     * One button reporting onButtonOneClick.
     */
    public static void showDialogOk(Context context, String title, String message, String btn1Text,
                                    HomeSmartDialogListener listener) {
        show(context, title, message, btn1Text, null, listener);
    }

    /**
     * Plain information with an "OK" button and no callback.
     */
    public static void showAlertDialog(Context context, String title, String message) {
        show(context, title, message, "OK", null, null);
    }

    /**
     * The terms: agree reports onButtonOneClick and close onButtonTwoClick. Once the terms are
     * accepted only the close button is offered.
     */
    public static void showDialogTermAndCondition(Context context, String title, String message, String agreeText,
                                                  String closeText, HomeSmartDialogListener listener, boolean isAccepted) {
        show(context, title, message, isAccepted ? null : agreeText, closeText, listener);
    }

    /**
     * Asks for a password: button one (cancel) reports onButtonOneClick, button two (ok) reports
     * onButtonThreeClick with the text entered.
     */
    public static void showDialogEditText(final Context context, final String title, final String message,
                                          final String btn1Text, final String btn2Text,
                                          final HomeSmartDialogListener listener) {
        HomeSmartApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = getBuilder(context, title, message);
                if (builder == null) {
                    return;
                }
                final EditText input = new EditText(context);
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                builder.setView(input);
                builder.setNegativeButton(btn1Text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onButtonOneClick();
                    }
                });
                builder.setPositiveButton(btn2Text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onButtonThreeClick(input.getText().toString().trim());
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * The HC reports a door unit (serialNo) that asks to be registered, cmd telling whether it
     * comes with a licence (cmd_register_du_with_license) or not. The dialog, inflated from
     * layoutResId (tv_message, btn_ok, btn_cancel), asks for the admin password and, with a
     * licence, the licence number, which HomeActivity can also fill from the barcode scanner. OK
     * sends the registration and keeps it in du_pkt, cancel sends the denial.
     */
    public void showDuAlert(final Activity activity, final int layoutResId, final String cmd, final String serialNo) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDuAlert(activity, layoutResId, cmd, serialNo);
                }
            });
            return;
        }
        if (duDialog != null && duDialog.isShowing()) {
            duDialog.dismiss();
        }
        final boolean withLicense = cmd.equals(CommandCollectionUtil.getCommandByName(R.string.cmd_register_du_with_license));
        View view = LayoutInflater.from(activity).inflate(layoutResId, null);
        TextView message = (TextView) view.findViewById(R.id.tv_message);
        message.setText("Door unit " + serialNo + " wants to register. Enter the admin password"
                + (withLicense ? " and the licence number" : "") + " to register it.");

        ViewGroup parent = (ViewGroup) message.getParent();
        int index = parent.indexOfChild(message);
        final EditText password = new EditText(activity);
        password.setHint("Admin password");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        parent.addView(password, ++index);
        final EditText licence = new EditText(activity);
        if (withLicense) {
            licence.setHint("Licence number");
            parent.addView(licence, ++index);
            license = licence;
            if (activity instanceof HomeActivity) {
                Button scan = new Button(activity);
                scan.setText("Scan licence");
                scan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((HomeActivity) activity).barcodeScannerCalling();
                    }
                });
                parent.addView(scan, ++index);
            }
        }

        duDialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String adminPassword = password.getText().toString().trim();
                String licenceNo = licence.getText().toString().trim();
                if (!Util.isValidatePassword(adminPassword)) {
                    password.setError("Invalid Password Length");
                } else if (withLicense && !Util.isValidateLicenseNo(licenceNo)) {
                    licence.setError("Invalid License Length");
                } else {
                    StringUtil.duSerialNo = serialNo;
                    StringUtil.adminPass = adminPassword;
                    du_pkt = withLicense ? SocketUrl.getDuRegistrationWithLicenseData(serialNo, adminPassword, licenceNo)
                            : SocketUrl.getDuRegistrationWithoutLicenseData(serialNo, String.format("%-12s", adminPassword));
                    BackgroundExecutor.getInstance().execute(new HCSocketRequester(du_pkt));
                    license = null;
                    duDialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getDenyDuRegistration()));
                license = null;
                duDialog.dismiss();
            }
        });
        duDialog.show();
    }

    /**
     * Shows a dialog whose button one (if any) reports onButtonOneClick and button two (if any)
     * onButtonTwoClick; listener may be null.
     */
    private static void show(final Context context, final String title, final String message, final String btn1Text,
                             final String btn2Text, final HomeSmartDialogListener listener) {
        HomeSmartApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = getBuilder(context, title, message);
                if (builder == null) {
                    return;
                }
                if (btn1Text != null) {
                    builder.setPositiveButton(btn1Text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onButtonOneClick();
                            }
                        }
                    });
                }
                if (btn2Text != null) {
                    builder.setNegativeButton(btn2Text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onButtonTwoClick();
                            }
                        }
                    });
                }
                builder.show();
            }
        });
    }

    /**
     * A non-cancelable builder for an activity; for any other context it shows the text as a
     * toast and returns null.
     */
    private static AlertDialog.Builder getBuilder(Context context, String title, String message) {
        if (!(context instanceof Activity)) {
            CustomToast.showLongToastPermanent(context, title == null || title.isEmpty() ? message : title + "\n" + message);
            return null;
        }
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false);
    }
}
