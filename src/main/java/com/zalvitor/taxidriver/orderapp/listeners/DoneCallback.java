/*
 * Single-method callback taking and returning nothing, so a lambda can implement it.
 */
package com.zalvitor.taxidriver.orderapp.listeners;

public interface DoneCallback {
    void onDone();
}
