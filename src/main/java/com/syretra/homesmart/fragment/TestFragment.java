/*
 * A fragment whose whole view is the inflated access_level_logout_layout, with no arguments,
 * listeners, state or behavior of its own beyond inflating that layout.
 */
package com.syretra.homesmart.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syretra.homesmart.R;

public class TestFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.access_level_logout_layout,container,false);
        return mRoot;
    }
}
