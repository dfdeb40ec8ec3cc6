package com.zalvitor.taxidriver.orderapp.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.ServerTest;
import com.zalvitor.taxidriver.orderapp.adapter.CarTypeAdapter;
import com.zalvitor.taxidriver.orderapp.helpers.AppPrefs;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Signs in and opens the main screen at a position, as a user with location on does. */
public abstract class MainScreenTest extends ServerTest {
    /** 230 m from Central Station, a taxi stand. */
    protected static final double NEAR_STATION_LAT = 48.9880, NEAR_STATION_LNG = 21.2440;

    protected ActivityController<ActivityMain> controller;
    protected ActivityMain main;

    /** Closes the main screen, whose timers would otherwise poll on into the next test. */
    @After
    public void closeMain() {
        // main is null when a test never showed the screen. A screen the test already destroyed is
        // skipped.
        if (main != null && !main.isDestroyed()) controller.pause().stop().destroy();
    }

    /** Builds the main screen whose location provider has the given fix; start it with {@link #show()}. */
    protected LocationManager prepareMain(double lat, double lng) {
        // Signed in first because the main screen reads the config. The stored first name is set
        // before the screen starts.
        signIn();
        AppPrefs.setFirstName("Jana");
        // Granted before the activity exists, so it can read location as soon as it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller = Robolectric.buildActivity(ActivityMain.class);
        // buildActivity has not started the lifecycle yet, so the fix is in place before the
        // screen first reads it.
        LocationManager locationManager = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(lat, lng));
        return locationManager;
    }

    protected void show() {
        // setup runs create, start and resume.
        main = controller.setup().get();
        waitUntil(() -> main.navController.getCurrentDestination() != null);
    }

    /** Opens the main screen at the given position and waits for its pickup points. */
    protected void openMain(double lat, double lng) {
        prepareMain(lat, lng);
        show();
        // Ready only after both the pickup-points request and a pickup in the view model.
        waitUntil(() -> server.lastRequest("getPickupPoints") != null && main.getViewModel(
                com.zalvitor.taxidriver.orderapp.presentation.viewmodel.OrderViewModel.class).getPickup().getValue() != null);
    }

    /** Waits until the order screen shows the quote with a car type chosen, as the user sees it. */
    protected RecyclerView waitForQuote() {
        RecyclerView cars = view(R.id.rvCars);
        // Three car rows, an enabled confirm button and a chosen car mean the quote is fully
        // shown.
        waitUntil(() -> cars.getChildCount() == 3 && view(R.id.btnConfirm).isEnabled()
                && ((CarTypeAdapter) cars.getAdapter()).getSelected() != RecyclerView.NO_POSITION);
        return cars;
    }

    /** Opens the order screen from near the station to City Hospital and waits for its quote. */
    protected RecyclerView openOrderToHospital() {
        openMain(NEAR_STATION_LAT, NEAR_STATION_LNG);
        click(R.id.btnNext);
        waitFor(R.id.nav_fragment_dropoff_point);
        ListView list = search("Hospital");
        // Picks the first search result.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(R.id.nav_fragment_order);
        return waitForQuote();
    }

    /** Orders a Standard car from near the station to City Hospital and waits for the searching screen. */
    protected void orderRide() {
        openOrderToHospital();
        click(R.id.btnConfirm);
        waitFor(R.id.nav_fragment_searching);
    }

    /** The dispatcher or driver moves the order on; the app shows the screen for the new status. */
    protected void advanceOrder(int destinationId) {
        // The server moves this device's order on by one step.
        server.advanceOrder(AppPrefs.getOrCreateUid());
        waitFor(destinationId);
    }

    protected static Location location(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Stamped with the current time, so it reads as a fresh fix.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    protected int destination() {
        return main.navController.getCurrentDestination().getId();
    }

    protected void waitFor(int destinationId) {
        // Also waits for the fragment's view, since view() calls requireView.
        waitUntil(() -> destination() == destinationId && screen() != null && screen().getView() != null);
    }

    /** The screen the main graph shows now. */
    protected Fragment screen() {
        FragmentManager screens = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_main).getChildFragmentManager();
        // Pending transactions run first, so the primary fragment is the one just navigated to.
        screens.executePendingTransactions();
        return screens.getPrimaryNavigationFragment();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        // Unchecked cast: the caller's type must match the view with this id.
        return (T) screen().requireView().findViewById(id);
    }

    protected void click(int id) {
        view(id).performClick();
        // Runs one frame so the click's effects are processed.
        waitUntil(() -> true);
    }

    /** Types into the address search and waits until its list shows at least one row. */
    protected ListView search(String text) {
        ((EditText) view(R.id.cedAddress)).setText(text);
        ListView list = view(R.id.lvAddresses);
        waitUntil(() -> list.getChildCount() > 0);
        return list;
    }

    /** Taps a row of a RecyclerView as a finger does. */
    protected static void tapRow(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        // The row's centre, in the list's coordinates because left and top are relative to the
        // list.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up comes 50 ms after down, short of a long press, so it counts as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitUntil(() -> true);
    }

    /** The map of the screen shown now. */
    protected GoogleMap map() {
        SupportMapFragment fragment = (SupportMapFragment) screen().getChildFragmentManager().findFragmentById(R.id.map);
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        fragment.getMapAsync(map::set);
        // getMapAsync can deliver later, so the looper is run until it does.
        waitUntil(() -> map.get() != null);
        return map.get();
    }

    /** The markers on the map whose tag is of the given kind (a Car, a TypedAddress). */
    protected List<Marker> markers(Class<?> tag) {
        List<Marker> found = new ArrayList<>();
        // isInstance is false for null, so markers without a tag are skipped.
        for (Marker marker : map().getMarkers()) if (tag.isInstance(marker.getTag())) found.add(marker);
        return found;
    }
}
