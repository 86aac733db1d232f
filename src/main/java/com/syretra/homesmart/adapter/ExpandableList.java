/*
 * Backs an expandable list whose groups are the header strings and whose children are Status
 * objects looked up in the map by their group's header. Every child row uses the same layout, and
 * getChildView sets it up by group. The group named "Notification Feedback" (matched ignoring
 * case) shows two checkboxes tied to the Status flags. Any other group shows a description and one
 * checkbox that changes the system touch-sound setting. Group rows show the header text with an
 * indicator image that follows the expanded state, and the adapter keeps the caller's list and map
 * themselves, so changes to them show after notifyDataSetChanged.
 */
package com.syretra.homesmart.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.model.Status;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.Logger;

import java.util.HashMap;
import java.util.List;

public class ExpandableList extends BaseExpandableListAdapter {

    private Context _context;
    /**
     * Group order comes from this list, and each entry is also the key into _listDataChild.
     */
    private List<String> _listDataHeader;
    /**
     * Children per header. getChild and getChildrenCount index it with a header from
     * _listDataHeader, so every header needs an entry once the map is non-empty.
     */
    private HashMap<String, List<Status>> _listDataChild;

    public ExpandableList(Context context, List<String> listDataHeader,
                          HashMap<String, List<Status>> listChildData) {
        this._context = context;

        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;


    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Two-step lookup: position to header, then header to its Status list. For group 1, child
        // 2 it returns the third Status under the second header.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are unique only within a group, so child 0 of every group has id 0, and hasStableIds
        // returns false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final Status childText = (Status) getChild(groupPosition, childPosition);
        final String group = (String) getGroup(groupPosition);
        // A recycled row may come from either kind of group, so both branches below set the
        // header, description and cb_audiable visibility each time rather than relying on the
        // inflated defaults.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(
                    R.layout.item_notification_feedback, null);

        }

        // The group title, not its position, chooses the branch, so any header other than this
        // exact text (ignoring case) gets the touch-sound layout.
        if (group.equalsIgnoreCase("Notification Feedback")) {
            Logger.d("ExpandableList", group);
            Logger.d("ExpandableList", "inside noti");

            // The column header is made visible only for child 0, so it appears once at the top of
            // the group.
            if (childPosition == 0)
                convertView.findViewById(R.id.notifeedback_include_header)
                        .setVisibility(View.VISIBLE);
            else convertView.findViewById(R.id.notifeedback_include_header)
                    .setVisibility(View.GONE);
            convertView.findViewById(R.id.notifeedback_txt_descrption)
                    .setVisibility(View.GONE);
            convertView.findViewById(R.id.cb_audiable)
                    .setVisibility(View.VISIBLE);
            TextView txtListChild = (TextView) convertView
                    .findViewById(R.id.tv_title);
            final CheckBox audiable = (CheckBox) convertView
                    .findViewById(R.id.cb_audiable);
            final CheckBox vibrant = (CheckBox) convertView
                    .findViewById(R.id.cb_vibrate);

            txtListChild.setText(childText.getDeviceName());

            // These setChecked calls may run while a recycled row still carries the previous row's
            // listeners; the isPressed checks in those listeners keep such programmatic changes
            // from being written into another row's Status.
            audiable.setChecked(childText.isAudiable());
            vibrant.setChecked(childText.isVibrantORisChecked());

            audiable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // Only a user press updates the model, and it updates the Status captured for
                    // this position, then shows a confirmation toast.
                    if (buttonView.isPressed()) {
                        audiable.setChecked(isChecked);
                        childText.setAudiable(isChecked);


                        CustomToast.showLongToastPermanent(_context,
                                _context.getString(R.string.done_string_touch_sound));
                    }
                }
            });

            vibrant.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (buttonView.isPressed()) {
                        vibrant.setChecked(isChecked);
                        childText.setVibrantORisChecked(isChecked);


                        CustomToast.showLongToastPermanent(_context,
                                _context.getString(R.string.done_string_touch_sound));
                    }
                }
            });


        } else {

            Logger.d("ExpandableList", group);
            Logger.d("ExpandableList", "inside action");
            convertView.findViewById(R.id.notifeedback_include_header)
                    .setVisibility(View.GONE);
            convertView.findViewById(R.id.notifeedback_txt_descrption)
                    .setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.cb_audiable)
                    .setVisibility(View.GONE);
            TextView txtListChild = (TextView) convertView
                    .findViewById(R.id.tv_title);
            TextView txtDes = (TextView) convertView
                    .findViewById(R.id.notifeedback_txt_descrption);
            final CheckBox vibrant = (CheckBox) convertView
                    .findViewById(R.id.cb_vibrate);

            txtListChild.setText(childText.getDeviceName());

            txtDes.setText(childText.getDescritpion());
            vibrant.setChecked(childText.isVibrantORisChecked());

            vibrant.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (buttonView.isPressed()) {
                        // Touch sounds can only be toggled while the ringer is in normal mode
                        AudioManager audio = (AudioManager)_context.getSystemService(Context.AUDIO_SERVICE);
                        // In normal ringer mode the choice is written to
                        // Settings.System.SOUND_EFFECTS_ENABLED as 1 or 0. In any other mode
                        // nothing is written, and the request becomes an unchecked state with a
                        // message asking for the general setting.
                        switch( audio.getRingerMode() ){
                            case AudioManager.RINGER_MODE_NORMAL:
                                Settings.System.putInt(HomeSmartApplication.getInstance().getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, isChecked ? 1 : 0);
                                CustomToast.showLongToastPermanent(_context,
                                        _context.getString(R.string.done_string_touch_sound));
                                break;
                            default:
                                // Forcing false here makes the two lines after the switch leave
                                // both the checkbox and the Status unchecked. For example,
                                // checking it in silent mode leaves it cleared.
                                isChecked=false;
                                CustomToast.showLongToastPermanent(_context,
                                        _context.getString(R.string.enable_general_setting_msg));
                                break;
                        }
                        vibrant.setChecked(isChecked);
                        childText.setVibrantORisChecked(isChecked);
                    }
                }
            });


        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty map yields zero children for every group; otherwise the header must be present
        // as a key.
        if (this._listDataChild.size() > 0) {
            return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                    .size();
        } else return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Call when a group is collapsed.
     *
     * @param groupPosition groupPosition
     */
    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    /**
     * Call when a group is expanded.
     *
     * @param groupPosition groupPosition
     */
    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        final String model = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.textview, null);


        }


        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.tv);
        txtListChild.setText(model);
        txtListChild.setTextColor(ConstantUtil.getColor(_context, R.color.blue_navy));

        // Both states set the divider visibility and the indicator image, because a recycled group
        // row may arrive in either state: expanded hides R.id.view and uses drop, collapsed shows
        // it and uses drop_next.
        if (isExpanded) {
            convertView.findViewById(R.id.view).setVisibility(View.GONE);
            ((ImageView) convertView.findViewById(R.id.help_group_indicator)).setImageResource(R.drawable.drop);
        } else {
            ((ImageView) convertView.findViewById(R.id.help_group_indicator)).setImageResource(R.drawable.drop_next);
            convertView.findViewById(R.id.view).setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
