/*
 * Android view model holding a Bitmap and a text label in LiveData, so they outlive configuration
 * changes and can be observed.
 */
package com.zalvitor.taxidriver.orderapp.presentation.viewmodel;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class ImageViewModel extends androidx.lifecycle.AndroidViewModel {

    private final MutableLiveData<Bitmap> bitmap;
    private final MutableLiveData<String> label;

    public ImageViewModel(Application application) {
        super(application);
        bitmap = new MutableLiveData<>();
        label = new MutableLiveData<>();
    }

    public LiveData<Bitmap> getBitmap() {
        return bitmap;
    }


    /**
     * Unlike getBitmap, this returns the mutable holder, so callers can set the label directly.
     */
    public MutableLiveData<String> getLabel() { return label; }


    /**
     * setValue must run on the main thread; the value is then delivered to active observers.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap.setValue(bitmap);
    }


    public void setLabel(String label) { this.label.setValue(label); }
}
