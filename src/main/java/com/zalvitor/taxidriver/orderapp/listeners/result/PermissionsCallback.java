/*
 * One-method callback that receives a String array of permissions; usable as a lambda.
 */
package com.zalvitor.taxidriver.orderapp.listeners.result;

public interface PermissionsCallback {
    void onPermissionsResult(String[] permissions);
}
