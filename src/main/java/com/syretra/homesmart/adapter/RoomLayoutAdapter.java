/*
 * Shows a list of NavDrawerItem rows as room titles with an icon drawn above the text. The item
 * whose showNotify flag is set gets a dark colour, a white glow and its selected icon, and every
 * other item gets a lighter colour and its unselected icon. A tap clears the flag on all items,
 * sets it on the tapped one, redraws the list and then reports that item and its id to the
 * listener, so exactly one row is marked after a click. The adapter keeps the caller's list and
 * changes it in place.
 */
package com.syretra.homesmart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.listener.ItemSelectedListener;
import com.syretra.homesmart.model.NavDrawerItem;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoomLayoutAdapter extends RecyclerView.Adapter<RoomLayoutAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    /**
     * Starts as the immutable empty list; each constructor replaces it with the caller's list,
     * which must be mutable for delete and updateData to work.
     */
    List<NavDrawerItem> data = Collections.emptyList();
    private Context context;
    private ItemSelectedListener listener;
    int[] dataSelectedIcon;


    public RoomLayoutAdapter(Context context, List<NavDrawerItem> data, ItemSelectedListener listener) {

        this.context = context;

        inflater = LayoutInflater.from(context);
        this.data = data;
        this.listener = listener;
    }


    public RoomLayoutAdapter(Context context, List<NavDrawerItem> data, int[] dataSelected, ItemSelectedListener listener) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.dataSelectedIcon = dataSelected;
        this.listener = listener;
    }


    /**
     * Since data is the caller's list, the row is removed there too; an out-of-range position
     * throws from remove before any notify.
     */
    public void delete(int position) {  //removes the row
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public RoomLayoutAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_room_column, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RoomLayoutAdapter.MyViewHolder holder, int position) {
        NavDrawerItem current = data.get(position);

        // An exception while styling is logged rather than crashing the list, and the row may then
        // keep styling from an earlier bind of the recycled view.
        try {
            if (current.isShowNotify()) {
                holder.title.setText(current.getTitle());
                holder.title.setTextColor(ConstantUtil.getColor(context, R.color.blue_dark_textcolor));
                // A radius of 10 with zero offset draws a white glow around the selected title;
                // the other branch sets radius 0 so a recycled view loses that glow.
                holder.title.setShadowLayer(10, 0, 0, ConstantUtil.getColor(HomeSmartApplication.getInstance(), R.color.white));
                holder.title.setCompoundDrawablesWithIntrinsicBounds(0, current.getImgIdSelected(), 0, 0);

            } else {
                holder.title.setText(current.getTitle());
                holder.title.setTextColor(ConstantUtil.getColor(context, R.color.blue_edittext_background));
                holder.title.setShadowLayer(0, 0, 0, ConstantUtil.getColor(HomeSmartApplication.getInstance(), R.color.white));
                holder.title.setCompoundDrawablesWithIntrinsicBounds(0, current.getImgIdUnSelected(), 0, 0);
            }

        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
    }

    @Override
    public int getItemCount() {
        // Guards against a null list passed to a constructor.
        return ((data != null) ? data.size() : 0);
    }


    /**
     * Non-static, so the click handler can reach the adapter's data, listener and notify methods.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        ImageView img;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_room_title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                // The position is read at click time, so it reflects inserts and removals made
                // after the row was bound.
                int position = getAdapterPosition();
                getAllUnSelected();
                data.get(position).setShowNotify(true);
                // A full refresh is needed because the previously marked row, wherever it sits,
                // must be redrawn unmarked.
                notifyDataSetChanged();
                // Every call from here passes 0 as the second argument.
                listener.onItemClick(data.get(position), 0, data.get(position).getId());
            } catch (Exception e) {
                Log.d("Exception", e.toString());
            }
        }
    }

    /**
     * Only changes the flags; callers must refresh the view themselves, as onClick does.
     */
    public void getAllUnSelected() {
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setShowNotify(false);
        }
    }

    /**
     * Sets every flag without notifying, so the rows look unchanged until the next refresh.
     */
    public void getAllSelected() {
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setShowNotify(true);
        }
    }

    public void refresh(List<NavDrawerItem> list) {
        updateData(list);
    }

    public void updateData(List<NavDrawerItem> list) {
        // The copy matters when list is the same object as data: without it, clear would empty the
        // incoming items before addAll and the adapter would end up empty.
        list = new ArrayList<>(list);
        if (!data.isEmpty()) {
            // This clears the caller's original list as well, since data is that same object.
            data.clear();
        }
        Logger.d("RoomLayoutAdapter","updateData of Room Layout size : "+list.size());
        data.addAll(list);
        notifyDataSetChanged();
    }
}
