/*
 * Puts a thin layer over the Google Maps SDK so the rest of the app works with its own types
 * (GeoPoint, holders, builders and wrappers) instead of Maps classes. getMap finds a
 * SupportMapFragment and hands a MapWrapper to the callback once the map is ready; every instance
 * call then forwards to that GoogleMap. Builders and holders carry Maps option, update and
 * descriptor objects that MapWrapper and its nested types read, so markers, polylines and camera
 * moves go through it. Markers and polylines come back as inner wrapper objects bound to the
 * MapWrapper that made them.
 */
package com.zalvitor.taxidriver.orderapp.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.listeners.CompletionCallback;
import com.zalvitor.taxidriver.orderapp.listeners.DoneCallback;
import com.zalvitor.taxidriver.orderapp.listeners.ItemFilter;
import com.zalvitor.taxidriver.orderapp.listeners.ResultCallback;
import com.zalvitor.taxidriver.orderapp.listeners.ViewFactory;

public class MapWrapper {
    /**
     * Set once in the constructor; like any GoogleMap it must be used from the main thread.
     */
    private final GoogleMap map;

    public MapWrapper( GoogleMap map) {
        this.map = map;
    }

    public static MapStyleOptions createMapStyle(Context context){
        return MapStyleOptions.loadRawResourceStyle(context, R.raw.map);
    }

    public static void getMap(FragmentManager supportFragmentManager, int fragmentId, ResultCallback callback){
        // The fragment under fragmentId is cast to SupportMapFragment, so the id must belong to
        // one; the callback runs later, once the map is ready, not during this call.
        SupportMapFragment mapFragment = (SupportMapFragment) supportFragmentManager.findFragmentById(fragmentId);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady( GoogleMap googleMap) {
                callback.onResult(new MapWrapper(googleMap));
            }
        });
    }

    public MapWrapper.MarkerWrapper addMarker( MarkerOptionsBuilder markerOptionsBuilder){
        // Returns a new wrapper around the marker the map creates from the builder's accumulated
        // options.
        return new MarkerWrapper(map.addMarker(markerOptionsBuilder.options));
    }

    public MapWrapper.OverlayWrapper addPolyline(PolylineBuilder polylineBuilder ){
        return new OverlayWrapper(map.addPolyline(polylineBuilder.options));
    }

    public void clear() {
        map.clear();
    }

    public GeoPoint getCameraTarget() {
          CameraPosition cameraPosition = map.getCameraPosition();
          return new GeoPoint(cameraPosition.target);
    }

    public float getZoom() {
          CameraPosition cameraPosition = map.getCameraPosition();
          return cameraPosition.zoom;
    }

    public com.google.android.gms.maps.UiSettings getUiSettings() {
        return map.getUiSettings();
    }

    public void moveCamera(CameraUpdateHolder cameraUpdate) {
        map.moveCamera(cameraUpdate.update);
    }

    public void setInfoWindowAdapter(ViewFactory infoFactory) {
        // Each callback wraps the marker in a fresh MarkerWrapper, so wrappers from different
        // events are different objects; markers are identified through getTag. The Maps SDK asks
        // getInfoWindow first and uses getInfoContents only when it returns null.
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoContents( Marker marker) {
                return infoFactory.createInfoContents(new MapWrapper.MarkerWrapper(marker));
            }

            @Override
            public View getInfoWindow( Marker marker) {
                return infoFactory.createInfoWindow(new MapWrapper.MarkerWrapper(marker));
            }
        });
    }

    public void setMapStyle(MapStyleOptions mapStyle) {
        map.setMapStyle(mapStyle);
    }

    public void setMapType(int mapType) {
        map.setMapType(mapType);
    }

    public void setMinZoomPreference(int minZoom) {
        // The Maps SDK takes a float zoom; the int is widened.
        map.setMinZoomPreference(minZoom);
    }

    /**
     * Lint's permission check is suppressed, so callers must hold location permission before
     * enabling; without it the SDK throws a SecurityException.
     */
    @SuppressLint("MissingPermission")
    public void setMyLocationEnabled(boolean enabled) {
        map.setMyLocationEnabled(enabled);
    }

    public void setOnCameraIdleListener(final CompletionCallback callback) {
        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                callback.onComplete();
            }
        });
    }

    public void setOnCameraMoveListener(final DoneCallback doneCallback) {
        map.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                doneCallback.onDone();
            }
        });
    }

    public void setOnCameraMoveStartedListener(MapListener moveStartedListener) {
        // MapListener already is a Maps move-started listener, so it is passed straight through
        // without wrapping.
        map.setOnCameraMoveStartedListener(moveStartedListener);
    }

    public void setOnMarkerClickListener(final ItemFilter markerClickListener) {
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The filter's result goes back to the map: true consumes the click, false lets
                // the default behaviour, moving the camera to the marker and showing its info
                // window, run.
                return markerClickListener.onMarkerClick(new MarkerWrapper(marker));
            }
        });
    }

    public void setPadding(int left, int top, int right, int bottom) {
        map.setPadding(left,top,right,bottom);
    }

    /**
     * Collects marker settings through chainable calls; the options field is package-visible so
     * addMarker can read it.
     */
    public static class MarkerOptionsBuilder {
        final MarkerOptions options;

        public MarkerOptionsBuilder() {
            options = new MarkerOptions();
        }

        public MarkerOptionsBuilder setAnchor(float u, float v) {
            options.anchor(u,v);
            return this;
        }

        public MarkerOptionsBuilder setIcon(IconHolder icon) {
            options.icon(icon.descriptor);
            return this;
        }

        public MarkerOptionsBuilder setInfoWindowAnchor(float u,float v) {
            options.infoWindowAnchor(u,v);
            return  this;
        }

        public MarkerOptionsBuilder setPosition(GeoPoint startPosition) {
            options.position(startPosition.getLatLng());
            return  this;
        }

        public MarkerOptionsBuilder setRotation(float rotation) {
            options.rotation(rotation);
            return this;
        }

        public MarkerOptionsBuilder setVisible(boolean visible) {
            options.visible(visible);
            return this;
        }
    }

    /**
     * Opaque carrier for a Maps CameraUpdate; only moveCamera reads it.
     */
    public static class CameraUpdateHolder {
        private final CameraUpdate update;

        public CameraUpdateHolder(CameraUpdate update) {
            this.update = update;
        }
    }

    /**
     * Mirrors the Maps camera update factory but takes the app's holders and GeoPoint and returns
     * a CameraUpdateHolder.
     */
    public static class CameraUpdateFactory {
        public static CameraUpdateHolder newCameraPosition(CameraPositionHolder startPos) {
            return new CameraUpdateHolder(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(startPos.position));
        }

        public static CameraUpdateHolder newLatLng(GeoPoint geoPoint) {
            return new CameraUpdateHolder(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(geoPoint.getLatLng()));
        }

        /**
         * This form needs the map view already laid out; the form taking width and height can be
         * used before layout.
         */
        public static CameraUpdateHolder newLatLngBounds(BoundsHolder boundsHolder, int padding) {
            return new CameraUpdateHolder(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(boundsHolder.bounds, padding));
        }

        public static CameraUpdateHolder newLatLngBoundsWithPadding(BoundsHolder boundsHolder, int width, int height, int padding) {
            return new CameraUpdateHolder(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(boundsHolder.bounds, width, height,padding));
        }

        public static CameraUpdateHolder zoomTo(float zoom) {
            return new CameraUpdateHolder(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(zoom));
        }
    }

    public static class CameraPositionHolder {
        private final CameraPosition position;

        public CameraPositionHolder(CameraPosition position) {
            this.position = position;
        }

        public static CameraPositionHolder fromLatLngZoom(GeoPoint geoPoint, int zoom) {
            return new CameraPositionHolder(CameraPosition.fromLatLngZoom(geoPoint.getLatLng(),zoom));
        }
    }

    /**
     * Inner, not static, so creating one needs an enclosing MapWrapper; inside MapWrapper that is
     * the current instance.
     */
    public class MarkerWrapper {
        private final Marker marker;

        public MarkerWrapper(Marker marker) {
            this.marker = marker;
        }

        public Object getTag() {
            return marker.getTag();
        }

        public void hideInfoWindow() {
             marker.hideInfoWindow();
        }

        public boolean isInfoWindowShown() {
             return marker.isInfoWindowShown();
        }

        public void showInfoWindow() {
            marker.showInfoWindow();
        }

        public void setIcon(IconHolder icon) {
            marker.setIcon(icon.descriptor);
        }

        public void setPosition(GeoPoint newPosition) {
            marker.setPosition(newPosition.getLatLng());
        }

        public void setRotation(float rotationValue) {
            marker.setRotation(rotationValue);
        }

        public void setTag(Object tag) {
            marker.setTag(tag);
        }

        public void remove() {
            marker.remove();
        }
    }

    public static class IconFactory {
        public static IconHolder fromBitmap(Bitmap bitmap) {
            return new IconHolder(bitmap);
        }
    }

    /**
     * Converts the bitmap to a Maps descriptor at construction, which needs the Maps SDK
     * initialised, as it is once getMap has delivered a map.
     */
    public static class IconHolder {
        private final BitmapDescriptor descriptor;

        public IconHolder(Bitmap bitmap) {
            descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        }
    }

    public static class BoundsHolder{
        public LatLngBounds bounds;

        public BoundsHolder(LatLngBounds bounds) {
            this.bounds = bounds;
        }

        public LatLng getNortheast(){
            return bounds.northeast;
        }

        public LatLng getSouthwest(){
            return bounds.southwest;
        }

        public static final class Builder {
            private final LatLngBounds.Builder bounds;

            public Builder() {
                bounds = new LatLngBounds.Builder();
            }
            public Builder include(GeoPoint geoPoint) {
                bounds.include(geoPoint.getLatLng());
                return this;
            }
            /**
             * Building with no included point fails in the Maps builder; PointReflector always
             * includes at least the source.
             */
            public BoundsHolder build(){
                LatLngBounds latLngBounds = bounds.build();
                return new BoundsHolder(latLngBounds);
            }
        }
    }

    public class OverlayWrapper {
        private final com.google.android.gms.maps.model.Polyline overlay;

        public OverlayWrapper(com.google.android.gms.maps.model.Polyline polyline) {
            this.overlay = polyline;
        }

        public void remove() {
            overlay.remove();
        }
    }

    /**
     * Points are appended in call order, which is the order the line is drawn; unlike the marker
     * builder its setters do not chain.
     */
    public static class PolylineBuilder {
        private final com.google.android.gms.maps.model.PolylineOptions options;
        public PolylineBuilder() {
            options = new com.google.android.gms.maps.model.PolylineOptions();
        }

        public void addPoint(GeoPoint geoPoint){
            options.add(geoPoint.getLatLng());
        }

        public void setColor(int newColor) {
            options.color(newColor);
        }
    }

    /**
     * Adds nothing to the Maps move-started listener; implementations reach the map unchanged.
     */
    public static interface MapListener extends GoogleMap.OnCameraMoveStartedListener{

    }
}
