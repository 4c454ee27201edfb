/*
 * Gson target for the vehicle-monitoring JSON: the public fields nest as Siri, ServiceDelivery,
 * the VehicleMonitoringDelivery list, each VehicleActivity list and its MonitoredVehicleJourney.
 * Gson matches JSON keys to field names exactly, so these capitalised names must keep their
 * spelling. isValid checks the outer levels, getVehicleActivities flattens every delivery, and
 * each VehicleActivityItem converts itself into the app's VehicleLocation and decides whether it
 * matches a direction filter.
 */
package com.selsalin.nextbus.realtime.siri;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class SiriResponse {
    public Siri Siri;

    public boolean isValid() {
        // Activity lists inside deliveries are not checked here; getVehicleActivities skips null
        // ones.
        return Siri != null && Siri.ServiceDelivery != null && Siri.ServiceDelivery.VehicleMonitoringDelivery != null;
    }

    public List<VehicleMonitoringDelivery> getVehicleDeiveries() {
        return Siri.ServiceDelivery.VehicleMonitoringDelivery;
    }

    /**
     * Requires isValid() to be true, since it reads Siri.ServiceDelivery directly; items from
     * every delivery are appended in delivery order.
     */
    public List<VehicleActivityItem> getVehicleActivities() {
        List<VehicleMonitoringDelivery> deliveries = getVehicleDeiveries();
        List<VehicleActivityItem> items = new ArrayList<>();
        for (VehicleMonitoringDelivery delivery : deliveries) {
            if (delivery.VehicleActivity != null) {
                items.addAll(delivery.VehicleActivity);
            }
        }
        return items;
    }

    public static class Siri {
        public ServiceDelivery ServiceDelivery;
    }

    public static class ServiceDelivery {
        public String ResponseTimestamp;
        public List<VehicleMonitoringDelivery> VehicleMonitoringDelivery;
    }

    public static class VehicleMonitoringDelivery {
        public String ResponseTimestamp;
        public String ValidUntil;
        public List<VehicleActivityItem> VehicleActivity;
    }

    public static class VehicleActivityItem {
        public String RecordedAtTime;
        public MonitoredVehicleJourney MonitoredVehicleJourney;

        /**
         * Missing, empty or unparsable strings give null instead of an exception; because of the
         * SSS part, a time without milliseconds such as 08:37:58-08:00 also gives null.
         */
        private Date parseDate(String dateString) {
            if (dateString == null || dateString.isEmpty()) {
                return null;
            }

            // A new formatter per call, since SimpleDateFormat is not thread-safe; XXX accepts
            // offsets such as -08:00 or Z.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

            try {
                return format.parse(dateString);
            } catch (ParseException e) {
                return null;
            }

        }



        /**
         * Copies position, bearing, stop distance, stops away, vehicle id and both arrival times
         * into a new VehicleLocation; only the first StopPointName is kept, and it stays unset
         * when that list is null or empty.
         */
        public com.selsalin.nextbus.data.VehicleLocation getVehicleLocation() {
            com.selsalin.nextbus.data.VehicleLocation vehicleLocation = new com.selsalin.nextbus.data.VehicleLocation();
            vehicleLocation.setLocations(MonitoredVehicleJourney.VehicleLocation.Latitude, MonitoredVehicleJourney.VehicleLocation.Longitude);
            vehicleLocation.setBearing(MonitoredVehicleJourney.Bearing);
            vehicleLocation.setDistanceFromStop(MonitoredVehicleJourney.MonitoredCall.DistanceFromStop);
            vehicleLocation.setNumberOfStopsAway(MonitoredVehicleJourney.MonitoredCall.NumberOfStopsAway);
            vehicleLocation.setId(MonitoredVehicleJourney.getVehicleId());
            List<String> names = MonitoredVehicleJourney.MonitoredCall.StopPointName;
            if (names != null && !names.isEmpty()) {
                vehicleLocation.setStopPointName(names.get(0));
            }
            vehicleLocation.setExpectedArrivalTime(parseDate(MonitoredVehicleJourney.MonitoredCall.ExpectedArrivalTime));
            vehicleLocation.setAimedArrivalTime(parseDate(MonitoredVehicleJourney.MonitoredCall.AimedArrivalTime));
            return vehicleLocation;
        }

        /**
         * DirectionRef "1" gives 1; a missing value or a non-numeric one such as "inbound" gives
         * null.
         */
        public Integer getDirection() {
            if (MonitoredVehicleJourney.DirectionRef != null) {
                try {
                    return Integer.parseInt(MonitoredVehicleJourney.DirectionRef);
                } catch (Throwable e) {
                    return null;
                }
            }
            return null;
        }

        /**
         * Filters only when a non-empty set is given: with set {0}, a vehicle with DirectionRef
         * "1" is rejected, "0" is accepted, and one with no numeric direction is accepted too. A
         * null or empty set accepts every vehicle.
         */
        public boolean isTravellingTheSameDirection(Set<Integer> direction) {
            if (direction != null && !direction.isEmpty()) {
                Integer vehicleDirection = getDirection();

                if (vehicleDirection == null) {
                    // cannot compare result, return true to get more result
                    return true;
                } else {
                    return direction.contains(vehicleDirection);
                }
            }
            return true;
        }

        public String getProgressRate() {
            return MonitoredVehicleJourney.ProgressRate;
        }

        /**
         * True only for the exact, case-sensitive value "normalProgress".
         */
        public boolean isMoving() {
            return getProgressRate().equals("normalProgress");
        }

        public static class MonitoredVehicleJourney {
            public String LineRef;
            public String DirectionRef;
            public String ProgressRate;
            public VehicleLocation VehicleLocation;
            /**
             * Primitive fields default to 0 when the key is absent from the JSON, so a missing
             * bearing reads as 0.
             */
            public double Bearing;
            public MonitoredCall MonitoredCall;
            public String VehicleRef;
            public String DestinationRef;

            /**
             * Returns the text after the first underscore of VehicleRef: "AG_1234" gives "1234",
             * "AG_12_X" gives "12", and "1234" or a null VehicleRef gives "".
             */
            public String getVehicleId() {
                if (VehicleRef == null) {
                    return "";
                }

                String[] parts = VehicleRef.split("_");
                if (parts.length > 1) {
                    return parts[1]; // get the id here.
                } else {
                    return "";
                }
            }

            public static class VehicleLocation {
                public double Longitude;
                public double Latitude;
            }

            public static class MonitoredCall {
                public int DistanceFromStop;
                public int NumberOfStopsAway;
                public List<String> StopPointName;
                public String ExpectedArrivalTime; // 2017-11-07T08:37:58.000-08:00
                public String AimedArrivalTime;
                public String ExpectedDepartureTime;
            }
        }


    }

    public static class VehicleActivity {
        public List<VehicleActivityItem> VehicleActivities;
    }

}
