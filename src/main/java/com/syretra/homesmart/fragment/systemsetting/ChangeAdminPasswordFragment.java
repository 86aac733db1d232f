/*
 * Lets the user change the admin password for a user picked from a spinner. The spinner is filled
 * from the stored user type JSON, leaving out the guest and technical types, and a user list
 * request is sent when the view is built. On the button click, the three password fields are
 * checked for emptiness, length and matching; only then is a change request sent, with both
 * passwords padded. The reply arrives through onSocketSuccess while the fragment is resumed, and
 * on success it clears the form and leaves the screen.
 */
package com.syretra.homesmart.fragment.systemsetting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.adapter.UserTypeAdapter;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.util.ArrayList;

public class ChangeAdminPasswordFragment extends Fragment implements View.OnClickListener,
	SocketConnectionListener {

  private View mRoot;
  /**
   * Reason text set by isValidateAdminPassword and shown by onClick when validation fails.
   */
  String msg;
  private ArrayList<String> userLists = new ArrayList<>();
  Spinner spinner;

  @Override
  public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
	  Bundle savedInstanceState) {
	mRoot = inflater.inflate(R.layout.fragment_change_admin_password, container, false);
	mRoot.findViewById(R.id.btn_change_admin_password).setOnClickListener(this);
	spinner = (Spinner) mRoot.findViewById(R.id.spinner);
	userLists.clear();
	userLists.add("Please Select");
	setSpinner();
	BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getUserList()));
	EditText text= (EditText) mRoot.findViewById(R.id.et_current_password);
	ConstantUtil.setShowHidePassword((EditText) mRoot.findViewById(R.id.et_current_password), (ImageView) mRoot.findViewById(R.id.iv_password_visible));
	ConstantUtil.setShowHidePassword((EditText) mRoot.findViewById(R.id.et_new_password), (ImageView) mRoot.findViewById(R.id.iv_new_password_visible));
	ConstantUtil.setShowHidePassword((EditText) mRoot.findViewById(R.id.et_re_enter_password), (ImageView) mRoot.findViewById(R.id.iv_re_enter_password_visible));
	return mRoot;
  }

  @Override
  public void onResume() {
	((SettingActivity) getActivity()).setCustomTitle(getString(R.string.change_admin_password));
	HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
	super.onResume();
  }

  @Override
  public void onPause() {
	HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class, this);
	super.onPause();
  }

  private void changeAdminPasswordApi(String admin1, String admin2) {
	// Position 0 is the "Please Select" prompt and -1 means nothing is selected, so both stop the
	// request with a toast.
	if (spinner.getSelectedItemPosition() <= 0) {
	  Toast.makeText(getActivity(), "Please Select User", Toast.LENGTH_LONG).show();
	  return;
	}

	BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl
		.getUrlChangeAdminPassword(spinner.getSelectedItem().toString(), admin1, admin2)));
  }




  /**
   * Called when a view has been clicked.
   *
   * @param v The view that was clicked.
   */
  @Override public void onClick(View v) {
	switch (v.getId()) {
	  case R.id.btn_change_admin_password:
		Util.hideKeyboard(getActivity());
		String current = ((EditText) mRoot.findViewById(R.id.et_current_password)).getText()
			.toString().trim();
		String newPass = ((EditText) mRoot.findViewById(R.id.et_new_password)).getText().toString()
			.trim();
		String re_pass = ((EditText) mRoot.findViewById(R.id.et_re_enter_password)).getText()
			.toString().trim();

		// Only the first empty field, checked in the order current, new, re-entered, gets an error
		// mark, and no request is sent.
		if (current.equalsIgnoreCase("") || current == null) {
		  ((EditText) mRoot.findViewById(R.id.et_current_password)).setError("Cannot be Empty");

		} else if (newPass.equalsIgnoreCase("") || newPass == null) {
		  ((EditText) mRoot.findViewById(R.id.et_new_password)).setError("Cannot be Empty");

		} else if (re_pass.equalsIgnoreCase("") || re_pass == null) {
		  ((EditText) mRoot.findViewById(R.id.et_re_enter_password)).setError("Cannot be Empty");

		} else {
		  if (isValidateAdminPassword(current, newPass, re_pass)) {

			// %-12s left-aligns each password and pads it with spaces to at least 12 characters.
			// For example, "secret" becomes "secret" followed by six spaces; longer passwords are
			// not cut.
			changeAdminPasswordApi(String.format("%-12s", current), String.format("%-12s", newPass));

		  } else {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
		  }
		}
		break;
	}
  }

  /**
   * Each password must be at least 6 characters long, and the new password must match the
   * re-entered one exactly, including case. The first rule that fails sets msg and the method
   * returns false.
   */
  private boolean isValidateAdminPassword(String currentPass, String newPass, String reEnterPass) {
	boolean isValid = false;
	if (currentPass.length() < 6) {
	  msg = "Current Password should be 6 character";
	} else if (newPass.length() < 6) {
	  msg = "New Password should be 6 character";
	} else if (reEnterPass.length() < 6) {
	  msg = "New Password should be 6 character";
	} else if (!(newPass.contentEquals(reEnterPass))) {
	  msg = "New Password and Confirm Password should be same";
	} else {
	  isValid = true;
	}
	return isValid;
  }

  @Override public void onSocketSuccess(final String data) {
	// Both fields are read off the reply before the UI work is posted with runOnUiThread.
	final String cmd = Util.getJsonDataByField("cmd", data);
	final String data1 = Util.getJsonDataByField("data", data);
	getActivity().runOnUiThread(new Runnable() {
	  @Override public void run() {
		if (cmd.equalsIgnoreCase(
			CommandCollectionUtil.getCommandByName(R.string.cmd_change_admin_password))) {
		  // Reply data "0" is success. "2" means the current password was wrong, and focus returns
		  // to that field. Any other value is shown as a general failure.
		  if (data1.equalsIgnoreCase("0")) {
			CustomToast.showLongToastPermanent(getActivity(),
				getString(R.string.password_changed_success));
			((EditText) mRoot.findViewById(R.id.et_current_password)).setText("");
			((EditText) mRoot.findViewById(R.id.et_new_password)).setText("");
			((EditText) mRoot.findViewById(R.id.et_re_enter_password)).setText("");
			// After the fields are cleared, popping the back stack leaves this screen.
			getActivity().getSupportFragmentManager().popBackStack();
		  } else if (data1.equalsIgnoreCase("2")) {
			CustomToast.showLongToastPermanent(getActivity(),
				getString(R.string.invalid_old_password));
			((EditText) mRoot.findViewById(R.id.et_current_password)).requestFocus();
		  } else {
			CustomToast.showLongToastPermanent(getActivity(),
				getString(R.string.password_changed_fail));
		  }

		}
	  }
	});
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	menu.findItem(R.id.save_settings).setVisible(true);
	super.onCreateOptionsMenu(menu, inflater);
  }
  private void setSpinner()
  {

	// A new list replaces the one set up in onCreateView, so the prompt is added again here as
	// position 0.
	userLists=new ArrayList<>();
	ArrayList<String>list=new ArrayList<>();
	userLists.add("Please Select");
	String data= HomeSmartPreference.getInstance().getUserType();
	if(!data.equalsIgnoreCase(""))
	{


	  MultiJsonModel multiJsonModel= (MultiJsonModel) JsonUtil.toModel(data,MultiJsonModel.class);
	  // Data keys are two-digit strings. i steps 0, 2, 4 and so on while it is below the map size,
	  // and each step reads key i+2 zero-padded. So a size of 6 reads "02", "04" and "06", and an
	  // i of 8 reads "10".
	  for(int i=0;i<multiJsonModel.getData().size();i=i+2)
	  {
		String index;
		if(i+2<10) index="0"+(i+2);
		else index=""+(i+2);
		String type=multiJsonModel.getData().get(index);
		// Guest and technical types are dropped by a trimmed, case-insensitive comparison; other
		// types are added as stored, without trimming.
		if(!type.trim().equalsIgnoreCase("guest")&&!type.trim().equalsIgnoreCase("technical"))
		  userLists.add(multiJsonModel.getData().get(index));
	  }

	}

	spinner.setAdapter(new UserTypeAdapter(getActivity(),userLists));

  }
}
