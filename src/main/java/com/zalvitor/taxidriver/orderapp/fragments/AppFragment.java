/*
 * Base fragment with behaviour shared by the app's screens: the hosting activity used as a
 * navigator, handling of API responses and Volley errors, drawing routes and fitting the map
 * camera, menu ids read from the arguments, and an email chooser. onCreate caches the navigator,
 * onViewCreated logs a breadcrumb, and onPause hides the keyboard. The response and error helpers
 * check that the fragment is still attached, or that its activity is still alive, before touching
 * the UI, so late network callbacks can call them. The connectivity callbacks are empty for
 * subclasses to override.
 */
package com.zalvitor.taxidriver.orderapp.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.gson.element.Coordinates;
import com.zalvitor.taxidriver.orderapp.gson.element.RouteDetails;
import com.zalvitor.taxidriver.orderapp.gson.element.TypedAddress;
import com.zalvitor.taxidriver.orderapp.helpers.Analytics;
import com.zalvitor.taxidriver.orderapp.helpers.KeyboardHelper;
import com.zalvitor.taxidriver.orderapp.helpers.MapWrapper;
import com.zalvitor.taxidriver.orderapp.ui.activity.BaseActivity;
import com.novoda.merlin.Connectable;
import com.novoda.merlin.Disconnectable;

import timber.log.Timber;

public class AppFragment extends Fragment implements Connectable, Disconnectable {
    /**
     * Set from getActivity in onCreate and null before that; getNavigator reads the activity again
     * on every call instead.
     */
    protected BaseActivity navigator;

    // Connectivity callback, nothing to do here
    @Override
    public void onConnect() {
    }

    /**
     * Turns a coordinate path into polyline options in the button_enabled colour, keeping the
     * order of the points. requireContext throws when there is no context, so drawRoute checks
     * isAdded before calling this.
     */
    private MapWrapper.PolylineBuilder buildRoute(Coordinates[] route) {
        MapWrapper.PolylineBuilder options = new MapWrapper.PolylineBuilder();
        int color = ContextCompat.getColor(requireContext(), R.color.button_enabled);
        options.setColor(color);
        for (Coordinates coordinates : route) {
            options.addPoint(coordinates.toGeoPoint());
        }
        return options;
    }

    /**
     * Reads the parent menu id from the arguments under the key_parent_menu string; Bundle.getInt
     * returns 0 when the key is absent.
     */
    protected int getParentMenuId() {
        return getArguments().getInt(getString(R.string.key_parent_menu));
    }

    protected boolean isPickupMapShown() {
        return getParentMenuId() == R.id.nav_fragment_pickup_map;
    }

    public boolean checkResponse(ApiResponse response) {
        return validateResponse(response, true);
    }

    /**
     * Shows the message carried by the response unless showMessage is false, then returns true
     * when the caller should stop: the fragment is detached or the response has no payload.
     */
    public boolean validateResponse(ApiResponse response, boolean showMessage) {
        // A detached fragment stops the caller before any message is shown, since getNavigator
        // would then have no activity to show it in.
        if (!isAdded()) return true;
        if (showMessage)
            getNavigator().showMessage(response.getError());
        // When showMessage is true, the message is shown whether or not a payload exists; the
        // return value only reports whether the payload is missing.
        return !response.hasPayload();
    }

    protected void moveCameraToRoute(MapWrapper mapWrapper, RouteDetails route, int padding) {
        // Fits the camera to the first two stops; a route with a single stop falls back to
        // centring on the pickup.
        moveCameraToBounds(mapWrapper, route.getStops()[0], route.getStops().length > 1 ? route.getStops()[1] : null, padding);
    }

    protected void moveCameraToBounds(MapWrapper mapWrapper, TypedAddress pickup, TypedAddress destination, int padding) {
        Timber.d("zoom: " + pickup + " " + destination);
        MapWrapper.CameraUpdateHolder cameraUpdate;
        // Without a destination, the camera centres on the pickup at zoom 12; with one, it fits a
        // bounds box holding both points, inset by padding.
        if (destination == null) {
            MapWrapper.CameraPositionHolder cameraPosition = MapWrapper.CameraPositionHolder.fromLatLngZoom(pickup.getAddress().getLocation().toGeoPoint(), 12);
            cameraUpdate = MapWrapper.CameraUpdateFactory.newCameraPosition(cameraPosition);
        } else {
            MapWrapper.BoundsHolder bounds = new MapWrapper.BoundsHolder.Builder()
                    .include(pickup.getAddress().getLocation().toGeoPoint()).include(destination.getAddress().getLocation().toGeoPoint()).build();
            cameraUpdate = MapWrapper.CameraUpdateFactory.newLatLngBounds(bounds, padding);
        }
        mapWrapper.moveCamera(cameraUpdate);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("onCreate " + getClass().getSimpleName());
        navigator = getNavigator();
    }

    // Connectivity callback, nothing to do here
    @Override
    public void onDisconnect() {
    }

    protected int getCallerMenuId() {
        return getArguments().getInt(getString(R.string.key_caller_menu));
    }

    @Override
    public void onPause() {
        KeyboardHelper.hideKeyboard(getActivity());
        super.onPause();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Records the screen class and whether it is being restored, which adds a navigation trail
        // to analytics.
        Analytics.getInstance().logBreadcrumb(getClass().getSimpleName() + " saved=" + (savedInstanceState != null));
    }

    /**
     * Returns null without drawing when there is no route, the fragment is not added, the activity
     * is missing or the map is null. Callers get an overlay only when the polyline was actually
     * added.
     */
    protected MapWrapper.OverlayWrapper drawRoute(MapWrapper mapWrapper, Coordinates[] route) {
        if (route == null) return null;
        // The two breadcrumbs tell a missing activity apart from an existing one while the
        // fragment is not added; the second also records whether the activity is finishing.
        if (!isAdded() || getActivity() == null) {
            if (getActivity() == null) {
                String msg = "drawRoute activity null " + getClass().getSimpleName() + " added=" + isAdded();
                Analytics.getInstance().logBreadcrumb(msg);
            } else {
                String msg = "drawRoute activity finishing = " + getActivity().isFinishing() + " in " + getClass().getSimpleName() + " added= " + isAdded() + ")";
                Analytics.getInstance().logBreadcrumb(msg);
            }
            return null;
        }
        if (mapWrapper == null) {
            Analytics.getInstance().logBreadcrumb("drawRoute GoogleMap null");
            return null;
        }
        MapWrapper.PolylineBuilder options = buildRoute(route);
        return mapWrapper.addPolyline(options);
    }

    protected void sendEmail(String emailSubject) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email_to_nerd)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        // If no app can handle the chooser, the exception is caught and nothing is shown.
        try {
            Intent intent = Intent.createChooser(emailIntent, getString(R.string.title_email_choose));
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public BaseActivity getNavigator() {
        return (BaseActivity) getActivity();
    }

    public void handleError(@NonNull VolleyError error) {
        // Volley errors that arrive after the activity is gone or finishing are dropped instead of
        // being shown.
        if (getActivity() == null || getActivity().isFinishing()) return;
        getNavigator().onError(error);
    }
}
