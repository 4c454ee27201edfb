/*
 * Keeps a per-agency cache of service alerts, refreshed on a timer, and answers which alert
 * applies to a route. init builds one GtfsBusAlertEndPoint for each configured agency key and
 * schedules run. run fetches every endpoint and replaces that agency's list while holding the
 * alertsMap lock. getAlert reads the list under the same lock and asks the alert handler to enrich
 * and match each entry.
 */
package com.selsalin.nextbus.realtime.gtfs;

import android.content.Context;
import android.util.Log;

import com.selsalin.nextbus.data.Route;
import com.selsalin.nextbus.data.ServiceAlert;
import com.selsalin.nextbus.realtime.IAlertHandler;
import com.selsalin.nextbus.realtime.IBusAlertEndPoint;
import com.selsalin.nextbus.realtime.IBusAlertService;
import com.selsalin.nextbus.realtime.ServiceProviderConfig;
import com.selsalin.nextbus.utils.TaskRunner;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GtfsBusAlertService implements IBusAlertService {
    private final static String TAG = GtfsRealTimeBusService.class.getName();

    private final Map<String, IBusAlertEndPoint> alertEndPointMap;
    private final Map<String, List<ServiceAlert>> alertsMap;
    private final IAlertHandler alertHandler;
    private Context context;
    private final TaskRunner taskRunner;

    public GtfsBusAlertService(Context context, IAlertHandler alertHandler) {
        this.context = context;
        this.alertEndPointMap = new HashMap<>();
        this.alertsMap = new HashMap<>();
        this.alertHandler = alertHandler;
        this.taskRunner = new TaskRunner();
    }

    public void init(Map<String, ServiceProviderConfig> configMap) {
        if (configMap == null) {
            return;
        }
        for (Map.Entry<String, ServiceProviderConfig> entry : configMap.entrySet()) {
            alertEndPointMap.put(entry.getKey(), new GtfsBusAlertEndPoint(context, entry.getValue()));
        }
        // The timer is given 2000 and 305000. Until its first run stores an agency's list,
        // getAlert returns null for every route of that agency.
        taskRunner.schedulePeriodicTimer(this, 2000, 305000);
    }

    @Override
    public ServiceAlert getAlert(Route route) throws IOException {
        // Cache keys are the config map's keys, so each must equal the route's agent id written as
        // a string; agent 3 looks up "3".
        String key = String.valueOf(route.getAgentId());
        List<ServiceAlert> alerts;
        synchronized (alertsMap) {
            alerts = alertsMap.get(key);
        }
        if (alerts == null) {
            return null;
        }
        // The list is walked outside the lock. run swaps in a whole new list rather than editing a
        // stored one. The first matching alert wins, and every alert checked before it is enriched
        // too.
        for (ServiceAlert alert : alerts) {
            alertHandler.enrichAlertAttributes(alert);
            if (alertHandler.accept(alert, route)) {
                return alert;
            }
        }
        return null;
    }

    @Override
    public void run() {
        for (Map.Entry<String, IBusAlertEndPoint> entry : alertEndPointMap.entrySet()) {
            try {
                List<ServiceAlert> alerts = entry.getValue().getAllAlerts();
                synchronized (alertsMap) {
                    alertsMap.put(entry.getKey(), alerts);
                }
            } catch (Throwable e) {
                Log.e(TAG, "run: failed to get alerts for agent:" + entry.getKey());
            }
        }
    }
}
