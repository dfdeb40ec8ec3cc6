/*
 * Tests the address search screens for the pickup and the drop-off. Typing a query sends
 * getPickupPoints or getDropoffPoints to the test server with the text as
 * FormattedAddress.address. Result rows can be starred and unstarred as favourites. Choosing a
 * row, or skipping the search, sets the OrderViewModel's pickup or destination and moves on to the
 * next screen.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.gson.element.TypedAddress;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.OrderViewModel;
import com.zalvitor.taxidriver.orderapp.ui.activity.MainScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentPickupPointTest extends MainScreenTest {

    private static TypedAddress row(ListView list, int position) {
        // Reads the adapter's data item rather than the row's view, so the favourite flag is
        // checked on the model. A non-TypedAddress item would throw ClassCastException.
        return (TypedAddress) list.getAdapter().getItem(position);
    }

    private void openDropoffSearch() {
        openMain(NEAR_STATION_LAT, NEAR_STATION_LNG);
        // btnNext on the pickup map opens the drop-off search.
        click(R.id.btnNext);
        waitFor(R.id.nav_fragment_dropoff_point);
    }

    @Test
    public void aDestinationIsFoundMadeFavouriteAndChosen() {
        openDropoffSearch();
        ListView list = search("Hospital");
        assertEquals("Hospital", server.lastRequest("getDropoffPoints").getAsJsonObject("FormattedAddress").get("address").getAsString());
        assertEquals("City Hospital", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        assertFalse(row(list, 0).getAddress().isFavorite());

        list.getChildAt(0).findViewById(R.id.ivFav).performClick();
        // The wait also requires that no layout is pending, so that getChildAt(0) in the next
        // steps is the redrawn row, not the old one.
        waitUntil(() -> row(list, 0).getAddress().isFavorite() && !list.isLayoutRequested());
        assertEquals("a3", server.lastRequest("addFavorite").getAsJsonObject("WayPoint").getAsJsonObject("address").get("placeId").getAsString());

        list.getChildAt(0).findViewById(R.id.ivFav).performClick();
        // The second tap on the same star removes the favourite. The wait needs a laid-out child
        // before reading row 0.
        waitUntil(() -> server.lastRequest("deleteFavorite") != null && list.getChildCount() > 0 && !row(list, 0).getAddress().isFavorite());

        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(R.id.nav_fragment_order);
        // TypedAddress, then its address, then that address's address, ends at the display string.
        assertEquals("City Hospital, Hospital Street 2, Presov",
                main.getViewModel(OrderViewModel.class).getDestination().getValue().getAddress().getAddress().getAddress());
    }

    @Test
    public void noResultsAndSkippingTheDestination() {
        openDropoffSearch();
        ((EditText) view(R.id.cedAddress)).setText("Nowhere Lane");
        waitUntil(() -> {
            JsonObject asked = server.lastRequest("getDropoffPoints");
            return asked != null && asked.getAsJsonObject("FormattedAddress").get("address").getAsString().equals("Nowhere Lane");
        });
        waitUntil(() -> true);
        // An address with no matches leaves the adapter empty.
        assertEquals(0, ((ListView) view(R.id.lvAddresses)).getAdapter().getCount());

        click(R.id.tvButtonSkip);
        waitFor(R.id.nav_fragment_order);
        // Skipping the search reaches the order screen with no destination set.
        assertNull(main.getViewModel(OrderViewModel.class).getDestination().getValue());
    }

    @Test
    public void thePickupIsSearchedFromThePin() {
        openMain(NEAR_STATION_LAT, NEAR_STATION_LNG);
        click(R.id.layoutOrderPin);
        waitFor(R.id.nav_fragment_pickup_point);
        // The pin opens the pickup search already filled with the map centre, written to five
        // decimals: 48.988 becomes "48.98800".
        assertEquals("Pinned location, 48.98800, 21.24400", ((EditText) view(R.id.cedAddress)).getText().toString());

        ListView list = search("Old Town");
        assertEquals("Old Town", server.lastRequest("getPickupPoints").getAsJsonObject("FormattedAddress").get("address").getAsString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Choosing a pickup row goes back to the pickup map. The label is read only after btnNext
        // is enabled again.
        waitFor(R.id.nav_fragment_pickup_map);
        waitUntil(() -> view(R.id.btnNext).isEnabled());
        assertEquals("Old Town Square, Main Street 50, Presov", ((TextView) view(R.id.tvAddressWithArrow)).getText().toString());
    }
}
