/*
 * Shows logout-timeout choices as a radio list in which only one entry is checked. Checked state
 * lives in each LogoutModel, not in the views: refreshData clears every model, marks the chosen
 * one and redraws. Tapping the radio button also stores the chosen time in HomeSmartPreference and
 * shows a toast, while tapping elsewhere in the row only moves the check.
 */
package com.syretra.homesmart.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syretra.homesmart.R;
import com.syretra.homesmart.model.LogoutModel;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utils.HomeSmartPreference;

import java.util.ArrayList;

public class LogoutAdapter extends ArrayAdapter<LogoutModel> {

  private Context context;
  private ArrayList<LogoutModel> data;
  private int resource;

  public LogoutAdapter(Context context, int resource, ArrayList<LogoutModel> data) {
    // The superclass gets resource 0 because getView inflates the layout kept in the resource
    // field itself.
    super(context, 0, data);
    this.data = data;
    this.context = context;
    this.resource = resource;
  }

  @Override public LogoutModel getItem(int position) {
    return super.getItem(position);
  }

  @Override public int getPosition(LogoutModel item) {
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
      holder.status = (RadioButton) convertView.findViewById(R.id.radio_logout);

      convertView.setTag(holder);
    } else {

      holder = (Holder) convertView.getTag();
    }
    // Text and check state come from the model at this position, so a recycled view always shows
    // its current entry.
    if (data.size() > 0) {

      holder.title.setText(data.get(position).getTitle());
      holder.status.setChecked(data.get(position).isRadioStatus());
    }
    // Listeners are reattached on every call so that a recycled view acts on its current position,
    // not the one it was first bound to.
    holder.status.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The model value is multiplied by 1000 before saving; a value of 30 is stored as 30000.
        int time = data.get(position).getValue();
        HomeSmartPreference.getInstance().setLogoutTime(time * 1000);
        CustomToast.showLongToastPermanent(context,
            data.get(position).getTitle() + " " + getContext().getString(R.string.logout_time_string));
        refreshData(position);
      }
    });
    convertView.findViewById(R.id.ll_radio_logout_iten).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        refreshData(position);
      }
    });
    return convertView;
  }

  /**
   * position must be a valid index into data; all other entries are unchecked first, so exactly
   * one stays selected after the redraw.
   */
  public void refreshData(int position) {
    for (LogoutModel logoutModel : data) {
      logoutModel.setRadioStatus(false);
    }
    data.get(position).setRadioStatus(true);
    notifyDataSetChanged();
  }

  class Holder {

    TextView title;
    RadioButton status;

    public Holder() {
    }
  }
}
