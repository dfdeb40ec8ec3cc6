/*
 * Stores a time in whole seconds. The constructor truncates milliseconds, so 1500 becomes 1 and
 * getMillis then returns 1000. A null time stays null, and getMillis reports it as 0.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

public class TimeInfo extends BaseElement {
    @SerializedName("time")
    private Long time;

    public TimeInfo(Long timeMillis) {
        this.time = timeMillis == null ? null : timeMillis / 1000;
    }

    public Long getSeconds() {
        return time;
    }

    public Long getMillis() {
        return time == null ? 0 : time * 1000;
    }
}
