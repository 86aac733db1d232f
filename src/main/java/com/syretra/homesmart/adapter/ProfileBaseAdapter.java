/*
 * Backs an expandable list for editing a profile: each header title is a group, and the devices
 * stored under that title are its children. The profile type, 0 for immediate or 1 for schedule,
 * is fixed at construction. typeIdentifier then loads the matching sub-profiles from
 * ProfileController into ImmediateViewType or ScheduleViewType. Child rows are built by that same
 * helper, and mappingIntoController asks it to write the edits back. The helpers are initialised
 * in the constructors, so that happens before any child view is requested.
 */
package com.syretra.homesmart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syretra.homesmart.R;
import com.syretra.homesmart.controller.ProfileController;
import com.syretra.homesmart.model.Profiles.DemoDelay;
import com.syretra.homesmart.model.Profiles.Profile;
import com.syretra.homesmart.model.Profiles.Schedule;
import com.syretra.homesmart.model.Profiles.SubProfile;
import com.syretra.homesmart.model.provision.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProfileBaseAdapter extends BaseExpandableListAdapter {

  private Context _context;
  private List<String> _listDataHeader; // header titles
  // child data in format of header title, child title
  private HashMap<String, List<Device>> _listDataChild;
  /**
   * -1 until a constructor sets it; only 0 and 1 select a helper anywhere in this class.
   */
  private int profileType = -1;
  private Schedule schedule;
  private DemoDelay demoDelay;

  public ProfileBaseAdapter(Context context, List<String> listDataHeader,
      HashMap<String, List<Device>> listChildData, int type) {
    this._context = context;
    this._listDataHeader = listDataHeader;
    this._listDataChild = listChildData;
    this.profileType = type;
    typeIdentifier();
  }

  /**
   * Same as the first constructor but also keeps a Schedule, which typeIdentifier passes to
   * ScheduleViewType; with the first constructor that field stays null.
   */
  public ProfileBaseAdapter(Context context, List<String> listDataHeader,
      HashMap<String, List<Device>> listChildData, int type, Schedule event) {
    this._context = context;
    this._listDataHeader = listDataHeader;
    this._listDataChild = listChildData;
    this.profileType = type;
    this.schedule = event;
    typeIdentifier();
  }

  @Override
  public int getGroupCount() {
    return this._listDataHeader.size();
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    // Every header title must be a key in the child map; a missing title gives a null list, and
    // calling size on it throws.
    return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
  }

  @Override
  public Object getGroup(int groupPosition) {
    return this._listDataHeader.get(groupPosition);
  }

  @Override
  public Object getChild(int groupPosition, int childPosititon) {
    return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon);
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    // Ids are plain positions within the group, which is why hasStableIds reports false.
    return childPosition;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    String headerTitle = (String) getGroup(groupPosition);
    if (convertView == null) {
      LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = infalInflater.inflate(R.layout.list_group, null);
    }
    TextView lblListHeader = (TextView) convertView
        .findViewById(R.id.lblListHeader);
    lblListHeader.setText(headerTitle);
    // The arrow is set in both states because a recycled group view may still show the other
    // arrow.
    if (isExpanded) {
      ((ImageView) convertView.findViewById(R.id.group_indicator))
          .setImageResource(R.drawable.blue_arrow_down);
    } else {
      ((ImageView) convertView.findViewById(R.id.group_indicator))
          .setImageResource(R.drawable.blue_arrow);
    }
    return convertView;
  }

  @Override
  public View getChildView(int groupPosition, final int childPosition,
      boolean isLastChild, View convertView, ViewGroup parent) {
    View v = null;

    // The possibly recycled view, the device at this position, the context and this adapter are
    // all passed to the helper, which returns the view to show.
    if (this.profileType == 0) {
      v = ImmediateViewType.childViewInflator(convertView,
          (Device) getChild(groupPosition, childPosition), this._context, this);
    } else if (this.profileType == 1) {
      v = ScheduleViewType.childViewInflator(convertView,
          (Device) getChild(groupPosition, childPosition), this._context, this);
    }

    return v;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    // Returning false keeps the list from treating child rows as selectable items.
    return false;
  }

  private void typeIdentifier() {
    // For type 0 only the first sub-profile named "immediate", in any letter case, is used; the
    // return stops the search there, and if none matches the helper is not initialised.
    if (this.profileType == 0) {
      SubProfile subProfileImediate;
      Profile profile = ProfileController.getInstance().getProfile();
      if (profile.getSubProfiles().size() != 0) {
        for (SubProfile subProfile : profile.getSubProfiles()) {
          if (subProfile.getSubProfileName().equalsIgnoreCase("immediate")) {
            subProfileImediate = subProfile;
            ImmediateViewType.initmap(subProfileImediate);
            return;
          }
        }
      }
    } else if (this.profileType == 1) {
      ArrayList<SubProfile> subProfileSchedule = new ArrayList<>();
      Profile profileScheule = ProfileController.getInstance().getProfile();
      // For type 1 every sub-profile named "schedule" is collected; when the profile has no
      // sub-profiles at all, initmap is not called.
      if (profileScheule.getSubProfiles().size() != 0) {
        for (SubProfile subProfile : profileScheule.getSubProfiles()) {
          if (subProfile.getSubProfileName().equalsIgnoreCase("schedule")) {
            subProfileSchedule.add(subProfile);
          }
        }
        ScheduleViewType.initmap(subProfileSchedule, this.schedule);
      }
    }
  }


  /**
   * Delegates to the helper chosen by profileType; any other type does nothing.
   */
  public void mappingIntoController() {
    if (this.profileType == 0) {
      ImmediateViewType.mappingIntoController();
    } else if (this.profileType == 1) {
      ScheduleViewType.mappingIntoController();
    }
  }

  private void dataChage() {
    notifyDataSetChanged();
  }
}
