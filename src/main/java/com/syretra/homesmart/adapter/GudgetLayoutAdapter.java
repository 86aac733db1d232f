/*
 * Shows NavDrawerItem titles in a RecyclerView, drawing items flagged with showNotify in the
 * selected colour and icon and the rest in white with their own image. The constructor sorts the
 * caller's list in place and keeps it, so the adapter and the caller share one list. A row tap
 * clears the flag on every item, sets it on the tapped position, re-sorts, redraws all rows and
 * reports an item to the listener.
 */
package com.syretra.homesmart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syretra.homesmart.R;
import com.syretra.homesmart.listener.ItemSelectedListener;
import com.syretra.homesmart.model.NavDrawerItem;
import com.syretra.homesmart.utility.ConstantUtil;

import java.util.Collections;
import java.util.List;

public class GudgetLayoutAdapter extends RecyclerView.Adapter<GudgetLayoutAdapter.MyViewHolder>{
	private LayoutInflater inflater;
    
    /**
     * Selected-state icons indexed by adapter position, not by item, so this array needs at least
     * as many entries as data.
     */
    int[] dataSelectedIcon;
    private ItemSelectedListener listener;
    List<NavDrawerItem> data= Collections.emptyList();
    private Context context;

	public GudgetLayoutAdapter(Context context, List<NavDrawerItem> data1,
			int[] dataSelected, ItemSelectedListener listener) 
	{
		this.context=context;
        inflater= LayoutInflater.from(context);
        this.data=data1;
        this.dataSelectedIcon=dataSelected;
        this.listener = listener;
        
        // Sorting data1 also sorts data, since both refer to the same list.
        Collections.sort(data1,NavDrawerItem.navDrawerItemComparator);
	}
	public void delete(int position){
        data.remove(position);
        // notifyItemRemoved after the removal lets the RecyclerView update just that row; position
        // must be within the list or remove throws.
        notifyItemRemoved(position);
    }
	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		NavDrawerItem current=data.get(position);
        if(current.isShowNotify())
        {
        	holder.title.setText(current.getTitle());
        	holder.title.setTextColor(ConstantUtil.getColor(context, R.color.selected_text));
        	// The selected icon comes from dataSelectedIcon at the row's position, while
        	// unselected rows use the item's own image id.
        	holder.title.setCompoundDrawablesWithIntrinsicBounds(0,dataSelectedIcon[position], 0, 0);
            
        }
        else 
        {
        	holder.title.setText(current.getTitle());
        	holder.title.setTextColor(ConstantUtil.getColor(context, R.color.white));
        	holder.title.setCompoundDrawablesWithIntrinsicBounds(0,current.getImgId(), 0, 0);
        }		
	}
	@Override
	public int getItemCount() {
		return data.size();
	}
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.layout_gudget_column, parent, false);
        MyViewHolder holder=new MyViewHolder(view);
        return holder;
	}
	
	class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		 ImageView img;
		 TextView title;
	        
	        public MyViewHolder(View itemView) {
	            super(itemView);
	            
	            title= (TextView) itemView.findViewById(R.id.tv_room_title);
	            itemView.setOnClickListener(this);
	        }
		@Override
		public void onClick(View v) 
		{
			// The position is read before the re-sort, and the listener below receives whatever
			// item sits at that position after sorting.
			int position=getAdapterPosition();
	          for (int i = 0; i <data.size(); i++) 
	    		{data.get(i).setShowNotify(false);				  		        
	    		}	          
	          data.get(position).setShowNotify(true);
	          Collections.sort(data,NavDrawerItem.navDrawerItemComparator);
	          notifyDataSetChanged();

	          listener.onItemClick(data.get(position) , 1 , data.get(position).getId());
	        
				
		}
		
	}

}
