// Stand-in for Google Play services' Polyline (com.google.android.gms.maps.model): a line kept by GoogleMap.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Polyline {
    private final Consumer<Polyline> remover;
    private final List<LatLng> points;
    private final int color;

    public Polyline(Consumer<Polyline> remover, PolylineOptions options) {
        this.remover = remover;
        points = new ArrayList<>(options.points);
        color = options.color;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        remover.accept(this);
    }
}
