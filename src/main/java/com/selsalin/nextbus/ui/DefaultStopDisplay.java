/*
 * Labels a stop as "#<id> - <name>", or only the name when the stop id is null or empty;
 * realTimeCount is not used.
 */
package com.selsalin.nextbus.ui;

import com.selsalin.nextbus.data.Stop;

public class DefaultStopDisplay implements IStopDisplay {
    @Override
    public String getDisplay(Stop s, int realTimeCount) {
        String id = s.getStopId();
        if(id != null && id.length() > 0) {
            return "#" + id + " - " + s.getName();
        }
        return s.getName();
    }
}
