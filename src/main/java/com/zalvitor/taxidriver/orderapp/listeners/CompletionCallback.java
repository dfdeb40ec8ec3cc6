/*
 * One-method callback with no arguments or result, usable as a lambda.
 */
package com.zalvitor.taxidriver.orderapp.listeners;

public interface CompletionCallback {
    void onComplete();
}
