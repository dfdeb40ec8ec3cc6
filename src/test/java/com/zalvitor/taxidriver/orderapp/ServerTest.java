package com.zalvitor.taxidriver.orderapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalvitor.taxidriver.orderapp.api.ApiClient;
import com.zalvitor.taxidriver.orderapp.api.RequestFactory;
import com.zalvitor.taxidriver.orderapp.api.dto.EmptyRequest;
import com.zalvitor.taxidriver.orderapp.helpers.AppPrefs;
import com.zalvitor.taxidriver.orderapp.model.db.AppDatabase;
import com.zalvitor.taxidriver.orderapp.stub.TaxiServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** Runs each test against a fresh stand-in server that the app's bootstrap address points at. */
public abstract class ServerTest {
    /**
     * A new server for every test, started before each and stopped after it.
     */
    protected TaxiServer server;

    @Before
    public void startServer() throws IOException {
        // Frames wait for the clock, so endless progress animations don't keep the looper busy.
        ShadowChoreographer.setPaused(true);
        server = new TaxiServer().start();
        // Every test starts pointing the bootstrap address at this server. A test that points it
        // elsewhere is reset by the next test's start.
        System.setProperty("orderapp.bootstrap.url", server.url());
    }

    @After
    public void stopServer() {
        // The server stops before the database is closed and its instance cleared.
        server.stop();
        // The database is one instance per process: each test starts with a fresh one, as the app does.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
        AppDatabase.resetInstance();
    }

    /** Makes this device's user known to the server and loads the app config, as the splash screen does. */
    protected void signIn() {
        // Registered under this device's uid so the server recognises the requests the app sends.
        server.addUser(AppPrefs.getOrCreateUid(), "+421900111222", "Jana", "Novak", "jana@example.com");
        AtomicBoolean done = new AtomicBoolean();
        // Routing must come first: login is sent only from its success callback. Errors are
        // ignored, so a failure shows up as a timeout.
        ApiClient.getRoutingInformation(r -> ApiClient.getLoginInformation(
                new EmptyRequest(RequestFactory.createBaseRequest()), l -> done.set(true), e -> { }), e -> { });
        waitUntil(done::get);
    }

    /**
     * Runs the main looper (where Volley answers) until the condition holds, a frame at a time: with the
     * choreographer paused, a pending layout holds back later messages until a frame runs.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // Wall-clock limit of 15 s. Each pass advances the looper clock by one 16 ms frame, then
        // sleeps 5 ms so Volley's worker threads can deliver. The condition is checked only after
        // a step, so waitUntil(() -> true) runs exactly one frame.
        long end = System.currentTimeMillis() + 15000;
        do {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (!condition.getAsBoolean());
    }
}
