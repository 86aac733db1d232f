/*
 * Collects a new keypad user's name and a 4- or 6-character passcode, checks the passcode against
 * its confirmation on the device, then sends a create-user request through the background
 * executor. It reuses the change-PIN layout and makes the name label and name field visible for
 * this screen. The fragment listens for socket replies only between onResume and onPause. A reply
 * whose cmd matches the new-user-password command is parsed on the UI thread and reported in a
 * toast, and on success the screen closes by popping the back stack.
 */
package com.syretra.homesmart.fragment.devicecontrol.frontdoorunit;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.model.dulog.usermgmt.DuUserLists;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

public class AddKeypadUserFragment extends Fragment implements View.OnClickListener, SocketConnectionListener {

    private static final String TAG="AddKeypadUserFragment";

    private View mRoot;


    /**
     * Factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment AddKeypadUserFragment.
     */
    public static AddKeypadUserFragment newInstance(String param1, String param2) {
        AddKeypadUserFragment fragment = new AddKeypadUserFragment();
        return fragment;
    }

    public AddKeypadUserFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The change-PIN screen uses the same layout, so initLayout below adjusts it for adding a
        // user.
        mRoot = inflater.inflate(R.layout.fragment_change_pin, container, false);
        setHasOptionsMenu(true);
        initLayout();
        ConstantUtil.setShowHidePassword((EditText) mRoot.findViewById(R.id.et_new_password), (ImageView) mRoot.findViewById(R.id.iv_password_visible));
        ConstantUtil.setShowHidePassword((EditText) mRoot.findViewById(R.id.et_confirm_password), (ImageView) mRoot.findViewById(R.id.iv_cnfirm_password_visible));
        return mRoot;
    }

    private void initLayout() {

        ((TextView)mRoot.findViewById(R.id.tv_title)).setText(R.string.create_new_user);
        // The name label and edit field are shown here so a new user name can be typed;
        // ChangePinFragment hides the edit field instead.
        mRoot.findViewById(R.id.tv_keypad_user_name).setVisibility(View.VISIBLE);
        mRoot.findViewById(R.id.et_keypad_user_name_msg).setVisibility(View.VISIBLE);

    }

    @Override
    public void onResume() {
        super.onResume();
        mRoot.findViewById(R.id.bt_save).setOnClickListener(this);
        // Registration here is paired with removal in onPause, so socket replies reach this
        // fragment only while it is resumed.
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

                //to hide keyboard after click on button
                View view = getActivity().getCurrentFocus();
                // getCurrentFocus returns null when no view in the window has focus, and then the
                // keyboard-hiding step is skipped.
                if (null != view) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                    // The user name is sent as typed, and empty text is not checked.
                    String userName=((TextView) mRoot.findViewById(R.id.et_keypad_user_name_msg)).getText().toString();

                    String newPassword = ((EditText) mRoot.findViewById(R.id.et_new_password)).getText().toString();
                    String confirmPassword = ((EditText) mRoot.findViewById(R.id.et_confirm_password)).getText().toString();
                    // Only lengths 4 and 6 pass, so "1234" and "123456" go on, while "" or "12345"
                    // show a toast and stop before any request is sent. Length counts characters,
                    // and their content is not checked here.
                    if(newPassword.length()!=4 && newPassword.length()!=6)
                    {
                        CustomToast.showLongToastPermanent(getActivity(), "Access key length is 4 or 6 only !!");
                        return;
                    }
                     else if (!confirmPassword.contentEquals(newPassword)) {
                        CustomToast.showLongToastPermanent(getActivity(), "Password Missmatched try again !!");
                        return;
                    }else
                        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getUrlCreateVDPUser(userName,newPassword)));
        }
    }

    @Override
    public void onSocketSuccess(final String data) {

        Logger.d(TAG, data + "onSocketSuccess");
        // The cmd field of the JSON reply decides whether the reply belongs to the create-user
        // request, and other replies delivered to this listener are ignored.
        String cmd= Util.getJsonDataByField("cmd", data);

        if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_get_vdp_new_user_password))) {
            // Toasts and popBackStack run through runOnUiThread, so they execute on the main
            // thread whatever thread delivered the reply.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String dataVal = Util.getJsonDataByField("data", data);
                    MultiJsonModel multiJsonModel = (MultiJsonModel) JsonUtil.toModel(data, MultiJsonModel.class);
                    if (multiJsonModel != null){
                        // The data field is checked by substring. A value containing "L" reports
                        // the user limit, otherwise one containing "E" reports an existing user,
                        // and anything else counts as success, so "L" wins when both appear.
                        if (dataVal.contains("L")){
                            CustomToast.showLongToastPermanent(getActivity(), "users exceeded");
                        }
                        else if (dataVal.contains("E")){
                            CustomToast.showLongToastPermanent(getActivity(), "user already exists");
                        }
                        else {
                            CustomToast.showLongToastPermanent(getActivity(), "user successfully added");
                            getFragmentManager().popBackStack();
                        }
                    }
                    else {
                        // If the reply does not parse as MultiJsonModel, a DuUserLists parse is
                        // tried. Success is shown only when that parse yields an object, and
                        // nothing is shown when neither parse does.
                        DuUserLists duUserList = (DuUserLists) JsonUtil.toModel(data, DuUserLists.class);
                        if (duUserList!=null){
                            CustomToast.showLongToastPermanent(getActivity(), "user successfully added");
                            getFragmentManager().popBackStack();
                        }
                    }
                }
            });
        }
    }
}
