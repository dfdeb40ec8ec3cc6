/*
 * Tests the rides screen, which shows upcoming and past rides in two tabs of a ViewPager. Rides
 * are made with the test server before the main activity opens. A history row opens its details,
 * including a map and a complaint email, and an upcoming row can be opened or cancelled. The tab
 * and rides helpers look up each tab's view again on every check. The screen rebuilds its tabs on
 * each reload, so a view found earlier may no longer be the one on screen.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.rides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.adapter.RideListAdapter;
import com.zalvitor.taxidriver.orderapp.gson.element.RideDetails;
import com.zalvitor.taxidriver.orderapp.helpers.AppPrefs;
import com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.DrawerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RidesTest extends DrawerTest {

    /** Opens the history tab with one finished ride, from Old Town Square to Central Station. */
    private RecyclerView openHistoryWithARide() {
        signIn();
        // A null time places the ride as an immediate order.
        order(null, address("Old Town Square", 48.9983, 21.2397), address("Central Station", 48.9865, 21.2465));
        // advanceOrder is called until it returns null, which takes the ride to its end so it
        // shows in history.
        while (server.advanceOrder(AppPrefs.getOrCreateUid()) != null) { }
        openMain();
        drawer(R.id.nav_fragment_rides);
        ((ViewPager) shown(FragmentRides.class).requireView().findViewById(R.id.viewpager)).setCurrentItem(1);
        return rides(FragmentHistoryRides.class, 1);
    }

    @Test
    public void historyRowOpensDetailsAndComplainWritesAnEmail() {
        RecyclerView list = openHistoryWithARide();
        assertEquals("Old Town Square", text(list.getChildAt(0), R.id.tvSource));
        assertEquals("Central Station", text(list.getChildAt(0), R.id.tvDest));

        list.getChildAt(0).performClick();
        FragmentHistoryDetails details = shown(FragmentHistoryDetails.class);
        View view = details.requireView();
        assertEquals("Old Town Square", text(view, R.id.tvSource));
        assertTrue(text(view, R.id.tvDriverName).length() > 0);
        assertTrue(text(view, R.id.tvPrice).contains("€"));
        GoogleMap map = map(details, R.id.mapDetail);
        // The route line is awaited, and then two markers are expected, one for each stop.
        waitUntil(() -> map.getPolylines().size() == 1);
        assertEquals(2, map.getMarkers().size());

        click(view, R.id.btnComplain);
        // The complaint opens a chooser whose wrapped intent is an ACTION_SEND email with the
        // issue subject.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals(main.getString(R.string.label_issue), email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aRowBoundAgainShowsOnlyItsOwnStopsAndATapWhileTheListChangesIsDropped() {
        RecyclerView list = openHistoryWithARide();
        ((RideListAdapter) list.getAdapter()).setRides(new RideDetails[]{new Gson().fromJson(
                "{\"time\":{\"time\":1},\"route\":{\"stops\":[{\"address\":{\"address\":{\"address\":\"Main Square\"}}}]}}",
                RideDetails.class)});
        // The tap comes while the list is being rebound. The check below shows that it opens no
        // details and FragmentRides stays on screen.
        list.getChildAt(0).performClick();
        waitUntil(() -> "Main Square".equals(text(list.getChildAt(0), R.id.tvSource)));
        assertEquals("", text(list.getChildAt(0), R.id.tvDest));
        assertTrue(navHost().getPrimaryNavigationFragment() instanceof FragmentRides);
    }

    @Test
    public void upcomingRideShowsDetailsAndIsCancelledThenTheEmptyListOffersBooking() {
        signIn();
        // 3_600_000 ms is one hour ahead, so the ride counts as upcoming.
        order(System.currentTimeMillis() + 3_600_000L, address("Old Town Square", 48.9983, 21.2397), address("Central Station", 48.9865, 21.2465));
        openMain();

        drawer(R.id.nav_fragment_rides);
        RecyclerView list = rides(FragmentRidesFuture.class, 1);
        assertEquals("Central Station", text(list.getChildAt(0), R.id.tvDest));
        // The empty-state layout stays hidden while the tab lists a ride.
        assertEquals(View.GONE, tab(FragmentRidesFuture.class).findViewById(R.id.layoutEmpty).getVisibility());

        list.getChildAt(0).performClick();
        View details = shown(FragmentFutureDetails.class).requireView();
        assertEquals("CLASSIC", text(details, R.id.tvCarType));
        assertEquals("Old Town Square", text(details, R.id.tvSource));
        assertTrue(text(details, R.id.tvPrice).contains("€"));

        main.onBackPressed();
        // The list is fetched again after going back, because the tab's views may have been
        // rebuilt.
        click(rides(FragmentRidesFuture.class, 1).getChildAt(0), R.id.flDeleteRide);
        dialogButton(YES);
        waitUntil(() -> tab(FragmentRidesFuture.class) != null
                && tab(FragmentRidesFuture.class).findViewById(R.id.layoutEmpty).getVisibility() == View.VISIBLE);
        // The stand-in numbers orders from 1: the order's own id is sent, not its row.
        assertEquals(1, server.lastRequest("cancelOrder").getAsJsonObject("Id").get("id").getAsInt());
        // After the cancel, the adapter of the current tab view holds no rides.
        assertEquals(0, ((RecyclerView) tab(FragmentRidesFuture.class).findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        click(tab(FragmentRidesFuture.class), R.id.tvBook);
        // Book on the empty upcoming tab opens the preorder screen.
        assertEquals(R.id.nav_fragment_preorder, main.navController.getCurrentDestination().getId());
    }

    /**
     * The view of the rides tab on screen now, or null. The screen reloads every 9 s, which builds its tabs' views
     * anew; a pager laid out again also keeps its earlier pages, unsized.
     */
    private View tab(Class<? extends Fragment> type) {
        Fragment rides = navHost().getPrimaryNavigationFragment();
        // While a details screen or another destination is primary, no tab is on screen.
        if (!(rides instanceof FragmentRides)) return null;
        return rides.getChildFragmentManager().getFragments().stream()
                .filter(f -> type.isInstance(f) && f.getView() != null && f.getView().getWidth() > 0)
                .map(Fragment::getView).findFirst().orElse(null);
    }

    /** Waits for the tab to list this many rides and returns its list. */
    private RecyclerView rides(Class<? extends Fragment> type, int count) {
        // Both the tab and its child count are looked up again on each check, so a rebuild during
        // the wait does not leave it watching a stale view.
        waitUntil(() -> tab(type) != null && ((RecyclerView) tab(type).findViewById(R.id.recycler_view)).getChildCount() == count);
        return tab(type).findViewById(R.id.recycler_view);
    }
}
