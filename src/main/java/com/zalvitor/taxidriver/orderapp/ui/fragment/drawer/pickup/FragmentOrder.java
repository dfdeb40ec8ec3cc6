/*
 * Runs the taxi order screen: it shows the pickup and destination on a map, loads the car types
 * and prices for that route, and sends the order. Pickup, destination and order options come from
 * OrderViewModel when isPickupMapShown() is true, and from SavedOrderViewModel otherwise. Each
 * options change goes through applyOrderOption, which redraws the markers and camera, rebuilds the
 * stop list and requests a route; the route response rebuilds the car list and enables or disables
 * the confirm button. For immediate orders the inherited polling draws nearby cars and reloads the
 * route on each result. When the config lists beacon regions, a Bluetooth check is retried every 3
 * seconds, after which a receiver forwards discovered device addresses to BeaconViewModel.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.api.ApiClient;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.enums.ZoneStatus;
import com.zalvitor.taxidriver.orderapp.api.dto.CarsResponse;
import com.zalvitor.taxidriver.orderapp.api.dto.RouteResponse;
import com.zalvitor.taxidriver.orderapp.listeners.ItemFilter;
import com.zalvitor.taxidriver.orderapp.listeners.ViewFactory;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.LoadingViewModel;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.OrderViewModel;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.SavedOrderViewModel;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.beacon.BeaconViewModel;
import com.zalvitor.taxidriver.orderapp.adapter.CarTypeAdapter;
import com.zalvitor.taxidriver.orderapp.fragments.CarPollingFragment;
import com.zalvitor.taxidriver.orderapp.helpers.Analytics;
import com.zalvitor.taxidriver.orderapp.helpers.GeoPoint;
import com.zalvitor.taxidriver.orderapp.helpers.MapHelper;
import com.zalvitor.taxidriver.orderapp.helpers.MapWrapper;
import com.zalvitor.taxidriver.orderapp.helpers.RecyclerTouchListener;
import com.zalvitor.taxidriver.orderapp.gson.element.Car;
import com.zalvitor.taxidriver.orderapp.gson.element.CarType;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderDetails;
import com.zalvitor.taxidriver.orderapp.gson.element.TimeInfo;
import com.zalvitor.taxidriver.orderapp.gson.element.TypedAddress;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.activity.BaseActivity;

import app.util.log.Logger;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * Relies on members inherited from CarPollingFragment, such as map, navigator, startPolling,
 * stopPolling, drawCars, addMarker, drawRoute, checkResponse and handleError, and overrides its
 * onCarsReceived, createPollTask and onResult hooks.
 */
public class FragmentOrder extends CarPollingFragment implements ItemFilter, ViewFactory {

    private ActivityMain mainActivity;
    private RecyclerView carsList;
    private View timeIcon;
    private ImageView openIcon;
    private TextView openLabel;
    private Button confirmButton;
    /**
     * Null means the order has no destination; marker, camera and order code all check for that
     * case.
     */
    private TypedAddress endPoint ;
    private OrderDetails orderOption;
    private Calendar calendar;
    /**
     * Null means no pickup is known; applyOrderOption then stops before drawing or loading
     * anything, and the poll task skips its request.
     */
    private TypedAddress startPoint;
    /**
     * Pickup plus optional destination sent to the route request; loadCars needs it set, which
     * happens only after applyOrderOption has found a pickup.
     */
    private List<TypedAddress> stops;
    /**
     * Null until the first route response, and set back to null on every options change; confirm
     * and list taps check for null before using it.
     */
    private CarTypeAdapter carsAdapter;
    private BeaconViewModel bluetoothViewModel;
    /**
     * Set by startBluetoothScan or by a successful enable request; it gates receiver registration
     * and unregistration and keeps the retry loop going while false.
     */
    private boolean bluetoothReady = false;
    /**
     * Created only when the first Bluetooth check fails, so onDestroyView has to allow for null.
     */
    private Handler mHandler;

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is started.
     */
    private final ActivityResultLauncher<Intent> enableBluetoothLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> handleBluetoothResult(result));


    /**
     * Clears the time of day to midnight and then opens the time picker, so picking a preorder
     * always takes both steps; month is zero-based, as Calendar expects.
     */
    private final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            calendar.set(year, month, day, 0, 0, 0);
            showTimePicker();
        }
    };

    /**
     * The same receiver handles both filters registered in registerBluetoothReceiver and tells
     * them apart by action.
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                // The device extra comes with ACTION_FOUND, and only its hardware address is
                // passed on.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String deviceHardwareAddress = device.getAddress(); // MAC address
                bluetoothViewModel.onDeviceFound(deviceHardwareAddress);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Discovery has finished, let's start again device tracking
                bluetoothViewModel.resetState();
                bluetoothViewModel.startTracking();
            }
        }
    };
    /**
     * Lets only one warning dialog open at a time, even when one permission result reports several
     * denials.
     */
    private boolean permissionDialogShown = false;
    /**
     * Hands the per-permission grant map to onPermissionsResult; startBluetoothScan passes its
     * launch method to the beacon view model.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), grantResults -> onPermissionsResult(grantResults));

    /**
     * Requires endPoint to be non-null; every caller checks that first.
     */
    private GeoPoint getEndLocation() {
        return endPoint.getAddress().getLocation().toGeoPoint();
    }

    /**
     * Formats the preorder time as a medium date with a short time in the default locale; callers
     * call it only when getTime() is not null.
     */
    private String formatOrderTime(OrderDetails options) {
        TimeInfo timeInfo = options.getTime();
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        return dateFormat.format(timeInfo.getMillis());
    }

    /**
     * refreshMap is true only from applyOrderOption; the poll path passes false, so the route line
     * is not redrawn on every poll.
     */
    private void loadCars(final boolean refreshMap) {
        ApiClient.getRoute(stops.toArray(new TypedAddress[0]), orderOption, res -> onRouteLoaded(refreshMap,res), err -> onRouteError(err));
    }

    private GeoPoint getStartLocation() {
        return startPoint.getAddress().getLocation().toGeoPoint();
    }

    /**
     * Any result code other than RESULT_OK leaves bluetoothReady false, so the retry loop in
     * onViewCreated keeps asking.
     */
    private void handleBluetoothResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {//Bluetooth has been turned on continue scanning
            bluetoothReady = true;
            registerBluetoothReceiver();
        }
    }

    private void launchBluetoothIntent(Intent intent) {
        // The launcher registered with the fragment routes its result to handleBluetoothResult.
        enableBluetoothLauncher.launch(intent);
    }

    private void onRouteLoaded(boolean refreshMap, ApiResponse response) {
        // When checkResponse returns true, the response is fully handled and the car list and
        // button stay as they are.
        if (checkResponse(response)) {
            return;
        }
        // The route data is read from the first result of the response.
        RouteResponse routeResponse = response.getResponseAt(0, RouteResponse.class);
        if (refreshMap) {
            drawRoute(map, routeResponse.getRoute().getRoute());
        }

        // Carries the selected row across the rebuild; after an options change carsAdapter is
        // null, so the value is -1 and the selection resets, while a poll refresh keeps it.
        int prevSelection = carsAdapter != null ? carsAdapter.getSelected() : -1;
        // The adapter gets the formatted time only for preorders and null for immediate orders.
        carsAdapter = new CarTypeAdapter(routeResponse, orderOption.getTime() == null ? null : formatOrderTime(orderOption));
        carsAdapter.selectItem(prevSelection);
        carsList.setAdapter(carsAdapter);
        // The button is enabled only if at least one car option in the new route response is
        // available.
        MapHelper.setButtonEnabled(confirmButton, carsAdapter.hasAvailableOption());
    }

    private void onRouteError(VolleyError error) {
        // A failed route request leaves nothing to order, so the button is disabled before the
        // error is shown.
        MapHelper.setButtonEnabled(confirmButton, false);
        handleError(error);
    }

    /**
     * Both the OK and the cancel paths clear the flag, so a later denial can show the warning
     * again.
     */
    private void onPermissionDialogOk(DialogInterface dialog, int which) {
        permissionDialogShown = false;
        dialog.dismiss();
    }

    private void onPermissionDialogCancel(DialogInterface dialog) {
        permissionDialogShown = false;
    }

    /**
     * Only denied entries have an effect: the first denial that finds no open dialog shows the
     * warning, and granted entries change nothing.
     */
    private void onPermissionsResult(Map<String, Boolean> grantResults) {
        for (Map.Entry<String, Boolean> entry : grantResults.entrySet()) {
            if (entry.getValue()) {
                String logMessage = "RequestPermission result: Bluetooth Permission granted for: " + entry.getKey();
            } else {
                String logMessage = "RequestPermission result: Bluetooth Permission denied for: " + entry.getKey();
                if (!permissionDialogShown) {
                    permissionDialogShown = true;
                    navigator.showDialogWithDismiss(getString(R.string.title_warning_requires_permission),
                            getString(R.string.description_warning_requires_permission_bluetooth_scan),
                            getString(R.string.button_ok),
                            (dialog, which) -> onPermissionDialogOk(dialog, which),
                            dialog -> onPermissionDialogCancel(dialog));
                }
            }
        }
    }

    private void onDateClick(View v) {
        showDatePicker();
    }

    /**
     * Opens the order options screen under the same parent menu; changes made there come back
     * through the options observer and applyOrderOption.
     */
    private void onOptionsClick(View v) {
        mainActivity.navigateTo(R.id.nav_fragment_order_options, null, getParentMenuId());
    }

    /**
     * Ignores taps until a car type is selected, then sends the order with the pickup, the
     * optional destination and the current options.
     */
    private void onConfirmClick(View v) {
        if (carsAdapter == null || carsAdapter.getSelected() == RecyclerView.NO_POSITION) {
            return;
        }
        // Disabled while the request runs so a second tap cannot send it again; only the success
        // listener enables it again.
        confirmButton.setEnabled(false);
        // Car polling stops once an order is sent; a later options change with no time starts it
        // again.
        stopPolling();
        // Built fresh from the current points rather than from stops, with the same start and end
        // tags.
        TypedAddress addressStart = new TypedAddress(ZoneStatus.R_START, startPoint.getAddress());
        List<TypedAddress> addresses = new ArrayList<>();
        addresses.add(addressStart);
        if (endPoint != null) {
            TypedAddress addressEnd = new TypedAddress(ZoneStatus.R_END, endPoint.getAddress());
            addresses.add(addressEnd);
        }

        // Read from the same view model that applyOrderOption used for this screen mode.
        OrderDetails orderDetails;
        if (isPickupMapShown())
            orderDetails = mainActivity.getViewModel(OrderViewModel.class).getOptions().getValue();
        else
            orderDetails = mainActivity.getViewModel(SavedOrderViewModel.class).getOptions().getValue();

        // Writes the adapter's selected car type into the shared options object before it is sent.
        orderDetails.setCarType(carsAdapter.getSelectedRequest());
        ApiClient.orderTaxi(addresses.toArray(new TypedAddress[0]), orderDetails, new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse result) {
                confirmButton.setEnabled(true);
                if (checkResponse(result)) {
                    return;
                }
                if (isPickupMapShown()) {
                    // Only the pickup-map mode acts on the returned status; saved-order mode
                    // always goes on to the rides screen.
                    switch (result.getFirstResult().getStatus()) {
                        case START_POLLING:
                            switchTracking(null, null);
                            break;
                        case SHOW_PREORDERS:
                            // Clears the preorder time so the shared options fall back to an
                            // immediate order after the preorders are shown.
                            orderDetails.setTimeMillis(null);
                            mainActivity.navController.navigate(R.id.action_to_pickup);
                            mainActivity.openRides();
                            unregisterBluetoothReceiver();
                            break;

                        case NOTHING:
                            // nothing to do here
                            break;
                        default:
                            // A status with no case here is reported to the user and logged, and
                            // the screen stays where it is.
                            getNavigator().showToast("Unhandled ACTION: " + result.getFirstResult().getStatus());
                            Logger.warn("action: " + result.getFirstResult().getStatus());
                            break;
                    }
                } else {
                    mainActivity.navController.navigate(R.id.action_order_to_rides);
                    unregisterBluetoothReceiver();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // The error is shown only while the fragment is added.
                if (isAdded()) {
                    // The button stays disabled after an error; a later route response or loading
                    // change decides whether it is enabled again.
                    confirmButton.setEnabled(false);
                    handleError(e);
                }
            }
        });
    }

    /**
     * The icon's tag records the panel state, true for open; each toggle turns the icon a further
     * 180 degrees.
     */
    private void expandOrderPanel() {
        openIcon.animate().rotationXBy(180).start();
        openIcon.setTag(true);
        openLabel.setText(R.string.label_tap_to_close);
        carsList.setVisibility(View.VISIBLE);
    }

    /**
     * With no destination the end call returns early and the start marker is centred at 0.5; with
     * both points each card leans away from the other point's side.
     */
    private void addPointMarker(boolean isStart) {
        if (!isStart && endPoint == null)
            return;
        TypedAddress point = isStart ? startPoint : endPoint;
        float pivotX = 0.5f;
        GeoPoint markerPosition = getStartLocation();
        if (endPoint != null) {
            GeoPoint startLocation = markerPosition;
            GeoPoint endLocation = getEndLocation();
            markerPosition = isStart ? startLocation : endLocation;
            // Example: start longitude 20 and end longitude 21 give start > end false, so the
            // start anchor is 0.1 and the end anchor is 0.9; swapping the longitudes swaps the two
            // values.
            pivotX = isStart ? (startLocation.getLongitude() > endLocation.getLongitude() ? 0.9f : 0.1f)
                    : (startLocation.getLongitude() > endLocation.getLongitude() ? 0.1f : 0.9f);
        }

        // The same pivot is the anchor and also the weight of the padding view inside the bitmap,
        // so the drawn pin sits where the anchor puts the map point.
        MapWrapper.MarkerOptionsBuilder markerOptions = new MapWrapper.MarkerOptionsBuilder()
                .setIcon(MapWrapper.IconFactory.fromBitmap(createMarkerBitmap(isStart, point, pivotX)))
                .setVisible(true)
                .setAnchor(pivotX, 1)
                .setPosition(markerPosition);

        // The marker is tagged with its TypedAddress; onMarkerClick and createInfoContents read
        // that tag back.
        addMarker(markerOptions, point);
    }

    /**
     * clear() removes every marker, including any drawn cars, before both point markers are added
     * and the camera is fitted again.
     */
    private void refreshMap() {
        map.clear();
        addPointMarker(true);
        addPointMarker(false);
        updateMapBounds();
    }

    /**
     * Applies a new set of options: a null time means an immediate order, so nearby cars are
     * polled; a set time is a preorder, so polling stops.
     */
    private void applyOrderOption(OrderDetails options) {
        orderOption = options;
        Logger.debug("setOrderOption");
        if (options.getTime() == null)
            startPolling();
        else
            stopPolling();

        updateConfirmText(options);

        // The cast assumes the host is ActivityMain, the same assumption onCreate makes.
        BaseActivity activity = (ActivityMain) getActivity();

        if (isPickupMapShown()) {
            startPoint = activity.getViewModel(OrderViewModel.class).getPickup().getValue();
            endPoint = activity.getViewModel(OrderViewModel.class).getDestination().getValue();
        } else {
            startPoint = activity.getViewModel(SavedOrderViewModel.class).getPickup().getValue();
            endPoint = activity.getViewModel(SavedOrderViewModel.class).getDestination().getValue();
        }

        // Stops before the map and stops are touched, so stops keeps its earlier value and no
        // route is requested.
        if (startPoint == null) {
            Analytics.getInstance().logBreadcrumb("source is null");
            return;
        }

        refreshMap();
        TypedAddress addressStart = new TypedAddress(ZoneStatus.R_START, startPoint.getAddress());
        stops = new ArrayList<>();
        stops.add(addressStart);
        if (endPoint != null) {
            TypedAddress addressEnd = new TypedAddress(ZoneStatus.R_END, endPoint.getAddress());
            stops.add(addressEnd);
        }
        // Clearing the adapter makes the next onRouteLoaded start with no selection.
        carsAdapter = null;

        // Disabled until the new route response says whether any car option is available.
        MapHelper.setButtonEnabled(confirmButton, false);
        loadCars(true);
    }

    private void registerBluetoothReceiver() {
        // This only proceeds after the Bluetooth check passed or Bluetooth was turned on, which
        // both set the flag.
        if(!bluetoothReady) return;
        // Register for broadcasts when a device is discovered.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // The same receiver is registered once for each filter, for found devices and for the end
        // of discovery.
        requireActivity().registerReceiver(bluetoothReceiver, filter);

        // Register for BluetoothAdapter.ACTION_DISCOVERY_FINISHED when discovery has finished
        IntentFilter filterFinish = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        requireActivity().registerReceiver(bluetoothReceiver, filterFinish);
        // This flag is what unregisterBluetoothReceiver checks before it unregisters the receiver.
        bluetoothViewModel.setBeaconFound(true);
        bluetoothViewModel.startTracking();
    }

    /**
     * Called after a successful order and from onDestroy; it does nothing unless Bluetooth was
     * ready.
     */
    private void unregisterBluetoothReceiver() {
        if (bluetoothReady) {
            bluetoothViewModel.stopTracking();
            if (bluetoothViewModel.getBeaconFound()) {
                // Don't forget to unregister the ACTION_FOUND receiver.
                requireActivity().unregisterReceiver(bluetoothReceiver);
                bluetoothViewModel.setBeaconFound(false);
            }
        }
    }

    /**
     * Opens a 24-hour time picker starting at the calendar's time, which is 00:00 after a date was
     * just picked.
     */
    private void showTimePicker() {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(requireActivity(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                        Logger.debug("onTimeSet");
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);

                        TimeInfo time = new TimeInfo(calendar.getTimeInMillis());
                        // A time that App.isPreorderDue rejects only shows a warning with the wait
                        // in minutes; the options keep their old time.
                        if (App.isPreorderDue(time)) {
                            navigator.showToast(getResources().getString(R.string.warn_preorder, App.getPreorderWaitMinutes()));
                            return;
                        }
                        OrderDetails options;
                        if (isPickupMapShown())
                            options = mainActivity.getViewModel(OrderViewModel.class).getOptions().getValue();
                        else
                            options = mainActivity.getViewModel(SavedOrderViewModel.class).getOptions().getValue();

                        // The chosen time is written into the shared options object and applied
                        // right away through applyOrderOption.
                        options.setTime(time);
                        applyOrderOption(options);
                    }
                }, hour, min, true);
        timePickerDialog.show();
        // The dialog buttons exist only once the dialog has been shown, so they are recoloured
        // after show().
        Button nbutton = timePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE);
        nbutton.setTextColor(Color.GRAY);
        Button pbutton = timePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE);
        pbutton.setTextColor(Color.RED);
    }

    /**
     * With no destination the camera centres on the pickup at zoom 12; otherwise it fits both
     * points into the area above the confirm panel.
     */
    private void updateMapBounds() {
        MapWrapper.CameraUpdateHolder cameraUpdate;
        if (endPoint == null) {
            MapWrapper.CameraPositionHolder position = MapWrapper.CameraPositionHolder.fromLatLngZoom(getStartLocation(), 12);
            cameraUpdate = MapWrapper.CameraUpdateFactory.newCameraPosition(position);
        } else {
            int width = requireView().getMeasuredWidth();
            View confirmPanel = requireView().findViewById(R.id.llConfirm);
            // The top of the confirm panel is the height given to the bounds, so the route is
            // framed above that panel.
            int bottom = confirmPanel.getTop();

            // Padding is a fifth of the wider marker bitmap, e.g. widths of 300 and 400 pixels
            // give 400 / 5 = 80; the bitmaps are built only to be measured.
            int padding = Math.round(Math.max(createMarkerBitmap(true, startPoint, 0).getWidth(), createMarkerBitmap(false, endPoint, 0).getWidth()))/5;
            MapWrapper.BoundsHolder bounds = new MapWrapper.BoundsHolder.Builder()
                    .include(getStartLocation())
                    .include(getEndLocation())
                    .build();
            cameraUpdate = MapWrapper.CameraUpdateFactory.newLatLngBoundsWithPadding(bounds, width, bottom, padding);
        }
        map.moveCamera(cameraUpdate);
    }

    /**
     * Enabled only when the loading flag is true and the current adapter has an available option.
     */
    private void updateConfirmButton(Boolean isLoading) {
        MapHelper.setButtonEnabled(confirmButton, isLoading && carsAdapter != null && carsAdapter.hasAvailableOption());
    }

    /**
     * The isAdded check keeps the retry runnable from using the fragment after it is detached.
     */
    private void startBluetoothScan() {
        if (isAdded()) {
            // checkAndEnable reports whether Bluetooth is usable. When it returns false, the retry
            // loop in onViewCreated calls this again.
            bluetoothReady = bluetoothViewModel.checkAndEnable(permissionLauncher::launch, (intent) -> launchBluetoothIntent(intent));
        }
    }

    private void collapseOrderPanel() {
        openIcon.animate().rotationXBy(180).start();
        openIcon.setTag(false);
        openLabel.setText(R.string.label_tap_to_open);
        carsList.setVisibility(View.GONE);
    }

    /**
     * The calendar starts at now, so the picker first opens on today and later on the last picked
     * date; it allows dates from now up to one year ahead.
     */
    private void showDatePicker() {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(requireActivity(), dateSetListener, year, month, dayOfMonth);
        datePickerDialog.getDatePicker().setMinDate(new Date().getTime());
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime() + DateUtils.YEAR_IN_MILLIS);
        datePickerDialog.show();
        Button nbutton = datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE);
        nbutton.setTextColor(Color.GRAY);
        Button pbutton = datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE);
        pbutton.setTextColor(Color.RED);
    }

    /**
     * The label switches between the immediate-order text and the confirm text with the formatted
     * preorder time.
     */
    private void updateConfirmText(OrderDetails options) {
        if (options.getTime() == null)
            confirmButton.setText(R.string.label_order);
        else {
            confirmButton.setText(getString(R.string.label_confirm_future, formatOrderTime(options)));
        }
    }

    /**
     * Builds a marker card off-screen and captures it as a bitmap; the avatar shows only on the
     * start card and only when the avatar file exists.
     */
    private Bitmap createMarkerBitmap(boolean isStart, TypedAddress point, float percentPivot) {
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.view_card_marker, null, false);
        TextView tvAddress = layout.findViewById(R.id.tvAddressWithArrow);
        ImageView ivAvatar = layout.findViewById(R.id.ivAvatar);

        if (isStart) {
            if (App.getAvatarFile().exists())
                ivAvatar.setImageBitmap(App.getAvatarBitmap());
        } else {
            ivAvatar.setVisibility(View.GONE);
        }

        View viewPadding = layout.findViewById(R.id.viewPercentPadding);
        LinearLayout.LayoutParams lpPadding = (LinearLayout.LayoutParams) viewPadding.getLayoutParams();
        // The pivot fraction becomes the padding view's layout weight, which moves the pin within
        // the card to match the marker anchor.
        lpPadding.weight = percentPivot;
        viewPadding.setLayoutParams(lpPadding);

        ImageView ivMarker = layout.findViewById(R.id.ivMarker);
        ivMarker.setImageDrawable(ContextCompat.getDrawable(requireActivity(), isStart ? R.drawable.ic_marker_circle : R.drawable.ic_marker_rectangle));
        tvAddress.setText(ActivityMain.getAddressText(point));
        // Measuring with UNSPECIFIED gives the card its natural size, and layout must run before
        // the drawing cache can be built.
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        layout.setDrawingCacheEnabled(true);
        layout.buildDrawingCache();
        return layout.getDrawingCache();
    }

    /**
     * Each poll result draws the cars and then reloads the route without moving the map, so prices
     * follow car availability.
     */
    @Override
    @SuppressLint("SimpleDateFormat")
    protected void onCarsReceived(CarsResponse carsResponse) {
        drawCars(carsResponse.getCars());
        loadCars(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (ActivityMain) requireActivity();
        if(savedInstanceState != null){
            mainActivity.getViewModel(OrderViewModel.class).getPickup().observe(this, new Observer<TypedAddress>() {
                @Override
                public void onChanged(TypedAddress typedAddress) {
                    Logger.warn("onViewCreated: savedInstanceState point="+typedAddress);
                }
            });
        }
    }

    @Override
    protected TimerTask createPollTask() {
        // The timer runs on a background thread, so run() posts each poll to the main looper
        // before touching fragment state or making the request.
        return new TimerTask() {
            private void poll() {
                if (startPoint == null) {
                    Logger.warn("source is null");
                    return;
                }
                // Polls around the pickup; responses go to the inherited handlePollResponse and
                // errors to handleError.
                ApiClient.pollCars(getStartLocation(), new Response.Listener<ApiResponse>() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        handlePollResponse(response);
                    }
                }, FragmentOrder.this::handleError);
            }

            @Override
            public void run() {
                // Skips the tick while the fragment is not added, so no request is posted for a
                // detached fragment.
                if (!isAdded()) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(() -> poll());
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order, container, false);
    }

    @Override
    public void onDestroy() {
        // Receiver cleanup happens here on destroy rather than when the view goes away.
        super.onDestroy();
        unregisterBluetoothReceiver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The scan retry loop started with the view stops with it.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResult(MapWrapper newMap) {
        super.onResult(newMap);

        map.setOnMarkerClickListener(this);
        map.setInfoWindowAdapter(this);
        MapHelper.setButtonEnabled(confirmButton, false);

        mainActivity.getViewModel(LoadingViewModel.class).getLoading().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                // On the first true loading value, this one-time observer is replaced by one that
                // keeps the confirm button in sync with loading.
                if (isLoading) {
                    mainActivity.getViewModel(LoadingViewModel.class).getLoading().removeObserver(this);
                    mainActivity.getViewModel(LoadingViewModel.class).getLoading().observe( getViewLifecycleOwner(), loading -> updateConfirmButton(loading));
                }
                // Observes the options of the view model that matches the screen mode; each value
                // is handled by applyOrderOption.
                if (isPickupMapShown())
                    mainActivity.getViewModel(OrderViewModel.class).getOptions().observe(getViewLifecycleOwner(), options -> applyOrderOption(options));
                else
                    mainActivity.getViewModel(SavedOrderViewModel.class).getOptions().observe(getViewLifecycleOwner(), options -> applyOrderOption(options));

            }
        });
    }

    @Override
    public void onResume() {
        // Registers the receiver again when Bluetooth was already ready, for example after
        // returning to this screen.
        super.onResume();

        // Registers the receiver again when Bluetooth was ready before.
        if (bluetoothReady)
            registerBluetoothReceiver();
    }

    @Override
    public boolean onMarkerClick(MapWrapper.MarkerWrapper marker) {
        if (marker.getTag() instanceof Car) {
            navigator.showToast(String.valueOf(((Car) marker.getTag()).getId()));
            return true;
        }
        if (marker.getTag() instanceof TypedAddress) {
            TypedAddress point = (TypedAddress) marker.getTag();
            if (point != null) {
                boolean isDest = !point.equals(startPoint);
                ActivityMain activityMain = (ActivityMain) requireActivity();
                activityMain.openPoints(isDest, getParentMenuId(), point.getAddress().getAddress().getAddress());
            }
            return true;
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        carsList = view.findViewById(R.id.rvCars);
        timeIcon = view.findViewById(R.id.ivTime);
        openIcon = view.findViewById(R.id.ivOpen);
        openLabel = view.findViewById(R.id.tvOpen);
        confirmButton = view.findViewById(R.id.btnConfirm);

        // The calendar and panel tag are created for every view, since neither is kept in the saved
        // state.
        calendar = Calendar.getInstance();
        // True marks the panel as open, so the first tap collapses it.
        openIcon.setTag(true);
        if (savedInstanceState != null) {
            Analytics.getInstance().logBreadcrumb("order savedInstanceState is not null");
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openIcon.getTag().equals(false))
                    expandOrderPanel();
                else
                    collapseOrderPanel();
            }
        };
        openLabel.setOnClickListener(listener);
        openIcon.setOnClickListener(listener);

        // The time icon that opens the preorder pickers is shown only when preorders are not
        // disabled in the config.
        if (!App.getConfig().isPreorderDisabled()) {
            timeIcon.setVisibility(View.VISIBLE);
            timeIcon.setOnClickListener(this::onDateClick);
        } else {
            timeIcon.setVisibility(View.GONE);
        }
        carsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        carsList.setHasFixedSize(true);
        carsList.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), carsList, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // A tap that the adapter rejects does nothing; with no adapter yet, the tap still
                // sets the car type.
                if (carsAdapter != null && !carsAdapter.selectItem(position))
                    return;
                OrderDetails options;
                if (isPickupMapShown())
                    options = mainActivity.getViewModel(OrderViewModel.class).getOptions().getValue();
                else {
                    options = mainActivity.getViewModel(SavedOrderViewModel.class).getOptions().getValue();
                }
                // The car type is taken from the config's car options at the tapped index, so the
                // list rows must follow the same order as that array.
                options.setCarType(new CarType(App.getConfig().getCarOptions()[position].getType(), null));
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // The dot icon opens the order options screen.
        view.findViewById(R.id.ivDot).setOnClickListener(this::onOptionsClick);
        confirmButton.setOnClickListener(this::onConfirmClick);

        // Scoped to this fragment, unlike the other view models, which come from the activity, so
        // the beacon state lives and ends with this fragment.
        bluetoothViewModel = new ViewModelProvider( this).get(BeaconViewModel.class);
        if (App.getConfig() != null) {
            bluetoothViewModel.setBeaconRegions(App.getConfig().getBeaconRegions());
            // Bluetooth work starts only when the config lists at least one beacon region.
            if (bluetoothViewModel.getBeaconRegions() != null && bluetoothViewModel.getBeaconRegions().length > 0) {
                startBluetoothScan();
                if (bluetoothReady)
                    registerBluetoothReceiver();
                else {
                    // Scan for every 3 seconds, unless user turns on the bluetooth DEVICE
                    mHandler = new Handler();
                    // Posted with no delay, so the first retry runs on the next turn of the
                    // looper; the handler is bound to the thread that creates it.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Scanning is retried every 3 seconds until it succeeds or Bluetooth
                            // is enabled, then the retry loop registers the receiver and stops.
                            if (!bluetoothReady) {
                                startBluetoothScan();
                                mHandler.postDelayed(this, 3000 /*3 sec*/);
                            } else{
                                // stop the poller
                                mHandler.removeCallbacks(this);
                                registerBluetoothReceiver();
                            }
                        }
                    }, 0 /* 0 sec */);
                }

            }
        }
    }

    @Override
    public View createInfoContents(MapWrapper.MarkerWrapper marker) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_card_pin, null);
        view.findViewById(R.id.ivAvatar).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tvAddressWithArrow)).setText(ActivityMain.getAddressText((TypedAddress) marker.getTag()));
        return view;
    }

    @Override
    public View createInfoWindow(MapWrapper.MarkerWrapper marker) {
        // A shown info window is hidden and shown again. Returning null means the default window
        // frame holds the info contents.
        if (marker != null && marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
            marker.showInfoWindow();
        }
        return null;
    }
}
