/*
 * Binds each ActionFeedbackModel's title into a row inflated from the given layout, with the
 * constructor's label on the btn_unregister button. A click reads the RemoveDeviceListener
 * registry in HomeSmartApplication at that moment, so screens registered after the row was bound
 * still receive it, and each listener gets the model's title. Row views are cached in a Holder
 * kept as the tag.
 */
package com.syretra.homesmart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.listener.RemoveDeviceListener;
import com.syretra.homesmart.model.ActionFeedbackModel;

import java.util.ArrayList;

/**
 * Lists registered devices by name, each with one button whose label the caller chooses (for
 * example unregister or replace). The button is not handled here: the device name is passed to
 * every registered RemoveDeviceListener.
 */
public class RegisteredDevicesAdapter extends BaseAdapter {

    private Context context;
    /**
     * The layout must contain tv_title and btn_unregister.
     */
    private int resource;
    /**
     * Kept by reference; getCount, getItem and getView all index this list.
     */
    private ArrayList<ActionFeedbackModel> data;
    private String buttonLabel;

    public RegisteredDevicesAdapter(Context context, int resource, ArrayList<ActionFeedbackModel> data, String buttonLabel) {
        this.context = context;
        this.resource = resource;
        this.data = data;
        this.buttonLabel = buttonLabel;
    }

    /**
     * Replaces the rows; the caller calls notifyDataSetChanged.
     */
    public void setDataList(ArrayList<ActionFeedbackModel> data) {
        this.data = data;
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
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.button = (Button) convertView.findViewById(R.id.btn_unregister);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Captured as final so the click reports the model bound at this position.
        final ActionFeedbackModel model = data.get(position);
        holder.title.setText(model.getTitle());
        holder.button.setText(buttonLabel);
        // Each bind replaces the reused button's old listener, so a click never reports a model
        // the row showed earlier.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getUIListeners returns a copy, so a listener that removes itself during the loop
                // does not disturb it; with no listeners the click does nothing.
                for (RemoveDeviceListener listener : HomeSmartApplication.getInstance().getUIListeners(RemoveDeviceListener.class)) {
                    // Only the title is passed, so listeners cannot tell apart two devices with
                    // the same title.
                    listener.onRemoveDevice(model.getTitle());
                }
            }
        });
        return convertView;
    }

    class Holder {
        TextView title;
        Button button;
    }
}
