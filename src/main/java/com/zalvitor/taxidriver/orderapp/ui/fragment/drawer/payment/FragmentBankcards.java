/*
 * Fills a RecyclerView with the cards that getTaxiCards returns from the local database, rendered
 * by SavedCardAdapter with the view_ecard row layout. The adapter receives the selection listener.
 * The add button navigates to the add-e-card screen, which stores a new card and then navigates
 * back.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.adapter.SavedCardAdapter;
import com.zalvitor.taxidriver.orderapp.fragments.NavFragment;
import com.zalvitor.taxidriver.orderapp.model.db.AppDatabase;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

/**
 * Shows the saved e-cards and passes status changes to the given listener; when the system
 * re-creates it, the listener is the parent payment screen.
 */
public class FragmentBankcards extends NavFragment {

    /**
     * Receives onCardChosen from the adapter; it stays null until set by the constructor or by
     * onViewCreated.
     */
    private OrderStatusListener statusListener;

    /**
     * The system uses this constructor when it re-creates the fragment, which leaves the listener
     * unset.
     */
    public FragmentBankcards() {
    }

    FragmentBankcards(OrderStatusListener listener) {
        statusListener = listener;
    }

    private void onAddClicked(View clickedView) {
        ((ActivityMain)requireActivity()).navController.navigate(R.id.nav_fragment_add_ecard);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bankcard, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // If no listener was passed in, the parent fragment is cast to one, so the parent must
        // implement OrderStatusListener.
        if (statusListener == null) statusListener = (OrderStatusListener) getParentFragment();
        RecyclerView rv = view.findViewById(R.id.recycler_view);

        final SavedCardAdapter adapter = new SavedCardAdapter((ActivityMain)getActivity(), R.layout.view_ecard, statusListener);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setAdapter(adapter);

        // Cards are loaded once, when the view is created; a card added later shows up when the
        // view is created again.
        adapter.setCards(AppDatabase.getInstance(getActivity()).cardDao().getTaxiCards());

        view.findViewById(R.id.btnAdd).setOnClickListener(button -> onAddClicked(button));
    }
}
