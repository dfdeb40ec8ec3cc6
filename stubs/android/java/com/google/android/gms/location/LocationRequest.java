// Stand-in for Google Play services' LocationRequest (com.google.android.gms.location).
package com.google.android.gms.location;

import android.location.LocationManager;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;
    public static final int PRIORITY_NO_POWER = 105;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * High accuracy asks GPS and network; any other priority, even PRIORITY_NO_POWER, asks only
     * the network provider.
     */
    String[] providers() {
        return priority == PRIORITY_HIGH_ACCURACY
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER};
    }
}
