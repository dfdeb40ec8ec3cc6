package com.zalvitor.taxidriver.orderapp.presentation.viewmodel;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.s;

/**
 * Holds a bitmap and its label for observers.
 */
public class ImageViewModel extends androidx.lifecycle.a {

    private final s<Bitmap> bitmap;
    private final s<String> label;

    public ImageViewModel(Application application) {
        super(application);
        bitmap = new s<>();
        label = new s<>();
    }

    public LiveData<Bitmap> getBitmap() {
        return bitmap;
    }


    public s<String> getLabel() { return label; }


    public void setBitmap(Bitmap bitmap) {
        this.bitmap.l(bitmap);
    }


    public void setLabel(String label) { this.label.l(label); }
}
