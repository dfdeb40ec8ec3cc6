/*
 * Drives the launcher activity against the server and checks where it sends the user. A known user
 * goes straight to ActivityMain, an unknown one to the sign-in graph, and one without names to the
 * profile graph. A server notice brings up a dialog, and a stopped server leaves the user on the
 * splash. Each launch polls while advancing the main looper clock in 100 ms steps, so delayed work
 * posted by the splash gets to run. Most tests grant the location permission up front; the last
 * one answers the permission request by hand.
 */
package com.zalvitor.taxidriver.orderapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.ServerTest;
import com.zalvitor.taxidriver.orderapp.helpers.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest extends ServerTest {

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Starts the app from its launcher activity and waits until it opens the next screen. */
    private static Intent launch() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // peekNextStartedActivity only looks at the started intent without taking it, so the loop
        // can test for it again and again. The final getNextStartedActivity then takes the intent
        // and returns it.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        return shadowOf(splash).getNextStartedActivity();
    }

    private static String graphOf(Intent intent) {
        // The "nav" extra holds a resource id, which is turned back into its entry name so tests
        // can compare names such as nav_graph_signin. A missing extra gives 0, and looking up 0
        // throws Resources.NotFoundException.
        return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(intent.getIntExtra("nav", 0));
    }

    @Test
    public void knownUserStartsOnTheMainScreen() {
        grantLocation();
        // The user is registered on the server under the same uid the app reports, so the splash
        // finds this user.
        server.addUser(AppPrefs.getOrCreateUid(), "+421900111222", "Jana", "Novak", "jana@example.com");
        assertEquals(ActivityMain.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void loginAnswerRoutesToSignInProfileOrMessage() {
        grantLocation();
        // No user exists yet for this uid, so the splash must route to sign-in with the
        // nav_graph_signin graph.
        Intent signIn = launch();
        assertEquals(ActivityCommonSigninAndProfile.class.getName(), signIn.getComponent().getClassName());
        assertEquals("nav_graph_signin", graphOf(signIn));

        // A user stored with only a phone number and null names is expected to land on the profile
        // graph instead.
        server.addUser(AppPrefs.getOrCreateUid(), "+421900111222", null, null, null);
        assertEquals("nav_graph_profile", graphOf(launch()));

        // After a notice is set, the splash must show it in a dialog and start no other activity.
        // This launch keeps its controller so the test can pause and resume it later.
        server.setNotice("The service is suspended tonight");
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Activity splash = controller.get();
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("The service is suspended tonight", message.getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Three more seconds of looper time pass first, and the number of dialogs shown so far
        // becomes the baseline. Pause and resume must then add no dialog during the next 1.5
        // seconds of wall-clock time, while each poll advances the looper by 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        int shown = ShadowDialog.getShownDialogs().size();
        controller.pause().resume();
        long resumed = System.currentTimeMillis();
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return System.currentTimeMillis() - resumed > 1500;
        });
        assertEquals("a resume loads nothing again", shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void unreachableServerKeepsTheSplash() {
        grantLocation();
        // With the server stopped, three seconds of looper time must pass with no next activity
        // started and the splash not finishing.
        server.stop();
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    /** Opens the app without the location permission and answers the permission request it makes. */
    private static Activity answerLocationRequest(int grantResult) {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash is expected to ask for ACCESS_FINE_LOCATION as the first permission in its
        // request. Granting it on the shadow application before the result arrives keeps later
        // permission checks in line with that result.
        waitUntil(() -> shadowOf(splash).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        if (grantResult == PackageManager.PERMISSION_GRANTED) grantLocation();
        // The result is delivered straight to the activity, in the same form the system uses once
        // the user has answered the request.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grantResult});
        return splash;
    }

    @Test
    public void withoutLocationPermissionAsksWithReasonUntilGranted() {
        // A denial must bring up a dialog whose message is the rational_location string.
        Activity denied = answerLocationRequest(PackageManager.PERMISSION_DENIED);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(denied.getString(R.string.rational_location), message.getText().toString());

        // A second splash that receives the grant must reach its navigation_splash destination and
        // then start the next activity.
        Activity granted = answerLocationRequest(PackageManager.PERMISSION_GRANTED);
        NavController navController = Navigation.findNavController(granted, R.id.nav_host_fragment_splash);
        waitUntil(() -> navController.getCurrentDestination().getId() == R.id.navigation_splash);
        waitUntil(() -> shadowOf(granted).peekNextStartedActivity() != null);
    }
}
