package com.syretra.homesmart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syretra.homesmart.R;
import com.syretra.homesmart.model.provision.Device;
import com.syretra.homesmart.utility.ThemesUtils;
import com.syretra.homesmart.utility.Util;

import java.util.ArrayList;

/**
 * Read-only list of rooms, one row per given device, showing its room icon and room name. Rows
 * hold no focusable views, so the list's item clicks reach the caller.
 */
public class ManageGadgetsAdapter extends BaseAdapter {

    private Context context;
    private int resource;
    private ArrayList<Device> data;

    public ManageGadgetsAdapter(Context context, int resource, ArrayList<Device> data) {
        this.context = context;
        this.resource = resource;
        this.data = data;
    }

    /**
     * Replaces the rows; the caller calls notifyDataSetChanged.
     */
    public void setData(ArrayList<Device> data) {
        this.data = data;
    }

    /**
     * The rows in display order, so a clicked position indexes this list.
     */
    public ArrayList<Device> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resource, parent, false);
            holder = new Holder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.roomName = (TextView) convertView.findViewById(R.id.tv_room_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Device device = data.get(position);
        holder.icon.setImageResource(Util.getIconIdByCode(device.getRoomId(), false, ThemesUtils.getAppliedTheme()));
        holder.roomName.setText(device.getRoomName());
        return convertView;
    }

    class Holder {
        ImageView icon;
        TextView roomName;
    }
}
