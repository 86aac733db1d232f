/*
 * Lets the user enter an 8-character restart passcode and sends it in a create-restart-passcode
 * request through the background executor. An input filter caps the field at 8 characters, and the
 * save button, relabeled "Submit", also rejects anything shorter. While resumed the fragment
 * listens for socket replies. For the matching cmd it reads key "01" of the parsed data: "S"
 * reports success and pops the back stack, and "F" reports failure.
 */
package com.syretra.homesmart.fragment.devicecontrol.frontdoorunit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

public class CreateRestartPasscodeFragment extends Fragment implements View.OnClickListener, SocketConnectionListener {

    private static final String TAG = "CreateRestartPasscode";

    private View mRoot;

    public CreateRestartPasscodeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_durestart_password, container, false);
        final EditText editTextPassword = (EditText) mRoot.findViewById(R.id.et_passcode);
        ConstantUtil.setShowHidePassword((EditText) mRoot.findViewById(R.id.et_passcode), (ImageView) mRoot.findViewById(R.id.iv_passcode));
        // The filter stops typing past 8 characters, and with the exact-length check in onClick
        // only 8 characters are accepted.
        int maxLength = 8;
        InputFilter[] FilterArray = new InputFilter[1];           //integer represents the total number of filters
        FilterArray[0] = new InputFilter.LengthFilter(maxLength); // sets the maximum allowed character number
        editTextPassword.setFilters(FilterArray);

        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        mRoot.findViewById(R.id.bt_save).setOnClickListener(this);
        ((Button) mRoot.findViewById(R.id.bt_save)).setText("Submit");
        HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
        ((SettingActivity) getActivity()).setCustomTitle(getString(R.string.create_restart_passcode));

    }

    @Override
    public void onPause() {
        // Removing the listener here stops socket replies from reaching the fragment once it
        // leaves the foreground, matching the registration in onResume.
        HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class, this);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // The method does not switch on the view id, so every click routed here is treated as
        // submit; only bt_save is registered, in onResume.
        String keypad_password = ((EditText) mRoot.findViewById(R.id.et_passcode)).getText().toString();
        // Exactly 8 characters are needed, so "abcd1234" is sent while "abc" shows a toast. The
        // content of the characters is not checked.
        if (keypad_password.length() != 8) {
            CustomToast.showLongToastPermanent(getActivity(), "Keypad password length should be 8 character !!");
            return;
        } else {
            BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getUrlCreateRestartPasscode(keypad_password)));
        }
    }


    @Override
    public void onSocketSuccess(final String data) {
        Logger.d(TAG, "onSocketSuccess in KeypadAccess " + data);
        String cmd = Util.getJsonDataByField("cmd", data);
        // Catches and logs exceptions raised while matching cmd or posting the runnable, such as a
        // null cmd or a null activity after detach.
        try {
            if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_create_restart_passcode))) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MultiJsonModel multiJsonModel = (MultiJsonModel) JsonUtil.toModel(data, MultiJsonModel.class);
                        if (multiJsonModel != null) {
                            // The comparison ignores case, so "s" also counts as success. Values
                            // other than "S" or "F" under key "01" show no message.
                            if (multiJsonModel.getData().get("01").equalsIgnoreCase("S")) {
                                CustomToast.showLongToastPermanent(getActivity(), " DU is Successfully restarted");
                                getActivity().getSupportFragmentManager().popBackStack();
                            } else if (multiJsonModel.getData().get("01").equalsIgnoreCase("F"))
                                CustomToast.showLongToastPermanent(getActivity(), "DU is not Successfully restarted");
                        }
                    }
                });

            }
        } catch (Exception e) {
            Logger.e(TAG, "CreateRestartPasscode " + e.toString());
        }
    }
}
