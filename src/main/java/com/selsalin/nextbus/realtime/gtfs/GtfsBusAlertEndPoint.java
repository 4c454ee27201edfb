/*
 * Downloads one provider's GTFS realtime alert feed and turns it into the app's ServiceAlert
 * objects. getAllAlerts opens the configured alert URL, parses a FeedMessage and hands it to
 * handleAlerts. handleAlerts keeps only the entities that carry an alert active right now.
 * processAlerts then copies each alert's cause, effect, first route id and header translations
 * into a new ServiceAlert. Any failure along the way is logged through analytics and returns null
 * instead of throwing.
 */
package com.selsalin.nextbus.realtime.gtfs;

import android.content.Context;

import com.google.transit.realtime.GtfsRealtime;
import com.selsalin.nextbus.data.ServiceAlert;
import com.selsalin.nextbus.realtime.IBusAlertEndPoint;
import com.selsalin.nextbus.realtime.ServiceProviderConfig;
import com.selsalin.nextbus.utils.AnalyticsHelper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GtfsBusAlertEndPoint implements IBusAlertEndPoint {

    private final Context context;
    private final ServiceProviderConfig config;

    public GtfsBusAlertEndPoint(Context context, ServiceProviderConfig config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public List<ServiceAlert> getAllAlerts() {
        try {
            URL url = new URL(config.getAlertEndPoint());
            try (InputStream in = url.openStream()) {
                return handleAlerts(GtfsRealtime.FeedMessage.parseFrom(in));
            }
        } catch (Throwable e) {
            AnalyticsHelper.getInstance(context).logException("failed to get All alerts", e);
            // Null, not an empty list, marks a failure. GtfsBusAlertService stores it as-is, so
            // getAlert then returns null for that agency.
            return null;
        }
    }

    protected List<ServiceAlert> handleAlerts(GtfsRealtime.FeedMessage message) {
        List<GtfsRealtime.Alert> alerts = new ArrayList<>();
        for (GtfsRealtime.FeedEntity entity : message.getEntityList()) {
            if (entity.hasAlert()) {
                GtfsRealtime.Alert alert = entity.getAlert();
                if (isAlertWithinRange(alert)) {
                    alerts.add(alert);
                }
            }
        }
        return processAlerts(alerts);
    }

    /**
     * An alert with no active periods counts as always active; otherwise the current time must
     * fall strictly inside at least one period. A period without an end is open-ended.
     */
    protected boolean isAlertWithinRange(GtfsRealtime.Alert alert) {
        Date now = new Date();
        if (alert.getActivePeriodCount() > 0) {
            for (int i = 0; i < alert.getActivePeriodCount(); i++) {
                GtfsRealtime.TimeRange range = alert.getActivePeriod(i);
                // Feed times are seconds since the epoch, and multiplying by 1000 gives the
                // milliseconds Date expects: 1700000000 becomes 1700000000000. An unset start
                // reads as protobuf's default 0, the epoch, so it always lies in the past.
                Date start = new Date(range.getStart() * 1000);
                Date end = new Date(range.getEnd() * 1000);
                // Both bounds are exclusive, so a time equal to start or end does not match. The
                // end Date is built even when the period has no end, but it is only compared when
                // hasEnd is true.
                if (now.after(start) && (!range.hasEnd() || now.before(end))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public List<ServiceAlert> processAlerts(List<GtfsRealtime.Alert> alerts) {
        if (alerts == null) {
            return null;
        }
        List<ServiceAlert> serviceAlerts = new ArrayList<>();
        for (GtfsRealtime.Alert alert : alerts) {
            ServiceAlert serviceAlert = new ServiceAlert();
            // Cause and effect are mapped by constant name, so ServiceAlert.Cause and
            // ServiceAlert.Effect must declare every name the feed enums use. Otherwise valueOf
            // throws IllegalArgumentException, which getAllAlerts catches.
            if (alert.getCause() != null) {
                serviceAlert.setCause(ServiceAlert.Cause.valueOf(alert.getCause().name()));
            }

            if (alert.getEffect() != null) {
                serviceAlert.setEffect(ServiceAlert.Effect.valueOf(alert.getEffect().name()));
            }

            setRoute(alert, serviceAlert);
            // Header translations are passed on in feed order, each under its own language code.
            for (GtfsRealtime.TranslatedString.Translation translation : alert.getHeaderText().getTranslationList()) {
                serviceAlert.setMessage(translation.getLanguage(), translation.getText());
            }
            serviceAlerts.add(serviceAlert);
        }
        return serviceAlerts;
    }

    protected boolean setRoute(GtfsRealtime.Alert alert, ServiceAlert serviceAlert) {
        // Only the first informed entity that names a route is used. Alerts aimed only at stops,
        // trips or the whole agency keep an unset route id, and GtfsBaseAlertHandler.accept
        // matches them to no route.
        for (GtfsRealtime.EntitySelector entitySelector : alert.getInformedEntityList()) {
            if (entitySelector.hasRouteId()) {
                serviceAlert.setRouteId(entitySelector.getRouteId());
                break;
            }
        }
        return false;
    }
}
