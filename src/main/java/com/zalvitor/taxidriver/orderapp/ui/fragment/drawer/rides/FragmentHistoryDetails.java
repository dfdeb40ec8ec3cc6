/*
 * Shows a finished ride passed as a serialized RideDetails under key_data. It displays the stops,
 * distance, price with an optional discount, total, time, and driver and car details with photos
 * loaded by Glide, plus the route on a styled map. onViewCreated fills the views and requests the
 * map with this fragment as the callback. onResult styles the map and draws the route once the map
 * arrives. A complain button calls sendEmail with the issue label.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.rides;

import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.RequestFactory;
import com.zalvitor.taxidriver.orderapp.fragments.NavFragment;
import com.zalvitor.taxidriver.orderapp.gson.element.Price;
import com.zalvitor.taxidriver.orderapp.gson.element.RideDetails;
import com.zalvitor.taxidriver.orderapp.helpers.MapHelper;
import com.zalvitor.taxidriver.orderapp.helpers.MapWrapper;
import com.zalvitor.taxidriver.orderapp.listeners.ResultCallback;

import java.util.Locale;

public class FragmentHistoryDetails
        extends NavFragment
        implements ResultCallback
{
    /**
     * Reads the ride from the arguments on each call. getArguments is not null-checked, so the
     * fragment must be created with the ride in its arguments.
     */
    private RideDetails getRide()
    {
        return (RideDetails) this.getArguments()
                .getSerializable(this.getString(R.string.key_data));
    }

    /**
     * Passes the issue label string to sendEmail.
     */
    private void onComplainClicked(View view)
    {
        this.sendEmail(this.getString(R.string.label_issue));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_ride_details, null);
    }

    @Override
    public void onResult(MapWrapper map)
    {
        // Applies a style created for the activity before adding the stop markers, moving the
        // camera and drawing the route.
        map.setMapStyle(MapWrapper.createMapStyle(this.getActivity()));
        MapHelper.addRouteMarkers(map, this.getRide().route.getStops());
        this.moveCameraToRoute(map, this.getRide().route, 25);
        this.drawRoute(map, this.getRide().route.getRoute());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        RideDetails ride = this.getRide();
        TextView tvRideTime = view.findViewById(R.id.tvRideTime);
        TextView tvPrice = view.findViewById(R.id.tvPrice);
        TextView tvSource = view.findViewById(R.id.tvSource);
        TextView tvDest = view.findViewById(R.id.tvDest);
        ImageView ivCar = view.findViewById(R.id.ivCar);
        ImageView ivDriver = view.findViewById(R.id.ivDriver);
        TextView tvCar = view.findViewById(R.id.tvCar);
        TextView tvPlate = view.findViewById(R.id.tvPlate);
        TextView tvDriverName = view.findViewById(R.id.tvDriverName);
        TextView tvRating = view.findViewById(R.id.tvRating);
        TextView tvDistance = view.findViewById(R.id.tvDistance);
        TextView tvTotal = view.findViewById(R.id.tvTotal);
        ConstraintLayout couponPriceContainer = view.findViewById(R.id.couponPriceContainer);
        TextView tvPriceDiscount = view.findViewById(R.id.tvPriceDiscount);
        TextView tvPriceFull = view.findViewById(R.id.tvPriceFull);
        view.findViewById(R.id.btnComplain).setOnClickListener(button -> this.onComplainClicked(button));
        tvDistance.setText(ride.route.getDistance().getDistanceText());
        // The first stop is read without a length check, so the route needs at least one stop.
        // With a single stop the destination view keeps its layout text.
        tvSource.setText(ride.route.getStops()[0].getAddress().getAddress().getAddress());
        if(ride.route.getStops().length > 1)
        {
            tvDest.setText(ride.route.getStops()[1].getAddress().getAddress().getAddress());
        }

        view.findViewById(R.id.rlCarInfo).setVisibility(View.GONE);
        Price[] price = ride.price;
        Price[] discountPrice = ride.discountPrice;
        // tvTotal mirrors whichever price is shown: the discounted one when present, the full one
        // otherwise. Prices here go through formatPrices rather than formatPricesOrEmpty.
        if(RequestFactory.hasPrices(discountPrice))
        {
            tvPrice.setVisibility(View.GONE);
            couponPriceContainer.setVisibility(View.VISIBLE);
            tvPriceDiscount.setText(RequestFactory.formatPrices(discountPrice));
            tvTotal.setText(RequestFactory.formatPrices(discountPrice));
            tvPriceFull.setText(RequestFactory.formatPrices(price));
            // On API levels below 23 the full price gets the strike-through paint flag in code.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            {
                tvPriceFull.setPaintFlags(tvPriceFull.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
        else
        {
            tvPrice.setVisibility(View.VISIBLE);
            couponPriceContainer.setVisibility(View.GONE);
            tvPrice.setText(RequestFactory.formatPrices(price));
            tvTotal.setText(RequestFactory.formatPrices(price));
        }

        tvRideTime.setText(RequestFactory.formatDate(ride.time));
        // Glide loads the car and driver photos asynchronously into their views, and the car photo
        // is scaled with fitCenter.
        Glide.with(ivCar).load(ride.taxiInfo.car.image).fitCenter().into(ivCar);
        tvCar.setText(ride.taxiInfo.car.make);
        tvPlate.setText(ride.taxiInfo.car.plate);
        Glide.with(ivDriver).load(ride.taxiInfo.driver.image).into(ivDriver);
        tvDriverName.setText(ride.taxiInfo.driver.name);
        // Rating shown with one decimal in the device locale; for example, 4.66 becomes 4.7, or
        // 4,7 where the locale uses a decimal comma.
        tvRating.setText(String.format(Locale.getDefault(), "%.1f", ride.taxiInfo.driver.rating));
        MapWrapper.getMap(this.getChildFragmentManager(), R.id.mapDetail, this);
    }
}
