/*
 * Builds a chooser offering every activity that can pick a gallery image or take a photo, then
 * turns that chooser's result back into a Bitmap. Gallery results are decoded from their content
 * URI at reduced size, starting from a coarse sample factor and refining until the width reaches a
 * minimum, then rotated by the orientation the media store reports. Camera results use the small
 * bitmap the camera app returns in the result extras. Both public entry points first try to switch
 * off the StrictMode file-URI check through reflection unless an earlier attempt succeeded.
 */
package com.zalvitor.taxidriver.orderapp.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.MediaStore;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;

import timber.log.Timber;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ImagePicker {
    /**
     * Set only after the reflective call succeeds; after a failure each entry point tries again on
     * its next call.
     */
    private static boolean strictModeDisabled;
    /**
     * Width in pixels that decodeScaled tries to reach before accepting a decode.
     */
    private static int minWidth = 400;

    /**
     * Disables the StrictMode check on file URI exposure.
     */
    private static void disableFileUriExposure() {
        // The method is only looked up on Android N and later; on older versions nothing is
        // attempted and the flag stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
                strictModeDisabled = true;
            } catch (Exception e) {
                // At least we tried
            }
        }
    }

    /**
     * Adds one copy of the intent per activity that can handle it, each pinned to that activity's
     * package, appending to and returning the same list.
     */
    private static List<Intent> addResolvedIntents(Context context, List<Intent> intents, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            String packageName = resolveInfo.activityInfo.packageName;
            Intent newIntent = new Intent(intent);
            newIntent.setPackage(packageName);
            intents.add(newIntent);
            Timber.d("Intent: " + intent.getAction() + " package: " + packageName);
        }

        return intents;
    }

    /**
     * Create intent for chooser, which can be used to pick gallery or take a photo
     */

    public static Intent createPickerIntent(Context context) {
        if (!strictModeDisabled) disableFileUriExposure();

        Intent chooserIntent = null;

        List<Intent> intentList = new ArrayList<>();

        Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent takePhotoIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

        intentList = addResolvedIntents(context, intentList, pickIntent);
        intentList = addResolvedIntents(context, intentList, takePhotoIntent);

        // With no resolvable activity the method returns null. Otherwise the last resolved intent,
        // a camera intent whenever a camera app resolved because those are added last, becomes the
        // chooser's main target and the rest go in as extra initial intents.
        if (intentList.size() > 0) {
            chooserIntent = Intent.createChooser(intentList.remove(intentList.size() - 1),
                    context.getString(R.string.title_image_picker));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
        }

        return chooserIntent;
    }


    /**
     * Get Bitmap from the results onActivityResult
     *
     * @param context     Context that can open content provider
     * @param resultCode  Result code from onActivityResult
     * @param data        Data of result
     * @return bitmap from the result or null
     */
     public static Bitmap getImageFromResult(Context context, int resultCode,
                                            Intent data) {
        Timber.d("getImageFromResult, resultCode: " + resultCode);
        if (!strictModeDisabled) disableFileUriExposure();

        Bitmap bm = null;

        if (resultCode == Activity.RESULT_OK) {

            // A missing result URI is taken to mean a camera result; a gallery pick carries the
            // chosen image's URI.
            boolean isCamera = (data == null || data.getData() == null);

            if (isCamera) {  /** CAMERA **/
                // Only the bitmap in the "data" extra is used, with no rotation applied; without
                // extras the method returns null.
                if (data != null && data.getExtras() != null) bm = (Bitmap) data.getExtras().get("data");

            } else { /** ALBUM **/
                Uri selectedImage = data.getData();
                Timber.d("selectedImage: " + selectedImage);

                    bm = decodeScaled(context, selectedImage);

                     // isCamera is always false on this path, so the rotation comes from the media
                     // store rather than EXIF.
                     int rotation = getRotation(context, selectedImage, isCamera);
                    bm = rotateBitmap(bm, rotation);

            }
        }

        return bm;
    }

    /**
     * Get the rotation of the selected image.
     */

    private static int getRotation(Context context, Uri selectedImage, boolean isCamera) {
        int rotation;
        if (isCamera) {
            rotation = getExifRotation(context, selectedImage);
        } else {
            rotation = getMediaRotation(context, selectedImage);
        }
        Timber.d("Image rotation: " + rotation);
        return rotation;
    }

    private static int getExifRotation(Context context, Uri selectedImage){
        int rotation = 0;

        try {
            context.getContentResolver().notifyChange(selectedImage, null);
            // EXIF is read from the URI's path, so it needs a file-style path; any failure is
            // printed and leaves the rotation at 0.
            ExifInterface exif = new ExifInterface(selectedImage.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotation tags map to degrees; every other orientation value,
            // mirrored ones included, gives 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rotation;
    }

    public static int getMediaRotation(Context context, Uri selectedImage) {
        int rotation = 0;
        Cursor cursor = null;
        try {
            String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
            cursor = context.getContentResolver().query(selectedImage,
                    orientationColumn, null, null, null);
            // Returns 0 when the query yields no cursor, no rows or throws; the cursor is closed
            // in every case.
            if (cursor != null && cursor.moveToFirst()) {
                rotation = cursor.getInt(cursor.getColumnIndex(orientationColumn[0]));
            }
        } catch (Exception e) {
            // Ignore exceptions...
        } finally {
            if (cursor!=null) cursor.close();
        }
        return rotation;
    }

    private static Bitmap decodeScaled(Context context, Uri selectedImage) {
        // Factors are tried from coarsest to finest. If the decode at 5 comes back narrower than
        // 400 px, the image is decoded again at 3, then 2, then 1; the first decode at least 400
        // px wide is returned, and after factor 1 the last decode is returned whatever its width.
        int[] sampleSizes = new int[]{5, 3, 2, 1};
        int sample = 0;
        Bitmap bitmap;

        do {
            bitmap = decodeSampledBitmap(context, selectedImage, sampleSizes[sample]);
            if (bitmap == null) return null;
            Timber.d("resized: new bitmap width = " + bitmap.getWidth());
            sample++;

        } while (bitmap.getWidth() < minWidth && sample < 4);

        return bitmap;
    }

    private static Bitmap decodeSampledBitmap(Context context, Uri uri, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        // A sample size above 1 makes the decoder skip pixels, shrinking width and height by about
        // that factor and saving memory.
        options.inSampleSize = sampleSize;
        AssetFileDescriptor fileDescriptor = null;

        try {
            fileDescriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fileDescriptor == null) return null;

        Bitmap actuallyUsableBitmap = BitmapFactory.decodeFileDescriptor(
                fileDescriptor.getFileDescriptor(), null, options);
        try {
            fileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Timber.d(options.inSampleSize + " sample method bitmap ... " + actuallyUsableBitmap.getWidth() + " " + actuallyUsableBitmap.getHeight());

        return actuallyUsableBitmap;
    }

    private static Bitmap rotateBitmap(Bitmap src, int degree) {
        // A rotation of 0 returns the source unchanged; otherwise a new filtered bitmap is
        // created, with width and height swapped for 90 or 270.
        if (degree!=0) {
            // create new matrix object
            Matrix matrix = new Matrix();
            // setup rotation degree
            matrix.postRotate(degree);
            // create new bitmap rotated using matrix
            src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        }
        return src;
    }
}
