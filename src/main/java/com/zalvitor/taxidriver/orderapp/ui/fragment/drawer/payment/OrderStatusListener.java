package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment;

/**
 * Called with the order id after a payment status change.
 */
public interface OrderStatusListener {
    void onStatusChanged(long orderId);
}
