/*
 * Shows a scheduled ride passed as a serialized PreorderEntry under the key_data argument. It
 * displays payment, the first two stops, the price with an optional discount, the time and the car
 * type, then the route on a map. onViewCreated fills the text fields and asks MapWrapper for the
 * map with this fragment as the callback. onResult then adds markers, moves the camera and draws
 * the route once the map is ready. The ride and receipt sections of the shared layout are hidden.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.rides;

import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.RequestFactory;
import com.zalvitor.taxidriver.orderapp.fragments.NavFragment;
import com.zalvitor.taxidriver.orderapp.gson.element.PreorderEntry;
import com.zalvitor.taxidriver.orderapp.gson.element.Price;
import com.zalvitor.taxidriver.orderapp.helpers.MapHelper;
import com.zalvitor.taxidriver.orderapp.helpers.MapWrapper;
import com.zalvitor.taxidriver.orderapp.listeners.ResultCallback;

public class FragmentFutureDetails
        extends NavFragment
        implements ResultCallback
{
    /**
     * Reads the ride from the arguments on each call. getArguments is not null-checked, so the
     * fragment must be created with arguments that hold the ride.
     */
    private PreorderEntry getRide()
    {
        return (PreorderEntry) this.getArguments()
                .getSerializable(this.getString(R.string.key_data));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_ride_details, null);
    }

    /**
     * Called once the map is ready: puts a marker on each stop, moves the camera to the route,
     * then draws the route line.
     */
    @Override
    public void onResult(MapWrapper map)
    {
        MapHelper.addRouteMarkers(map, this.getRide().route.getStops());
        this.moveCameraToRoute(map, this.getRide().route, 25);
        this.drawRoute(map, this.getRide().route.getRoute());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        PreorderEntry ride = this.getRide();
        TextView tvRideTime = view.findViewById(R.id.tvRideTime);
        TextView tvCarType = view.findViewById(R.id.tvCarType);
        TextView tvPrice = view.findViewById(R.id.tvPrice);
        TextView tvSource = view.findViewById(R.id.tvSource);
        TextView tvDest = view.findViewById(R.id.tvDest);
        TextView tvPayment = view.findViewById(R.id.tvPayment);
        ConstraintLayout couponPriceContainer = view.findViewById(R.id.couponPriceContainer);
        TextView tvPriceDiscount = view.findViewById(R.id.tvPriceDiscount);
        TextView tvPriceFull = view.findViewById(R.id.tvPriceFull);
        tvPayment.setText(RequestFactory.getPaymentLabel(this.requireActivity(), ride.advanced.getPayment()));
        // The first stop is the source and is read without a length check, so a route needs at
        // least one stop. With a single stop the destination view keeps its layout text.
        tvSource.setText(ride.route.getStops()[0].getAddress().getAddress().getAddress());
        if(ride.route.getStops().length > 1)
        {
            tvDest.setText(ride.route.getStops()[1].getAddress().getAddress().getAddress());
        }

        view.findViewById(R.id.llRide).setVisibility(View.GONE);
        view.findViewById(R.id.llRecipe).setVisibility(View.GONE);
        Price[] price = ride.price;
        Price[] discountPrice = ride.discountPrice;
        // With a discount, the coupon container shows the discounted price next to the full price
        // and the plain price view is hidden; without one, only the plain price shows.
        if(RequestFactory.hasPrices(discountPrice))
        {
            tvPrice.setVisibility(View.GONE);
            couponPriceContainer.setVisibility(View.VISIBLE);
            tvPriceDiscount.setText(RequestFactory.formatPricesOrEmpty(discountPrice));
            tvPriceFull.setText(RequestFactory.formatPricesOrEmpty(price));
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
            tvPrice.setText(RequestFactory.formatPricesOrEmpty(price));
        }

        tvRideTime.setText(RequestFactory.formatDate(ride.advanced.getTime()));
        tvCarType.setText(ride.advanced.getCarType().getType());
        // Requests the map asynchronously; onResult runs later with this fragment as the callback.
        MapWrapper.getMap(this.getChildFragmentManager(), R.id.mapDetail, this);
    }
}
