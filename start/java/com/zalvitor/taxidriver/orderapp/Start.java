/*
 * A single Robolectric test that runs the app from its launcher against a TaxiServer started for
 * the run, and reports where the launch ends. It points the app at the server through a system
 * property, grants location and optionally registers this device's user. It then builds the
 * launcher activity and waits for it to start its successor, which it builds in turn. After the
 * main looper runs, it prints the reached activity and navigation destination and draws the decor
 * view into a PNG.
 */
package com.zalvitor.taxidriver.orderapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import com.zalvitor.taxidriver.orderapp.helpers.AppPrefs;
import com.zalvitor.taxidriver.orderapp.stub.TaxiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start: launches the app as a user does, from its launcher activity, on Robolectric (its host here)
 * against the stand-in server, then prints the screen it reached and saves a screenshot to target/start.png.
 * With -Dstart.user=known the server knows this device's user; otherwise the user is new.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        TaxiServer server = new TaxiServer().start();
        // Set before any activity is built, so the launch already sees the server's address.
        System.setProperty("orderapp.bootstrap.url", server.url());
        // With the choreographer paused, frame callbacks wait for the looper clock to move, which
        // the idleFor below does.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        // Location is granted up front, so the app starts with it already allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        if ("known".equals(System.getProperty("start.user"))) {
            // The user is keyed by this device's uid, the same one the app uses.
            server.addUser(AppPrefs.getOrCreateUid(), "+421900111222", "Jana", "Novak", "jana@example.com");
        }

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
        // The splash screen starts its successor later. peek leaves the intent in place for
        // getNextStartedActivity to take.
        ServerTest.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity reached = Robolectric.buildActivity(activityClass(next), next).setup().get();
        // Two seconds of main-looper time let delayed work and frames run before the screen is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ServerTest.waitUntil(() -> true);

        System.out.println("Reached: " + reached.getClass().getSimpleName() + ", destination " + destination(reached));
        View screen = reached.getWindow().getDecorView();
        // NATIVE graphics mode makes this draw real pixels into a bitmap the size of the decor
        // view.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
        server.stop();
    }

    /**
     * Names the current destination of the first NavHostFragment among the activity's fragments,
     * or returns none when there is no nav host.
     */
    private static String destination(Activity activity) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NavHostFragment) {
                NavDestination destination = ((NavHostFragment) fragment).getNavController().getCurrentDestination();
                return activity.getResources().getResourceEntryName(destination.getId());
            }
        }
        return "none";
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Loads the activity class named by the intent's component so that Robolectric can build
        // it.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
