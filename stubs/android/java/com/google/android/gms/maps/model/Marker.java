// Stand-in for Google Play services' Marker (com.google.android.gms.maps.model): a marker kept by GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker {
    /** Implemented by the stand-in GoogleMap: removes the marker from its list, or builds its info window. */
    public interface Host {
        void remove(Marker marker);

        void showInfoWindow(Marker marker);
    }

    private final Host host;
    private LatLng position;
    private BitmapDescriptor icon;
    private float rotation;
    private boolean visible;
    private Object tag;
    private boolean infoWindowShown;

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        position = options.position;
        icon = options.icon;
        rotation = options.rotation;
        visible = options.visible;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setIcon(BitmapDescriptor iconDescriptor) {
        icon = iconDescriptor;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Only asks the map's adapter for a view and sets the flag; nothing is shown, unlike the real
     * marker.
     */
    public void showInfoWindow() {
        host.showInfoWindow(this);
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        infoWindowShown = false;
        host.remove(this);
    }
}
