package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment;

/**
 * Called when the saved card selection changes.
 */
public interface CardSelectedListener {
    void onCardSelected();
}
