/*
 * Hosts the rider's main screen: a navigation drawer and toolbar wired to a NavController, plus
 * bottom panels for polling, payment and info over the navigation host. Ride and advert updates go
 * into VehicleViewModel through setRideState and setAdvert. Observers registered in
 * setupNavigation then redraw the polling panel, switch the PollingStage or open the rating
 * screen. Panel changes pass through setViewState, which runs applyViewState on the UI thread, and
 * several destinations reset the stage to NONE when they open. Menu actions and ApiClient calls
 * (cancel, coupons, help, payment) navigate with bundles keyed by string resources, and
 * showProgress and hideProgress bracket some of those calls. onCreate must inflate the binding and
 * find the NavController before setupNavigation runs, because most methods here read those two
 * fields.
 */
package com.zalvitor.taxidriver.orderapp.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.api.ApiClient;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.api.RequestFactory;
import com.zalvitor.taxidriver.orderapp.enums.ActionType;
import com.zalvitor.taxidriver.orderapp.enums.OrderStatus;
import com.zalvitor.taxidriver.orderapp.enums.PollingStage;
import com.zalvitor.taxidriver.orderapp.api.dto.AdvertResponse;
import com.zalvitor.taxidriver.orderapp.api.dto.CouponsResponse;
import com.zalvitor.taxidriver.orderapp.api.dto.HelpResponse;
import com.zalvitor.taxidriver.orderapp.helpers.Analytics;
import com.zalvitor.taxidriver.orderapp.helpers.AppPrefs;
import com.zalvitor.taxidriver.orderapp.helpers.MapHelper;
import com.zalvitor.taxidriver.orderapp.gson.element.BlockContent;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonDescription;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderDetails;
import com.zalvitor.taxidriver.orderapp.gson.element.Price;
import com.zalvitor.taxidriver.orderapp.gson.element.PreorderEntry;
import com.zalvitor.taxidriver.orderapp.gson.element.RideDetails;
import com.zalvitor.taxidriver.orderapp.gson.element.RouteResponse;
import com.zalvitor.taxidriver.orderapp.gson.element.TaxiInfo;
import com.zalvitor.taxidriver.orderapp.gson.element.TypedAddress;
import com.zalvitor.taxidriver.orderapp.listeners.LocationCallback;
import com.zalvitor.taxidriver.orderapp.model.db.AppDatabase;
import com.zalvitor.taxidriver.orderapp.model.db.CardModel;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.ImageViewModel;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.OrderViewModel;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.SavedOrderViewModel;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.VehicleViewModel;

import app.ui.binding.MainActivityBinding;

import app.util.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

/**
 * Single activity for the ordering flow; it also acts as the drawer's item listener, so menu taps
 * arrive in onNavigationItemSelected.
 */
public class ActivityMain extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned only on a fresh start in onCreate; when the activity is restored it stays null,
     * because that branch finishes the activity instead of inflating views.
     */
    public MainActivityBinding binding;
    /**
     * Found after setContentView, because the nav host fragment must already be in the view
     * hierarchy; the navigation helpers below rely on it being set.
     */
    public NavController navController;

    /**
     * Click handler for the polling sheet's cancel button, bound at the end of setupNavigation.
     */
    private void onCancelClick(View view) {
        requestCancel();
    }

    private void requestCancel() {

        // A successful payload must carry ActionType.RESTART before the UI goes back to pickup;
        // any other action is only logged and sent as a breadcrumb, and the current screen stays
        // as it is.
        ApiClient.cancelOrder(null, new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                if (checkResponse(response)) return;

                // Objects.requireNonNull throws NullPointerException if the payload is absent,
                // while a payload that is present but not ok is ignored without any message.
                if (Objects.requireNonNull(response.getPayload()).isOk()) {
                    if (ActionType.RESTART == response.getPayload().getActionType()) {
                        // show pickup fragment to create new order
                        resetToPickup();
                    } else {
                        Logger.warn("wrong cancel action");
                        Analytics.getInstance().logBreadcrumb(response.toString());
                        logMessages("wrong cancel action " + response.getPayload().getAction());
                    }
                }
            }
        }, this::onError);
    }

    /**
     * Unwraps the nested address objects to the display string; only a null TypedAddress yields
     * null, and the inner levels are read without checks.
     */
    public static String getAddressText(TypedAddress address) {
        return (address == null) ? null : address.getAddress().getAddress().getAddress();
    }

    /**
     * Shows the progress overlay, fetches coupons and opens the promo code screen with the coupon
     * list under key_data; an absent or not-ok payload leaves the current screen in place.
     */
    private void openPromoCode() {
        showProgress();
        ApiClient.getCoupons(new Response.Listener<ApiResponse>() {

            @Override
            public void onResponse(ApiResponse response) {
                // The overlay is hidden only after checkResponse lets the response through; failed
                // network calls hide it through onError instead.
                if (checkResponse(response)) return;
                hideProgress();

                if (!response.hasPayload()) return;
                if (!response.getPayload().isOk()) return;

                // Only the first response entry is read, as a CouponsResponse.
                CouponsResponse couponsResponse = response.getResponseAt(0, CouponsResponse.class);
                Bundle b = new Bundle();
                b.putSerializable(getString(R.string.key_data), couponsResponse.coupons);
                navController.navigate(R.id.nav_fragment_promocode, b);
            }
        }, this::onError);
    }

    /**
     * Fetches help content and opens a help list built from it: a FAQ entry when present, the
     * terms entry when present, and in every case a final message-to-developers entry.
     */
    private void openHelp() {
        showProgress();

        ApiClient.getHelp(new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {

                if (checkResponse(response)) return;
                hideProgress();

                if (!response.hasPayload()) return;

                HelpResponse helpResponse = response.getResponseAt(0, HelpResponse.class);

                // A missing first entry ends here, with the overlay already hidden.
                if (helpResponse == null) {
                    return;
                }

                ArrayList<GsonDescription> descriptions = new ArrayList<GsonDescription>();

                // FAQ items become the children of a new entry titled from resources, while the
                // terms object is added as it is. Example: with faq and term both present the list
                // has three entries (FAQ, terms, message); with neither present it has only the
                // message entry.
                if (helpResponse.help.faq != null) {
                    GsonDescription faq = new GsonDescription();
                    faq.title = getString(R.string.title_faq);
                    faq.subs = helpResponse.help.faq;
                    descriptions.add(faq);
                }

                if (helpResponse.help.term != null) {
                    descriptions.add(helpResponse.help.term);
                }

                // add send message title
                GsonDescription messageToDevelopers = new GsonDescription();
                // The message entry carries only a title and no children.
                messageToDevelopers.title = getString(R.string.title_message_to_developers);
                descriptions.add(messageToDevelopers);

                // toArray with a zero-length array lets the list allocate a GsonDescription array
                // of the right size.
                openHelpList(getString(R.string.title_help),
                        descriptions.toArray(new GsonDescription[0]));
            }

        }, this::onError);
    }

    /**
     * Insets listener for the app bar: it pushes the app bar down by the status bar height and
     * sizes the no-internet banner to cover both the status bar and a toolbar-high strip.
     */
    private WindowInsetsCompat applyWindowInsets(View view, final WindowInsetsCompat windowInsets) {
        ViewGroup.MarginLayoutParams appBarLayoutLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        appBarLayoutLayoutParams.topMargin = windowInsets.getSystemWindowInsetTop();
        ViewGroup.MarginLayoutParams noInternetLayoutParams = (ViewGroup.MarginLayoutParams) binding.tvNoInternet.getLayoutParams();
        // The banner text is padded down by the same inset so it sits below the status bar.
        binding.tvNoInternet.setPadding(0, windowInsets.getSystemWindowInsetTop(), 0, 0);

        TypedValue tv = new TypedValue();
        // The banner height changes only when the theme resolves actionBarSize. Example: 56dp at
        // density 3 gives 168px, and adding a 72px top inset gives a 240px banner.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            noInternetLayoutParams.height = actionBarHeight + appBarLayoutLayoutParams.topMargin;
        }
        // Consuming the insets stops them being dispatched further, so views below the app bar do
        // not add the status bar height a second time.
        return windowInsets.consumeSystemWindowInsets();
    }

    /**
     * Runs on each destination change. The drawer can be swiped open only on top-level
     * destinations and is locked closed everywhere else, so deeper screens rely on the up arrow.
     */
    private void onDestinationChanged(Set<Integer> topLevelDestinations, final NavController controller, NavDestination destination, Bundle arguments) {
        if (topLevelDestinations.contains(destination.getId())) {
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        // set PollingStage.NONE when one of these fragments is opened
        switch (destination.getId()) {
            // There is no default branch: destinations not listed, such as searching or tracking,
            // keep the current stage, so their bottom panels stay visible.
            case R.id.nav_fragment_help:
            case R.id.nav_fragment_history_rides:
            case R.id.nav_fragment_payment:
            case R.id.nav_fragment_pickup_map:
            case R.id.nav_fragment_preorder:
            case R.id.nav_fragment_rides:
            case R.id.nav_fragment_service_area:
                setViewState(PollingStage.NONE);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The drawer closes first so it is not left open over the destination. Promo code and help
        // wait for a server reply before navigating, while the other items navigate at once.
        binding.drawerLayout.closeDrawer(GravityCompat.START);

        switch (item.getItemId()) {
            case R.id.nav_fragment_preorder:
                openPreorder();
                break;

            case R.id.nav_fragment_rides:
                openRides();
                break;

            case R.id.nav_fragment_promocode:
                openPromoCode();
                break;

            case R.id.nav_fragment_add_payment:
                openAddPayment();
                break;

            case R.id.nav_fragment_help:
                openHelp();
                break;

            case R.id.nav_fragment_service_area:
                navController.navigate(R.id.nav_fragment_service_area);
                break;
        }

        // Returning false tells NavigationView not to mark the tapped item as selected.
        return false;
    }

    /**
     * Maps each PollingStage to visible bottom panels. NONE hides all three, and POLLING and
     * PAYMENT each show one panel and hide the other two. INFO only shows the info panel and
     * leaves the others as they are.
     */
    private void applyViewState(PollingStage state) {
        switch (state) {
            case NONE: {
                setViewVisible(binding.bottomSheetInfo.getRoot(), false);
                setViewVisible(binding.bottomSheet, false);
                setViewVisible(binding.bottomSheetPayment.getRoot(), false);
            }
            break;

            case POLLING: {
                setViewVisible(binding.bottomSheetInfo.getRoot(), false);
                setViewVisible(binding.bottomSheetPayment.getRoot(), false);
                setViewVisible(binding.bottomSheet, true);
                // showPolling also reveals the polling content inside the sheet and wires its
                // expand handle.
                showPolling();
            }
            break;

            case PAYMENT: {
                setViewVisible(binding.bottomSheet, false);
                setViewVisible(binding.bottomSheetInfo.getRoot(), false);
                setViewVisible(binding.bottomSheetPayment.getRoot(), true);
            }
            break;

            case INFO: {
                setViewVisible(binding.bottomSheetInfo.getRoot(), true);
            }
            break;
        }
    }

    /**
     * Expands a collapsed sheet; any other state, including dragging or settling, is collapsed.
     */
    private void toggleBottomSheet(View view) {
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(binding.bottomSheet);

        if (behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    private void payWithCard(List<CardModel> cards, Spinner spinnerCard, View button) {
        // The button is disabled for the length of the request so a second tap cannot send a
        // duplicate payment.
        button.setEnabled(false);
        // The spinner position indexes cards directly; this works because startPayment fills the
        // spinner from the same list in the same order.
        CardModel card = cards.get(spinnerCard.getSelectedItemPosition());
        ApiClient.payment(RequestFactory.createPaymentResult(card.getType(), card.getToken()), new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                onPaymentResult(button, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onError(error);
                // On failure the button is re-enabled only while the activity is not finishing, so
                // the user can retry.
                if (!ActivityMain.this.isFinishing()) {
                    button.setEnabled(true);
                }
            }
        });
    }

    /**
     * Sends a canceled payment result and uses the same button locking as payWithCard.
     */
    private void rejectPayment(View button) {
        button.setEnabled(false);
        // The canceled result goes to the same payment endpoint and through the same
        // onPaymentResult handling as a card payment.
        ApiClient.payment(RequestFactory.canceledPaymentResult(), new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                onPaymentResult(button, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onError(error);
                if (!isFinishing()) {
                    button.setEnabled(true);
                }
            }
        });
    }

    /**
     * Shared reply handler for both payment buttons. The button is re-enabled once checkResponse
     * passes, and the payment panel is hidden only for an ok payload, so a refused payment keeps
     * the panel up for another try.
     */
    private void onPaymentResult(View button, ApiResponse response) {
        if (checkResponse(response)) return;
        button.setEnabled(true);
        if (response.getPayload().isOk()) {
            // hide bottom panel with request payment
            setViewVisible(binding.bottomSheetPayment.getRoot(), false);
        }
    }

    /**
     * Static so a caller holding only an ActivityMain can change the avatar; the activity-scoped
     * ImageViewModel keeps the bitmap, and the header observer from setupNavigation loads it into
     * the image.
     */
    public static void setProfileImage(ActivityMain activity, final Bitmap bitmap) {
        ViewModelProviders.of(activity).get(ImageViewModel.class).setBitmap(bitmap);
    }

    /**
     * Wires the sheet behaviour once per content view. The view is stored as the sheet's tag, so
     * repeat calls from showPolling with the same view neither reset the sheet to collapsed nor
     * add another callback.
     */
    private void setupBottomSheet(final View view) {
        if (binding.bottomSheet.getTag() == view) {
            // already initialized
            return;
        }

        binding.bottomSheet.setTag(view);
        final BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(binding.bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        // A one-element array gives the anonymous callback a value it can change, since captured
        // locals must be effectively final.
        final int[] lastState = {BottomSheetBehavior.STATE_COLLAPSED};

        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // The arrow icon is looked up inside the content view given to setupBottomSheet,
                // not in the sheet view that the callback reports.
                ImageView ivTop = view.findViewById(R.id.ivTop);

                // The icon changes only on a real change between expanded and collapsed; dragging,
                // settling and repeated states are ignored, so the arrow points down while open
                // and up while closed.
                if (newState == BottomSheetBehavior.STATE_EXPANDED && newState != lastState[0]) {
                    lastState[0] = newState;

                    ivTop.setImageResource(R.drawable.ic_arrow_down_accent);
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED && newState != lastState[0]) {
                    lastState[0] = newState;

                    ivTop.setImageResource(R.drawable.ic_arrow_up_accent);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    private void setViewVisible(View view, boolean visible) {
        // Hidden means GONE rather than INVISIBLE, so a hidden panel takes no layout space.
        int flag = visible ?  View.VISIBLE : View.GONE;

        // only change the visibility when it differs
        if (view.getVisibility() != flag) {
            view.setVisibility(flag);
        }
    }

    /**
     * Applies the system insets as margins. The bottom margin is set only when withBottomMargin is true, and
     * the last call asks for insets to be dispatched now.
     */
    public static void applyBottomPadding(View view, boolean withBottomMargin) {
        // Setting a listener replaces any earlier one on this view, and consuming the insets keeps
        // its children from applying them again.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            ViewGroup.MarginLayoutParams mlp =(ViewGroup.MarginLayoutParams) v.getLayoutParams();

            mlp.topMargin = insets.getSystemWindowInsetTop();
            if (withBottomMargin) {
                mlp.bottomMargin = insets.getSystemWindowInsetBottom();
            }
            return insets.consumeSystemWindowInsets();
        });

        ViewCompat.requestApplyInsets(view);
    }

    /**
     * Builds the drawer, toolbar and navigation wiring, and registers the LiveData observers that
     * drive the polling and advert views; it must run after onCreate has set binding and
     * navController.
     */
    private void setupNavigation() {
        setSupportActionBar(binding.toolbar);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, binding.drawerLayout, binding.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        binding.drawerLayout.addDrawerListener(toggle);

        // The add payment item is shown only when the config lists at least one payment setting;
        // requireNonNull throws if App.getConfig returns null.
        boolean hasCards = Objects.requireNonNull(App.getConfig()).getPaymentSettings() != null &&
                Objects.requireNonNull(App.getConfig().getPaymentSettings()).length > 0;

        binding.navView.getMenu().findItem(R.id.nav_fragment_add_payment).setVisible(hasCards);

        // The preorder menu item follows the same config and is hidden when preorders are
        // disabled.
        boolean preorderVisible = !Objects.requireNonNull(App.getConfig()).isPreorderDisabled();

        binding.navView.getMenu().findItem(R.id.nav_fragment_preorder).setVisible(preorderVisible);

        // syncState aligns the toggle's drawer icon with the drawer's current open or closed
        // state.
        toggle.syncState();

        binding.navView.setNavigationItemSelectedListener(this);

        NavigationUI.setupActionBarWithNavController(this, navController, binding.drawerLayout);

        // These destinations show the drawer icon instead of an up arrow, and onDestinationChanged
        // uses the same set to decide whether the drawer is unlocked.
        Set<Integer> topLevelDestinations = new HashSet<Integer>(Arrays.asList(new Integer[]{
                R.id.nav_fragment_pickup_map,
                R.id.nav_fragment_tracking,
                R.id.nav_fragment_searching,
                R.id.nav_fragment_allocated,
                R.id.nav_fragment_arrived,
                R.id.nav_fragment_ongoing,
                R.id.nav_fragment_payment,
        }));

        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(topLevelDestinations)
                        .setOpenableLayout(binding.drawerLayout)
                        .build();

        NavigationUI.setupWithNavController(binding.toolbar, navController, appBarConfiguration);

        // Header wiring waits for the navigation view's first layout. The listener removes itself
        // at once, so the click handler and observers are attached only once.
        binding.navView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            private void openEditProfile(View view) {
                binding.drawerLayout.closeDrawer(GravityCompat.START);
                navController.navigate(R.id.nav_fragment_edit_profile);
            }

            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                binding.navView.removeOnLayoutChangeListener(this);

                View headerView = binding.navView.getHeaderView(0);

                headerView.setOnClickListener(v -> {
                    openEditProfile(v);
                });

                final TextView nameTextView = headerView.findViewById(R.id.tvNavHeaderUserName);
                // The user name comes from the ImageViewModel label that loadProfile fills; with
                // this activity as owner, the observer is tied to its lifecycle.
                getViewModel(ImageViewModel.class).getLabel().observe(ActivityMain.this, new Observer<String>() {
                    @Override
                    public void onChanged(String name) {
                        nameTextView.setText(name);
                    }
                });

                final ImageView imageView = headerView.findViewById(R.id.ivNavHeader);
                // A saved avatar is pushed into the ViewModel before observing, so the observer
                // below receives it as soon as it becomes active; without the file nothing is
                // pushed here.
                if (App.getAvatarFile().exists()) {
                    getViewModel(ImageViewModel.class).setBitmap(App.getAvatarBitmap());
                }
                getViewModel(ImageViewModel.class).getBitmap().observe(ActivityMain.this, new Observer<Bitmap>() {
                    @Override
                    public void onChanged(Bitmap bitmap) {
                        // centerCrop fills the header image view and trims whatever part of the
                        // bitmap does not fit.
                        Glide.with(imageView).load(bitmap).centerCrop().into(imageView);
                    }
                });
            }
        });

        // The lambda captures topLevelDestinations, so the drawer lock uses the same set as the
        // app bar.
        navController.addOnDestinationChangedListener((controller, destination, arguments) ->
                onDestinationChanged(topLevelDestinations, controller, destination, arguments));

        VehicleViewModel vehicleViewModel = getViewModel(VehicleViewModel.class);

        // Reacts to ride updates posted through setRideState. A null value clears the panels, RATE
        // ends the ride and opens rating, and PAYMENT_REQUEST leaves the screen untouched. Every
        // other status redraws the polling sheet.
        vehicleViewModel.getRideState().observe(ActivityMain.this, new Observer<RouteResponse>() {
            // Opens the dialer with the driver's number filled in, so no call permission is
            // needed, then reports the call to the server with a success handler that does
            // nothing. Any exception, such as a missing taxi info, driver or phone, goes to
            // Analytics and does not crash the app.
            private void callDriver(RouteResponse response, View v) {
                try {
                    String driverNumber = Objects.requireNonNull(response.getTaxiInfo()).driver.phone.getNumber();
                    Intent i = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", driverNumber, null));
                    startActivity(i);
                    ApiClient.saveDriverCalled(
                            r -> {},
                            ActivityMain.this::onError);
                } catch (Exception e) {
                    Analytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onChanged(RouteResponse response) {
                if (response == null) {
                    setViewState(PollingStage.NONE);
                    return;
                }

                TaxiInfo taxiInfo = response.getTaxiInfo();

                switch (response.getStatusEnum()) {
                    case RATE: {
                        // resetToPickup clears the old pickup before the rating screen is pushed
                        // on top. The rating screen opens only when driver details are known, and
                        // it receives the image url and name.
                        setViewState(PollingStage.NONE);
                        resetToPickup();

                        if (taxiInfo != null && taxiInfo.driver != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", taxiInfo.driver.image);
                            bundle.putString("name", taxiInfo.driver.name);
                            navController.navigate(R.id.nav_fragment_rate, bundle);
                        }
                    }
                    break;

                    // No UI change here for a payment request; startPayment fills the payment
                    // panel and switches to it.
                    case PAYMENT_REQUEST:
                        break;

                    default: {
                        setViewState(PollingStage.POLLING);
                        // Car and driver views are filled only for the parts of taxiInfo that are
                        // present; missing parts keep whatever the views showed before.
                        if (taxiInfo != null) {
                            if (taxiInfo.car != null) {
                                ((TextView) binding.bottomSheetPolling.getRoot().findViewById(R.id.tvPlate)).setText(taxiInfo.car.plate);
                                ((TextView) binding.bottomSheetPolling.getRoot().findViewById(R.id.tvCar)).setText(taxiInfo.car.make);
                                ImageView ivCar = binding.bottomSheetPolling.getRoot().findViewById(R.id.ivCar);
                                Glide.with(ivCar).load(taxiInfo.car.image).into(ivCar);
                            }

                            // The driver name is split to one word per line, so "Ana Maria Lopez"
                            // becomes three lines. The rating is shown with one decimal in the
                            // device locale, so 4.86 appears as 4.9 or 4,9.
                            if (taxiInfo.driver != null) {
                                ((TextView) binding.bottomSheetPolling.getRoot().findViewById(R.id.tvDriverName)).setText(taxiInfo.driver.name == null ? null: taxiInfo.driver.name.replaceAll("\\s+","\n"));
                                ((TextView) binding.bottomSheetPolling.getRoot().findViewById(R.id.tvRating)).setText(String.format(Locale.getDefault(), "%.1f", taxiInfo.driver.rating));
                                ImageView ivDriver = binding.bottomSheetPolling.getRoot().findViewById(R.id.ivDriver);
                                Glide.with(ivDriver).load(taxiInfo.driver.image).into(ivDriver);
                            }
                        }

                        // The first stop is shown as the source, so the response must carry at
                        // least one stop.
                        TextView tvSource = binding.bottomSheetPolling.getRoot().findViewById(R.id.tvSource);
                        TypedAddress[] points = response.getStops();
                        tvSource.setText(points[0].getAddress().getAddress().getAddress());

                        TextView tvDest = binding.bottomSheetPolling.getRoot().findViewById(R.id.tvDest);

                        // With a single stop there is no destination, and the field is cleared.
                        if (points.length > 1) {
                            // the last point is the destination
                            tvDest.setText(points[points.length - 1].getAddress().getAddress().getAddress());
                        } else {
                            tvDest.setText("");
                        }

                        // isSearching covers SEARCHING and ALLOCATED, isArriving adds ARRIVED, and
                        // isArrived below is ALLOCATED or ARRIVED; together they decide which rows
                        // and buttons show.
                        boolean isSearching = OrderStatus.SEARCHING == response.getStatusEnum() ||
                                OrderStatus.ALLOCATED == response.getStatusEnum();
                        boolean isArriving = isSearching ||
                                OrderStatus.ARRIVED == response.getStatusEnum();

                        setViewVisible(binding.bottomSheetPolling.getRoot().findViewById(R.id.llArrive), isArriving);
                        setViewVisible(binding.bottomSheetPolling.getRoot().findViewById(R.id.ttaETADivider), isArriving);


                        // Both constraint sets are cloned from the live layouts, so only the
                        // connections changed below differ and all other constraints stay as laid
                        // out.
                        ConstraintLayout belowLayout = binding.bottomSheetPolling.getRoot().findViewById(R.id.driver_parent_constraint_layout);
                        ConstraintLayout aboveLayout = binding.bottomSheetPolling.getRoot().findViewById(R.id.etaContainer);

                        final ConstraintSet belowConstraintSet = new ConstraintSet();
                        final ConstraintSet aboveConstraintSet = new ConstraintSet();

                        belowConstraintSet.clone(belowLayout);
                        aboveConstraintSet.clone(aboveLayout);

                        // update layout depending on if someone has arrived for pickup
                        if (isArriving) {
                            // While arriving, the ETA container is freed from the parent's start
                            // edge and the label sits 5px before tvEta. Otherwise both the
                            // container and the label are pinned to the parent's start.
                            belowConstraintSet.clear(R.id.etaContainer, ConstraintSet.START);
                            aboveConstraintSet.connect(R.id.etaLabel, ConstraintSet.END, R.id.tvEta, ConstraintSet.START, 5);

                            aboveConstraintSet.clear(R.id.etaLabel, ConstraintSet.START);
                        } else {
                            belowConstraintSet.connect(R.id.etaContainer, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);

                            aboveConstraintSet.clear(R.id.etaLabel, ConstraintSet.END);
                            aboveConstraintSet.connect(R.id.etaLabel, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
                        }

                        // Apply the changes
                        belowConstraintSet.applyTo(belowLayout);
                        aboveConstraintSet.applyTo(aboveLayout);


                        boolean isArrived = response.getStatusEnum() == OrderStatus.ALLOCATED ||
                                response.getStatusEnum() == OrderStatus.ARRIVED;

                        // Traced by status: SEARCHING shows cancel but not call and hides the
                        // driver row; ALLOCATED shows call, cancel and driver; ARRIVED shows call
                        // but not cancel. Any other status hides both the arrival row and the
                        // call/cancel row but shows the driver.
                        setViewVisible(binding.bottomSheetPolling.getRoot().findViewById(R.id.llCallAndCancel), isArrived || isSearching);
                        setViewVisible(binding.bottomSheetPolling.getRoot().findViewById(R.id.btnCall), isArrived);
                        setViewVisible(binding.bottomSheetPolling.getRoot().findViewById(R.id.btnCancelOrder), isSearching);

                        setViewVisible(binding.bottomSheetPolling.getRoot().findViewById(R.id.llDriver), response.getStatusEnum() != OrderStatus.SEARCHING);

                        // Distance to the user fills the arrival text and distance to the
                        // destination fills the ETA text, both formatted by MapHelper.
                        MapHelper.setDistanceText(binding.bottomSheetPolling.getRoot().findViewById(R.id.tvArrive), response.getDistanceToUser());
                        MapHelper.setDistanceText(binding.bottomSheetPolling.getRoot().findViewById(R.id.tvEta), response.getDistanceToDestination());

                        TextView tvPrice = binding.bottomSheetPolling.getRoot().findViewById(R.id.tvPrice);

                        ConstraintLayout pricePollingContainer = binding.bottomSheetPolling.getRoot().findViewById(R.id.couponPriceContainer);
                        TextView tvPriceDiscount = binding.bottomSheetPolling.getRoot().findViewById(R.id.tvPriceDiscount);
                        TextView tvPriceFull = binding.bottomSheetPolling.getRoot().findViewById(R.id.tvPriceFull);

                        Price[] priceList = response.getPrice();
                        Price[] discountPriceList = response.getDiscountPrice();

                        // With a discount, the single price view is swapped for a container
                        // showing both the discounted and the full price; without one, only the
                        // full price shows.
                        if (RequestFactory.hasPrices(discountPriceList)) { // got a promo code
                            tvPrice.setVisibility(View.GONE);
                            pricePollingContainer.setVisibility(View.VISIBLE);

                            tvPriceDiscount.setText(RequestFactory.formatPrices(discountPriceList));
                            tvPriceFull.setText(RequestFactory.formatPrices(priceList));

                            // The strike-through paint flag is set here only below API 23; from
                            // API 23 up this code leaves the flag unchanged.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                tvPriceFull.setPaintFlags(tvPriceFull.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // Line-through
                            }
                        } else {
                            tvPrice.setVisibility(View.VISIBLE);
                            pricePollingContainer.setVisibility(View.GONE);

                            tvPrice.setText(RequestFactory.formatPrices(priceList));
                        }

                        // The call button gets a new listener on each update so it dials with the
                        // latest response. Until a driver is allocated or arrived, the listener is
                        // cleared and taps do nothing.
                        binding.bottomSheetPolling.getRoot().findViewById(R.id.btnCall).setOnClickListener(
                                isArrived ? (v) -> callDriver(response, v) : null);
                        break;
                    }
                }
            }
        });

        vehicleViewModel.getAdvert().observe(ActivityMain.this, new Observer<AdvertResponse>() {
            @Override
            public void onChanged(AdvertResponse advertResponse) {
                // The advert block shows only when both the response and its adverts are non-null.
                boolean visible = advertResponse != null && advertResponse.adverts != null;

                setViewVisible(binding.bottomSheetPolling.getRoot().findViewById(R.id.llAdvert), visible);

                if (!visible) return;

                String text = null, link = null, message = null;

                // For each block type the last block of that type wins, and blocks of unknown type
                // are logged and skipped.
                for (BlockContent advert : advertResponse.adverts) {
                    switch (advert.getBlockType()) {
                        case TEXT:
                            text = advert.content;
                            break;

                        case COMMENT:
                            message = advert.content;
                            break;

                        case LINK:
                            link = advert.content;
                            break;

                        default:
                            Logger.warn("unknown type: " + advert.getType());
                    }
                }

                // Fields still null here hide their matching views inside showAdvert.
                showAdvert(link, text, message);
            }
        });

        // Bound once here; the cancel request itself is in requestCancel.
        binding.bottomSheetPolling.getRoot().findViewById(R.id.btnCancelOrder).setOnClickListener(this::onCancelClick);
    }

    /**
     * Called on each switch to POLLING. setupBottomSheet guards against repeat setup, and the
     * arrow click listener is simply replaced each time.
     */
    private void showPolling() {
        setViewVisible(binding.bottomSheetPolling.getRoot(), true);

        setupBottomSheet(binding.bottomSheetPolling.getRoot());

        binding.bottomSheetPolling.getRoot().findViewById(R.id.ivTop).setOnClickListener(this::toggleBottomSheet);
    }

    public void openPreorder() {
        // Resets the live saved-order options so the preorder screen starts from empty details;
        // the preorder screen is also passed as its own parent.
        getViewModel(SavedOrderViewModel.class).getOptionsLive().setValue(new OrderDetails());

        navigateTo(R.id.nav_fragment_preorder, null, R.id.nav_fragment_preorder);
    }

    public void openPickup() {
        // Opens the point screen with dropoff set to true and an empty address, and records the
        // pickup map as parent.
        openPoints(true, R.id.nav_fragment_pickup_map, "");
     }

    /**
     * Each navigation through here carries two ids: the parent menu given by the caller and the
     * destination shown now. Example: openAddPayment from the pickup map stores the pickup map id
     * under both keys. A destination must be current when this is called.
     */
    public void navigateTo(int destinationId, Bundle data, int parentFragment) {
        if (data == null) {
            data = new Bundle();
        }

        data.putInt(getString(R.string.key_parent_menu), parentFragment);
        data.putInt(getString(R.string.key_caller_menu), navController.getCurrentDestination().getId());
        navController.navigate(destinationId, data);
    }

    public void openPoints(boolean dropoff, int parentMenuId, String address) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(getString(R.string.key_dropoff), dropoff);
        bundle.putString(getString(R.string.key_data), address);

        // true leads to the dropoff point screen and false to the pickup point screen; the address
        // travels under key_data.
        int menu = dropoff ? R.id.nav_fragment_dropoff_point : R.id.nav_fragment_pickup_point;

        navigateTo(menu, bundle, parentMenuId);
    }

    public void hideProgress() {
        // Does nothing once the activity is finishing; otherwise it hides both the overlay and its
        // image.
        if (isFinishing()) {
            return;
        }

        binding.rlProgress.setVisibility(View.GONE);
        binding.ivProgress.setVisibility(View.GONE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up is delegated to the NavController, which moves to the parent destination.
        return navController.navigateUp();
    }

    public void resetToPickup() {
        Logger.info(className, "resetToPickup");

        // remove old state
        getViewModel(OrderViewModel.class).setPickup(null);

        navController.navigate(R.id.action_to_pickup);
    }

    @Override
    public void onError(VolleyError error) {
        // The base class handles the error first; then the overlay opened by showProgress is
        // hidden so a failed request does not leave it up.
        super.onError(error);
        hideProgress();
    }

    public void setAdvert(AdvertResponse advert) {
        // The advert observer registered in setupNavigation reacts to the stored value and updates
        // the advert block.
        getViewModel(VehicleViewModel.class).setAdvert(advert);
    }

    /**
     * Each part of the advert shows only when its string is non-empty, and the link is loaded as
     * an image URI into ivAdvert.
     */
    public void showAdvert(String link, String title, String message) {
        ImageView imageView = binding.bottomSheetPolling.getRoot().findViewById(R.id.ivAdvert);
        TextView titleView = binding.bottomSheetPolling.getRoot().findViewById(R.id.tvTitle);
        TextView messageView = binding.bottomSheetPolling.getRoot().findViewById(R.id.tvMessage);

        if (TextUtils.isEmpty(link)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(imageView).load(Uri.parse(link)).into(imageView);
        }

        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }

    public void setRideState(RouteResponse response) {
        // Entry point for ride updates; the observer registered in setupNavigation reacts to the
        // stored value.
        getViewModel(VehicleViewModel.class).setRideState(response);
    }

    public void loadProfile() {
        // Puts the first name from AppPrefs into the label that the drawer header observes.
        getViewModel(ImageViewModel.class).setLabel(AppPrefs.getFirstName());
    }

    public void setViewState(PollingStage state) {
        // runOnUiThread runs at once when already on the UI thread and posts otherwise, so network
        // callbacks can call this directly.
        runOnUiThread(() -> applyViewState(state));
    }

    /**
     * Opens a description screen with its title under key_title and the whole Serializable object
     * under key_data.
     */
    public void openDescription(GsonDescription description) {
        Bundle b = new Bundle();
        b.putString(getString(R.string.key_title), description.title);
        b.putSerializable(getString(R.string.key_data), description);
        navController.navigate(R.id.nav_fragment_description, b);
    }

    public void openPreorderDetails(PreorderEntry e) {
        Bundle b = new Bundle();
        // The details screen reads the preorder entry from key_data.
        b.putSerializable(getString(R.string.key_data), e);
        navController.navigate(R.id.nav_fragment_preorder_details, b);
    }

    public void openHelpList(String title, GsonDescription[] list) {
        Bundle b = new Bundle();
        b.putString(getString(R.string.key_title), title);
        // The array goes in as a Serializable under key_data, next to the title the help list
        // screen shows.
        b.putSerializable(getString(R.string.key_data), list);
        navController.navigate(R.id.nav_fragment_help_list, b);
    }

    public void openHistoryDetails(RideDetails details) {
        Bundle b = new Bundle();
        // History details receive the ride under the same key_data key that the other detail
        // screens use.
        b.putSerializable(getString(R.string.key_data), details);
        navController.navigate(R.id.nav_fragment_history_details, b);
    }

    public void showProgress() {
        // Mirror of hideProgress: it is skipped while finishing, and otherwise shows the overlay
        // and its image.
        if (isFinishing()) {
            return;
        }

        binding.rlProgress.setVisibility(View.VISIBLE);
        binding.ivProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 183 is handled. If location is still off nothing changes; otherwise,
        // after a location fix, the pickup is cleared and the main graph is set again, which
        // rebuilds the back stack from its start destination.
        if (requestCode == 183) {
            if (!checkLocationEnabled()) {
                return;
            }

            requestCurrentLocation(new LocationCallback() {
                @Override
                public void onLocation(Location myLocation) {
                    getViewModel(OrderViewModel.class).setPickup(null);
                    navController.setGraph(R.navigation.nav_graph_main);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and then pops the navigation stack; only when there is
        // nothing to pop does it fall back to the default behaviour.
        DrawerLayout drawer = binding.drawerLayout;
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (navController.popBackStack()) {
            // handled by navigation
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a fresh start builds the UI: option holders get new OrderDetails, the profile label
        // is loaded, and the binding is inflated and the NavController found before
        // setupNavigation uses them.
        if (savedInstanceState == null) {
            // Four separate OrderDetails instances are created, one for each option holder.
            getViewModel(OrderViewModel.class).setOptions(new OrderDetails());
            getViewModel(OrderViewModel.class).setOptionsLive(new OrderDetails());
            getViewModel(SavedOrderViewModel.class).setOptions(new OrderDetails());
            getViewModel(SavedOrderViewModel.class).setOptionsLive(new OrderDetails());

            loadProfile();

            binding = MainActivityBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());

            // findNavController needs the nav host fragment in the view hierarchy, so this must
            // come after setContentView.
            navController = Navigation.findNavController(ActivityMain.this, R.id.nav_host_fragment_main);

            setupNavigation();

            // Inset handling for the app bar is attached after setupNavigation has configured the
            // toolbar.
            ViewCompat.setOnApplyWindowInsetsListener(binding.appBarLayout,
                    (v, insets) -> applyWindowInsets(v, insets));
        } else {
            // On recreation with saved state nothing is rebuilt: the splash screen is relaunched
            // with CLEAR_TOP and SINGLE_TOP and this activity finishes, so binding stays null on
            // this path.
            Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The database singleton is reset before the base teardown; startPayment gets a new
        // instance through AppDatabase.getInstance.
        AppDatabase.resetInstance();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The observer is added on every start, so the one from an earlier start is removed first.
        getLoadingViewModel().getLoading().removeObservers(ActivityMain.this);
        getLoadingViewModel().getLoading().observe(ActivityMain.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                // true shows the toolbar with a semi-transparent status bar and, from API 23, dark
                // status bar icons. false shows the no-internet banner with the alert colour and
                // clears the light status bar flag.
                if (isLoading) {
                    binding.toolbar.setVisibility(View.VISIBLE);
                    binding.tvNoInternet.setVisibility(View.GONE);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getWindow().setStatusBarColor(ContextCompat.getColor(ActivityMain.this, R.color.colorSemiTransparent));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                } else {
                    binding.toolbar.setVisibility(View.GONE);
                    binding.tvNoInternet.setVisibility(View.VISIBLE);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(ContextCompat.getColor(ActivityMain.this, R.color.colorAlert));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                }
            }
        });
    }

    public void openRides() {
        // When preorders are disabled, the rides screen gets a false flag so it leaves out the
        // preorder view; otherwise it opens without arguments.
        if (!Objects.requireNonNull(App.getConfig()).isPreorderDisabled()) {
            // open ride history fragment
            navController.navigate(R.id.nav_fragment_rides);
        } else {
            // exclude preorder view from ride history fragment
            Bundle bundle = new Bundle();
            bundle.putBoolean(getString(R.string.nav_data_key_preorder_visible), false);
            navController.navigate(R.id.nav_fragment_rides, bundle);
        }
    }

    /**
     * Fills and shows the payment panel from the latest ride state, then switches to PAYMENT. It
     * returns without showing anything when there is no ride state or no usable price.
     */
    public void startPayment() {
        RouteResponse response = getViewModel(VehicleViewModel.class).getRideState().getValue();

        if (response == null) {
            return;
        }

        TextView tvPrice = binding.bottomSheetPayment.getRoot().findViewById(R.id.tvPrice);
        ConstraintLayout pricePaymentContainer =
                binding.bottomSheetPayment.getRoot().findViewById(R.id.couponPriceContainer);
        TextView tvPriceDiscount = binding.bottomSheetPayment.getRoot().findViewById(R.id.tvPriceDiscount);
        TextView tvPriceFull = binding.bottomSheetPayment.getRoot().findViewById(R.id.tvPriceFull);

        Price[] priceList = response.getPrice();
        // A price is usable only if the list is non-null and non-empty and the first formatted
        // text is non-empty.
        if (priceList == null || priceList.length == 0 || priceList[0].getFormatted().length() == 0) {
            Logger.warn(className, "startPayment price error");
            return;
        }

        Price[] discountPriceList = response.getDiscountPrice();

        // Same discount layout as the polling sheet, including the strike-through only below API
        // 23.
        if (RequestFactory.hasPrices(discountPriceList)) { // got a promo code
            tvPrice.setVisibility(View.GONE);
            pricePaymentContainer.setVisibility(View.VISIBLE);

            tvPriceDiscount.setText(RequestFactory.formatPrices(discountPriceList));
            tvPriceFull.setText(RequestFactory.formatPrices(priceList));

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                tvPriceFull.setPaintFlags(tvPriceFull.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // Line-through
            }
        } else {
            tvPrice.setVisibility(View.VISIBLE);
            pricePaymentContainer.setVisibility(View.GONE);

            tvPrice.setText(RequestFactory.formatPrices(priceList));
        }

        Spinner spinnerCard = binding.bottomSheetPayment.getRoot().findViewById(R.id.spinnerCard);
        List<String> names = new ArrayList<>();

        // Cards are read from the database on the calling thread.
        List<CardModel> cards = AppDatabase.getInstance(this).cardDao().getAll();

        RelativeLayout spinnerContainer = binding.bottomSheetPayment.getRoot().findViewById(R.id.spinnerContainer);
        TextView tvWarningNoCard = binding.bottomSheetPayment.getRoot().findViewById(R.id.tvWarningNoCard);
        View btnAccept = binding.bottomSheetPayment.getRoot().findViewById(R.id.btnAccept);

        // Without saved cards, the picker and the accept button are hidden and a warning shows,
        // which leaves only reject.
        if (cards.isEmpty()) {
            spinnerContainer.setVisibility(View.GONE);
            tvWarningNoCard.setVisibility(View.VISIBLE);
            btnAccept.setVisibility(View.GONE);
        } else {
            spinnerContainer.setVisibility(View.VISIBLE);
            tvWarningNoCard.setVisibility(View.GONE);
            btnAccept.setVisibility(View.VISIBLE);

            // Masks are added in card order, so spinner positions line up with indexes into cards.
            for (CardModel card : cards) {
                names.add(card.getMask());
            }

            final ArrayAdapter adapter = new ArrayAdapter<String>(
                    this, R.layout.spinner_spinner_item, names);

            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinnerCard.setAdapter(adapter);
        }

        // MapHelper also marks the button enabled or disabled by card count.
        MapHelper.setButtonEnabled(btnAccept, cards.size() > 0);

        // Listeners are rebound on each call, so they capture the card list just loaded.
        btnAccept.setOnClickListener(btn -> payWithCard(cards, spinnerCard, btn));

        binding.bottomSheetPayment.getRoot().findViewById(R.id.btnReject).setOnClickListener(this::rejectPayment);

        setViewState(PollingStage.PAYMENT);
    }

    public void openAddPayment() {
        // Passes the current destination as parent, so the add payment screen gets where it was
        // opened from under both bundle keys.
        navigateTo(R.id.action_to_add_payment, null, navController.getCurrentDestination().getId());
    }
}
