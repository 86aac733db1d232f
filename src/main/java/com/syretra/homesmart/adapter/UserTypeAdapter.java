package com.syretra.homesmart.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner of user names, shown with the platform spinner rows. getItem returns the name itself,
 * so callers can read the selection as a String.
 */
public class UserTypeAdapter extends ArrayAdapter<String> {

    public UserTypeAdapter(Context context, ArrayList<String> users) {
        super(context, android.R.layout.simple_spinner_item, users);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
