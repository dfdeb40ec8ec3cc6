/*
 * Base for drawer screens hosted by ActivityMain. It caches the activity as an ActivityMain in
 * onCreate and applies bottom padding to every screen's view except FragmentPickupPoint's.
 */
package com.zalvitor.taxidriver.orderapp.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup.FragmentPickupPoint;

public class NavFragment extends AppFragment {
    protected ActivityMain activity;
    /**
     * Set per instance from the runtime class, so each subclass gets its own name.
     */
    protected final String screenName = getClass().getSimpleName();

    public ActivityMain getMainActivity() {
        return (ActivityMain) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getMainActivity();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean bottomPadding = !(this instanceof FragmentPickupPoint);
        ActivityMain.applyBottomPadding(view, bottomPadding);
    }
}
