/*
 * Tracking screen for a payment request: reporting PAYMENT_REQUEST makes the base's handlePolling
 * drop every poll result, and once the view exists it tells ActivityMain to start payment.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.tracking;

import android.os.Bundle;
import android.view.View;

import com.zalvitor.taxidriver.orderapp.enums.OrderStatus;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

public class FragmentPayment extends FragmentAllocated {

    @Override
    protected OrderStatus getTrackingStatus() {
        return OrderStatus.PAYMENT_REQUEST;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base runs first, so pickup and destination are read from the view model before
        // payment starts.
        super.onViewCreated(view, savedInstanceState);
        ((ActivityMain)getActivity()).startPayment();
    }
}
