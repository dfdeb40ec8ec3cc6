/*
 * Tests the pickup map, which asks the test server for pickup points near the device's location.
 * It shows the nearby stands in a list and as map markers, along with car markers. Next is enabled
 * only while a pickup can be used. Tapping a stand makes it the pickup, and btnNext stores it in
 * the OrderViewModel. Further scenarios cover moving the map outside the service area, restarting
 * the app during a running order, and location being switched off at start.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.gson.element.Car;
import com.zalvitor.taxidriver.orderapp.fragments.MapFragment;
import com.zalvitor.taxidriver.orderapp.gson.element.TypedAddress;
import com.zalvitor.taxidriver.orderapp.helpers.GeoPoint;
import com.zalvitor.taxidriver.orderapp.helpers.MapWrapper;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.OrderViewModel;
import com.zalvitor.taxidriver.orderapp.ui.activity.MainScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FragmentPickupTest extends MainScreenTest {

    @Test
    public void pickupPointOnTheMapWithStandsAndCars() {
        openMain(NEAR_STATION_LAT, NEAR_STATION_LNG);
        RecyclerView stands = view(R.id.rvPickup);
        // The scenario expects exactly one stand near the station, plus at least one car marker.
        waitUntil(() -> stands.getChildCount() == 1 && !markers(Car.class).isEmpty());

        JsonObject asked = server.lastRequest("getPickupPoints").getAsJsonObject("Location");
        // The request carries the device's latitude, compared to within 1e-6.
        assertEquals(NEAR_STATION_LAT, asked.get("lat").getAsDouble(), 1e-6);
        // Until a stand is tapped, the label shows the pinned coordinates and Next is already
        // enabled.
        assertEquals("Pinned location, 48.98800, 21.24400", ((TextView) view(R.id.tvAddressWithArrow)).getText().toString());
        // One address marker is drawn, for the one stand listed.
        assertEquals(1, markers(TypedAddress.class).size());
        assertEquals("Central Station", ((TextView) stands.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(view(R.id.btnNext).isEnabled());

        tapRow(stands, 0);
        assertEquals("Central Station, Station Road 1, Presov", ((TextView) view(R.id.tvAddressWithArrow)).getText().toString());

        click(R.id.btnNext);
        waitFor(R.id.nav_fragment_dropoff_point);
        // Once the map is left, nothing observes the route points any more.
        assertFalse(main.getViewModel(OrderViewModel.class).getRoutePoints().hasObservers());
        TypedAddress pickup = main.getViewModel(OrderViewModel.class).getPickup().getValue();
        assertEquals("Central Station, Station Road 1, Presov", pickup.getAddress().getAddress().getAddress());
    }

    @Test
    public void outsideTheServiceAreaThereIsNoPickupPoint() {
        openMain(NEAR_STATION_LAT, NEAR_STATION_LNG);
        waitUntil(() -> view(R.id.btnNext).isEnabled() && !markers(Car.class).isEmpty());
        // The request object is kept so the wait below can spot a newer one by reference.
        JsonObject before = server.lastRequest("getPickupPoints");

        // The map is moved to Vienna.
        ((MapFragment) screen()).map.moveCamera(MapWrapper.CameraUpdateFactory.newLatLng(new GeoPoint(48.2082, 16.3738)));
        waitUntil(() -> server.lastRequest("getPickupPoints") != before);
        // With no pickup point in the new area, Next turns off and the stand list empties.
        waitUntil(() -> !view(R.id.btnNext).isEnabled());
        assertEquals(0, ((RecyclerView) view(R.id.rvPickup)).getChildCount());
    }

    @Test
    public void aRunningOrderIsTrackedWhenTheAppStartsAgain() {
        orderRide();
        // The app starts again on the pickup map: the car poll finds the order and tracking resumes.
        controller.pause().stop().destroy();
        prepareMain(NEAR_STATION_LAT, NEAR_STATION_LNG);
        show();
        waitFor(R.id.nav_fragment_searching);
    }

    @Test
    public void locationOffAsksForTheSettingsAndStartsOverWithAFreshFix() {
        LocationManager locationManager = prepareMain(NEAR_STATION_LAT, NEAR_STATION_LNG);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        show();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.message_location_off),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // While location is off, no pickup points are requested.
        assertEquals(null, server.lastRequest("getPickupPoints"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        // The dialog's positive button opens the system location settings for a result.
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(48.9983, 21.2397));
        // The result is RESULT_CANCELED, yet GPS is now on and has a new fix. The screen starts
        // over from that fix: the request uses latitude 48.9983, which the server resolves to Old
        // Town Square.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        waitUntil(() -> server.lastRequest("getPickupPoints") != null && view(R.id.btnNext).isEnabled());
        assertEquals(48.9983, server.lastRequest("getPickupPoints").getAsJsonObject("Location").get("lat").getAsDouble(), 1e-6);
        assertEquals("Old Town Square, Main Street 50, Presov", ((TextView) view(R.id.tvAddressWithArrow)).getText().toString());
    }
}
