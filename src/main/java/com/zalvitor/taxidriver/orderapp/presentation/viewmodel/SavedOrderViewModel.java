/*
 * A distinct OrderViewModel type, so providers keyed by class hold a separate instance.
 */
package com.zalvitor.taxidriver.orderapp.presentation.viewmodel;

import androidx.lifecycle.SavedStateHandle;

public class SavedOrderViewModel extends OrderViewModel {
    public SavedOrderViewModel(SavedStateHandle savedState) {
        super(savedState);
    }
}
