/*
 * Lists curtains with their calibration time and lets the user change one through a dialog.
 * onBindViewHolder shows each curtain's name and timer text and wires the edit icon to
 * showCalibrationTimeDialog for that row's model. The dialog's NumberPicker runs from 1 to 100. On
 * OK the chosen value is written into the same model object as three-digit text and handed to the
 * CurtainListener. The adapter does not redraw after that, so the row text changes only when the
 * listener or a later setDataList call refreshes the list.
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
import com.syretra.homesmart.listener.CurtainListener;
import com.syretra.homesmart.model.CurtainCalibrationModel;

import java.util.ArrayList;
import java.util.Locale;

public class CurtainCalibrationAdapter extends RecyclerView.Adapter<CurtainCalibrationAdapter.Holder> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * This is the caller's list object. setDataList clears and refills it in place, and
     * getDataList returns it unchanged.
     */
    private ArrayList<CurtainCalibrationModel> curtainList;
    private CurtainListener curtainListener;

    public CurtainCalibrationAdapter(Context context, ArrayList<CurtainCalibrationModel> curtainList, CurtainListener curtainListener) {
        this.curtainList = curtainList;
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        this.curtainListener = curtainListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_curtain_calibration, parent, false);
        Holder viewHolder = new Holder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {

        holder.tv_du_title.setText(curtainList.get(position).getCurtainName());
        // The stored timer text is shown with " sec(s)" appended, so "045" is shown as "045
        // sec(s)".
        holder.tv_calib_time.setText(curtainList.get(position).getTimerValue() + " sec(s)");

        // The listener is replaced on each bind and keeps the position from that bind.
        holder.iv_edit_curtain_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalibrationTimeDialog(mContext, curtainList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return curtainList.size();
    }

    /**
     * The list is cleared before the copy, so passing in the list that getDataList returns leaves
     * it empty.
     */
    public void setDataList(ArrayList<CurtainCalibrationModel> updatedList) {
        curtainList.clear();
        curtainList.addAll(updatedList);
        notifyDataSetChanged();
    }

    public ArrayList<CurtainCalibrationModel> getDataList() {
        return curtainList;
    }


    /**
     * Builds a modal editor for one curtain. Any exception during setup is caught and logged, and
     * the row stays as it was.
     */
    private void showCalibrationTimeDialog(final Context context, final CurtainCalibrationModel model) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_edit_curtain_calibration_time);
            // The size is applied after the content view is set, which gives a full-width dialog
            // that wraps its height.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.show();
            // The dialog cannot be cancelled, so it closes only through its cancel or OK button.
            dialog.setCancelable(false);

            TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
            txt_title.setText(model.getCurtainName());

            EditText et_curtain_time = (EditText) dialog.findViewById(R.id.et_curtain_time);
            // The text field shows the timer string as stored, including any leading zeros.
            et_curtain_time.setText(model.getTimerValue());

            final NumberPicker numberPicker = (NumberPicker) dialog.findViewById(R.id.numberpicker);

            // The picker offers 1 to 100 seconds inclusive.
            numberPicker.setMaxValue(100);
            numberPicker.setMinValue(1);

            // Blocking focus on the picker's children keeps its inner text field from taking
            // focus, so the soft keyboard does not open for it.
            numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            numberPicker.setWrapSelectorWheel(true);
            // A timer value that is not an integer throws here. The catch here logs it, the picker
            // keeps its minimum value and the buttons below are still wired.
            try {
                numberPicker.setValue(Integer.parseInt(model.getTimerValue()));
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
                    // %03d pads to three digits, so 7 becomes "007", 45 becomes "045" and 100
                    // stays "100". The new value is written into the list's own model before the
                    // listener is called.
                    model.setTimerValue(String.format(Locale.US, "%03d", numberPicker.getValue()));
                    // The listener receives the edited model itself, not a copy, so the list entry
                    // already holds the new timer value.
                    curtainListener.curtainCalibrationValue(model);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class Holder extends RecyclerView.ViewHolder {

        TextView tv_du_title, tv_calib_time;
        ImageView iv_edit_curtain_time;

        public Holder(View itemView) {
            super(itemView);
            tv_du_title = (TextView) itemView.findViewById(R.id.tv_du_title);
            tv_calib_time = (TextView) itemView.findViewById(R.id.tv_calib_time);
            iv_edit_curtain_time = (ImageView) itemView.findViewById(R.id.iv_edit_curtain_time);
        }
    }
}
