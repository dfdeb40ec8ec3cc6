/*
 * Fills a RecyclerView with one row per car option from the app config, pairing each row by index
 * with the taxi offer at the same position in the route response. Binding a row picks its detail
 * text (the supplied order time, an arrival estimate, or the not-available label), its plain or
 * discounted price, and a text color that turns black only when a time or estimate is shown. The
 * adapter also tracks one selected row: the first bound row whose offer is available becomes
 * selected if nothing is selected yet, and selectItem moves the selection only to available
 * offers. getSelected and getSelectedRequest read that selection back.
 */
package com.zalvitor.taxidriver.orderapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.api.RequestFactory;
import com.zalvitor.taxidriver.orderapp.api.dto.RouteResponse;
import com.zalvitor.taxidriver.orderapp.gson.element.CarType;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderOption;
import com.zalvitor.taxidriver.orderapp.gson.element.Price;
import com.zalvitor.taxidriver.orderapp.gson.element.TaxiOffer;

import java.util.Locale;
import java.util.Objects;

/**
 * Implements RecyclerView-Adapter for car type selection
 */
public class CarTypeAdapter extends RecyclerView.Adapter<CarTypeAdapter.CarTypeViewHolder> {
    /**
     * Car options from the global config; the row count and titles come from here, while prices
     * and availability come from routeResponse at the same index.
     */
    private final OrderOption[] carTypes;
    private final String orderTimeText;
    private final RouteResponse routeResponse;
    /**
     * Index of the highlighted row; -1 means nothing is selected yet, which lets onBindViewHolder
     * pick the first available offer it binds.
     */
    private int selectedPosition = -1;

    public CarTypeAdapter(RouteResponse routeResponse, String orderTimeText) {
        // requireNonNull makes construction throw NullPointerException if the config is not
        // loaded; the options array itself may still be null, which getItemCount treats as zero
        // rows.
        carTypes = Objects.requireNonNull(App.getConfig()).getCarOptions();
        this.routeResponse = routeResponse;
        this.orderTimeText = orderTimeText;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(CarTypeViewHolder holder, int position) {
        OrderOption carType = carTypes[position];
        holder.titleView.setText(carType.getTitle());
        // Offers are matched to car options by position, so offers[i] prices carTypes[i]; offers
        // may be null or shorter than carTypes.
        TaxiOffer[] offers = routeResponse.getTaxiOffers();

        Context context = holder.itemView.getContext();
        // This is a flag for whether an order time was supplied; it then replaces the arrival text.
        boolean hasOrderTime = !TextUtils.isEmpty(this.orderTimeText);
        // Rows start in the light gray color. Only rows showing the order time or an arrival
        // estimate switch to black.
        int textColor = androidx.core.content.ContextCompat.getColor(context, R.color.colorLightGray);
        Integer numPass = carType.getPassengers();
        // A missing or zero passenger count hides the whole passenger block rather than showing 0.
        if (numPass != null && numPass != 0) {
            holder.passengerContainer.setVisibility(View.VISIBLE);
            holder.passengerCountView.setText(numPass.toString());
        } else {
            holder.passengerContainer.setVisibility(View.GONE);
        }
        // A row with no matching offer shows the order time if one was given, otherwise the
        // not-available label, and never gets a price.
        if (offers == null || position >= offers.length) {
            // A recycled holder may still show an earlier row's price, so it is cleared here too.
            holder.priceView.setVisibility(View.VISIBLE);
            holder.couponContainer.setVisibility(View.GONE);
            holder.priceView.setText("");
            if (hasOrderTime){
                holder.detailView.setText(this.orderTimeText);
                textColor = Color.BLACK;
            }
            else
                holder.detailView.setText(R.string.label_not_available);
        } else {
            TaxiOffer offer = offers[position];

            if (hasOrderTime){
                holder.detailView.setText(this.orderTimeText);
                textColor = Color.BLACK;
            }
            else {
                if (!offer.isAvailable()) {
                    holder.detailView.setText(R.string.label_not_available);
                } else {
                    // Pickup time is rounded up to whole minutes: 61 seconds gives (61 + 59) / 60
                    // = 2, and 60 seconds gives 119 / 60 = 1.
                    holder.detailView.setText(String.format(Locale.getDefault(), "%s: ~%d %s",
                            context.getString(R.string.label_taxi_arrive),
                            (int) ((offer.getPickupTime().getSeconds() + 59) / 60),
                            context.getString(R.string.label_minute_short)));
                    textColor = Color.BLACK;
                }
            }
            // Auto-selection happens during binding, so only rows that have been bound can become
            // the default, and unavailable offers are skipped.
            if (selectedPosition == -1 && offer.isAvailable())
                selectedPosition = position;

            // A null or empty price array leaves the price text blank and the coupon block hidden.
            if (offer.getPrice() != null && Objects.requireNonNull(offer.getPrice()).length > 0) {
                Price[] price = offer.getPrice();
                Price[] discount = offer.getDiscountPrice();
                // When a discount exists, the plain price view is hidden and the coupon container
                // shows the discounted price next to the full price.
                if (RequestFactory.hasPrices(discount)) {
                    holder.priceView.setVisibility(View.GONE);
                    holder.couponContainer.setVisibility(View.VISIBLE);
                    holder.discountPriceView.setText(RequestFactory.formatPrices(discount));
                    holder.fullPriceView.setText(RequestFactory.formatPrices(price));
                } else {
                    holder.priceView.setVisibility(View.VISIBLE);
                    holder.couponContainer.setVisibility(View.GONE);
                    holder.priceView.setText(RequestFactory.formatPrices(price));
                }
            } else {
                holder.priceView.setVisibility(View.VISIBLE);
                holder.couponContainer.setVisibility(View.GONE);
                holder.priceView.setText("");
            }
        }

        // Color is applied after all branches so each text view and the passenger icon in the row
        // share the same gray or black.
        holder.priceView.setTextColor(textColor);
        holder.fullPriceView.setTextColor(textColor);
        holder.titleView.setTextColor(textColor);
        holder.detailView.setTextColor(textColor);
        holder.passengerIcon.setColorFilter(textColor);
        holder.passengerCountView.setTextColor(textColor);
        // Glide loads the option's image asynchronously, scaled to fit inside the ImageView.
        Glide.with(holder.imageView).asBitmap().centerInside().load(carType.getImageUrl()).into(holder.imageView);

        // The background is reset on unselected rows because holders are recycled and may still
        // carry an earlier highlight.
        if (selectedPosition == position)
            holder.itemView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorLightGray));
        else
            holder.itemView.setBackground(null);
    }

    @Override
    public CarTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_cartype, parent, false);
        return new CarTypeViewHolder(v);
    }

    /**
     * Moves the selection only when the offer at position is available and returns whether it did;
     * the old and new rows are both rebound so the highlight moves. Any exception while reading
     * the offers, such as a null offer array or an out-of-range position, returns false and leaves
     * the selection unchanged.
     */
    public boolean selectItem(int position) {
        try {
            boolean isAvailable = routeResponse.getTaxiOffers()[position].isAvailable();
            if (isAvailable) {
                int previousSelection = selectedPosition;
                selectedPosition = position;
                notifyItemChanged(previousSelection);
                notifyItemChanged(position);
            }
            return isAvailable;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return carTypes == null ? 0 : carTypes.length;
    }

    public CarType getSelectedRequest() {
        // Requires a selection to exist (getSelected not -1), since the id is read from carTypes
        // at selectedPosition; the second constructor argument is passed as null.
        return new CarType(carTypes[selectedPosition].getId(), null);
    }

    public int getSelected() {
        return selectedPosition;
    }

    /**
     * Returns true as soon as any offer is available; the offers array is iterated directly, so it
     * must be non-null here.
     */
    public boolean hasAvailableOption() {
        TaxiOffer[] offers = routeResponse.getTaxiOffers();
        for (TaxiOffer offer : offers)
            if (offer.isAvailable()) return true;
        return false;
    }

    /**
     * Holds the row's views, looked up once when a row layout is inflated.
     */
    static class CarTypeViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView detailView;
        TextView priceView;
        ImageView imageView;

        ConstraintLayout couponContainer;
        ImageView passengerIcon;
        LinearLayout passengerContainer;
        TextView passengerCountView;
        TextView fullPriceView;
        TextView discountPriceView;

        CarTypeViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvCarType);
            detailView = itemView.findViewById(R.id.tvCarDetail);
            priceView = itemView.findViewById(R.id.tvPrice);
            imageView = itemView.findViewById(R.id.ivCarType);
            couponContainer = itemView.findViewById(R.id.couponPriceContainer);
            fullPriceView = itemView.findViewById(R.id.tvPriceFull);
            discountPriceView = itemView.findViewById(R.id.tvPriceDiscount);
            // Below API 23 the full price gets the strike-through paint flag in code; on newer
            // versions this constructor leaves the flag alone.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                fullPriceView.setPaintFlags(fullPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            passengerContainer = itemView.findViewById(R.id.passengerNumContainer);
            passengerIcon = itemView.findViewById(R.id.ivPassengerNum);
            passengerCountView = itemView.findViewById(R.id.tvPassengerNum);
        }
    }
}
