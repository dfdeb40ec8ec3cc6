/*
 * One-method callback that is handed a MapWrapper; usable as a lambda.
 */
package com.zalvitor.taxidriver.orderapp.listeners;

import com.zalvitor.taxidriver.orderapp.helpers.MapWrapper;

public interface ResultCallback {
    void onResult(MapWrapper mapWrapper);
}
