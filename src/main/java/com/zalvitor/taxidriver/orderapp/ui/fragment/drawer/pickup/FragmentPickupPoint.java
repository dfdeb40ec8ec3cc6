/*
 * Lets the user search addresses for either the pickup or the dropoff point, chosen by a boolean
 * argument read on each use. Typing into the address field schedules a delayed server search, and
 * its result fills the list adapter. Tapping a result, or the skip button with no point, stores
 * the choice in one of two view models and then navigates away. Which view model gets the point
 * depends on whether the pickup map is shown, and the navigation target depends on the caller menu
 * id. The views are bound in onViewCreated, so requestPoints and selection rely on that having run
 * first.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.api.ApiClient;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.adapter.PointAdapter;
import com.zalvitor.taxidriver.orderapp.fragments.NavFragment;
import com.zalvitor.taxidriver.orderapp.api.dto.AddressesResponse;
import com.zalvitor.taxidriver.orderapp.gson.element.TypedAddress;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.OrderViewModel;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.SavedOrderViewModel;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.view.ClearableEditText;

import app.util.log.Logger;

public class FragmentPickupPoint
        extends NavFragment
{
    /**
     * Bound in onViewCreated; its current text is the query that requestPoints sends.
     */
    private ClearableEditText addressInput;
    private ListView          listAddresses;
    private PointAdapter      pointsAdapter;

    /**
     * Reads the dropoff flag from the fragment arguments. requireArguments throws when the
     * fragment has no arguments, so every caller needs them set.
     */
    private boolean isDropoff()
    {
        return this.requireArguments().getBoolean(this.getString(R.string.key_dropoff));
    }

    /**
     * Callback for the points request: only when checkResponse returns false is the response
     * passed on to showPoints; otherwise nothing changes.
     */
    private void onPointsReceived(ApiResponse response)
    {
        if(!this.checkResponse(response))
        {
            this.showPoints(response);
        }
    }

    /**
     * Selecting null records that no point was chosen. The button is visible only for a dropoff
     * search without a forced destination.
     */
    private void onSkipClicked(View view)
    {
        this.selectPoint(null);
    }

    private void clearPoints()
    {
        this.pointsAdapter.clearPoints();
    }

    /**
     * Takes the item from the list at the tapped position and casts it, so the adapter must hold
     * TypedAddress items.
     */
    private void onPointClicked(AdapterView parent, View view, int position, long id)
    {
        this.selectPoint((TypedAddress) this.listAddresses.getItemAtPosition(position));
    }

    /**
     * Stores the chosen point, which may be null, and leaves the screen. A detached fragment only
     * logs a warning, and a host that is not ActivityMain does nothing at all.
     */
    private void selectPoint(TypedAddress point)
    {
        if(this.isAdded())
        {
            this.addressInput.clearFocus();
            this.addressInput.requestLayout();
            if(this.getActivity() instanceof ActivityMain)
            {
                ActivityMain main = (ActivityMain) this.getActivity();
                if(this.isDropoff())
                {
                    // The pickup-map flag picks the view model that holds the edited order:
                    // OrderViewModel while the map is shown, SavedOrderViewModel otherwise.
                    if(this.isPickupMapShown())
                    {
                        main.getViewModel(OrderViewModel.class).setDestination(point);
                    }
                    else
                    {
                        main.getViewModel(SavedOrderViewModel.class).setDestination(point);
                    }

                    // When called from the order screen, go back to it. Otherwise open the order
                    // screen anew, passing the parent menu id both in the arguments and to
                    // navigateTo.
                    if(this.getCallerMenuId() == R.id.nav_fragment_order)
                    {
                        main.navController.popBackStack();
                    }
                    else
                    {
                        Bundle args = new Bundle();
                        args.putInt(this.getString(R.string.key_parent_menu), this.getParentMenuId());
                        main.navigateTo(R.id.nav_fragment_order, args, this.getParentMenuId());
                    }
                }
                else
                {
                    if(this.isPickupMapShown())
                    {
                        main.getViewModel(OrderViewModel.class).setPickup(point);
                    }
                    else
                    {
                        main.getViewModel(SavedOrderViewModel.class).setPickup(point);
                    }

                    int callerMenuId = this.getCallerMenuId();
                    // Pops back when searching for the pickup map or called from the order screen; any other
                    // caller goes on to the point list with an empty search string.
                    if((this.isPickupMapShown()) || (callerMenuId == R.id.nav_fragment_order))
                    {
                        main.navController.popBackStack();
                    }
                    else
                    {
                        main.openPoints(true, this.getParentMenuId(), "");
                    }
                }
            }
        }
        else
        {
            Logger.warn("Fragment not added to select points");
        }
    }

    /**
     * Reads the first payload of the response as an AddressesResponse. Any exception while reading
     * or applying it empties the list rather than leaving old results in place.
     */
    private void showPoints(ApiResponse response)
    {
        Logger.debug("setList");
        if(!this.checkResponse(response))
        {
            try
            {
                AddressesResponse addresses = response.getResponseAt(0, AddressesResponse.class);
                this.pointsAdapter.setPointArray(addresses.getAddresses());
            }
            catch(Exception e)
            {
                Logger.error(e, "setList");
                this.pointsAdapter.clearPoints();
            }
        }
    }

    /**
     * Sends the input text and the direction flag to the server; results arrive through
     * onPointsReceived and errors through handleError. The isAdded check matters because the
     * delayed search can fire after the fragment is gone.
     */
    public void requestPoints()
    {
        if(this.isAdded())
        {
            ApiClient.getPointsByDirection(this.addressInput.getText().toString(), this.isDropoff(), response -> this.onPointsReceived(response), this::handleError);
        }
        else
        {
            Logger.warn("Fragment not added to get points");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_pois, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        View skipButton = view.findViewById(R.id.tvButtonSkip);
        // Hidden for pickup selection or when the config forces a destination; only a dropoff
        // search without a forced destination may skip and select no point.
        int skipVisibility = !this.isDropoff() || App.getConfig().isForcedDestinationOn() ? View.GONE : View.VISIBLE;
        skipButton.setVisibility(skipVisibility);
        skipButton.setOnClickListener(button -> this.onSkipClicked(button));
        this.addressInput = view.findViewById(R.id.cedAddress);
        this.listAddresses = view.findViewById(R.id.lvAddresses);
        // The adapter is given the fragment itself.
        this.pointsAdapter = new PointAdapter(this);
        this.listAddresses.setAdapter(this.pointsAdapter);
        ImageView marker = view.findViewById(R.id.ivMarker);
        if(this.isDropoff())
        {
            marker.setImageDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.ic_marker_rectangle));
        }
        else
        {
            marker.setImageDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.ic_marker_circle));
        }

        // Using the field's clear action empties the list at once, without waiting for the delayed
        // search.
        this.addressInput.setListener(() -> this.clearPoints());
        this.addressInput.addTextChangedListener(new TextWatcher()
        {
            // Kept for the life of the watcher so each keystroke can cancel the search scheduled
            // by the previous one.
            private Handler handler;
            private Runnable pendingSearch;

            {
                this.handler = new Handler();
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                int length = editable.length();
                // Search is delayed while typing; one or two characters only clear the list.
                if((length == 0) || (length > 2))
                {
                    // Only the last change within 500 ms sends a request. For example, typing a, b
                    // and c quickly posts a single search for "abc" 500 ms after the c. An emptied
                    // field also schedules a search, which sends an empty string.
                    this.handler.removeCallbacks(this.pendingSearch);
                    this.pendingSearch = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            FragmentPickupPoint.this.requestPoints();
                        }
                    };
                    this.handler.postDelayed(this.pendingSearch, 500);
                }
                else
                {
                    FragmentPickupPoint.this.pointsAdapter.clearPoints();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count)
            {
            }
        });
        // The watcher is already attached, so setText here triggers it. A prefilled address of
        // three or more characters starts a search after 500 ms, and an absent argument sets empty
        // text, which schedules a search as well.
        String address = this.requireArguments().getString(this.getString(R.string.key_data), null);
        this.addressInput.setText(address);
        if(!TextUtils.isEmpty(address))
        {
            this.addressInput.setClearIconVisible(true);
            // Puts the cursor after the prefilled text.
            this.addressInput.setSelection(address.length());
        }

        this.listAddresses.setOnItemClickListener((parent, itemView, position, id) -> this.onPointClicked(parent, itemView, position, id));
        // The list starts empty; results appear only once the delayed search returns.
        this.pointsAdapter.clearPoints();
    }
}
