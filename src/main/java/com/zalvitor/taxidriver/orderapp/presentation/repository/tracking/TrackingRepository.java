package com.zalvitor.taxidriver.orderapp.presentation.repository.tracking;

import android.app.Application;

import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.network.bluetooth.BluetoothHelper;
import com.zalvitor.taxidriver.orderapp.listeners.result.IntentCallback;
import com.zalvitor.taxidriver.orderapp.listeners.result.PermissionsCallback;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the scanner and the set of visible beacon regions, and publishes that set to App.
 */
public class TrackingRepository {
    private BluetoothHelper scanner;
    /**
     * A set, so the same region added twice is stored once.
     */
    private Set<String> visibleRegions;

    public TrackingRepository() {
        scanner = new BluetoothHelper();
        visibleRegions = new HashSet<>();
    }

    public void addVisibleRegion(String region) {
        visibleRegions.add(region);
        // The whole set is published again on every addition, not just the new entry.
        App.setBeacons(visibleRegions);
    }

    /**
     * Returns what checkAndEnable reports; the callbacks receive the permission and intent
     * results.
     */
    public boolean checkAndEnable(Application app, PermissionsCallback permCallback, IntentCallback intentCallback) {
        return scanner.checkAndEnable(app, permCallback, intentCallback);
    }

    public void startTracking() {
        scanner.startScan();
    }

    public void stopTracking() {
        scanner.stopScan();
    }

}
