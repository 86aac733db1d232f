/*
 * Binds each AboutItemModel to a row inflated from the layout id given at construction, caching
 * the title and value TextViews in a Holder kept as the row's tag so that reused rows skip the
 * view lookups. The rows come from the list handed to ArrayAdapter, so the count and getItem are
 * the base class's.
 */
package com.syretra.homesmart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syretra.homesmart.R;
import com.syretra.homesmart.model.AboutItemModel;

import java.util.ArrayList;

/**
 * Rows of the About screen, each a title with its value.
 */
public class AboutAdapter extends ArrayAdapter<AboutItemModel> {

    /**
     * Layout id for every row; it must contain tv_title and tv_subtitle, or the holder fields are
     * null and setText throws.
     */
    private int resource;

    public AboutAdapter(Context context, int resource, ArrayList<AboutItemModel> list) {
        // Passes 0 as the layout because getView inflates `resource` itself.
        super(context, 0, list);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Rows are inflated only when the list has none to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
            holder = new Holder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.value = (TextView) convertView.findViewById(R.id.tv_subtitle);
            convertView.setTag(holder);
        } else {
            // Reused rows can only come from the inflate branch above, so their tag is a Holder.
            holder = (Holder) convertView.getTag();
        }
        AboutItemModel item = getItem(position);
        holder.title.setText(item.getTitle());
        holder.value.setText(item.getValue());
        return convertView;
    }

    class Holder {
        TextView title;
        TextView value;
    }
}
