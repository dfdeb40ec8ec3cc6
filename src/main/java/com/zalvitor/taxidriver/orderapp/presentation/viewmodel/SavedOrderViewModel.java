package com.zalvitor.taxidriver.orderapp.presentation.viewmodel;

import androidx.lifecycle.x;

/**
 * Reuses OrderViewModel with no changes.
 */
public class SavedOrderViewModel extends OrderViewModel {
    public SavedOrderViewModel(x savedState) {
        super(savedState);
    }
}
