/*
 * Contract for fetching all service alerts as one list.
 */
package com.selsalin.nextbus.realtime;

import com.selsalin.nextbus.data.ServiceAlert;

import java.util.List;

public interface IBusAlertEndPoint {
    List<ServiceAlert> getAllAlerts();
}
