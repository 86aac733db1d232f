/*
 * Shows a single button that asks the front door unit to restart. A click queues a restart request
 * on the background executor. The matching socket reply is handled on the UI thread: it may show a
 * long-lasting toast, and it then pops this fragment off the back stack. The fragment listens for
 * socket replies only between onResume and onPause.
 */
package com.syretra.homesmart.fragment.devicecontrol.frontdoorunit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

public class DURestartFragment extends Fragment implements View.OnClickListener, SocketConnectionListener {
    private static final String TAG = "DURestartFragment";
    private View mRoot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_durestart, container, false);
        // The fragment is the only click listener here, so onClick does not check the view id.
        mRoot.findViewById(R.id.bt_du_restart).setOnClickListener(this);

        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
        ((SettingActivity) getActivity()).setCustomTitle(getString(R.string.restart_du));
    }

    @Override
    public void onPause() {
        HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class, this);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        callRestartDu();
    }

    private void callRestartDu() {
        // The request runs on the background executor, and its outcome arrives only through
        // onSocketSuccess.
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.duRestartNow()));
    }

    @Override
    public void onSocketSuccess(final String data) {
        Log.d(TAG, data+"onSocketSuccess");
        String cmd = Util.getJsonDataByField("cmd", data);
        // Replies for other commands are ignored.
        if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_du_restart))) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The toast appears only when the reply's data field contains "R". The back
                    // stack is popped for every matching reply, with or without the toast.
                    if (Util.getJsonDataByField("data", data).contains("R")) {
                        CustomToast.showLongToastPermanent(getActivity(), "Du is Restarting Now!! Please wait for 2 minute");
                    }
                    getFragmentManager().popBackStack();
                }
            });
        }
    }
}
