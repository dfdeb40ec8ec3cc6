/*
 * Map fragment that, while polling, asks the server for nearby cars every 5000 ms and moves the
 * activity's navigation to the screen that matches the current order state. startPolling schedules
 * a TimerTask whose run posts to the main looper, so each pollCars request starts there;
 * handlePollResponse either diverts to switchTracking or passes the cars through processCars to
 * the onCarsReceived hook. The CarMarkerDrawer is only created in onResult, once the map is ready,
 * so drawCars, setPollingActive and onDone need that callback first. onStop cancels the timer, and
 * startPolling must run again to resume.
 */
package com.zalvitor.taxidriver.orderapp.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.ApiClient;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.enums.ActionType;
import com.zalvitor.taxidriver.orderapp.enums.OrderStatus;
import com.zalvitor.taxidriver.orderapp.gson.element.Car;
import com.zalvitor.taxidriver.orderapp.gson.element.RouteResponse;
import com.zalvitor.taxidriver.orderapp.helpers.Analytics;
import com.zalvitor.taxidriver.orderapp.helpers.CarMarkerDrawer;
import com.zalvitor.taxidriver.orderapp.helpers.MapWrapper;
import com.zalvitor.taxidriver.orderapp.listeners.DoneCallback;
import com.zalvitor.taxidriver.orderapp.api.dto.CarsResponse;
import com.zalvitor.taxidriver.orderapp.api.dto.PollingResponse;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

import timber.log.Timber;

import java.util.Timer;
import java.util.TimerTask;

public class CarPollingFragment extends MapFragment implements DoneCallback {

  /**
   * Current polling timer; null after stopPolling and replaced on every startPolling, because a
   * cancelled Timer cannot take new tasks.
   */
  private Timer pollTimer;
  /**
   * Zoom seen at the previous onDone; it starts at 0, so the first onDone at any nonzero zoom
   * refreshes the icons.
   */
  private float lastZoom;
  private CarMarkerDrawer markerDrawer;

  private void processCars(ApiResponse response) {
    // Only the first result is read as the car list.
    CarsResponse carsResponse = response.getResponseAt(0, CarsResponse.class);
    String message = "processCars: has response with length: " + carsResponse.getCars().length;
    onCarsReceived(carsResponse);
  }

  protected void onCarsReceived(CarsResponse carsResponse) {
    // implement in subclasses
  }

  /**
   * true empties the drawer and the fragment's markers; false only removes each inherited marker
   * from the map and leaves the collection's entries in place.
   */
  protected void setPollingActive(boolean active) {
    if (active) {
      markerDrawer.clearCars();
      clearMarkers();
    } else {
      if (markers != null) {
        for (MapWrapper.MarkerWrapper marker : markers) marker.remove();
      }
    }
  }

  protected void drawCars(Car[] cars) {
    Timber.d("drawCars: #" + cars.length);
    markerDrawer.updateCars(cars);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    pollTimer = new Timer();
  }

  protected TimerTask createPollTask() {
    return new TimerTask() {
      @Override
      public void run() {
        // A tick that fires after the fragment is detached does nothing; otherwise the request is
        // posted to the main looper, so the map is read on the UI thread.
        if (!isAdded()) return;
        new Handler(Looper.getMainLooper()).post(() -> poll());
      }

      private void poll() {
        // Sends the last known location, or the camera's center while no fix exists yet.
        ApiClient.pollCars(
          lastLocation == null
            ? map.getCameraTarget()
            : lastLocation,
          response -> handlePollResponse(response), CarPollingFragment.this::handleError
        );
      }
    };
  }

  protected void handlePollResponse(ApiResponse response) {
    // When checkResponse returns true, no cars are processed.
    if (checkResponse(response)) return;
    // If the first result's status has the same name as ActionType.START_POLLING, no cars are
    // drawn; switchTracking runs with no known status, so any status that maps to a destination
    // navigates.
    if (ActionType.START_POLLING.name().equals(response.getResults()[0].getStatus().name())) {
      switchTracking(null, null);
      return;
    }
    processCars(response);
  }

  protected void startPolling() {
    // Cancels any existing timer first, so repeated calls never leave two schedules running.
    if (pollTimer != null) stopPolling();
    Timber.d("startPollingCar");
    pollTimer = new Timer();
    // The first poll runs at once and then every 5000 ms; fixed-rate scheduling catches up on
    // ticks that ran late.
    pollTimer.scheduleAtFixedRate(createPollTask(), 0, 5000);
  }

  protected void stopPolling() {
    // On a second call pollTimer is already null, so cancel throws and the catch only logs it.
    try {
      pollTimer.cancel();
      pollTimer.purge();
      pollTimer = null;
      Timber.d("stopPollingCar: ok");
    } catch (Exception e) {
      Timber.d("stopPollingCar: timer error");
    }
  }

  /**
   * Fetches the order state and navigates to the fragment for it. knownStatus is the state the
   * caller already shows, so an equal state skips navigation; resultCallback gets the parsed
   * response only for statuses that reach a destination.
   */
  public void switchTracking(final OrderStatus knownStatus,
                                final Response.Listener<PollingResponse> resultCallback) {
    Timber.d("switchTracking (" + this.getClass().getSimpleName() + ")");
    ApiClient.pollOrder(new Response.Listener<ApiResponse>() {
      @Override
      public void onResponse(ApiResponse response) {
        // Ride results and payloads without a URL end the call before any navigation.
        if (checkResponse(response)) return;
        if (!response.getFirstResult().hasUrl()) return;

        final PollingResponse pollingResponse = response.getResponseAt(0, PollingResponse.class);
        final ActivityMain activity = (ActivityMain) requireActivity();
        final RouteResponse polling = pollingResponse.getPolling();

        // NOTHING and RESTART return before resultCallback; NOTHING keeps a ride that is in RATE
        // on its rating state, and every other case resets to pickup.
        switch (pollingResponse.getStatus()) {
          case NOTHING:
            Timber.w("switchTracking: seems to be no car...");
            if (polling != null && polling.getStatusEnum() == OrderStatus.RATE) {
              activity.setRideState(polling);
            }
            else {
              activity.resetToPickup();
            }
            return;

          case RESTART:
            Timber.w("switchTracking: reset...");
            activity.resetToPickup();
            return;
        }

        // Missing ride data is logged to the activity, which is sent back to pickup.
        if (polling == null) {
          Timber.w("switchTracking: there isn't polling data. stop polling");
          final String msg = "not polling: action=" + response.getFirstResult().hasMessage();
          activity.logMessages(msg);
          activity.resetToPickup();
          return;
        }

        // The ride state is stored before the destination is picked, so it is set even when RATE
        // returns below.
        activity.setRideState(polling);
        final OrderStatus status = polling.getStatusEnum();
        Integer resId;

        switch (status) {
          case SEARCHING:
            resId = R.id.action_goto_searching;
            break;

          case ALLOCATED:
            resId = R.id.action_goto_allocated;
            break;

          case ARRIVED:
            resId = R.id.action_goto_arrived;
            break;

          case ONGOING:
            resId = R.id.action_goto_ongoing;
            break;

          case PAYMENT_REQUEST:
            resId = R.id.action_goto_payment;
            break;

          case RATE:
            // RATE only updates the ride state: no callback and no navigation.
            return;

          // An unmapped status is logged, recorded as a non-fatal exception and falls back to the
          // generic tracking destination.
          default:
            final String message = "unknown status: " + pollingResponse.getPolling().getStatus();
            getNavigator().logMessages("unhandled " + message);
            Timber.e(message);
            Analytics.getInstance().recordException(new RuntimeException(message));
            resId = R.id.nav_fragment_tracking;
            break;
        }

        if (resultCallback != null) resultCallback.onResponse(pollingResponse);

        // Example: knownStatus ALLOCATED with status ARRIVED navigates to action_goto_arrived,
        // while ARRIVED with ARRIVED does nothing. Navigation needs the fragment to be added,
        // because requireActivity throws otherwise.
        if (resId != null && knownStatus != status) {
          if (isAdded()) {
            final String message = "switchTracking: switch to " + status;
            Timber.d(message);

            if (knownStatus == null) {
              Timber.d("switchTracking: switch from null");
            }

            ((ActivityMain) requireActivity()).navController.navigate(resId);
            Analytics.getInstance().logBreadcrumb(message);
          } else {
            Timber.d("switchTracking: skip switch to " + status);
          }
        }
      }
    }, CarPollingFragment.this::handleError);
  }

  @Override
  public void onDone() {
    // Icons are scaled by zoom, so rebuild them only when the zoom actually changed since the last
    // camera move.
    float zoom = map.getZoom();
    if (lastZoom != zoom) {
      markerDrawer.refreshIcons();
    }
    lastZoom = zoom;
  }

  @Override
  public void onCameraMoveStarted(int reason) {
    super.onCameraMoveStarted(reason);
  }

  @SuppressLint("MissingPermission")
  @Override
  public void onResult(MapWrapper map) {
    super.onResult(map);
    // Padding is applied before the location layer and listeners are set up, and the drawer comes
    // last.
    applyMapPadding();

    map.setMyLocationEnabled(true);
    map.setOnCameraMoveListener(this);
    map.setOnCameraMoveStartedListener(this);
    // A later onResult with a new map reattaches the existing drawer instead of creating one, so
    // its tracked markers carry over.
    if (markerDrawer == null) {
      markerDrawer = new CarMarkerDrawer(this, map);
    } else markerDrawer.attach(this, map);
  }

  @Override
  public void onStop() {
    // Stopping before super means no further tick posts work once the fragment is stopped.
    stopPolling();
    super.onStop();
  }
}
