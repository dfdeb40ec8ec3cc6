/*
 * Lists the bank cards saved in the local database and passes the add button on to the parent
 * payment screen. Both listeners come from the package constructor or, when the system re-creates
 * the fragment, from the parent fragment. In that case the parent must implement both
 * PaymentStartListener and OrderStatusListener, or the casts throw ClassCastException.
 * selectListener goes to SavedCardAdapter, while callback is used only by the add button.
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

public class BankcardListFragment extends NavFragment {

    private PaymentStartListener callback;
    private OrderStatusListener selectListener;

    //region Constructors

    public BankcardListFragment() {
    }

    BankcardListFragment(PaymentStartListener callback, OrderStatusListener selectListener) {
        this.callback = callback;
        this.selectListener = selectListener;
    }

    //endregion

    //region Life cycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bankcard, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Re-created by the system, it takes both listeners from the parent payment screen.
        if (callback == null) {
            callback = (PaymentStartListener) getParentFragment();
            selectListener = (OrderStatusListener) getParentFragment();
        }
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        SavedCardAdapter adapter = new SavedCardAdapter((ActivityMain) getActivity(),
                R.layout.view_bankcard,
                selectListener);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // The card list is read once, when the view is created, and the adapter receives the full
        // result of cardDao().getAll().
        adapter.setCards(AppDatabase.getInstance(getActivity()).cardDao().getAll());

        view.findViewById(R.id.btnAdd).setOnClickListener(button -> onAddClicked(button));
    }

    private void onAddClicked(View view) {
        // Adding a card is left to the parent through startPayment; this screen does not open an
        // entry form itself.
        callback.startPayment();
    }

    //endregion
}
