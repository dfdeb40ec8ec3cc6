package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment;

/**
 * Called after a new card has been stored.
 */
public interface CardSelectedListener {
    void onCardSelected();
}
