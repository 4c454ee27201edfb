/*
 * One provider's entry from bus_service_provider.json, filled in by a default Gson instance. Gson
 * matches JSON keys to these field names, so renaming a field stops that value from loading. Any
 * key missing from the JSON leaves its field null. The setters exist for code and are not needed
 * by Gson, which writes the fields directly.
 */
package com.selsalin.nextbus.realtime;

public class ServiceProviderConfig {
    private String apiKey;
    private String positionEndPoint;
    private String alertEndPoint;
    private String tripUpdatesEndPoint;
    /**
     * Both class names are kept as plain strings; nothing in this class checks that they resolve
     * to a class.
     */
    private String feedHandlerClassName;
    private String vehicleHandlerClassName;

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getPositionEndPoint() {
        return positionEndPoint;
    }

    /**
     * The parameter name differs, but the value is stored in positionEndPoint, which is the key
     * Gson reads.
     */
    public void setPositionEndPoint(String vehicleLocationEndPoint) {
        this.positionEndPoint = vehicleLocationEndPoint;
    }

    public String getAlertEndPoint() {
        return alertEndPoint;
    }

    public void setAlertEndPoint(String alertEndPoint) {
        this.alertEndPoint = alertEndPoint;
    }
    public String getTripUpdatesEndPoint() {
        return tripUpdatesEndPoint;
    }

    public void setTripUpdatesEndPoint(String tripUpdatesEndPoint) {
        this.tripUpdatesEndPoint = tripUpdatesEndPoint;
    }

    public String getFeedHandlerClassName() {
        return feedHandlerClassName;
    }

    public void setFeedHandlerClassName(String feedHandlerClassName) {
        this.feedHandlerClassName = feedHandlerClassName;
    }

    public String getVehicleHandlerClassName() {
        return vehicleHandlerClassName;
    }

    public void setVehicleHandlerClassName(String vehicleHandlerClassName) {
        this.vehicleHandlerClassName = vehicleHandlerClassName;
    }
}
