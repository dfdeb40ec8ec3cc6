/*
 * Receives each order-poll response for a PollTask. It increments the task's counter, stops if the
 * fragment is detached, and passes the result to handlePolling. It then adds markers to the
 * fragment's map. FragmentSearching gets a start marker at the known pickup, or at the polled
 * stops when pickup is null. Every other screen gets route markers for all stops.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.tracking;

import com.android.volley.Response;
import com.zalvitor.taxidriver.orderapp.gson.element.TypedAddress;
import com.zalvitor.taxidriver.orderapp.helpers.MapHelper;
import com.zalvitor.taxidriver.orderapp.api.dto.PollingResponse;

import timber.log.Timber;

class PollCallback implements Response.Listener<PollingResponse> {
    final PollTask pollTask;

    PollCallback(PollTask pollTask) {
        this.pollTask = pollTask;
    }

    @Override
    public void onResponse(PollingResponse resp) {
        Timber.d("polling proc #" + this.pollTask.pollCount);
        // The counter increases even when the fragment has been detached and the response is
        // ignored.
        this.pollTask.pollCount++;
        if (!this.pollTask.fragment.isAdded()) {
            return;
        }

        this.pollTask.fragment.handlePolling(resp);
        // Markers are added straight after handlePolling, while cars and the route are drawn later
        // on the UI thread or through the view queue.
        if (this.pollTask.fragment instanceof FragmentSearching) {
            MapHelper.addStartMarker(this.pollTask.fragment.map, this.pollTask.fragment.pickup != null ? new TypedAddress[]{this.pollTask.fragment.pickup} : resp.getPolling().getStops());
        } else {
            MapHelper.addRouteMarkers(this.pollTask.fragment.map, resp.getPolling().getStops());
        }
    }
}
