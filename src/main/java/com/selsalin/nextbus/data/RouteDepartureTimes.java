/*
 * Holds the scheduled departures of one route at one stop in a sorted set whose order comes from
 * StopDepartureTime. The set can be packed into a compressed byte array and rebuilt from one. Each
 * filter method returns a new instance with the same route and stop ids, holding the same element
 * objects rather than copies.
 */
package com.selsalin.nextbus.data;

import com.selsalin.nextbus.utils.Compressor;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class RouteDepartureTimes implements Iterable<StopDepartureTime> {
    /**
     * Being a TreeSet, iteration follows StopDepartureTime's ordering, and entries that compare
     * equal are kept once.
     */
    private final SortedSet<StopDepartureTime> _list = new TreeSet<>();
    private final int routeId;
    private final int stopId;

    public RouteDepartureTimes(int routeId, int stopId) {
        super();
        this.routeId = routeId;
        this.stopId = stopId;
    }

    public RouteDepartureTimes(int routeId, int stopId, byte[] bytes) {
        this.routeId = routeId;
        this.stopId = stopId;
        // Reads the layout toByteArray writes: after decompressing comes a 4-byte count, then for
        // each entry a 2-byte service id, a 4-byte trip id and a 4-byte departure second.
        var buf = ByteBuffer.wrap(Compressor.decompress(bytes));
        var len = buf.getInt();
        for (var i = 0; i < len; i++) {
            var serviceId = buf.getShort();
            var tripId = buf.getInt();
            var departureSecond = buf.getInt();
            _list.add(new StopDepartureTime(tripId, serviceId, departureSecond));
        }
    }

    public void add(StopDepartureTime time) {
        _list.add(time);
    }

    public byte[] toByteArray() {
        // Each entry takes 10 bytes, a short plus two ints, after a 4-byte count, so 3 entries
        // fill 34 bytes before compression.
        var bytes = ByteBuffer.allocate(size() * 10 + 4);
        bytes.putInt(size());
        for (var t : _list) {
            bytes.putShort(t.getServiceId());
            bytes.putInt(t.getTripId());
            bytes.putInt(t.getDepartureSecond());
        }

        return Compressor.compress(bytes.array());
    }

    public int size() {
        return _list.size();
    }

    public RouteDepartureTimes getAvailableStops(Date d, ServiceSchedule ss) {
        var ret = new RouteDepartureTimes(routeId, stopId);
        for (var r : _list) {
            if (ss.isAvailable(r.getServiceId(), d))
                ret.add(r);
        }
        return ret;
    }

    public RouteDepartureTimes getDepartureTimeAfterDate(Date d, ServiceSchedule ss) {
        var ret = new RouteDepartureTimes(routeId, stopId);
        for (var r : _list) {
            if (ss.isAvailable(r.getServiceId(), d)) {
                // Only the time of day of d is compared; an entry is kept when its service runs on
                // d and t is before its departure time.
                Time t = new Time(d.getHours(), d.getMinutes(), d.getSeconds());
                if (t.before(r.getDepartureTime()))
                    ret.add(r);
            }
        }
        return ret;
    }

    public RouteDepartureTimes getDepartureTimes() {
        var ret = new RouteDepartureTimes(routeId, stopId);
        for (var r : _list) {
            ret.add(r);
        }
        return ret;
    }

    @Override
    public Iterator<StopDepartureTime> iterator() {
        return _list.iterator();
    }

    public Set<Integer> getTripIdSet() {
        Set<Integer> ret = new HashSet<>();
        for (var e : _list) {
            ret.add(e.getTripId());
        }
        return ret;
    }

    public RouteDepartureTimes getMax(int max) {
        int count = 0;
        var ret = new RouteDepartureTimes(routeId, stopId);
        for (var r : _list) {
            // The counter is compared before it is incremented, so max 3 keeps the first three
            // entries in sorted order and max 0 or less keeps none.
            if (count++ >= max) {
                break;
            }
            ret.add(r);
        }
        return ret;
    }

    public int getRouteId() {
        return routeId;
    }

    @Override
    public String toString() {
        return _list.toString();
    }
}
