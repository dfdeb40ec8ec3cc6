/*
 * Robolectric tests drive the main activity through the order screen and check what it sends to
 * the test server. The scenarios cover ordering a chosen car type at once, booking for later
 * through the date and time dialogs, preordering from the drawer, and adding nearby Bluetooth
 * beacons to the order. Each test ends by reading the body of the last orderTaxi request. App's
 * beacons are static state that outlives a test, so the @After hook clears them before the next
 * test runs.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.gson.element.Car;
import com.zalvitor.taxidriver.orderapp.ui.activity.MainScreenTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class FragmentOrderTest extends MainScreenTest {

    @After
    public void noBeacons() {
        // beaconsSeenNearbyGoWithTheOrder waits for App.getBeacons() to become non-null, so a
        // value left over from an earlier test would end that wait at once.
        App.setBeacons(null);
    }

    /** From the pickup map, chooses City Hospital as the destination and waits for the quote. */
    private RecyclerView chooseHospital() {
        ListView list = search("Hospital");
        // Clicks child 0, so this relies on City Hospital being the first row for the query
        // "Hospital".
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(R.id.nav_fragment_order);
        return waitForQuote();
    }

    private static String text(RecyclerView list, int row, int id) {
        // row is a child index of the RecyclerView, not an adapter position, so it only reaches
        // rows that are laid out on screen.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private JsonObject orderedAdvanced() {
        // lastRequest returns null when no such request was made, so calling this before an order
        // would throw a NullPointerException.
        return server.lastRequest("orderTaxi").getAsJsonObject("Advanced");
    }

    /** Picks a date and a time in the order screen's pickers, as the time icon opens them. */
    private void pickTime(Calendar at) {
        click(R.id.ivTime);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date dialog opens first, and its positive button leads on to the time dialog, which
        // need not appear at once; hence the wait before the cast.
        date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
    }

    @Test
    public void orderNowWithTheChosenCarType() {
        RecyclerView cars = openOrderToHospital();
        // One polyline is expected once the destination is set.
        assertEquals(1, map().getPolylines().size());
        waitUntil(() -> !markers(Car.class).isEmpty());
        assertEquals("Standard", text(cars, 0, R.id.tvCarType));
        assertEquals("Combi", text(cars, 1, R.id.tvCarType));
        // The price must be digits, a dot, exactly two decimals, a space and the euro sign, for
        // example "12.50 €".
        assertTrue(text(cars, 1, R.id.tvPrice).matches("\\d+\\.\\d\\d €"));
        assertNotEquals(text(cars, 0, R.id.tvPrice), text(cars, 1, R.id.tvPrice));
        // With no time picked yet, the button still shows the plain order label.
        assertEquals(main.getString(R.string.label_order), ((Button) view(R.id.btnConfirm)).getText().toString());

        tapRow(cars, 1);
        click(R.id.btnConfirm);
        waitFor(R.id.nav_fragment_searching);
        // Row 1 was shown as "Combi", and the request carries the type as "COMBI".
        assertEquals("COMBI", orderedAdvanced().getAsJsonObject("carType").get("type").getAsString());
        // WayPoints[1] is the destination, and a3 is the placeId of City Hospital. WayPoints[0]
        // holds the pickup, as preorderFromTheDrawer checks.
        assertEquals("a3", server.lastRequest("orderTaxi").getAsJsonArray("WayPoints").get(1).getAsJsonObject()
                .getAsJsonObject("address").get("placeId").getAsString());
    }

    @Test
    public void bookForLaterAtLeastTheLeadTimeAhead() {
        openOrderToHospital();
        Calendar tooSoon = Calendar.getInstance();
        tooSoon.add(Calendar.MINUTE, 10);
        pickTime(tooSoon);
        // Ten minutes ahead is inside the 30-minute lead time, so a toast shows and the booking is
        // not taken: the button keeps the plain label.
        assertEquals(main.getString(R.string.warn_preorder, 30), ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(R.string.label_order), ((Button) view(R.id.btnConfirm)).getText().toString());

        Calendar later = Calendar.getInstance();
        // Two days ahead at 10:30 is well past the lead time.
        later.add(Calendar.DAY_OF_MONTH, 2);
        later.set(Calendar.HOUR_OF_DAY, 10);
        later.set(Calendar.MINUTE, 30);
        pickTime(later);
        assertTrue(((Button) view(R.id.btnConfirm)).getText().toString().startsWith("Order for "));
        // A new quote is awaited for the booked time before confirming.
        waitForQuote();
        click(R.id.btnConfirm);
        // A booked ride leads to the rides screen, not to the searching screen that an immediate
        // order opens.
        waitFor(R.id.nav_fragment_rides);
        // The pickers set only hour and minute, so the seconds are cleared here to match. The
        // integer division by 1000 then drops the leftover milliseconds: 10:30:00.742 gives the
        // same second as 10:30:00.000.
        later.set(Calendar.SECOND, 0);
        assertEquals(later.getTimeInMillis() / 1000, orderedAdvanced().getAsJsonObject("time").get("time").getAsLong());
    }

    @Test
    public void preorderFromTheDrawer() {
        openMain(NEAR_STATION_LAT, NEAR_STATION_LNG);
        // Preordering starts from the drawer item, not from the pickup map, and searches for the
        // pickup before the destination.
        main.binding.navView.getMenu().performIdentifierAction(R.id.nav_fragment_preorder, 0);
        waitFor(R.id.nav_fragment_preorder);
        ListView pickups = search("Old Town");
        pickups.performItemClick(pickups.getChildAt(0), 0, 0);
        waitFor(R.id.nav_fragment_dropoff_point);
        chooseHospital();

        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 1);
        // One day ahead at the current clock time clears the 30-minute lead time.
        pickTime(later);
        waitForQuote();
        click(R.id.btnConfirm);
        waitFor(R.id.nav_fragment_rides);
        // a2 is the pickup chosen from the "Old Town" search, sent as the first waypoint.
        assertEquals("a2", server.lastRequest("orderTaxi").getAsJsonArray("WayPoints").get(0).getAsJsonObject()
                .getAsJsonObject("address").get("placeId").getAsString());
        assertTrue(orderedAdvanced().has("time"));
    }

    /** A phone with Bluetooth that is switched off. */
    private static BluetoothAdapter bluetoothOff() {
        // Declares the Bluetooth hardware feature, grants the location and scan/connect
        // permissions, and leaves the adapter disabled. The adapter is returned so a test can
        // switch it on later.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.bluetooth", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(false);
        return adapter;
    }

    @Test
    public void bluetoothSwitchedOnLaterStartsTheBeaconScan() {
        BluetoothAdapter adapter = bluetoothOff();
        openOrderToHospital();
        click(R.id.ivDot);
        waitFor(R.id.nav_fragment_order_options);
        // Leaving the screen ends its prompts to switch Bluetooth on.
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // Six seconds of main-looper time pass with the options screen shown. The null check that
        // follows shows that no new request to enable Bluetooth was started during that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(main).getNextStartedActivity());

        main.onBackPressed();
        waitFor(R.id.nav_fragment_order);
        // Here Bluetooth is switched on directly, with no activity result. Discovery must still
        // start once the order screen is back.
        shadowOf(adapter).setEnabled(true);
        waitUntil(adapter::isDiscovering);
    }

    @Test
    public void beaconsSeenNearbyGoWithTheOrder() {
        BluetoothAdapter adapter = bluetoothOff();
        openOrderToHospital();

        // On the order screen with Bluetooth off, the first activity started for a result is the
        // system request to enable Bluetooth.
        ShadowActivity.IntentForResult enable = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        shadowOf(adapter).setEnabled(true);
        shadowOf(main).receiveResult(enable.intent, Activity.RESULT_OK, null);
        waitUntil(adapter::isDiscovering);

        // A device-found broadcast is simulated with one remote device.
        main.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice("C4:7C:8D:6A:1B:30")));
        waitUntil(() -> App.getBeacons() != null);
        click(R.id.btnConfirm);
        waitFor(R.id.nav_fragment_searching);
        // The first visible beacon region in the order is expected to be "STAND-STATION".
        assertEquals("STAND-STATION", orderedAdvanced().getAsJsonArray("visibleBeaconRegions").get(0).getAsString());
    }
}
