package com.selsalin.nextbus.realtime;

import com.selsalin.nextbus.data.RouteDepatureTimes;
import com.selsalin.nextbus.data.Stop;
import com.selsalin.nextbus.data.Time;
import com.selsalin.nextbus.data.VehicleLocation;
import com.selsalin.nextbus.data.VehicleLocations;

import java.util.Date;
import java.util.List;

/**
 * Default vehicle handler that matches vehicles to stops by stop name rather than by position.
 */
public class BaseVehicleHandler   implements IVehicleHandler{


    @Override
    public boolean displayDistanceTextInGUI() {
        return true;
    }
    /**
     * Iterate the vehicles, if it's approaching the selected stop, choose the one who is
     * closest to the stop.
     * @param vehicleLocations
     * @param selectedStops
     * @param currentStop
     * @param routeDepatureTimes
     * @param currentTime
     * @return  VehicleLocation
     */
    @Override
    public VehicleLocation getClosestVehicleLocation(VehicleLocations vehicleLocations,
                                                     Date currentTime,
                                                     List<Stop> selectedStops, Stop currentStop, RouteDepatureTimes routeDepatureTimes
    ) {
        // Picks the approaching vehicle with the fewest stops to go; on a tie the first one seen
        // stays selected.
        VehicleLocation selected = null;
        for (VehicleLocation vehicle : vehicleLocations.getLocations()) {

            // Must run first because the approach check below reads the distance it sets.
            calcStopDistance(vehicle, selectedStops, currentStop, routeDepatureTimes, currentTime);


            if (!isThisVehicleApproachSelectedStop(vehicle)) {
                continue;
            }

            if (selected==null || selected.getNumberOfStopsAwayFromSelectedStop() > vehicle.getNumberOfStopsAwayFromSelectedStop()) {
                selected = vehicle;
            }
        }
        return selected;
    }

    public boolean isThisVehicleApproachSelectedStop(VehicleLocation vehicle) {
        // A negative distance marks a vehicle whose position could not be placed before the
        // selected stop.
        return vehicle.getDistanceFromSelectedStop() >= 0;
    }

    /**
     * Is the vehicle approaching one of our selected bus stops?
     * @param selectedStops
     * @param vehicle
     */
    @Override
    public boolean accept(VehicleLocation vehicle, List<Stop> selectedStops) {
        if (vehicle ==null || selectedStops ==null) {
            return false;
        }

        for (Stop stop : selectedStops) {
            if (isVehicleApproachingStop(vehicle, stop) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get the number of stops and total distance from source to target
     * @param source  source stop
     * @param target target stop
     * @param selectedStops  stop sequence of the route
     */
    public VehicleLocation.StopDistance getStopDistance(Stop source, Stop target, List<Stop> selectedStops) {
        // Walks the route order from source to target, summing straight-line gaps between
        // consecutive stops. If source is never found, or target comes before source, the result
        // stays at -1 distance and -1 stops, or counts to the end of the list.
        if (source.getId() == target.getId()) {
            return new VehicleLocation.StopDistance(0, 0);
        }
        float distance = -1;
        int numberOfStopAway = -1;
        Stop  lastStop = null;

        // Ids compare with ==, so getId must return a primitive for this to match by value.
        for (Stop stop : selectedStops) {
            if (stop.getId() == source.getId()) {
                distance = 0;
                numberOfStopAway = 0;
                lastStop = stop;
                continue;
            }
            if (lastStop != null ) {
                distance += stop.toCoordinate().distance(lastStop.toCoordinate());
                lastStop = stop;
                numberOfStopAway ++;
            }
            if (stop.getId() == target.getId()) {
                break;
            }
        }
        return new VehicleLocation.StopDistance(distance, numberOfStopAway);
    }



    /**
     * Check if the vehicle approaching the target stop.
     * @param vehicle
     * @param currentStop
     */
    public boolean isVehicleApproachingStop(VehicleLocation vehicle, Stop currentStop) {
        if (vehicle.getStopPointName()==null) {
            return false;
        }
        //HACK: Instead of using distance, we are using stop name to check if it matches the
        // target stop.
        return currentStop.getName().equals(vehicle.getStopPointName());
    }

    /**
     * Straight-line distance with -1 stops, which marks that no stop count is known.
     */
    public VehicleLocation.StopDistance getVehicleToStopDistance(VehicleLocation vehicle, Stop currentStop, List<Stop> selectedStops) {
        if (vehicle != null && currentStop != null) {
            double distance = currentStop.distance(vehicle.getLocations());
            return new VehicleLocation.StopDistance((float) distance, -1);
        }
        return null;
    }

    /**
     * Populate the vehicle's distance from the selected stop and its estimated arrival time.
     * After this method, caller can use vehicle location to check if this vehicle is
     * currently approaching the selected stop.
     * @param vehicle VehicleLocation
     * @param selectedStops  stops from real time feed
     * @param currentStop  the stop for which the user click
     * @param routeDepatureTimes scheduled depature time
     * @param currentTime the time
     */
    @Override
    public void calcStopDistance(VehicleLocation vehicle, List<Stop> selectedStops, Stop currentStop, RouteDepatureTimes routeDepatureTimes, Date currentTime) {
        // With no selected stop the vehicle is left untouched, so its distance fields keep
        // whatever they held.
        if (currentStop == null ) {
            return;
        }

        if (vehicle.getStopPointName()!=null && selectedStops != null) { //has a stop point

        // Only the first stop whose name matches the vehicle's stop point is used.
        for (Stop stop : selectedStops) {
            if (!isVehicleApproachingStop(vehicle, stop)) {
                continue;
            }
            VehicleLocation.StopDistance stopDistance = getStopDistance(stop, currentStop, selectedStops);
            vehicle.setDistance(stopDistance);
            // Adds the vehicle's remaining distance to its current stop point, only when it is
            // positive and the vehicle is placed before the selected stop.
            if (vehicle.getDistanceFromStop() > 0 && vehicle.getDistanceFromSelectedStop() >= 0) {
                vehicle.addDistance(vehicle.getDistanceFromStop());
            }
            break;
        }


        Date vehicleExpectedArivalTime = vehicle.getExpectedArrivalTime();
        int deltaSeconds = vehicle.getDeltaSecondsBetweenExpectedVsAimedArrivalTime();


        // Zero stops away means the vehicle's next stop point is the selected stop, so the feed's
        // own arrival estimate is preferred.
        if (vehicle.getNumberOfStopsAwayFromSelectedStop() == 0) {
            //Predict arrival time at stop is not null, and the vehicle is approaching the stop.
            if (vehicleExpectedArivalTime != null && vehicle.getDistanceFromSelectedStop() >= 0) {
                //Estimated arrival time is the expected arrival time according to RT(Siri format),
                // meaning the real time estimation.

                vehicle.setEstimatedArrivalTime(new Time(vehicleExpectedArivalTime));


            } else if (routeDepatureTimes != null) {
                //Fall back to the next scheduled time.
                Time nextArrival = routeDepatureTimes.getImmediateNextScheduledTime(currentTime,
                        deltaSeconds);
                vehicle.setEstimatedArrivalTime(nextArrival);

            }
        } else {
            //Use the schedule time when available.
            if (routeDepatureTimes != null) {
                Time nextArrival = routeDepatureTimes.getImmediateNextScheduledTime(currentTime,
                        deltaSeconds);
                vehicle.setEstimatedArrivalTime(nextArrival);

            } else {
                // Wraps the feed's expected time even if it is null.
                vehicle.setEstimatedArrivalTime(new Time(vehicle.getExpectedArrivalTime()));
            }
        }
        } else {
            //No stop point or stop list: use the straight-line distance.
            VehicleLocation.StopDistance selectedStopDistance = getVehicleToStopDistance(vehicle, currentStop, selectedStops);
            vehicle.setDistance(selectedStopDistance);

            if (routeDepatureTimes != null) {
                Time earliestTime = routeDepatureTimes.getImmediateNextScheduledTime(currentTime, 0);
                vehicle.setEstimatedArrivalTime(earliestTime);
            }


        }
    }
}
