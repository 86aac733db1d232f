/*
 * Lists notifications from a string-keyed map, showing each gadget's icon, name, notification time
 * and the model's own text, with active entries on a yellow background. A HashMap has no
 * positions, so mKeys captures the key order once and maps each list position to a key. The
 * adapter keeps its own copy of the map, and refeshAdapter replaces it and rebuilds mKeys so
 * positions stay in step with the new keys.
 */
package com.syretra.homesmart.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syretra.homesmart.R;
import com.syretra.homesmart.model.NotificationModel;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.ThemesUtils;
import com.syretra.homesmart.utility.Util;

import java.util.HashMap;

public class NotificationAdapter extends BaseAdapter {

  private static final String TAG = "NotificationAdapter";
  private Context context;
  private HashMap<String, NotificationModel> data = new HashMap<>();
  private int resource;
  private String[] mKeys;

  public NotificationAdapter(Context context, int resource, HashMap<String, NotificationModel> data) {
    this.data.putAll(data);
    this.context = context;
    this.resource = resource;
    // Positions follow the map's iteration order, so rows do not appear in the order entries were
    // inserted.
    mKeys = data.keySet().toArray(new String[data.size()]);
  }

  @Override public int getCount() {
    return data.size();
  }

  @Override public Object getItem(int position) {
    // position must be below mKeys.length; for example, with keys captured as [a, b], position 1
    // returns the model stored under b.
    Object object = data.get(mKeys[position]);
    return object;
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(final int position, View v, ViewGroup parent) {

    Holder holder = new Holder();
    String key = mKeys[position];
    NotificationModel model = (NotificationModel) getItem(position);

    try {
      if (v == null) {
        v = LayoutInflater.from(context).inflate(resource, null);

        holder.icon = (ImageView) v.findViewById(R.id.iv_single_left_item);
        holder.title = (TextView) v.findViewById(R.id.tv_title);
        holder.subtitle = (TextView) v.findViewById(R.id.tv_subtitle);
        holder.subtitle1 = (TextView) v.findViewById(R.id.tv_room_name_notification);
        v.setTag(holder);
      } else {

        holder = (Holder) v.getTag();
      }
      if (data.size() > 0) {
        holder.icon.setImageResource(Util.getIconIdByCode(model.getGadgetId(), false, ThemesUtils.getAppliedTheme()));
        holder.title.setText(model.getGadgetName());
        holder.subtitle.setText(model.getSensorNotificationTime());
        holder.subtitle1.setText(model.toString() + " ");

        // Recycled views keep the previous row's background, so both branches set a colour.
        if (model.isActive()) {
          v.setBackgroundColor(Color.YELLOW);
        } else {
          v.setBackgroundColor(ConstantUtil.getColor(context, R.color.blue_list_background));
        }
      }
    } catch (Exception e) {
      Logger.d(TAG, e.toString());
    }

    return v;
  }

  /**
   * Takes a copy of the given map's entries, so later changes to that map do not reach the
   * adapter.
   */
  public void refeshAdapter(HashMap<String, NotificationModel> uniqueDiList) {
    data.clear();
    data.putAll(uniqueDiList);
    // mKeys must be rebuilt together with the map; a stale array would look up keys that are gone
    // and return null models.
    mKeys = data.keySet().toArray(new String[data.size()]);
    Logger.d(TAG, uniqueDiList.toString());
  }

  class Holder {

    ImageView icon;
    TextView title;
    TextView subtitle;
    TextView subtitle1;

    public Holder() {
    }
  }
}
