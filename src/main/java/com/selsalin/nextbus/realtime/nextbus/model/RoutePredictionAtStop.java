/*
 * Pairs a Stop with the route predictions for it; the stop is fixed at construction and the list
 * is stored by reference.
 */
package com.selsalin.nextbus.realtime.nextbus.model;

import com.selsalin.nextbus.data.Stop;

import java.io.Serializable;
import java.util.List;

public class RoutePredictionAtStop implements Serializable {
    private static final long serialVersionUID = 5371868401525375687L;
    /**
     * Has no initializer, so it stays null until setRoutePredictions is called.
     */
    private List<RoutePrediction> routePredictions;
    private Stop stop;

    public List<RoutePrediction> getRoutePredictions() {
        return routePredictions;
    }

    public void setRoutePredictions(List<RoutePrediction> routePredictions) {
        this.routePredictions = routePredictions;
    }

    public RoutePredictionAtStop(Stop stop) {
        super();
        this.stop = stop;
    }

    public Stop getStop() {
        return stop;
    }
}
