/*
 * Data holder that Gson fills from the TransitView JSON. The outer object exposes the bus list and
 * a validity check, and each BusLoc carries one vehicle's fields. HackathonRealTimeBusService
 * reads only lat, lng and next_stop_id from each entry.
 */
package com.selsalin.nextbus.realtime.hackathon;

import java.util.List;

/**
 * Gson model of the TransitView JSON response: a "bus" array of vehicle entries.
 */
public class TransitViewResponse {
    /**
     * Stays null when the reply has no "bus" key, so callers check isValid before iterating.
     */
    private List<BusLoc> bus;

    /**
     * Both null and an empty list count as invalid, which lets parseResponse skip the loop and
     * return an empty result.
     */
    public boolean isValid() {
        return bus!= null && !bus.isEmpty();
    }

    public List<BusLoc> getBus() {
        return bus;
    }

    /**
     * Field names must match the JSON keys exactly, including the capitalised ones such as
     * VehicleId, BlockID, Direction, Offset and Offset_sec, because Gson maps by field name by
     * default. Renaming a field silently leaves it unset.
     */
    public class BusLoc {
        private String label;
        private String trip;
        private String VehicleId;
        private String BlockID;
        private String Direction;
        /**
         * A primitive field whose key is missing keeps its Java default of zero, so an entry
         * without coordinates produces a location at 0,0 and is not rejected here.
         */
        private double heading;
        private int late;
        private double lat;
        private double lng;
        /**
         * Copied into VehicleLocation as the stop point name; if it is null,
         * HackathonVehicleHandler never reports the vehicle as approaching any stop.
         */
        private String next_stop_id;
        private String next_stop_name;
        private String estimated_seat_availability;
        private int Offset;
        private int Offset_sec;
        private int timestamp;

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getTrip() {
            return trip;
        }

        public void setTrip(String trip) {
            this.trip = trip;
        }

        public String getVehicleId() {
            return VehicleId;
        }

        public void setVehicleId(String vehicleId) {
            VehicleId = vehicleId;
        }

        public String getBlockID() {
            return BlockID;
        }

        public void setBlockID(String blockID) {
            BlockID = blockID;
        }

        public String getDirection() {
            return Direction;
        }

        public void setDirection(String direction) {
            Direction = direction;
        }

        public double getHeading() {
            return heading;
        }

        public void setHeading(double heading) {
            this.heading = heading;
        }

        public int getLate() {
            return late;
        }

        public void setLate(int late) {
            this.late = late;
        }

        public String getNext_stop_id() {
            return next_stop_id;
        }

        public void setNext_stop_id(String next_stop_id) {
            this.next_stop_id = next_stop_id;
        }

        public String getNext_stop_name() {
            return next_stop_name;
        }

        public void setNext_stop_name(String next_stop_name) {
            this.next_stop_name = next_stop_name;
        }

        public String getEstimated_seat_availability() {
            return estimated_seat_availability;
        }

        public void setEstimated_seat_availability(String estimated_seat_availability) {
            this.estimated_seat_availability = estimated_seat_availability;
        }

        public int getOffset() {
            return Offset;
        }

        public void setOffset(int offset) {
            Offset = offset;
        }

        public int getOffset_sec() {
            return Offset_sec;
        }

        public void setOffset_sec(int offset_sec) {
            Offset_sec = offset_sec;
        }

        public int getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(int timestamp) {
            this.timestamp = timestamp;
        }
    }
}
