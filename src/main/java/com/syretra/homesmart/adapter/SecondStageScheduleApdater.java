/*
 * Lists schedules, each with two lines. The first line is a start–stop range converted from
 * 24-hour to 12-hour time. The second line holds the filtered day names. The held list is the
 * caller's; refreshList replaces its contents in place and then redraws every row.
 */
package com.syretra.homesmart.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syretra.homesmart.R;
import com.syretra.homesmart.model.Profiles.Schedule;
import com.syretra.homesmart.utils.ProfileUtil;
import com.syretra.homesmart.utils.StringUtil;

import java.util.List;

public class SecondStageScheduleApdater extends RecyclerView.Adapter<SecondStageScheduleApdater.MyViewHolder> {

    private List<Schedule> profileList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView days, time;

        public MyViewHolder(View view) {
            super(view);
            days = (TextView) view.findViewById(R.id.txt_profile_name);
            time = (TextView) view.findViewById(R.id.txt_time);
        }
    }

    public SecondStageScheduleApdater(List<Schedule> profileList) {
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
        Schedule profile = profileList.get(position);
        // An empty stop string shows "XXXX" as the end. For example, a start of 18:00 with no stop
        // reads as the converted start followed by "-XXXX". getStop must not be null, since
        // equalsIgnoreCase is called on it.
        String stopText = profile.getStop().equalsIgnoreCase("") ? "XXXX" : ProfileUtil.get12ConvertedTimeFrom24hrs(profile.getStop());
        holder.days.setText(ProfileUtil.get12ConvertedTimeFrom24hrs(profile.getStart()) + "-" + stopText);
        holder.time.setText(StringUtil.getFilterDaysName(profile.getDays(), profile.getDay()));
    }

    @Override
    public int getItemCount() {
        return profileList.size();
    }

    /**
     * Throws if pos is outside the list.
     */
    public Schedule getItems(int pos) {
        return profileList.get(pos);
    }

    public void refreshList(List<Schedule> list) {
        // If list is the held list itself, clear empties it before addAll, leaving no rows.
        profileList.clear();
        profileList.addAll(list);
        notifyDataSetChanged();
    }
}
