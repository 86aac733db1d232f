/*
 * Lists licences in a RecyclerView, binding each LicenceModel's device name and licence number
 * into a licence row. The backing list is the caller's own: getData exposes it and updateData
 * refills it in place before redrawing all rows. A failure while binding one row is logged and
 * leaves that row showing what it had before.
 */
package com.syretra.homesmart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syretra.homesmart.R;
import com.syretra.homesmart.model.LicenceModel;

import java.util.ArrayList;

public class LicenseAdapter extends RecyclerView.Adapter<LicenseAdapter.Holder> {

  private Context context;
  private LayoutInflater inflater;
  private ArrayList<LicenceModel> data;

  /**
   * Stores the given list itself, not a copy, so the adapter and the caller share one list.
   */
  public LicenseAdapter(ArrayList<LicenceModel> data, Context context) {
    this.inflater = LayoutInflater.from(context);
    this.data = data;
    this.context = context;
  }

  public ArrayList<LicenceModel> getData() {
    return data;
  }

  @Override public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.licence, parent, false);
    Holder holder = new Holder(view);
    return holder;
  }

  @Override public void onBindViewHolder(Holder holder, int position) {
    final LicenceModel model = data.get(position);
    try {
      holder.device_name.setText(model.getDevice_name());
      holder.license_no.setText(model.getLicence_no());
    } catch (Exception e) {
      Log.d("Exception", e.toString());
    }
  }

  @Override public int getItemCount() {
    return data.size();
  }

  /**
   * Clears before adding, so the adapter ends up holding exactly the given models; an empty
   * argument leaves an empty list and zero rows.
   */
  public void updateData(ArrayList<LicenceModel> viewModels) {
    data.clear();
    data.addAll(viewModels);
    notifyDataSetChanged();
  }

  class Holder extends RecyclerView.ViewHolder {

    TextView device_name;
    TextView license_no;

    public Holder(View itemView) {
      super(itemView);
      device_name = (TextView) itemView.findViewById(R.id.tv_device_name);
      license_no = (TextView) itemView.findViewById(R.id.tv_licence_no);
    }
  }
}
