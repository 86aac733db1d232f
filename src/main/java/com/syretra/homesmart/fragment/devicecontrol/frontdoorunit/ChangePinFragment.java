/*
 * Changes the passcode of an existing keypad user whose name and current user list arrive in the
 * fragment arguments. On save it rejects, in this order, a passcode already held by a listed user,
 * a length other than 4 or 6, and a mismatched confirmation; otherwise it sends a change-password
 * request through the background executor. While resumed it listens for socket replies. A reply
 * whose cmd matches the new-user-password command shows a success toast and pops the back stack,
 * and the reply's data is not read.
 */
package com.syretra.homesmart.fragment.devicecontrol.frontdoorunit;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.model.dulog.KeypadModel;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.util.ArrayList;

public class ChangePinFragment extends Fragment implements View.OnClickListener , SocketConnectionListener {


    private static final String TAG="ChangePinFragment";

    private View mRoot;
    /**
     * Holds the users already on the keypad, taken from the "parcable" argument, and is used only
     * to reject duplicate passcodes.
     */
    private ArrayList<KeypadModel> list;


    /**
     * Factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment ChangePinFragment.
     */
    public static ChangePinFragment newInstance(String param1, String param2) {
        ChangePinFragment fragment = new ChangePinFragment();
        return fragment;
    }

    public ChangePinFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_change_pin, container, false);
        mRoot.findViewById(R.id.bt_save).setOnClickListener(this);
        setHasOptionsMenu(true);
        // Arguments are required, because a missing bundle throws here. The "argument" string is
        // shown as the user name and later sent as the user to change.
        String name=getArguments().getString("argument");
        // A missing "parcable" entry leaves list null, and isExistPassword would then throw on
        // save.
        list=(ArrayList<KeypadModel>)this.getArguments().getSerializable("parcable");
        ConstantUtil.setShowHidePassword((EditText) mRoot.findViewById(R.id.et_new_password), (ImageView) mRoot.findViewById(R.id.iv_password_visible));
        ConstantUtil.setShowHidePassword((EditText) mRoot.findViewById(R.id.et_confirm_password), (ImageView) mRoot.findViewById(R.id.iv_cnfirm_password_visible));
        ((TextView)mRoot.findViewById(R.id.tv_keypad_user_name)).setText(name);
        // The user is fixed for this screen, so the editable name field from the shared layout is
        // hidden and only the label shows the name.
        mRoot.findViewById(R.id.et_keypad_user_name_msg).setVisibility(View.GONE);
        ((TextView)mRoot.findViewById(R.id.tv_new_passcode)).setText("New Passcode");

        return mRoot;
    }


    @Override
    public void onResume() {
        super.onResume();

        mRoot.findViewById(R.id.bt_save).setOnClickListener(this);
        // Paired with removal in onPause, so socket replies reach this fragment only while it is
        // resumed.
        HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class,this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_save:

                    // The user name is read back from the label set in onCreateView, not from the
                    // hidden edit field.
                    String userName=((TextView)mRoot.findViewById(R.id.tv_keypad_user_name)).getText().toString();
                    String newPassword= ((EditText) mRoot.findViewById(R.id.et_new_password)).getText().toString();
                    String confirmPassword=((EditText) mRoot.findViewById(R.id.et_confirm_password)).getText().toString();
                    // The duplicate check runs before the length check, so a passcode equal to a
                    // listed one is reported as existing even if its length is invalid.
                    if(isExistPassword(newPassword))
                    {
                        CustomToast.showLongToastPermanent(getActivity(), "Passcode already exists try again !!");
                        return;
                    }
                    else if(newPassword.length()!=4 && newPassword.length()!=6)
                    {
                        CustomToast.showLongToastPermanent(getActivity(), "Passcode is not VALID try again !!");
                        return;
                    }
                    else if (!confirmPassword.contentEquals(newPassword)) {
                        CustomToast.showLongToastPermanent(getActivity(), "Password Missmataed try again !!");
                        return;
                    }
                    // This line is reached only after all three checks pass. The request is handed
                    // to BackgroundExecutor, and its reply arrives later through onSocketSuccess.
                    BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getUrlChangePasswordOfVDPUser(userName,newPassword,0)));

        }
    }

    private boolean isExistPassword(String newPassword) {
        boolean isExist=false;
        // Returns true at the first listed user whose password equals the new one when case is
        // ignored, so "abcd" matches a stored "ABCD". An empty list yields false.
        for (KeypadModel keypadModel:list) {
            if(newPassword.equalsIgnoreCase(keypadModel.getPassword()))
            {
                isExist=true;
                return isExist;
            }

        }
        return isExist;
    }

    @Override
    public void onSocketSuccess(String data) {

       Log.d(TAG, data + "onSocketSuccess in ChangePinFragment");
        String cmd= Util.getJsonDataByField("cmd", data);

        // The reply's data is not examined, so every reply with this cmd shows the success toast
        // and closes the screen.
        if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_get_vdp_new_user_password))) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    CustomToast.showLongToastPermanent(getActivity(), "Password changed successfully");
                    getFragmentManager().popBackStack();

                }
            });
        }
    }
}
