/*
 * Shows a list of rows, each with a title, a description and a checkbox, backed by the caller's
 * ActionFeedbackModel list, and keeps each model's checked flag in step with its checkbox. getView
 * recycles rows through a Holder stored in the view tag. It fills the text and check state from
 * the model and colours both texts by that state. It then installs a listener that writes the new
 * check state back to the model and redraws the list. The base ArrayAdapter is given the same list
 * object, so changes the caller makes to that list show after notifyDataSetChanged.
 */
package com.syretra.homesmart.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.syretra.homesmart.R;
import com.syretra.homesmart.model.ActionFeedbackModel;
import com.syretra.homesmart.utility.ConstantUtil;

import java.util.ArrayList;

public class ActionFeedbackAdapter extends ArrayAdapter<ActionFeedbackModel> {

    private Context context;
    /**
     * This is the layout id inflated for each row. The base class gets 0 instead, so only getView
     * inflates, and the layout must contain the three ids looked up there.
     */
    private int resource;
    private ArrayList<ActionFeedbackModel> data;

    public ActionFeedbackAdapter(Context context, int resource, ArrayList<ActionFeedbackModel> obj) {
        super(context, 0, obj);
        this.data = obj;
        this.context = context;
        this.resource = resource;
    }

    @Override
    public ActionFeedbackModel getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public int getPosition(ActionFeedbackModel item) {
        return super.getPosition(item);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        // A row is inflated only when no recycled view is passed in. Otherwise the Holder saved as
        // the view's tag returns the child views without searching again.
        if (convertView == null) {
            ((Activity) context).getLayoutInflater();
            // Inflating with a null parent means the layout params of the row's root XML element
            // are not applied.
            convertView = LayoutInflater.from(getContext()).inflate(resource, null);

            holder = new Holder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.titledescription = (TextView) convertView.findViewById(R.id.tv_title_description);
            holder.checkBox_vibrate = (CheckBox) convertView.findViewById(R.id.cb_vibrate);
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        // With an empty list nothing is bound, and the colour step below uses whatever check state
        // the row already had.
        if (data.size() > 0) {
            holder.title.setText(data.get(position).getTitle());
            holder.titledescription.setText(data.get(position).getTitledescription());
            // The old listener is removed first. A recycled row's listener still refers to the
            // position it was bound for, and setChecked would fire it and write this row's state
            // into that other model.
            holder.checkBox_vibrate.setOnCheckedChangeListener(null);
            holder.checkBox_vibrate.setChecked(data.get(position).isItemCheckBox());
        }

        // The colour follows the checkbox after binding. A model with isItemCheckBox true shows
        // both texts in selected_text, and any other model shows them in black.
        if (holder.checkBox_vibrate.isChecked()) {

            holder.title.setTextColor(ConstantUtil.getColor(context, R.color.selected_text));
            holder.titledescription.setTextColor(ConstantUtil.getColor(context, R.color.selected_text));
        } else {

            holder.title.setTextColor(ConstantUtil.getColor(context, R.color.black));
            holder.titledescription.setTextColor(ConstantUtil.getColor(context, R.color.black));
        }

        holder.checkBox_vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saving to the model and then redrawing runs getView again, which repaints both
                // texts in the colour that matches the new state.
                data.get(position).setItemCheckBox(isChecked);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    class Holder {
        TextView title;
        TextView titledescription;
        CheckBox checkBox_vibrate;

        public Holder() {
        }

        public Holder(TextView title, TextView titledescription, CheckBox checkBox_vibrate) {
            this.title = title;
            this.titledescription = titledescription;
            this.checkBox_vibrate = checkBox_vibrate;
        }
    }
}
