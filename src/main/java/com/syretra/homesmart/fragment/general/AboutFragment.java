/*
 * Shows the about screen: a list of title/value rows built from two string arrays under a fixed
 * header, plus version, firmware and company text. On resume it registers as a socket listener and
 * asks the controller for its firmware version. Until the reply arrives, the firmware line shows
 * the stored version or a fallback message; onSocketSuccess then stores the reply and rewrites the
 * same line. onPause unregisters the listener.
 */
package com.syretra.homesmart.fragment.general;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.adapter.AboutAdapter;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.model.AboutItemModel;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.util.ArrayList;

public class AboutFragment extends Fragment implements SocketConnectionListener {
    private View mRoot;
    private ArrayList<AboutItemModel> list;
    private ListView listView;

    public static AboutFragment newInstance(String param1, String param2) {
        AboutFragment fragment = new AboutFragment();
        return fragment;
    }

    public AboutFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_about, container, false);
        listView = (ListView) mRoot.findViewById(R.id.listview);
        // The list must be built before the adapter below is created, since the adapter receives
        // this list.
        setData();
        View header = inflater.inflate(R.layout.header_about, listView, false);
        // Passing false makes the header unselectable, so clicks on it do nothing; it is added
        // before the adapter is set.
        listView.addHeaderView(header, null, false);
        AboutAdapter adapter = new AboutAdapter(getActivity(), R.layout.item_about, list);
        listView.setAdapter(adapter);

        return mRoot;
    }

    /**
     * Pairs title i with value i, so the value array must be at least as long as the title array
     * or indexing throws; extra values are ignored. Row order follows the title array.
     */
    private void setData() {
        list = new ArrayList<>();
        String[] titleList = getActivity().getResources().getStringArray(R.array.about_title_list);
        String[] titlesubList = getActivity().getResources().getStringArray(R.array.about_title_value_list);

        for (int i = 0; i < titleList.length; i++) {
            list.add(new AboutItemModel(titleList[i], titlesubList[i]));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((SettingActivity) getActivity()).setCustomTitle(getString(R.string.about));
        HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
        // Asked once registered: the reply reaches onSocketSuccess only from onResume to onPause.
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getFirmwareVersionRequestData()));
        ((TextView) mRoot.findViewById(R.id.verion)).setText(String.format(getString(R.string.version), "1.3.0"));
        ((TextView) mRoot.findViewById(R.id.author)).setText(String.format(getString(R.string.current_software), HomeSmartPreference.getInstance().getCurrentFirmwareVersion("Error to fetching version from HC")));
        ((TextView) mRoot.findViewById(R.id.company)).setText(String.format(getString(R.string.company), getString(R.string.compeny_link)));
        // Linkify scans the text already set, so it must run after setText; only web URLs in the
        // company line become clickable.
        Linkify.addLinks(((TextView) mRoot.findViewById(R.id.company)), Linkify.WEB_URLS);
    }

    @Override
    public void onPause() {
        super.onPause();
        HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class, this);
    }

    @Override
    public void onSocketSuccess(final String data) {
        // The reply is handled on the UI thread because it changes a TextView.
        HomeSmartApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String dataValue = Util.getJsonDataByField("data", data);
                String cmd = Util.getJsonDataByField("cmd", data);
                // Replies for any other command are ignored. The version is saved to preferences
                // before the text is set, so the next onResume shows it without waiting for a
                // reply.
                if (cmd.equals(CommandCollectionUtil.getCommandByName(R.string.firmware_version))) {
                    HomeSmartPreference.getInstance().setCurrentFirmwareVersion(dataValue);
                    ((TextView) mRoot.findViewById(R.id.author)).setText(String.format(getString(R.string.current_software), HomeSmartPreference.getInstance().getCurrentFirmwareVersion("Error to fetching version from HC")));
                }
            }
        });
    }
}
