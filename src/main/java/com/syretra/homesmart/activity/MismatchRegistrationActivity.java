/*
 * Collects a user name, phone number and admin password, validates them, and reacts to
 * registration results that arrive through listeners held by the application. onResume registers
 * this screen for registration and socket callbacks, and onPause removes it, so callbacks reach it
 * only while it is in the foreground. onSocketSuccess turns a device-registration socket reply
 * into the success or failure callback. Both callbacks update the stored registered flag on the UI
 * thread, and success moves on to HomeActivity.
 */
package com.syretra.homesmart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.listener.ClientMacIdRegistrationListener;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.HomeSmartPreference;

public class MismatchRegistrationActivity extends Activity implements ClientMacIdRegistrationListener,
        View.OnClickListener, SocketConnectionListener {


    /**
     * Command and status strings; the local cmd in onSocketSuccess shadows this field.
     */
    private String cmd = "8200", bad = "0100";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mismatch_registration);
        // Keeps the soft keyboard closed when the screen opens, rather than opening it for the
        // first text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void onResume() {
        // Both the submit button and the image view route their clicks to onClick.
        findViewById(R.id.submit_button).setOnClickListener(this);
        findViewById(R.id.imageView).setOnClickListener(this);
        // Each add here is matched by a remove in onPause, so the application never keeps a paused
        // screen as a listener.
        HomeSmartApplication.getInstance().addUIListener(ClientMacIdRegistrationListener.class, this);
        HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);

        super.onResume();
    }

    @Override
    protected void onPause() {

        HomeSmartApplication.getInstance().removeUIListener(ClientMacIdRegistrationListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class, this);
        // Clears the static flag on LoadingActivity each time this screen pauses.
        LoadingActivity.isNextActivity = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRegistrationMismatch(String msg, String url) {
    }

    @Override
    public void onRegistrationNewSystem(String msg, String url) {
    }

    @Override
    public void onHTTPMacIdRegistrationSuccess(MultiJsonModel res, String url) {
        // Kept so the Runnable can use the activity, because this inside the Runnable refers to
        // the Runnable.
        final Activity activity = this;
        // onSocketSuccess calls this method directly, possibly off the main thread, so the
        // preference update, toast and navigation are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {



                HomeSmartPreference.getInstance().setRegistered(true);
                Toast.makeText(activity, "Your Registration is Successfully", Toast.LENGTH_LONG).show();
                startActivity(new Intent(activity,HomeActivity.class));
                // Removes this screen from the back stack, so Back from HomeActivity does not
                // return here.
                finish();
            }
        });

    }

    @Override
    public void onHTTPMacIdRegistrationFailed(final String msg, String url) {
        final Activity activity = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HomeSmartPreference.getInstance().setRegistered(false);
                // Concatenating with an empty string shows a null message as the text "null".
                Toast.makeText(activity, "" + msg, Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public void onHTTPMacidUnAuthorization(String msg, String url) {
        Toast.makeText(this, "onRegistrationNewSystem", Toast.LENGTH_LONG).show();
    }


    @Override
    public void onClick(View v) {

        // The fields are read on every click, including clicks on the image view.
        String userName = ((EditText) findViewById(R.id.et_name)).getText().toString();

        String password = ((EditText) findViewById(R.id.et_admin_pwd)).getText().toString();


        // the first three characters of the phone field are a prefix and are skipped
        String phoneInput = ((EditText) findViewById(R.id.et_phone)).getText().toString();
        // For example, "00512345" becomes "12345", and input shorter than three characters becomes
        // "", which then goes to validation.
        String phone = phoneInput.length() >= 3 ? phoneInput.substring(3) : "";

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Only the submit button has a case, so an image view click just hides the keyboard.
        switch (v.getId()) {
            case R.id.submit_button:
                Util.hideKeyboard(this);

                // If any one of the three checks fails, one generic message is shown.
                if (!Util.isValidateName(userName) || !Util.isValidatePhoneNo(phone) || !Util.isValidatePassword(password)) {
                    Toast.makeText(this, "Check your data", Toast.LENGTH_LONG).show();

                } else {

                    // The name is stored only after all three checks pass.
                    HomeSmartPreference.getInstance().setUserName(userName);

                    if (HomeSmartPreference.getInstance().getConnnectedBlackBox()) {
                    }
                }
                break;

        }
    }

    /************
     * Listener Response
     *********/
    @Override
    public void onSocketSuccess(String response) {
        String cmd = Util.getJsonDataByField("cmd", response);
        // Replies carrying any other command are ignored.
        if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_device_registration))) {
            MultiJsonModel responseMulti = (MultiJsonModel) JsonUtil.toModel(response, MultiJsonModel.class);
            // A reply counts as a success only when it parses and its data holds exactly two
            // entries. For example, one entry leads to "Please try again".
            if (responseMulti != null && responseMulti.getData().size() == 2)
                onHTTPMacIdRegistrationSuccess(responseMulti, "");
            else
                onHTTPMacIdRegistrationFailed("Please try again", "");
        }
    }
}
