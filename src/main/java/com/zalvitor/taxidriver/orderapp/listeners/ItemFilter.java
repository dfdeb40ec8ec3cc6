package com.zalvitor.taxidriver.orderapp.listeners;

import com.zalvitor.taxidriver.orderapp.helpers.MapWrapper;

/**
 * Decides per marker whether it passes the filter.
 */
public interface ItemFilter {

    boolean matches(MapWrapper.MarkerWrapper markerWrapper);

}
