/*
 * Base map screen that obtains a map asynchronously, configures it, tracks the markers it adds and
 * remembers the last camera target. onCreate prepares the marker queue, onViewCreated requests the
 * map with this fragment as the callback, and onResult stores the map, styles it and registers
 * this fragment for camera events. onComplete saves the camera target, and onResult moves a newly
 * delivered map back to it. The methods that use map need onResult to have run first.
 */
package com.zalvitor.taxidriver.orderapp.fragments;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.helpers.GeoPoint;
import com.zalvitor.taxidriver.orderapp.helpers.MapWrapper;
import com.zalvitor.taxidriver.orderapp.listeners.CompletionCallback;
import com.zalvitor.taxidriver.orderapp.listeners.LocationCallback;
import com.zalvitor.taxidriver.orderapp.listeners.ResultCallback;

import timber.log.Timber;

import java.util.ArrayDeque;

public class MapFragment extends AppFragment implements ResultCallback,
        CompletionCallback,
        MapWrapper.MapListener {
    /**
     * Null until onResult delivers the map; addMarker, clearMarkers, moveCamera and
     * applyMapPadding use it directly, so they must only run after that callback.
     */
    public MapWrapper map;
    /**
     * Camera target saved by onComplete and restored by onResult; it stays null until a target
     * with a non-zero latitude has been seen.
     */
    protected GeoPoint lastLocation;
    /**
     * Every marker added through addMarker, in insertion order; it is emptied together with the
     * map in clearMarkers.
     */
    ArrayDeque<MapWrapper.MarkerWrapper> markers;
    protected boolean mapAttached;


    /**
     * The tag is attached only when it is non-null. Each marker is also queued so that
     * clearMarkers can forget it later.
     */
    protected MapWrapper.MarkerWrapper addMarker(MapWrapper.MarkerOptionsBuilder options, Object tag) {
        MapWrapper.MarkerWrapper markerWrapper = map.addMarker(options);
        if (tag != null) {
            markerWrapper.setTag(tag);
        }
        markers.add(markerWrapper);
        return markerWrapper;
    }

    void clearMarkers() {
        // map.clear removes the drawn markers, and the deque is emptied with it so it holds no
        // wrappers for markers that are no longer on the map.
        map.clear();
        markers.clear();
    }

    private void onLocationChanged(Location location) {
        if (location != null) {
            GeoPoint coordinates = new GeoPoint(location.getLatitude(), location.getLongitude());
            moveCamera(coordinates);
        }
    }

    protected void requestCurrentLocation() {
        getNavigator().requestCurrentLocation(new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                Timber.d("current location: " + location);
                if (!isAdded()) return;
                onLocationChanged(location);
            }
        });
    }

    protected void moveCamera(GeoPoint geoPoint) {
        // Null and exactly 0,0 are skipped, since 0,0 is treated as no location. A point at
        // latitude 0 and longitude 12 still moves the camera.
        if (geoPoint == null) {
            Timber.w("moveCamera: skip null");
            return;
        } else if (geoPoint.getLatitude() == 0 && geoPoint.getLongitude() == 0) {
            Timber.w("moveCamera: skip 0:0");
            return;
        }
        Timber.d("moveCamera: " + geoPoint.getLatitude() + " " + geoPoint.getLongitude());
        MapWrapper.CameraUpdateHolder cameraUpdateHolder = MapWrapper.CameraUpdateFactory.newLatLng(geoPoint);
        map.moveCamera(cameraUpdateHolder);
    }

    protected void applyMapPadding() {
        // Top and bottom padding equal the app bar height, and test mode doubles the bottom: a 56
        // px bar gives 56 on top and 112 at the bottom.
        int pad = getResources().getDimensionPixelSize(R.dimen.material_layout_app_bar_height);
        int bottomPad = pad;
        if (App.isTestMode()) {
            bottomPad *= 2;
        }
        map.setPadding(0, pad, 0, bottomPad);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        markers = new ArrayDeque<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map_base, container, false);
    }

    @Override
    public void onComplete() {
        // A target whose latitude is exactly zero is not saved, so the last good location
        // survives.
        if (map.getCameraTarget().getLatitude() == 0) return;
        lastLocation = map.getCameraTarget();
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onResult(MapWrapper googleMap) {
        Timber.d("onMapReady " + googleMap);
        // Receiving an equal map is only logged; the setup below runs in both cases.
        if (googleMap.equals(map)) {
            Timber.e("onMapReady new map");
        }
        map = googleMap;
        // A style is applied only when createMapStyle returns one.
        if (MapWrapper.createMapStyle(getActivity()) != null) {
            map.setMapStyle(MapWrapper.createMapStyle(getActivity()));
        }
        // The my-location layer is enabled while its built-in button is hidden. The permission
        // lint check is suppressed, so location permission has to be granted before this runs.
        map.setMyLocationEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.setOnCameraMoveStartedListener(this);
        map.setOnCameraIdleListener(this);
        // Moves a newly delivered map back to the saved target, for example after the view has
        // been rebuilt.
        if (lastLocation != null)
            googleMap.moveCamera(MapWrapper.CameraUpdateFactory.newLatLng(lastLocation));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In test mode an already present map is reused instead of attaching a new one
        if (!App.isTestMode() || map == null) {
            MapWrapper.getMap(getChildFragmentManager(), R.id.map, this);
            // mapAttached tells subclasses whether a new map request was made in this view cycle.
            mapAttached = true;
        } else {
            mapAttached = false;
        }
    }

    @Override
    public void onCameraMoveStarted(int reason) {

    }
}
