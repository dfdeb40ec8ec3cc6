/*
 * Builds map bounds around a source point that include the source, each given point and each
 * point's mirror image through the source.
 */
package com.zalvitor.taxidriver.orderapp.helpers;

import java.util.Arrays;

public class PointReflector {
    public static MapWrapper.BoundsHolder reflectPoints(GeoPoint source, Iterable<GeoPoint> points){
        MapWrapper.BoundsHolder.Builder builder = new MapWrapper.BoundsHolder.Builder();

        builder.include(source);

        for (GeoPoint point : points) {
            // Mirroring uses 2 × source − point on each axis: source (10, 20) and point (11, 22)
            // give (9, 18), so the source sits in the middle of the bounds.
            double latitude = source.getLatitude() * 2 - point.getLatitude();
            double longitude = source.getLongitude() * 2 - point.getLongitude();
            GeoPoint reflectedPoint = new GeoPoint(latitude, longitude);
            builder.include(point);
            builder.include(reflectedPoint);
        }

        return builder.build();
    }

    public static MapWrapper.BoundsHolder reflectPointsArray(GeoPoint source, GeoPoint... points){
        return reflectPoints(source, Arrays.asList(points));
    }

}
