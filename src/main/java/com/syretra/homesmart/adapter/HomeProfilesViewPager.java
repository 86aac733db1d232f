/*
 * Splits the profile list across two ViewPager pages. Each page is a new
 * SliderHomeProfilesFragment that gets the AutoScroll in its constructor and its slice of profiles
 * plus the page number as arguments. Page 0 holds up to the first four profiles and page 1 holds
 * the rest.
 */
package com.syretra.homesmart.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.syretra.homesmart.fragment.SliderHomeProfilesFragment;
import com.syretra.homesmart.listener.AutoScroll;
import com.syretra.homesmart.model.Profiles.ProfileActivation;

import java.util.ArrayList;

public class HomeProfilesViewPager extends ViewPagerAdapter {

    /**
     * The page count is fixed at 2 whatever the list size, and as a static field it is shared by
     * all instances. With 10 profiles, page 1 gets six.
     */
    private static int totalPage = 2;
    private ArrayList<ProfileActivation> profiles;
    private AutoScroll autoScroll;

    public HomeProfilesViewPager(Context context, FragmentManager fm, ArrayList<ProfileActivation> profiles, AutoScroll autoScroll) {
        super(context, fm);
        this.profiles = profiles;
        this.autoScroll = autoScroll;
    }

    @Override
    public Fragment getItem(int position) {
        SliderHomeProfilesFragment sliderHomeProfilesFragment = new SliderHomeProfilesFragment(autoScroll);

        Bundle bundle = new Bundle();

        // Each slice is copied into a new ArrayList because subList returns a view and the bundle
        // takes an ArrayList. For example, 6 profiles give page 0 indices 0-3 and page 1 indices
        // 4-5, while 3 profiles give page 0 all three and page 1 an empty list.
        if (position == 0) {
            // Exactly four profiles fill page 0 and leave page 1 with the empty list from the else
            // branch below.
            if (profiles.size() >= 4) {

                bundle.putParcelableArrayList("profiles", new ArrayList<ProfileActivation>(profiles.subList(0, 4)));
                bundle.putInt("pos", position);
                sliderHomeProfilesFragment.setArguments(bundle);
            } else {
                bundle.putParcelableArrayList("profiles", new ArrayList<ProfileActivation>(profiles.subList(0, profiles.size())));
                bundle.putInt("pos", position);
                sliderHomeProfilesFragment.setArguments(bundle);
            }
        } else {
            if (profiles.size() > 4) {
                bundle.putParcelableArrayList("profiles", new ArrayList<ProfileActivation>(profiles.subList(4, profiles.size())));
                bundle.putInt("pos", position);
                sliderHomeProfilesFragment.setArguments(bundle);
            } else {
                bundle.putParcelableArrayList("profiles", new ArrayList<ProfileActivation>());
                bundle.putInt("pos", position);
                sliderHomeProfilesFragment.setArguments(bundle);
            }
        }


        return sliderHomeProfilesFragment;
    }

    @Override
    public int getCount() {
        return totalPage;
    }
}
