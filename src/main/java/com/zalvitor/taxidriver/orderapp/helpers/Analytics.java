package com.zalvitor.taxidriver.orderapp.helpers;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalvitor.taxidriver.orderapp.App;

public class Analytics {

  /**
   * Bound to the application instance, so it holds no activity.
   */
  private final FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(App.getInstance());
  private static Analytics instance;

  /**
   * Lazily created under the class lock. The Crashlytics custom key is set once, when the first
   * instance is built.
   */
  public static synchronized Analytics getInstance() {
    if (instance == null) {
      instance = new Analytics();
      FirebaseCrashlytics.getInstance().setCustomKey("cid", "sample.citycab");
    }
    return instance;
  }

  public void logBreadcrumb(String message) {
    FirebaseCrashlytics.getInstance().log(message);
  }

  public void recordException(Throwable throwable) {
    FirebaseCrashlytics.getInstance().recordException(throwable);
  }

  /**
   * Each event goes both to Crashlytics and to Analytics.
   */
  public void logEvent(String event) {
    FirebaseCrashlytics.getInstance().setUserId(event);
    firebase.setUserId(event);
  }
}
