/*
 * Shows ringtones as radio rows whose checked state is the selected flag on each RingtoneModel.
 * The constructor sets that flag from the saved preference. After that, a tap on either the radio
 * button or the row calls selectRingtone, which clears every flag, sets one, saves that row's Uri
 * string, redraws the list and asks the fragment to play. The list is held by reference, so the
 * flags are written into the caller's models.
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
import com.syretra.homesmart.fragment.devicecontrol.frontdoorunit.RingtoneSettingFragment;
import com.syretra.homesmart.model.RingtoneModel;
import com.syretra.homesmart.utils.HomeSmartPreference;

import java.util.ArrayList;

/**
 * Single-choice list of the device ringtones. Tapping a row saves its Uri as the ringtone and
 * plays it. The row whose Uri is the saved ringtone starts checked.
 */
public class RingtoneRecyclerAdaper extends RecyclerView.Adapter<RingtoneRecyclerAdaper.Holder> {

    private LayoutInflater inflater;
    private ArrayList<RingtoneModel> data;
    /**
     * Only playUriPath is called on it: the caller passes a new instance that is never attached.
     */
    private RingtoneSettingFragment fragment;

    public RingtoneRecyclerAdaper(Context context, ArrayList<RingtoneModel> data, RingtoneSettingFragment fragment) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.fragment = fragment;
        String saved = HomeSmartPreference.getInstance().getRingtone();
        for (RingtoneModel ringtoneModel : data) {
            // Rows are matched on the Uri's string form, the same form selectRingtone saves. A row
            // without a Uri never starts checked, and every row whose Uri string equals the saved
            // one does.
            ringtoneModel.setSelected(ringtoneModel.getUri() != null && ringtoneModel.getUri().toString().equals(saved));
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is item_logout; Holder reads its tv_title, radio_logout and
        // ll_radio_logout_iten views.
        View view = inflater.inflate(R.layout.item_logout, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        RingtoneModel ringtoneModel = data.get(position);
        holder.title.setText(ringtoneModel.getTitle());
        holder.status.setChecked(ringtoneModel.isSelected());
        View.OnClickListener select = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when tapped rather than captured at bind time, so a
                // recycled holder reports the row it shows now.
                selectRingtone(holder.getAdapterPosition());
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
     * Checks only the given row, saves its Uri and plays it.
     */
    private void selectRingtone(int position) {
        // NO_POSITION means the holder no longer maps to a row, for example while the list is
        // being rebound; nothing is changed then.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        for (RingtoneModel ringtoneModel : data) {
            ringtoneModel.setSelected(false);
        }
        RingtoneModel chosen = data.get(position);
        chosen.setSelected(true);
        HomeSmartPreference.getInstance().setRingtone(chosen.getUri().toString());
        // A full redraw is needed so that the previously checked radio button is unchecked too.
        notifyDataSetChanged();
        fragment.playUriPath();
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
