/*
 * Shows the home profiles in a RecyclerView through HomeAdapter. On resume the list is rebuilt
 * from profile-list JSON cached in preferences, and while resumed it is rebuilt again from live
 * PROFILE_LIST socket replies. Each reply's data map is turned into id/name pairs by getData.
 * Scrolling the list broadcasts hide or show events to every HideShowScrollingListener registered
 * with the application; as one such listener, the fragment slides the gadget and room panels out
 * of view and brings the room panel back. A progress dialog and a five-second timer support the
 * adapter's progress state, which a slave-status reply also clears.
 */
package com.syretra.homesmart.fragment;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.HomeActivity;
import com.syretra.homesmart.adapter.HomeAdapter;
import com.syretra.homesmart.adapter.SimpleDividerItemDecoration;
import com.syretra.homesmart.listener.HideShowScrollingListener;
import com.syretra.homesmart.listener.HidingScrollListener;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.model.MyUtils;
import com.syretra.homesmart.model.Profiles.ProfileActivation;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.ThemesUtils;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.HomeSmartPreference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HomeProfileFragment extends Fragment implements View.OnClickListener, HideShowScrollingListener, SocketConnectionListener {
    private View mRoot;
    private HomeAdapter adapter;
    private RecyclerView mRecyclerView;
    /**
     * Static, so it holds across fragment instances for the life of the process: the first tab
     * icon is set only on the first onCreateView.
     */
    static boolean flagIcon = false;
    private LinearLayoutManager mLayoutManager;
    private ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    private CountDownTimer countDownTimer;



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reassigned on every getData call; it holds the most recently built profile list.
     */
    private ArrayList<ProfileActivation> list;

    @Override
    @TargetApi(23)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_home_profile, container, false);
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Stores a value in HomeActivity's shared static field that the activity reads.
        HomeActivity.itemPosition = 10;
        if (!flagIcon) {
            ((ImageView) getActivity().findViewById(R.id.tab1)).setImageResource(Util.getTabIconIdByCode(0, true, ThemesUtils.getAppliedTheme()));
        }
        flagIcon = true;
        initProgressBar();
        recyclerView = (RecyclerView) mRoot.findViewById(R.id.recycler);
        recyclerView.setVisibility(View.VISIBLE);
        // Starts with an empty list; profiles are filled in by refreshUi in onResume, which runs
        // after onCreateView.
        adapter = new HomeAdapter(getActivity(), R.layout.home_profile_item, new ArrayList<ProfileActivation>(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        recyclerView.setOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                // Events go to every listener in the application registry, not only to this
                // fragment.
                for (HideShowScrollingListener listener : HomeSmartApplication.getInstance().getUIListeners(HideShowScrollingListener.class)) {
                    listener.onHideListener();
                }
            }

            @Override
            public void onShow() {
                for (HideShowScrollingListener listener : HomeSmartApplication.getInstance().getUIListeners(HideShowScrollingListener.class)) {
                    listener.onShowListener();
                }
            }

            @Override
            public void onScrollXY(int dx, int dy) {

            }

        });
        return mRoot;
    }

    private void refreshUi() {
        // Uses the last profile list cached in preferences, so the screen shows data before any
        // socket reply arrives; if the JSON does not parse, the adapter keeps its current list.
        MultiJsonModel multiJsonModel = (MultiJsonModel) JsonUtil.toModel(HomeSmartPreference.getInstance().getProfile_list_json(), MultiJsonModel.class);
        if (multiJsonModel != null) {
            adapter.refresh(getData(multiJsonModel.getData()));
        }
    }

    /*
   * Read data from map and put into the array_list
   * */

    private ArrayList<ProfileActivation> getData(Map<String, String> data) {
        list = new ArrayList<>();
        Set set = data.entrySet();
        Iterator it = set.iterator();
        System.out.println("HashMap Key-Value Pairs : ");
        while (it.hasNext()) {
            Map.Entry me = (Map.Entry) it.next();
            int id = Integer.parseInt((String) me.getValue());
            me = (Map.Entry) it.next();
            String name = (String) me.getValue();
            list.add(new ProfileActivation(id, name));
        }
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
        getActivity().setTitle(getResources().getString(R.string.home_profile));
        // Refreshing after registering the socket listener means a live reply that arrives later
        // replaces the cached list.
        refreshUi();
    }


    @Override
    public void onPause() {
        super.onPause();
        HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class, this);
    }

    @Override
    public void onClick(View v) {

    }


    /*
    * when drawer is closed and the list scrolls, visible components are hidden with animation
    *
    * */
    @Override
    public void onHideListener() {
        // Panels are animated only while the drawer is closed, so scrolling under an open drawer
        // changes nothing.
        if (!HomeActivity.isDrawerOpen) {
            if (getActivity().findViewById(R.id.ll_gudjet).getVisibility() == View.VISIBLE) {
                MyUtils.SlideDown(getActivity().findViewById(R.id.ll_gudjet), getActivity(), 0, R.anim.slide_down_gudget);
            }
            if (getActivity().findViewById(R.id.ll_room).getVisibility() == View.VISIBLE) {
                MyUtils.SlideDown(getActivity().findViewById(R.id.ll_room), getActivity(), 0, R.anim.slid_down);
            }

        }

    }


    @Override
    public void onShowListener() {
        // Only the room panel is brought back; the gadget panel hidden in onHideListener stays
        // down.
        if (!HomeActivity.isDrawerOpen) {
            if (getActivity().findViewById(R.id.ll_room).getVisibility() == View.GONE) {
                MyUtils.SlideUP(getActivity().findViewById(R.id.ll_room), getActivity(), 0, R.anim.slid_up);
            }
        }
    }

    @Override
    public void onScrollListenerXY(int dx, int dy) {

    }


    @Override
    public synchronized void onSocketSuccess(String data) {
        String cmd = Util.getJsonDataByField("cmd", data);
        if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_PROFILE_LIST))) {
            final MultiJsonModel multiJsonModel = (MultiJsonModel) JsonUtil.toModel(data, MultiJsonModel.class);
            if (multiJsonModel != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is built on the UI thread, so the field written by getData is
                        // changed only there.
                        final ArrayList<ProfileActivation> list = getData(multiJsonModel.getData());
                        adapter.refresh(list);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        } else if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_get_slave_status))) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A slave-status reply of any content clears the adapter's progress state.
                    adapter.hideProgress();
                    adapter.notifyDataSetChanged();
                }
            });
        }

    }

    public void initProgressBar() {
        // Dismisses any earlier dialog before making a new one, so repeated calls do not leave an
        // orphan dialog on screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait.. !!");
        progressDialog.setCancelable(false);
    }


    public void hideProgress() {
        if (progressDialog != null) {
            // hide rather than dismiss keeps the dialog so showProgress can show it again.
            progressDialog.hide();
        }
    }

    public void showProgress() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    public void startTimer() {
        // CountDownTimer posts its callbacks through the Looper of the thread that creates it, so
        // it is created on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Five seconds in total with one-second ticks that do nothing; only onFinish has
                // an effect.
                countDownTimer = new CountDownTimer(5000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        Logger.d("Adapter Timer", "Time Up in Home Adapter Fragment");
                        // Clearing the field marks that no timer is running once it has fired.
                        countDownTimer = null;
                        adapter.hideProgress();
                    }
                }.start();
            }
        });
    }


}
