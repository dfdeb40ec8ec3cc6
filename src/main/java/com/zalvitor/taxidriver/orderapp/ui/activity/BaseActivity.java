/*
 * Base for the app's screens, built on LocationActivity's location support. It supplies
 * activity-scoped view models from one lazily built saved-state factory and wraps the base context
 * with the saved locale. It watches connectivity with Merlin, bound in onStart and unbound in
 * onStop. Its dialog helpers all end in showDialogFull, and API responses are checked by showing
 * any carried AlertMessage, whose type picks toast, dialog or nothing.
 */
package com.zalvitor.taxidriver.orderapp.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.SavedStateViewModelFactory;

import com.android.volley.VolleyError;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.gson.element.AlertMessage;
import com.zalvitor.taxidriver.orderapp.helpers.LocaleHelper;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.LoadingViewModel;
import com.novoda.merlin.Disconnectable;
import com.novoda.merlin.Merlin;
import com.novoda.merlin.MerlinsBeard;

import app.util.log.Logger;

public abstract class BaseActivity extends LocationActivity
        implements com.novoda.merlin.Connectable, Disconnectable {

    /**
     * Simple name of the runtime subclass, such as "SplashScreenActivity", not of BaseActivity.
     */
    final String className = this.getClass().getSimpleName();

    private SavedStateViewModelFactory viewModelFactory;
    public LoadingViewModel getLoadingViewModel() {
        return getViewModel(LoadingViewModel.class);
    }
    /**
     * Models are scoped to this activity, so the same class returns the same instance on every
     * call and across configuration changes.
     */
    public <T extends ViewModel> T getViewModel(Class<T> modelClass) {
        ViewModelProvider viewModelProvider = ViewModelProviders.of(this, getViewModelFactory());
        return viewModelProvider.get(modelClass);
    }

    /**
     * Created on first use and then reused. The lock keeps concurrent first calls from building
     * two factories.
     */
    private synchronized ViewModelProvider.Factory getViewModelFactory() {
        if (viewModelFactory == null) {
            viewModelFactory = new SavedStateViewModelFactory(App.getInstance(), this);
        }
        return viewModelFactory;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping happens before super so every resource lookup, such as getString in the dialog
        // helpers, uses the saved locale.
        super.attachBaseContext(LocaleHelper.applySavedLocale(newBase));
    }

    @Override
    public void finish() {
        super.finish();
    }

    // Lets the window draw outside the screen insets
    void enableFullScreenLayout() {
        // The flag is passed as both value and mask, so only that one window flag changes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    //region lifecycle
    private Merlin merlin;
    private MerlinsBeard merlinConnectivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (merlin == null) {
            Merlin.Builder builder = new Merlin.Builder()
                    .withConnectableCallbacks()
                    .withDisconnectableCallbacks();
            // Both callback kinds are enabled here, which registerConnectable and
            // registerDisconnectable in onStart need.
            merlin = builder.build(this);
        }
        // Answers whether the device is connected right now, which onStart reads synchronously.
        merlinConnectivity = new MerlinsBeard.Builder().build(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Paired with unbind in onStop, so connectivity callbacks arrive only while the activity
        // is started.
        merlin.bind();

        if (!merlinConnectivity.isConnected()) getLoadingViewModel().setLoading(false);
        merlin.registerConnectable(this);
        merlin.registerDisconnectable(this);

    }

    @Override
    protected void onStop() {
        merlin.unbind();
        super.onStop();
    }

    @Override
    public void onConnect() {
        runOnUiThread(() -> showLoading());
    }

    @Override
    public void onDisconnect() {
        runOnUiThread(() -> hideLoading());
    }

    public void onError(VolleyError error) {

    }

    //endregion

    //region dialogs

    public boolean checkLocationEnabled(){
        // Only the GPS provider is checked. The method returns its state at once, and the dialog
        // just offers a way to the settings.
        boolean gpsEnabled = ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsEnabled) {
            // "No" is the negative button and "yes", which opens the settings, the positive
            // button, drawn red below.
            showDialogWithResIds(0, R.string.message_location_off, android.R.string.no, (dialogInterface, i) -> {
            }, R.string.yes, (dialogInterface, i) -> {
                Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // The settings screen is started for result with request code 183, and any
                // handling of its return belongs to onActivityResult.
                startActivityForResult(callGPSSettingIntent, 183);
            });
        }
        return gpsEnabled;
    }

    public void showDialogWithResIds(@StringRes int title, @StringRes int message, @StringRes int negativeText, DialogInterface.OnClickListener negativeListener,
                                     @StringRes int positiveText, DialogInterface.OnClickListener positiveListener) {
        // 0 stands for no string, because getString(0) would throw. A null title is omitted, and a
        // null button text makes showDialogFull leave that button out.
        String sTitle = title == 0 ? null : getString(title);
        String sMessage = message == 0 ? null : getString(message);
        String sNegative = negativeText == 0 ? null : getString(negativeText);
        String sPositive = positiveText == 0 ? null : getString(positiveText);
        showDialog(sTitle, sMessage, sNegative, negativeListener, sPositive, positiveListener, null, null);
    }

    public void showDialogWithResButtons(@StringRes int title, @StringRes int message, String negativeText, DialogInterface.OnClickListener negativeListener,
                                         String positiveText, DialogInterface.OnClickListener positiveListener) {
        String sTitle = title == 0 ? null : getString(title);
        // Unlike the title, the message is not checked for 0, so it must be a real string id.
        String sMessage = getString(message);
        showDialog(sTitle, sMessage, negativeText, negativeListener, positiveText, positiveListener, null, null);
    }

    public void showDialogWithResTitle(@StringRes int title, @StringRes int message, String positiveText, DialogInterface.OnClickListener positiveListener) {
        // Null negative text and listener mean the dialog has only the positive button.
        showDialogWithResButtons(title, message, null, null, positiveText, positiveListener);
    }

    public void showDialog(String title, String message, String negativeText, DialogInterface.OnClickListener negativeListener,
                           String positiveText, DialogInterface.OnClickListener positiveListener, String neutralText, DialogInterface.OnClickListener neutralListener) {
        showDialogFull(title, message, negativeText, negativeListener, positiveText, positiveListener, neutralText, neutralListener, null);
    }

    public void showDialogFull(String title, String message, String negativeText, DialogInterface.OnClickListener negativeListener,
                           String positiveText, DialogInterface.OnClickListener positiveListener, String neutralText, DialogInterface.OnClickListener neutralListener, DialogInterface.OnDismissListener dismiss) {

        androidx.appcompat.app.AlertDialog.Builder result = new androidx.appcompat.app.AlertDialog.Builder(this);
        result.setTitle(title);
        result.setMessage(message);
        // Each button is added only when its text is non-empty, so passing null or "" hides that
        // button.
        if (!TextUtils.isEmpty(negativeText)) result.setNegativeButton(negativeText, negativeListener);
        if (!TextUtils.isEmpty(positiveText)) result.setPositiveButton(positiveText, positiveListener);
        if (!TextUtils.isEmpty(neutralText)) result.setNeutralButton(neutralText, neutralListener);
        if (dismiss != null) result.setOnDismissListener(dismiss);
        androidx.appcompat.app.AlertDialog dialog = result.create();
        dialog.show();
        // Colours are applied after show() because getButton returns null until the dialog has
        // been created and shown.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
    }

    public void showDialogWithDismiss(String title, String message, String positiveText, DialogInterface.OnClickListener positiveListener, DialogInterface.OnDismissListener dismiss) {
        // Positive button only, plus a listener that fires however the dialog is closed.
        showDialogFull(title, message, null, null, positiveText, positiveListener, null, null, dismiss);
    }
    public void showSimpleDialog(String title, String message, String positiveText, DialogInterface.OnClickListener positiveListener) {
        showDialog(title, message, null, null, positiveText, positiveListener, null, null);
    }

    /**
     * Shows the message carried by the response, if any.
     *
     * @return true when the response must not be processed further
     */
    public boolean checkResponse(ApiResponse response) {
        return validateResponse(response, true);
    }

    public boolean validateResponse(ApiResponse response, boolean showError) {

        // A finishing activity reports the response as not to be processed, without showing
        // anything.
        if (isFinishing()) return true;

        // Any error carried by the response is shown, with or without a payload.
        showMessage(response.getError());
        // A null error shows nothing, because showMessageWithListener returns early. For example,
        // an error together with a payload shows the message and returns false, so the caller goes
        // on.
        return !response.hasPayload();
    }

    private void showLoading() {
        getLoadingViewModel().setLoading(true);
    }
    private void hideLoading() {
        getLoadingViewModel().setLoading(false);
    }

    public void showMessage(final AlertMessage message) {
        showMessageWithListener(message, null);
    }

    public void showMessageWithListener(AlertMessage message, DialogInterface.OnClickListener listener) {
        // Null messages are ignored, so callers can pass response.getError() unchecked.
        if (message == null) return;


        // A message without text or type is logged instead of shown.
        if (TextUtils.isEmpty(message.message) || TextUtils.isEmpty(message.type)) {
            Logger.error("showMessage: " + message);
            return;
        }

        // The match is case-sensitive, so "toast" falls to default. "DEVELOPER" is dropped without
        // logging. The listener is used only by "CONFIRM", on its OK button, and the title may be
        // null.
        switch (message.type) {
            case "DEVELOPER":
                break;
            case "TOAST":
                showToast(message.message);
                break;
            case "CONFIRM":
                showDialog(message.title, message.message, null, null, getString(android.R.string.ok),
                        listener, null, null);
                break;
            default:
                Logger.error("showMessage: type error: " + message.type);
                break;
        }
    }

    public void showToastRes(@StringRes int res) {
        Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }
    //endregion
    
    public void logMessages(String... msg) {
    }
}
