/*
 * Opens the route preview with pickup and drop-off extras after sign-in, then checks the screen
 * once the route is known. It expects a price range, a ride time, a getRoute request with both
 * points and a single marker at the pickup on a map whose scrolling is off.
 */
package com.zalvitor.taxidriver.orderapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.DrawerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ActivityOrderTest extends DrawerTest {

    @Test
    public void routePreviewShowsThePickupThePriceRangeAndTheRideTime() {
        signIn();
        Intent intent = new Intent().putExtra("pp", address("Old Town Square", 48.9983, 21.2397))
                .putExtra("dp", address("Airport Terminal", 48.6631, 21.2411));
        ActivityOrder activity = Robolectric.buildActivity(ActivityOrder.class, intent).setup().get();
        TextView price = activity.findViewById(R.id.tvPrice);
        TextView time = activity.findViewById(R.id.tvRideTime);
        // The ride-time text turning non-empty is taken as the sign that the answer has been
        // shown.
        waitUntil(() -> time.length() > 0);

        // The price must be two amounts with two decimals joined by " - ", e.g. "12.40 - 15.80",
        // and the low end 12.40 must be below 15.80.
        Matcher range = Pattern.compile("(\\d+\\.\\d\\d) - (\\d+\\.\\d\\d)").matcher(price.getText());
        assertTrue(price.getText().toString(), range.matches());
        assertTrue(Double.parseDouble(range.group(1)) < Double.parseDouble(range.group(2)));
        assertEquals("~74 " + activity.getString(R.string.label_minute_short), time.getText().toString());
        // Two waypoints, the pickup and the drop-off, with no stops between.
        assertEquals(2, server.lastRequest("getRoute").getAsJsonArray("WayPoints").size());

        GoogleMap map = map(activity);
        assertEquals(1, map.getMarkers().size());
        assertEquals(48.9983, map.getMarkers().get(0).getPosition().latitude, 1e-6);
        assertFalse(map.getUiSettings().isScrollGesturesEnabled());
    }

    private static GoogleMap map(ActivityOrder activity) {
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(map::set);
        // getMapAsync can hand back the map before the marker is added, so the wait also needs a
        // marker.
        waitUntil(() -> map.get() != null && !map.get().getMarkers().isEmpty());
        return map.get();
    }
}
