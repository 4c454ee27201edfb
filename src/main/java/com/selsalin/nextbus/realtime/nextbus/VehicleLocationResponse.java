/*
 * Gson target for the JSON vehicle-location response: fields are filled by matching JSON keys to
 * field names, so the capitalised Error field reads an "Error" key. Each Vehicle becomes a
 * VehicleLocation through toVehicleLocation.
 */
package com.selsalin.nextbus.realtime.nextbus;

import com.selsalin.nextbus.data.VehicleLocation;

import java.util.List;

public class VehicleLocationResponse {
    public List<Vehicle> vehicle;
    public LastTime lastTime;
    public Error Error;

    public boolean hasError() {
        // An Error whose content is empty counts as no error.
        return Error != null && !Error.content.isEmpty();
    }

    public boolean hasVehicleData() {
        return vehicle != null && !vehicle.isEmpty();
    }

    class Error {
        String content;
        boolean shouldRetry;
    }

    class Vehicle {
        String id;
        String routeTag;
        double lat;
        double lon;
        int secsSinceReport;
        String dirTag;
        String heading;
        double speedKmHr;
        boolean predictable;

        public VehicleLocation toVehicleLocation() {
            VehicleLocation location = new VehicleLocation();
            location.setLocations(lat, lon);
            if (heading != null) {
                try {
                    // Bearing is 90 minus the heading: "0" gives 90, "180" gives -90. An
                    // unparsable heading is swallowed and setBearing is not called.
                    location.setBearing(90 - Double.parseDouble(heading));
                } catch (Throwable t) {
                }
            }
            location.setSpeed(speedKmHr);
            location.setId(id);
            return location;
        }
    }

    class LastTime {
        public long time;
    }
}
