/*
 * Shows the buyer registration form and links its terms-and-conditions checkbox to a dialog.
 * Tapping the terms text opens the dialog with this fragment as its listener. When the dialog
 * reports its first button, which is labelled with the agree string, onButtonOneClick ticks the
 * checkbox, so the user can set the box by agreeing in the dialog.
 */
package com.syretra.homesmart.fragment.registration;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.syretra.homesmart.R;
import com.syretra.homesmart.listener.HomeSmartDialogListener;
import com.syretra.homesmart.utility.CustomDialog;

public class BuyerRegistrationFragment extends Fragment implements View.OnClickListener, HomeSmartDialogListener {

    /**
     * Root view kept from onCreateView. The click handler and the dialog callback both find the
     * checkbox through it, so neither may run before the view is inflated.
     */
    private View mRoot;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.buyer_registration_layout, container, false);
        mRoot.findViewById(R.id.tv_term_and_condition).setOnClickListener(this);
        return mRoot;
    }

    // HomeSmartDialogListener

    @Override
    public void onButtonOneClick() {
        // For agree terms and condition
        ((CheckBox) mRoot.findViewById(R.id.checkBox)).setChecked(true);
    }

    @Override
    public void onButtonTwoClick() {

    }

    @Override
    public void onButtonThreeClick(String password) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_term_and_condition:
                // The agree and close labels are passed as buttons one and two, along with the
                // checkbox's current tick state.
                CustomDialog.showDialogTermAndCondition(getActivity(), getString(R.string.terms_and_condition_title), "Lorem Ipsum is simply dummy text of the printing and typesetting industry. Lorem Ipsum has been the industry's standard dummy text ever since the 1500s, when an unknown printer took a galley of type and scrambled it to make a type specimen book.", getString(R.string.agree), getString(R.string.close), this, ((CheckBox) mRoot.findViewById(R.id.checkBox)).isChecked());
                break;
        }
    }
}
