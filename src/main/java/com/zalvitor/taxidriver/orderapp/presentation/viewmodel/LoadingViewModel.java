/*
 * View model exposing one observable Boolean loading flag, which stays null until setLoading is
 * first called.
 */
package com.zalvitor.taxidriver.orderapp.presentation.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class LoadingViewModel extends androidx.lifecycle.AndroidViewModel {

    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public LoadingViewModel(Application application) {
        super(application);
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    /**
     * The parameter is a boxed Boolean, so null can be published as well as true or false.
     */
    public void setLoading(Boolean inProgress) {
        loading.setValue(inProgress);
    }
}
