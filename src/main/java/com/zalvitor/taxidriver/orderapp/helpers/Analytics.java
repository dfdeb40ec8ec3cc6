/*
 * Lazily built singleton that forwards breadcrumbs, non-fatal exceptions and the user id to
 * Firebase Crashlytics and Analytics.
 */
package com.zalvitor.taxidriver.orderapp.helpers;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalvitor.taxidriver.orderapp.App;

public class Analytics {

  /**
   * The Analytics handle is bound to the application instance when the singleton is built.
   */
  private final FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(App.getInstance());
  private static Analytics instance;

  public static synchronized Analytics getInstance() {
    if (instance == null) {
      instance = new Analytics();
      // The custom key is set once, when the first instance is created.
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
   * The user id goes both to Crashlytics and to Analytics.
   */
  public void setUserId(String userId) {
    FirebaseCrashlytics.getInstance().setUserId(userId);
    firebase.setUserId(userId);
  }
}
