/*
 * Checks that the main screen swaps its toolbar for the no-internet line when the network goes
 * away, and swaps back when the network returns. The test signs in and builds ActivityMain through
 * its full lifecycle. It then calls every network callback registered with the shadowed
 * ConnectivityManager, first with onLost and then with onAvailable, and waits after each round for
 * the other view to appear.
 */
package com.zalvitor.taxidriver.orderapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.zalvitor.taxidriver.orderapp.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;

@RunWith(RobolectricTestRunner.class)
public class OfflineBannerTest extends ServerTest {

    @Test
    public void losingTheNetworkShowsTheBannerInsteadOfTheToolbar() {
        signIn();
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain main = controller.get();
        // Before any callback runs, the toolbar must show and the banner must be hidden; this is
        // the baseline the two swaps are measured against.
        waitUntil(() -> main.binding.toolbar.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.binding.tvNoInternet.getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every registered callback is called, so the test does not depend on which callback the
        // activity registered. The network passed in is a fresh shadow instance with id 1.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(ShadowNetwork.newInstance(1));
        }
        waitUntil(() -> main.binding.tvNoInternet.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.binding.toolbar.getVisibility());

        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        waitUntil(() -> main.binding.toolbar.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.binding.tvNoInternet.getVisibility());
        // The activity is ended by hand, because this class has no @After step that closes it.
        controller.pause().stop().destroy();
    }
}
