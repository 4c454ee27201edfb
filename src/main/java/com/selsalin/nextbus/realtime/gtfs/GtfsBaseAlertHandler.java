/*
 * Decides which parsed GTFS realtime alerts apply to a route, and sets each alert's severity from
 * its effect. GtfsBusAlertService calls enrichAlertAttributes before accept on each cached alert,
 * so the severity is already set by the time an alert is returned.
 */
package com.selsalin.nextbus.realtime.gtfs;

import com.selsalin.nextbus.data.Route;
import com.selsalin.nextbus.data.ServiceAlert;
import com.selsalin.nextbus.realtime.IAlertHandler;

public class GtfsBaseAlertHandler implements IAlertHandler {
    private String agent;

    @Override
    public boolean accept(ServiceAlert alert, Route route) {
        // Alerts whose route id was never set from the feed (e.g. agency-wide ones) match no
        // route.
        return alert.getRouteId() != null && alert.getRouteId().equals(route.getRouteId());
    }

    @Override
    public void enrichAlertAttributes(ServiceAlert alert) {
        updateSeverity(alert);
    }

    private void updateSeverity(ServiceAlert alert) {
        // Detours and added service rate INFO, and no service and significant delays rate ALERT.
        // Every other effect rates WARN, including any effect not listed here.
        switch (alert.getEffect()) {
            case DETOUR:
            case ADDITIONAL_SERVICE:
                alert.setSeverity(ServiceAlert.Severity.INFO);
                break;
            case NO_SERVICE:
            case SIGNIFICANT_DELAYS:
                alert.setSeverity(ServiceAlert.Severity.ALERT);
                break;
            default:
                alert.setSeverity(ServiceAlert.Severity.WARN);
        }
    }
}
