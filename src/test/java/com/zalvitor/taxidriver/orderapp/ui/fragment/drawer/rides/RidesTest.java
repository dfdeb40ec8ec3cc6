package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.rides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.helpers.AppPrefs;
import com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.DrawerTest;

import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RidesTest extends DrawerTest {

    @Test
    public void historyRowOpensDetailsAndComplainWritesAnEmail() {
        signIn();
        order(null, address("Old Town Square", 48.9983, 21.2397), address("Central Station", 48.9865, 21.2465));
        while (server.advanceOrder(AppPrefs.getOrCreateUid()) != null) { }
        openMain();

        drawer(R.id.nav_fragment_rides);
        FragmentRides rides = shown(FragmentRides.class);
        ((ViewPager) rides.requireView().findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView list = child(rides, FragmentHistoryRides.class).requireView().findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("Old Town Square", text(list.getChildAt(0), R.id.tvSource));
        assertEquals("Central Station", text(list.getChildAt(0), R.id.tvDest));

        list.getChildAt(0).performClick();
        FragmentHistoryDetails details = shown(FragmentHistoryDetails.class);
        View view = details.requireView();
        assertEquals("Old Town Square", text(view, R.id.tvSource));
        assertTrue(text(view, R.id.tvDriverName).length() > 0);
        assertTrue(text(view, R.id.tvPrice).contains("€"));
        GoogleMap map = map(details, R.id.mapDetail);
        waitUntil(() -> map.getPolylines().size() == 1);
        assertEquals(2, map.getMarkers().size());

        click(view, R.id.btnComplain);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals(main.getString(R.string.label_issue), email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void upcomingRideShowsDetailsAndIsCancelledThenTheEmptyListOffersBooking() {
        signIn();
        order(System.currentTimeMillis() + 3_600_000L, address("Old Town Square", 48.9983, 21.2397), address("Central Station", 48.9865, 21.2465));
        openMain();

        drawer(R.id.nav_fragment_rides);
        View future = child(shown(FragmentRides.class), FragmentRidesFuture.class).requireView();
        RecyclerView list = future.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("Central Station", text(list.getChildAt(0), R.id.tvDest));
        assertEquals(View.GONE, future.findViewById(R.id.layoutEmpty).getVisibility());

        list.getChildAt(0).performClick();
        View details = shown(FragmentFutureDetails.class).requireView();
        assertEquals("STANDARD", text(details, R.id.tvCarType));
        assertEquals("Old Town Square", text(details, R.id.tvSource));
        assertTrue(text(details, R.id.tvPrice).contains("€"));

        main.onBackPressed();
        View again = child(shown(FragmentRides.class), FragmentRidesFuture.class).requireView();
        RecyclerView rows = again.findViewById(R.id.recycler_view);
        waitUntil(() -> rows.getChildCount() == 1);
        click(rows.getChildAt(0), R.id.flDeleteRide);
        dialogButton(YES);
        waitUntil(() -> again.findViewById(R.id.layoutEmpty).getVisibility() == View.VISIBLE);
        assertEquals(0, server.lastRequest("cancelOrder").getAsJsonObject("Id").get("id").getAsInt());
        assertEquals(0, rows.getAdapter().getItemCount());

        click(again, R.id.tvBook);
        assertEquals(R.id.nav_fragment_preorder, main.navController.getCurrentDestination().getId());
    }

    /** The tab's fragment on screen (a pager laid out again also keeps its earlier, unsized pages). */
    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        Predicate<Fragment> onScreen = f -> type.isInstance(f) && f.getView() != null && f.getView().getWidth() > 0;
        waitUntil(() -> parent.getChildFragmentManager().getFragments().stream().anyMatch(onScreen));
        return type.cast(parent.getChildFragmentManager().getFragments().stream().filter(onScreen).findFirst().get());
    }
}
