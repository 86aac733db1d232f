/*
 * Lists notification types, each with an audible and a vibrate checkbox whose state is stored in
 * the matching NotificationFeedbackModel. A checkbox change writes into the model and redraws the
 * list, and the redraw recolours each title: black when both boxes are off, the selected colour
 * when either is on. The list is the caller's own and is also passed to ArrayAdapter, so the edits
 * reach the caller's models.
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
import com.syretra.homesmart.model.NotificationFeedbackModel;
import com.syretra.homesmart.utility.ConstantUtil;

import java.util.ArrayList;

public class NotificationFeedbackAdapter extends ArrayAdapter<NotificationFeedbackModel> {

  private Context context;
  private ArrayList<NotificationFeedbackModel> data;
  private int resource;
  private boolean[] vibrate;
  private boolean[] audiable;

  public NotificationFeedbackAdapter(Context context, int resource, ArrayList<NotificationFeedbackModel> data) {
    // Resource 0 goes to the superclass because getView inflates the layout held in the resource
    // field.
    super(context, 0, data);
    this.data = data;
    this.context = context;
    this.resource = resource;
  }

  @Override public NotificationFeedbackModel getItem(int position) {
    return super.getItem(position);
  }

  @Override public int getPosition(NotificationFeedbackModel item) {
    return super.getPosition(item);
  }

  @Override public long getItemId(int position) {
    return super.getItemId(position);
  }

  @Override public int getCount() {
    return super.getCount();
  }

  @Override public View getView(final int position, View convertView, ViewGroup parent) {
    Holder holder;
    if (convertView == null) {

      ((Activity) context).getLayoutInflater();
      convertView = LayoutInflater.from(getContext()).inflate(resource, null);

      holder = new Holder();
      holder.title = (TextView) convertView.findViewById(R.id.tv_title);
      holder.checkBox_audiable = (CheckBox) convertView.findViewById(R.id.cb_audiable);
      holder.checkBox_vibrate = (CheckBox) convertView.findViewById(R.id.cb_vibrate);

      convertView.setTag(holder);
    } else {

      holder = (Holder) convertView.getTag();
    }
    if (data.size() > 0) {

      holder.title.setText(data.get(position).getTitle());
      // Listeners are cleared before setChecked; otherwise restoring a recycled view's boxes would
      // fire the listener of the row it last showed and overwrite that row's model.
      holder.checkBox_audiable.setOnCheckedChangeListener(null);
      holder.checkBox_vibrate.setOnCheckedChangeListener(null);
      holder.checkBox_audiable.setChecked(data.get(position).isAudible());
      holder.checkBox_vibrate.setChecked(data.get(position).isVibrate());
    }
    // Reads the boxes just set, so for a model with audible true and vibrate false the title takes
    // the selected colour.
    if (!holder.checkBox_vibrate.isChecked() && !holder.checkBox_audiable.isChecked()) {
      holder.title.setTextColor(ConstantUtil.getColor(context, R.color.black));
    } else {
      holder.title.setTextColor(ConstantUtil.getColor(context, R.color.selected_text));
    }
    holder.checkBox_audiable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        data.get(position).setAudible(isChecked);
        // Redrawing runs getView again, which is what updates the title colour after a tap.
        notifyDataSetChanged();
      }
    });

    holder.checkBox_vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        data.get(position).setVibrate(isChecked);
        notifyDataSetChanged();
      }
    });
    return convertView;
  }

  class Holder {

    TextView title;
    CheckBox checkBox_audiable;
    CheckBox checkBox_vibrate;

    public Holder() {
    }

    /**
     * Fills all three views at once; getView itself uses the empty constructor and sets the fields
     * afterwards.
     */
    public Holder(TextView title, CheckBox audiable, CheckBox vibrate) {
      this.title = title;
      this.checkBox_audiable = audiable;
      this.checkBox_vibrate = vibrate;
    }
  }
}
