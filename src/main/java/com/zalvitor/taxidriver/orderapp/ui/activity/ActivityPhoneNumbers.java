/*
 * Lets the user pick an entry from a list passed in the intent, with a search box that filters the
 * list as text changes. The chosen item's adapter id becomes the activity's result code, and
 * RESULT_OK is the result until a pick is made.
 */
package com.zalvitor.taxidriver.orderapp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.adapter.PhoneCodeAdapter;
import com.zalvitor.taxidriver.orderapp.helpers.Analytics;

import java.util.ArrayList;

public class ActivityPhoneNumbers extends BaseActivity implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {

    private PhoneCodeAdapter adapter;

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Refilters on every keystroke and returns true to mark the change as handled. Submit
        // returns false, so the search view keeps its own submit behaviour.
        adapter.getFilter().filter(newText);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_numbers);

        final ListView listView = findViewById(R.id.list);
        SearchView searchView = findViewById(R.id.search);
        // Expands the search field at once, and the list then takes focus.
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(this);
        listView.requestFocus();

        // Raw, unchecked list from the "list" extra. A null or empty list is only logged as a
        // breadcrumb, and the adapter is still built with it.
        final ArrayList list = (ArrayList) getIntent().getSerializableExtra("list");

        if (list == null || list.size() == 0) {
            Analytics.getInstance().logBreadcrumb("list null=" + (list == null));
        }

        listView.setAdapter(adapter = new PhoneCodeAdapter(this, list));
        listView.setOnItemClickListener(this);

        // Preset result, so leaving without tapping an item reports RESULT_OK.
        setResult(RESULT_OK);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The tapped item's long id, narrowed to int, replaces RESULT_OK as the result code.
        setResult((int) id);
        finish();
    }
}
