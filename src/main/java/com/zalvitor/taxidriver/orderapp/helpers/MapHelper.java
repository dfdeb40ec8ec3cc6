/*
 * Static helpers for the map and ride screens that keep no state between calls. They place start
 * and destination markers for an array of stops, each built from a drawable by createMarkerIcon
 * and handed to MapWrapper. They also scale icons to a dp size through dpToPx, turn bitmaps into
 * JPEG, and set ETA text and button tint.
 */
package com.zalvitor.taxidriver.orderapp.helpers;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.api.dto.CarsResponse;
import com.zalvitor.taxidriver.orderapp.gson.element.TripEstimate;
import com.zalvitor.taxidriver.orderapp.gson.element.TypedAddress;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MapHelper {
    public static void addRouteMarkers(MapWrapper map, TypedAddress[] stops) {
        // The start marker needs one stop and the destination marker needs two, so a single stop
        // gets only the start marker.
        MapHelper.addStartMarker(map, stops);
        MapHelper.addDestinationMarker(map, stops);
    }

    private static void addDestinationMarker(MapWrapper map, TypedAddress[] stops) {
        // With three stops, index 2 gets the rectangle marker and the middle stop gets none.
        if (stops == null || stops.length <= 1) {
            return;
        }
        // The last stop must carry an address with a location; this method does not check them.
        GeoPoint position = stops[(stops.length) - 1].getAddress().getLocation().toGeoPoint();

        // The anchor (0.5, 0.5) gives fractions of the icon's width and height, which places the
        // icon's middle on the position.
        MapWrapper.MarkerOptionsBuilder marker = new MapWrapper.MarkerOptionsBuilder()
                .setIcon(createMarkerIcon(R.drawable.ic_marker_rectangle))
                .setVisible(true)
                .setAnchor(0.5f, 0.5f)
                .setPosition(position);
        map.addMarker(marker);
    }

    public static void addStartMarker(MapWrapper map, TypedAddress[] stops) {
        // Any non-empty array gets a circle marker at the location of index 0.
        if (stops == null || stops.length == 0) {
            return;
        }
        GeoPoint position = stops[0].getAddress().getLocation().toGeoPoint();

        MapWrapper.MarkerOptionsBuilder marker = new MapWrapper.MarkerOptionsBuilder()
                .setIcon(createMarkerIcon(R.drawable.ic_marker_circle))
                .setVisible(true)
                .setAnchor(0.5f, 0.5f)
                .setPosition(position);
        map.addMarker(marker);
    }

    /**
     * Compresses at quality 100 into memory, and the caller gets the stream with its bytes.
     */
    public static ByteArrayOutputStream toJpegStream(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream;
    }

    /**
     * Always gives 200x200 with filtering and stretches instead of cropping, so a 400x300 image
     * becomes 200x200 with a changed aspect ratio.
     */
    public static Bitmap scaleTo200(Bitmap image) {
        return Bitmap.createScaledBitmap(image, 200, 200, true);
    }

    /**
     * Overwrites the avatar file from App. Errors are printed and not rethrown, and the finally
     * block closes the stream whether or not compression succeeded.
     */
    public static void saveBitmapAsJpeg(Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(App.getAvatarFile());
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setEtaText(TextView etaLabel, CarsResponse response) {
        CharSequence text;
        // getCars must not return null; only its length is checked.
        if (response.getCars().length == 0) {
            text = etaLabel.getContext().getText(R.string.label_not_available);
        } else {
            // Only the first car counts, and its distance estimate must be present. The estimate
            // in seconds is truncated to whole minutes, so 150 s shows "~2" followed by the short
            // minute label.
            long etaMin = TimeUnit.SECONDS.toMinutes((long) response.getCars()[0].getDistance().getEstimatedTime());
            text = String.format(Locale.getDefault(), "~%d %s", etaMin, etaLabel.getContext().getString(R.string.label_minute_short));
        }
        etaLabel.setText(text);
    }

    public static void setButtonEnabled(View button, boolean enabled) {
        // Uses the default enabled colour; see setButtonEnabledWithColor.
        MapHelper.setButtonEnabledWithColor(button, enabled, R.color.button_enabled);
    }

    public static void setButtonEnabledWithColor(View button, boolean enabled, @ColorRes int enabledColor) {
        // Sets the enabled state and the tint together so they stay in step. A disabled button
        // gets colorButtonDisabled whatever enabledColor was passed.
        button.setEnabled(enabled);
        int color = enabled ? enabledColor : R.color.colorButtonDisabled;
        // The colour resource id is resolved to a colour through the button's context before it
        // becomes a single-colour tint list.
        button.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(button.getContext(), color)));
    }

    public static void setDistanceText(TextView textView, TripEstimate estimate) {
        // A null estimate clears the text. Otherwise seconds are truncated to minutes, so 59 s
        // shows "~0".
        String text = estimate == null ? null : String.format(Locale.getDefault(), "~%d %s",
                TimeUnit.SECONDS.toMinutes((long) estimate.getEstimatedTime()), textView.getContext().getString(R.string.label_minute_short));
        textView.setText(text);
    }

    private static float dpToPx(Context context, float dp) {
        // Converts dp to pixels for the current display; 24 dp at density 2.0 gives 48 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private static Bitmap scaleDrawableToDp(Context context, Drawable drawable, float targetSizeDp) {
        // The drawable's current state must be a BitmapDrawable; a vector or shape drawable fails
        // this cast.
        Bitmap bitmap = ((BitmapDrawable) drawable.getCurrent()).getBitmap();
        return scaleBitmapToDp(context, bitmap, targetSizeDp);
    }

    private static Bitmap scaleBitmapToDp(Context context, Bitmap bitmap, float targetSizeDp) {
        Matrix matrix = new Matrix();
        // Uses one factor for both axes, target width in px divided by bitmap width, so the aspect
        // ratio holds: a 96x64 bitmap with a 48 px target becomes 48x32.
        float factor = dpToPx(context, targetSizeDp) / bitmap.getWidth();
        matrix.postScale(factor, factor);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Package-private entry point that loads the resource and scales it so its width matches
     * targetSizeDp.
     */
    static Bitmap loadScaledIcon(Context context, @DrawableRes int resourceId, float targetSizeDp) {
        Drawable drawable = ContextCompat.getDrawable(context, resourceId);
        return scaleDrawableToDp(context, drawable, targetSizeDp);
    }

    public static MapWrapper.IconHolder createMarkerIcon(@DrawableRes int resourceId) {
        // Uses App's resources, not a caller's context. Any drawable type, vector ones included,
        // is drawn at its intrinsic size into an ARGB_8888 bitmap, so that size must be positive.
        Resources res = App.getInstance().getResources();
        Drawable drawable = ResourcesCompat.getDrawable(res, resourceId, null);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw; otherwise the drawable paints into empty bounds and the
        // bitmap stays blank.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return MapWrapper.IconFactory.fromBitmap(bitmap);
    }
}
