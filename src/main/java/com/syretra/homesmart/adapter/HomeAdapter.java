/*
 * Lists home profiles in a RecyclerView, each row a title with a profile icon and a MySwitch. The
 * row whose id equals the profile number stored in HomeSmartPreference is drawn as the active one
 * in white with the selected icon; the rest are black with the unselected icon. Trying to switch
 * on an inactive row shows a non-cancelable progress dialog. It then starts a new thread that
 * calls the fragment's startTimer and queues a socket request on BackgroundExecutor to activate
 * that profile. The list passed in is kept and changed in place by refresh.
 */
package com.syretra.homesmart.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.fragment.HomeProfileFragment;
import com.syretra.homesmart.model.Profiles.ProfileActivation;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.ThemesUtils;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.widgets.MySwitch;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.Holder> {
    private static final String TAG = "HomeAdapter";
    HomeProfileFragment homeProfileFragment;
    /**
     * Replaced on every activation attempt by initProgressBar, so hideProgress and showProgress
     * act only on the most recent dialog.
     */
    private ProgressDialog progressDialog;
    private ArrayList<ProfileActivation> data;
    private Context context;
    /**
     * Row layout id chosen by the caller; Holder looks up R.id.tv_home and R.id.slidebutton in it,
     * so the layout must contain both.
     */
    private int resource;
    private LayoutInflater inflater;

    public HomeAdapter(Context context, int resource,
                       ArrayList<ProfileActivation> data, HomeProfileFragment homeProfileFragment
    ) {
        this.data = data;
        this.context = context;
        this.resource = resource;
        this.inflater = LayoutInflater.from(context);
        this.homeProfileFragment = homeProfileFragment;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (new Holder(inflater.inflate(resource, parent, false)));
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {

        final ProfileActivation value = data.get(position);

        // Any exception while binding is logged and dropped, leaving the row as it was set up to
        // that point.
        try {
            if (value.getId() == HomeSmartPreference.getInstance().getProfileNo()) {
                holder.title.setText(value.getpName());
                holder.title.setTextColor(ConstantUtil.getColor(HomeSmartApplication.getInstance(), R.color.white));
                holder.title.setSelected(true);
                holder.title.setCompoundDrawablesWithIntrinsicBounds(0, Util.getHomeProfileIconIdByCode(value.getId(), true, ThemesUtils.getAppliedTheme()), 0, 0);
            } else {
                holder.title.setText(value.getpName());
                holder.title.setTextColor(ConstantUtil.getColor(HomeSmartApplication.getInstance(), R.color.black));
                holder.title.setSelected(true);
                holder.title.setCompoundDrawablesWithIntrinsicBounds(0, Util.getHomeProfileIconIdByCode(value.getId(), false, ThemesUtils.getAppliedTheme()), 0, 0);
                // Only inactive rows get setChecked(true) here; the active row's switch keeps
                // whatever state its holder already had.
                holder.slideButton.setChecked(true);
            }
            // The listener captures this row's ProfileActivation, so the id it checks is the one
            // bound at this position.
            holder.slideButton.setOnChangeAttemptListener(new MySwitch.OnChangeAttemptListener() {
                @Override
                public void onChangeAttempted(final boolean isChecked) {
                    // Only an attempt to turn on a profile other than the stored active one does
                    // anything. Turning a switch off, or turning on the active profile, is
                    // ignored.
                    if (isChecked && value.getId() != HomeSmartPreference.getInstance().getProfileNo()) {
                        // initProgressBar must run before showProgress, which does nothing while
                        // progressDialog is null.
                        initProgressBar();
                        showProgress();

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                homeProfileFragment.startTimer();
                                // This local String shadows the adapter's data list inside run.
                                String data;
                                // The check is repeated on the worker thread. If the stored
                                // profile number has become this id in the meantime, no request is
                                // sent, though startTimer has already been called.
                                if (isChecked && value.getId() != HomeSmartPreference.getInstance().getProfileNo()) {
                                    // The profile number sent is the profile's own id, padded to two
                                    // digits: id 4 gives "04", whatever its place in the list.
                                    data = SocketUrl.getUrlProfileActivation(String.format("%02d", value.getId()) + "");
                                    Log.d(TAG, "Sending request for Activating profile with data" + data);
                                    // The worker thread only builds the message; the socket
                                    // request itself is queued on BackgroundExecutor.
                                    BackgroundExecutor.getInstance().execute(new HCSocketRequester(data));
                                }

                            }
                        }).start();


                    }

                }

            });
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
    }

    @Override
    public int getItemCount() {

        return data.size();
    }

    public void refresh(ArrayList<ProfileActivation> data1) {
        // The list is cleared and then refilled without notifying, so the caller must notify the
        // adapter. Passing this adapter's own list would leave it empty, since clear runs before
        // addAll.
        data.clear();

        data.addAll(data1);

        Logger.d(TAG, data1.toString());

    }

    public void initProgressBar() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please Wait.. !!");
        progressDialog.setCancelable(false);
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    public void showProgress() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }


    class Holder extends RecyclerView.ViewHolder {

        TextView title;
        MySwitch slideButton;

        public Holder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_home);
            slideButton = (MySwitch) itemView.findViewById(R.id.slidebutton);
            title.setSelected(true);

            // These three calls run once for each created holder, before any bind.
            slideButton.disableClick();
            slideButton.fixate(true);
            slideButton.toggle();
        }

    }


}
