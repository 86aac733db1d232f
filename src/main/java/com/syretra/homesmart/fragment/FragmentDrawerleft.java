/*
 * Builds a fixed list of drawer items, shows them in a RecyclerView and wires the drawer to the
 * toolbar. The host must call setUp after this fragment's view is in the activity and before any
 * row is tapped, because the row click handler closes the drawer through the layout and view that
 * setUp stores. Opening, closing and item taps go to the listener set with setDrawerListener.
 * While no listener is set these events are dropped, but a tap still closes the drawer.
 */
package com.syretra.homesmart.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syretra.homesmart.R;
import com.syretra.homesmart.model.NavDrawerItem;

import java.util.ArrayList;

/**
 * The left navigation drawer of HomeActivity: settings, forget password, about and help, in that
 * order. Taps, opening and closing are reported to the FragmentDrawerListener, which acts on the
 * item position.
 */
public class FragmentDrawerleft extends Fragment {

    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * This field and containerView are set only by setUp, and the row click handler uses both to
     * close the drawer.
     */
    private DrawerLayout mDrawerLayout;
    private View containerView;
    private FragmentDrawerListener drawerListener;

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);

        void onDrawerOpen();

        void onDrawerClose();
    }

    public FragmentDrawerleft() {
        // Required empty public constructor
    }

    /**
     * Can be called before or after setUp; each callback reads the field at the moment it fires.
     */
    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.drawerList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A new adapter is built each time the view is created, with titles read from the current
        // resources.
        recyclerView.setAdapter(new NavigationDrawerAdapter(getData()));
        return layout;
    }

    /**
     * The items in the position order the listener expects.
     */
    private ArrayList<NavDrawerItem> getData() {
        ArrayList<NavDrawerItem> data = new ArrayList<>();
        // The order here fixes the positions 0 to 3 that are passed to onDrawerItemSelected.
        data.add(newItem(getString(R.string.settings), android.R.drawable.ic_menu_preferences));
        data.add(newItem(getString(R.string.forget_password), android.R.drawable.ic_lock_lock));
        data.add(newItem(getString(R.string.about), android.R.drawable.ic_menu_info_details));
        data.add(newItem(getString(R.string.help), android.R.drawable.ic_menu_help));
        return data;
    }

    private NavDrawerItem newItem(String title, int imgId) {
        NavDrawerItem item = new NavDrawerItem();
        item.setTitle(title);
        item.setImgId(imgId);
        return item;
    }

    /**
     * Connects the drawer to the toolbar's navigation button and to the listener.
     *
     * @param fragmentId   id of this fragment's view, the drawer that is opened and closed
     * @param drawerLayout the layout holding the drawer
     * @param toolbar      the toolbar whose navigation button toggles the drawer
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // The view is looked up in the activity, so this fragment must be attached and its view
        // added under fragmentId.
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                // Calling super keeps the toggle's own icon update; the listener is told
                // afterwards.
                super.onDrawerOpened(drawerView);
                if (drawerListener != null) {
                    drawerListener.onDrawerOpen();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (drawerListener != null) {
                    drawerListener.onDrawerClose();
                }
            }
        };
        // Without this registration, neither the toggle's icon nor the callbacks above would see
        // the drawer slide.
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // The toggle's icon follows the drawer state only after the layout has been restored.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    private class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.Holder> {

        private ArrayList<NavDrawerItem> data;

        NavigationDrawerAdapter(ArrayList<NavDrawerItem> data) {
            this.data = data;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_drawer_row, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(final Holder holder, int position) {
            NavDrawerItem item = data.get(position);
            holder.title.setText(item.getTitle());
            holder.icon.setImageResource(item.getImgId());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (drawerListener != null) {
                        // The position is read at tap time so a rebound holder reports its current
                        // row; the listener runs before the drawer starts closing.
                        drawerListener.onDrawerItemSelected(v, holder.getAdapterPosition());
                    }
                    mDrawerLayout.closeDrawer(containerView);
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Holds the title and icon views of one nav_drawer_row.
         */
        class Holder extends RecyclerView.ViewHolder {
            TextView title;
            ImageView icon;

            Holder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.title);
                icon = (ImageView) itemView.findViewById(R.id.icon);
            }
        }
    }
}
