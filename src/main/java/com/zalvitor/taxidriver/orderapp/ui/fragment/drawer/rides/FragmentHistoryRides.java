/*
 * Lists past rides in a RecyclerView, either as a page of the rides pager or on its own. The rides
 * array can arrive before or after the view exists. setRides stores it and rebuilds the list only
 * once recyclerView is bound, and onViewCreated builds the list from whatever was stored.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.rides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.adapter.RideListAdapter;
import com.zalvitor.taxidriver.orderapp.fragments.AppFragment;
import com.zalvitor.taxidriver.orderapp.gson.element.RideDetails;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

public class FragmentHistoryRides extends AppFragment
{
    private RideListAdapter ridesAdapter;
    private RideDetails[] rides;
    private RecyclerView recyclerView;

    /**
     * Builds a new adapter and layout manager on every call instead of updating the old adapter.
     * The host activity must be ActivityMain for the cast.
     */
    private void updateList()
    {
        this.ridesAdapter = new RideListAdapter((ActivityMain) this.getActivity());
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.recyclerView.setAdapter(this.ridesAdapter);
        this.ridesAdapter.setRides(this.rides);
    }

    /**
     * Before the view exists the array is only kept, and onViewCreated shows it later.
     */
    public void setRides(RideDetails[] rides)
    {
        this.rides = rides;
        if(this.recyclerView != null)
        {
            this.updateList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_rides_future, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Bottom padding and the spacer apply only when the fragment has arguments; the instance
        // that FragmentRides creates has none.
        if(this.getArguments() != null)
        {
            ActivityMain.applyBottomPadding(view, false);
        }

        this.recyclerView = view.findViewById(R.id.recycler_view);
        this.updateList();
        // The empty-state layout stays hidden, whatever the number of rides.
        view.findViewById(R.id.layoutEmpty).setVisibility(View.GONE);
        if(this.getArguments() != null)
        {
            view.findViewById(R.id.space).setVisibility(View.VISIBLE);
        }
    }
}
