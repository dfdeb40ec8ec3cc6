/*
 * One-method callback that is handed an android.location.Location; usable as a lambda.
 */
package com.zalvitor.taxidriver.orderapp.listeners;

import android.location.Location;

public interface LocationCallback {
    void onLocation(Location location);
}
