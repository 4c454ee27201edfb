/*
 * Formats a stop and an integer real-time count into a display string.
 */
package com.selsalin.nextbus.ui;

import com.selsalin.nextbus.data.Stop;

public interface IStopDisplay {
    String getDisplay(Stop s, int realTimeCount);
}
