/*
 * Tracking screen while a car is being searched for: it uses its own layout, locks the map once it
 * is ready, and starts advert polling on every resume. SEARCHING is not one of handlePolling's
 * route cases, so no route is drawn, and PollCallback adds only a start marker for this screen.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.tracking;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.enums.OrderStatus;
import com.zalvitor.taxidriver.orderapp.helpers.MapWrapper;

public class FragmentSearching extends FragmentTrackingBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_searching, container, false);
    }

    @Override
    protected OrderStatus getTrackingStatus() {
        return OrderStatus.SEARCHING;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onResult(MapWrapper mapWrapper) {
        // The base first sets the minimum zoom and frames the pickup; gestures and the my-location
        // layer are turned off after that.
        super.onResult(mapWrapper);

        mapWrapper.getUiSettings().setAllGesturesEnabled(false);
        mapWrapper.setMyLocationEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        startAdvertPolling();
    }
}
