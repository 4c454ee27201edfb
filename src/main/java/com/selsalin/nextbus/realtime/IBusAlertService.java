/*
 * Runnable service that looks up the service alert for a route.
 */
package com.selsalin.nextbus.realtime;

import com.selsalin.nextbus.data.Route;
import com.selsalin.nextbus.data.ServiceAlert;

import java.io.IOException;

public interface IBusAlertService extends Runnable {
    ServiceAlert getAlert(Route route) throws IOException;
}
