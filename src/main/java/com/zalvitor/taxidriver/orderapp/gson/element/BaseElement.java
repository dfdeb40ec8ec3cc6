/*
 * Common parent of the JSON elements. It is Java-serializable, and toString returns whatever
 * RequestFactory.serialize produces for the instance.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.zalvitor.taxidriver.orderapp.api.RequestFactory;

import java.io.Serializable;

public abstract class BaseElement implements Serializable {
    @Override
    public String toString() {
        return RequestFactory.serialize(this);
    }
}
