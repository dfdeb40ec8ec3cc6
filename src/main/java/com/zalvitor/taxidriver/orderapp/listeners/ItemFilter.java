package com.zalvitor.taxidriver.orderapp.listeners;

import com.zalvitor.taxidriver.orderapp.helpers.MapWrapper;

/**
 * Handles a tap on a marker; true consumes the tap.
 */
public interface ItemFilter {

    boolean onMarkerClick(MapWrapper.MarkerWrapper markerWrapper);

}
