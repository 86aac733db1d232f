/*
 * Shows each door unit string in an item_registered row with an unregister button. On a click, the
 * listeners are fetched from the HomeSmartApplication registry at that moment and each one is
 * given the unit's string. setDataList swaps in a new list and redraws. getDataList hands back the
 * very list being shown, not a copy.
 */
package com.syretra.homesmart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.listener.RemoveDeviceListener;

import java.util.ArrayList;

/**
 * Lists registered door units, each with an unregister button. The button is not handled here:
 * the door unit is passed to every registered RemoveDeviceListener.
 */
public class RegisteredDoorUnitsAdapter extends RecyclerView.Adapter<RegisteredDoorUnitsAdapter.Holder> {

    private LayoutInflater inflater;
    /**
     * The caller's list is kept by reference; changes made to it through getDataList appear only
     * after the list is redrawn.
     */
    private ArrayList<String> data;

    public RegisteredDoorUnitsAdapter(Context context, ArrayList<String> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout must contain tv_title and btn_unregister.
        View view = inflater.inflate(R.layout.item_registered, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The string itself is captured, not the position, so a click reports the unit this row
        // showed when it was bound.
        final String doorUnit = data.get(position);
        holder.title.setText(doorUnit);
        holder.button.setText(R.string.unregister);
        // Rebinding replaces the listener of a reused holder, so it cannot report the unit it
        // showed before.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The registry returns a copy, so listeners that unregister during the loop do not
                // disturb it.
                for (RemoveDeviceListener listener : HomeSmartApplication.getInstance().getUIListeners(RemoveDeviceListener.class)) {
                    listener.onRemoveDevice(doorUnit);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Replaces the rows and redraws the list.
     */
    public void setDataList(ArrayList<String> data) {
        this.data = data;
        // A full redraw is needed because nothing records which rows changed.
        notifyDataSetChanged();
    }

    /**
     * The door units shown now.
     */
    public ArrayList<String> getDataList() {
        return data;
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView title;
        Button button;

        public Holder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            button = (Button) itemView.findViewById(R.id.btn_unregister);
        }
    }
}
