/*
 * Shows the rider's future preorders in a vertical list, with an empty-state layout and a booking
 * button that opens the preorder screen through ActivityMain. Orders can arrive through setOrders
 * before the views exist. They are kept in orders and applied by refreshList once onViewCreated
 * runs, or at once if the views are already there. Each refresh builds a fresh
 * DeletableRideAdapter rather than updating the old one.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.rides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.adapter.DeletableRideAdapter;
import com.zalvitor.taxidriver.orderapp.fragments.AppFragment;
import com.zalvitor.taxidriver.orderapp.gson.element.PreorderEntry;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

public class FragmentRidesFuture extends AppFragment {

    private RecyclerView recyclerView;
    private RelativeLayout emptyView;
    /**
     * Last array passed to setOrders; it is null until then, and refreshList treats null as an
     * empty array.
     */
    private PreorderEntry[] orders;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rides_future, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        emptyView = view.findViewById(R.id.layoutEmpty);

        refreshList();

        view.findViewById(R.id.tvBook).setOnClickListener(this::onBookClick);
    }

    /**
     * Needs recyclerView and emptyView, so it may only run after onViewCreated. For example, zero
     * entries make the empty layout VISIBLE, and three entries make it GONE.
     */
    private void refreshList(){
        DeletableRideAdapter adapter = new DeletableRideAdapter(this);
        adapter.setRides(orders != null ? orders : new PreorderEntry[0]);
        recyclerView.setAdapter(adapter);

        int visibility = adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE;
        emptyView.setVisibility(visibility);
    }

    /**
     * Shows the placeholder without touching the adapter; emptyView is null before onViewCreated,
     * so calling this earlier fails.
     */
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    public void setOrders(PreorderEntry[] orders) {
        this.orders = orders;
        // The list can only be refreshed once the views exist.
        if (this.recyclerView != null && emptyView!=null){
            refreshList();
        }
    }

    /**
     * The cast only works while the fragment is hosted by ActivityMain; requireActivity throws if
     * the fragment is not attached.
     */
    private void onBookClick(View v) {
        ((ActivityMain)requireActivity()).openPreorder();
    }
}
