/*
 * Lists delay entries as one line of text each, built from minutes and seconds; for example, 2 and
 * 30 give "After 2 mins 30 secs". The list is the one passed in, and refreshUi replaces its
 * contents in place.
 */
package com.syretra.homesmart.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syretra.homesmart.R;
import com.syretra.homesmart.model.Profiles.DemoDelay;

import java.util.List;

public class SecondStageDelayAdapter extends RecyclerView.Adapter<SecondStageDelayAdapter.MyViewHolder> {

    private List<DemoDelay> profileList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView days, time;

        public MyViewHolder(View view) {
            super(view);
            days = (TextView) view.findViewById(R.id.txt_profile_name);
            time = (TextView) view.findViewById(R.id.txt_time);
        }
    }

    public SecondStageDelayAdapter(List<DemoDelay> profileList) {
        this.profileList = profileList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_second_stage_profile_screen, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DemoDelay profile = profileList.get(position);
        holder.days.setText("After " + profile.getDelayMins() + " mins " + profile.getDelaySecs() + " secs");
        // The row layout is shared with the schedule list, which uses this view for day names;
        // delays have no such value, so it is hidden.
        holder.time.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return profileList.size();
    }

    /**
     * Throws if pos is outside the list.
     */
    public DemoDelay getItems(int pos) {
        return profileList.get(pos);
    }

    /**
     * Replaces the held delays with the given list.
     *
     * @param demoDelayList the new delays
     */
    public void refreshUi(List<DemoDelay> demoDelayList) {

        // Clears and refills the caller's own list, so passing that same list empties it. Nothing
        // is notified here, so the caller must redraw afterwards.
        profileList.clear();
        profileList.addAll(demoDelayList);
    }
}
