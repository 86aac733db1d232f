package com.syretra.homesmart.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * One row per string. The row layout's root must be a TextView, which ArrayAdapter fills.
 */
public class SimpleTextViewAdapter extends ArrayAdapter<String> {

    public SimpleTextViewAdapter(Context context, int resource, ArrayList<String> items) {
        super(context, resource, items);
    }
}
