/*
 * Tracking screen for the arrived state: it keeps FragmentAllocated's behaviour but reports
 * ARRIVED, which still has the base draw the route on every poll and clear the advert.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.tracking;

import android.os.Bundle;

import com.zalvitor.taxidriver.orderapp.enums.OrderStatus;

public class FragmentArrived extends FragmentAllocated {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        clearAdvert();
    }

    @Override
    protected OrderStatus getTrackingStatus() {
        return OrderStatus.ARRIVED;
    }
}
