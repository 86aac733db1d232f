/*
 * Shows the keypad users fetched from the home controller over the socket and lets the user add a
 * user, enable or disable one, change a PIN or delete one. Requests that wait for a reply go
 * through callPkts, which shows a spinner, starts a five-second timer and queues an
 * HCSocketRequester on BackgroundExecutor. Replies arrive in onSocketSuccess, which hides the
 * spinner and either rebuilds the shared list in place for the adapter or toasts the outcome of a
 * delete. If no reply comes, the timer's onFinish hides the spinner and refreshes the adapter.
 * Socket and keypad callbacks are registered in onResume and removed in onPause.
 */
package com.syretra.homesmart.fragment.devicecontrol.frontdoorunit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.adapter.KeypadRecyclerAdapter;
import com.syretra.homesmart.listener.KeypadListener;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.model.dulog.Datum;
import com.syretra.homesmart.model.dulog.DuUserDetailModel;
import com.syretra.homesmart.model.dulog.KeypadModel;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

public class KeypadAccess extends Fragment implements View.OnClickListener, SocketConnectionListener, KeypadListener {
    private static final String TAG = "KeypadAccess";
    private KeypadRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * The adapter holds this same list object, so it is only ever cleared and refilled, never
     * reassigned; a new list would leave the adapter showing stale rows. It is also handed to
     * ChangePinFragment.
     */
    ArrayList<KeypadModel> list = new ArrayList<>();
    private View mRoot;
    private ProgressDialog progressDialog;
    /**
     * Static, so one pending timeout is shared by every instance; startTimer cancels the previous
     * one before starting another.
     */
    public static CountDownTimer countDownTimer;
    private boolean isFragmentInVisibleState = false;


    public static KeypadAccess newInstance() {
        return new KeypadAccess();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.hideKeyboard(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mRoot = inflater.inflate(R.layout.fragment_keypad_access, container, false);
        initProgressBar();
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        mRoot.findViewById(R.id.ib_add_user).setOnClickListener(this);
        recyclerView = (RecyclerView) mRoot.findViewById(R.id.recycler_keypad_access);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new KeypadRecyclerAdapter(list, getActivity());
        recyclerView.setAdapter(adapter);
        isFragmentInVisibleState = true;
        // Asks for the user list each time the view is created; the reply is handled in
        // onSocketSuccess.
        callPkts(SocketUrl.getUrlVDPUserList());
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        isFragmentInVisibleState = true;
        // Registering here and removing in onPause means socket replies and adapter row actions
        // reach this fragment only between those two calls.
        HomeSmartApplication.getInstance().addUIListener(KeypadListener.class, this);
        HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
        ((SettingActivity) getActivity()).setCustomTitle(getString(R.string.keypad_access));
    }

    @Override
    public void onPause() {
        HomeSmartApplication.getInstance().removeUIListener(KeypadListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class, this);
        isFragmentInVisibleState = false;
        // Cancelling here keeps a pending onFinish from touching the views after the fragment
        // leaves the screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onPause();
    }

    /**
     * Clearing first makes each list reply replace the rows instead of appending to them.
     */
    private ArrayList<KeypadModel> getData(String data) {
        list.clear();
        setResponseData(data);
        return list;
    }

    /**
     * Each Datum becomes one KeypadModel built from fields 01, 02 and 03. The enabled flag is true
     * unless field 04 equals "0", ignoring case: "0" gives disabled, "1" gives enabled.
     */
    private ArrayList<KeypadModel> setResponseData(String data) {
        DuUserDetailModel duUserDetailModel = JsonUtil.toModel(data, DuUserDetailModel.class);
        assert duUserDetailModel != null;
        List<Datum> userList = duUserDetailModel.getData();
        for (Datum datum : userList) {
            list.add(new KeypadModel(datum.get01(), datum.get02(), datum.get03(), !datum.get04().equalsIgnoreCase("0")));
        }
        return list;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hides the save item that the host activity's menu provides, since this screen saves
        // nothing from the menu.
        menu.findItem(R.id.save_settings).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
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
            case R.id.ib_add_user:
                AddKeypadUserFragment fragment = new AddKeypadUserFragment();
                // Back stack entry lets the back button return to this list from the add-user
                // screen.
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.content_frame, fragment).addToBackStack(null).commit();
                break;
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onSocketSuccess(final String data) {
        Logger.d(TAG, data + "onSocketSuccess in KeypadAccess");
        // The reply's "cmd" field decides which handler runs; it is compared to the known commands
        // ignoring case.
        String cmd = Util.getJsonDataByField("cmd", data);

        // Hidden for every reply, including commands this fragment does not handle.
        hideProgress();


        if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_vdp_response_of_user_list))) {
            // The reply may arrive off the UI thread, so the list is rebuilt and the adapter
            // notified together on the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getData(data);
                    adapter.notifyDataSetChanged();
                }
            });

        } else if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_get_vdp_delete_user_list))) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MultiJsonModel multiJsonModel = JsonUtil.toModel(data, MultiJsonModel.class);
                    if (multiJsonModel != null) {
                        // Field "02" holding "S" means success and "F" means failure, both naming
                        // the user from field "01". "S" is checked first, so a value containing
                        // both letters counts as success; a value with neither shows nothing.
                        if (multiJsonModel.getData().get("02").contains("S")) {
                            CustomToast.showLongToastPermanent(getActivity(), multiJsonModel.getData().get("01") + " is Successfullly deleted");
                        } else if (multiJsonModel.getData().get("02").contains("F")) {
                            CustomToast.showLongToastPermanent(getActivity(), multiJsonModel.getData().get("01") + " is not deleted");

                        }

                    }
                }
            });


        }
    }


    @Override
    public void onEnableDisableUser(KeypadModel keypadModel) {
        Logger.d("", "Keypad Access " + keypadModel.toString());
        // The flag sent is the inverse of the current state: an enabled user sends 0, a disabled
        // one sends 1. This goes straight to the executor, so no spinner or timeout is started.
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getUrlChangePasswordOfVDPUser(keypadModel.getName(), keypadModel.getPassword(), keypadModel.isEnable() ? 0 : 1)));
    }

    @Override
    public void onDeleteUser(final String name) {
        // Adapter callbacks may come from any thread; the dialog must be built on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                deleteUser(name);
            }
        });
    }

    private void deleteUser(final String name) {
        // The dialog cannot be dismissed by tapping outside, so the user must choose; only Yes
        // sends the delete request. The delete reply only toasts and does not reload the list.
        new AlertDialog.Builder(getActivity()).setTitle("Delete User").setMessage("Are you sure you want to delete => " + name + " ?").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callPktOfDeleteUser(name);

            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false).show();

    }

    private void initProgressBar() {

        progressDialog = new ProgressDialog(getActivity());

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("In Progress");
        progressDialog.setMessage("Loading...");
        // Not cancelable by the user, so it closes only through a reply, the timeout, onPause or
        // onStop.
        progressDialog.setCancelable(false);

    }


    private void showProgress() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.show();
                }
            }
        });
    }

    private void hideProgress() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });

    }

    private void callPktOfDeleteUser(String name) {
        callPkts(SocketUrl.getUrlDeletePasswordOfVDPUser(name));
    }

    /**
     * Spinner and timer start before the request is queued, so even an instant reply finds them
     * running and the timeout can close the spinner if no reply comes.
     */
    private void callPkts(String pkt) {
        showProgress();
        startTimer();
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(pkt));
    }

    @Override
    public void onChangePin(final String name) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ChangePinFragment fragment = new ChangePinFragment();
                Bundle args = new Bundle();
                args.putString("argument", name);
                // The current user list goes along as a Serializable under "parcable", with the
                // chosen name under "argument".
                args.putSerializable("parcable", list);
                fragment.setArguments(args);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
            }


        });
    }


    /**
     * Runs five seconds, ticking once a second only to log the remaining seconds.
     */
    public void startTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(5000L, 1000) {

            public void onTick(long millisUntilFinished) {
                Logger.d("AdminLoginTimer", "Time remining is  " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                Logger.d("AdminLoginTimer", "Time Up in Gudget Fragment");
                // Cleared before refreshing so a later startTimer has nothing stale to cancel.
                // getActivity() returns null once detached, so any exception from the UI calls is
                // logged instead of thrown from the timer.
                countDownTimer = null;
                try
                {
                    refreshUI();
                    hideProgress();
                }
                catch (Exception e)
                {
                    Logger.e(TAG,e.toString());
                }


            }


        }.start();
    }

    private void refreshUI()
    {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
        // Also hidden on stop, so the spinner does not stay up while the fragment is off screen.
        hideProgress();
    }
}
