package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment;

/**
 * Called with the card's id when a saved card is picked.
 */
public interface OrderStatusListener {
    void onCardChosen(long cardId);
}
