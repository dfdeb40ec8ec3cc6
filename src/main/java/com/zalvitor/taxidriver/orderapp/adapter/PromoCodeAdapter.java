/*
 * Binds an array of promotion notices to cards that show a title, a description and a formatted
 * expiration date. The array can be replaced through setPromoCodes, which also refreshes every
 * row; a null array shows no cards.
 */
package com.zalvitor.taxidriver.orderapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.RequestFactory;
import com.zalvitor.taxidriver.orderapp.gson.element.Notice;

public class PromoCodeAdapter extends RecyclerView.Adapter<PromoCodeAdapter.PromoViewHolder> {

    /**
     * Held by reference, not copied, so rows are bound straight from the caller's array.
     */
    private Notice[] promoCodes;

    public PromoCodeAdapter(Notice[] promotions) {
        // Goes through the setter so construction and later updates share one path.
        setPromoCodes(promotions);
    }

    @Override
    public PromoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_promocode, parent, false);
        return new PromoViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return promoCodes == null ? 0 : promoCodes.length;
    }

    @Override
    public void onBindViewHolder(PromoViewHolder holder, int position) {
        // Each card reads title, description and expiration straight from the notice at the same
        // index.
        Notice content = promoCodes[position];
        holder.titleView.setText(content.title);
        holder.subtitleView.setText(content.description);
        holder.validityView.setText(RequestFactory.formatDate(content.expiration));
    }

    public void setPromoCodes(Notice[] promotions) {
        this.promoCodes = promotions;
        notifyDataSetChanged();
    }

    class PromoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView subtitleView;
        private TextView validityView;

        private PromoViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            subtitleView = itemView.findViewById(R.id.tvSubTitle);
            validityView = itemView.findViewById(R.id.tvValid);
            // The whole card is registered as its own click target through this holder.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

}
