/*
 * Distance display units; getDistance shows Metric as kilometres and US as miles.
 */
package com.selsalin.nextbus.ui;

public enum DisplayUnit {
    Metric,
    US,
}
