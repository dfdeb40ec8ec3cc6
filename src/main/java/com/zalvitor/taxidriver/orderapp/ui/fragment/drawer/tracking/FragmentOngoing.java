package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.tracking;

import com.zalvitor.taxidriver.orderapp.enums.OrderStatus;

/**
 * Inherits the allocated screen's advert clearing, then restarts advert polling when resumed.
 */
public class FragmentOngoing extends FragmentAllocated {

    @Override
    protected OrderStatus getTrackingStatus() {
        return OrderStatus.ONGOING;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adverts are polled while the ride is ongoing; the timer is cancelled in the base class's
        // onPause.
        startAdvertPolling();
    }
}
