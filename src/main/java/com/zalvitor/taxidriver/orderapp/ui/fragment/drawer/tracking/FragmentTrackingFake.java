/*
 * Map-only tracking screen that frames the trip without drawing a route or cars. onViewCreated
 * reads pickup and destination from OrderViewModel. When the map is ready, it applies padding,
 * disables gestures and fits the camera to both points with 50 px padding. When the map completes,
 * it requests a single order poll. Apart from checkResponse handling errors, the result is only
 * used to log an UNKNOWN status.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.tracking;

import android.os.Bundle;
import android.view.View;

import com.android.volley.Response;
import com.zalvitor.taxidriver.orderapp.api.ApiClient;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.fragments.MapFragment;
import com.zalvitor.taxidriver.orderapp.gson.element.TypedAddress;
import com.zalvitor.taxidriver.orderapp.helpers.MapWrapper;
import com.zalvitor.taxidriver.orderapp.api.dto.PollingResponse;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.OrderViewModel;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.activity.BaseActivity;

import timber.log.Timber;

public class FragmentTrackingFake extends MapFragment {

    /**
     * Set in onViewCreated and used only to frame the camera in onResult.
     */
    private TypedAddress tripPickup, tripDropoff;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseActivity activity = (ActivityMain) getActivity();

        tripPickup = activity.getViewModel(OrderViewModel.class).getPickup().getValue();
        tripDropoff = activity.getViewModel(OrderViewModel.class).getDestination().getValue();
    }

    @Override
    public void onComplete() {
        super.onComplete();

        ApiClient.pollOrder(new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                if (checkResponse(response)) {
                    return;
                }

                PollingResponse resp = response.getResponseAt(0, PollingResponse.class);
                // Only UNKNOWN is handled; any other status, such as ALLOCATED, does nothing here.
                switch (resp.getPolling().getStatusEnum()) {
                    case UNKNOWN:
                        Timber.e("unknown status: " + resp.getPolling().getStatus());
                        break;
                }
            }
        }, this::handleError);
    }

    @Override
    public void onResult(MapWrapper mapWrapper) {
        super.onResult(mapWrapper);
        applyMapPadding();
        mapWrapper.getUiSettings().setAllGesturesEnabled(false);

        moveCameraToBounds(map, tripPickup, tripDropoff, 50);
    }
}
