/*
 * Timer task that, on each run, asks its fragment to poll the server for the fragment's tracking
 * status and passes a new PollCallback to handle the reply. pollCount is shared with those
 * callbacks, which increment it once per response, so the "req #" and "proc #" logs use one
 * counter.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.tracking;

import timber.log.Timber;

import java.util.TimerTask;

class PollTask extends TimerTask {
    /**
     * Read here for logging and incremented only by PollCallback.
     */
    int pollCount = 0;
    final FragmentTrackingBase fragment;

    PollTask(FragmentTrackingBase fragmentTracking) {
        this.fragment = fragmentTracking;
    }

    public void run() {
        Timber.d("polling req #" + this.pollCount);
        this.fragment.switchTracking(this.fragment.getTrackingStatus(), new PollCallback(this));
    }
}
