/*
 * Settings screen that switches the app theme through two buttons, with extra helpers for changing
 * the locale and restarting SettingActivity. Clicking a button passes theme index 0 or 1 to
 * ThemesUtils and shows a toast naming the choice. The fragment also implements switch listeners
 * that only show toasts with the checked state. The hosting activity must be a SettingActivity,
 * because onResume casts to it to set the title.
 */
package com.syretra.homesmart.fragment.general;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.utility.ThemesUtils;
import com.syretra.homesmart.widgets.MySwitch;

import java.util.Locale;

public class ThemeFragment extends Fragment implements View.OnClickListener,
        MySwitch.OnChangeAttemptListener, CompoundButton.OnCheckedChangeListener {


    private View mRoot;

    // TODO: Rename and change types and number of parameters
    public static ThemeFragment newInstance(String param1, String param2) {
        ThemeFragment fragment = new ThemeFragment();
        return fragment;
    }

    public ThemeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Called before the layout is inflated, on the hosting activity.
        ThemesUtils.onActivityCreateSetTheme(getActivity());

        // Inflate the layout for this fragment
        mRoot = inflater.inflate(R.layout.fragment_theme, container, false);
        // Both button ids are used as shown. btn_eng selects theme 0 and btn_hindi selects theme
        // 1.
        mRoot.findViewById(R.id.btn_eng).setOnClickListener(this);
        mRoot.findViewById(R.id.btn_hindi).setOnClickListener(this);
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((SettingActivity) getActivity())
                .setCustomTitle(getString(R.string.theme));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_eng:
                // The index passed here is what ThemesUtils receives; the toast text is separate
                // and does not come from it.
                ThemesUtils.changeToTheme(getActivity(), 0);
                Toast.makeText(getActivity(), "Black Theme selected",
                        Toast.LENGTH_SHORT).show();
                break;

            case R.id.btn_hindi:
                ThemesUtils.changeToTheme(getActivity(), 1);
                Toast.makeText(getActivity(), "Blue Theme selected",
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Builds a Locale from a language code and writes it into the activity's resource
     * configuration. Resources loaded after this use that locale, while views already shown keep
     * their text.
     */
    public void setLocalee(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getActivity().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing SettingActivity and removes the activities
     * above it. NO_HISTORY keeps the new instance out of the back stack, and NEW_TASK allows the
     * start from any Context.
     */
    private void refreshIntent(Context context) {
        Intent aa = new Intent(context, SettingActivity.class);
        aa.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        aa.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        aa.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        aa.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(aa);
    }


    @Override
    public void onChangeAttempted(boolean isChecked) {
        // Only reports the attempted state and does not accept or veto the change.
        Toast.makeText(getActivity(), "onChechedChanged(checked = " + isChecked + ")", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Toast.makeText(getActivity(), "onChechedChanged(checked = " + isChecked + ")", Toast.LENGTH_LONG).show();
        if (isChecked) {
            Toast.makeText(getActivity(), "checked", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), "un checked", Toast.LENGTH_LONG).show();
        }

    }
}
