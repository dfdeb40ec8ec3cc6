/*
 * Prepares and runs Bluetooth device discovery. checkAndEnable must return true first. It checks
 * for the hardware and collects any missing location permissions, plus the scan and connect
 * permissions from Android 12 on, and passes them to the caller's callback. It then looks up the
 * adapter and, if Bluetooth is off, passes the caller an enable intent. The helper never requests
 * permissions or starts activities itself; it only hands them to the callbacks. startScan and
 * stopScan act only once an adapter has been stored and return immediately before that.
 */
package com.zalvitor.taxidriver.orderapp.network.bluetooth;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.zalvitor.taxidriver.orderapp.listeners.result.IntentCallback;
import com.zalvitor.taxidriver.orderapp.listeners.result.PermissionsCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BluetoothHelper {
    /**
     * Set only by checkAndEnable after all permissions are granted. It stays null before that, and
     * also when the device has no adapter, so scans do nothing.
     */
    private BluetoothAdapter adapter;

    // Returns true when Bluetooth is usable; otherwise asks for missing permissions or for enabling the adapter.
    public boolean checkAndEnable(Application application, PermissionsCallback permissionsCallback, IntentCallback intentCallback) {
        int sdkInt = Build.VERSION.SDK_INT;
        // Without Bluetooth hardware this returns false without calling either callback.
        if (!application.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
            return false;
        }
        List<String> missingPermissions = new ArrayList<>();
        // Both location permissions are checked on every API level, and each missing one is added
        // to the list in order.
        if (ContextCompat.checkSelfPermission(application.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(application.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // Android 12 (S) and later add separate runtime permissions for scanning and for
        // connecting.
        if (sdkInt >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(application.getApplicationContext(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.BLUETOOTH_SCAN);
            }
            if (ContextCompat.checkSelfPermission(application.getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.BLUETOOTH_CONNECT);
            }
        }
        if (!missingPermissions.isEmpty()) {
            // Copies the list into an array in insertion order. For example, if only fine location
            // and connect are missing, the callback gets [ACCESS_FINE_LOCATION,
            // BLUETOOTH_CONNECT].
            String[] permissions = new String[missingPermissions.size()];
            Iterator<String> iterator = missingPermissions.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                permissions[index] = iterator.next();
                index++;
            }
            permissionsCallback.onPermissionsResult(permissions);
            // Returns before the adapter is assigned, so checkAndEnable must be called again after
            // the permissions are granted.
            return false;
        }
        // getSystemService(Class) exists from API 23 on; older versions use the static default
        // adapter.
        if (sdkInt >= Build.VERSION_CODES.M) {
            this.adapter = application.getSystemService(BluetoothManager.class).getAdapter();
        } else {
            this.adapter = BluetoothAdapter.getDefaultAdapter();
        }
        // With no adapter the result is false and the field stays null, so later scan calls return
        // immediately.
        if (adapter == null) {
            return false;
        }
        if (adapter.isEnabled()) {
            return true;
        }
        // The adapter exists but is off, so the caller gets an ACTION_REQUEST_ENABLE intent to
        // launch, and the result is false because Bluetooth is not on yet.
        intentCallback.onIntentResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        return false;
    }

    /**
     * The lint check is suppressed; the runtime permissions were already checked in checkAndEnable
     * before the adapter field could be set.
     */
    @SuppressLint({"MissingPermission"})
    public void startScan() {
        if (adapter == null) {
            return;
        }
        // Any discovery in progress is cancelled, so every call starts a new discovery.
        if (adapter.isDiscovering()) {
            this.adapter.cancelDiscovery();
        }
        this.adapter.startDiscovery();
    }

    @SuppressLint({"MissingPermission"})
    public void stopScan() {
        // Does nothing if checkAndEnable never stored an adapter.
        if (adapter != null) {
            this.adapter.cancelDiscovery();
        }
    }
}
