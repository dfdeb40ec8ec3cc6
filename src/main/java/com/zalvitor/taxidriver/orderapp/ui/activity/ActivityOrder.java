/*
 * Shows a read-only preview of an order on a map. It disables every map gesture, marks the pickup
 * point and, when a drop point is given, asks the API for a route between them. The route answer
 * fills the price range and an estimated ride time. The map arrives asynchronously, so all of this
 * happens in onResult after onCreate has asked for it.
 */
package com.zalvitor.taxidriver.orderapp.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.ApiClient;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.enums.ZoneStatus;
import com.zalvitor.taxidriver.orderapp.api.dto.RouteResponse;
import com.zalvitor.taxidriver.orderapp.listeners.ResultCallback;
import com.zalvitor.taxidriver.orderapp.helpers.MapHelper;
import com.zalvitor.taxidriver.orderapp.helpers.MapWrapper;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderDetails;
import com.zalvitor.taxidriver.orderapp.gson.element.TypedAddress;

import java.util.Locale;

public class ActivityOrder extends BaseActivity implements ResultCallback {
    private MapWrapper map;
    private TypedAddress pickupPoint;
    private TypedAddress dropPoint;

    /**
     * Runs once the map is ready. The intent must carry a TypedAddress under "pp", and a null
     * pickup throws at the marker below. "dp" is optional.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onResult(MapWrapper mapWrapper) {
        mapWrapper.setMyLocationEnabled(false);
        mapWrapper.getUiSettings().setTiltGesturesEnabled(false);
        mapWrapper.getUiSettings().setZoomGesturesEnabled(false);
        mapWrapper.getUiSettings().setRotateGesturesEnabled(false);
        mapWrapper.getUiSettings().setScrollGesturesEnabled(false);

        map = mapWrapper;
        pickupPoint = (TypedAddress) getIntent().getExtras().getSerializable("pp");
        dropPoint = (TypedAddress) getIntent().getExtras().getSerializable("dp");

        MapWrapper.MarkerOptionsBuilder pickupMarker = new MapWrapper.MarkerOptionsBuilder()
                .setPosition(pickupPoint.getAddress().getLocation().toGeoPoint())
                .setIcon(MapHelper.createMarkerIcon(R.drawable.ic_keyboard_arrow_right_red_24dp))
                .setVisible(true)
                .setAnchor(0.5f, 0.5f);
        map.addMarker(pickupMarker);

        // Without a drop point only the pickup marker is shown and no route request is made.
        if (dropPoint != null) {
            // The stops are ordered start then end, with the pickup tagged R_START and the drop
            // R_END.
            TypedAddress[] stops = new TypedAddress[]{
                    new TypedAddress(ZoneStatus.R_START, pickupPoint.getAddress()),
                    new TypedAddress(ZoneStatus.R_END, dropPoint.getAddress())
            };
            ApiClient.getRoute(stops, new OrderDetails(), new Response.Listener<ApiResponse>() {
                @Override
                public void onResponse(ApiResponse response) {

                    // checkResponse returns true when the activity is finishing or the response
                    // has no payload, so nothing below touches views or the route in those cases.
                    if (checkResponse(response)) return;
                    RouteResponse gsonRoute = response.getResponseAt(0, RouteResponse.class);
                    TextView tvPrice = findViewById(R.id.tvPrice);
                    // "%%" escapes a literal percent, so this builds a second format string. With
                    // fractures 0 and 2 it becomes "%.0f - %.2f", and prices 12.0 and 15.75 then
                    // print as "12 - 15.75". The fractures must be integral for %d, the prices
                    // floating point for %f, and at least two prices must exist.
                    String precisionTemplate = "%%.%df - %%.%df";
                    String priceFormat = String.format(Locale.getDefault(), precisionTemplate, gsonRoute.getPrices()[0].getFracture(), gsonRoute.getPrices()[1].getFracture());
                    tvPrice.setText(String.format(Locale.getDefault(), priceFormat, gsonRoute.getPrices()[0].getPrice(), gsonRoute.getPrices()[1].getPrice()));

                    TextView tvRideTime = findViewById(R.id.tvRideTime);
                    // Dividing by 60.0 and casting truncates. An estimated time of 150 gives 2.5,
                    // shown as "~2" followed by the short minute label.
                    int minutes = (int) (gsonRoute.getRoute().getDistance().getEstimatedTime() / 60.0);
                    tvRideTime.setText(String.format(Locale.getDefault(), "~%d %s", minutes, getString(R.string.label_minute_short)));
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // Requests the map in the R.id.map fragment, with this activity as the ResultCallback that
        // receives it in onResult.
        MapWrapper.getMap(getSupportFragmentManager(), R.id.map, this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        return false;
    }
}
