package com.syretra.homesmart.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syretra.homesmart.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists profile names. Keeps its own copy of the names, so callers may pass, change or hand back
 * their own list without touching the rows.
 */
public class ProfilesSettingAdapter extends RecyclerView.Adapter<ProfilesSettingAdapter.MyViewHolder> {

    private List<String> profileList = new ArrayList<>();

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, time;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.txt_profile_name);
            time = (TextView) view.findViewById(R.id.txt_time);
        }
    }

    public ProfilesSettingAdapter(List<String> profileList) {
        this.profileList.addAll(profileList);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_second_stage_profile_screen, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.name.setText(profileList.get(position));
        // The row layout is shared with the schedule list; the time field is not used here.
        holder.time.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return profileList.size();
    }

    public String getItems(int pos) {
        return profileList.get(pos);
    }

    /**
     * Appends one name and redraws the list.
     */
    public void addProfileIntoList(String name) {
        profileList.add(name);
        notifyDataSetChanged();
    }

    /**
     * Replaces the names with those of the given list and redraws the list.
     */
    public void refreshProfile(List<String> names) {
        profileList.clear();
        profileList.addAll(names);
        notifyDataSetChanged();
    }
}
