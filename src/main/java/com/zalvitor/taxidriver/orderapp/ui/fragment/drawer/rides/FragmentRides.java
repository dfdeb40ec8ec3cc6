/*
 * Shows the user's rides, either as two tabs of scheduled and past rides or as the past list
 * alone, depending on a boolean argument. onViewCreated creates the child fragments, wires up the
 * pager or adds the history fragment to its container, and starts loadRides. loadRides fetches
 * both lists from the server and hands them to the child fragments. Each successful response
 * schedules another load 9 seconds later, so polling continues until the fragment is no longer
 * added.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.rides;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.google.android.material.tabs.TabLayout;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.ApiClient;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.fragments.AppFragment;
import com.zalvitor.taxidriver.orderapp.api.dto.RidesResponse;

import java.util.Timer;
import java.util.TimerTask;

public class FragmentRides extends AppFragment
{
    /**
     * Created in onViewCreated and kept across reloads, so setRides reaches the same instance that
     * the pager or container shows.
     */
    private FragmentHistoryRides historyFragment;
    private FrameLayout historyContainer;
    private FragmentRidesFuture futureRidesFragment;
    private boolean preorderVisible;
    private ViewPager viewPager;

    /**
     * Starts as true, but onViewCreated overwrites it from the arguments before the first load.
     */
    public FragmentRides()
    {
        this.preorderVisible = true;
    }

    /**
     * Returning here once detached is what ends the chain of scheduled reloads.
     */
    private void loadRides()
    {
        if(!this.isAdded())
        {
            return;
        }
        if(this.preorderVisible)
        {
            // Setting a new adapter resets the pager, so the current tab is saved before and
            // restored after.
            int currentItem = viewPager.getCurrentItem();
            viewPager.setAdapter(new RidesPagerAdapter(getChildFragmentManager()));
            viewPager.setCurrentItem(currentItem);
        }

        ApiClient.getRides(new Response.Listener<ApiResponse>()
        {

            @Override
            public void onResponse(ApiResponse response)
            {
                if(!FragmentRides.this.checkResponse(response))
                {
                    // A null first payload skips the update but still schedules the next poll
                    // below.
                    RidesResponse ridesResponse = response.getResponseAt(0, RidesResponse.class);
                    if(ridesResponse != null)
                    {
                        if(FragmentRides.this.preorderVisible)
                        {
                            // futureRidesFragment exists only when preorders are shown, so the
                            // same flag guards this call.
                            FragmentRides.this.futureRidesFragment.setOrders(ridesResponse.rides.preorders);
                        }

                        FragmentRides.this.historyFragment.setRides(ridesResponse.rides.history);
                        String message = "onResponse: history: " + ridesResponse.rides.history.length;
                    }

                    // Reload the list again after a delay while the fragment is still added.
                    final Handler handler = new Handler();
                    // Each successful response schedules another load 9 seconds later, so the list
                    // keeps polling while the fragment stays added. The timer ends its thread once
                    // it has fired.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask()
                    {
                        private void reloadRides()
                        {
                            FragmentRides.this.loadRides();
                        }


                        @Override
                        public void run()
                        {
                            timer.cancel();
                            if(!FragmentRides.this.isAdded())
                            {
                                return;
                            }

                            // The timer thread posts to the handler created in the response
                            // callback, so loadRides runs on that callback's thread and not on the
                            // timer thread.
                            handler.post(() -> this.reloadRides());
                        }
                    }, 9000L);
                }
            }
        }, this::handleError);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_rides, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        this.viewPager = view.findViewById(R.id.viewpager);
        this.historyContainer = view.findViewById(R.id.history_container);
        this.historyFragment = new FragmentHistoryRides();
        // With no arguments, or with the flag unset, only the history list is shown.
        boolean showPreorders = this.getArguments() != null && this.getArguments().getBoolean(this.getString(R.string.nav_data_key_preorder_visible));

        this.preorderVisible = showPreorders;
        if(showPreorders)
        {
            this.viewPager.setVisibility(View.VISIBLE);
            this.historyContainer.setVisibility(View.GONE);
            ((TabLayout) view.findViewById(R.id.sliding_tabs)).setupWithViewPager(this.viewPager);
            // Must exist before the adapter is set, because getItem returns this field for page 0.
            this.futureRidesFragment = new FragmentRidesFuture();
            this.viewPager.setAdapter(new RidesPagerAdapter(this.getChildFragmentManager()));
            // The pager does not save its own instance state, so its page and adapter state are
            // not restored after recreation.
            this.viewPager.setSaveEnabled(false);
        }
        else
        {
            this.viewPager.setVisibility(View.GONE);
            this.historyContainer.setVisibility(View.VISIBLE);
            // Without the pager, the history fragment is added directly to its container as a
            // child.
            this.getChildFragmentManager().beginTransaction().add(R.id.history_container, this.historyFragment).commit();
        }

        this.loadRides();
    }

    /**
     * Two fixed pages: position 0 is scheduled rides and 1 is history; any other position throws.
     */
    public class RidesPagerAdapter extends FragmentStatePagerAdapter
    {
        RidesPagerAdapter(FragmentManager fragmentManager)
        {
            // With this behavior only the visible page is resumed, and the other page stays
            // started.
            super(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            switch (position)
            {
                case 0: {
                    return FragmentRides.this.getString(R.string.label_future_rides);
                }
                case 1: {
                    return FragmentRides.this.getString(R.string.label_history);
                }
            }

            throw new RuntimeException("unknown tab title for #" + position);
        }

        @Override
        public Fragment getItem(int position)
        {
            switch(position) {
                case 0: {
                    return FragmentRides.this.futureRidesFragment;
                }
                case 1: {
                    return FragmentRides.this.historyFragment;
                }
            }

            throw new RuntimeException("unknown tab fragment for #" + position);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
