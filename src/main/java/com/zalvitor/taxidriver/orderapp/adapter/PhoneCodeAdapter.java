/*
 * Backs a filterable country list for phone code selection, each row showing a flag, the localized
 * country name and the dial code. The full list stays in allCodes while filteredCodes holds the
 * rows currently shown; getItem, getCount and getView all read the filtered list, and the filter
 * replaces it on each query. getItemId reports an item's index in the full list, so ids stay the
 * same while the filter narrows the rows.
 */
package com.zalvitor.taxidriver.orderapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.helpers.Analytics;
import com.zalvitor.taxidriver.orderapp.presentation.model.Country;

import app.drawable.DrawableLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements an {@link android.widget.ArrayAdapter} of countries
 * and a {@link Filterable} that matches their localized names.
 */
public class PhoneCodeAdapter extends ArrayAdapter<Country> implements Filterable {
    private final ArrayList<Country> allCodes;
    /**
     * Starts as the same list object as allCodes and is replaced, not edited in place, when filter
     * results arrive.
     */
    private ArrayList<Country> filteredCodes;

    public PhoneCodeAdapter(Context context, ArrayList<Country> codes) {
        super(context, R.layout.phone_list_item);
        allCodes = codes;
        filteredCodes = codes;
    }

    @Override
    public Country getItem(int position) {
        return filteredCodes.get(position);
    }

    @Override
    public int getCount() {
        return filteredCodes == null ? 0 : filteredCodes.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Per the Filter contract this runs on a worker thread and only builds results;
                // filteredCodes changes only in publishResults on the UI thread.
                FilterResults results = new FilterResults();
                // An empty or null query returns the full list itself, not a copy.
                if (constraint == null || constraint.length() == 0) {
                    results.values = allCodes;
                    results.count = allCodes.size();
                } else {
                    List<Country> filteredList = new ArrayList<>();
                    // Matching is a case-insensitive substring test on the localized name, so the
                    // query ger matches a localized name such as Germany.
                    for (Country item : allCodes)
                        if (item.getLocalizedName(getContext()).toLowerCase()
                                .contains(constraint.toString().toLowerCase()))
                            filteredList.add(item);
                    results.values = filteredList;
                    results.count = filteredList.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Null results or null values are logged to analytics with the query and replaced
                // by an empty list, so the view shows no rows instead of failing.
                if (results == null) {
                    Analytics.getInstance().logBreadcrumb("constraint: " + constraint);
                    Analytics.getInstance().recordException(new NullPointerException("handled:1"));
                    filteredCodes = new ArrayList<>();
                    PhoneCodeAdapter.this.notifyDataSetInvalidated();
                } else if (results.values == null) {
                    Analytics.getInstance().logBreadcrumb("constraint: " + constraint);
                    Analytics.getInstance().recordException(new NullPointerException("handled:2"));
                    filteredCodes = new ArrayList<>();
                    PhoneCodeAdapter.this.notifyDataSetInvalidated();
                } else {
                    // The cast holds because performFiltering only stores ArrayList instances in
                    // values.
                    filteredCodes = (ArrayList<Country>) results.values;
                    PhoneCodeAdapter.this.notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public long getItemId(int position) {
        // Position in the full list: if the filter shows only the third country, getItemId(0)
        // returns 2.
        return allCodes.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // use cached view if possible
        if (convertView == null)
            convertView = View.inflate(getContext(), R.layout.phone_list_item, null);

        ImageView flagView = convertView.findViewById(R.id.image_flag);
        ((TextView) convertView.findViewById(R.id.tvCountry)).setText(getItem(position).getLocalizedName(getContext()));
        ((TextView) convertView.findViewById(R.id.tvNumber)).setText(getItem(position).getDialCode());
        // If the flag cannot be loaded from the lowercased country name, the image is cleared so a
        // reused row does not keep an old flag.
        try {
            flagView.setImageDrawable(DrawableLoader.loadDrawable(getContext(), getItem(position).getName().toLowerCase()));
        } catch (Exception e) {
            flagView.setImageDrawable(null);
        }

        return convertView;
    }
}
