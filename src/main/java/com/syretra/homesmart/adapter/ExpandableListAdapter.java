/*
 * Feeds an ExpandableListView from two parallel lists and a map: group i shows _listDataHeader
 * entry i, and its children are the map's list under _listChildKeys entry i. getGroupView and
 * getChildView inflate a row only when none is given for reuse, then set its text through getGroup
 * and getChild. The group row's divider and indicator icon follow its expanded state. Group and
 * child ids are plain positions, declared unstable.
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

import java.util.HashMap;
import java.util.List;

/**
 * Adapter for a menu of string groups with string children. The children of group i are stored
 * under the i-th child key, which need not equal the group's header text.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    /**
     * Its size sets the group count, so _listChildKeys needs at least as many entries.
     */
    private List<String> _listDataHeader;
    private List<String> _listChildKeys;
    private HashMap<String, List<String>> _listDataChild;

    public ExpandableListAdapter(Context context, List<String> listDataHeader, List<String> listChildKeys,
                                 HashMap<String, List<String>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listChildKeys = listChildKeys;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A key missing from the map throws NullPointerException here, and a child index past that
        // list's end throws IndexOutOfBoundsException.
        return this._listDataChild.get(this._listChildKeys.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Children of different groups share ids, which hasStableIds declares by returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The cast below needs this layout's root view to be a TextView.
            convertView = LayoutInflater.from(_context).inflate(R.layout.simple_textview1, parent, false);
        }
        ((TextView) convertView).setText((String) getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: keys ["a","b"] with a mapped to [x, y] give group 0 two children.
        return this._listDataChild.get(this._listChildKeys.get(groupPosition)).size();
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
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // This layout must hold tv, view and help_group_indicator.
            convertView = LayoutInflater.from(_context).inflate(R.layout.textview, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv)).setText((String) getGroup(groupPosition));

        // Expanded groups hide the divider and show the drop icon. Collapsed groups show the
        // divider and the drop_next icon.
        if (isExpanded) {
            // Both branches set the divider and the icon, because a reused row may still carry the
            // other state.
            convertView.findViewById(R.id.view).setVisibility(View.GONE);
            ((ImageView) convertView.findViewById(R.id.help_group_indicator)).setImageResource(R.drawable.drop);
        } else {
            convertView.findViewById(R.id.view).setVisibility(View.VISIBLE);
            ((ImageView) convertView.findViewById(R.id.help_group_indicator)).setImageResource(R.drawable.drop_next);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they change whenever the lists change.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
