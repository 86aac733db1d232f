/*
 * Lets the user rename devices and flip a block toggle for each, in a list of rows inflated from
 * the given layout. Edits go straight into the Device objects: text changes go through setName and
 * toggle changes through setDeviceIsBlock. getName and setName are protected so a subclass can
 * bind a different text field. The adapter copies the given list into its own, but the Device
 * objects are shared with the caller, and getData returns the edited list.
 */
package com.syretra.homesmart.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.syretra.homesmart.R;
import com.syretra.homesmart.model.provision.Device;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.ThemesUtils;
import com.syretra.homesmart.utility.Util;

import java.util.ArrayList;

public class ManageGadgetsRenamerAdapter extends BaseAdapter {

  private static final String TAG = "ManageRoomAdapter";
  private Context context;
  private ArrayList<Device> data = new ArrayList<Device>();
  private int resource;

  /**
   * The incoming list is copied, so adding or removing entries in the caller's list afterwards
   * does not change the rows.
   */
  public ManageGadgetsRenamerAdapter(Context context, int resource, ArrayList<Device> data) {
    this.data.clear();
    this.data.addAll(data);
    this.context = context;
    this.resource = resource;
  }

  public ArrayList<Device> getData() {
    return data;
  }

  @Override public int getCount() {
    return data.size();
  }

  @Override public Object getItem(int position) {
    return null;
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(final int position, View v, ViewGroup parent) {
    try {
      Holder holder;
      if (v == null) {
        v = LayoutInflater.from(context).inflate(resource, null);

        holder = new Holder();
        holder.roomName = (EditText) v.findViewById(R.id.et_room_name);
        holder.icon = (ImageView) v.findViewById(R.id.iv_icon);
        holder.isBlock = (ToggleButton) v.findViewById(R.id.tb_room_block);
        v.setTag(holder);
      } else {
        holder = (Holder) v.getTag();
      }

      // The watcher reads ref when the text changes, so typing into a recycled view always writes
      // to the device the view now shows.
      holder.ref = position;

      final Holder finalHolder = holder;

      holder.isBlock.setOnCheckedChangeListener(null);

      holder.isBlock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton v, boolean isChecked) {
          // A checked toggle means not blocked: checking stores "0" and unchecking stores "1".
          data.get(position).setDeviceIsBlock(isChecked ? "0" : "1");
        }
      });

      // The previous watcher must be removed before a new one is added; otherwise one view would
      // keep watchers from earlier binds and write into several devices.
      holder.roomName.removeTextChangedListener(holder.watcher);
      holder.watcher = new TextWatcher() {

        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
          Log.d("result", s.toString());
        }

        @Override public void afterTextChanged(Editable s) {
          setName(data.get(finalHolder.ref), s.toString());
        }
      };
      holder.roomName.addTextChangedListener(holder.watcher);

      if (data.size() > 0) {

        // setText fires the new watcher, which writes the same name back into the device, so
        // binding leaves names unchanged.
        holder.roomName.setText(getName(data.get(position)));
        holder.icon.setImageResource(Util.getIconIdByCode(data.get(position).getDeviceId(), false,
            ThemesUtils.getAppliedTheme()));
        // Shown as checked when the stored value contains "0"; for example "0" shows checked and
        // "1" shows unchecked.
        holder.isBlock.setChecked(data.get(position).getDeviceIsBlock().contains("0"));
      }
    } catch (Exception e) {
      Logger.d(TAG, e.toString());
    }

    return v;
  }

  protected String getName(Device device) {
    return device.getDeviceName();
  }

  protected void setName(Device device, String name) {
    device.setDeviceName(name);
  }

  class Holder {

    int ref;
    EditText roomName;
    ImageView icon;
    ToggleButton isBlock;
    TextWatcher watcher;

    public Holder() {
    }
  }
}
