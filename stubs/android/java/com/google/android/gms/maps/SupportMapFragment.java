// Stand-in for Google Play services' SupportMapFragment: a Fragment with a plain View that hands out its GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.OneShotPreDrawListener;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;

    /**
     * Returns a blank View, where the real fragment hosts a MapView that draws the map.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        map = new GoogleMap(this, view.getResources().getDisplayMetrics().density);
        for (OnMapReadyCallback callback : pending) post(callback);
        pending.clear();
    }

    @Override
    public void onDestroyView() {
        map = null;
        super.onDestroyView();
    }

    /**
     * The real method must be called on the main thread; this stub does not check that.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) pending.add(callback);
        else post(callback);
    }

    /** Like the real map, hands the map over once its view has been laid out. */
    private void post(OnMapReadyCallback callback) {
        handler.post(() -> {
            if (map == null) pending.add(callback);
            else if (ViewCompat.isLaidOut(requireView())) callback.onMapReady(map);
            else OneShotPreDrawListener.add(requireView(), () -> post(callback));
        });
    }
}
