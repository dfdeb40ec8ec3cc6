/*
 * Drives the pickup-selection map screen. A gesture marks the pickup as moving (R_START); when
 * onComplete runs, pickup points are requested for lastLocation, and setPickupPoints makes the
 * first one the pickup and publishes markers that fill the RecyclerView. Observers on the
 * OrderViewModel pickup LiveData update the address texts, order pin, center-point and address
 * animations and the Next button, and observeWaypointMoves moves the camera to a valid pickup. A
 * Boolean.TRUE tag on nextButton marks a camera move made by code, so the next onComplete only
 * clears it instead of fetching points again. Car polling from the base class feeds
 * onCarsReceived, which draws cars, sets the ETA and zooms once to fit them.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.api.ApiClient;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.enums.PaymentMethod;
import com.zalvitor.taxidriver.orderapp.api.dto.AddressesResponse;
import com.zalvitor.taxidriver.orderapp.api.dto.CarsResponse;
import com.zalvitor.taxidriver.orderapp.listeners.ItemFilter;
import com.zalvitor.taxidriver.orderapp.adapter.PickupAdapter;
import com.zalvitor.taxidriver.orderapp.fragments.CarPollingFragment;
import com.zalvitor.taxidriver.orderapp.helpers.GeoPoint;
import com.zalvitor.taxidriver.orderapp.helpers.MapWrapper;
import com.zalvitor.taxidriver.orderapp.helpers.AppPrefs;
import com.zalvitor.taxidriver.orderapp.helpers.RecyclerTouchListener;
import com.zalvitor.taxidriver.orderapp.helpers.ResizeAnimation;
import com.zalvitor.taxidriver.orderapp.helpers.MapHelper;
import com.zalvitor.taxidriver.orderapp.gson.element.SavedAddress;
import com.zalvitor.taxidriver.orderapp.gson.element.Car;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderDetails;
import com.zalvitor.taxidriver.orderapp.gson.element.TypedAddress;
import com.zalvitor.taxidriver.orderapp.model.db.AppDatabase;
import com.zalvitor.taxidriver.orderapp.model.db.CardModel;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.skyfishjy.library.RippleBackground;

import java.util.ArrayList;
import java.util.List;

import app.util.log.Logger;

public class FragmentPickup extends CarPollingFragment implements ItemFilter {

    /**
     * Type of the placeholder pickup set while the user drags the map; the pickup observer reacts
     * to it by resetting the list, collapsing the address and hiding the center point.
     */
    private static final com.zalvitor.taxidriver.orderapp.enums.ZoneStatus MOVING_WAYPOINT_TYPE = com.zalvitor.taxidriver.orderapp.enums.ZoneStatus.R_START;
    /**
     * nextButton's tag doubles as the skip flag read by onComplete; fakeAddressText is the spacer
     * whose measured width sizes the address, and its tag records the one-time car zoom.
     */
    private TextView nextButton, addressText, fakeAddressText;
    private View centerPoint;
    /**
     * The address width animation now running; set in onAnimationStart and cleared in
     * onAnimationEnd, so it stays null while a new animation is only posted.
     */
    private ResizeAnimation addressAnimation;
    private RippleBackground rippleBackground;
    private TextView arriveText;
    private View orderPinLayout;
    private RecyclerView pickupList;

    /**
     * Receives the loading LiveData value. True resumes car polling once a location is known, and
     * the value also enables the order pin and feeds updateNextButton; it is unboxed by
     * setEnabled, so it must be non-null.
     */
    private void onOrderingAllowedChanged(Boolean loading) {
        if (lastLocation != null && loading) {
            startPolling();
        }

        orderPinLayout.setEnabled(loading);
        updateNextButton(loading, getOrderViewModel().getPickup().getValue());
    }

    private void setOrderPinVisibility(int visibility) {
        orderPinLayout.setVisibility(visibility);
    }

    private void onOrderPinClick(View view) {
        openAddressSearch();
    }

    /**
     * Opens the activity's point search, seeded with the address text now shown and this screen's
     * navigation id.
     */
    private void openAddressSearch() {
        ((ActivityMain) requireActivity()).openPoints(false, R.id.nav_fragment_pickup_map, addressText.getText().toString());
    }

    /**
     * Highlights a row in the current adapter, so setPickupList must have set one first; the R_END
     * case passes -1.
     */
    private void selectPickupItem(int position) {
        PickupAdapter adapter = (PickupAdapter) pickupList.getAdapter();
        adapter.setSelected(position);
    }

    /**
     * Next is enabled only when loading is exactly Boolean.TRUE (null counts as false), a pickup
     * exists and its service type is P_VALID or P_RESTRICTED; R_START and R_END pickups leave it
     * disabled.
     */
    private void updateNextButton(Boolean loading, TypedAddress waypoint) {
        MapHelper.setButtonEnabled(nextButton,
                Boolean.TRUE.equals(loading) &&
                        waypoint != null &&
                        (waypoint.getServiceType() == com.zalvitor.taxidriver.orderapp.enums.ZoneStatus.P_VALID || waypoint.getServiceType() == com.zalvitor.taxidriver.orderapp.enums.ZoneStatus.P_RESTRICTED));
    }

    @SuppressLint("SimpleDateFormat")
    private void setOrderOption(OrderDetails orderOptions) {
        Logger.debug("setOrderOption");
        if (orderOptions == null) return;
        if (orderOptions.getTime() != null) {
            arriveText.setText(R.string.label_future_order);
        }
    }

    /**
     * Builds a new adapter on every change. Up to three rows the list wraps its content; above
     * that its height is fixed at three row heights, so with a 56 px row dimension a five-row list
     * is 168 px tall and scrolls.
     */
    private void setPickupList(List<MapWrapper.MarkerWrapper> orderMarkers) {
        PickupAdapter adapter = new PickupAdapter(orderMarkers);
        if (adapter.getItemCount() <= 3) {
            pickupList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            int listHeight = 3 * getResources().getDimensionPixelSize(R.dimen.list_item_height_with_padding);
            // Sets the height on the existing params, overriding WRAP_CONTENT params that a
            // shorter list may have installed.
            pickupList.getLayoutParams().height = listHeight;
            ViewTreeObserver observer = pickupList.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removes itself first, so the list scrolls back to row 0 once after the new
                    // size is laid out, not on every later layout pass.
                    pickupList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    pickupList.scrollToPosition(0);
                }
            });
        }
        pickupList.setAdapter(adapter);
    }

    /**
     * Moves the camera to the pickup when it becomes P_VALID or P_RESTRICTED, skipping null
     * pickups and doing nothing before the map exists. The TRUE tag set before the move makes the
     * onComplete that follows clear the tag instead of requesting pickup points for the new spot.
     */
    private void observeWaypointMoves() {
        getOrderViewModel().getPickup().observe(getViewLifecycleOwner(), new Observer<TypedAddress>() {
            @Override
            public void onChanged(TypedAddress waypoint) {
                if (waypoint == null) {
                    Logger.info("move skip due to null waypoint");
                    return;
                }
                Logger.info("point change: " + waypoint);
                switch (waypoint.getServiceType()) {
                    case P_VALID:
                    case P_RESTRICTED:
                        if (map == null) {
                            Logger.warn("move skip due to uninitialized map");
                            return;
                        }
                        nextButton.setTag(Boolean.TRUE);
                        moveCamera(waypoint.getAddress().getLocation().toGeoPoint());
                        break;
                    default:
                        Logger.info("move skip due to waypoint type: " + waypoint.getType());
                }
            }
        });
    }

    /**
     * Called on the UI thread with the response parsed in onComplete. The first point becomes the
     * pickup whatever its type, which fires the pickup observers; only P_RESTRICTED points get
     * markers, and the marker list is published as route points for the list observer. For example
     * [P_VALID A, P_RESTRICTED B, P_RESTRICTED C] makes A the pickup and lists only B and C.
     */
    private void setPickupPoints(AddressesResponse pickupPointList) {
        ((ActivityMain) requireActivity()).hideProgress();
        startPolling();
        // getAddresses() is dereferenced here and below, so a response with no points array throws.
        Logger.debug("setPickupPoints: " + (pickupPointList.getAddresses().length == 1 ? "one" : ("x " + pickupPointList.getAddresses().length)));
        ArrayList<MapWrapper.MarkerWrapper> markers = new ArrayList<>();

        int index = 0;
        for (TypedAddress point : pickupPointList.getAddresses()) {
            switch (point.getServiceType()) {
                case P_VALID:
                    break;

                case P_RESTRICTED:
                    markers.add(createPickupMarker(point));
                    break;
                default:
                    Logger.warn("unhandled pickup point:" + point);
                    break;
            }
            if (index == 0) {
                getOrderViewModel().setPickup(point);
            }
            ++index;
        }
        // Shows the center point again after a drag hid it; its ripple restarts when the scale-up
        // ends.
        animateCenterPoint(false);
        // With no points the loop set no pickup, so the address collapses and Next is disabled.
        if (pickupPointList.getAddresses().length == 0) {
            animateAddress(true);
            MapHelper.setButtonEnabled(nextButton,
                    false);
        }
        getOrderViewModel().setRoutePoints(markers);
    }

    /**
     * Builds a centered pickup icon at the point's location and hands the point to addMarker with
     * it; the list click handler casts each marker's tag back to TypedAddress.
     */
    private MapWrapper.MarkerWrapper createPickupMarker(TypedAddress point) {
        return addMarker(
                new MapWrapper.MarkerOptionsBuilder()
                        .setIcon(MapHelper.createMarkerIcon(R.drawable.ic_pickup))
                        .setVisible(true)
                        .setAnchor(0.5f, 0.5f)
                        .setInfoWindowAnchor(0.5f, 0.2f)
                        .setPosition(point.getAddress().getLocation().toGeoPoint()),
                point);
    }

    /**
     * hide=true scales the center point from full size to zero around its middle and stops the
     * ripple at once; hide=false scales it up from zero over the same 400 ms. fillAfter keeps the
     * last frame, so a hidden point stays at scale zero.
     */
    private void animateCenterPoint(boolean hide) {
        ScaleAnimation animation;
        if (hide) {
            animation = new ScaleAnimation(1f, 0, 1f, 0, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
            rippleBackground.stopRippleAnimation();
        } else {
            animation = new ScaleAnimation(0f, 1, 0f, 1, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The ripple restarts only after the scale-up ends and only while the fragment
                    // is still added.
                    if (isAdded()) rippleBackground.startRippleAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        animation.setDuration(400);
        animation.setFillAfter(true);
        centerPoint.startAnimation(animation);
    }

    /**
     * Builds a placeholder pickup with an empty SavedAddress, used only to carry the moving state
     * from onCameraMoveStarted.
     */
    private TypedAddress createWaypoint(com.zalvitor.taxidriver.orderapp.enums.ZoneStatus type) {
        return new TypedAddress(type, new SavedAddress());
    }

    private com.zalvitor.taxidriver.orderapp.presentation.viewmodel.OrderViewModel getOrderViewModel() {
        return ((ActivityMain) requireActivity()).getViewModel(com.zalvitor.taxidriver.orderapp.presentation.viewmodel.OrderViewModel.class);
    }

    /**
     * show=true collapses the address to width 0; show=false expands it to the spacer's width.
     * When an animation is running, the new one is posted after its duration hint, 300 ms for the
     * ones built here; otherwise with no delay.
     */
    private void animateAddress(boolean show) {
        final View text = requireView().findViewById(R.id.tvAddressWithArrow);
        final View textSpacer = requireView().findViewById(R.id.tvFakeAddressWithArrow);
        long delay = addressAnimation == null ? 0 : addressAnimation.computeDurationHint();
        text.postDelayed(() -> startAddressAnimation(text, show, textSpacer), delay);
    }

    /**
     * Hides the order pin (GONE) when orders are prohibited and shows it otherwise, applied
     * through runOnUiThread.
     */
    private void setOrdersProhibited(boolean ordersProhibited) {
        int visibility = ordersProhibited ? View.GONE : View.VISIBLE;
        requireActivity().runOnUiThread(() -> setOrderPinVisibility(visibility));
    }

    /**
     * Cancels any running resize, then animates the width over 300 ms toward a target read from
     * the spacer's measured width at this moment, so the spacer should already be laid out with
     * the current address.
     */
    private void startAddressAnimation(final View text, boolean show, final View textSpacer) {
        if (addressAnimation != null) {
            addressAnimation.cancel();
        }

        final ResizeAnimation widthAnimation = new ResizeAnimation(text, show ? 0 : textSpacer.getMeasuredWidth());
        widthAnimation.setDuration(300);
        widthAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                addressAnimation = widthAnimation;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                addressAnimation = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        text.startAnimation(widthAnimation);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCarsReceived(CarsResponse carPollResponse) {
        drawCars(carPollResponse.getCars());
        // The ETA is written only for immediate orders, so a scheduled time keeps the future-order
        // label; getOptions() must hold a value here.
        if (getOrderViewModel().getOptions().getValue().getTime() == null) {
            MapHelper.setEtaText(arriveText, carPollResponse);
        }
        // The "zoomed" tag on fakeAddressText marks that the auto-zoom to the cars has already run
        // once. onViewCreated copies it across view recreation, so a rebuilt view does not zoom again.
        if (fakeAddressText.getTag() == null && carPollResponse.hasCars()) {
            MapWrapper.BoundsHolder bounds = com.zalvitor.taxidriver.orderapp.helpers.CarMarkerDrawer.buildBounds(carPollResponse.getCars()).build();
            // Flags the camera move below as made by code, so the next onComplete does not fetch
            // pickup points.
            nextButton.setTag(Boolean.TRUE);
            GeoPoint target = map.getCameraTarget();
            // Builds bounds centered on the camera target that reach as far as the farthest car
            // bound on each axis, so the pickup stays centered while every car fits. Target
            // latitude 50.00 with car bounds 49.98 to 50.03 gives offset 0.03 and bounds 49.97 to
            // 50.03; longitude works the same way.
            double offset = Math.max(Math.abs(bounds.getNortheast().latitude - target.getLatitude()), Math.abs(bounds.getSouthwest().latitude - target.getLatitude()));
            double offset2 = Math.max(Math.abs(bounds.getNortheast().longitude - target.getLongitude()), Math.abs(bounds.getSouthwest().longitude - target.getLongitude()));
            MapWrapper.BoundsHolder.Builder newBounds = new MapWrapper.BoundsHolder.Builder();
            newBounds.include(target);
            newBounds.include(new GeoPoint(target.getLatitude() + offset, target.getLongitude() + offset2));
            newBounds.include(new GeoPoint(target.getLatitude() - offset, target.getLongitude() - offset2));
            Logger.debug("movecam");
            map.moveCamera(MapWrapper.CameraUpdateFactory.newLatLngBounds(newBounds.build(), 0));
            fakeAddressText.setTag("zoomed");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflates without attaching; the fragment manager adds the returned view to the
        // container.
        return layoutInflater.inflate(R.layout.fragment_pickup, viewGroup, false);
    }

    @Override
    public void onComplete() {
        // After the base class handling, a TRUE tag means the camera move came from code
        // (observeWaypointMoves or the car auto-zoom), so the tag is reset and no request is sent.
        super.onComplete();
        if (Boolean.TRUE.equals(nextButton.getTag())) {
            this.nextButton.setTag(Boolean.FALSE);
            return;
        }
        ApiClient.getPickupPointsFromLocation(lastLocation, new Response.Listener<ApiResponse>() {
            // Captures the position the request was made for, so the response can be checked
            // against the camera when it arrives.
            final GeoPoint requestPosition = lastLocation;

            private void showPickupPoints(final AddressesResponse response) {
                FragmentPickup.this.setPickupPoints(response);
            }

            @Override
            public void onResponse(ApiResponse response) {
                // A true result from checkResponse ends handling here.
                if (FragmentPickup.this.checkResponse(response)) return;
                try {
                    // A response whose request position no longer equals the camera target belongs
                    // to a spot the map has since left, so it is dropped.
                    if (!requestPosition.equals(map.getCameraTarget())) {
                        Logger.debug("Skip setPickupPoints");
                        return;
                    }
                    // Only the first element of the response is read, as an AddressesResponse.
                    final AddressesResponse parsedResponse = response.getResponseAt(0, AddressesResponse.class);
                    requireActivity().runOnUiThread(() -> showPickupPoints(parsedResponse));
                } catch (Exception ex) {
                    // Any exception while checking or parsing is logged and the response is
                    // dropped, leaving the current pickup as it was.
                    Logger.error(ex, "setAddress");
                }
            }
        }, this::handleError);

    }

    @Override
    public void onCameraMoveStarted(int reason) {
        // The reason is passed through unchanged from the map listener. Only a gesture puts the
        // waypoint into the R_START moving state, which hides the center point and clears the
        // list.
        if (reason == REASON_GESTURE) {
            getOrderViewModel().setPickup(createWaypoint(MOVING_WAYPOINT_TYPE));
        }
    }


    @Override
    public void onResult(MapWrapper controller) {
        // Runs when the map controller is ready. With no pickup yet it requests the current
        // location when location is enabled, or else centers on the activity's last known location
        // if there is one; with a pickup already set it only restarts the ripple.
        super.onResult(controller);
        ActivityMain mainActivity = (ActivityMain) getActivity();
        if (getOrderViewModel().getPickup().getValue() == null) {
            if (getNavigator().checkLocationEnabled()) {
                requestCurrentLocation();
            } else {
                Logger.info("skip getting last known location due to disabled GPS");
                if (mainActivity.getLastLocation() != null) {
                    moveCamera(new GeoPoint(mainActivity.getLastLocation().getLatitude(), mainActivity.getLastLocation().getLongitude()));
                }
            }
        } else {
            rippleBackground.startRippleAnimation();
        }
        // Routes marker taps to onMarkerClick.
        map.setOnMarkerClickListener(this);
        // This registers the same observer that onViewCreated registers when the map is not deferred. In that
        // case both observers move the camera.
        observeWaypointMoves();
    }

    @Override
    public boolean onMarkerClick(MapWrapper.MarkerWrapper marker) {
        // Car markers show the car id in a toast; every marker tap, car or not, returns true.
        if (marker.getTag() instanceof Car) {
            navigator.showToast(String.valueOf(((Car) marker.getTag()).getId()));
            return true;
        }
        if (marker.getTag() instanceof TypedAddress) {
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Replaces the stored options with a clone of the current value, which must be non-null;
        // the options observer registered below then gets that instance.
        OrderDetails model = getOrderViewModel().getOptions().getValue().clone();
        getOrderViewModel().setOptions(model);
        // Must be read before fakeAddressText is reassigned below, because the zoom tag lives on
        // the previous view's TextView.
        boolean wasZoomed = this.fakeAddressText != null && this.fakeAddressText.getTag() != null;
        nextButton = view.findViewById(R.id.btnNext);
        addressText = view.findViewById(R.id.cvPinWindow).findViewById(R.id.tvAddressWithArrow);
        fakeAddressText = view.findViewById(R.id.tvFakeAddressWithArrow);
        centerPoint = view.findViewById(R.id.centerPoint);
        rippleBackground = view.findViewById(R.id.ripple);
        pickupList = view.findViewById(R.id.rvPickup);
        if (wasZoomed) {
            fakeAddressText.setTag("zoomed");
        }
        pickupList.setLayoutManager(new LinearLayoutManager(getActivity()));
        pickupList.setHasFixedSize(true);
        pickupList.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), pickupList, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // A row tap highlights the row and makes that marker's TypedAddress the pickup,
                // firing the pickup observers: address text, Next state and a camera move that
                // sets the skip tag for onComplete.
                PickupAdapter adapter = (PickupAdapter) pickupList.getAdapter();
                selectPickupItem(position);
                getOrderViewModel().setPickup((TypedAddress) adapter.getPoint(position).getTag());
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // Markers are observed with the view owner, like the other observers, so each view's
        // observer goes with it.
        getOrderViewModel().getRoutePoints().observe(getViewLifecycleOwner(), new Observer<ArrayList<MapWrapper.MarkerWrapper>>() {
            @Override
            public void onChanged(ArrayList<MapWrapper.MarkerWrapper> list) {
                setPickupList(list);
            }
        });

        if (!mapAttached) {
            observeWaypointMoves();
        }
        final View tutorialOverlay = view.findViewById(R.id.tutorialOverlay);
        if (AppPrefs.isFirstRun()) {
            // Copy the saved cards into the empty payment card table
            com.zalvitor.taxidriver.orderapp.model.db.AppDatabase db = com.zalvitor.taxidriver.orderapp.model.db.AppDatabase.getInstance(getActivity());

            // The copy runs only when the payment card table is empty, so it never duplicates
            // existing rows. Each saved card becomes a BANKCARD entry.
            if (db.cardDao().count() == 0) {
                for (com.zalvitor.taxidriver.orderapp.model.db.OldCardModel card : db.oldCardDao().getOldCards()) {
                    db.cardDao().insert(new CardModel(card.getToken(), card.getMask(), card.getExpDate(), PaymentMethod.BANKCARD.name(), null));
                }
            }

            tutorialOverlay.setVisibility(View.VISIBLE);
            // The first tap swaps tutorial step 1 for step 2; the next tap, with step 2 showing,
            // closes the overlay.
            view.findViewById(R.id.btnGotIt).setOnClickListener(v -> {
                View step2 = view.findViewById(R.id.rlTutorialStep2);
                if (step2.getVisibility() == View.GONE) {
                    view.findViewById(R.id.rlTutorialStep1).setVisibility(View.GONE);
                    step2.setVisibility(View.VISIBLE);
                } else {
                    tutorialOverlay.setVisibility(View.GONE);
                }
            });
        }

        arriveText = view.findViewById(R.id.tvArrive);
        final ActivityMain activity = (ActivityMain) getActivity();
        // Next hands off to the activity's pickup flow; its enabled state is set through
        // updateNextButton.
        nextButton.setOnClickListener(v -> activity.openPickup());
        orderPinLayout = view.findViewById(R.id.layoutOrderPin);
        // Tapping the pin opens the address search seeded with the shown address.
        orderPinLayout.setOnClickListener(this::onOrderPinClick);

        getOrderViewModel().getPickup().observe(getViewLifecycleOwner(), new Observer<TypedAddress>() {
            @Override
            public void onChanged(TypedAddress waypoint) {
                Logger.debug("waypoint change: " + waypoint + " " + activity.getLoadingViewModel().getLoading().getValue());
                // Each pickup change updates the screen and then recomputes Next from this loading
                // value.
                Boolean loading = activity.getLoadingViewModel().getLoading().getValue();
                if (waypoint == null) {
                    Logger.warn("waypoint change: skip (point is null)");
                } else {
                    switch (waypoint.getServiceType()) {
                        case P_VALID:
                        case P_RESTRICTED:
                            // Both texts get the address: fakeAddressText is the spacer whose
                            // measured width becomes the target of the expand animation posted
                            // next, and addressText is the visible label.
                            String address = ActivityMain.getAddressText(waypoint);
                            fakeAddressText.setText(address);
                            setOrdersProhibited(false);
                            animateAddress(false);
                            addressText.setText(address);
                            break;
                        // The moving state from a gesture resets the list with null markers,
                        // collapses the address and hides the center point until setPickupPoints
                        // shows it again.
                        case R_START:
                            setPickupList(null);
                            animateAddress(true);
                            setOrdersProhibited(false);
                            animateCenterPoint(true);
                            break;
                        case R_END:
                            // R_END hides the progress, clears the row highlight and hides the
                            // order pin.
                            activity.hideProgress();
                            selectPickupItem(-1);
                            setOrdersProhibited(true);
                            break;
                    }
                }
                updateNextButton(loading, waypoint);
            }
        });

        view.findViewById(R.id.llOrderOption).setOnClickListener(v -> {
            // Taps are ignored while the tutorial overlay is showing.
            if (tutorialOverlay.getVisibility() != View.GONE) return;
            activity.navigateTo(R.id.nav_fragment_order_options, null, R.id.nav_fragment_pickup_map);
        });

        getOrderViewModel().getOptions().observe(getViewLifecycleOwner(), this::setOrderOption);

        ImageView avatar = view.findViewById(R.id.ivAvatar);
        // The avatar follows the shared ImageViewModel bitmap, center-cropped by Glide on every
        // change.
        activity.getViewModel(com.zalvitor.taxidriver.orderapp.presentation.viewmodel.ImageViewModel.class).getBitmap().observe(getViewLifecycleOwner(), new Observer<Bitmap>() {
            @Override
            public void onChanged(Bitmap bm) {
                Glide.with(avatar).load(bm).centerCrop().into(avatar);
            }
        });

        // Loading changes drive polling, the order pin and Next through onOrderingAllowedChanged.
        activity.getViewModel(com.zalvitor.taxidriver.orderapp.presentation.viewmodel.LoadingViewModel.class).getLoading().observe(getViewLifecycleOwner(), this::onOrderingAllowedChanged);
    }
}
