package com.zalvitor.taxidriver.orderapp.listeners;

import android.view.View;

import com.zalvitor.taxidriver.orderapp.helpers.MapWrapper;

/**
 * Builds the views of a marker's info window: its contents, or the whole window.
 */
public interface ViewFactory {
    View createInfoContents(MapWrapper.MarkerWrapper markerWrapper);
    View createInfoWindow(MapWrapper.MarkerWrapper markerWrapper);
}
