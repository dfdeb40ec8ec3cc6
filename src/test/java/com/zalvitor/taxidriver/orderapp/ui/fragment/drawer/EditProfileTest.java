/*
 * Tests the profile screen, which is reached by tapping the drawer header. It covers saving edits
 * and a new photo, a pick that brings no image, switching the app language, and logging out with a
 * delete that is confirmed or refused. Photo picks are answered through the shadow activity's
 * pending result, after a camera activity is registered so the image-capture intent resolves. The
 * RecreateOnPhone shadow records recreate calls instead of running them. The language test waits
 * on that record and then checks both the restart path of a fresh ActivityMain and the texts of a
 * newly opened main screen.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.api.ApiClient;
import com.zalvitor.taxidriver.orderapp.helpers.AppPrefs;
import com.zalvitor.taxidriver.orderapp.helpers.LocaleHelper;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.activity.SplashScreenActivity;
import com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.help.FragmentHelpList;
import com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup.FragmentPickup;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest extends DrawerTest {

    private View openProfile() {
        openMain();
        View header = main.binding.navView.getHeaderView(0);
        // The header gets its click listener some time after setup, so a tap made before then
        // would do nothing.
        waitUntil(header::hasOnClickListeners);
        header.performClick();
        return shown(FragmentEditProfile.class).requireView();
    }

    @Test
    public void savedChangesReachTheServerAndTheDrawerHeader() {
        View view = openProfile();
        assertEquals("Jana", text(view, R.id.edtFirstName));
        assertEquals("+421900111222", text(view, R.id.edtPhone));
        View save = view.findViewById(R.id.tvButtonSave);
        // Save starts disabled while nothing has changed; the photo picked next is enough to
        // enable it.
        assertFalse(save.isEnabled());

        // The bitmap is sent in the "data" extra, the extra ACTION_IMAGE_CAPTURE uses to return a
        // thumbnail.
        pickPhoto(view, new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        assertEquals(View.VISIBLE, view.findViewById(R.id.ivAvatar).getVisibility());
        assertTrue(save.isEnabled());

        ((EditText) view.findViewById(R.id.edtFirstName)).setText("Janka");
        ((SwitchCompat) view.findViewById(R.id.switchEmail)).setChecked(false);
        click(view, R.id.tvButtonSave);
        // Saving leads back to the pickup map. After that, the registerUser body must hold the new
        // first name, emailReport 0 for the switch that was turned off, and a non-empty image.
        waitUntil(() -> main.navController.getCurrentDestination().getId() == R.id.nav_fragment_pickup_map);
        JsonObject user = server.lastRequest("registerUser").getAsJsonObject("User");
        assertEquals("Janka", user.get("firstName").getAsString());
        assertEquals(0, user.getAsJsonObject("settings").get("emailReport").getAsInt());
        assertTrue(user.get("image").getAsString().length() > 0);
        // The drawer header, the saved avatar file and the mail setting in AppPrefs must all
        // reflect the save as well.
        assertEquals("Janka", text(main.binding.navView.getHeaderView(0), R.id.tvNavHeaderUserName));
        assertTrue(App.getAvatarFile().exists());
        assertFalse(AppPrefs.isMailNotificationsEnabled());
    }

    @Test
    public void aPickThatBringsNoImageChangesNothing() {
        View view = openProfile();
        // A null result and a content URI passed as plain data must both leave the form unchanged,
        // so save stays disabled.
        pickPhoto(view, null);
        pickPhoto(view, new Intent().setData(Uri.parse("content://media/external/images/media/404")));
        assertFalse(view.findViewById(R.id.tvButtonSave).isEnabled());
    }

    /** Taps the photo and answers the picker (a camera app here) with this result. */
    private void pickPhoto(View view, Intent result) {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // The camera entry makes the image-capture intent resolve in the shadow package manager.
        // It is registered again before each tap.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        click(view, R.id.rlPhoto);
        // Takes the intent that the tap started for a result and answers it with RESULT_OK and the
        // given data, which may be null.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, result);
        waitUntil(() -> true);
    }

    /** A phone's recreate: Robolectric's also starts and resumes an activity that finished in onCreate; a phone doesn't. */
    @Implements(Activity.class)
    public static class RecreateOnPhone extends ShadowActivity {
        /**
         * Holds the last activity whose recreate was called; chooseLanguage waits until it equals
         * the current main screen.
         */
        static Activity recreated;

        @Implementation
        protected void recreate() {
            // Records the activity instead of recreating it, so no restart happens until the test
            // builds one itself.
            recreated = realActivity;
        }
    }

    @Test
    @Config(shadows = RecreateOnPhone.class)
    public void slovakChosenInTheProfileIsSavedAndShownAfterTheRestartAndEnglishComesBack() {
        chooseLanguage(1);
        // Spinner position 1 is expected to store "sk" as the saved language.
        assertEquals("sk", LocaleHelper.getSavedLanguage(main, null));
        // A fresh ActivityMain created with a saved-state bundle is what the restart produces. It
        // must finish at once and send the user to the splash.
        ActivityMain again = Robolectric.buildActivity(ActivityMain.class).create(new Bundle()).get();
        assertTrue(again.isFinishing());
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // The screen is closed and opened again, so the texts checked below come from a main
        // screen built under the saved language.
        closeMain();
        openMain();
        assertEquals("Moje jazdy", main.binding.navView.getMenu().findItem(R.id.nav_fragment_rides).getTitle().toString());
        assertEquals("Ďalej", text(shown(FragmentPickup.class).requireView(), R.id.btnNext));
        drawer(R.id.nav_fragment_help);
        RecyclerView help = shown(FragmentHelpList.class).requireView().findViewById(R.id.recycler_view);
        // The help list must hold three rows, but only the titles of the first two are checked.
        waitUntil(() -> help.getChildCount() == 3);
        assertEquals("Časté otázky", text(help.getChildAt(0), R.id.tvTitle));
        assertEquals("Podmienky používania", text(help.getChildAt(1), R.id.tvTitle));

        // closeMain runs before chooseLanguage because openProfile calls openMain, which replaces
        // controller. The second closeMain then ends that profile screen before the final reopen,
        // which must show English again.
        closeMain();
        chooseLanguage(0);
        closeMain();
        openMain();
        assertEquals("My rides", main.binding.navView.getMenu().findItem(R.id.nav_fragment_rides).getTitle().toString());
    }

    private void chooseLanguage(int position) {
        View view = openProfile();
        ((Spinner) view.findViewById(R.id.spLanguage)).setSelection(position);
        // setSelection alone changes the spinner; the wait ends once the shadow has recorded
        // recreate on the current main screen.
        waitUntil(() -> RecreateOnPhone.recreated == main);
    }

    @Test
    public void logOutDeletesTheUserAndReturnsToTheSplash() {
        View view = openProfile();
        // The uid is read before logout so the test can check that logout replaces it.
        String uid = AppPrefs.getOrCreateUid();
        click(view, R.id.btnLogout);
        assertEquals(main.getString(R.string.message_logout), dialogMessage());
        dialogButton(YES);
        // After YES, a second dialog must report the deletion. By then deleteUser has reached the
        // server and the app returns a different uid.
        waitUntil(() -> dialog() != null && "Your account has been deleted.".equals(dialogMessage()));
        assertNotNull(server.lastRequest("deleteUser"));
        assertNotEquals(uid, AppPrefs.getOrCreateUid());
        dialogButton(YES);
        // Confirming that second dialog starts the splash and finishes the main screen.
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aRefusedLogOutShowsTheErrorAndKeepsTheUser() {
        View view = openProfile();
        AtomicBoolean deletedElsewhere = new AtomicBoolean();
        // The user is deleted on the server first, through ApiClient and outside the screen, so
        // the screen's own delete gets "Unknown user". The uid must then stay the same and the
        // screen must stay open.
        ApiClient.deleteUser(r -> deletedElsewhere.set(true), e -> { });
        waitUntil(deletedElsewhere::get);
        String uid = AppPrefs.getOrCreateUid();
        click(view, R.id.btnLogout);
        dialogButton(YES);
        waitUntil(() -> dialog() != null && "Unknown user".equals(dialogMessage()));
        assertFalse(main.isFinishing());
        assertEquals(uid, AppPrefs.getOrCreateUid());
    }
}
