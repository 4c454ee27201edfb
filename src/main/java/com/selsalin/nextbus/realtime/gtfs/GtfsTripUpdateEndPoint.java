/*
 * Downloads one provider's GTFS realtime trip-update feed and converts each entity into the app's
 * TripUpdate model. getAllTripUpdates opens the configured URL and parses a FeedMessage.
 * handleMessage walks its entities, copying the trip descriptor, each stop-time update keyed by
 * stop id, and the update's timestamp. The private helpers translate trips, stop-time updates and
 * their arrival or departure events field by field. Only fields the feed sets are copied, so unset
 * values keep the model's defaults.
 */
package com.selsalin.nextbus.realtime.gtfs;

import android.content.Context;

import com.google.transit.realtime.GtfsRealtime;
import com.selsalin.nextbus.data.TripUpdate;
import com.selsalin.nextbus.realtime.ITripUpdateEndPoint;
import com.selsalin.nextbus.realtime.ServiceProviderConfig;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GtfsTripUpdateEndPoint implements ITripUpdateEndPoint {
    private Context context;

    private ServiceProviderConfig config;

    public GtfsTripUpdateEndPoint(Context context, ServiceProviderConfig config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public List<TripUpdate> getAllTripUpdates() {
        try (InputStream in = new URL(config.getTripUpdatesEndPoint()).openStream()) {
            return handleMessage(GtfsRealtime.FeedMessage.parseFrom(in));
        } catch (Throwable e) {
            // Any failure, whether a bad URL, a network error or a malformed feed, returns an
            // empty list, so a failed fetch looks the same as an empty feed.
            // GtfsTripUpdatesService then replaces that agency's cached map with an empty one.
            return new ArrayList<>();
        }
    }

    protected List<TripUpdate> handleMessage(GtfsRealtime.FeedMessage message) {
        List<TripUpdate> tripUpdates = new ArrayList<>();
        for (GtfsRealtime.FeedEntity entity : message.getEntityList()) {
            // Entities without a trip update are not skipped, because getTripUpdate returns
            // protobuf's default instance. They become TripUpdate objects whose trip was never
            // set.
            GtfsRealtime.TripUpdate update = entity.getTripUpdate();
            TripUpdate tripUpdate = new TripUpdate();
            if (update.hasTrip()) {
                tripUpdate.setTrip(handleTrip(update.getTrip()));
            }
            for (GtfsRealtime.TripUpdate.StopTimeUpdate stopTimeUpdate : update.getStopTimeUpdateList()) {
                TripUpdate.StopTimeUpdate converted = handleStopTime(stopTimeUpdate);
                // The key is getStopId even when hasStopId is false, while the converted object
                // stores the stop id only if it was set.
                tripUpdate.addStopTimeUpdate(stopTimeUpdate.getStopId(), converted);
            }
            if (update.hasTimestamp()) {
                // The timestamp is kept as the feed's raw value, unlike event times, which
                // handleStopTimeEvent turns into Date.
                tripUpdate.setUpdateTime(update.getTimestamp());
            }
            tripUpdates.add(tripUpdate);
        }
        return tripUpdates;
    }

    private TripUpdate.StopTimeUpdate handleStopTime(GtfsRealtime.TripUpdate.StopTimeUpdate stopTime) {
        TripUpdate.StopTimeUpdate result = new TripUpdate.StopTimeUpdate();
        if (stopTime.hasDeparture()) {
            result.setDeparture(handleStopTimeEvent(stopTime.getDeparture()));
        }

        if (stopTime.hasArrival()) {
            result.setArrival(handleStopTimeEvent(stopTime.getArrival()));
        }

        if (stopTime.hasStopSequence()) {
            result.setSequence(stopTime.getStopSequence());
        }

        if (stopTime.hasScheduleRelationship()) {
            // Mapped by constant name, so TripUpdate.ScheduleRelationship must declare every name
            // the feed uses, or valueOf throws IllegalArgumentException. getAllTripUpdates catches
            // that and returns an empty list.
            result.setScheduleRelationship(TripUpdate.ScheduleRelationship.valueOf(stopTime.getScheduleRelationship().name()));
        }

        if (stopTime.hasStopId()) {
            result.setStopId(stopTime.getStopId());
        }
        return result;
    }

    private TripUpdate.StopTimeEvent handleStopTimeEvent(GtfsRealtime.TripUpdate.StopTimeEvent stopTimeEvent) {
        TripUpdate.StopTimeEvent result = new TripUpdate.StopTimeEvent();
        if (stopTimeEvent.hasDelay()) {
            // Delay is in seconds relative to the schedule, positive when the vehicle is late.
            result.setDelaySec(stopTimeEvent.getDelay());
        }

        if (stopTimeEvent.hasTime()) {
            // feed time is in seconds since the epoch
            result.setTime(new Date(stopTimeEvent.getTime() * 1000L));
        }

        if (stopTimeEvent.hasUncertainty()) {
            result.setUncertainty(stopTimeEvent.getUncertainty());
        }
        return result;
    }

    private TripUpdate.Trip handleTrip(GtfsRealtime.TripDescriptor trip) {
        TripUpdate.Trip result = new TripUpdate.Trip();
        if (trip.hasRouteId()) {
            result.setRouteId(trip.getRouteId());
        }
        if (trip.hasTripId()) {
            result.setTripId(trip.getTripId());
        }
        if (trip.hasDirectionId()) {
            result.setDirectionId(trip.getDirectionId());
        }
        return result;
    }
}
