/*
 * Robolectric tests of the phone sign-in graph: choosing a country, entering a number, the SMS
 * code screen with its resend countdown, refusals by the app and the server, and the terms page.
 * The graph is opened before each test through SigninActivityTest. The private helpers pick a
 * country in a separately built ActivityPhoneNumbers, ask for a code, and read the current
 * destination or the latest dialog's message. Codes are read from the test server, so a test can
 * type the real code or a wrong one.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.init.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.navigation.Navigation;

import com.google.gson.JsonObject;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.fragments.AppFragment;
import com.zalvitor.taxidriver.orderapp.helpers.AppPrefs;
import com.zalvitor.taxidriver.orderapp.helpers.CountdownTimer;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityCommonSigninAndProfile;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityPhoneNumbers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends SigninActivityTest {

    @Before
    public void openSignIn() {
        open(R.navigation.nav_graph_signin);
    }

    @Test
    public void signInWithPickedCountryAndSmsCode() {
        // The query must leave exactly one country in the picker list.
        pickCountry("slova");

        EditText phone = activity.findViewById(R.id.edtPhone);
        // Picking the country writes its dialling prefix into the field, so the digits typed next
        // follow it and make NUMBER.
        assertEquals("+421", phone.getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.image_flag)).getDrawable());
        phone.append("900123456");
        askForCode();

        ((EditText) activity.findViewById(R.id.otp_view)).setText(server.lastSmsCode(NUMBER));
        waitUntil(activity::isFinishing);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityCommonSigninAndProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals(R.navigation.nav_graph_profile, profile.getIntExtra(activity.getString(R.string.key_nav), 0));
        assertEquals(NUMBER, AppPrefs.getPhone());
    }

    @Test
    public void pickedCountryAndTypedNumberSurviveAVisitToTheTerms() {
        pickCountry("czech");
        ((EditText) activity.findViewById(R.id.edtPhone)).append("736123456");
        tap(R.id.tvTerm);
        waitUntil(() -> currentDestination() == R.id.nav_fragment_help_term);
        activity.onBackPressed();
        // Going back recreates the phone fragment's view, so the wait also needs the field to
        // exist again before it is read.
        waitUntil(() -> currentDestination() == R.id.nav_fragment_phone && activity.findViewById(R.id.edtPhone) != null);
        assertEquals("+420736123456", ((EditText) activity.findViewById(R.id.edtPhone)).getText().toString());
    }

    @Test
    public void invalidNumberIsRefusedByTheAppAndByTheServer() {
        EditText phone = activity.findViewById(R.id.edtPhone);
        // Spaces make the app refuse the number itself: the field gets an error and no getSmsCode
        // request is sent.
        phone.setText("+421 900 123 456");
        tap(R.id.btnNext);
        assertEquals(activity.getString(R.string.error_invalid_phone_number), String.valueOf(phone.getError()));
        assertNull(server.lastRequest("getSmsCode"));

        // This number passes the app's own check, but the server refuses it. Its message appears
        // in a dialog while the phone screen stays current.
        phone.setText("+4219001234567890");
        tap(R.id.btnNext);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("The phone number is not valid", dialogMessage());
        assertEquals(R.id.nav_fragment_phone, currentDestination());
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndStaysUntilANewCodeAfterTheCountdown() throws Exception {
        ((EditText) activity.findViewById(R.id.edtPhone)).setText(NUMBER);
        askForCode();
        // The wrong code is the sent code plus one, wrapped to four digits: 0412 gives 0413 and
        // 9999 gives 0000, so it never matches.
        String wrong = String.format(Locale.US, "%04d", (Integer.parseInt(server.lastSmsCode(NUMBER)) + 1) % 10000);
        EditText otp = activity.findViewById(R.id.otp_view);
        otp.setText(wrong);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("The code is not valid", dialogMessage());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvSmsError).getVisibility());
        assertEquals(R.id.smsVerificationFragment, currentDestination());

        // While the countdown runs, tapping resend must send nothing and leave the typed code, so
        // the last getSmsCode request stays the very same object.
        JsonObject first = server.lastRequest("getSmsCode");
        tap(R.id.tvSmsResend);
        waitUntil(() -> true);
        assertEquals("no resend while the countdown runs", wrong, otp.getText().toString());
        assertSame(first, server.lastRequest("getSmsCode"));
        // Moving the countdown start a minute back ends it, so the next resend goes out and the
        // timer starts again.
        AppPrefs.setSmsCountdownStart(System.currentTimeMillis() - 60_000);
        long resent = System.currentTimeMillis();
        tap(R.id.tvSmsResend);
        waitUntil(() -> server.lastRequest("getSmsCode") != first);
        // Waiting over 2.5 seconds lets the restarted timer tick a few times before it is read.
        waitUntil(() -> System.currentTimeMillis() - resent > 2500);
        // Read from the timer itself: its LiveData may have lost a post to an earlier test's looper reset.
        Field left = CountdownTimer.class.getDeclaredField("remainingMillis");
        left.setAccessible(true);
        int remaining = left.getInt(CountdownTimer.getInstance());
        // At most one second is lost per whole elapsed second, plus one. After 2.7 s that is 60000
        // - 1000 * 3, so remaining must be at least 57000.
        assertTrue("a tick a second", remaining >= 60_000 - 1000 * ((System.currentTimeMillis() - resent) / 1000 + 1));
        otp.setText(server.lastSmsCode(NUMBER));
        waitUntil(activity::isFinishing);
    }

    @Test
    public void nextDuringTheCountdownShowsTheTimeLeftInAnyZone() {
        TimeZone zone = TimeZone.getDefault();
        // The expected text must come out the same under a zone with a half-hour offset.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            // Started 14.5 s ago, a 60 s countdown has 45.5 s left, which shows as 0:45.
            AppPrefs.setSmsCountdownStart(System.currentTimeMillis() - 14_500);
            ((EditText) activity.findViewById(R.id.edtPhone)).setText(NUMBER);
            tap(R.id.btnNext);
            assertEquals(activity.getString(R.string.info_resend_time, "0:45"), ShadowToast.getTextOfLatestToast());
        } finally {
            TimeZone.setDefault(zone);
            // Restored in finally, so later tests do not start inside a countdown whether or not
            // the assertion passed.
            AppPrefs.setSmsCountdownStart(0);
        }
    }

    @Test
    public void aMessageWithoutPayloadIsShownAndStops() {
        // A TOAST message for getSmsCode with no payload. Both the activity and the phone fragment
        // must report it as handled and show its text.
        ApiResponse answer = new ApiResponse("{\"response_getSmsCode\":[{\"Message\":{\"type\":\"TOAST\",\"message\":\"Try later\"}}]}", "getSmsCode");
        assertTrue(activity.checkResponse(answer));
        assertEquals("Try later", ShadowToast.getTextOfLatestToast());
        // Clearing toasts first makes the second check prove that the fragment shows the message
        // itself.
        ShadowToast.reset();
        AppFragment phone = (AppFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_signin_and_profile).getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(phone.checkResponse(answer));
        assertEquals("Try later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void termsLinkOpensTheTermsText() {
        ((EditText) activity.findViewById(R.id.edtPhone)).setText(NUMBER);
        tap(R.id.tvTerm);
        waitUntil(() -> currentDestination() == R.id.nav_fragment_help_term);
        waitUntil(() -> activity.findViewById(R.id.tvContent) != null);
        assertEquals("By using the app you agree to share your phone number and pickup location with the dispatcher.",
                ((TextView) activity.findViewById(R.id.tvContent)).getText().toString());
        // The terms page also hides the background map.
        assertEquals(View.GONE, activity.findViewById(R.id.ivBackGroundMap).getVisibility());
    }

    private void pickCountry(String query) {
        // rlClickConsumer is the tap target that opens the country picker for result.
        tap(R.id.rlClickConsumer);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker is built from the captured intent, since Robolectric records a started
        // activity without running it.
        ActivityPhoneNumbers picker = Robolectric.buildActivity(ActivityPhoneNumbers.class, pick).setup().get();
        ((SearchView) picker.findViewById(R.id.search)).setQuery(query, false);
        ListView list = picker.findViewById(R.id.list);
        waitUntil(() -> list.getCount() == 1);
        // Clicking the single row sets the picker's result. Only its result code is passed back to
        // the sign-in activity, with no data intent.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getItemIdAtPosition(0));
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), null);
    }

    private void askForCode() {
        tap(R.id.btnNext);
        // The wait also needs the code field, since the destination can be current before its view
        // is in the activity.
        waitUntil(() -> currentDestination() == R.id.smsVerificationFragment && activity.findViewById(R.id.otp_view) != null);
    }

    private int currentDestination() {
        return Navigation.findNavController(activity, R.id.nav_host_fragment_signin_and_profile).getCurrentDestination().getId();
    }

    private static String dialogMessage() {
        // Reads the message text of the most recent dialog; it throws if no dialog has been shown
        // yet.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
