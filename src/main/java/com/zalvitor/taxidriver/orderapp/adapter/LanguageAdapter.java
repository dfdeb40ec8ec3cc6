/*
 * Supplies flag icons for the language ids in a resource array, for use by a list or spinner view.
 * Each row inflates a fresh layout and loads a drawable named after the lowercased language id,
 * with a few ids mapped to the country code whose flag is used instead.
 */
package com.zalvitor.taxidriver.orderapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;

import app.drawable.DrawableLoader;

import java.util.Arrays;

public class LanguageAdapter extends BaseAdapter {
    private final String[] languages;
    private final LayoutInflater inflater;

    public LanguageAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        languages = context.getResources().getStringArray(R.array.languages_id);
    }

    @Override
    public int getCount() {
        return languages.length;
    }

    @Override
    public String getItem(int position) {
        return languages[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.view_language_icon, null);
        ((ImageView) view.findViewById(R.id.ivFlag)).setImageDrawable(
                DrawableLoader.loadDrawable(view.getContext(), toCountryCode(getItem(position).toLowerCase())));
        return view;
    }

    /**
     * Maps a language id to its flag's country code where the two differ, for example en gives gb;
     * any other id, such as de, is returned unchanged.
     */
    private String toCountryCode(String language) {
        switch (language) {
            case "en":
                return "gb";
            case "da":
                return "dk";
            case "cs":
                return "cz";
            default:
                return language;
        }
    }

    /**
     * Returns the position of an exact, case-sensitive match, falling back to 0 (the first
     * language) when the id is not in the array.
     */
    public int indexOfLanguage(String language) {
        int index = Arrays.asList(languages).indexOf(language);
        return index < 0 ? 0 : index;
    }
}
