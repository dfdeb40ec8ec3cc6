package com.zalvitor.taxidriver.orderapp.listeners;

import android.view.View;

import com.zalvitor.taxidriver.orderapp.helpers.MapWrapper;

/**
 * Builds the views shown for the start and end markers of a route.
 */
public interface ViewFactory {
    View createStartView(MapWrapper.MarkerWrapper markerWrapper);
    View createEndView(MapWrapper.MarkerWrapper markerWrapper);
}
