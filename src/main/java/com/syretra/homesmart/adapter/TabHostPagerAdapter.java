/*
 * A pager adapter over a growing list of fragments, with no page titles. Adding a fragment redraws
 * and tells the listener once more than five are held. removeFragment drops only the last
 * fragment, and only while more than five remain, so the first five are never removed here.
 * getItemPosition marks every page as changed on each notify.
 */
package com.syretra.homesmart.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syretra.homesmart.listener.TabHostPageAddListener;

import java.util.ArrayList;
import java.util.List;

public class TabHostPagerAdapter extends FragmentPagerAdapter {


    public TabHostPagerAdapter getInstance() {
        return _instance;
    }
    public static TabHostPagerAdapter _instance;
    private final List<Fragment> mFragmentList = new ArrayList<>();
    TabHostPageAddListener listener;

    public TabHostPagerAdapter(FragmentManager fm, TabHostPageAddListener listener) {
        super(fm);
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }


    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        notifyDataSetChanged();
        // The listener fires on the sixth add and on every later one.
        if (mFragmentList.size() > 5) {
            listener.onTabHostPageAddListener();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return  null;
    }

    public void removeFragment() {
        if (mFragmentList.size() > 5) {
            // Removes only the newest page; for example, seven fragments drop to six, and five
            // stay five.
            mFragmentList.remove(mFragmentList.size() - 1);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemPosition(Object object){
        // Returning POSITION_NONE makes the pager treat every page as changed after
        // notifyDataSetChanged, so it rebinds pages after adds and removals.
        return POSITION_NONE;
    }


}
