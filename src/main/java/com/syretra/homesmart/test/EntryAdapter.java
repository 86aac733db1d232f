/*
 * Renders a list that mixes section headers and device entries, choosing a layout for each row
 * from Item.isSection(). The adapter keeps its own copy of the items, which getCount and getView
 * read. setDataList replaces that copy and refreshes the list.
 */
package com.syretra.homesmart.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syretra.homesmart.R;
import com.syretra.homesmart.utility.Logger;

import java.util.ArrayList;

public class EntryAdapter extends ArrayAdapter<Item> {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Private copy filled by the constructor and by setDataList, so later changes to the caller's
	 * list are not seen here.
	 */
	private ArrayList<Item> items = new ArrayList<Item>();

	public EntryAdapter(Context context, ArrayList<Item> items) {
		super(context, 0, items);
		this.context = context;
		this.items.addAll(items);
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		try {
			// A fresh view is inflated on every call and convertView is not reused. convertView is
			// returned unchanged only when the item is null or an exception occurs, for example on
			// an out-of-range position.
			final Item i = items.get(position);
			if (i != null) {
				// Section rows get no click or long-click handlers, so they do not respond to
				// taps.
				if (i.isSection()) {

					SectionItem si = (SectionItem) i;
					v = inflater.inflate(R.layout.list_item_section, null);

					v.setOnClickListener(null);
					v.setOnLongClickListener(null);
					v.setLongClickable(false);

					final TextView sectionView = (TextView) v
							.findViewById(R.id.list_item_section_text);
					sectionView.setText(si.getTitle());

				} else {
					// Any Item that is not a section is cast to EntryItem, so another
					// implementation would throw here and be logged by the catch.
					EntryItem ei = (EntryItem) i;
					v = inflater.inflate(R.layout.system_view_listview_item,
							null);
					TextView bus = (TextView) v.findViewById(R.id.tv_id);
					TextView hw = (TextView) v.findViewById(R.id.tv_hw_ver);
					TextView fw = (TextView) v.findViewById(R.id.tv_fw_ver);
					TextView sad = (TextView) v.findViewById(R.id.tv_sad);
					TextView serial = (TextView) v.findViewById(R.id.tv_serial);
					TextView device_state = (TextView) v
							.findViewById(R.id.tv_device_state);
					TextView health_status = (TextView) v
							.findViewById(R.id.tv_system_health);
					TextView test1 = (TextView) v.findViewById(R.id.tv_test1);
					TextView test2 = (TextView) v.findViewById(R.id.tv_test2);
					TextView test3 = (TextView) v.findViewById(R.id.tv_test3);

					// Each label is a string resource used as a format pattern with one field
					// value, while the three test fields are set as they are.
					bus.setText(String
							.format(context.getResources()
									.getString(R.string.bus), ei.bus));
					hw.setText(String.format(context.getResources().getString(
							R.string.hw_ver), ei.hwver));
					fw.setText(String.format(context.getResources().getString(
							R.string.fw_ver), ei.fwver));
					sad.setText(String.format(context.getResources().getString(
							R.string.slave), ei.sad));
					serial.setText(String.format(context.getResources()
							.getString(R.string.serial_no), ei.serial));
					device_state.setText(String.format(
							context.getResources()
									.getString(R.string.device_state),
							ei.state));
					health_status.setText(String.format(context.getResources()
							.getString(R.string.system_healthh), ei.health));
					test1.setText(ei.test1);
					test2.setText(ei.test2);
					test3.setText(ei.test3);

				}
			}
		} catch (Exception e) {
			Logger.d("EntryAdapter ", e.toString());
		}
		return v;

	}

	@Override
	public int getCount() {
		// Counts the private copy, not the list handed to the superclass.
		return items.size();
	}

	public void setDataList(ArrayList<Item> data) {
		// Clearing before adding replaces the rows instead of appending to them, and
		// notifyDataSetChanged makes the list redraw.
		items.clear();
		items.addAll(data);
		notifyDataSetChanged();
	}
}
