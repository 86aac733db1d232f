/*
 * Renders rows of a title, a description and a checkbox from a list of ActionFeedbackModel and
 * keeps each model's flag in step with its checkbox. Rows are recycled through a Holder kept in
 * the view tag. On each call getView binds the text and check state, colours both texts by that
 * state, and attaches a listener that saves a change to the model and redraws. The base
 * ArrayAdapter holds the same list object, so the caller's edits to that list appear after
 * notifyDataSetChanged.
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

public class DateTimeAdapter extends ArrayAdapter<ActionFeedbackModel> {

    private Context context;
    /**
     * This is the row layout used by getView. The superclass receives 0, so it never inflates rows
     * itself, and this layout must provide tv_title, tv_title_description and cb_vibrate.
     */
    private int resource;
    private ArrayList<ActionFeedbackModel> data;

    public DateTimeAdapter(Context context, int resource, ArrayList<ActionFeedbackModel> obj) {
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
        // A new row and Holder are created only when the list has no view to recycle. A recycled
        // row gets its Holder back from the tag.
        if (convertView == null) {
            ((Activity) context).getLayoutInflater();
            // Because no parent is passed, the XML layout params of the row's root element are
            // ignored.
            convertView = LayoutInflater.from(getContext()).inflate(resource, null);

            holder = new Holder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.titledescription = (TextView) convertView.findViewById(R.id.tv_title_description);
            holder.checkBox_vibrate = (CheckBox) convertView.findViewById(R.id.cb_vibrate);
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        // When the list is empty no binding happens, and the colour step below uses the check
        // state the row already had.
        if (data.size() > 0) {
            holder.title.setText(data.get(position).getTitle());
            holder.titledescription.setText(data.get(position).getTitledescription());
            // The listener is cleared before setChecked. Otherwise a recycled row's old listener,
            // still tied to its earlier position, would fire and overwrite that other model's
            // flag.
            holder.checkBox_vibrate.setOnCheckedChangeListener(null);
            holder.checkBox_vibrate.setChecked(data.get(position).isItemCheckBox());
        }

        // The colour is picked from the checkbox just bound. Checked rows show selected_text and
        // unchecked rows show black.
        if (holder.checkBox_vibrate.isChecked()) {

            holder.title.setTextColor(ConstantUtil.getColor(context,R.color.selected_text));
            holder.titledescription.setTextColor(ConstantUtil.getColor(context,R.color.selected_text));
        } else {

            holder.title.setTextColor(ConstantUtil.getColor(context,R.color.black));
            holder.titledescription.setTextColor(ConstantUtil.getColor(context,R.color.black));
        }

        holder.checkBox_vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The change is stored in the model at the captured position. The redraw then
                // calls getView again, which updates the text colours.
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
