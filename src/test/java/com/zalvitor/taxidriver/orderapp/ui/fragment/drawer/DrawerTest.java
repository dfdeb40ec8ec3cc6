/*
 * Base class for the drawer screen tests. openMain signs in, writes a profile to AppPrefs and
 * builds ActivityMain; the helpers then tap drawer items, views and dialog buttons, find the
 * fragment the navigation host shows, read text and place orders through ApiClient. The main field
 * and its controller are shared between a test and its helpers and are set only by openMain, so
 * any helper that reads main needs openMain first. The tap helpers end with waitUntil on a
 * condition that is already true, as a settle step before the caller checks the screen.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.Gson;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.ServerTest;
import com.zalvitor.taxidriver.orderapp.api.ApiClient;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderDetails;
import com.zalvitor.taxidriver.orderapp.gson.element.TypedAddress;
import com.zalvitor.taxidriver.orderapp.helpers.AppPrefs;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** Signs in, opens the main screen and works its drawer as a user does. */
public abstract class DrawerTest extends ServerTest {
    /**
     * Stays null until openMain runs; closeMain uses that null to tell whether there is anything
     * to close.
     */
    protected ActivityMain main;
    private ActivityController<ActivityMain> controller;

    /** Closes the main screen, whose timers would otherwise poll on into the next test. */
    @After
    public void closeMain() {
        // Skipped when no test opened the screen, and when the screen was already destroyed. The
        // second case happens when a test closes and reopens the screen itself, because each
        // openMain replaces controller.
        if (main != null && !main.isDestroyed()) controller.pause().stop().destroy();
    }

    protected void openMain() {
        signIn();
        // The profile values are stored before the activity is built, so the screens created
        // afterwards, such as the profile form, read them.
        AppPrefs.setPhone("+421900111222");
        AppPrefs.setFirstName("Jana");
        AppPrefs.setLastName("Novak");
        AppPrefs.setMail("jana@example.com");
        controller = Robolectric.buildActivity(ActivityMain.class).setup();
        main = controller.get();
        // A null current destination means the navigation graph has not been set yet. Waiting for
        // it keeps drawer taps from arriving before the graph exists.
        waitUntil(() -> main.navController.getCurrentDestination() != null);
    }

    /** Taps an item of the drawer menu. */
    protected void drawer(int itemId) {
        // performIdentifierAction runs the item's action the way a tap does, with no flags.
        main.binding.navView.getMenu().performIdentifierAction(itemId, 0);
        waitUntil(() -> true);
    }

    /** Waits until the navigation host shows a fragment of the given type, and returns it. */
    protected <T extends Fragment> T shown(Class<T> type) {
        AtomicReference<Fragment> found = new AtomicReference<>();
        waitUntil(() -> {
            // The primary navigation fragment is read again on every poll, because navigation
            // replaces it. A fragment of the right type whose view is still null is not returned.
            found.set(navHost().getPrimaryNavigationFragment());
            return type.isInstance(found.get()) && found.get().getView() != null;
        });
        return type.cast(found.get());
    }

    protected FragmentManager navHost() {
        // Fragments inside the navigation host belong to its child fragment manager, not to the
        // activity's manager.
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_main).getChildFragmentManager();
    }

    /** The stand-in map inside the fragment's map view. */
    protected static GoogleMap map(Fragment fragment, int mapId) {
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(mapId)).getMapAsync(map::set);
        waitUntil(() -> map.get() != null);
        return map.get();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        waitUntil(() -> true);
    }

    /** The dialog on screen now, or null. */
    protected static AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog that is not an AlertDialog, or that is no longer showing, counts as none.
        // Callers can therefore poll dialog() != null to wait until one is on screen.
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    protected static String dialogMessage() {
        // Throws NullPointerException when no dialog is showing; callers that may be early wait
        // for dialog() first.
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    protected static void dialogButton(int which) {
        dialog().getButton(which).performClick();
        waitUntil(() -> true);
    }

    protected static final int YES = DialogInterface.BUTTON_POSITIVE;

    protected static TypedAddress address(String text, double lat, double lng) {
        // Builds the nested JSON that TypedAddress reads, with the text inserted as it is, so the
        // text must not hold quotes or backslashes. For example, text A with lat 1.0 and lng 2.0
        // gives {"address":{"address":{"address":"A"},"location":{"lat":1.0,"lng":2.0}}}.
        return new Gson().fromJson("{\"address\":{\"address\":{\"address\":\"" + text + "\"},\"location\":{\"lat\":" + lat
                + ",\"lng\":" + lng + "}}}", TypedAddress.class);
    }

    /** Orders through the server as the order screen does: a ride now, or a preorder when timeMillis is set. */
    protected static void order(Long timeMillis, TypedAddress... stops) {
        // Only the car type is set in the parsed details; a null timeMillis is passed on
        // unchanged.
        OrderDetails details = new Gson().fromJson("{\"carType\":{\"type\":\"CLASSIC\"}}", OrderDetails.class);
        details.setTimeMillis(timeMillis);
        AtomicBoolean done = new AtomicBoolean();
        // Both the success callback and the error callback end the wait, so the outcome of the
        // order is not checked here.
        ApiClient.orderTaxi(stops, details, r -> done.set(true), e -> done.set(true));
        waitUntil(done::get);
    }
}
