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
import com.zalvitor.taxidriver.orderapp.listener.MapEventsListener;
import com.zalvitor.taxidriver.orderapp.adapter.PickupAdapter;
import com.zalvitor.taxidriver.orderapp.view.fragment.base.BaseMapFragment;
import com.zalvitor.taxidriver.orderapp.util.Position;
import com.zalvitor.taxidriver.orderapp.util.MapController;
import com.zalvitor.taxidriver.orderapp.util.LaunchState;
import com.zalvitor.taxidriver.orderapp.util.RecyclerItemClickListener;
import com.zalvitor.taxidriver.orderapp.util.WidthAnimation;
import com.zalvitor.taxidriver.orderapp.util.ViewUtils;
import com.zalvitor.taxidriver.orderapp.gson.element.Address;
import com.zalvitor.taxidriver.orderapp.gson.element.Car;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderOptions;
import com.zalvitor.taxidriver.orderapp.gson.element.Waypoint;
import com.zalvitor.taxidriver.orderapp.model.db.AppDatabase;
import com.zalvitor.taxidriver.orderapp.model.db.PaymentCard;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.skyfishjy.library.RippleBackground;

import java.util.ArrayList;
import java.util.List;

import app.util.log.Logger;

public class FragmentPickup extends BaseMapFragment implements MapEventsListener {

    private static final com.zalvitor.taxidriver.orderapp.enums.WaypointType MOVING_WAYPOINT_TYPE = com.zalvitor.taxidriver.orderapp.enums.WaypointType.R_START;
    private TextView nextButton, addressText, fakeAddressText;
    private View centerPoint;
    private WidthAnimation addressAnimation;
    private RippleBackground rippleBackground;
    private TextView arriveText;
    private View orderPinLayout;
    private RecyclerView pickupList;

    private void onOrderingAllowedChanged(Boolean bool) {
        // Cars are refreshed only when ordering becomes allowed and a camera position is already
        // known.
        if (cameraPosition != null && bool) {
            refreshCars();
        }

        orderPinLayout.setEnabled(bool);
        updateNextButton(bool, getOrderViewModel().getWaypoint().e());
    }

    private void setOrderPinVisibility(int visibility) {
        orderPinLayout.setVisibility(visibility);
    }

    private void onOrderPinClick(View view) {
        openAddressSearch();
    }

    private void openAddressSearch() {
        ((ActivityMain) U1()).openAddressSearch(false, R.id.nav_fragment_pickup_map, addressText.getText().toString());
    }

    private void selectPickupItem(int position) {
        PickupAdapter adapter = (PickupAdapter) pickupList.getAdapter();
        adapter.setSelectedPosition(position);
    }

    private void updateNextButton(Boolean bool, Waypoint waypoint) {
        ViewUtils.setEnabled(nextButton,
                Boolean.TRUE.equals(bool) &&
                        waypoint != null &&
                        (waypoint.getType() == com.zalvitor.taxidriver.orderapp.enums.WaypointType.P_VALID || waypoint.getType() == com.zalvitor.taxidriver.orderapp.enums.WaypointType.P_RESTRICTED));
    }

    @SuppressLint("SimpleDateFormat")
    private void setOrderOption(OrderOptions orderOptions) {
        Logger.debug("setOrderOption");
        if (orderOptions == null) return;
        if (orderOptions.getScheduledTime() != null) {
            arriveText.setText(R.string.label_future_order);
        }
    }

    private void setPickupList(List<MapController.Marker> orderMarkers) {
        PickupAdapter adapter = new PickupAdapter(orderMarkers);
        // With up to three items the list wraps its content. With more, its height is fixed to
        // three item heights and the list scrolls.
        if (adapter.c() <= 3) {
            pickupList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            // For example, with a 56px item height the list is 168px tall.
            int three = 3 * i0().getDimensionPixelSize(R.dimen.list_item_height_with_padding);
            pickupList.getLayoutParams().height = three;
            ViewTreeObserver observer = pickupList.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed on its first call, so the scroll to the first item
                    // happens only once per list.
                    pickupList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    pickupList.i1(0);
                }
            });
        }
        pickupList.setAdapter(adapter);
    }

    private void observeWaypointMoves() {
        getOrderViewModel().getWaypoint().f(u0(), new Observer<Waypoint>() {
            @Override
            public void onChanged(Waypoint waypoint) {
                if (waypoint == null) {
                    Logger.info("move skip due to null waypoint");
                    return;
                }
                Logger.info("point change: " + waypoint);
                switch (waypoint.getType()) {
                    case P_VALID:
                    case P_RESTRICTED:
                        if (map == null) {
                            Logger.warn("move skip due to uninitialized map");
                            return;
                        }
                        // This marks the coming camera move as programmatic so that onCameraIdle
                        // does not request addresses for it.
                        nextButton.setTag(Boolean.TRUE);
                        moveCamera(waypoint.getAddress().getLocation().getPosition());
                        break;
                    default:
                        Logger.info("move skip due to waypoint type: " + waypoint.getTypeName());
                }
            }
        });
    }

    private void setPickupPoints(AddressesResponse pickupPointList) {
        showProgress(false);
        refreshCars();
        // getPoints() is dereferenced here and below, so a response with no points array throws.
        Logger.debug("setPickupPoints: " + (pickupPointList.getPoints().length == 1 ? "one" : ("x " + pickupPointList.getPoints().length)));
        ArrayList<MapController.Marker> markers = new ArrayList<>();

        int index = 0;
        for (Waypoint point : pickupPointList.getPoints()) {
            switch (point.getType()) {
                case P_VALID:
                    break;

                case P_RESTRICTED:
                    // Only restricted points get a marker. Valid points produce no marker but can
                    // still become the selected waypoint below.
                    markers.add(createPickupMarker(point));
                    break;
                default:
                    Logger.warn("unhandled pickup point:" + point);
                    break;
            }
            // The first point is always selected as the waypoint, whatever its type, including an
            // unhandled type.
            if (index == 0) {
                getOrderViewModel().setWaypoint(point);
            }
            ++index;
        }
        animateCenterPoint(false);
        // An empty response shows the collapsed address and disables Next. The camera stays where
        // it is and no waypoint is set.
        if (pickupPointList.getPoints().length == 0) {
            animateAddress(true);
            ViewUtils.setEnabled(nextButton,
                    false);
        }
        getOrderViewModel().setMarkers(markers);
    }

    private MapController.Marker createPickupMarker(Waypoint point) {
        return addMarker(
                new MapController.MarkerOptions()
                        .icon(ViewUtils.bitmapFromResource(R.drawable.ic_pickup))
                        .flat(true)
                        .anchor(0.5f, 0.5f)
                        .infoWindowAnchor(0.5f, 0.2f)
                        .position(point.getAddress().getLocation().getPosition()),
                point);
    }

    private void animateCenterPoint(boolean hide) {
        ScaleAnimation animation;
        if (hide) {
            animation = new ScaleAnimation(1f, 0, 1f, 0, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
            rippleBackground.f();
        } else {
            animation = new ScaleAnimation(0f, 1, 0f, 1, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The ripple restarts only if the fragment is still added when the grow
                    // animation ends.
                    if (z0()) rippleBackground.e();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        animation.setDuration(400);
        // The scale is kept after the animation ends, so a hidden center point stays at zero size
        // until it is shown again.
        animation.setFillAfter(true);
        centerPoint.startAnimation(animation);
    }

    private Waypoint createWaypoint(com.zalvitor.taxidriver.orderapp.enums.WaypointType type) {
        return new Waypoint(type, new Address());
    }

    private com.zalvitor.taxidriver.orderapp.presentation.viewmodel.OrderViewModel getOrderViewModel() {
        return ((ActivityMain) U1()).getViewModel(com.zalvitor.taxidriver.orderapp.presentation.viewmodel.OrderViewModel.class);
    }

    private void animateAddress(boolean show) {
        final View text = X1().findViewById(R.id.tvAddressWithArrow);
        final View textSpacer = X1().findViewById(R.id.tvFakeAddressWithArrow);
        // A running width animation delays the new one by its duration hint, so the two do not
        // fight over the same view's width.
        long delay = addressAnimation == null ? 0 : addressAnimation.computeDurationHint();
        text.postDelayed(() -> startAddressAnimation(text, show, textSpacer), delay);
    }

    private void setOrdersProhibited(boolean ordersProhibited) {
        int visibility = ordersProhibited ? View.GONE : View.VISIBLE;
        // Visibility changes are posted to the UI thread because callers may be running off it.
        U1().runOnUiThread(() -> setOrderPinVisibility(visibility));
    }

    private void startAddressAnimation(final View text, boolean show, final View textSpacer) {
        if (addressAnimation != null) {
            addressAnimation.cancel();
        }

        // A target width of 0 collapses the address. Otherwise it expands to the spacer's measured
        // width, which is 0 when the spacer has not been laid out yet.
        final WidthAnimation widthAnimation = new WidthAnimation(text, show ? 0 : textSpacer.getMeasuredWidth());
        widthAnimation.setDuration(300);
        widthAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The animation is only recorded once it starts, so a later call cancels it and
                // times its own delay from it.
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
    protected void onCarPollDataAvailable(CarsResponse carPollResponse) {
        String message = "carPollDataAvailable: carPoll response length: " + carPollResponse.getCars().length;
        showCars(carPollResponse.getCars());
        if (getOrderViewModel().getOrderOptions().e().getScheduledTime() == null) {
            ViewUtils.showArrivalTime(arriveText, carPollResponse);
        }
        // The "zoomed" tag on fakeAddressText marks that the auto-zoom to the cars has already run
        // once. q1 copies it across view recreation, so a rebuilt view does not zoom again.
        if (fakeAddressText.getTag() == null && carPollResponse.hasCars()) {
            MapController.Bounds bounds = com.zalvitor.taxidriver.orderapp.util.BoundsUtils.boundsBuilderOf(carPollResponse.getCars()).build();
            // This sets the flag that makes the next onCameraIdle skip its address lookup, so the
            // camera move started here does not replace the current pickup points.
            nextButton.setTag(Boolean.TRUE);
            Position target = map.getCameraPosition();
            // Half-extents of a box centred on the camera that still covers the farthest car
            // bounds edge. With bounds latitude 10.0..10.4 and camera latitude 10.1, offset is
            // max(0.3, 0.1) = 0.3, so latitude spans 9.8..10.4.
            double offset = Math.max(Math.abs(bounds.getNortheast().latitude - target.getLatitude()), Math.abs(bounds.getSouthwest().latitude - target.getLatitude()));
            double offset2 = Math.max(Math.abs(bounds.getNortheast().longitude - target.getLongitude()), Math.abs(bounds.getSouthwest().longitude - target.getLongitude()));
            MapController.Bounds.Builder newBounds = new MapController.Bounds.Builder();
            newBounds.include(target);
            // Both corners are mirrored around the target, so after the camera animates to the new
            // bounds the pin position stays centred while every car is still in view.
            newBounds.include(new Position(target.getLatitude() + offset, target.getLongitude() + offset2));
            newBounds.include(new Position(target.getLatitude() - offset, target.getLongitude() - offset2));
            Logger.debug("movecam");
            map.animateCamera(MapController.CameraUpdates.newBounds(newBounds.build(), 0));
            fakeAddressText.setTag("zoomed");
        }
    }

    @Override
    public View V0(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_pickup, viewGroup, false);
    }

    @Override
    public void onCameraIdle() {
        super.onCameraIdle();
        // TRUE means the camera was moved by code (a waypoint or the car zoom), not by the user.
        // The flag is consumed here: it is reset and one address request is skipped.
        if (Boolean.TRUE.equals(nextButton.getTag())) {
            this.nextButton.setTag(Boolean.FALSE);
            return;
        }
        ApiClient.getAddresses(cameraPosition, new Response.Listener<ApiResponse>() {
            // This keeps the position the request was sent for. A response is dropped when the
            // camera has moved on since then, so stale points never overwrite newer ones.
            final Position requestPosition = cameraPosition;

            private void showPickupPoints(final AddressesResponse response) {
                FragmentPickup.this.setPickupPoints(response);
            }

            @Override
            public void onResponse(ApiResponse response) {
                if (FragmentPickup.this.handleErrorResponse(response)) return;
                try {
                    if (!requestPosition.equals(map.getCameraPosition())) {
                        Logger.debug("Skip setPickupPoints");
                        return;
                    }
                    // Parsing, and the camera comparison above, can throw. The exception is only
                    // logged and no pickup points are shown.
                    final AddressesResponse parsedResponse = response.getResult(0, AddressesResponse.class);
                    U1().runOnUiThread(() -> showPickupPoints(parsedResponse));
                } catch (Exception ex) {
                    Logger.error(ex, "setAddress");
                }
            }
        }, this::onRequestError);

    }

    @Override
    public void onCameraMoveStarted(int reason) {
        // Reason 1 is passed through unchanged from the map listener. Only that case puts the
        // waypoint into the R_START moving state, which hides the center point and clears the
        // list.
        if (reason == 1) {
            getOrderViewModel().setWaypoint(createWaypoint(MOVING_WAYPOINT_TYPE));
        }
    }


    @Override
    public void onMapReady(MapController controller) {
        super.onMapReady(controller);
        ActivityMain mainActivity = (ActivityMain) F();
        // When there is no waypoint yet, the camera moves to a known location. The last stored app
        // location is used only when GPS is off and it exists. An existing waypoint just restarts
        // the ripple.
        if (getOrderViewModel().getWaypoint().e() == null) {
            if (getLocationHelper().isGpsEnabled()) {
                moveToLastKnownLocation();
            } else {
                Logger.info("skip getting last known location due to disabled GPS");
                if (App.getInstance().getLastLocation() != null) {
                    moveCamera(App.getInstance().getLastLocation().getPosition());
                }
            }
        } else {
            rippleBackground.e();
        }
        map.setOnMarkerClickListener(this);
        // This registers the same observer that q1 registers when the map is not deferred. In that
        // case both observers move the camera.
        observeWaypointMoves();
    }

    @Override
    public boolean onMarkerClick(MapController.Marker marker) {
        if (marker.getTag() instanceof Car) {
            callbacks.showCarInfo(String.valueOf(((Car) marker.getTag()).getId()));
            return true;
        }
        if (marker.getTag() instanceof Waypoint) {
        }
        return true;
    }

    @Override
    public void q1(View view, Bundle savedInstanceState) {
        super.q1(view, savedInstanceState);

        // The options are cloned and set back, so edits made on this screen work on a fresh object
        // held by the view model.
        OrderOptions model = getOrderViewModel().getOrderOptions().e().clone();
        getOrderViewModel().setOrderOptions(model);
        // The previous view's zoom tag has to be read before the fields are reassigned to the new
        // view's widgets.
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
        pickupList.setLayoutManager(new LinearLayoutManager(F()));
        pickupList.setHasFixedSize(true);
        pickupList.j(new RecyclerItemClickListener(F(), pickupList, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PickupAdapter adapter = (PickupAdapter) pickupList.getAdapter();
                selectPickupItem(position);
                getOrderViewModel().setWaypoint((Waypoint) adapter.getItem(position).getTag());
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));

        // Markers are observed with the activity as lifecycle owner, unlike the other observers,
        // which use the view owner.
        getOrderViewModel().getMarkers().f(U1(), new Observer<ArrayList<MapController.Marker>>() {
            @Override
            public void onChanged(ArrayList<MapController.Marker> list) {
                setPickupList(list);
            }
        });

        if (!App.isMapDeferred()) {
            observeWaypointMoves();
        }
        final View tutorialOverlay = view.findViewById(R.id.tutorialOverlay);
        if (LaunchState.isFirstLaunch()) {
            // Copy the saved cards into the empty payment card table
            com.zalvitor.taxidriver.orderapp.model.db.AppDatabase db = com.zalvitor.taxidriver.orderapp.model.db.AppDatabase.getInstance(F());

            // The copy runs only when the payment card table is empty, so it never duplicates
            // existing rows. Each saved card becomes a TAXICARD or BANKCARD entry.
            if (db.paymentCardDao().count() == 0) {
                for (com.zalvitor.taxidriver.orderapp.model.db.SavedCard card : db.savedCardDao().getAll()) {
                    db.paymentCardDao().insert(new PaymentCard(card.getCardId(), card.getTitle(), card.getMask(), (card.isTaxiCard() ? PaymentMethod.TAXICARD : PaymentMethod.BANKCARD).name(), null));
                }
            }

            tutorialOverlay.setVisibility(View.VISIBLE);
            view.findViewById(R.id.btnGotIt).setOnClickListener(v -> {
                View step2 = view.findViewById(R.id.rlTutorialStep2);
                // The first tap moves from tutorial step 1 to step 2. The second tap closes the
                // overlay.
                if (step2.getVisibility() == View.GONE) {
                    view.findViewById(R.id.rlTutorialStep1).setVisibility(View.GONE);
                    step2.setVisibility(View.VISIBLE);
                } else {
                    tutorialOverlay.setVisibility(View.GONE);
                }
            });
        }

        arriveText = view.findViewById(R.id.tvArrive);
        final ActivityMain activity = (ActivityMain) F();
        nextButton.setOnClickListener(v -> activity.onNextClicked());
        orderPinLayout = view.findViewById(R.id.layoutOrderPin);
        orderPinLayout.setOnClickListener(this::onOrderPinClick);

        getOrderViewModel().getWaypoint().f(u0(), new Observer<Waypoint>() {
            @Override
            public void onChanged(Waypoint waypoint) {
                Logger.debug("waypoint change: " + waypoint + " " + activity.getOrderAvailability().getOrderingAllowed().e());
                Boolean isAuthorised = activity.getOrderAvailability().getOrderingAllowed().e();
                if (waypoint == null) {
                    Logger.warn("waypoint change: skip (point is null)");
                } else {
                    switch (waypoint.getType()) {
                        case P_VALID:
                        case P_RESTRICTED:
                            String point = ActivityMain.formatAddress(waypoint);
                            fakeAddressText.setText(point);
                            setOrdersProhibited(false);
                            animateAddress(false);
                            addressText.setText(point);
                            break;
                        case R_START:
                            // A null marker list is passed to the adapter to clear the pickup list
                            // while the map moves.
                            setPickupList(null);
                            animateAddress(true);
                            setOrdersProhibited(false);
                            animateCenterPoint(true);
                            break;
                        case R_END:
                            showProgress(false);
                            // Position -1 clears the selection in the list.
                            selectPickupItem(-1);
                            setOrdersProhibited(true);
                            break;
                    }
                }
                updateNextButton(isAuthorised, waypoint);
            }
        });

        view.findViewById(R.id.llOrderOption).setOnClickListener(v -> {
            // Order options cannot be opened while the tutorial overlay is visible.
            if (tutorialOverlay.getVisibility() != View.GONE) return;
            activity.navigate(R.id.nav_fragment_order_options, null, R.id.nav_fragment_pickup_map);
        });

        getOrderViewModel().getOrderOptions().f(u0(), this::setOrderOption);

        ImageView avatar = view.findViewById(R.id.ivAvatar);
        activity.getViewModel(com.zalvitor.taxidriver.orderapp.data.viewmodel.AvatarViewModel.class).getAvatar().f(u0(), new Observer<Bitmap>() {
            @Override
            public void onChanged(Bitmap bm) {
                Glide.with(avatar).load(bm).c().into(avatar);
            }
        });

        activity.getViewModel(com.zalvitor.taxidriver.orderapp.data.viewmodel.OrderAvailabilityViewModel.class).getOrderingAllowed().f(u0(), this::onOrderingAllowedChanged);
    }
}
