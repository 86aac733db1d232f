package com.syretra.homesmart.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner of diagnosis modules. ArrayAdapter uses the layout, whose root must be a TextView, for
 * the closed spinner and for its drop-down rows.
 */
public class SystemDiagnosisAdapter extends ArrayAdapter<String> {

    public SystemDiagnosisAdapter(Context context, int resource, ArrayList<String> items) {
        super(context, resource, items);
    }
}
