/*
 * Counts down 60 ticks of 1000 ms and publishes the remaining milliseconds as LiveData. The start
 * time is stored through AppPrefs, and getRemainingMillis derives the remaining time from that
 * stored start rather than the in-memory counter, restarting the ticker when needed. start begins
 * a fresh countdown and reset zeroes the counter and the stored start.
 */
package com.zalvitor.taxidriver.orderapp.helpers;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

// Singleton countdown timer
public class CountdownTimer {

  private static final CountdownTimer instance = new CountdownTimer();

  private final MutableLiveData<Integer> remainingLive;
  private static int tickMillis = 1000;
  private static int tickCount = 60;

  private boolean running;
  private int remainingMillis;

  private CountdownTimer() {
    this.running = false;
    this.remainingLive = new MutableLiveData<>();
  }

  public static CountdownTimer getInstance() {
    return instance;
  }

  /**
   * Each tick subtracts 1000 ms and posts the value from the executor thread; the first tick that
   * finds 0 clears the stored start and shuts its own executor down, and only then is running set
   * to false.
   */
  private synchronized void tick(ScheduledExecutorService executor) {
      if (this.remainingMillis > 0) {
      this.remainingMillis -= tickMillis;
      this.remainingLive.postValue(this.remainingMillis);
    } else {
      this.running = false;
      AppPrefs.setSmsCountdownStart(0);
      executor.shutdown();
    }
  }

  private void startTicking() {
    this.running = true;
    ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    executor.scheduleAtFixedRate(() -> tick(executor), 0, tickMillis, TimeUnit.MILLISECONDS);
  }

  public synchronized long getRemainingMillis() {
    long startTime = AppPrefs.getSmsCountdownStart();
    if (startTime == 0) return 0;

    // Example: a start 12,300 ms ago gives 60,000 - 12,300 = 47,700; the counter is rounded to
    // 48,000, while 47,700 is returned.
    long currTick = (long) tickMillis * tickCount - (System.currentTimeMillis() - startTime);
    if (currTick <= 0) {
      AppPrefs.setSmsCountdownStart(0);
      return 0;
    }
    this.remainingMillis = (int) Math.round((double) currTick / tickMillis) * tickMillis;
    if (!this.running) this.startTicking();
    return currTick;
  }

  public LiveData<Integer> observeRemaining() {
    return this.remainingLive;
  }

  public synchronized void start() {
    this.remainingMillis = tickMillis * tickCount;
    AppPrefs.setSmsCountdownStart(System.currentTimeMillis());
    // A running executor goes on ticking the new countdown; a second one would double its pace.
    if (!this.running) this.startTicking();
  }

  public synchronized void reset() {
      // The executor keeps running until its next tick sees 0 and stops it.
      this.remainingMillis = 0;
      AppPrefs.setSmsCountdownStart(0);
  }

}
