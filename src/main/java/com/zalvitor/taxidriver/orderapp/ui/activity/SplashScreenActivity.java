/*
 * Entry screen of the app. It starts a push-token fetch when none is stored, turns on the
 * full-screen window layout and hosts the splash navigation graph. handleLoginResponse turns a
 * login response's status into the next screen or a message. Guard clauses log and return on any
 * missing part without navigating.
 */
package com.zalvitor.taxidriver.orderapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.helpers.Analytics;
import com.zalvitor.taxidriver.orderapp.helpers.AppPrefs;
import com.zalvitor.taxidriver.orderapp.service.PushService;

import app.util.log.Logger;

public class SplashScreenActivity extends BaseActivity {

    private NavController navController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched only when no token is saved. The fetch is asynchronous, so the token may be
        // stored after this screen has moved on.
        if (TextUtils.isEmpty(AppPrefs.getToken())) {
            PushService.fetchTokenAndSend();
        }
        // Window flags are set before setContentView so the layout is drawn without insets from
        // the start.
        enableFullScreenLayout();

        setContentView(R.layout.activity_splash);
        navController = Navigation.findNavController(SplashScreenActivity.this
                , R.id.nav_host_fragment_splash);

    }

    public void navigateToSplash() {
        navController.navigate(R.id.navigation_splash);
    }

    public void navigateToPermission() {
        navController.navigate(R.id.nav_action_splash_to_permission);
    }

    @Override
    public void onBackPressed() {
        // Back closes the whole activity instead of popping the splash graph's back stack.
        finish();
    }

    public void handleLoginResponse(ApiResponse response) {
        if (response == null) {
            Analytics.getInstance().logBreadcrumb("handleLoginResponse null response");
            return;
        }

        if (!response.hasPayload()) {
            Logger.error("wrong response");
            return;
        }

        // The guards run in order: null response, no payload, null first result, then null status.
        // Each stops before any navigation.
        if (response.getFirstResult() == null) {
            Analytics.getInstance().logBreadcrumb("handleLoginResponse null first response");
            return;
        }

        // OK results are logged as debug; anything else is logged as an error with the
        // whole response.
        if (response.getFirstResult().isOk()) {
            Logger.debug("response action: " + response.getFirstResult().getStatus());
        } else {
            Logger.error("response: " + response);
        }

        // Switching on a null enum throws, so a null status must be caught here.
        if (response.getFirstResult().getStatus() == null) {
            Analytics.getInstance().logBreadcrumb("handleLoginResponse null action");
            return;
        }

        // START opens the main activity and REGISTER_USER and GET_USER_DATA navigate, and these
        // three close the splash. MESSAGE shows the response's error and keeps it open, so a
        // TOAST-type error leaves the user on this screen.
        switch (response.getFirstResult().getStatus()) {

            case START:
                startActivity(new Intent(this, ActivityMain.class));
                finish();
                break;
            case MESSAGE:
                showMessage(response.getError());
                break;
            case REGISTER_USER:
                navController.navigate(R.id.startSignin);
                finish();
                break;
            case GET_USER_DATA:
                navController.navigate(R.id.nav_activity_create_profile);
                finish();
                break;
            case UNKNOWN:
                // For UNKNOWN the payload's raw action is logged instead of the status.
                Logger.error("unknown action: " + response.getPayload().getAction());
                break;
            default:
                Logger.error("unhandled action: " + response.getFirstResult().getStatus());
                break;
        }
    }


}
