/*
 * Tracking screen for an allocated order: it reports ALLOCATED to the shared tracking base, so
 * each poll draws the route, and it clears any advert shown by ActivityMain.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.tracking;

import android.os.Bundle;

import com.zalvitor.taxidriver.orderapp.enums.OrderStatus;

public class FragmentAllocated extends FragmentTrackingBase {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        clearAdvert();
    }

    @Override
    protected OrderStatus getTrackingStatus() {
        return OrderStatus.ALLOCATED;
    }
}
