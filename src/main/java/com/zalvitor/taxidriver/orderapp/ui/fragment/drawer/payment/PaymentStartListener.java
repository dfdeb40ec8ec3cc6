/*
 * Callback, implemented by FragmentPayment, that opens bankcard registration.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment;

public interface PaymentStartListener {
    void startPayment();
}
