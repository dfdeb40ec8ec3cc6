/*
 * Robolectric tests of the profile form opened after sign-in: photo capture, Facebook import, the
 * Next button's validation and registration. Before each test, the server knows only this device's
 * id and the number, and the phone keeps the number. Each test then fills or imports the fields.
 * The registration test reads back the registerUser request the server recorded, along with the
 * avatar file and names the app kept.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.init.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.google.gson.JsonObject;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.helpers.AppPrefs;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class CreateProfileTest extends SigninActivityTest {

    /** The state sign-in leaves: the number verified on the server and kept on the phone; then the profile graph opens. */
    @Before
    public void openProfile() {
        // The user exists on the server with no first name, last name or email.
        server.addUser(AppPrefs.getOrCreateUid(), NUMBER, null, null, null);
        AppPrefs.setPhone(NUMBER);
        open(R.navigation.nav_graph_profile);
    }

    @Test
    public void profileWithPhotoIsRegisteredAndOpensTheMainScreen() {
        // A camera activity is registered for ACTION_IMAGE_CAPTURE so that the capture intent
        // resolves on Robolectric's package manager.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        tap(R.id.rlPhoto);
        // The intent started for result is captured so it can be answered below.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        // The photo comes back in the data extra, the key under which ACTION_IMAGE_CAPTURE returns
        // its thumbnail bitmap.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivAvatar).getVisibility());

        fill("Jana", "Novak", "jana@example.com");
        tap(R.id.btnNext);
        // A successful registration finishes this activity and starts ActivityMain.
        waitUntil(activity::isFinishing);

        assertEquals(ActivityMain.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        JsonObject user = server.lastRequest("registerUser").getAsJsonObject("User");
        assertEquals("Jana", user.get("firstName").getAsString());
        assertEquals("Novak", user.get("lastName").getAsString());
        assertEquals("jana@example.com", user.getAsJsonObject("email").get("email").getAsString());
        assertEquals(NUMBER, user.getAsJsonObject("phone").get("number").getAsString());
        // Only the presence of an image is checked here, plus an avatar file with at least one
        // byte.
        assertNotNull(user.get("image"));
        assertTrue(App.getAvatarFile().length() > 0);
        assertEquals("Jana", AppPrefs.getFirstName());
        assertEquals("Novak", AppPrefs.getLastName());
    }

    @Test
    public void facebookImportFillsTheForm() throws Exception {
        // Facebook is out of reach: the SDK's own profile request must fail as offline, even where a network is up.
        FacebookSdk.setFacebookDomain("invalid");
        tap(R.id.btnFacebook);
        // The Facebook login screen is only started, never run, and the test feeds login and Graph
        // results to the fragment directly.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());

        // The form fragment is the nav host's primary navigation fragment.
        FragmentCreateProfile fragment = (FragmentCreateProfile) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_signin_and_profile).getChildFragmentManager().getPrimaryNavigationFragment();
        AccessToken token = new AccessToken("token", activity.getString(R.string.facebook_app_id), "10001",
                Arrays.asList("email", "public_profile"), null, null, null, null, null, null);
        // Login succeeds with all the token's permissions granted and none declined.
        fragment.onSuccess(new LoginResult(token, new HashSet<>(token.getPermissions()), new HashSet<>()));
        JSONObject me = new JSONObject("{\"id\":\"10001\",\"first_name\":\"Jana\",\"last_name\":\"Novak\",\"email\":\"jana@example.com\"}");
        // The Graph response carries the same JSON as me, and the names and email asserted below
        // come from it.
        fragment.onCompleted(me, new GraphResponse(null, null, me.toString(), me));
        waitUntil(() -> true);

        assertEquals("Jana", text(R.id.edtFirstName));
        assertEquals("Novak", text(R.id.edtSurName));
        assertEquals("jana@example.com", text(R.id.edtEmail));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnNext).getVisibility());
    }

    @Test
    public void nextShowsOnlyForAValidForm() {
        // Next stays hidden for an email with no dot after the at sign. It appears once the email
        // has one, and hides again for a one-letter last name.
        fill("Jana", "Novak", "jana@example");
        assertEquals(View.GONE, activity.findViewById(R.id.btnNext).getVisibility());
        fill("Jana", "Novak", "jana@example.com");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnNext).getVisibility());
        fill("Jana", "N", "jana@example.com");
        assertEquals(View.GONE, activity.findViewById(R.id.btnNext).getVisibility());
    }

    /**
     * Sets all three fields on each call, so each call replaces the whole form.
     */
    private void fill(String firstName, String lastName, String email) {
        ((EditText) activity.findViewById(R.id.edtFirstName)).setText(firstName);
        ((EditText) activity.findViewById(R.id.edtSurName)).setText(lastName);
        ((EditText) activity.findViewById(R.id.edtEmail)).setText(email);
    }

    private String text(int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}
