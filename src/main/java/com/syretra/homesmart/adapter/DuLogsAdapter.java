/*
 * Shows DuLogs entries in a RecyclerView, one row per entry with its name, an icon matched to that
 * name, and its date and time. onBindViewHolder reads the entry at the given position. updateData
 * replaces the contents of the list the adapter was built with and redraws.
 */
package com.syretra.homesmart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syretra.homesmart.R;
import com.syretra.homesmart.model.dulog.DuLogs;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.Util;

import java.util.ArrayList;

public class DuLogsAdapter extends RecyclerView.Adapter<DuLogsAdapter.Holder> {

    private LayoutInflater inflater;
    /**
     * This is the same list object the caller passed in. updateData clears and refills it in
     * place.
     */
    private ArrayList<DuLogs> data;
    private Context context;

    public DuLogsAdapter(Context context, ArrayList<DuLogs> data) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.data = data;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.fragment_security_item, parent, false);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        DuLogs current = data.get(position);
        // An exception here is only logged. The fields not yet set keep whatever the recycled row
        // showed before.
        try {
            holder.title.setText(current.getName());
            holder.title.setTextColor(ConstantUtil.getColor(context,R.color.white));
            // The icon is looked up from the name text, so entries with the same name get the same
            // icon.
            holder.icon.setImageResource(Util.getDuIconByName(current.getName()));
            // The date and time are joined with a comma and no space, so a date D and a time T
            // appear as "D,T".
            holder.status.setText(current.getDate() + "," + current.getTime());
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The list is cleared before the copy, so passing in the adapter's own list leaves it empty.
     */
    public void updateData(ArrayList<DuLogs> viewModels) {
        data.clear();
        data.addAll(viewModels);
        notifyDataSetChanged();
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;
        TextView status;

        public Holder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            icon = (ImageView) itemView.findViewById(R.id.iv_sec);
            status = (TextView) itemView.findViewById(R.id.tv_title1);
        }
    }
}
