/*
 * Shows keypad users in a RecyclerView, one item_keypad row per KeypadModel, with name and
 * password text plus edit and delete icons. Taps on those icons are not handled here; they are
 * broadcast, with the row's name, to every KeypadListener the application has registered. The row
 * list is the one handed to the constructor, so updateData refills that same list object and then
 * redraws every row.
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
import com.syretra.homesmart.listener.KeypadListener;
import com.syretra.homesmart.model.dulog.KeypadModel;

import java.util.ArrayList;

public class KeypadRecyclerAdapter extends RecyclerView.Adapter<KeypadRecyclerAdapter.Holder> {

  private Context context;
  private LayoutInflater inflater;
  private ArrayList<KeypadModel> data;

  /**
   * Keeps a reference to the caller's list rather than a copy, so changes made through updateData
   * are visible to the caller as well.
   */
  public KeypadRecyclerAdapter(ArrayList<KeypadModel> data, Context context) {
    this.inflater = LayoutInflater.from(context);
    this.data = data;
    this.context = context;

  }

  @Override public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.item_keypad, parent, false);

    return new Holder(view);
  }

  @Override public void onBindViewHolder(Holder holder, int position) {
    final KeypadModel keypadModel = data.get(position);
    // Any exception while binding, such as a null id, is logged below and swallowed, so a recycled
    // row may stay partly bound to its previous user.
    try {

      holder.name.setText(keypadModel.getName());
      holder.password.setText(keypadModel.getPassword());
      // The user with id "1" gets no delete icon; INVISIBLE hides it but keeps its space, so rows
      // stay aligned. The else branch is needed because holders are recycled and may still carry a
      // hidden icon from another row.
      if (keypadModel.getId().equalsIgnoreCase("1")) {
        holder.delete.setVisibility(View.INVISIBLE);
      } else {
        holder.delete.setVisibility(View.VISIBLE);
      }
      // The listeners are set on every bind so that a recycled row reports the name of the user it
      // now shows.
      holder.edit.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          for (KeypadListener keypadListener : HomeSmartApplication.getInstance()
              .getUIListeners(KeypadListener.class)) {
            keypadListener.onChangePin(keypadModel.getName());
          }
        }
      });

      holder.delete.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          for (KeypadListener keypadListener : HomeSmartApplication.getInstance()
              .getUIListeners(KeypadListener.class)) {
            keypadListener.onDeleteUser(keypadModel.getName());
          }
        }
      });
    } catch (Exception e) {
      Log.d("Exception", e.toString());
    }
  }

  @Override public int getItemCount() {
    return data.size();
  }

  public void updateData(ArrayList<KeypadModel> viewModels) {
    data.clear();
    data.addAll(viewModels);
    notifyDataSetChanged();
  }

  class Holder extends RecyclerView.ViewHolder {

    TextView name;
    TextView password;
    ImageView edit;
    ImageView delete;

    public Holder(View itemView) {
      super(itemView);
      name = (TextView) itemView.findViewById(R.id.tv_device_name);
      password = (TextView) itemView.findViewById(R.id.tv_password);
      edit = (ImageView) itemView.findViewById(R.id.iv_edit);
      delete = (ImageView) itemView.findViewById(R.id.iv_delete);
    }
  }
}
