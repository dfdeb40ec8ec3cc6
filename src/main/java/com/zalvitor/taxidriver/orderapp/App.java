/*
 * Holds process-wide static state for the app: the Application instance itself, the order settings
 * sent by the server, and the set of visible beacon regions that ApiClient attaches to taxi
 * orders. onCreate must run first, because it assigns the instance that the avatar, preorder and
 * ApiClient helpers go through. It then initializes the SDKs and tags analytics with the stored or
 * newly created user id.
 */
package com.zalvitor.taxidriver.orderapp;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderSettings;
import com.zalvitor.taxidriver.orderapp.gson.element.TimeInfo;
import com.zalvitor.taxidriver.orderapp.helpers.Analytics;
import com.zalvitor.taxidriver.orderapp.helpers.AppPrefs;

import java.io.File;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class App extends Application {

    /**
     * Assigned in onCreate, so it is null until the Application object has been created.
     */
    private static App instance;
    /**
     * Set by ApiClient.getLoginInformation when the server's settings reply is OK, and null until
     * then.
     */
    private static OrderSettings config;
    /**
     * Read by ApiClient.orderTaxi, which copies any regions held here into the order.
     */
    private static Set<String> beacons = new HashSet<>();

    public static OrderSettings getConfig() {
        return config;
    }

    public static Bitmap getAvatarBitmap() {
        // Reads avatar.jpg from the app's internal files directory; BitmapFactory.decodeFile gives
        // null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(getAvatarFile().getAbsolutePath());
    }

    public static File getAvatarFile() {
        return new File(getInstance().getFilesDir(), "avatar.jpg");
    }

    public static App getInstance() {
        return instance;
    }

    public static int getPreorderWaitMinutes() {
        Integer minWait = config.getMinimumPreorderTime();
        // Falls back to the bundled resource value when the server settings carry no minimum
        // preorder time.
        if(minWait == null) {
            return instance.getResources().getInteger(R.integer.time_min_wait_preorder);
        }
        return minWait;
    }

    public static Set<String> getBeacons() {
        return beacons;
    }

    public static boolean isPreorderDue(TimeInfo time) {
        int minWaitPreorderMinutes = getPreorderWaitMinutes();
        long minPreorderAheadMillis = TimeUnit.MINUTES.toMillis(minWaitPreorderMinutes);
        // Due means the requested time falls inside the minimum wait window. With a 30-minute
        // minimum, a pickup 20 minutes from now is due and one 45 minutes away is not.
        return time.getMillis() < Calendar.getInstance().getTimeInMillis() + minPreorderAheadMillis;
    }

    public static boolean isTestMode() {
        return false;
    }

    public static void deleteAvatar() {
        if (getAvatarFile().exists()) {
            getAvatarFile().delete();
        }

        // Removing the avatar also clears the stored user id.
        AppPrefs.clearUid();
    }

    public static void setConfig(OrderSettings config) {
        App.config = config;
    }

    public static void setBeacons(Set<String> beacons) {
        App.beacons = beacons;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the SDK calls, so static helpers that use getInstance work for the rest
        // of startup.
        instance = this;
        FirebaseApp.initializeApp(this);
        FacebookSdk.sdkInitialize(this);

        Analytics.getInstance().setUserId(AppPrefs.getOrCreateUid());
    }

}
