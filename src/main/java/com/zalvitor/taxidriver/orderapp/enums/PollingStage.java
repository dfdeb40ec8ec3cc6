/*
 * Plain stage values with no JSON name annotations and no string parser.
 */
package com.zalvitor.taxidriver.orderapp.enums;

public enum PollingStage {
    NONE,
    POLLING,
    INFO,
    PAYMENT
}
