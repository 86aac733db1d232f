package com.syretra.homesmart.adapter;

import android.content.Context;

import com.syretra.homesmart.model.provision.Device;

import java.util.ArrayList;

/**
 * Editable room list: the rows of ManageGadgetsRenamerAdapter, showing and editing each device's room name.
 */
public class ManageRoomsAdapter extends ManageGadgetsRenamerAdapter {

    public ManageRoomsAdapter(Context context, int resource, ArrayList<Device> data) {
        super(context, resource, data);
    }

    @Override
    protected String getName(Device device) {
        return device.getRoomName();
    }

    @Override
    protected void setName(Device device, String name) {
        device.setRoomName(name);
    }
}
