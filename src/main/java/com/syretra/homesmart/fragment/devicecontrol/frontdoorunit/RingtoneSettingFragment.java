/*
 * Lists the device's ringtones in a RecyclerView and plays the ringtone whose URI is stored in
 * HomeSmartPreference. The ringtone cursor is read into a title-to-URI map, each entry becomes a
 * RingtoneModel with its selected flag false, and the list is handed to RingtoneRecyclerAdaper.
 * The playing Ringtone is kept in a static field, so starting a new sound from any instance first
 * stops the old one, and onDestroyView stops playback.
 */
package com.syretra.homesmart.fragment.devicecontrol.frontdoorunit;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.adapter.RingtoneRecyclerAdaper;
import com.syretra.homesmart.adapter.SimpleDividerItemDecoration;
import com.syretra.homesmart.model.RingtoneModel;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utils.HomeSmartPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RingtoneSettingFragment extends Fragment implements View.OnClickListener {

    private View mRoot;
    private ArrayList<RingtoneModel> list = new ArrayList<>();
    private RingtoneRecyclerAdaper adapter;
    RecyclerView recyclerView;
    ListView listView;
    private static MediaPlayer mp;
    /**
     * Static so every instance, including the one the adapter gets, stops and replaces the same
     * sound.
     */
    private static Ringtone ringtone;
    MediaPlayer mMediaPlayer;
    private Map<String, Uri> ringtoneMap;
    private Uri chosenRingtone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mRoot = inflater.inflate(R.layout.fragment_ringtone_setting, container, false);
        recyclerView = (RecyclerView) mRoot.findViewById(R.id.ringtone_recyclerlistview);
        setAdapterRingtone();

        return mRoot;

    }

    private void setAdapterRingtone() {
        // Keyed by title, so ringtones sharing a title collapse to the last one read, and HashMap
        // order means rows need not follow cursor order.
        ringtoneMap = getNotifications();
        getRingtoneString(ringtoneMap);

        // The adapter gets a new, unattached fragment instead of this one; playUriPath uses only
        // the static ringtone and the application context, so it can still play from that
        // instance.
        adapter = new RingtoneRecyclerAdaper(getActivity(), list, new RingtoneSettingFragment());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));

    }

    private void getRingtoneString(Map<String, Uri> ringtoneMap) {
        // Replaced before the adapter is created, so the adapter receives the filled list.
        list = new ArrayList<>();
        for (Map.Entry<String, Uri> value : ringtoneMap.entrySet()) {
            list.add(new RingtoneModel(value.getKey(), value.getValue(), false));

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((SettingActivity) getActivity()).setCustomTitle(getString(R.string.ringtone_setting));

    }

    @Override
    public void onClick(View v) {
    }

    public void playUriPath() {

        try {
            if (ringtone != null && ringtone.isPlaying()) {
                ringtone.stop();
            }
            ringtone = null;
            // Any failure, such as a null stored value making Uri.parse throw or getRingtone
            // returning null, is caught and logged rather than thrown.
            String pathUriTest = HomeSmartPreference.getInstance().getRingtone();
            Uri notification = Uri.parse(pathUriTest);
            ringtone = RingtoneManager.getRingtone(HomeSmartApplication.getInstance(), notification);
            ringtone.play();
        } catch (Exception e) {
            Logger.i("", e.toString());
        }
    }

    public Map<String, Uri> getNotifications() {
        RingtoneManager manager = new RingtoneManager(getActivity());
        // Only ringtone-type sounds are listed.
        manager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor = manager.getCursor();
        Map<String, Uri> list = new HashMap<>();
        while (cursor.moveToNext()) {
            String notificationTitle = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            int currentPosition = cursor.getPosition();
            // The URI is looked up by the cursor's current row, so it matches the title read from
            // the same row.
            Uri notificationUri = manager.getRingtoneUri(currentPosition);
            list.put(notificationTitle, notificationUri);
        }
        return list;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Stopping here keeps the sound from playing on after the screen is left.
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
        super.onDestroyView();
    }
}
