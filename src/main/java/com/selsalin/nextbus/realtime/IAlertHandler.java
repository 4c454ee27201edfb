package com.selsalin.nextbus.realtime;

import com.selsalin.nextbus.data.Route;
import com.selsalin.nextbus.data.ServiceAlert;

public interface IAlertHandler {

    /**
     * Fills in derived fields of an alert before it is matched against routes.
     */
    void enrichAlertAttributes(ServiceAlert serviceAlert);

    /**
     * Does the alert apply to the selected route?
     * @param serviceAlert
     * @param selectedRoute
     */
    boolean accept(ServiceAlert serviceAlert, Route selectedRoute);

}
