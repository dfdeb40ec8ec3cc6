/*
 * Process-wide singleton, created when the class loads, that forwards countdown queries and
 * commands to the shared CountdownTimer instance. Remaining time comes back in milliseconds, while
 * the observable stream carries Integer values.
 */
package com.zalvitor.taxidriver.orderapp.presentation.repository.countdown;

import androidx.lifecycle.LiveData;

import com.zalvitor.taxidriver.orderapp.helpers.CountdownTimer;

public class CountdownRepository {

    private static final CountdownRepository instance = new CountdownRepository();

    private final CountdownTimer timer;

    private CountdownRepository() {
        timer = CountdownTimer.getInstance();
    }

    public static CountdownRepository getInstance() {
        return instance;
    }



    public long getRemaining() {
        return timer.getRemainingMillis();
    }

    public LiveData<Integer> getCountdown() {
        return timer.observeRemaining();
    }

    public void startCountdown() {
        timer.start();
    }

    public void cancelCountdown() {
        timer.reset();
    }

}
