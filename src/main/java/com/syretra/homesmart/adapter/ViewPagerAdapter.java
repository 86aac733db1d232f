/*
 * Supplies the help pages as fragments to a pager. getItem passes the page text in the fragment's
 * arguments, so a fragment the system recreates still finds its text. FragmentPagerAdapter calls
 * getItem only when no fragment exists yet for that position.
 */
package com.syretra.homesmart.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syretra.homesmart.R;

/**
 * The five help pages, each showing one entry of R.array.help_pages. Subclasses replace the pages
 * by overriding getItem and getCount.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Matches the five page dots of the help screen.
     */
    private static final int PAGE_COUNT = 5;
    private Context context;

    public ViewPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // The array must hold at least PAGE_COUNT entries, because getCount does not look at its
        // length; a shorter array throws when a later page is built.
        bundle.putString(HelpPageFragment.TEXT, context.getResources().getStringArray(R.array.help_pages)[position]);
        HelpPageFragment fragment = new HelpPageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    /**
     * One help page: its text, centred.
     */
    public static class HelpPageFragment extends Fragment {

        /**
         * Argument key written by getItem and read by onCreateView.
         */
        static final String TEXT = "text";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView textView = new TextView(getActivity());
            // This is 16 dp in pixels; at a density of 2.0 it is 32.
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setText(getArguments().getString(TEXT));
            return textView;
        }
    }
}
