/*
 * Holds one service alert: its effect, cause and route id, a severity that starts as WARN, and
 * message text keyed by language. Messages are stored with line breaks flattened and read back
 * with a fallback to English and then to an empty string.
 */
package com.selsalin.nextbus.data;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ServiceAlert {
    private Effect effect;
    private Cause cause;
    private String routeId;
    private Severity severity = Severity.WARN;
    private final Map<String, String> langMessageMap = new HashMap<>();

    public enum Effect {
        NO_SERVICE,
        REDUCED_SERVICE,
        SIGNIFICANT_DELAYS,
        DETOUR,
        ADDITIONAL_SERVICE,
        MODIFIED_SERVICE,
        OTHER_EFFECT,
        UNKNOWN_EFFECT,
        STOP_MOVED
    }

    public enum Cause {
        UNKNOWN_CAUSE,
        OTHER_CAUSE,
        TECHNICAL_PROBLEM,
        STRIKE,
        DEMONSTRATION,
        ACCIDENT,
        HOLIDAY,
        WEATHER,
        MAINTENANCE,
        CONSTRUCTION,
        POLICE_ACTIVITY,
        MEDICAL_EMERGENCY
    }

    public enum Severity {
        INFO,
        WARN,
        ALERT
    }

    public Effect getEffect() {
        return effect;
    }

    public void setEffect(Effect effect) {
        this.effect = effect;
    }

    public Cause getCause() {
        return cause;
    }

    public void setCause(Cause cause) {
        this.cause = cause;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    /**
     * Each "<br>" becomes ".", so "Detour<br>Use stop 5" is stored as "Detour.Use stop 5"; the
     * language key is stored as given, and a second call for the same key replaces the first.
     */
    public void setMessage(String lang, String msg) {
        msg = msg.replace("<br>", ".");
        langMessageMap.put(lang, msg);
    }

    public String getMessage(String lang) {
        // The lookup key is lower-cased with the root locale, so "EN" finds a message stored under
        // "en" but not one stored under "EN".
        var ret = langMessageMap.get(lang.toLowerCase(Locale.ROOT));
        if (ret == null)
            ret = langMessageMap.get("en");
        return ret == null ? "" : ret;
    }

    public Severity getSeverity() {
        return severity;
    }

    public void setSeverity(Severity severity) {
        this.severity = severity;
    }
}
