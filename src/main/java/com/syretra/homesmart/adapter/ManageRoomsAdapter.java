package com.syretra.homesmart.adapter;

import android.content.Context;

import com.syretra.homesmart.model.provision.Device;

import java.util.ArrayList;

/**
 * Editable room list. Rows, edits and getData are those of ManageGadgetsRenamerAdapter.
 */
public class ManageRoomsAdapter extends ManageGadgetsRenamerAdapter {

    public ManageRoomsAdapter(Context context, int resource, ArrayList<Device> data) {
        super(context, resource, data);
    }
}
