/*
 * Holds one Volley request queue for the whole process, which request code reaches through
 * getInstance and add. The first getInstance call builds the instance and keeps a weak reference
 * to the application context only, not the caller's context. The constructor creates the queue at
 * once, so add can use the field directly.
 */
package com.zalvitor.taxidriver.orderapp.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.lang.ref.WeakReference;

public class VolleyQueue {
    private static VolleyQueue instance;
    private final WeakReference<Context> contextRef;
    private RequestQueue queue;

    private VolleyQueue(Context context) {
        this.contextRef = new WeakReference<>(context.getApplicationContext());
        getQueue();
    }

    public static synchronized VolleyQueue getInstance(Context context) {
        if (instance == null) {
            synchronized (VolleyQueue.class) {
                if (instance == null) {
                    instance = new VolleyQueue(context);
                }
            }
        }
        return instance;
    }

    <T> void add(Request<T> request) {
        this.queue.add(request);
    }

    // Creates the request queue on first use.
    RequestQueue getQueue() {
        // The queue is created only while the field is null, so repeated calls return the same
        // queue.
        if (this.queue == null) {
            this.queue = Volley.newRequestQueue(this.contextRef.get());
        }
        return this.queue;
    }
}
