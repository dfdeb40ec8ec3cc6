/*
 * Opens the service area screen from the drawer and checks its map. It expects two markers, zoom
 * 6.5 and a camera target near latitude 47.498. The second marker must sit at 48.7164, 21.2611 to
 * within 1e-6. The check relies on marker order, since index 1 is the marker that is compared.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceAreaTest extends DrawerTest {

    @Test
    public void theMapCentresOnTheRegionAndFlagsEachServicePoint() {
        openMain();
        drawer(R.id.nav_fragment_service_area);
        GoogleMap map = map(shown(FragmentServiceArea.class), R.id.map);
        waitUntil(() -> map.getMarkers().size() == 2);
        assertEquals(6.5f, map.getCameraPosition().zoom, 0.01);
        assertEquals(47.498, map.getCameraPosition().target.latitude, 0.01);
        LatLng kosice = map.getMarkers().get(1).getPosition();
        assertEquals(48.7164, kosice.latitude, 1e-6);
        assertEquals(21.2611, kosice.longitude, 1e-6);
    }
}
