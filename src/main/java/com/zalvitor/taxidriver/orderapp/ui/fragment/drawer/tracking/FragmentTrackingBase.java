/*
 * Shared base for the order-tracking screens; each subclass chooses its status through
 * getTrackingStatus. onStart starts polling, and createPollTask supplies a PollTask that calls
 * switchTracking with a PollCallback, which feeds handlePolling. For ALLOCATED, ARRIVED and
 * ONGOING, handlePolling posts the route to the view. PAYMENT_REQUEST drops the result. Otherwise
 * the result goes on the UI thread to draw cars and zoom once to the pickup and the first car.
 * onViewCreated reads pickup and destination from OrderViewModel, and onResult frames them when
 * the map is ready. Subclasses can poll adverts every ten seconds; onPause stops that.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.tracking;

import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.android.volley.Response;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.ApiClient;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.fragments.CarPollingFragment;
import com.zalvitor.taxidriver.orderapp.enums.OrderStatus;
import com.zalvitor.taxidriver.orderapp.gson.element.Coordinates;
import com.zalvitor.taxidriver.orderapp.gson.element.TypedAddress;
import com.zalvitor.taxidriver.orderapp.helpers.Analytics;
import com.zalvitor.taxidriver.orderapp.helpers.GeoPoint;
import com.zalvitor.taxidriver.orderapp.helpers.MapWrapper;
import com.zalvitor.taxidriver.orderapp.helpers.PointReflector;
import com.zalvitor.taxidriver.orderapp.api.dto.AdvertResponse;
import com.zalvitor.taxidriver.orderapp.api.dto.PollingResponse;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.OrderViewModel;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.activity.BaseActivity;

import timber.log.Timber;

import java.util.Timer;
import java.util.TimerTask;

public abstract class FragmentTrackingBase extends CarPollingFragment {

    /**
     * Package-private so PollCallback can use it for markers; read from OrderViewModel in
     * onViewCreated and may be null.
     */
    TypedAddress pickup;
    /**
     * Null when the order has no destination; zoomToPickup then centres on the pickup alone
     * instead of fitting both points.
     */
    private TypedAddress dropoff;
    /**
     * Only the latest timer from startAdvertPolling is kept here.
     */
    private Timer advertTimer;
    /**
     * Route currently on the map; showRoute removes it before drawing the next one so that polls
     * do not pile up routes.
     */
    private MapWrapper.OverlayWrapper routeOverlay;
    /**
     * Set after the first successful zoomToCars and never cleared in this class, so later polls
     * leave the camera where the user put it.
     */
    private boolean zoomed;

    /**
     * Decides the status PollTask passes to switchTracking and the branch handlePolling takes.
     */
    protected abstract OrderStatus getTrackingStatus();

    // Cancels pending requests when the pickup (or destination) has no location, and reports it.
    private boolean checkPickupLocations(boolean checkDest) {
        Analytics.getInstance().logBreadcrumb("check dest=" + checkDest);
        // Both points are checked before returning, so every missing piece is logged. pickup, and
        // dropoff when checkDest is true, must be non-null, because getAddress is called on them
        // directly.
        boolean problem = false;
        if (this.pickup.getAddress() == null) {
            Analytics.getInstance().logBreadcrumb("zoomToPickupPoints: source=" + this.pickup);
            problem = true;
        } else if (this.pickup.getAddress().getLocation() == null) {
            Analytics.getInstance().logBreadcrumb("zoomToPickupPoints: source address=" + this.pickup.getAddress() + " from source=" + this.pickup);
            problem = true;
        }

        if (checkDest) {
            if (this.dropoff.getAddress() == null) {
                Analytics.getInstance().logBreadcrumb("zoomToPickupPoints: dest=" + this.dropoff);
                problem = true;
            } else if (this.dropoff.getAddress().getLocation() == null) {
                Analytics.getInstance().logBreadcrumb("zoomToPickupPoints: dest address=" + this.dropoff.getAddress() + " from dest=" + this.dropoff);
                problem = true;
            }
        }
        if (problem) {
            ApiClient.logRequestTags();
        }
        return problem;
    }

    /**
     * Returns at once if the fragment is detached, since later steps need the activity and the
     * view. This switch is on the screen's own status; handleOrderState later switches on the
     * status the server reported.
     */
    final void handlePolling(PollingResponse resp) {
        Timber.d("doWithOrderPolling");
        if (!isAdded()) {
            return;
        }

        // SEARCHING and any other status not listed skip the route and go straight to
        // handleOrderState.
        switch (getTrackingStatus()) {
            case ALLOCATED:
            case ARRIVED:
            case ONGOING:
                postRoute(resp.getPolling().getRoute());
                break;
            case PAYMENT_REQUEST:
                return;
        }
        // Drawing cars and moving the camera touch views, so they run on the UI thread.
        requireActivity().runOnUiThread(() -> handleOrderState(resp));
    }

    /**
     * requireView throws if the view is gone; post delays drawing to the view's UI thread queue.
     */
    private void postRoute(Coordinates[] route) {
        requireView().post(() -> showRoute(route));
    }

    /**
     * Runs on the advert Timer's thread. Error responses stop at checkResponse; otherwise the
     * first response element is handed to ActivityMain as the advert.
     */
    private void requestAdvert() {
        Timber.d("getAdvert");
        ApiClient.getAdvert(new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                if (checkResponse(response)) {
                    return;
                }

                AdvertResponse advert = response.getResponseAt(0, AdvertResponse.class);
                ((ActivityMain) getActivity()).setAdvert(advert);
            }
        }, this::handleError);
    }

    /**
     * Cars are redrawn on every poll, but a zoom is only attempted while the server reports
     * ALLOCATED or SEARCHING.
     */
    private void handleOrderState(PollingResponse resp) {
        drawCars(resp.getPolling().getCars());
        switch (resp.getPolling().getStatusEnum()) {
            case ALLOCATED:
            case SEARCHING:
                zoomToCars(resp);
                break;
        }
    }

    private void showRoute(Coordinates[] route) {
        if (routeOverlay != null) {
            routeOverlay.remove();
        }

        routeOverlay = drawRoute(map, route);
    }

    // Zooms once so that the pickup point and the first car are both visible.
    private void zoomToCars(PollingResponse resp) {
        if (zoomed) {
            Timber.d("zoom: skipped: zoomed");
            return;
        }

        // An empty car list leaves zoomed false, so the next poll tries again.
        if (resp.getPolling().getCars().length == 0) {
            Timber.d("zoom: skipped: cars=#" + resp.getPolling().getCars().length);
            return;
        }
        // Without a pickup location there is no first point to frame, so the zoom waits as well.
        if (this.pickup == null || this.pickup.getAddress() == null || this.pickup.getAddress().getLocation() == null) {
            Timber.d("zoom: skipped: pickup=" + this.pickup);
            return;
        }
        // The height leaves out the collapsed bottom sheet: a view bottom of 1800 px with a 300 px
        // peek height gives 1500 px to frame in, with 50 px padding.
        int width = requireView().getMeasuredWidth();
        int height = requireView().getBottom() - getResources().getDimensionPixelSize(R.dimen.bottom_sheet_peek_height);
        MapWrapper.CameraUpdateHolder cameraUpdate = MapWrapper.CameraUpdateFactory.newLatLngBoundsWithPadding(
                PointReflector.reflectPointsArray(
                        this.pickup.getAddress().getLocation().toGeoPoint(),
                        resp.getPolling().getCars()[0].getPosition().getLocation().toGeoPoint()),
                width, height, 50
        );
        map.moveCamera(cameraUpdate);
        zoomed = true;
        Timber.d("zoom");
    }

    /**
     * With no pickup, it logs and leaves the camera alone. With no destination, it centres at zoom
     * 12 on the pickup location, or failing that on the device's last known location, or on
     * GeoPoint(0, 0). Otherwise it fits both points with 50 px padding.
     */
    private void zoomToPickup() {
        Timber.d("zoomToPickupPoints");
        MapWrapper.CameraUpdateHolder update;
        if (this.pickup == null) {
            Analytics.getInstance().logBreadcrumb("zoomToPickupPoints: source null");
            return;
        }

        if (this.dropoff == null) {
            // The result is ignored here; the check only logs, since the fallbacks below cover a
            // missing location.
            checkPickupLocations(false);
            GeoPoint position;
            if (this.pickup.getAddress() != null
                    && this.pickup.getAddress().getLocation() != null) {
                position = this.pickup.getAddress().getLocation().toGeoPoint();
            } else {
                Location lastKnown = getNavigator().getLastLocation();
                if (lastKnown != null) {
                    position = new GeoPoint(lastKnown.getLatitude(), lastKnown.getLongitude());
                } else {
                    position = new GeoPoint(0, 0);
                }
            }
            update = MapWrapper.CameraUpdateFactory.newCameraPosition(MapWrapper.CameraPositionHolder.fromLatLngZoom(position, 12));
        } else {
            // A missing address or location leaves the camera unchanged, as without a pickup.
            if (checkPickupLocations(true)) {
                return;
            }
            final GeoPoint pickupAddr = this.pickup.getAddress().getLocation().toGeoPoint();
            final GeoPoint destAddr = this.dropoff.getAddress().getLocation().toGeoPoint();
            MapWrapper.BoundsHolder bounds =
                    new MapWrapper.BoundsHolder.Builder()
                            .include(pickupAddr)
                            .include(destAddr)
                            .build();
            update = MapWrapper.CameraUpdateFactory.newLatLngBounds(bounds, 50);
        }

        map.moveCamera(update);
    }

    @Override
    protected TimerTask createPollTask() {
        return new PollTask(this);
    }

    /**
     * Needs the fragment attached to ActivityMain; passing null asks the activity to remove its
     * advert.
     */
    void clearAdvert() {
        ((ActivityMain) getActivity()).setAdvert(null);
    }

    @Override
    public void onPause() {
        // Cancelling stops any further requestAdvert runs before the base class pauses.
        if (this.advertTimer != null) {
            this.advertTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onResult(MapWrapper mapWrapper) {
        super.onResult(mapWrapper);

        // The camera cannot zoom out beyond level 5.
        mapWrapper.setMinZoomPreference(5);
        mapWrapper.setMapType(19);

        zoomToPickup();
    }


    /**
     * Called by subclasses from onResume, so each resume schedules a new timer.
     */
    void startAdvertPolling() {
        Timber.d("startAdvertPolling");
        // A new Timer is created each time without cancelling the old one; onPause cancels only the
        // most recent.
        this.advertTimer = new Timer();

        // The first run is immediate (delay 0), then one every 10000 ms, i.e. every 10 seconds, on
        // the Timer's own background thread rather than the main thread.
        this.advertTimer.scheduleAtFixedRate(
                new TimerTask() {
                    public void run() {
                        requestAdvert();
                    }
                },
                0, 10000);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Order polling starts again every time onStart is called.
        startPolling();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only logged; pickup and destination are read again from the view model either way.
        if (savedInstanceState != null) {
            Analytics.getInstance().logBreadcrumb("tracking savedInstanceState is not null");
        }
        BaseActivity activity = (ActivityMain) getActivity();

        // getValue returns null if the view model holds no pickup or destination yet.
        this.pickup = activity.getViewModel(OrderViewModel.class).getPickup().getValue();
        this.dropoff = activity.getViewModel(OrderViewModel.class).getDestination().getValue();

        // A missing pickup, address or location throws here; the exception is logged and
        // lastLocation keeps its previous value.
        try {
            lastLocation = this.pickup.getAddress().getLocation().toGeoPoint();
        } catch (Exception x) {
            Timber.e(x, "position");
        }
    }
}
