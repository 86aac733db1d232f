/*
 * Binds each SystemViewRecyclerItemModel to one card of five labels. Each label is filled by
 * passing one getter's value through a string resource used as a format string. The list is held
 * by reference, so the caller must notify the adapter after changing it. Rows have no click
 * handling.
 */
package com.syretra.homesmart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syretra.homesmart.R;
import com.syretra.homesmart.model.SystemViewRecyclerItemModel;

import java.util.List;

/**
 * One card per system module: bus, slave address, firmware and hardware version, and health,
 * each through its format string.
 */
public class SystemViewRecyclerAdapter extends RecyclerView.Adapter<SystemViewRecyclerAdapter.Holder> {

    private Context context;
    private LayoutInflater inflater;
    private List<SystemViewRecyclerItemModel> data;

    public SystemViewRecyclerAdapter(Context context, List<SystemViewRecyclerItemModel> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The card is inflated against the parent for its layout params but not attached, as
        // RecyclerView requires.
        View view = inflater.inflate(R.layout.system_view_listview_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SystemViewRecyclerItemModel item = data.get(position);
        // Each resource's format specifier must suit the getter's type, or String.format throws;
        // the formatting also follows the default locale.
        holder.bus.setText(String.format(context.getString(R.string.bus), item.getId()));
        holder.sad.setText(String.format(context.getString(R.string.slave), item.getAdd()));
        holder.fw.setText(String.format(context.getString(R.string.fw_ver), item.getFw_ver()));
        holder.hw.setText(String.format(context.getString(R.string.hw_ver), item.getHw_ver()));
        holder.health.setText(String.format(context.getString(R.string.system_healthh), item.getHealth()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the five labels once per inflated card, so binding only sets their text.
     */
    class Holder extends RecyclerView.ViewHolder {
        TextView bus;
        /**
         * Shows the slave address taken from getAdd.
         */
        TextView sad;
        TextView fw;
        TextView hw;
        TextView health;

        public Holder(View itemView) {
            super(itemView);
            bus = (TextView) itemView.findViewById(R.id.tv_id);
            sad = (TextView) itemView.findViewById(R.id.tv_sad);
            fw = (TextView) itemView.findViewById(R.id.tv_fw_ver);
            hw = (TextView) itemView.findViewById(R.id.tv_hw_ver);
            health = (TextView) itemView.findViewById(R.id.tv_system_health);
        }
    }
}
