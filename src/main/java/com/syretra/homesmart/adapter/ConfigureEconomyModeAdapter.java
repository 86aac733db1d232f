/*
 * Lists rooms with their economy-mode temperature and lets the user change a room's value through
 * a dialog. onBindViewHolder fills each row from the model list and wires the edit icon to
 * showCalibrationTimeDialog for that row's model. The dialog offers a NumberPicker from 18 to 30.
 * On OK it writes the chosen value into the same model object as two-digit text and passes that
 * model to the ConfigureEconomyModeListener. The adapter itself does not call notify after OK, so
 * the row text only changes when the listener or a later setDataList call refreshes the list.
 */
package com.syretra.homesmart.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.syretra.homesmart.R;
import com.syretra.homesmart.listener.ConfigureEconomyModeListener;
import com.syretra.homesmart.model.ConfigureEconomyModeModel;

import java.util.ArrayList;
import java.util.Locale;

public class ConfigureEconomyModeAdapter extends RecyclerView.Adapter<ConfigureEconomyModeAdapter.Holder> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * This is the caller's own list object. setDataList and getDataList both work on it directly,
     * so the caller sees every change made through them.
     */
    private ArrayList<ConfigureEconomyModeModel> configureEconomyModeModelArrayList;
    private ConfigureEconomyModeListener configureEconomyModeListener;

    public ConfigureEconomyModeAdapter(Context context, ArrayList<ConfigureEconomyModeModel> configureEconomyModeModelArrayList, ConfigureEconomyModeListener configureEconomyModeListener) {
        this.configureEconomyModeModelArrayList = configureEconomyModeModelArrayList;
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        this.configureEconomyModeListener = configureEconomyModeListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_economy_mode_ac, parent, false);
        Holder viewHolder = new Holder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {

        holder.tv_room_name.setText(configureEconomyModeModelArrayList.get(position).getRoomName());
        // The temperature is stored as text and shown with a degree sign appended, so "24" is
        // shown as "24 °".
        holder.tv_temperature.setText(configureEconomyModeModelArrayList.get(position).getTemperatureValue() + " \u00B0");

        // A new click listener replaces the old one on every bind, so it always opens the model at
        // the position from the latest bind.
        holder.iv_edit_temperature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalibrationTimeDialog(mContext, configureEconomyModeModelArrayList.get(position));
            }
        });
    }


    @Override
    public int getItemCount() {
        return configureEconomyModeModelArrayList.size();
    }

    /**
     * The list is cleared before the copy. Passing in the same object that getDataList returns
     * therefore leaves the list empty.
     */
    public void setDataList(ArrayList<ConfigureEconomyModeModel> updatedList) {
        configureEconomyModeModelArrayList.clear();
        configureEconomyModeModelArrayList.addAll(updatedList);
        notifyDataSetChanged();
    }

    public ArrayList<ConfigureEconomyModeModel> getDataList() {
        return configureEconomyModeModelArrayList;
    }

    /**
     * Opens a modal editor for one model. All of the setup sits inside a try, so a failure such as
     * a missing view id is logged instead of being thrown into the click handler.
     */
    private void showCalibrationTimeDialog(final Context context, final ConfigureEconomyModeModel model) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_edit_curtain_calibration_time);
            // The size is set after setContentView so that the dialog spans the screen width and
            // wraps its content height.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.show();
            // Because the dialog is not cancelable, the back key and taps outside it do nothing,
            // and only the two buttons close it.
            dialog.setCancelable(false);

            TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
            txt_title.setText(model.getRoomName());

            EditText et_curtain_time = (EditText) dialog.findViewById(R.id.et_curtain_time);
            // The dialog reuses the curtain calibration layout. Its text field shows the stored
            // temperature string exactly as stored.
            et_curtain_time.setText(model.getTemperatureValue());

            final NumberPicker numberPicker = (NumberPicker) dialog.findViewById(R.id.numberpicker);

            // The picker's allowed values run from 18 to 30 inclusive.
            numberPicker.setMaxValue(30);
            numberPicker.setMinValue(18);

            // Blocking focus on the picker's children keeps its inner text field from taking
            // focus, so the user picks a value by scrolling rather than typing.
            numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // Wrapping lets the wheel go from 30 straight to 18 and back.
            numberPicker.setWrapSelectorWheel(true);
            // parseInt throws NumberFormatException on non-numeric text. The catch here logs it,
            // the picker keeps its minimum value and the buttons below are still wired.
            try {
                numberPicker.setValue(Integer.parseInt(model.getTemperatureValue()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // A picked 24 is stored as "24". The %02d format pads only single-digit
                    // numbers, and the range starting at 18 never produces one.
                    model.setTemperatureValue(String.format(Locale.US, "%02d", numberPicker.getValue()));
                    // This is the same model object that sits in the list, so the list entry
                    // already holds the new value when the listener runs.
                    configureEconomyModeListener.setConfigureEconomyModeModel(model);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class Holder extends RecyclerView.ViewHolder {

        TextView tv_room_name, tv_temperature;
        ImageView iv_edit_temperature;

        public Holder(View itemView) {
            super(itemView);
            tv_room_name = (TextView) itemView.findViewById(R.id.tv_room_name);
            tv_temperature = (TextView) itemView.findViewById(R.id.tv_temperature);
            iv_edit_temperature = (ImageView) itemView.findViewById(R.id.iv_edit_temperature);
        }
    }
}
