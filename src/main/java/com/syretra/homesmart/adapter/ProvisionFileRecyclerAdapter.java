/*
 * Shows each given name in an item_logout row with a radio button. The choice is held only in
 * selectedPosition, not in the views, and each bind checks the button whose position matches it. A
 * click on the row or on its button records that holder's current position and redraws every row,
 * so the earlier choice unchecks. getSelectedFile reads the choice back.
 */
package com.syretra.homesmart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syretra.homesmart.R;

import java.util.ArrayList;

/**
 * Single-choice list of provision file names. Tapping a row or its radio button selects that file
 * and clears the others.
 */
public class ProvisionFileRecyclerAdapter extends RecyclerView.Adapter<ProvisionFileRecyclerAdapter.Holder> {

    private LayoutInflater inflater;
    private ArrayList<String> data;
    /**
     * Position of the chosen file, -1 while none is chosen.
     */
    private int selectedPosition = -1;

    public ProvisionFileRecyclerAdapter(Context context, ArrayList<String> data) {
        this.inflater = LayoutInflater.from(context);
        // The caller's list is kept by reference, so its later changes show up here.
        this.data = data;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout must contain tv_title, radio_logout and ll_radio_logout_iten.
        View view = inflater.inflate(R.layout.item_logout, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.title.setText(data.get(position));
        // Set on every bind, because a reused holder keeps the check state of the row it showed
        // before.
        holder.status.setChecked(position == selectedPosition);
        View.OnClickListener select = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live adapter position is read at click time, because the bound position may
                // be stale; it is -1 when the holder no longer belongs to the list.
                selectedPosition = holder.getAdapterPosition();
                // All rows are redrawn so that the previously checked row clears.
                notifyDataSetChanged();
            }
        };
        holder.status.setOnClickListener(select);
        holder.row.setOnClickListener(select);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The chosen file name without its folder, or "" while none is chosen.
     */
    public String getSelectedFile() {
        // The range check also covers a list that shrank: selectedPosition 3 with two names gives
        // "".
        return selectedPosition >= 0 && selectedPosition < data.size() ? data.get(selectedPosition) : "";
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView title;
        RadioButton status;
        View row;

        public Holder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            status = (RadioButton) itemView.findViewById(R.id.radio_logout);
            row = itemView.findViewById(R.id.ll_radio_logout_iten);
        }
    }
}
