package com.zalvitor.taxidriver.orderapp.presentation.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.s;

/**
 * Holds the loading flag for observers.
 */
public class LoadingViewModel extends androidx.lifecycle.a {

    private final s<Boolean> loading = new s<>();

    public LoadingViewModel(Application application) {
        super(application);
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public void setLoading(Boolean inProgress) {
        loading.l(inProgress);
    }
}
