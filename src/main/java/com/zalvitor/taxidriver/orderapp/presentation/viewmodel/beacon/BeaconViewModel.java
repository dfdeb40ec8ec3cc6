/*
 * Matches scanned Bluetooth device addresses against a supplied list of beacon regions and reports
 * a match through the state LiveData. setBeaconRegions must run before onDeviceFound. Each match
 * records its region in the TrackingRepository, which publishes the visible set to App.
 * beaconFound is a plain flag that callers set and read; it is independent of state.
 */
package com.zalvitor.taxidriver.orderapp.presentation.viewmodel.beacon;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zalvitor.taxidriver.orderapp.gson.element.device.DeviceInfo;
import com.zalvitor.taxidriver.orderapp.listeners.result.IntentCallback;
import com.zalvitor.taxidriver.orderapp.listeners.result.PermissionsCallback;
import com.zalvitor.taxidriver.orderapp.presentation.repository.tracking.TrackingRepository;

public class BeaconViewModel extends androidx.lifecycle.AndroidViewModel {
    private final TrackingRepository repository;
    private final MutableLiveData<Boolean> validState = new MutableLiveData<>();
    /**
     * Read-only view of validState for observers, exposed as a public field rather than through a
     * getter.
     */
    public LiveData<Boolean> state = validState;
    private DeviceInfo[] beaconRegions;
    private boolean beaconFound = false;

    public BeaconViewModel(Application application) {
        super(application);
        repository = new TrackingRepository();
    }

    public boolean checkAndEnable(PermissionsCallback permCallback, IntentCallback intentCallback) {
        return repository.checkAndEnable(getApplication(), permCallback, intentCallback);
    }

    public void onDeviceFound(String deviceAddress) {
        // A null array throws here, so the regions must be set first; only the first entry that
        // matches counts.
        for (DeviceInfo deviceInfo : beaconRegions) {
            // Exact, case-sensitive comparison of uuid with the address; when nothing matches,
            // state is left unchanged.
            if (deviceInfo.getUuid().equals(deviceAddress)) {
                repository.addVisibleRegion(deviceInfo.getRegion());
                // Publishes true on every match, even when it is already true, so observers are
                // notified again.
                validState.setValue(true);
                break;
            }
        }
    }

    public DeviceInfo[] getBeaconRegions() {
        return beaconRegions;
    }

    public Boolean getBeaconFound() {
        return beaconFound;
    }

    /**
     * Publishes false; the next match sets it back to true, and regions already added stay in the
     * repository.
     */
    public void resetState() {
        validState.setValue(false);
    }

    public void setBeaconRegions(DeviceInfo[] devices) {
        beaconRegions = devices;
    }

    public void setBeaconFound(boolean found) {
        beaconFound = found;
    }

    public void startTracking() {
        repository.startTracking();
    }

    public void stopTracking() {
        repository.stopTracking();
    }
}
