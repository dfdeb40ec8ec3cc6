/*
 * Lists help descriptions by title and routes a tap to the main activity. An entry whose title
 * equals the localized developer-message title gets the id DEVELOPER and opens as a description;
 * otherwise an entry with a body opens as a description, an entry without a body but with
 * sub-entries opens a nested help list, and an entry with neither is only logged.
 */
package com.zalvitor.taxidriver.orderapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonDescription;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

import timber.log.Timber;

public class DescriptionAdapter extends RecyclerView.Adapter<DescriptionAdapter.DescriptionViewHolder> {
    private final ActivityMain activity;
    /**
     * May be null, in which case getItemCount reports no rows.
     */
    private final GsonDescription[] descriptions;

    public DescriptionAdapter(ActivityMain activity,
                              GsonDescription[] descriptions) {
        this.activity = activity;
        this.descriptions = descriptions;
        notifyDataSetChanged();
    }

    @Override
    public DescriptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_description, parent, false);
        return new DescriptionViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return descriptions == null ? 0 : descriptions.length;
    }

    @Override
    public void onBindViewHolder(DescriptionViewHolder holder, int position) {
        holder.titleView.setText(descriptions[position].title);
    }

    class DescriptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;

        DescriptionViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition maps the clicked holder back to its current entry in the array.
            GsonDescription description = descriptions[getAdapterPosition()];
            // The match is by displayed title text, so it follows the current locale's string; the
            // id is written onto the array element itself before it is opened.
            if (activity.getString(R.string.title_message_to_developers).equals(description.title)) {
                description.id = "DEVELOPER";
                activity.openDescription(description);
                return;
            }
            // A null or empty body sends the tap to the sub-entries instead of a description page.
            if (description.body == null || description.body.length == 0) {
                if (description.subs != null && description.subs.length != 0) {
                    activity.openHelpList(description.title, description.subs);
                } else {
                    Timber.e("empty subs");
                }
            } else
                activity.openDescription(description);
        }
    }
}
