/*
 * Drives an expandable list in which each group is a header string. Its children are the
 * SystemHealthModel entries stored in the map under that same header. A group view shows the
 * header and an arrow that points down while expanded. A child view shows a bold name above its
 * value. The headers and map are held by reference and refilled in place by addHCSlaveHealth. When
 * no context was given, it is taken from the parent view on first draw, which lets the no-argument
 * constructor work.
 */
package com.syretra.homesmart.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syretra.homesmart.R;
import com.syretra.homesmart.model.SystemHealthModel;
import com.syretra.homesmart.utility.ConstantUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SystemHealthExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * The order of this list sets the group order, and once the map holds anything, each header
     * must also be a key in childList.
     */
    private ArrayList<String> sectionHeaders = new ArrayList<>();
    private HashMap<String, ArrayList<SystemHealthModel>> childList = new HashMap<>();
    private Context _context;


    public SystemHealthExpandableAdapter() {
    }

    public SystemHealthExpandableAdapter(ArrayList<String> sectionHeaders,
                                         HashMap<String, ArrayList<SystemHealthModel>> childList, Context _context) {
        super();
        this.childList = childList;
        this.sectionHeaders = sectionHeaders;
        this._context = _context;

    }


    @Override
    public int getGroupCount() {

        return sectionHeaders.size();


    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // An empty map gives 0 children for every group; a non-empty map missing a header throws.
        // For example, headers ["A","B"] with only A mapped give A's count, then a
        // NullPointerException for B.
        return childList.size() > 0 ? childList.get(sectionHeaders.get(groupPosition)).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {

        return sectionHeaders.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // Has no empty-map guard, so it relies on positions that getChildrenCount allowed.
        return childList.get(sectionHeaders.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        // Child ids are positions within their group, so they repeat across groups: each group's
        // first child has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {

        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final String model = (String) getGroup(groupPosition);

        // Taking the parent's context covers the no-argument constructor, where _context is never
        // set.
        if (_context == null) {
            _context = parent.getContext();
        }
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.textview, null);
        }


        // Set on every bind because convertView may be a reused view.
        convertView.findViewById(R.id.view).setVisibility(View.GONE);
        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.tv);
        txtListChild.setText(model);
        txtListChild.setTextColor(ConstantUtil.getColor(_context,R.color.blue_navy));
        // The arrow follows the expanded state on each bind, so reused views never keep a stale
        // arrow.
        if (isExpanded) {
            ((ImageView) convertView.findViewById(R.id.help_group_indicator)).setImageResource(R.drawable.blue_arrow_down);
        } else {
            ((ImageView) convertView.findViewById(R.id.help_group_indicator)).setImageResource(R.drawable.blue_arrow);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final SystemHealthModel systemHealthModel = (SystemHealthModel) getChild(groupPosition, childPosition);



        if (_context == null) {
            _context = parent.getContext();
        }
        if (convertView == null){
            LayoutInflater infalInflater = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_item_section, null);
        }

        ((TextView) convertView.findViewById(R.id.list_item_section_heading)).setText(systemHealthModel.getSystemHealthDataName());
        ((TextView) convertView.findViewById(R.id.list_item_section_text)).setText(systemHealthModel.getSystemHealthDataValue());
        ((TextView) convertView.findViewById(R.id.list_item_section_heading)).setTypeface(null, Typeface.BOLD);
        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }


    /**
     * Copies into the existing collections instead of swapping references. If the arguments are
     * the very objects held here, clear empties them first and the adapter ends up empty.
     */
    public void addHCSlaveHealth(ArrayList<String> sectionHeaders, HashMap<String, ArrayList<SystemHealthModel>> childList) {
        this.sectionHeaders.clear();
        this.sectionHeaders.addAll(sectionHeaders);
        this.childList.clear();
        this.childList.putAll(childList);
        this.notifyDataSetChanged();

    }



}
