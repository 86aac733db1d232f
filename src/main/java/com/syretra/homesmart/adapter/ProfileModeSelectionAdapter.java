package com.syretra.homesmart.adapter;

import java.util.List;

/**
 * Lists the profile modes; rows and getItems are those of ProfilesSettingAdapter.
 */
public class ProfileModeSelectionAdapter extends ProfilesSettingAdapter {

    public ProfileModeSelectionAdapter(List<String> modes) {
        super(modes);
    }
}
