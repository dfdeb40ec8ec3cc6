/*
 * One-method callback that receives an Intent; a lambda can implement it.
 */
package com.zalvitor.taxidriver.orderapp.listeners.result;

import android.content.Intent;

public interface IntentCallback {
    void onIntentResult(Intent intent);
}
