// Stand-in for Google Play services' CameraUpdateFactory (com.google.android.gms.maps): bounds fit in Web Mercator.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private static final double TILE_SIZE_DP = 256;
    private static final double MAX_LATITUDE = 85.05112878;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(map -> cameraPosition);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(map -> {
            CameraPosition camera = map.getCameraPosition();
            return new CameraPosition(latLng, camera.zoom, camera.tilt, camera.bearing);
        });
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(map -> {
            if (map.getWidth() == 0 || map.getHeight() == 0) {
                throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0."
                        + " Most likely, layout has not yet occured for the map view. Either wait until layout has"
                        + " occurred or use newLatLngBounds(LatLngBounds, int, int, int) which allows you to specify"
                        + " the map's dimensions.");
            }
            return fit(map, bounds, map.getWidth(), map.getHeight(), padding);
        });
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(map -> fit(map, bounds, width, height, padding));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(map -> {
            CameraPosition camera = map.getCameraPosition();
            return new CameraPosition(camera.target, zoom, camera.tilt, camera.bearing);
        });
    }

    private static CameraPosition fit(GoogleMap map, LatLngBounds bounds, int width, int height, int padding) {
        int[] mapPadding = map.getPadding();
        double innerWidth = width - mapPadding[0] - mapPadding[2] - 2.0 * padding;
        double innerHeight = height - mapPadding[1] - mapPadding[3] - 2.0 * padding;
        double worldSize = TILE_SIZE_DP * map.getDensity();
        double south = mercatorY(bounds.southwest.latitude);
        double north = mercatorY(bounds.northeast.latitude);
        double lngFraction = ((bounds.northeast.longitude - bounds.southwest.longitude) % 360 + 360) % 360 / 360;
        double zoom = Math.min(log2(innerWidth / (worldSize * lngFraction)),
                log2(innerHeight / (worldSize * (north - south))));
        LatLng target = new LatLng(latitudeOf((south + north) / 2), bounds.getCenter().longitude);
        return new CameraPosition(target, (float) zoom, 0, 0);
    }

    /** The latitude's Web Mercator y as a fraction of the world's height. */
    private static double mercatorY(double latitude) {
        double phi = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + phi / 2)) / (2 * Math.PI);
    }

    private static double latitudeOf(double mercatorY) {
        return Math.toDegrees(2 * Math.atan(Math.exp(mercatorY * 2 * Math.PI)) - Math.PI / 2);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
