/*
 * After sign-in, starts each of five activities with the extras it reads and checks that its
 * window is shown, closing each one before the next.
 */
package com.zalvitor.taxidriver.orderapp.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.ServerTest;
import com.zalvitor.taxidriver.orderapp.gson.element.TypedAddress;
import com.zalvitor.taxidriver.orderapp.helpers.CountryCodeList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest extends ServerTest {

    @Test
    public void everyActivityIsCreatedAndShown() {
        signIn();
        assertNotNull(App.getConfig());

        // The profile activity reads its navigation graph from the extra named by the key_nav
        // string.
        Intent profile = new Intent().putExtra(RuntimeEnvironment.getApplication().getString(R.string.key_nav), R.navigation.nav_graph_profile);
        // The pickup passed as "pp" is a TypedAddress parsed from JSON: type P_VALID, a street
        // text and a coordinate.
        TypedAddress pickup = new Gson().fromJson("{\"type\":\"P_VALID\",\"address\":{\"address\":{\"address\":\"Main Square 1\"},"
                + "\"location\":{\"lat\":48.998,\"lng\":21.239}}}", TypedAddress.class);
        Intent order = new Intent().putExtra("pp", pickup);
        CountryCodeList countries = new CountryCodeList();
        countries.load(RuntimeEnvironment.getApplication(), "country");
        // The phone-number screen gets the sorted country list loaded under the name "country".
        Intent phones = new Intent().putExtra("list", countries.getSortedCountries());

        shown(SplashScreenActivity.class, new Intent());
        shown(ActivityMain.class, new Intent());
        shown(ActivityCommonSigninAndProfile.class, profile);
        shown(ActivityPhoneNumbers.class, phones);
        shown(ActivityOrder.class, order);
    }

    private static void shown(Class<? extends Activity> type, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // The do-while in waitUntil runs at least one 16 ms looper step, so pending posts run
        // before the check.
        waitUntil(() -> true);
        assertTrue(type.getSimpleName(), controller.get().getWindow().getDecorView().isShown());
        // Runs the rest of the lifecycle, so each activity is torn down before the next is built.
        controller.pause().stop().destroy();
    }
}
