/*
 * Shared setup for the sign-in and profile tests, built on ServerTest. open must run before
 * anything touches activity. tap fails the test rather than click a view a user could not reach.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.init.signin;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.ServerTest;
import com.zalvitor.taxidriver.orderapp.api.ApiClient;
import com.zalvitor.taxidriver.orderapp.api.RequestFactory;
import com.zalvitor.taxidriver.orderapp.api.dto.EmptyRequest;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityCommonSigninAndProfile;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

/** Opens ActivityCommonSigninAndProfile on a graph as the splash screen does, after loading the routing and config. */
public abstract class SigninActivityTest extends ServerTest {
    protected static final String NUMBER = "+421900123456";
    protected ActivityCommonSigninAndProfile activity;

    protected void open(int graph) {
        AtomicBoolean done = new AtomicBoolean();
        // Login information is requested only after routing answers, and done is set only when
        // login answers too. Errors are ignored, so done stays false on any failure.
        ApiClient.getRoutingInformation(r -> ApiClient.getLoginInformation(
                new EmptyRequest(RequestFactory.createBaseRequest()), l -> done.set(true), e -> { }), e -> { });
        waitUntil(done::get);
        // The graph id travels in the extra keyed by key_nav, the same extra SignInTest checks
        // when sign-in hands over to the profile graph.
        Intent intent = new Intent().putExtra(RuntimeEnvironment.getApplication().getString(R.string.key_nav), graph);
        activity = Robolectric.buildActivity(ActivityCommonSigninAndProfile.class, intent).setup().get();
    }

    /** Taps a view as a user can: only when it is on screen and enabled. */
    protected void tap(int id) {
        View view = activity.findViewById(id);
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
    }
}
